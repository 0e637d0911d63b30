/*
 * Static string helpers: int parsing with a default, blank checks, trailing-zero removal for
 * doubles, a null-tolerant split, HTML entity unescaping, and joining search history with "-_-".
 */
package com.veldelin.utils;

import java.math.BigDecimal;

/**
 * 字符串工具类
 */
public class StringUtils {

	/**
	 * 转为整数，不是整数时返回 defValue
	 */
	public static int toInt(String str, int defValue) {
		try {
			// Null, blank, decimal or out-of-int-range text all fall into the catch and return
			// defValue.
			return Integer.parseInt(str);
		} catch (Exception e) {
			return defValue;
		}
	}

	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 去掉小数末尾的0，如 5.0 显示为 5，2.50 显示为 2.5
	 */
	public static String cleanDecimalZero(double value) {
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			return "0";
		}
		// valueOf starts from the double's shortest decimal string, so 2.50 becomes 2.5;
		// toPlainString avoids exponent form, e.g. 100.0 strips to 1E+2 but prints as 100.
		return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
	}

	/**
	 * 按分隔符拆分，null 返回空数组
	 */
	public static String[] convertStrToArray(String str, String separator, int limit) {
		if (str == null) {
			return new String[0];
		}
		return str.split(separator, limit);
	}

	/**
	 * 把 HTML 转义字符还原成原字符
	 */
	public static String escapeSpecialHTML(String str) {
		if (str == null) {
			return null;
		}
		// &amp; is replaced last, so "&amp;lt;" becomes "&lt;" and not "<".
		return str.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
				.replace("&#39;", "'").replace("&nbsp;", " ").replace("&amp;", "&");
	}

	/**
	 * 搜索历史用 "-_-" 连接
	 */
	public static String stringArrayToStringForSearchHistory(String[] array) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < array.length; i++) {
			if (i > 0) {
				builder.append("-_-");
			}
			builder.append(array[i]);
		}
		return builder.toString();
	}
}
