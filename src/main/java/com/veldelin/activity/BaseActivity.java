/*
 * Base screen for the app's activities: it registers each instance with ExitAppUtils for its
 * lifetime, reports resume and pause to the analytics agent, and builds the content view inside a
 * shared RelativeLayout wrapper. Subclasses call a setBaseContentView overload after
 * super.onCreate. That call sets swipe-back and, on API 21 and above, makes the window draw under
 * a transparent status bar whose strip is colored by the wrapper's background. The overloads
 * default to swipe-back on, status-bar padding on and color 0, which picks the default background.
 */
package com.veldelin.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.veldelin.app.AppContext;
import com.veldelin.swipebacklayout.SwipeBackActivity;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.ApiUtils;
import com.veldelin.utils.DialogUtils;
import com.veldelin.utils.ExitAppUtils;
import com.veldelin.utils.UIUtils;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends SwipeBackActivity {
	/**
	 * Set false in onResume and true in onPause, so subclasses can tell whether the screen is
	 * currently paused.
	 */
	public boolean isActivityPaused;
	public AppContext appContext;
	public RelativeLayout baseContentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Throws ClassCastException unless the application class is AppContext or a subclass of
		// it.
		appContext = (AppContext) getApplication();
		ExitAppUtils.getInstance().addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		isActivityPaused = false;
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		isActivityPaused = true;
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the loading dialog opened through DialogUtils.loading in case the screen goes
		// away mid-request.
		DialogUtils.dismissLoading();
		ExitAppUtils.getInstance().delActivity(this);
	}

	@Override
	public void onSwipeFinish() {

	}

	public void setBaseContentView(int resId) {
		setBaseContentView(resId, true);
	}

	public void setBaseContentView(int resId, boolean canSwipeBack) {
		setBaseContentView(resId, canSwipeBack, true);
	}

	public void setBaseContentView(int resId, boolean canSwipeBack, boolean needFillView) {
		setBaseContentView(resId, canSwipeBack, needFillView, 0);
	}
	
	public void setBaseContentView(int resId, boolean canSwipeBack, int color) {
		setBaseContentView(resId, canSwipeBack, true, color);
	}
		

	/**
	 * color is a color resource id passed to setBackgroundResource, not an ARGB value, and 0
	 * selects the default. resId is inflated with baseContentView as parent but not attached, so
	 * it gets RelativeLayout params and is added only after the window flags are set.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public void setBaseContentView(int resId, boolean canSwipeBack, boolean needFillView, int color) {
		getSwipeBackLayout().setEnableGesture(canSwipeBack);
		baseContentView = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.activity_base, null);
		View contentView = LayoutInflater.from(this).inflate(resId,
				baseContentView, false);

		// 去掉半透明状态栏
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

		// From API 21 the layout-fullscreen flags let content draw under the status bar; each
		// branch sets them and the wrapper background, differing only in default color and
		// light-icon handling.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

			if (UIUtils.isOverMIUIV6()) {
				// MIUI V6+ 修改状态栏
				if (needFillView && color==0) {
					// Dark status-bar icons are requested only when the default background is kept
					// and content is padded below the bar.
					UIUtils.MIUISetStatusBarLightMode(getWindow(), true);
				}

				getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			
				getWindow().getDecorView()
						.setSystemUiVisibility(
								View.SYSTEM_UI_FLAG_LAYOUT_STABLE
										| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

				// 设置状态栏颜色
				if(color!=0){
					baseContentView.setBackgroundResource(color);
				}else{
					baseContentView.setBackgroundResource(R.color.white_color);	
				}
			} else if (UIUtils.isOverFlymeV5()) {
				getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				getWindow().getDecorView()
						.setSystemUiVisibility(
								View.SYSTEM_UI_FLAG_LAYOUT_STABLE
										| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

				if(color!=0){
					baseContentView.setBackgroundResource(color);
				}else{
					baseContentView.setBackgroundResource(R.color.android_l_status_bac);
				}				
			} else if (Build.VERSION.SDK_INT >= 23) {
				// 6.0+ 系统
				getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				// Mark this activity that its window has a light status bar.
				// This is relevant only when the status bar is drawn by the
				// system.
				if (needFillView && color==0) {
					getWindow().getDecorView().setSystemUiVisibility(
							View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
				} else {
					getWindow()
							.getDecorView()
							.setSystemUiVisibility(
									View.SYSTEM_UI_FLAG_LAYOUT_STABLE
											| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
				}

				if(color!=0){
					baseContentView.setBackgroundResource(color);
				}else{
					baseContentView.setBackgroundResource(R.color.white_color);
				}
			} else {
				// 5.0 统一修改
				getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				getWindow().getDecorView()
						.setSystemUiVisibility(
								View.SYSTEM_UI_FLAG_LAYOUT_STABLE
										| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

				// 设置状态栏颜色
				if(color!=0){
					baseContentView.setBackgroundResource(color);
				}else{
					baseContentView.setBackgroundResource(R.color.android_l_status_bac);
				}
			}

			addAndSetContentView(contentView, needFillView);
		} else {
			// 5.0 以下统一处理
			baseContentView.addView(contentView);
			setContentView(baseContentView);
		}
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void addAndSetContentView(View contentView, boolean needFillView) {
		getWindow().setStatusBarColor(
				ApiUtils.getColor(BaseActivity.this, R.color.transparent));

		if (needFillView) {
			// Padding by the status-bar height keeps content below the bar while the background
			// fills the strip; without it content starts at the top of the screen.
			int statusBarHeight = UIUtils.getStatusBarHeight(this);
			baseContentView.setPadding(0, statusBarHeight, 0, 0);
			baseContentView.addView(contentView);
		} else {
			baseContentView.addView(contentView);
		}

		setContentView(baseContentView);
	}
}
