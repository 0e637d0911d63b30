/*
 * Wraps a native live-room chat connection from the ChatServer library behind one shared instance;
 * the static block loads the library and catches and prints any failure. Callers set both
 * listeners, then open with the server address, port and ids. The public onNetStateChange and
 * onReceiveMsg methods pass network state and typed messages on to those listeners.
 */
package com.veldelin.jni;

import com.veldelin.utils.AppLog;

/**直播间聊天客户端连接类**/
public class WebchatClient {
	public final static int STATE_CONNECTING = 0;
    public final static int STATE_HANKSHAKE = 1;
    public final static int STATE_CONNECTED = 2;
    public final static int STATE_DISCONNECTED = 3;
    public final static int STATE_INVALID = -1;
    
    public static final int MSGTYPE_SYS_COUNTDOWN = 200;
    public static final int MSGTYPE_SYS_CLASSOVER = 201;
	public static final int MSGTYPE_GROUP = 1;
	public static final int MSGTYPE_SYS_ONLINECOUNT =202;
	
	public static final int ROLETYPE_HOST = 1;
	public static final int ROLETYPE_TEACHER = 2;
	public static final int ROLETYPE_PARTICIPANT = 3;
	public static final int ROLETYPE_STUDENT = 4;
	public static final int ROLETYPE_SELF = -1;

	
	/**
	 * Eagerly created; the constructor does no native work, so creation does not depend on whether
	 * the library loaded.
	 */
	private static WebchatClient instance = new WebchatClient();
	
	private OnReceiveMsgListener onReceiveMsgListener;
	
	private OnNetStateChangeListener onNetStateChangeListener;
	

	
	static{
		try {
			AppLog.d("jni", "开始loadChatLibrary");
			System.loadLibrary("ChatServer");
			AppLog.d("jni", "loadChatLibrary完成");
		} catch (Throwable e) {
			e.printStackTrace();
			System.out.println("jni调用失败");
		}
	}
	
    public native int open(String url, int port, long orgId, long courseId, String userName, long userType, String receiveDataMethod, String netStateMethod);
    public native int close();
    public native int send(String message);
  

	public static WebchatClient getInstance() {
		return instance;
	}

    public static interface OnNetStateChangeListener{
    	public void onNetStateChange(int netState);
    }
    
    /**新消息到达回调**/
    public static interface OnReceiveMsgListener{
    	public void onReceiveMsg(int msgType, String msg);
    }

    /**
     * Needs a listener set beforehand, because the field is used without a null check.
     */
    public void onNetStateChange(int netState){
    	onNetStateChangeListener.onNetStateChange(netState);
    }
    
	public void setOnNetStateChangeListener(
			OnNetStateChangeListener onNetStateChangeListener) {
		this.onNetStateChangeListener = onNetStateChangeListener;
	}
    
	/**
	 * Passes msgType through with the text so listeners can tell message kinds apart; this also
	 * needs its listener set first.
	 */
	public void onReceiveMsg(int msgType, String msg) {
		onReceiveMsgListener.onReceiveMsg(msgType, msg);

	}
    
	public void setOnReceiveMsgListener(
			OnReceiveMsgListener onReceiveMsgListener) {
		this.onReceiveMsgListener = onReceiveMsgListener;
	}
	
}
