/*
 * updateDownloadParam loads the item's saved total size, done size and file path, resets
 * appContext flags and a retry budget of 3, then download() registers the URL with PlayerServer
 * under the courseware id and installs the progress listener. The listener checks the cookie
 * against coursewareId, stores a total size learned late through the DAO, and reports speed about
 * once a second. It ends the task on 100 percent, on a size jump past the stored total, on
 * statuFlag 6, on a falling done size, or when retries run out. startDown marks an active native
 * task, and each close/pause/stop method clears it before acting, so a repeated call does nothing.
 */
package com.veldelin.download;

import android.content.Intent;
import android.os.AsyncTask;

import com.veldelin.app.AppContext;
import com.veldelin.entity.DownloadItem;
import com.veldelin.jni.PlayerServer;
import com.veldelin.service.DownloadService;
import com.veldelin.utils.AppLog;
import com.veldelin.utils.DownloadConstant;
import com.veldelin.utils.UIUtils;

import java.io.File;

/**
 * Singleton wrapping the native PlayerServer downloader, so only one courseware downloads at a
 * time. Progress arrives through mCallbackDownloading and is republished as
 * "com.veldelin.update.receiver" broadcasts.
 */
public class Downloader implements DownloadConstant {
	private static final String TAG = "Downloader";

	private AppContext appContext;
	private DownloadItem downloadInfo; // 实体
	private DownloadDao dao;

	/**
	 * Passed to addDown as the cookie, and compared with every callback cookie to reject callbacks
	 * for other tasks.
	 */
	private int coursewareId; // 下载根据课件id区分
	private String mDownloadUrl; // 下载url
	private String mFilePath; // 文件存储路径

	private long mFileSize; // 文件大小
	private long mDoneSize; // 已下载文件大小
	private long mStartTime; // 开始下载时间戳
	private long downSpeed; // 下载速度

	/**
	 * Set to 3 per task. When it is already 0, failure callbacks are ignored.
	 */
	private int retryCount; // 剩余重试次数
	/**
	 * Only 4 (completed) and 3 (failed) are assigned here, and both are broadcast.
	 */
	private int realStatus; // 下载状态
	public boolean startDown; // 下载标识

