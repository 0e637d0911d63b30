/*
 * Reads this app's versionCode from the package manager and returns it as text, falling back to
 * "0" when the lookup throws.
 */
package com.veldelin.utils;

import android.content.Context;

/**
 * 应用环境信息
 */
public class EnvirUtils {

	/**
	 * 本应用的 versionCode（文字形式，取不到时为 "0"）
	 */
	public static String getAppVersionCode(Context context) {
		try {
			return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
		} catch (Exception e) {
			e.printStackTrace();
			return "0";
		}
	}
}
