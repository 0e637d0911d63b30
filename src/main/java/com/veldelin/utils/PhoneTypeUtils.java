/*
 * getPhoneTypeKey returns true on every call.
 */
package com.veldelin.utils;

public class PhoneTypeUtils {

	public static boolean getPhoneTypeKey() {
		return true;
	}

}
