/*
 * Shows a dialog-styled screen warning that unfinished downloads would use mobile data, and tells
 * DownloadService what to do through intent extras. "Continue" sends forcedDown; "Stop" and the
 * back key, for a logged-in user, update every download of the account through DownloadDao and
 * send allPause before closing. Touches outside the window never close it: setFinishOnTouchOutside
 * handles API 11 and later, onTouchEvent older ones. The screen is registered with ExitAppUtils
 * from onCreate until onDestroy.
 */
package com.veldelin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ScrollView;
import android.widget.TextView;

import com.veldelin.app.AppContext;
import com.veldelin.download.DownloadDao;
import com.veldelin.service.DownloadService;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.ExitAppUtils;

/**
 * 提示对话框Activity
 */
public class DialogActivity extends Activity {

	private AppContext appContext;
	private Context context;
	private DownloadDao dao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitAppUtils.getInstance().addActivity(this);
		context = this;
		dao = new DownloadDao(this);
		appContext = (AppContext) getApplicationContext();
		initDialog();
		if(Build.VERSION.SDK_INT >= 11) {
			setFinishOnTouchOutside(false);
		}
	}

	/**
	 * 初始化Dialog
	 */
	private void initDialog() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.custom_dialog, null);
		ScrollView scrollview = (ScrollView) v.findViewById(R.id.scrollview);
		scrollview.setVerticalScrollBarEnabled(false);
		TextView dialog_text = (TextView) v.findViewById(R.id.dialog_text);
		TextView dialog_cancel = (TextView) v.findViewById(R.id.dialog_left);
		TextView dialog_ok = (TextView) v.findViewById(R.id.dialog_right);
		setContentView(v);
		dialog_ok.setText("继续下载");
		dialog_cancel.setText("停止下载");

		// 设置对话框显示的内容
		dialog_text
				.setText("您有下载任务未完成，当前为2G/3G/4G网络，继续下载将消耗手机流量");

		// 停止下载
		dialog_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When nobody is logged in, stop only closes the screen and the downloads are left
				// as they are.
				if (appContext.isLogin()) {
					dao.updateAllStatus(appContext.userInfo.accountid + "");
					Intent intentDownload = new Intent(context, DownloadService.class);
					intentDownload.putExtra("allPause", true);
					context.startService(intentDownload);
				}
				finish();
			}
		});

		// 继续下载
		dialog_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sent whether or not a user is logged in.
				Intent intentDownload = new Intent(context, DownloadService.class);
				intentDownload.putExtra("forcedDown", true);
				context.startService(intentDownload);
				finish();
			}
		});
	}

	/**
	 * 返回键停止下载并关闭对话框
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same steps as the stop button; super.onKeyDown is still called afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (appContext.isLogin()) {
				dao.updateAllStatus(appContext.userInfo.accountid + "");
				Intent intentDownload = new Intent(context, DownloadService.class);
				intentDownload.putExtra("allPause", true);
				context.startService(intentDownload);
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Below API 11 a press outside the window is consumed here, so it does not reach the
		// default handling.
		if (Build.VERSION.SDK_INT < 11 && event.getAction() == MotionEvent.ACTION_DOWN && isOutOfBounds(this, event)) {
			return true;
		}
		return super.onTouchEvent(event);
	}

	private boolean isOutOfBounds(Activity context, MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
		final View decorView = context.getWindow().getDecorView();
		// Outside means beyond the decor view by more than the window touch slop; e.g. slop 8 and
		// width 600 put x = -9 or 609 outside, x = 605 inside.
		return (x < -slop) || (y < -slop) || (x > (decorView.getWidth()+slop))
				|| (y > (decorView.getHeight()+slop));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ExitAppUtils.getInstance().delActivity(this);
	}

}
