/*
 * Keeps the chat connection joined to a list of room ids and pulls offline messages when the
 * network comes back. Each start command reads the ids from the "roomId" extra, pre-joins each
 * room and then joins. It also sets a native net-status callback that rejoins on status 1. A
 * connectivity receiver fetches offline personal and group messages on a pool thread once the
 * network is up and room ids are known, then broadcasts them within the package. Creating the
 * service starts TimeTaskService; destroying it stops that service, removes the native callback
 * and unregisters the receiver.
 */
package com.im.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

import com.veldelin.jni.chatnetio;
import com.veldelin.utils.AppLog;
import com.veldelin.utils.ThreadPoolUtil;
import com.im.IM;
import com.im.bean.OffineRecentlyPersonalBean;
import com.im.bean.OfflineRecentlyGroupBean;
import com.im.utils.OfflineMsgUtils;
import com.veldelin.utils.UIUtils;

import java.util.ArrayList;

public class JoinRoomService extends Service {

    /**
     * Replaced on every start command that has an intent, and null if the extra is absent; read by
     * the net-status callback, the receiver and the worker thread.
     */
    private ArrayList<String> roomIds;
    private ConnectivityManager connectivityManager;
    private NetworkInfo networkInfo;
    private boolean isNet = true;
    /*
    网络中断时间
     */
    private long conFailTime;
    /*
    网络连接时间
     */
    private long conSuccTime;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The timed-message service lives alongside this one and is stopped again in onDestroy.
        startService(new Intent(this, TimeTaskService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // stopSelf only requests a stop, so the rest of this method still runs and registers the
        // receiver.
        if (!UIUtils.isServiceRunning(this, "com.im.service.IMService")) {
            stopSelf();
        }
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on each start command and undone in onDestroy.
        registerReceiver(mReceiver, mFilter);
        if (intent != null) {
            roomIds = intent.getStringArrayListExtra("roomId");
            joinRooms(roomIds);
            // Set on each start with an intent and replaces any earlier callback; status 0 and 2
            // record a failure time, and 1 records a success time and rejoins using the current
            // roomIds field.
            IM.getInstance().mChatJNI.setOnCallbackNetStatus(new chatnetio.CallbackNetStatus() {
                @Override
                public void onNetStatus(final int status) {
                    switch (status) {
                        case 0:
                            conFailTime = System.currentTimeMillis();
                            break;
                        case 1:
                            conSuccTime = System.currentTimeMillis();
                            joinRooms(roomIds);
                            break;
                        case 2:
                            conFailTime = System.currentTimeMillis();
                            break;
                    }
                    AppLog.d("TAG", "回调网络");
                }
            });
        } else {
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Each id is parsed as a long, so a non-numeric id throws NumberFormatException before
     * joinRoom runs; with a null or empty list no native call is made.
     */
    private void joinRooms(ArrayList<String> roomIds) {
        if (roomIds != null && !roomIds.isEmpty()) {
            for (int i = 0; i < roomIds.size(); i++) {
                IM.getInstance().mChatJNI.prejoinRoom(Long.parseLong(roomIds.get(i)));
                AppLog.d("TAG", "房间id:" + Long.parseLong(roomIds.get(i)));
            }
            // One joinRoom call commits every room queued by the prejoinRoom calls above.
            IM.getInstance().mChatJNI.joinRoom();
        }
        AppLog.d("TAG", "注册房间");
    }

    /**
     * Connected or connecting with known room ids triggers the offline fetch. Any other case,
     * including a live network while roomIds is still null, records a failure time instead.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 监听网络广播
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnectedOrConnecting() && roomIds != null) {
                    conSuccTime = System.currentTimeMillis();
                    AppLog.d("TAG", "conSuccTime:" + conSuccTime);
                    getOfflineData();
                } else {
                    isNet = false;
                    conFailTime = System.currentTimeMillis();
                    AppLog.d("TAG", "conFailTime:" + conFailTime);
                }
            }
        }

    };

    /**
     * Runs on a pool thread so the network fetches stay off the main thread; personal messages are
     * checked first, then group messages for the current roomIds.
     */
    private void getOfflineData() {
        ThreadPoolUtil.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                OffineRecentlyPersonalBean personOffline = OfflineMsgUtils.getPersonOffline();
                if (personOffline != null && personOffline.dto != null && !personOffline.dto.list.isEmpty()) {
                    // Listeners in the app see the bean before dealPersonMsg processes it.
                    sendBroadcast(new Intent("com.veldelin.recentlyPersonalMsg").setPackage(getPackageName()).putExtra("OffineRecentlyPersonalBean", personOffline));
                    OfflineMsgUtils.dealPersonMsg(personOffline.dto.list);
                    AppLog.d("TAG", "有个人离线");
                }
                ArrayList<OfflineRecentlyGroupBean> offlineGroup = OfflineMsgUtils.getOfflineGroup(roomIds);
                if (offlineGroup != null && !offlineGroup.isEmpty()) {
                    sendBroadcast(new Intent("com.veldelin.recentlyGroupMsg").setPackage(getPackageName()).putParcelableArrayListExtra("OfflineRecentlyGroupBean", offlineGroup));
                    OfflineMsgUtils.dealGroupMsg(offlineGroup);
                    AppLog.d("TAG", "有群离线");
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the callback so the native layer stops calling into this stopped service.
        IM.getInstance().mChatJNI.removeCallbackListener();
        try {
            // unregisterReceiver throws if the receiver was never registered, for example when
            // onStartCommand never ran, so the error is caught and printed.
            unregisterReceiver(mReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (UIUtils.isServiceRunning(this, "com.im.service.TimeTaskService")) {
            stopService(new Intent(this, TimeTaskService.class));
        }
        AppLog.d("TAG", "关闭加入房间服务");
    }

}
