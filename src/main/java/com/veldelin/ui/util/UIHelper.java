package com.veldelin.ui.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 旧版界面的提示
 */
public class UIHelper {

	public static void ToastMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void ToastMessage(Context context, int message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
