/*
 * Routes create-class and join-class result broadcasts to one callback slot each.
 * "_eType_CreateClass" reads classId (default 0) and success (default false), and
 * "_eType_JoinClass" reads className and success. Each setter replaces the previous listener, so
 * only the latest request is answered. A listener must be set before its action arrives.
 */
package com.veldelin.ui.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MyBroadcastReceiver extends BroadcastReceiver {
	interface ICreateClass{
		void onCreateClass(boolean success, int classId);
	}
	interface IJoinClass{
		void onJoinClass(boolean success, String className);
	}

	ICreateClass createClassListener;
	IJoinClass joinClassListener;
	@Override
	public void onReceive(Context context, Intent intent) {
		handleReceive(intent);
	}

	private void handleReceive(Intent intent) {
		
		String action = intent.getAction();
		if ("_eType_CreateClass".equals(action)) {
			int classId = intent.getIntExtra("classId", 0);
			boolean success = intent.getBooleanExtra("success", false);
			createClassListener.onCreateClass(success,classId);
		}else if("_eType_JoinClass".equals(action)){

			String className = intent.getStringExtra("className");
			boolean success = intent.getBooleanExtra("success", false);
			joinClassListener.onJoinClass(success, className);
		}
		
	}
	public void setCreateClassListener(ICreateClass ls){
		createClassListener = ls;
	}
	public void setJoinClassListener(IJoinClass ls){
		joinClassListener = ls;
	}

}
