/*
 * Passes the back key to the parent activity when embedded, otherwise handles it normally.
 */
package com.veldelin.ui.activity;

import android.app.Activity;

/**
 * 首页标签页中的子界面：返回键交给所在的标签页
 */
public class AbsSubActivity extends Activity {

	@Override
	public void onBackPressed() {
		if (getParent() != null) {
			getParent().onBackPressed();
		} else {
			super.onBackPressed();
		}
	}
}
