/*
 * On each connectivity-change broadcast, asks the application's judgeDownloadService to decide
 * about the download service; any other action is only logged.
 */
package com.veldelin.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.veldelin.app.AppContext;
import com.veldelin.utils.AppLog;

/** 监听网络状态 */
public class NetworkReceiver extends BroadcastReceiver {
	private AppContext appContext;
	private static final String TAG = "NetworkReceiver";
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		AppLog.d(TAG, "action = " + action);
		appContext = (AppContext) context.getApplicationContext();
		if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION)){
			appContext.judgeDownloadService(context);
		}
	}
}
