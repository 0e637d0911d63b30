/*
 * Holds the connection parameters for the native chat server and opens or closes that connection.
 * onBind stores port and idcList from the binding intent and returns a binder that exposes this
 * service, so connect must come after binding. connect passes those values with the current
 * account id to openServer and starts JoinRoomService with the room ids.
 */
package com.im.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.veldelin.app.AppContext;
import com.im.IM;

import java.util.ArrayList;

public class IMService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        if (intent != null) {
            port = intent.getIntExtra("port", 0);
            idcList = intent.getStringExtra("idcList");
            Log.d("TAG", "port:" + port + ",idcList:" + idcList  );
        }
        return new MyBind();
    }


    public class MyBind extends Binder {
        public IMService getService() {
            return IMService.this;
        }
    }

    private String idcList;
    private int port ;

    public void connect(ArrayList<String> roomsId) {
        Log.d("TAG", "连接服务");
        // Does nothing when userInfo is null.
        if (AppContext.application.userInfo != null) {
            IM.getInstance().mChatJNI.openServer(idcList, port, AppContext.application.userInfo.accountid, "callbackMsg", "callbackNet", "callbackSendMsg");
            startService(new Intent(this,
                    JoinRoomService.class).putStringArrayListExtra("roomId", roomsId));
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        IM.getInstance().mChatJNI.closeServer();
        stopService(new Intent(this, JoinRoomService.class));
        Log.d("TAG", "关闭im服务");
    }
}
