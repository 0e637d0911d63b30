/*
 * Robolectric tests of BaseActivity's shared behaviour. One test inflates a layout through
 * setBaseContentView and checks where it lands and how it is padded, then checks that a loading
 * dialog opened on the screen is dismissed once the screen is destroyed. The other builds two
 * instances of the same screen and checks how ExitAppUtils finishes the repeated one and then all
 * of them.
 */
package com.veldelin.activity;

import static org.junit.Assert.*;


import com.veldelin.ui.activity.R;
import com.veldelin.utils.DialogUtils;
import com.veldelin.utils.ExitAppUtils;
import com.veldelin.utils.UIUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

	@Test
	public void wrapsTheScreenBelowTheStatusBarAndClosesItsLoadingWithIt() {
		ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class).setup();
		BaseActivity activity = controller.get();
		activity.setBaseContentView(R.layout.public_in_toast);
		assertNotNull(activity.findViewById(R.id.tip_msg));
		// The tip view's grandparent must be baseContentView, so the inflated layout sits inside
		// one container below that view.
		assertSame(activity.baseContentView, activity.findViewById(R.id.tip_msg).getParent().getParent());
		// The top padding equals the status bar height, which keeps the content from drawing under
		// the status bar.
		assertEquals(UIUtils.getStatusBarHeight(activity), activity.baseContentView.getPaddingTop());

		DialogUtils.loading(activity, "正在提交中");
		// isDissMissLoading reports false while the dialog opened just above is still showing.
		assertFalse(DialogUtils.isDissMissLoading());
		controller.pause();
		assertTrue(activity.isActivityPaused);
		// The dialog is only checked after stop and destroy, so this asserts that teardown of the
		// screen closes the loading dialog it opened.
		controller.stop().destroy();
		assertTrue(DialogUtils.isDissMissLoading());
	}

	@Test
	public void exitClosesEveryOpenScreen() {
		BaseActivity first = Robolectric.buildActivity(BaseActivity.class).setup().get();
		BaseActivity second = Robolectric.buildActivity(BaseActivity.class).setup().get();
		assertTrue(ExitAppUtils.getInstance().isExitActivity(BaseActivity.class));
		// With two instances registered, clearing repeated ones finishes the older instance and
		// leaves the newer one running.
		ExitAppUtils.getInstance().clearRepeatedActivity(BaseActivity.class);
		assertTrue(first.isFinishing());
		assertFalse(second.isFinishing());
		ExitAppUtils.getInstance().clearAllActivity();
		assertTrue(second.isFinishing());
		// After clearAllActivity the registry holds no instance of the class.
		assertFalse(ExitAppUtils.getInstance().isExitActivity(BaseActivity.class));
	}
}
