/*
 * Shows where a log file sits on external storage and lets the user mail it as an attachment, with
 * a line of device details as the message body. onCreate inflates the layout, pads it below the
 * status bar on API 19 and later, then init looks for the file, sets the path label and wires the
 * send and back buttons. The send handler builds an ACTION_SEND intent whose text comes from
 * getPhoneParameter, which reads the network state, model, OS release and storage sizes. onResume
 * and onPause report the screen to MobclickAgent.
 */
package com.veldelin.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.veldelin.utils.UIUtils;
import com.veldelin.swipebacklayout.PreferenceUtils;
import com.veldelin.swipebacklayout.SwipeBackActivity;

import java.io.File;

/**
 * 通过邮件发送日志
 *
 */

public class SendLogActivity extends SwipeBackActivity {

	private Button button;
	private TextView textView;
	/**
	 * Holds the log file itself, not a directory; it stays null when external storage is not
	 * mounted, because init only assigns it inside that check.
	 */
	private File cacheDir;
	 private TextView tv_title;
	private TelephonyManager tm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View contentView = getLayoutInflater().inflate(R.layout.sendlog_activity, null);
		if (Build.VERSION.SDK_INT >= 19) {//兼容4.4以上版本状态栏穿透后内容空间顶到状态栏
			contentView.findViewById(R.id.mainLayout).setPadding(0, UIUtils.getStatusBarHeight(this), 0, 0);
		}
		setContentView(contentView);
		init();
	}

	private void init() {
		// Turns on swipe-back edge tracking with mode 1 and stores the same mode under
		// key_tracking_mode.
		getSwipeBackLayout().setEdgeTrackingEnabled(1);
		PreferenceUtils.setPrefInt(getApplicationContext(), "key_tracking_mode", 1);

		button = (Button) this.findViewById(R.id.log_btn);
		textView = (TextView) this.findViewById(R.id.rizhilujin);
		 tv_title = (TextView) findViewById(R.id.tv_title);
		// When storage is not mounted, the label, button and title keep their layout defaults.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File sdacrd = Environment.getExternalStorageDirectory();
			cacheDir = new File(sdacrd.getAbsolutePath() + "/veldelin/info/" + "ASinfo" + ".txt");
			if (!cacheDir.exists()) {
				textView.setText("日志文件不存在");
				// 8 is View.GONE, so the send button also gives up its space.
				button.setVisibility(8);
				tv_title.setVisibility(View.INVISIBLE);
			} else {
				textView.setText(cacheDir.getAbsolutePath());
			}
		}

		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent(Intent.ACTION_SEND);

					String subject = "feedback@mail.example";
					String parameter = getPhoneParameter();
					String[] tos = { subject };

					intent.putExtra(Intent.EXTRA_EMAIL, tos);
					intent.putExtra(Intent.EXTRA_TEXT, parameter);
					intent.putExtra(Intent.EXTRA_SUBJECT, "Android日志");
					// The log file is attached through a file URI built from cacheDir.
					intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(cacheDir));
					// 请注意此type字段设定一定要与系统能识别的一致，否则就会找不到支持处理这个文件的程序。
					intent.setType("message/rfc882");
					intent.setType("plain/text");
					Intent.createChooser(intent, "请选择邮件发送软件");
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		LinearLayout allreturn=(LinearLayout) this.findViewById(R.id.all_return);
		allreturn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 获得手机信息
	 */
	private String getPhoneParameter() {
		// 获取电话信息
		tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// The raw TelephonyManager network-type constant, which goes into the text as a number.
		int type = tm.getNetworkType();

		// 网络状态
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// Stays null when neither network is connected, so the text then reads "null"; when both
		// are connected, wifi wins because it is checked second.
		String netstate = null;
		// Types 0 and 1 are ConnectivityManager.TYPE_MOBILE and TYPE_WIFI.
		NetworkInfo mobileInfo = cm.getNetworkInfo(0);
		if (mobileInfo != null && NetworkInfo.State.CONNECTED == mobileInfo.getState()) {
			netstate = "gprs";
		}
		NetworkInfo wifiInfo = cm.getNetworkInfo(1);
		if (wifiInfo != null && NetworkInfo.State.CONNECTED == wifiInfo.getState()) {
			netstate = "wifi";
		}

		long sdavaiable = 0;
		long sdtotal = 0;

		try {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			long Blocks = stat.getBlockCount();
			// Bytes become whole gigabytes through three integer divisions by 1024, each of which
			// truncates. For example, 3,000,000 blocks of 4096 bytes give 12,288,000,000 bytes,
			// then 12,000,000 KB, then 11,718 MB, and finally 11 G.
			sdavaiable = (availableBlocks * blockSize / 1024) / 1024 / 1024;
			sdtotal = (Blocks * blockSize / 1024) / 1024 / 1024;
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The result is a single semicolon-separated string of label:value pairs.
		String parameter = "使用网络:" + netstate + ";" + "网络类型:" + type + ";" + "手机型号:" + Build.MODEL + ";" + "系统版本:" + Build.VERSION.RELEASE + ";" + "SD卡总容量=" + sdtotal + "G" + ";" + "SD卡可用容量=" + sdavaiable + "G";

		return parameter;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
