package com.umeng;

import android.content.Context;
import android.content.pm.PackageManager;

import com.umeng.socialize.UMShareAPI;

/**
 * 友盟分享的初始化和第三方登录客户端的检查
 */
public class ThirdPartyUtil {

	public static void initUmeng(Context context) {
		UMShareAPI.get(context);
	}

	public static boolean isQQClientAvailable(Context context) {
		return isInstalled(context, "com.tencent.mobileqq");
	}

	public static boolean isWeixinAvilible(Context context) {
		return isInstalled(context, "com.tencent.mm");
	}

	public static boolean isWeiboClientAvailable(Context context) {
		return isInstalled(context, "com.sina.weibo");
	}

	private static boolean isInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