	private PlayerServer.CallbackDownloadingListener mCallbackDownloading = new PlayerServer.CallbackDownloadingListener() {

		@Override
		public void onCallbackDownloading(final int cookie, int retType,
				final int retPercent, long retFileSize, long retDoneSize,
				int retSpeed) {
			// 正值表示成功
			if (retType > 0 && retType < 300) {
				// A callback for another id stops the native download entirely.
				if (cookie == coursewareId) {
					// 下载中
					if (retPercent != 100) {
						// mFileSize刚开始时候由于获取不到文件总大小，就需要动态更新
						if (retFileSize != 0 && mFileSize == 0) {
							// The total size is often unknown at start (0), so the first non-zero
							// reported size is kept and persisted.
							mFileSize = retFileSize;
							dao.updateTotalSize(downloadInfo.getAccountid()+ "", downloadInfo.getCoursewareId() + "",mFileSize);
						} else if (mFileSize != 0 && mFileSize < retFileSize) {
							// If the reported size exceeds the DAO's stored total, the task is
							// treated as finished (status 4) and closed.
							long oldFileSize = dao.getTotalSize(downloadInfo.getAccountid()+ "", downloadInfo.getCoursewareId() + "");
							if(oldFileSize < retFileSize){
								realStatus = 4;
								sendBroadcast(0, true,realStatus,cookie);
								closeDownload(cookie);
								AppLog.d(TAG, Thread.currentThread().getName()+ "下载成功" + " mFileSize = " + mFileSize);
								return;
							}
						}
						// 已请求停止下载
						if (appContext.statuFlag == 6) {
							// statuFlag 6 is set elsewhere to request a stop. It is honoured on
							// the next progress callback.
							stopDownload(cookie);
							return;
						}

						// downSpeed first stores the done size at the start of the window, as a
						// baseline, and only becomes a byte delta below.
						if (downSpeed == 0) {
							downSpeed = retDoneSize;
						}

						int mCurrentTime = (int) (System.currentTimeMillis() - mStartTime);
						// A speed is computed once at least 1000 ms have passed since mStartTime.
						if (mCurrentTime >= 1000) {
							mDoneSize = retDoneSize;
							downSpeed = retDoneSize - downSpeed;
							// A negative delta means the done size went backwards. closeDown then
							// runs off the callback thread: a positive result restarts
							// DownloadService, otherwise the stop is broadcast as status 6.
							if(downSpeed < 0){
								// 已下载大小倒退时关闭下载
								new AsyncTask<Void, Void, Integer>(){
									@Override
									protected Integer doInBackground(Void... params) {
										return PlayerServer.getInstance(appContext).closeDown();
									}
									@Override
									protected void onPostExecute(Integer result) {
										startDown = false;
										if(result > 0){ //重新开启后台下载
											Intent intent = new Intent(appContext, DownloadService.class);
											appContext.startService(intent);
										}else{
											appContext.statuFlag = -1;
											//通知停止完成
											sendBroadcast(0, true,6, cookie);
										}
									}
								}.execute();
							}else{
								// Speed is bytes per whole second. For example, a baseline of
								// 500000, a done size of 1500000 and 2300 ms elapsed give 1000000
								// / 2 = 500000. Integer seconds are at least 1, so there is no
								// division by zero. Then the window restarts.
								sendBroadcast((int)(downSpeed / (mCurrentTime / 1000)), false,0, cookie);
								mStartTime = System.currentTimeMillis();
								downSpeed = retDoneSize;
							}
						}						
					} else {
						// 下载成功
						realStatus = 4;
						// A percent of exactly 100 is the success path: status 4, then the native
						// task is closed.
						sendBroadcast(0, true,realStatus,cookie);
						closeDownload(cookie);
						AppLog.d(TAG, Thread.currentThread().getName() + "下载成功");
					}
				} else {
					AppLog.i(TAG, "error cookie = " + cookie+ " coursewareId = " + coursewareId);
					stopDownload(cookie);
					return;
				}

			} else {
				// Failures are types that are zero or below, or 300 and above.
				AppLog.i(TAG, "剩余重试次数 ---" + retryCount);
				// 重试次数大于零表示还有重试的机会
				if (retryCount > 0) {
					AppLog.d(TAG, "error code = " + retType);
					switch (retType) {
					case -300:
					case -200:
					case -100:
						// Without network, retries are dropped and status 5 is broadcast.
						// Otherwise one retry is spent and failure 1001 is reported. For example,
						// three -100 errors in a row take retryCount from 3 to 0.
						if (!UIUtils.isNetworkAvailable()) {
							retryCount = 0;
							appContext.statuFlag = -1;
							sendBroadcast(0, true,5,cookie);
						} else {
							retryCount--;
							// 网络异常(网络错误)
							updateDownloadFail(1001);
						}
						break;
					case -400:
						// 超过限速 ( 超过同时任务数限制)
						retryCount = 0;
						// The task-limit error (-400) and the URL error (404) end retries at once.
						updateDownloadFail(1004);
						break;
					case 404:
						// url错误
						retryCount = 0;
						updateDownloadFail(1003);
						break;
					default:
						if (!UIUtils.isNetworkAvailable()) {
							retryCount = 0;
							appContext.statuFlag = -1;
							sendBroadcast(0, true,5,cookie);
						} else {
							retryCount--;
							// 服务器维护
							updateDownloadFail(1003);
						}
						break;
					}
					// Zero here comes from exhausted retries, from an immediate-stop error, or
					// from lost network; each case closes the native task.
					if (retryCount == 0) {
						AppLog.d(TAG, Thread.currentThread().getName()+ "下载失败");
						closeDownload(cookie);
					}

				}
			}
		}
	};

	private Downloader() {

	}

	private static class Inner {
		static Downloader downloader = new Downloader();
	}

	public static Downloader getInstance() {
		return Inner.downloader;
	}

	/**
	 * Package-private; DownloadRunnable calls it after resolving the URL. The retry budget and
	 * flags reset here, so each call starts a fresh task.
	 */
	void updateDownloadParam(AppContext appContext, String downloadUrl, DownloadItem downloadInfo, DownloadDao dao) {
		this.appContext = appContext;
		this.mDownloadUrl = downloadUrl;
		this.downloadInfo = downloadInfo;
		this.coursewareId = downloadInfo.getCoursewareId();
		mFileSize = downloadInfo.getCoursewareTotal();
		mFilePath = downloadInfo.getFilePath();
		mDoneSize = downloadInfo.getDoneSize();
		this.dao = dao;
		// 创建文件所在的目录
		File file = new File(mFilePath);
		// The parent directories are created first so the native downloader can create the file.
		if(!file.getParentFile().exists()){
			file.getParentFile().mkdirs();
		}
		appContext.statuFlag = -1;
		appContext.errorCode = -1;
		retryCount = 3; // 重试次数
		download();
	}

