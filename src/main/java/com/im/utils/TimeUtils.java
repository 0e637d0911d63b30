package com.im.utils;

import java.util.Calendar;

/**
 * 判断一个时间是否在今天、昨天、本周、本年
 */
public class TimeUtils {

	public static boolean isToday(long time) {
		return same(time, 0, Calendar.DAY_OF_YEAR);
	}

	public static boolean isYesterday(long time) {
		return same(time, 1, Calendar.DAY_OF_YEAR);
	}

	public static boolean isWeek(long time) {
		return same(time, 0, Calendar.WEEK_OF_YEAR);
	}

	public static boolean isYear(long time) {
		return same(time, 0, Calendar.YEAR);
	}

	/** 与 daysAgo 天前同年且 field 相同 */
	private static boolean same(long time, int daysAgo, int field) {
		Calendar day = Calendar.getInstance();
		// add rolls across year boundaries, so on Jan 1 yesterday is Dec 31.
		day.add(Calendar.DAY_OF_YEAR, -daysAgo);
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		// The year is compared too, so a week number shared across New Year never matches.
		return c.get(Calendar.YEAR) == day.get(Calendar.YEAR) && c.get(field) == day.get(field);
	}
}
