/*
 * Tests the settings screen against a StubServer. openSettings reaches MySetActivitty through
 * WebFragmentUtils.fragmentJump with a router link, and LoginActivityTest reuses it. network
 * installs a connected active network of the given type, which decides whether turning mobile
 * downloads off pauses anything. The second test registers two storage volumes with sizes and
 * checks that the download folder chosen in the dialog is stored and still marked when the dialog
 * opens again.
 */
package com.veldelin.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.View;
import android.widget.CheckBox;

import com.im.utils.SpUtils;
import com.veldelin.app.AppContext;
import com.veldelin.download.DownloadDao;
import com.veldelin.entity.DownloadItem;
import com.veldelin.service.DownloadService;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.LoginUtils;
import com.veldelin.utils.UIUtils;
import com.veldelin.utils.WebFragmentUtils;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MySetActivittyTest {
	private StubServer server;
	private AppContext app;

	@Before
	public void startServer() throws Exception {
		server = StubServer.startAsProxy();
		app = AppContext.application;
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** The settings screen as the router's link 207 opens it. */
	static MySetActivitty openSettings() {
		Activity page = Robolectric.buildActivity(Activity.class).setup().get();
		WebFragmentUtils.fragmentJump(WebFragmentUtils.OTHER, page, "http://ablejump/?{\"pageIndex\":207}");
		return Robolectric.buildActivity(MySetActivitty.class, shadowOf(page).getNextStartedActivity()).setup().get();
	}

	private void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The arguments are the state, the network type, subtype 0, and available and connected
		// both true.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, true));
	}

	@Test
	public void turningMobileDownloadsOffOnMobileDataPausesTheRunningDownloads() throws Exception {
		assertTrue(LoginUtils.toLogin(app, "student2", UIUtils.get32MD5("student456")).success);
		DownloadDao dao = new DownloadDao(app);
		dao.addCoursewareInfo(Arrays.asList(
				new DownloadItem(4, 1001, 40201, "第一讲", 0, 0, 0, 3001, "/sdcard/v/40201", 1L, 3, 1, true, 0, 0),
				new DownloadItem(4, 1001, 40202, "第二讲", 0, 0, 1, 3001, "/sdcard/v/40202", 1L, 3, 1, true, 0, 0)));
		// Drains the services the sign-in started, so the later null check sees only what the
		// settings screen starts.
		while (shadowOf(app).getNextStartedService() != null) {
		}
		// Storing true makes the checkbox start checked.
		SpUtils.getInstance(app).put("netStatus", true);
		// On Wi-Fi, unchecking only stores false: the first row keeps the state queried with "0"
		// and no service starts.
		network(ConnectivityManager.TYPE_WIFI);
		CheckBox allowMobile = (CheckBox) openSettings().findViewById(R.id.check_net);
		assertTrue(allowMobile.isChecked());
		allowMobile.performClick();
		assertFalse(SpUtils.getInstance(app).get("netStatus", true));
		assertNotNull(dao.getDownLoadItem("4", "40201", "0"));
		assertNull(shadowOf(app).getNextStartedService());

		// Checked again, then on mobile data, unchecking queries both rows with "2", shows the
		// pause toast and starts DownloadService with allPause set.
		allowMobile.performClick();
		network(ConnectivityManager.TYPE_MOBILE);
		allowMobile.performClick();
		assertNotNull(dao.getDownLoadItem("4", "40201", "2"));
		assertNotNull(dao.getDownLoadItem("4", "40202", "2"));
		assertEquals(6, app.statuFlag);
		assertEquals("已为您暂停所有下载的课件", ShadowToast.getTextOfLatestToast());
		Intent pause = shadowOf(app).getNextStartedService();
		assertEquals(DownloadService.class.getName(), pause.getComponent().getClassName());
		assertTrue(pause.getBooleanExtra("allPause", false));
	}

	@Test
	public void theChosenDownloadFolderStaysChosenWhenTheDialogOpensAgain() {
		// Two folders under the cache dir stand for the phone and the removable card, registered
		// as the primary and removable volumes.
		File phone = new File(app.getCacheDir(), "storage/emulated/0"), card = new File(app.getCacheDir(), "storage/sdcard1");
		phone.mkdirs();
		card.mkdirs();
		StorageManager storage = (StorageManager) app.getSystemService(Context.STORAGE_SERVICE);
		shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("0", phone, "手机", Process.myUserHandle(), "mounted").setIsPrimary(true).build());
		shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("1", card, "SD", Process.myUserHandle(), "mounted").setIsRemovable(true).build());
		// registerStats takes the block count, free blocks and available blocks for each path.
		ShadowStatFs.registerStats(phone, 1000, 400, 300);
		ShadowStatFs.registerStats(card, 2000, 1000, 900);

		MySetActivitty settings = openSettings();
		settings.findViewById(R.id.rl_setting_sd).performClick();
		// Choosing the card stores a path under the card's Android/data folder.
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_sd).performClick();
		String chosen = SpUtils.getInstance(app).get("downloadPath", "");
		assertTrue(chosen, chosen.startsWith(card.getPath() + "/Android/data/"));

		settings.findViewById(R.id.rl_setting_sd).performClick();
		Dialog again = ShadowDialog.getLatestDialog();
		// Reopening marks the card as chosen and leaves the path unchanged; choosing the phone
		// then stores its display name.
		assertEquals(View.VISIBLE, again.findViewById(R.id.iv_sd).getVisibility());
		assertEquals(chosen, SpUtils.getInstance(app).get("downloadPath", ""));
		again.findViewById(R.id.ll_phone).performClick();
		assertEquals("手机存储", SpUtils.getInstance(app).get("downloadPathName", ""));
	}
}
