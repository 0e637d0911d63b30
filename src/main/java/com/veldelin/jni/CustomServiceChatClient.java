/*
 * Exposes a native customer-service chat connection through one shared instance. The static block
 * loads the CustomService library when the class initializes. A load failure is logged and
 * swallowed, so the class still loads, but native calls would then fail with UnsatisfiedLinkError.
 * Callers register the two listeners, then open the connection through the Context overload, which
 * adds device, app and version data before calling the native open. The public onReceiveMsg and
 * onNetStateChange methods hand incoming data to those listeners, while the initialization state
 * is only stored and read here and never changed by the class itself.
 */
package com.veldelin.jni;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.veldelin.utils.AppLog;

/**
 * 联系客服聊天客户端连接类
 */
public class CustomServiceChatClient {
	public final static int STATE_CONNECTING = 0;
	public final static int STATE_HANKSHAKE = 1;
	public final static int STATE_CONNECTED = 2;
	public final static int STATE_DISCONNECTED = 3;
	public final static int STATE_INVALID = -1;

	public static final int MSGTYPE_SYS_COUNTDOWN = 200;
	public static final int MSGTYPE_SYS_CLASSOVER = 201;
	public static final int MSGTYPE_GROUP = 1;
	public static final int MSGTYPE_SYS_ONLINECOUNT = 202;

	public static final int ROLETYPE_HOST = 1;
	public static final int ROLETYPE_TEACHER = 2;
	public static final int ROLETYPE_PARTICIPANT = 3;
	public static final int ROLETYPE_STUDENT = 4;
	public static final int ROLETYPE_SELF = -1;

	public static final int TYPE_SYSTEM = 0; // 系统消息
	public static final int TYPE_NORMAL = 1; // 普通消息
	public static final int TYPE_PICTURE = 2; // 图片消息
	public static final int TYPE_COURSE = 3; // 课程信息
	public static final int TYPE_EXAM = 4; // 考试信息
	
	public static final String ACTION_SYSTEM_CUSTOMERSERVICE_GET_CONVERSION = "ACTION_SYSTEM_CUSTOMERSERVICE_GET_CONVERSION";
	public static final String ACTION_SYSTEM_CUSTOMERSERVICE_INITIALIZED = "ACTION_SYSTEM_CUSTOMERSERVICE_INITIALIZED";
	public static final String ACTION_SYSTEM_CUSTOMERSERVICE_UPDATE_USER_INFO = "ACTION_SYSTEM_CUSTOMERSERVICE_UPDATE_USER_INFO";
	public static final String ACTION_SYSTEM_CUSTOMERSERVICE_NEW_MESSAGE = "ACTION_SYSTEM_CUSTOMERSERVICE_NEW_MESSAGE";
	public static final String ACTION_SYSTEM_CUSTOMERSERVICE_GET_HISTORY = "ACTION_SYSTEM_CUSTOMERSERVICE_GET_HISTORY";
	
    public static final int SYSTEM_STATE_CUSTOM_SERVICE_INITIALIZING = 199;//正在初始化
    public static final int SYSTEM_STATE_CUSTOM_SERVICE_INITIALIZED = 200;//已初始化
    public static final int SYSTEM_STATE_CUSTOM_SERVICE_UNINITIALIZED = 198;//未初始化

	
	/**
	 * Built eagerly during class initialization, ahead of the static block below; this works
	 * because the constructor touches no native code.
	 */
	private static CustomServiceChatClient instance = new CustomServiceChatClient();

	private OnReceiveMsgListener onReceiveMsgListener;

	private OnNetStateChangeListener onNetStateChangeListener;
	
	/**初始化状态：未初始化、正在初始化或已初始化**/
	private int initializationState = SYSTEM_STATE_CUSTOM_SERVICE_UNINITIALIZED;

	static {
		try {
			AppLog.d("jni", "开始loadCustomServiceChatLibrary");
			System.loadLibrary("CustomService");
			AppLog.d("jni", "loadCustomServiceChatLibrary完成");
		} catch (Throwable e) {
			e.printStackTrace();
			AppLog.e("jni", "CustomServiceChatLibrary调用失败");
		}
	}

	public native int open(String url, int port, long orgId, long userId,
			String userName, long userType, int devType, int appType,
			long versionCode, String receiveDataMethod, String netStateMethod);

	public native int close();

	/**
	 * Sets devType and appType to 1 and takes versionCode from the package manager, then forwards
	 * everything to the native open. Returns the native result, or -1 if the package lookup or the
	 * native call throws an Exception.
	 */
	public int open(Context ctx, String url, int port, long orgId, long userId,
			String userName, long userType, String receiveDataMethod,
			String netStateMethod) {
		int devType = 1;
		int appType = 1;
		int result = -1;
		try {
			// Looks up the app's own package with flags 0; its checked NameNotFoundException lands
			// in the catch below and leaves result at -1.
			PackageInfo pInfo = ctx.getPackageManager().getPackageInfo(
					ctx.getPackageName(), 0);
			result = open(url, port, orgId, userId, userName, userType,
					devType, appType,
					pInfo.versionCode, receiveDataMethod, netStateMethod);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private native int send(long fromId, long toId, String message);

	/**
	 * Sends with fromId and toId both set to 0.
	 */
	public int send(String message) {
		return send(0, 0, message);
	}

	public static CustomServiceChatClient getInstance() {
		return instance;
	}

	public static interface OnNetStateChangeListener {
		public void onNetStateChange(int netState);
	}

	/**
	 * 新消息到达回调
	 */
	public static interface OnReceiveMsgListener {
		public void onReceiveMsg(String msg);
	}

	/**
	 * Requires a listener set through setOnNetStateChangeListener beforehand, since the field is
	 * dereferenced without a null check.
	 */
	public void onNetStateChange(int netState) {
		onNetStateChangeListener.onNetStateChange(netState);
	}

	public void setOnNetStateChangeListener(
			OnNetStateChangeListener onNetStateChangeListener) {
		this.onNetStateChangeListener = onNetStateChangeListener;
	}

	/**
	 * Only msg reaches the listener; fromId, toId and len are dropped, and a listener must have
	 * been set first.
	 */
	public void onReceiveMsg(long fromId, long toId, int len, String msg) {
		onReceiveMsgListener.onReceiveMsg(msg);

	}

	public void setOnReceiveMsgListener(
			OnReceiveMsgListener onReceiveMsgListener) {
		this.onReceiveMsgListener = onReceiveMsgListener;
	}

	public int getInitializationState() {
		return initializationState;
	}

	public void setInitializationState(int initializationState) {
		this.initializationState = initializationState;
	}
	
}
