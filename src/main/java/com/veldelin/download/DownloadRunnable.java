/*
 * Prepares one courseware download and hands the final URL to Downloader. run() checks the network
 * and login, then reads the course type from the DAO. It posts a statistic request to obtain a
 * path and uuid, then requests the video path and turns that reply into a status/path pair. Only
 * the status "200" with no error keyword in the path starts Downloader. Every failure sets
 * appContext.errorCode, broadcasts through DownloadService (status 3, or 5 without network) and
 * posts a message to the handler, which dismisses the loading dialog, shows the message text and
 * may restart DownloadService. The instance is a shared singleton, so updateData must supply the
 * current item before each run().
 */
package com.veldelin.download;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.veldelin.app.AppContext;
import com.veldelin.entity.DownloadItem;
import com.veldelin.http.HttpHelper;
import com.veldelin.http.UrlHelper;
import com.veldelin.service.DownloadService;
import com.veldelin.utils.AppLog;
import com.veldelin.utils.DialogUtils;
import com.veldelin.utils.DownloadConstant;
import com.veldelin.utils.ToastUtils;
import com.veldelin.utils.UIUtils;

import java.util.regex.Pattern;

import org.json.JSONObject;

public class DownloadRunnable implements Runnable, DownloadConstant{
	private static final String TAG = "DownloadRunnable";
	/**
	 * Handler() binds to the Looper of the thread that first calls getInstance(), because that
	 * call initializes Inner and so this field. That thread must have a Looper.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// what 0 carries an optional message text in obj, what 1 is a generic failure, and
			// what 2 only closes the loading dialog.
			switch(msg.what){
			case 0: //登录信息,权限错误
				DialogUtils.dismissLoading();
				if(msg.obj != null){
					ToastUtils.makeText(appContext, (String)msg.obj, Toast.LENGTH_SHORT);
					// Shows the text, then restarts DownloadService for every message except the
					// login-expired one, so a lost login does not requeue work.
					if(!"登录信息获取失效，请重新登录或联系客服".equals((String)msg.obj)){
						Intent intent = new Intent(appContext, DownloadService.class);
						appContext.startService(intent);
					}
				}
				break;
			case 1: //网络异常
				DialogUtils.dismissLoading();
				Intent intent = new Intent(appContext, DownloadService.class);
				appContext.startService(intent);
				break;
			case 2:
				DialogUtils.dismissLoading();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	private DownloadService downloadService;
	private AppContext appContext;
	private DownloadItem downloadItem;
	private DownloadDao dao;
	private int accountId;
	private String[] mDownloadUrl;
	
	/**
	 * The JVM initializes Inner once, on the first getInstance() call, so exactly one instance is
	 * ever built, without explicit locking.
	 */
	private static class Inner{
		static DownloadRunnable downloadRunnable = new DownloadRunnable();
	}
	
	public static DownloadRunnable getInstance(){
		return Inner.downloadRunnable;
	}

	private DownloadRunnable(){
	}
	
	/**
	 * run() reads only these fields, and nothing resets them afterwards, so each new item must be
	 * set here before the next run().
	 */
	public void updateData(DownloadService downloadService, AppContext appContext, int accountId,
			DownloadItem downloadItem, DownloadDao dao){
		this.downloadService = downloadService;
		this.appContext = appContext;
		this.accountId = accountId;
		this.downloadItem = downloadItem;
		this.dao = dao;
	}
	
	@Override
	public synchronized void run() {
		readyDownload();		
	}

