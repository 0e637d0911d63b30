/*
 * Opens the market details page for a package name with an ACTION_VIEW intent, and shows a toast
 * instead when no installed activity resolves it.
 */
package com.veldelin.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * 去应用市场给应用评分
 */
public class MarketRatingUtils {

	/**
	 * 打开应用市场里该包名的详情页；没有应用市场时提示
	 */
	public static void goToMarket(Context context, String packageName) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
		// Required because the context passed in may not be an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (intent.resolveActivity(context.getPackageManager()) != null) {
			context.startActivity(intent);
		} else {
			ToastUtils.makeText(context, "没有找到应用市场", Toast.LENGTH_SHORT);
		}
	}
}
