/*
 * Log wrappers that print only while the public static isDebug is true.
 */
package com.veldelin.utils;

import android.util.Log;

/**
 * 日志工具类
 */
public class AppLog {
	public static boolean isDebug = true;

	public static void d(String tag, String msg) {
		// String.valueOf turns a null msg into "null", because Log rejects a null message.
		if (isDebug)
			Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		if (isDebug)
			Log.i(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		if (isDebug)
			Log.e(tag, String.valueOf(msg));
	}
}
