package com.veldelin.exercises;

import com.veldelin.swipebacklayout.SwipeBackActivity;

/**
 * 练习界面的基类：可滑动返回；返回键交给子类的 doAction1，doAction2 是带参数的第二个动作
 */
public abstract class ParentSwipeBackActivity extends SwipeBackActivity {

	protected abstract void doAction1();

	protected abstract void doAction2(String arg);

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so the activity stays open unless doAction1 finishes
		// it.
		doAction1();
	}
}
