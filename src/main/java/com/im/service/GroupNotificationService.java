/*
 * Posts a status-bar notification for each chat message the native chat layer delivers while the
 * service is running. onStartCommand registers the listener with IM's JNI object, prepares the
 * reusable intent, builder and notification manager, and opens the group-list DAO for the current
 * account; onDestroy removes the listener and the receiver again. For each message the listener
 * derives title, text and icon from the receive type and message type. It then rewrites the extras
 * of the shared intent so that it opens ChatGroupActivity on the group or the private sender, and
 * posts the result under a single notification id.
 */
package com.im.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.veldelin.jni.chatnetio;
import com.veldelin.ui.activity.R;
import com.im.IM;
import com.im.bean.GroupIterm;
import com.im.bean.MsgBean;
import com.im.bean.UserInfo;
import com.im.db.IMDAO;
import com.im.ui.ChatGroupActivity;

public class GroupNotificationService extends Service {
    private IMDAO groupListDao;

    private NotificationManager notificationManager;
    private NotificationCompat.Builder mBuilder;

    private Intent openintent;
    private PendingIntent pendingIntent;
    private int accountId;

    /**
     * onReceive is empty, so the connectivity broadcasts it is registered for are received and
     * ignored.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        IM.getInstance().mChatJNI.setOnCallbackNotificationListener(mOnCallbackMsg);

        openintent = new Intent(GroupNotificationService.this, ChatGroupActivity.class);
        mBuilder = new NotificationCompat.Builder(GroupNotificationService.this);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        UserInfo userInfo = IM.getInstance().userInfo;
        if (userInfo != null)
            accountId = userInfo.accountId;

        // Without user info, accountId keeps its previous value, which is 0 on the first start, so
        // the DAO key becomes groupList0; for account 42 it is groupList42.
        groupListDao = IMDAO.getInstance("groupList" + accountId);
        registerReceiver(mReceiver, mFilter);
        return super.onStartCommand(intent, flags, startId);
    }

    private chatnetio.CallbackNotificationListener mOnCallbackMsg = new chatnetio.CallbackNotificationListener() {
        @Override
        public void onCallbackMsg(MsgBean aMsgBean) {
            int smallIcon = R.drawable.group_default;
            int msgType = aMsgBean.getMsgType();
            int recvType = aMsgBean.getRecvType();

            String contentTitle = null;
            String contentText = null;
            // recvType 0: group message, 1: private message
            if (recvType == 0) {
                String gId = aMsgBean.getRecvId();
                // Looks up the DAO for the account current at message time, while the intent
                // extras below use the DAO opened in onStartCommand.
                IMDAO groupListDao = IMDAO.getInstance("groupList" + IM.getInstance().userInfo.accountId);
                GroupIterm recentlyItem = groupListDao.queryGroupListItem(gId);
                if (recentlyItem != null) {
                    contentTitle = recentlyItem.name;
                    smallIcon = R.drawable.group_default;
                }
                // Message types without a branch leave contentText null; type 109 shows the
                // content alone and switches to the notice icon.
                if (msgType == 105) {
                    contentText = aMsgBean.getSenderName() + ":[课程]";
                } else if (msgType == 106) {
                    contentText = aMsgBean.getSenderName() + ":[试卷]";
                } else if (msgType == 101) {
                    contentText = aMsgBean.getSenderName() + ":" + (aMsgBean.getContent());
                } else if (msgType == 102) {
                    contentText = aMsgBean.getSenderName() + ":[语言]";
                } else if (msgType == 104) {
                    contentText = aMsgBean.getSenderName() + ":[图片]";
                } else if (msgType == 109) {
                    contentText = aMsgBean.getContent();
                    smallIcon = R.drawable.notice;
                } else if (msgType == 108) {
                    contentText = aMsgBean.getSenderName() + ":[作业]";
                } else if (msgType == 107) {
                    contentText = aMsgBean.getSenderName() + ":[公告]";
                }
            } else if (recvType == 1) {
                // Private messages use the sender as title and show only a bracketed tag for
                // non-text types.
                contentTitle = aMsgBean.getSenderName();
                smallIcon = R.drawable.numbers_default;
                if (msgType == 105) {
                    contentText = ":[课程]";
                } else if (msgType == 106) {
                    contentText = ":[试卷]";
                } else if (msgType == 101) {
                    contentText = (aMsgBean.getContent());
                } else if (msgType == 102) {
                    contentText = ":[语言]";
                } else if (msgType == 104) {
                    contentText = ":[图片]";
                } else if (msgType == 109) {
                    contentText = aMsgBean.getContent();
                    smallIcon = R.drawable.notice;
                } else if (msgType == 108) {
                    contentText = ":[作业]";
                } else if (msgType == 107) {
                    contentText = ":[公告]";
                }
            }

            // openintent is shared across messages, so the previous message's extras are removed
            // first; otherwise a group description could remain on a later private-message intent.
            openintent.removeExtra("gId");
            openintent.removeExtra("name");
            openintent.removeExtra("groupMemberName");
            openintent.removeExtra("description");
            openintent.removeExtra("recvType");
            // PendingIntent.getActivity with flags 0 returns an existing matching PendingIntent,
            // and intent matching ignores extras; cancelling the old one makes the call below
            // build one that carries the current extras.
            if (pendingIntent != null) {
                pendingIntent.cancel();
                pendingIntent = null;
            }
            if (recvType == 0) {
                String gId = aMsgBean.getRecvId();

                openintent.putExtra("gId", gId);
                GroupIterm recentlyItem = groupListDao.queryGroupListItem(gId);
                if (recentlyItem != null) {
                    openintent.putExtra("name", recentlyItem.name);
                    openintent.putExtra("groupMemberName", recentlyItem.groupMemberName);
                    openintent.putExtra("description", recentlyItem.description);
                }
                openintent.putExtra("recvType", 0);
            } else if (recvType == 1) {
                // For private chats the sender id, converted to text, is passed as gId.
                String gId = aMsgBean.getSenderId() + "";
                openintent.putExtra("gId", gId);
                openintent.putExtra("name", aMsgBean.getSenderName());
                openintent.putExtra("recvType", 1);
            }

            pendingIntent = PendingIntent.getActivity(GroupNotificationService.this, 0, openintent, 0);
            mBuilder.setContentTitle(contentTitle)
                    .setContentText(contentText).setContentIntent(pendingIntent).setTicker("有新消息").setWhen(System.currentTimeMillis())
                    .setAutoCancel(true).setOngoing(false).setSmallIcon(smallIcon);


            // Every message uses id 3, so a new notification replaces the previous one instead of
            // stacking, and auto-cancel removes it when tapped.
            notificationManager.notify(3, mBuilder.build());
        }

    };

    @Override
    public IBinder onBind(Intent arg0) {
        // Binding fails with this exception, so the service is used through startService.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
        // Clearing the listener stops the native layer from calling into this destroyed service.
        IM.getInstance().mChatJNI.setOnCallbackNotificationListener(null);

    }
}
