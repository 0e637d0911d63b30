/*
 * Linear search using equals, where a null element matches only a null value; a null array throws.
 */
package com.veldelin.utils;

/**
 * 数组工具
 */
public class ArrayUtils {

	public static boolean contains(Object[] array, Object value) {
		for (Object item : array) {
			if (item == null ? value == null : item.equals(value)) {
				return true;
			}
		}
		return false;
	}
}
