/*
 * Tests AppContext under Robolectric. One test checks that startup makes it the static
 * application, hands it to the chat singleton with a native handle, and leaves nobody signed in.
 * The other stores one pending download for the user and calls judgeDownloadService under three
 * network states set on the shadow ConnectivityManager. It then checks statuFlag together with
 * whether a dialog or the download service was started.
 */
package com.veldelin.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.im.IM;
import com.veldelin.activity.DialogActivity;
import com.veldelin.download.DownloadDao;
import com.veldelin.entity.DownloadItem;
import com.veldelin.entity.UserInfo;
import com.veldelin.service.DownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AppContextTest {

	@Test
	public void startsAsTheApplicationAndSetsUpTheChat() {
		AppContext app = (AppContext) RuntimeEnvironment.getApplication();
		assertSame(app, AppContext.application);
		assertSame(app, IM.getInstance().getAppContext());
		assertNotNull(IM.getInstance().mChatJNI);
		assertFalse(app.isLogin());
		// statuFlag starts at -1 before any download decision.
		assertEquals(-1, app.statuFlag);
	}

	private static void network(AppContext app, int type, boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// connected sets both the detailed state and the isConnected flag, so the app sees one
		// consistent state.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected));
	}

	@Test
	public void pendingDownloadsAskOnMobileDataStartOnWifiAndWaitWithoutNetwork() {
		AppContext app = AppContext.application;
		app.userInfo = new UserInfo();
		app.userInfo.accountid = 9;
		// The item's account id 9 matches the signed-in user, so the app finds pending work for
		// this user.
		new DownloadDao(app).addCoursewareInfo(Collections.singletonList(
				new DownloadItem(9, 1001, 40021, "第一讲", 0, 0, 0, 3002, "/sdcard/v/40021", 1L, 3, 1, true, 0, 0)));

		network(app, ConnectivityManager.TYPE_MOBILE, true);
		app.judgeDownloadService(app);
		// On mobile data the flag becomes 6 and a dialog opens to ask, with no service started.
		assertEquals(6, app.statuFlag);
		assertEquals(DialogActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(app).getNextStartedService());

		network(app, ConnectivityManager.TYPE_WIFI, true);
		app.judgeDownloadService(app);
		// On Wi-Fi the flag returns to -1 and the download service starts.
		assertEquals(-1, app.statuFlag);
		assertEquals(DownloadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		network(app, ConnectivityManager.TYPE_WIFI, false);
		app.judgeDownloadService(app);
		// With no connection the flag is 6 again and no service is started.
		assertEquals(6, app.statuFlag);
		assertNull(shadowOf(app).getNextStartedService());
	}
}
