/*
 * Short toasts, plus the ACTION_UPDATE broadcast that tells listening screens to refresh.
 */
package com.veldelin.ui.util;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * 旧版界面的提示
 */
public class UIHelper {

	public static void ToastMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Here the int is a string resource id, which Toast resolves.
	 */
	public static void ToastMessage(Context context, int message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/** 会话有变化时，通知界面刷新 */
	public static final String ACTION_UPDATE = "ACTION_UPDATE";

	public static void sendBroadcastUpdate(Context context) {
		// The Intent carries only the action, so receivers must register a filter for
		// ACTION_UPDATE and reload their own data.
		context.sendBroadcast(new Intent(ACTION_UPDATE));
	}
}