	private void download() {
		// 网络是否异常
		if (UIUtils.isNetworkAvailable()) {
			AppLog.d(TAG, Thread.currentThread().getName() + "开始下载...");
			// The courseware id is the cookie that later callbacks carry.
			PlayerServer.getInstance(appContext).addDown(mDownloadUrl,coursewareId, mFilePath, "onStatusChange");
			// This opens the first speed window with a baseline that is not yet set.
			mStartTime = System.currentTimeMillis();
			downSpeed = 0;
			// startDown already being true means an earlier task was not closed; this is only
			// logged.
			if (!startDown) {
				startDown = true;
			} else {
				AppLog.d(TAG, "下载标识异常：" + Thread.currentThread().getState());
			}
			PlayerServer.getInstance(appContext).setOnCallbackDownloadingListener(mCallbackDownloading);
		}else{
			// Without network nothing is queued; the failure goes out as code 1001 with status 5.
			appContext.errorCode = 1001;
			sendBroadcast(0, true,5,coursewareId);
		}
	}

	/**
	 * After broadcasting the failure, this restarts DownloadService so it can move on.
	 */
	private void updateDownloadFail(int errorCode) {
		// 下载失败
		realStatus = 3;
		appContext.errorCode = errorCode;
		sendBroadcast(0, true,realStatus,coursewareId);
		Intent intent = new Intent(appContext, DownloadService.class);
		appContext.startService(intent);
	}

	/**
	 * 关闭当前下载
	 */
	private void closeDownload(final int coursewareid) {
		// stopDown runs on a new thread, so this does not block the progress callback. It only
		// acts if the task is active and the id matches.
		if (startDown && coursewareId == coursewareid) {
			startDown = false;
			new Thread(new Runnable() {
				@Override
				public void run() {
					PlayerServer.getInstance(appContext).stopDown(coursewareid);
				}
			}).start();
		}
	}
	
	/**
	 * Unlike closeDownload, this calls stopDown on the caller's thread. It then marks the item
	 * paused (2), resets statuFlag and restarts DownloadService for the next task.
	 */
	public void pauseDownload(final int coursewareid){
		if (startDown && coursewareId == coursewareid) {
			startDown = false;
			AppLog.d(TAG, "pause ....");
			PlayerServer.getInstance(appContext).stopDown(coursewareid);
			downloadInfo.setDownloadStatu(2);
			AppLog.d(TAG, "statu = " + downloadInfo.getDownloadStatu());
			//暂停下载开始下一个下载任务
			if(downloadInfo.getDownloadStatu() == 2){
				appContext.statuFlag = -1; 
				Intent intent = new Intent(appContext, DownloadService.class);
				appContext.startService(intent);
			}
		}
	}

	/**
	 * 停止当前下载并通知停止完成
	 */
	private void stopDownload(final int coursewareid) {
		// This uses closeDown rather than stopDown with an id. It checks only startDown, not the
		// id, and ends by broadcasting status 6.
		if (startDown) {
			startDown = false;
			new Thread(new Runnable() {
				@Override
				public void run() {
					AppLog.d(TAG, "stop ....");
					PlayerServer.getInstance(appContext).closeDown();
					AppLog.d(TAG, "statuFlag = " + appContext.statuFlag);
					appContext.statuFlag = -1;
					//通知完成停止下载
					sendBroadcast(0, true,6,coursewareid);
				}
			}).start();
		}
	}

	/**
	 * The sizes come from the fields, not from parameters. The coursewareId parameter shadows the
	 * field, so callers choose which id is reported.
	 */
	private void sendBroadcast(int downspeed,boolean downloadCompleted,int realstatus,int coursewareId) {
		Intent intent = new Intent();
		intent.setAction("com.veldelin.update.receiver");
		intent.putExtra("TotalSize", mFileSize);
		intent.putExtra("DoneSize", mDoneSize);
		intent.putExtra("DownSpeed", downspeed);
		intent.putExtra("DownloadComplete", downloadCompleted);
		intent.putExtra("RealStatus", realstatus);
		intent.putExtra("CoursewareId", coursewareId);
		appContext.sendBroadcast(intent);
	}
}
