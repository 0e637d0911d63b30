/*
 * Bridges a native instant-messaging library to Java: native methods open and close the server
 * connection, join rooms and send messages, while callbackMsg, callbackNet and callbackSendMsg
 * receive results. callbackMsg parses each JSON message into a MsgBean, drops some types and hands
 * timed-homework types to TimeTaskService. It stores the remaining messages through IMDAO before
 * notifying the registered listeners. The class relies on shared state in the IM singleton (user
 * info, room database name and the send-result map) and on the DAO cache passed to the
 * constructor. Listeners are optional, and every notification is null-checked.
 */
package com.veldelin.jni;

import android.content.Intent;
import android.util.Log;
import android.util.SparseArray;

import com.im.IM;
import com.im.bean.MsgBean;
import com.im.bean.UserInfo;
import com.im.db.IMDAO;
import com.im.service.TimeTaskService;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class chatnetio {

    /**
     * Last network status reported by callbackNet; 0 until the first report.
     */
    public int status;
    private CallbackNetStatus mCallbackNetStatus;
    private CallbackMsgListener mCallbackMsgListener;
    private CallbackRecentlyListener mCallbackRecentlyListener;
    private CallbackNotificationListener mCallbackNotificationListener;
    private CallbackGroupPointNotificationListener mCallbackGroupPointNotificationListener;
    private CallbackPersonalListener mCallbackPersonalListener;

    /**
     * Per-sender DAOs keyed by sender id, supplied by the caller; this class only reads it.
     */
    private SparseArray<IMDAO> daoCache;

    public chatnetio(SparseArray<IMDAO> daoCache) {
        this.daoCache = daoCache;
    }


    static {
        try {
            // Runs when the class initializes; a load failure is only printed, so native calls
            // would later throw UnsatisfiedLinkError.
            System.loadLibrary("VeldeLin");
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    public native int openServer(String mspName, int organId, long userId, String token, String tmpToken, String imei);

    public native int joinRoom();

    public native int prejoinRoom(long timestamp);

    public native int closeServer();


    public native int sendMsg(int sendType, int msgType, long msgId, String content, int isTime);

    /**
     * 接收消息回调
     *
     * @param jsonType
     * @param len
     * @param json     消息
     */
    public void callbackMsg(int jsonType, int len, String json) {
        Log.d("TAG", "消息回调" + json);
        String msgBeanJson = null;
        try {
            // Encodes json with the platform default charset and copies exactly len bytes, cutting
            // off the rest or padding with zero bytes. For example, len 5 on a 3-byte string gives
            // the 3 bytes plus two zeros, which are then decoded as UTF-8.
            byte[] bytes = Arrays.copyOf(json.getBytes(), len);
            msgBeanJson = new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.d("TAG", ".." + msgBeanJson);
        }

        MsgBean msgBean = new MsgBean();
        try {
            //创建一个包含原始json字符串的json对象
            JSONObject jsonObject = new JSONObject(json);

            // optInt, optString and optLong return 0 or an empty string for a missing key, so
            // absent fields never throw. Only unparseable JSON throws, and then the message is
            // dropped without storing or notifying.
            msgBean.setSenderId(jsonObject.optInt("sId"));
            msgBean.setSenderIcon(jsonObject.optString("sIc"));
            msgBean.setSenderName(jsonObject.optString("sN"));
            msgBean.setMsgType(jsonObject.optInt("mTy"));
            msgBean.setRecvType(jsonObject.optInt("rT"));
            msgBean.setMsgTime(jsonObject.optLong("mTi"));
            msgBean.setTestId(jsonObject.optString("tId"));
            msgBean.setCourseId(jsonObject.optString("cId"));
            msgBean.setCourseIcon(jsonObject.optString("cIc"));
            msgBean.setNoticeId(jsonObject.optString("nId"));
            msgBean.setNoticeTitle(jsonObject.optString("nT"));
            msgBean.setAudioLength(jsonObject.optString("aL"));
            msgBean.setRecvId(jsonObject.optString("rId"));
            msgBean.setAudioLength(jsonObject.optString("aL"));
            msgBean.setContent(jsonObject.optString("content"));
            msgBean.setCourseType(jsonObject.optString("cTy"));
            msgBean.setCoursePrice(jsonObject.optString("cP"));
            msgBean.setCourseCount(jsonObject.optString("cC"));
            msgBean.setNoticeType(jsonObject.optInt("nTy"));
            msgBean.setGroupName(jsonObject.optString("gN"));
            msgBean.setTimeHomework(jsonObject.optInt("tH"));
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        int msgType = msgBean.getMsgType();
        // Types 105, 106, 107 and 109 are ignored entirely: nothing is stored and no listener
        // hears of them.
        if (msgType == 105 || msgType == 107 || msgType == 106 || msgType == 109) {
            // 这些消息类型不做处理
        } else if ((msgType == 108 || msgType == 119) && msgBean.getTimeHomework() == 1) {
            // Types 108 and 119 with tH equal to 1 go to TimeTaskService as the msgBean extra
            // instead of being stored or passed to listeners here. The same types with any other
            // tH fall through to the normal path.
            IM.getInstance().getAppContext().startService(new Intent(IM.getInstance().getAppContext(), TimeTaskService.class).putExtra("msgBean", msgBean));
        } else {
            //个人信息
            UserInfo userInfo = IM.getInstance().userInfo;
            // recvType 0 is stored in the DAO named by IM's roomDB under a key made of chat, the
            // account id and the receiver id; for example, account 12 and rId 34 give chat1234.
            if (msgBean.getRecvType() == 0) {
                IMDAO dao = IMDAO.getInstance(IM.getInstance().roomDB);
                // Replaces the server's mTi with the local receipt time before storing, so stored
                // times follow this device's clock.
                msgBean.setMsgTime(System.currentTimeMillis());
                dao.addMsg(msgBean, "chat" + userInfo.accountId + msgBean.getRecvId());
                if (mCallbackMsgListener != null) {
                    mCallbackMsgListener.onCallbackMsg(msgBean);
                }
                if (mCallbackRecentlyListener != null)
                    mCallbackRecentlyListener.onCallbackMsg(msgBean);
                if (mCallbackNotificationListener != null)
                    mCallbackNotificationListener.onCallbackMsg(msgBean);
                if (mCallbackGroupPointNotificationListener != null)
                    mCallbackGroupPointNotificationListener.onCallbackMsgGroupPoint(msgBean);

            } else {
                msgBean.setMsgTime(System.currentTimeMillis());
                IMDAO dao;
                // Any other recvType is keyed by sender. A cached DAO is reused if the sender id
                // is in daoCache; otherwise one named by the account id followed by the sender id
                // is obtained (12 and 56 give 1256), and that DAO is not added to the cache.
                if (daoCache.indexOfKey(msgBean.getSenderId()) >= 0) {
                    dao = daoCache.get(msgBean.getSenderId());
                } else {
                    dao = IMDAO.getInstance(userInfo.accountId + "" + msgBean.getSenderId());
                }
                dao.addMsg(msgBean, "chat" + userInfo.accountId + msgBean.getSenderId());
                // Here the group-point listener is notified first, whereas the recvType 0 path
                // notifies it last.
                if (mCallbackGroupPointNotificationListener != null)
                    mCallbackGroupPointNotificationListener.onCallbackMsgGroupPoint(msgBean);
                if (mCallbackMsgListener != null) {
                    mCallbackMsgListener.onCallbackMsg(msgBean);
                }
                if (mCallbackRecentlyListener != null)
                    mCallbackRecentlyListener.onCallbackMsg(msgBean);
                if (mCallbackNotificationListener != null)
                    mCallbackNotificationListener.onCallbackMsg(msgBean);
            }
        }
    }

    /**
     * 处理网络变化
     */
    public void callbackNet(int netStatus) {
        // The listener runs before status is updated, so reading status inside onNetStatus still
        // gives the previous value.
        Log.d("TAG", "status:" + netStatus);
        if (mCallbackNetStatus != null) {
            mCallbackNetStatus.onNetStatus(netStatus);
        }
        this.status = netStatus;
    }

    /**
     * 处理消息发送回调
     */
    public void callbackSendMsg(int cookie, int stateMsg) {
        Log.d("TAG", "msgid:" + cookie);
        Log.d("TAG", "ret:" + stateMsg);
        // Records the native send result under the message cookie in IM's callbackSendMsgMap.
        IM.getInstance().callbackSendMsgMap.put(cookie, stateMsg);
    }

    public interface CallbackMsgListener {
        public void onCallbackMsg(MsgBean msgBean);
    }

    public interface CallbackNetStatus {
        public void onNetStatus(int status);
    }

    public interface CallbackRecentlyListener {
        public void onCallbackMsg(MsgBean msgBean);
    }

    public interface CallbackNotificationListener {
        public void onCallbackMsg(MsgBean msgBean);
    }

    public interface CallbackGroupPointNotificationListener {
        public void onCallbackMsgGroupPoint(MsgBean msgBean);
    }

    public interface CallbackPersonalListener {
        public void onCallbackMsg(MsgBean msgBean);
    }

    /**
     * 设置消息回调监听器
     *
     * @param callbackMsgListener
     */
    public void setOnCallbackMsgListener(
            CallbackMsgListener callbackMsgListener) {
        this.mCallbackMsgListener = callbackMsgListener;
    }

    /**
     * 设置群组提醒回调监听器
     *
     * @param callbackGroupPointNotificationListener
     */
    public void setOnCallbackGroupPointNotificationListener(
            CallbackGroupPointNotificationListener callbackGroupPointNotificationListener) {
        this.mCallbackGroupPointNotificationListener = callbackGroupPointNotificationListener;
    }

    /**
     * 设置最近消息回调监听器
     *
     * @param callbackRecentlyListener
     */
    public void setOnCallbackRecentlyListener(
            CallbackRecentlyListener callbackRecentlyListener) {
        this.mCallbackRecentlyListener = callbackRecentlyListener;
    }

    /**
     * 设置通知回调监听器
     *
     * @param callbackNotificationListener
     */
    public void setOnCallbackNotificationListener(
            CallbackNotificationListener callbackNotificationListener) {
        this.mCallbackNotificationListener = callbackNotificationListener;
    }

    /**
     * 设置个人消息回调监听器
     *
     * @param callbackPersonalListener
     */
    public void setOnCallbackPersonalListener(
            CallbackPersonalListener callbackPersonalListener) {
        this.mCallbackPersonalListener = callbackPersonalListener;
    }

    /**
     * 设置c++网络变化回调监听器
     *
     * @param callbackNetStatus
     */
    public void setOnCallbackNetStatus(
            CallbackNetStatus callbackNetStatus) {
        this.mCallbackNetStatus = callbackNetStatus;
    }

    //置空消息监听器
    public void removeCallbackListener() {
        // Clears only the message, network and notification listeners; the recently, group-point
        // and personal listeners stay registered.
        if (mCallbackMsgListener != null)
            mCallbackMsgListener = null;
        if (mCallbackNetStatus != null)
            mCallbackNetStatus = null;
        if (mCallbackNotificationListener != null)
            mCallbackNotificationListener = null;
    }

}
