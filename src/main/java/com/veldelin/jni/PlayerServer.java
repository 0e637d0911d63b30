/*
 * Gives Java access to a native library for local playback, a local server, network speed tests
 * and download tasks, all through one shared instance. getInstance loads that library once, so it
 * must run before any native method is called. It prefers a file at the path NativeUtils reports
 * and falls back to the system library named PlayerServer. The native side reports download
 * progress through onStatusChange and speed-test results through onSpeedTest, and each is
 * forwarded to its listener only when one is set.
 */
package com.veldelin.jni;

import com.veldelin.app.AppContext;
import com.veldelin.utils.AppLog;
import com.veldelin.utils.NativeUtils;

import java.io.File;

/**
 * 视频播放类
 */
public class PlayerServer {
	/** 是否loadLibrary */
	private static boolean isLoad = false;
	/**
	 * Created at class initialization without loading the library; only getInstance triggers the
	 * load.
	 */
	private static PlayerServer instance = new PlayerServer();
	private CallbackDownloadingListener mCallbackDownloadingListener;
	private CallbackSpeedTestListener mCallbackSpeedTestListener;

	public native int closePlayLocal();

	public native int SpeedTest(String domain, String area, int timeout,
			int timespan, String showableIDC);

	public native int SpeedClose();

	public native int playLocal(String url, long millisecond);

	public native int prepairLocal(String url, long totalLength,
			int customWindow);

	/***
	 * 开启服务器
	 * 
	 * @param port
	 *            端口
	 * @param preferedPort
	 * @param logFolder
	 */
	public native int openServer(int port, int preferedPort, String logFolder);

	public native int closeLocal(String url, int all);

	public native int closeServer(int all);

	public native int setServerPort(int preferedPort, String folderPath);

	/**
	 * Each call runs the load check; after the first call it returns at once because isLoad is
	 * already true.
	 */
	public static PlayerServer getInstance(AppContext appContext) {
		initLoadLibrary(appContext);
		return instance;
	}

	private static void initLoadLibrary(AppContext appContext) {
		if (!isLoad) {
			try {
				NativeUtils na = NativeUtils.getInstance();

				System.out.println("开始loadLibrary");
				// The full path is the directory from getSoAbsolutePath, a separator, then the
				// fileName field of NativeUtils.
				String fileName = na.getSoAbsolutePath(appContext)
						+ File.separator + na.fileName;
				File file = new File(fileName);
				if (!file.exists()) {
					System.loadLibrary("PlayerServer");
				} else {
					System.load(fileName);
				}
				System.out.println("loadLibrary完成");
			} catch (Throwable e) {
				e.printStackTrace();
				System.out.println("jni调用失败");
			}
			// Set even when loading threw, so a failed load is never retried on later getInstance
			// calls.
			isLoad = true;
		}
	}

	/****
	 * 下载状态回调
	 * 
	 * @param cookie
	 * @param code
	 * @param progress
	 * @param filesize
	 * @param downloadBytes
	 * @param speed
	 */
	public void onStatusChange(int cookie, int code, int progress,
			int filesize, int downloadBytes, int speed) {
		// Logs every status callback at error level before forwarding it.
		AppLog.e("onStatusChange", "cookie=" + cookie + ",code=" + code
				+ ",progress=" + progress + ",fileSize=" + filesize
				+ ",downloaded=" + downloadBytes + ",speed=" + speed);
		if (mCallbackDownloadingListener != null) {
			// filesize and downloadBytes arrive as int and widen to the listener's long
			// parameters.
			mCallbackDownloadingListener.onCallbackDownloading(cookie, code,
					progress, filesize, downloadBytes, speed);
		}
	}

	public void onSpeedTest(String domain) {
		if (mCallbackSpeedTestListener != null) {
			mCallbackSpeedTestListener.onCallbackSpeedTest(domain);
		}
	}

	public void setOnCallbackDownloadingListener(
			CallbackDownloadingListener mCallbackDownloadingListener) {
		this.mCallbackDownloadingListener = mCallbackDownloadingListener;
	}

	public void setOnCallbackSpeedTestListener(
			CallbackSpeedTestListener mCallbackSpeedTestListener) {
		this.mCallbackSpeedTestListener = mCallbackSpeedTestListener;
	}

	public interface CallbackDownloadingListener {
		public void onCallbackDownloading(int cookie, int code, int progress,
				long filesize, long downloadBytes, int speed);
	}

	public interface CallbackSpeedTestListener {
		public void onCallbackSpeedTest(String domain);
	}

	/**
	 * 添加下载任务
	 * 
	 * @param url
	 * @param cookie
	 * @param storgePath
	 *            存储路径
	 * @param tempPath
	 *            临时路径
	 */
	public native int addDown(String url, long cookie, String storgePath,
			String tempPath);

	public native String queryDown();

	public native int stopDown(long cookie);

	public native int closeDown();

}
