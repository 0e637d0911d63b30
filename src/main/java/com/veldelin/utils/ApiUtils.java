/*
 * Resolves a color resource through ContextCompat, which picks the theme-aware call on newer
 * systems.
 */
package com.veldelin.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;

/**
 * 兼容不同系统版本的接口
 */
public class ApiUtils {

	public static int getColor(Context context, int colorId) {
		return ContextCompat.getColor(context, colorId);
	}
}