	private void readyDownload() {
		if(UIUtils.isNetworkAvailable()){	
			// One Message with what 0 is reused, and obj is set only by the branch that sends it.
			// Each path sends it at most once, since a Message cannot be queued twice.
			Message message = Message.obtain();
			message.what = 0;
			if(appContext.isLogin()){
				String type = dao.getCourseType(accountId+"", downloadItem.getCourseId()+"");
				AppLog.d(TAG, "type = " + type);
				// An empty course type means the DAO has no row for this account/course, which is
				// reported as generic failure 1002.
				if(TextUtils.isEmpty(type)){
					handler.sendEmptyMessageDelayed(1, 1500);
					appContext.errorCode = 1002;
					downloadService.sendBroadcast(true, 3, downloadItem.getCoursewareId());
					return;
				}
				String url = UrlHelper.statistic + "&id=" + downloadItem.getCoursewareId() + "&courseId=" + downloadItem.getCourseId()
						+ "&type=" + type + "&src=android&dt=download";
				String urlJson = null;
				try {
					urlJson = HttpHelper.doCookiePost(appContext, url, null);
					AppLog.d(TAG, "urlJson = " + urlJson);
					if(TextUtils.isEmpty(urlJson)){
						handler.sendEmptyMessageDelayed(1, 1500);
						appContext.errorCode = 1002;
						downloadService.sendBroadcast(true, 3, downloadItem.getCoursewareId());
						return;
					}
					JSONObject jsonObject = new JSONObject(urlJson);
					// A missing "success" key counts as false. The server's "message", if present,
					// is shown; otherwise the generic failure message 1 is posted.
					if(!jsonObject.optBoolean("success", false)){
						if(!TextUtils.isEmpty(jsonObject.optString("message"))){
							message.obj = jsonObject.optString("message");
							handler.sendMessageDelayed(message, 1500);
						}else{
							handler.sendEmptyMessageDelayed(1, 1500);
						}
						appContext.errorCode = 1002;
						downloadService.sendBroadcast(true, 3, downloadItem.getCoursewareId());
						return;
					}
					String path = jsonObject.optString("path", "");
					String uuid = jsonObject.optString("uuid", "");
					
					// The path and uuid returned by the statistic call become the id and uuid of
					// the video-path request.
					String linkUrl = UrlHelper.videoUrl + "&id=" + path + "&courseId=" + downloadItem.getCoursewareId() + "&src=android&type=" + type + "&isOutSide=false" + "&uuid="+ uuid;
					String result = HttpHelper.doCookieGetVideoPath(appContext,linkUrl);
					if(TextUtils.isEmpty(result)){
						handler.sendEmptyMessageDelayed(1, 1500);
						appContext.errorCode = 1002;
						downloadService.sendBroadcast(true, 3, downloadItem.getCoursewareId());
						return;
					}
					// Slot 0 holds a status string and slot 1 the download path that startDownload
					// passes on.
					mDownloadUrl = new String[2];
					// Any reply containing "error" is treated as a bare status. For example
					// "error404" gives status "404" with an empty path, which later fails the
					// "200" check and yields 1002.
					if(!result.contains("error")){
						JSONObject object = new JSONObject(result);
						//显示服务器上的服务故障
						if(TextUtils.isEmpty(object.optString("path"))){
							if(!TextUtils.isEmpty(object.optString("message"))){
								message.obj = object.optString("message");
								handler.sendMessageDelayed(message, 1500);
							}else{
								handler.sendEmptyMessageDelayed(1, 1500);
							}
							appContext.errorCode = 1002;
							downloadService.sendBroadcast(true, 3, downloadItem.getCoursewareId());
							return;
						}
						// Only a true success flag maps to "200". For example, success false with
						// path "a.mp4" gives "-200" and no download.
						if(object.optBoolean("success", false)){
							mDownloadUrl[0] = "200";
						}else{
							mDownloadUrl[0] = "-200";
						}
						mDownloadUrl[1] = object.optString("path");
					}else{
						mDownloadUrl[0] = result.replace("error", "");
						mDownloadUrl[1] = "";
					}
					

				} catch (Exception e) {
					// JSON parse errors and HTTP exceptions all end as generic failure 1002.
					AppLog.d(TAG, e+"");
					handler.sendEmptyMessageDelayed(1, 1500);
					appContext.errorCode = 1002;
					downloadService.sendBroadcast(true, 3, downloadItem.getCoursewareId());
					return;
				}
			}else{
				message.obj = "登录信息获取失效，请重新登录或联系客服";
				handler.sendMessageDelayed(message, 1500);
				appContext.errorCode = 1005;
				downloadService.sendBroadcast(true, 3, downloadItem.getCoursewareId());
				return;
			}
			AppLog.d(TAG, "mDownloadUrl != null ... " + (mDownloadUrl != null));
			if(mDownloadUrl != null){
				// The keywords are tested against the path in a fixed priority, and the first
				// match wins. For example, a path containing both "doing" and "done_fail" reports
				// 1008. An empty path matches none and falls through to the status check.
				Pattern mpattern = Pattern.compile("no_auth");
				boolean no_auth = mpattern.matcher(mDownloadUrl[1]).find();
				mpattern = Pattern.compile("not_login");
				boolean not_login = mpattern.matcher(mDownloadUrl[1]).find(); 
				mpattern = Pattern.compile("not_exist");
				boolean not_exist = mpattern.matcher(mDownloadUrl[1]).find();
				mpattern = Pattern.compile("doing");
				boolean doing = mpattern.matcher(mDownloadUrl[1]).find();
				mpattern = Pattern.compile("done_fail");
				boolean done_fail = mpattern.matcher(mDownloadUrl[1]).find();
				
				if(no_auth){ //无权限
					message.obj = "没有权限下载该课件，请重新登录或联系客服";
					handler.sendMessageDelayed(message, 1500);
					appContext.errorCode = 1006;
					downloadService.sendBroadcast(true, 3, downloadItem.getCoursewareId());
				}else if(not_login){
					message.obj = "登录信息获取失效，请重新登录或联系客服";
					handler.sendMessageDelayed(message, 1500);
					appContext.errorCode = 1005;
					downloadService.sendBroadcast(true, 3, downloadItem.getCoursewareId());
				}else if(not_exist){
					message.obj = "该课件已从服务器上删除,请返回刷新页面";
					handler.sendMessageDelayed(message, 1500);
					appContext.errorCode = 1007;
					downloadService.sendBroadcast(true, 3, downloadItem.getCoursewareId());
				}else if(doing){
					message.obj = "该课件正在转换中";
					handler.sendMessageDelayed(message, 1500);
					appContext.errorCode = 1008;
					downloadService.sendBroadcast(true, 3, downloadItem.getCoursewareId());
				}else if(done_fail){
					message.obj = "该课件转换失败";
					handler.sendMessageDelayed(message, 1500);
					appContext.errorCode = 1009;
					downloadService.sendBroadcast(true, 3, downloadItem.getCoursewareId());
				}else{
					// Only the exact status "200" with no keyword match hands the URL to
					// Downloader.
					if(mDownloadUrl[0].equals("200")){
						startDownload();
					}else{
						handler.sendEmptyMessageDelayed(1, 1500);
						appContext.errorCode = 1002;
						downloadService.sendBroadcast(true, 3, downloadItem.getCoursewareId());
					}	
				}
			}else{
				handler.sendEmptyMessageDelayed(1, 1500);
				appContext.errorCode = 1002;
				downloadService.sendBroadcast(true, 3, downloadItem.getCoursewareId());
			}
		}else{
			// Without network there is no delay: what 2 only closes the dialog. The code is 1001
			// with broadcast status 5, not 3.
			handler.sendEmptyMessage(2);
			appContext.errorCode = 1001;
			downloadService.sendBroadcast(true, 5, downloadItem.getCoursewareId());
		}
	}
	

	
	private void startDownload(){
		// Downloader receives the item and DAO together with the resolved path used as its
		// download URL.
		Downloader.getInstance().updateDownloadParam(appContext, mDownloadUrl[1], downloadItem, dao);
	}
}
