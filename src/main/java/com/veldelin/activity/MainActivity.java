/*
 * Hosts four tab pages in R.id.main_content, switched by the main_tabs RadioGroup. The download
 * entry opens DownloadActivity instead of a page. Pages are created on first selection and kept in
 * fragments. They are toggled with hide and show so each keeps its state, and currentFragment
 * tracks the one on screen. Key events go first to a visible WebFragment, and a granted camera
 * permission opens CaptureActivity.
 */
package com.veldelin.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;

import com.veldelin.fragment.SubjectFragment;
import com.veldelin.fragment.WebFragment;
import com.veldelin.http.UrlHelper;
import com.veldelin.service.DownloadIcoService;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.ToastUtils;
import com.veldelin.utils.UpdateSoftUtils;
import com.veldelin.utils.WebFragmentUtils;
import com.im.fragment.GroupFragment;

/**
 * 主界面：首页、精选、学习群、我的四个页面，下载打开下载管理
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	/** 当前页面的序号（旧版界面读取） */
	public static int currentPageIndex;
	private RadioGroup tabs;
	private Fragment[] fragments = new Fragment[4];
	private Fragment currentFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_main, false);
		tabs = (RadioGroup) findViewById(R.id.main_tabs);
		tabs.setOnCheckedChangeListener(this);
		// The listener is already set, so this check runs onCheckedChanged and shows the home page
		// at start.
		tabs.check(R.id.tab_home);
		findViewById(R.id.tab_download).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, DownloadActivity.class));
			}
		});
		startService(new Intent(this, DownloadIcoService.class));
		new UpdateSoftUtils(this, false, true).checkUpdate(UrlHelper.updateUrl);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Child indexes above 2 shift down by one, so the pages stay 0 to 3. For example, a
		// checked child at index 3 opens page 2 and index 4 opens page 3.
		int index = group.indexOfChild(group.findViewById(checkedId));
		if (index > 2) {
			index--;
		}
		currentPageIndex = index;
		// Reselecting the page already shown does nothing.
		if (fragments[index] != null && fragments[index] == currentFragment) {
			return;
		}
		if (fragments[index] == null) {
			// Each page is built only the first time its tab is chosen. Index 3 falls to the
			// default branch.
			switch (index) {
			case 0:
				fragments[0] = WebFragmentUtils.getWebFragment(WebFragmentUtils.HOME, UrlHelper.getHomeWAPUrl());
				break;
			case 1:
				fragments[1] = new SubjectFragment();
				break;
			case 2:
				fragments[2] = new GroupFragment();
				break;
			default:
				fragments[3] = WebFragmentUtils.getWebFragment(WebFragmentUtils.OTHER, UrlHelper.getPersonalListWAPUrl());
				break;
			}
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (currentFragment != null) {
			transaction.hide(currentFragment);
		}
		// A page added earlier is only shown again. A new one is added to the container once.
		if (fragments[index].isAdded()) {
			transaction.show(fragments[index]);
		} else {
			transaction.add(R.id.main_content, fragments[index]);
		}
		transaction.commit();
		currentFragment = fragments[index];
	}

	/**
	 * Checking the tab goes through onCheckedChanged, so other screens can switch to page 3 this
	 * way.
	 */
	public void clickMyselfTab() {
		tabs.check(R.id.tab_myself);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// A visible WebFragment gets key events first, and consumed ones stop here.
		if (currentFragment instanceof WebFragment && ((WebFragment) currentFragment).dispatchKeyEvent(event)) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == WebFragment.REQUEST_PERMISSION_CAMERA_CODE) {
			// An interrupted permission request gives an empty grantResults, which counts as a
			// refusal.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				startActivity(new Intent(this, CaptureActivity.class));
			} else {
				ToastUtils.makeTip(this, "请打开相机权限", 1);
			}
		}
	}
}
