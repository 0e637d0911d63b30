/*
 * Wraps the activity's window content in a SwipeBackLayout so a swipe from the left edge closes
 * it. The layout is created in onCreate and attached in onPostCreate, and the public methods
 * forward to it.
 */
package com.veldelin.swipebacklayout;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 可从左边缘滑动返回的 Activity
 */
public class SwipeBackActivity extends FragmentActivity implements SwipeBackActivityBase {
	private SwipeBackLayout mSwipeBackLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only created here, not attached: the content view does not exist until the subclass's
		// onCreate sets it.
		mSwipeBackLayout = new SwipeBackLayout(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// onPostCreate runs after the subclass's onCreate, so the decor's child moved into the
		// layout already holds the content.
		mSwipeBackLayout.attachToActivity(this);
	}

	@Override
	public SwipeBackLayout getSwipeBackLayout() {
		return mSwipeBackLayout;
	}

	@Override
	public void setSwipeBackEnable(boolean enable) {
		// Callable only after onCreate, since the layout field is null before it.
		mSwipeBackLayout.setEnableGesture(enable);
	}

	@Override
	public void scrollToFinishActivity() {
		mSwipeBackLayout.scrollToFinishActivity();
	}

	/**
	 * 滑动返回关闭本页之前调用
	 */
	public void onSwipeFinish() {
	}
}
