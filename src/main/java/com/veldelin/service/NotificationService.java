/*
 * Watchdog service: 1 second after creation and then every 3 seconds, it checks whether the
 * process named by Process_Name is running. If it is not, it stops CheckOnlineService,
 * UpdateService and DownloadService and kills its own process. Bound clients get the same
 * INotificationService calls: start() opens the launch activity of that package, and stop() runs
 * the shutdown.
 */
package com.veldelin.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.veldelin.simpleness.activity.INotificationService;
import com.veldelin.utils.AppLog;
import com.veldelin.utils.UIUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * APP后台服务程序
 * 
 */
public class NotificationService extends Service {

	public static final String TAG = "NotificationService";
	private Context mContext;
	
	private String Process_Name = "com.veldelin.ui.activity";
	
	Timer timer = new Timer();
	
	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this;
		// task is a field set at construction, before onCreate runs, so it is non-null here.
		timer.schedule(task,1000,3000);
	}


	@Override
	public IBinder onBind(Intent intent) {
		return (IBinder) notificationService;
	}
	
	
	TimerTask task = new TimerTask() {  
 
        @Override  
        public void run() {  
        	
        	/** 判断本地服务是否正在运行*/  
    		boolean runMyService = UIUtils.isProessRunning(mContext, Process_Name);
    		/** 当本地服务的进程不存在时，停止Notification服务*/
    		if(!runMyService){
    			try {
					notificationService.stop();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
    		}
        }  
    }; 
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return Service.START_STICKY;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
    	if( timer != null){
    		timer.cancel();  // 取消计时器
    		timer = null;    // 置空timer
    	}
	}
	
	/** 这里将aidl的方法公开给其他客户端 **/  
	private INotificationService notificationService = new INotificationService.Stub() {
		@Override
		public void stop() throws RemoteException {
			AppLog.d(TAG, "kill ..........");
			Intent checkIntent = new Intent(getBaseContext(), CheckOnlineService.class);
			stopService(checkIntent);
			Intent updateIntent = new Intent(getBaseContext(), UpdateService.class);
			stopService(updateIntent);
			Intent downloadIntent = new Intent(getBaseContext(), DownloadService.class);
			stopService(downloadIntent);

			NotificationService.this.stopSelf();
			// stopSelf alone would leave the process alive; killProcess ends it, and System.exit
			// is reached only if killProcess returns.
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}
		
		@Override
		public void start() throws RemoteException {
			// Process_Name is used as a package name to get its launch intent; CLEAR_TOP reuses an
			// existing instance of that activity and clears the activities above it.
			Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(Process_Name);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
		}
		
	};
	
}
