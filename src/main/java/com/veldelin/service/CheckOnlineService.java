/*
 * Polls the server every 20 seconds, starting 5 seconds after creation, to learn whether the saved
 * session cookie has expired or the user was logged out elsewhere. It also keeps a
 * NotificationService running. The Timer thread runs CheckTimeTask, and getIsOut posts code 2 or 3
 * to the handler. Code 2 stops polling and logs in again with the saved credentials; a LoginResult
 * arriving as code 1 either restarts polling or falls through to -1. Codes -1 and 3 end in
 * clearData, which wipes the session and opens LoginActivity.
 */
package com.veldelin.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.Toast;

import com.veldelin.activity.LoginActivity;
import com.veldelin.app.AppContext;
import com.veldelin.customerservice.CustomerService;
import com.veldelin.entity.LoginResult;
import com.veldelin.http.HttpHelper;
import com.veldelin.http.JsonParse;
import com.veldelin.http.UrlHelper;
import com.veldelin.jni.WebchatClient;
import com.veldelin.simpleness.activity.INotificationService;
import com.veldelin.utils.AppLog;
import com.veldelin.utils.ExitAppUtils;
import com.veldelin.utils.ThreadPoolUtil;
import com.veldelin.utils.ToastUtils;
import com.veldelin.utils.UIUtils;
import com.im.IM;
import com.im.utils.SpUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class CheckOnlineService extends Service {
    public static AppContext appContext;
    /**
     * Static, so every holder of the class sees it; case 3 sets it false only for the duration of
     * its clearData call.
     */
    public static Boolean isPopup = true;
    public static String TAG = "CheckOnlineService";
	int i = 1;
	
	private String Process_Name = "com.veldelin.activity:push";
	
	/**
	 * Built during construction, so it uses the looper of the thread that creates the service;
	 * messages from the Timer thread and the login worker are all handled here one at a time.
	 */
	final Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				AppLog.d(TAG, "登录失败  handler = -1");
				ToastUtils.makeText(CheckOnlineService.this, "登录信息失效，请重新登录", Toast.LENGTH_SHORT);
				clearData(false);
				// restartTimer builds a new timer only if case 2 already nulled the old one, so
				// polling resumes while the user is sent to log in.
				restartTimer();
				break;
			case 1:
				// 重新登录被拒绝时同 -1；成功则继续监听
				if (!((LoginResult) msg.obj).success) {
					sendEmptyMessage(-1);
					break;
				}
				// A cancelled Timer cannot be scheduled again, so a fresh Timer and task are built
				// with the same 5 s delay and 20 s period; this relies on case 2 having cancelled
				// the previous pair.
				timer = new Timer();
				task = new CheckTimeTask();
				timer.schedule(task, 5000, 20 * 1000);
				break;
			case 2:
				// The poll stops before the re-login so no further checks run against the expired
				// cookie; a successful re-login (message 1) starts it again.
				destroyTimer();
				appContext.statuFlag = 6;
				 // 取得用户已保存的用户名和密码
                 final String str_username = SpUtils.getInstance(CheckOnlineService.this).get("username", "");
                 final String str_password = SpUtils.getInstance(CheckOnlineService.this).get("password", "");
                 // Both values must be non-empty; clearData stores an empty password, so after one
                 // forced logout this branch goes straight to the logout path.
                 if (!TextUtils.isEmpty(str_username) && !TextUtils.isEmpty(str_password)) {
						// Login does network work, so it runs on the pool instead of the handler's
						// thread; the handler is passed along, and case 1 reads a LoginResult from
						// msg.obj.
						ThreadPoolUtil.getInstance().execute(new Runnable() {
							
							@Override
							public void run() {
								JsonParse.login(appContext, str_username, str_password, handler);
							}
						});

                 }else {
     				ToastUtils.makeText(CheckOnlineService.this, "登录信息失效，请重新登录", Toast.LENGTH_SHORT);
     				clearData(false);
     				restartTimer();
				}
				break;
			case 3:
				//用户被踢时，清除登录信息并跳转到登录页
				if(isPopup){
					AppLog.d(TAG, "用户被踢handler=3，isPopup="+isPopup);
					isPopup = false;
					clearData(true);
					isPopup = true;
				}
				break;
			}
		};
	} ;
	/**
	 * Acts only when timer is null, meaning after destroyTimer; a live timer is left running, so
	 * this path never adds a second one.
	 */
	private void restartTimer(){
		if(timer == null){
			timer = new Timer();
			task = new CheckTimeTask();
			timer.schedule(task, 5000, 20 * 1000);
		}
	}
	/**
	 * Stored password, cookies, userInfo and the isLogin flag are cleared before DownloadService
	 * and LoginActivity are started, so both run against the emptied session; isOut is true only
	 * on the code 3 path.
	 */
	private void clearData(boolean isOut){
		/**
         * 清空已保存的密码
         */
        SpUtils.getInstance(this).put("password", "");
        if (appContext.Cookie!=null) {
			appContext.Cookie="";
			}
		if (appContext.webCookie!=null) {
			appContext.webCookie.clear();
		}
		appContext.userInfo = null;
		IM.getInstance().userInfo=null;
		CustomerService.clear();
		SpUtils.getInstance(this).put("isLogin", false);
    	// Starting DownloadService lets its onStartCommand check appContext.isLogin() again now
    	// that the session fields are cleared.
    	Intent DownloadIntent = new Intent(CheckOnlineService.this, DownloadService.class);
    	startService(DownloadIntent);
    	WebchatClient.getInstance().close();
    	/**发送广播，结束所有Activity */
		sendBroadcast(new Intent().setAction("com.veldelin.exitlogin"));
        //结束所有Activity
    	ExitAppUtils.getInstance().clearAllActivity();
        Intent intent = new Intent(CheckOnlineService.this, LoginActivity.class);
        // A Service has no task of its own, so NEW_TASK is required; CLEAR_TASK removes any
        // activities left in that task so LoginActivity becomes its root.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("isOut", isOut);
        intent.putExtra("isShown", false);
        CheckOnlineService.this.startActivity(intent);
	}
	
    /**
     * Runs on the Timer thread. A body such as {"isOverdue":false,"isOut":true} posts 3; isOverdue
     * true posts 2 without reading isOut. A null or empty body does nothing, and a missing key
     * makes getBoolean throw into the catch, so that tick is skipped.
     */
    protected void getIsOut() {
    	try {
    		String json = HttpHelper.doCookieGet(appContext,UrlHelper.checkLoginURL);
    		if(json!=null&&!"".equals(json)){
    			Boolean isOverdue = new JSONObject(json).getBoolean("isOverdue");
    			if(isOverdue){
    				AppLog.d(TAG, "-------Cookie失效----isOverdue="+isOverdue);
    				Message message=new Message();
    				message.what = 2;
    				handler.sendMessage(message);
    			}else{
    				Boolean isOut = new JSONObject(json).getBoolean("isOut");
    				if(isOut){
    					AppLog.d(TAG, "-------用户被踢----isOut="+isOut);
    					Message message=new Message();
    					message.what = 3;
	    				handler.sendMessage(message);
    				}
    			}
    		}
    	} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    /**
     * Created with the instance and first scheduled in onCreate; destroyTimer nulls both, and
     * handler case 1 or restartTimer builds new ones.
     */
    Timer timer = new Timer();
    TimerTask task = new CheckTimeTask();               
	class CheckTimeTask extends TimerTask {                
        /**
         * Sends no request while appContext reports no login, so the timer keeps ticking idle
         * between sessions.
         */
        public void run() {        
            /*监听客户端状态*/
            if(appContext.isLogin())
            	getIsOut();
        }
    }
	
	@Override
	public IBinder onBind(Intent arg0) {
		// The Stub is a Binder, so the cast holds; bound clients get start and stop for
		// NotificationService.
		return (IBinder) notificationService;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		// CheckTimeTask reads the static appContext, which is first assigned here, before the
		// timer is scheduled.
		appContext = (AppContext) getApplication();
        timer.schedule(task,5000,20 * 1000);                          //延时5s，每隔20s执行1次task
        keepService();
	}
	
	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		// Also runs on each memory-trim callback, so NotificationService is started again if its
		// process is gone.
		keepService();
	}
	
	@Deprecated
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		destroyTimer();
		
	}
	
	/**
	 * Both are nulled after cancelling because a cancelled Timer throws IllegalStateException if
	 * it is scheduled again; restartTimer checks timer == null to know a new one is needed.
	 */
	public void destroyTimer(){
		if(timer != null){
			timer.cancel();                              //退出计时器  
			timer = null;
		}
		if(task != null){
			task.cancel();                              //把task置空  
			task = null;
		}
	}
	

    
    private void keepService(){
		/** 判断守护进程是否正在运行*/ 
		boolean isRun = UIUtils.isProessRunning(CheckOnlineService.this, Process_Name);
		if(!isRun){
			try {
				AppLog.d(TAG, "start ...notificationService");
				notificationService.start();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
    }
	
	/** 这里将aidl的方法公开给其他客户端 **/
	private INotificationService notificationService = new INotificationService.Stub() {
		@Override
		public void stop() throws RemoteException {
			Intent i = new Intent(getBaseContext(), NotificationService.class);
			getBaseContext().stopService(i);
		}
		
		@Override
		public void start() throws RemoteException {
			Intent i = new Intent(getBaseContext(), NotificationService.class);
			getBaseContext().startService(i);
		}
		
	};
}
