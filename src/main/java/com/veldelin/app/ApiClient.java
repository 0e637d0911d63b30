/*
 * Static helpers. http_get turns a null response from HttpHelper.doCookieGet into an AppException
 * that names the URL. checkNet delegates to UIUtils. copyAlipayAPKToSDAndInstall copies a bundled
 * APK from assets into the external cache folder and opens the package installer on it.
 */
package com.veldelin.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.veldelin.http.HttpHelper;
import com.veldelin.utils.UIUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 带会话 cookie 的 GET 请求（经 HttpHelper）与网络检查
 */
public class ApiClient {
	/** 随应用打包的支付宝快捷支付安装包 */
	private static final String ALIPAY_APK = "alipay_plugin.apk";

	/**
	 * 返回服务器的应答，请求失败时抛出 AppException
	 */
	public static String http_get(AppContext appContext, String url) throws AppException {
		String result = HttpHelper.doCookieGet(appContext, url);
		// Only null counts as failure, so an empty response is returned as a result.
		if (result == null) {
			throw new AppException("request failed: " + url);
		}
		return result;
	}

	public static boolean checkNet(Context context) {
		return UIUtils.isNetworkAvailable(context);
	}

	/**
	 * 把 assets 中的支付宝快捷支付安装包复制到外部缓存目录并打开安装界面
	 */
	public static void copyAlipayAPKToSDAndInstall(Context context) throws Exception {
		File apk = new File(context.getExternalCacheDir(), ALIPAY_APK);
		InputStream in = context.getAssets().open(ALIPAY_APK);
		FileOutputStream out = new FileOutputStream(apk);
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		// The output stream is closed before the installer starts, so the copied file is complete
		// when it is read.
		out.close();
		in.close();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// FLAG_ACTIVITY_NEW_TASK is required when the Context passed in is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
