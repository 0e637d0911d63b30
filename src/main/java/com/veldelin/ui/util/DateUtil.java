/*
 * Formats a date with a fresh SimpleDateFormat on each call, so no formatter state is shared
 * between threads.
 */
package com.veldelin.ui.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	/**
	 * 按给定格式输出日期
	 */
	public static String do4Format(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}
}
