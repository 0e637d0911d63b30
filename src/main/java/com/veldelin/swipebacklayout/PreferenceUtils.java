/*
 * Writes one int setting to the app's default SharedPreferences.
 */
package com.veldelin.swipebacklayout;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * 滑动返回的设置，保存在默认的 SharedPreferences 中
 */
public class PreferenceUtils {

	public static void setPrefInt(Context context, String key, int value) {
		// commit writes synchronously on the calling thread; its success result is ignored.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).commit();
	}
}
