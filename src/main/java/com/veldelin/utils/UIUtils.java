/*
 * Groups static helpers for network state, hashing, time formatting, the soft keyboard, password
 * visibility, running process and service checks, and vendor status-bar tweaks. The no-argument
 * network methods use AppContext.application. The vendor checks read version strings either from a
 * hidden system-property class through reflection or from Build.DISPLAY. The status-bar setters
 * write vendor window flags through reflection; when those members are missing they log and do
 * nothing.
 */
package com.veldelin.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.veldelin.app.AppContext;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.List;
import java.util.Locale;

/**
 * 界面、网络、系统相关的工具方法
 */
public class UIUtils {
	/** 无网络 */
	public static final int NET_NONE = 0;
	/** 2G/3G/4G 移动网络 */
	public static final int NET_MOBILE = 1;
	/** wifi 或其它不计流量的网络 */
	public static final int NET_WIFI = 2;

	/**
	 * Returns null when the connectivity service or an active network is absent, and callers treat
	 * null as offline.
	 */
	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager == null ? null : manager.getActiveNetworkInfo();
	}

	public static boolean isNetworkAvailable() {
		return isNetworkAvailable(AppContext.application);
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}

	/**
	 * 当前网络：0 无网络，1 移动网络，2 wifi
	 */
	public static int getNetState() {
		NetworkInfo info = getActiveNetwork(AppContext.application);
		if (info == null || !info.isConnected()) {
			return NET_NONE;
		}
		// Any connected type other than TYPE_MOBILE, e.g. ethernet, is reported as NET_WIFI.
		return info.getType() == ConnectivityManager.TYPE_MOBILE ? NET_MOBILE : NET_WIFI;
	}

	public static String get32MD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder builder = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff turns the signed byte into 0–255 so negative bytes still print as two
				// hex digits, e.g. -1 gives ff; 16 bytes give 32 characters.
				builder.append(String.format(Locale.US, "%02x", b & 0xff));
			}
			return builder.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 秒数转为 时:分:秒
	 */
	public static String convertSecond(int second) {
		// e.g. 3725 gives 3725/3600 = 1 hour, 125/60 = 2 minutes and 5 seconds, so "01:02:05";
		// hours are not capped, so 360000 gives "100:00:00".
		return String.format(Locale.US, "%02d:%02d:%02d", second / 3600, second % 3600 / 60, second % 60);
	}

	public static int getStatusBarHeight(Context context) {
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// getIdentifier returns 0 when the resource is missing, and the height is then 0.
		return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
	}

	public static void showSoftInput(Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput hides the keyboard if it is already showing, so this call does not only
		// show it.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	public static void hideSoftInput(Context context, View view) {
		if (view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The window token comes from the view, so the view must be attached to a window for the
		// hide to work.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void hideInputMethod(View view, Context context) {
		hideSoftInput(context, view);
	}

	/**
	 * 显示或隐藏密码，图标用 selected 状态表示密码可见
	 */
	public static void showPasswordExpress(EditText password, ImageView showpwd) {
		// The icon's selected state decides the mode: unselected means the text is now shown, and
		// selected means it is masked again.
		boolean show = !showpwd.isSelected();
		showpwd.setSelected(show);
		password.setTransformationMethod(show ? HideReturnsTransformationMethod.getInstance()
				: PasswordTransformationMethod.getInstance());
		// Puts the cursor back at the end of the text after the switch.
		password.setSelection(password.getText().length());
	}

	public static boolean isProessRunning(Context context, String processName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// getRunningAppProcesses can return null, hence the check.
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				if (info.processName.equals(processName)) {
					return true;
				}
			}
		}
		return false;
	}

	public static boolean isServiceRunning(Context context, String className) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service the system will report.
		List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
		if (services != null) {
			for (ActivityManager.RunningServiceInfo info : services) {
				if (info.service.getClassName().equals(className)) {
					return true;
				}
			}
		}
		return false;
	}

	private static String getSystemProperty(String key) {
		try {
			// Reflection reaches the hidden platform properties class, and any failure returns an
			// empty string.
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class);
			return (String) get.invoke(null, key);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * MIUI V6 及以上
	 */
	public static boolean isOverMIUIV6() {
		String version = getSystemProperty("ro.miui.ui.version.name");
		try {
			// Expects a value such as "V10": it strips the leading V and parses the rest, so "V5"
			// gives false, and a non-numeric rest is caught and gives false.
			return version != null && version.startsWith("V") && Integer.parseInt(version.substring(1)) >= 6;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Flyme V5 及以上
	 */
	public static boolean isOverFlymeV5() {
		String display = Build.DISPLAY;
		if (display == null || !display.contains("Flyme")) {
			return false;
		}
		// Every character other than a digit or dot becomes a space, then the first number is
		// parsed; e.g. a display ending in " 6.1.0A" reduces to "6.1.0" and parses as 6.
		String digits = display.replaceAll("[^0-9.]", " ").trim();
		try {
			return digits.length() > 0 && Integer.parseInt(digits.split("[ .]")[0]) >= 5;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * MIUI 状态栏深色图标
	 */
	public static void MIUISetStatusBarLightMode(Window window, boolean dark) {
		try {
			Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
			int darkFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
			Method setExtraFlags = window.getClass().getMethod("setExtraFlags", int.class, int.class);
			setExtraFlags.invoke(window, dark ? darkFlag : 0, darkFlag);
		} catch (Exception e) {
			AppLog.d("UIUtils", "MIUISetStatusBarLightMode " + e);
		}
	}

	/**
	 * Flyme 状态栏深色图标
	 */
	public static void FlymeSetStatusBarLightMode(Window window, boolean dark) {
		try {
			WindowManager.LayoutParams lp = window.getAttributes();
			Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
			Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
			// Neither the field nor the constant is public, so both are made accessible before
			// they are read.
			darkFlag.setAccessible(true);
			meizuFlags.setAccessible(true);
			int bit = darkFlag.getInt(null);
			int value = meizuFlags.getInt(lp);
			// Sets or clears only that bit; e.g. value 0b0101 with bit 0b0010 gives 0b0111 when
			// dark and 0b0101 when not.
			meizuFlags.setInt(lp, dark ? value | bit : value & ~bit);
			// Editing lp alone does not reach the window; setAttributes applies the change.
			window.setAttributes(lp);
		} catch (Exception e) {
			AppLog.d("UIUtils", "FlymeSetStatusBarLightMode " + e);
		}
	}
}
