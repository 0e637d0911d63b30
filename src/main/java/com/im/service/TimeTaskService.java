/*
 * Delivers timed messages. Each MsgBean is stored in a per-account "timetask" table and queued on
 * a Handler until its msgTime. When it fires, the message goes into its group or personal chat
 * table, its timetask row is deleted by msgTime and an update broadcast is sent. On creation every
 * pending row is read back and rescheduled, so queued messages are restored when the service is
 * recreated. onStartCommand uses the imdao opened in onCreate.
 */
package com.im.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.veldelin.app.AppContext;
import com.im.IM;
import com.im.bean.MsgBean;
import com.im.db.IMDAO;

import java.util.ArrayList;
import java.util.HashMap;

public class TimeTaskService extends Service {

    private static final int MSG_TIME_TASK = 0;
    private IMDAO imdao;
    /**
     * Lookup of DAOs by sender id; whatever it holds is closed in onDestroy.
     */
    private HashMap<Integer, IMDAO> cacheDAO;
    /**
     * Runs on the thread that created the service, so the database writes and the broadcast happen
     * there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_TIME_TASK) {
                MsgBean msgBean = (MsgBean) msg.obj;
                IMDAO imdao;
                // recvType 0 writes to the shared room database, in a table named "chat" plus
                // account id plus recvId; for account 12 and recvId "34" that is "chat1234". Other
                // types use a DAO named from account id plus sender id.
                if (msgBean.getRecvType() == 0) {
                    imdao = IMDAO.getInstance(IM.getInstance().roomDB);
                    String tableName = "chat" + AppContext.application.userInfo.accountid + msgBean.getRecvId();
                    imdao.addMsg(msgBean, tableName);
                    // The outer field is named explicitly because the local imdao shadows it; rows
                    // are matched by msgTime.
                    TimeTaskService.this.imdao.deleteMsg(msgBean.getMsgTime(), "chat" + IM.getInstance().userInfo.accountId + "timetask");
                } else {
                    if (cacheDAO.containsKey(msgBean.getSenderId())) {
                        imdao = cacheDAO.get(msgBean.getSenderId());
                    } else {
                        imdao = IMDAO.getInstance("" + AppContext.application.userInfo.accountid + msgBean.getSenderId());
                    }
                    String tableName = "chat" + AppContext.application.userInfo.accountid + msgBean.getSenderId();
                    imdao.addMsg(msgBean, tableName);
                    TimeTaskService.this.imdao.deleteMsg(msgBean.getMsgTime(), "chat" + IM.getInstance().userInfo.accountId + "timetask");
                }
                // Sent for both branches so an open chat view can show the delivered message.
                sendBroadcast(new Intent("com.veldelin.im.updateView").setPackage(getPackageName()).putExtra("msgBean", msgBean));
            }
        }

    };

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        cacheDAO = new HashMap<>();
        // Without a logged-in user no table name can be built, so the service stops and imdao
        // stays null.
        if (IM.getInstance().userInfo != null) {
            imdao = IMDAO.getInstance(AppContext.application.userInfo.accountid + "timetask");
            ArrayList<MsgBean> msgBeenList = imdao.queryMsg("chat" + AppContext.application.userInfo.accountid + "timetask", null, null, null, null, null, null, null);
            if (msgBeenList != null && !msgBeenList.isEmpty()) {
                for (int i = 0; i < msgBeenList.size(); i++) {
                    sendDelayedMsg(msgBeenList.get(i));
                }
            }
        } else {
            stopSelf();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            MsgBean msgBean = intent.getParcelableExtra("msgBean");
            if (msgBean != null) {
                // Stored before scheduling so the row can be reloaded by onCreate if the service
                // is recreated before it fires.
                imdao.addMsg(msgBean, "chat" + AppContext.application.userInfo.accountid + "timetask");
                sendDelayedMsg(msgBean);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void sendDelayedMsg(MsgBean msgBean) {
        // The delay is msgTime minus now: a message due 5000 ms from now waits 5000 ms, and one
        // already past gives a negative value that is clamped to 0 and fires at once.
        long time = msgBean.getMsgTime() - System.currentTimeMillis();
        Message message = Message.obtain();
        message.obj = msgBean;
        message.what = MSG_TIME_TASK;
        mHandler.sendMessageDelayed(message, time < 0 ? 0 : time);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops every queued delivery; the rows stay in the timetask table and are rescheduled by
        // the next onCreate.
        mHandler.removeCallbacksAndMessages(null);
        if (imdao != null) {
            imdao.closeDB();
        }
        if (!cacheDAO.isEmpty()) {
            for (IMDAO imdao : cacheDAO.values()) {
                imdao.closeDB();
            }
        }
    }

}
