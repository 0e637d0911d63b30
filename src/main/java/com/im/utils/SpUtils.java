package com.im.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取工具：按默认值的类型读取，按值的类型保存
 */
public class SpUtils {
	private static final String SP_NAME = "config";
	private static SpUtils instance;
	private Context appContext;
	private SharedPreferences sp;

	private SpUtils(Context appContext) {
		this.appContext = appContext;
		sp = appContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized SpUtils getInstance(Context context) {
		// The instance is rebuilt when called with a different application context.
		if (instance == null || instance.appContext != context.getApplicationContext()) {
			instance = new SpUtils(context.getApplicationContext());
		}
		return instance;
	}

	public void put(String key, Object value) {
		SharedPreferences.Editor editor = sp.edit();
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else if (value == null) {
			editor.remove(key);
		} else {
			editor.putString(key, value.toString());
		}
		// commit writes synchronously on the calling thread.
		editor.commit();
	}

	/**
	 * 没有该键或类型不符时返回默认值
	 */
	@SuppressWarnings("unchecked")
	public <T> T get(String key, T defValue) {
		Object value = sp.getAll().get(key);
		// The type must match exactly: after put("n", 5L), get("n", 0) returns 0. A null default
		// skips the check.
		if (value == null || (defValue != null && !defValue.getClass().isInstance(value))) {
			return defValue;
		}
		return (T) value;
	}

	public boolean isContainsKey(String key) {
		return sp.contains(key);
	}

	public void remove(String key) {
		sp.edit().remove(key).commit();
	}
}
