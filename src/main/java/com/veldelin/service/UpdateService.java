/*
 * Downloads an update package on a background thread into external storage and shows its progress
 * as a notification that is updated only when the whole percentage changes. On success the
 * notification is cleared and the system installer is opened for the file; on any failure the
 * partial file is deleted and the notification becomes a dismissible failure message. The service
 * stops itself once the download returns, either way.
 */
package com.veldelin.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.support.v7.app.NotificationCompat;

import com.veldelin.http.HttpHelper;
import com.veldelin.http.UrlHelper;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.AppLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包：更新 XML 所在目录下名为 apkName（extra）的文件，通知栏显示进度，下完后打开系统的安装界面
 */
public class UpdateService extends Service {
	private static final String TAG = "UpdateService";
	private static final int NOTIFICATION_ID = 2;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String apkName = intent.getStringExtra("apkName");
		// Replaces the last path segment of updateUrl with apkName, so ".../app/update.xml" with
		// "x.apk" becomes ".../app/x.apk". If updateUrl has no '/', the index is 0 and the URL is
		// apkName alone.
		final String url = UrlHelper.updateUrl.substring(0, UrlHelper.updateUrl.lastIndexOf('/') + 1) + apkName;
		final File apk = new File(Environment.getExternalStorageDirectory().getPath() + "/veldelin/update/" + apkName);
		// The network work runs on its own thread, since onStartCommand runs on the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				download(url, apk);
				// download catches its own exceptions, so stopSelf runs after success and failure
				// alike.
				stopSelf();
			}
		}).start();
		// START_NOT_STICKY means the service is not restarted if the system kills it mid-download.
		return START_NOT_STICKY;
	}

	private void download(String url, File apk) {
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		builder.setSmallIcon(R.drawable.notification_small_icon).setContentTitle("正在下载新版本").setOngoing(true);
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(HttpHelper.TIMEOUT);
			conn.setReadTimeout(HttpHelper.TIMEOUT);
			// This is -1 when the server sends no length, which later shows as an indeterminate
			// bar stuck at 0%.
			int total = conn.getContentLength();
			// For an HTTP error status getInputStream throws, so the error path below handles it.
			InputStream in = conn.getInputStream();
			// Creates the update directory if needed; an existing file of the same name is
			// overwritten.
			apk.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(apk);
			byte[] buffer = new byte[8192];
			int len, done = 0, shown = -1;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				done += len;
				// The multiply is done in long: for a 30,000,000-byte file, done * 100 reaches
				// 3,000,000,000, past the int limit.
				int percent = total > 0 ? (int) (done * 100L / total) : 0;
				// 每变化一个百分点才更新通知
				if (percent != shown) {
					shown = percent;
					manager.notify(NOTIFICATION_ID, builder.setProgress(100, percent, total <= 0).setContentText(percent + "%").build());
				}
			}
			out.close();
			in.close();
			manager.cancel(NOTIFICATION_ID);
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
			// NEW_TASK is required to start an activity from a Service context.
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(install);
		} catch (Exception e) {
			AppLog.e(TAG, e + " " + url);
			apk.delete();
			// The same notification ID replaces the progress notice; clearing ongoing lets the
			// user dismiss it.
			manager.notify(NOTIFICATION_ID, builder.setOngoing(false).setProgress(0, 0, false).setContentTitle("新版本下载失败").setContentText("").build());
		}
	}
}
