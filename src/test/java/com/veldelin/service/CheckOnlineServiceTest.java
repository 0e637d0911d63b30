/*
 * Tests the CheckOnlineService watchdog against the stub server after a real sign-in through
 * LoginUtils. Server flags set by setLoginState drive two outcomes. When the session lapses, the
 * watchdog signs in again silently with the stored credentials. When the account is used
 * elsewhere, the watchdog clears the session, broadcasts the exit and opens LoginActivity with
 * isOut. A refused silent sign-in ends the session with a toast instead. Results come back through
 * the main looper, so the tests wait with await, which idles it.
 */
package com.veldelin.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.im.utils.SpUtils;
import com.veldelin.activity.LoginActivity;
import com.veldelin.activity.MainActivity;
import com.veldelin.app.AppContext;
import com.veldelin.http.HttpHelper;
import com.veldelin.http.UrlHelper;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.LoginUtils;
import com.veldelin.utils.UIUtils;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The session watchdog: its timer polls the login check of the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CheckOnlineServiceTest {
	private StubServer server;
	private AppContext app;
	private ServiceController<CheckOnlineService> watchdog;

	@Before
	public void signIn() throws Exception {
		server = StubServer.startAsProxy();
		app = AppContext.application;
		// Leaves a cookie, userInfo and stored credentials that the watchdog can reuse.
		assertTrue(LoginUtils.toLogin(app, "student2", UIUtils.get32MD5("student456")).success);
	}

	@After
	public void stop() {
		if (watchdog != null) {
			// Runs the service's onDestroy; skipped when a test failed before creating the
			// service.
			watchdog.destroy();
		}
		server.stop();
	}

	/** Waits (up to 20 s: the first check runs 5 s after the start) while the main looper runs. */
	private static void await(Callable<Boolean> done) throws Exception {
		// Tries up to 400 times, 50 ms apart, and idles the main looper each time so work posted
		// to it can run.
		for (int i = 0; i < 400 && !done.call(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.call());
	}

	/**
	 * Fetches manager info with the current cookie; "success":true appears only when the server
	 * still accepts that session.
	 */
	private boolean serverKnowsTheUser() {
		String user = HttpHelper.doCookieGet(app, UrlHelper.getManagerInfor(0));
		return user != null && user.contains("\"success\":true");
	}

	@Test
	public void anExpiredSessionSignsInAgainAndAKickedOutUserReturnsToLogin() throws Exception {
		final String cookie = AppContext.Cookie;
		// With these flags the server stops accepting the current cookie, which the next line
		// confirms.
		server.setLoginState("student2", true, false);
		assertFalse(serverKnowsTheUser());
		watchdog = Robolectric.buildService(CheckOnlineService.class).create();
		// Done only when the cookie has changed and the server accepts the new one, which means a
		// silent sign-in happened.
		await(() -> !cookie.equals(AppContext.Cookie) && serverKnowsTheUser());
		assertEquals("student2", app.userInfo.username);

		// These flags send the watchdog down the other-device path.
		server.setLoginState("student2", false, true);
		await(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent login = shadowOf(app).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra("isOut", false));
		assertNull(app.userInfo);
		assertEquals("", AppContext.Cookie);
		// Returns "" rather than the default "x", so the password is stored as empty, not removed.
		assertEquals("", SpUtils.getInstance(app).get("password", "x"));
		assertEquals("com.veldelin.exitlogin", shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());

		// Building LoginActivity from the watchdog's intent shows the other-device dialog and
		// prefills the user name.
		final LoginActivity again = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
		TextView tip = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text);
		assertEquals("您的帐号已在其他设备登录，请重新登录!", tip.getText().toString());
		assertEquals("student2", ((EditText) again.findViewById(R.id.edt_username)).getText().toString());
		((EditText) again.findViewById(R.id.edt_password)).setText("student456");
		again.findViewById(R.id.txt_login).performClick();
		// The activity finishes only after the login succeeds; it then starts MainActivity.
		await(() -> again.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertTrue(serverKnowsTheUser());
	}

	@Test
	public void aRefusedSilentReLoginEndsTheSession() throws Exception {
		// Changes the password on the server, so the stored one fails the silent sign-in.
		server.find("users", "username", "student2").addProperty("password", "changed789");
		server.setLoginState("student2", true, false);
		watchdog = Robolectric.buildService(CheckOnlineService.class).create();
		await(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent login = shadowOf(app).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The default here is true, so false means isOut was put as false.
		assertFalse(login.getBooleanExtra("isOut", true));
		assertEquals("登录信息失效，请重新登录", ShadowToast.getTextOfLatestToast());
		assertNull(app.userInfo);
		assertEquals("", AppContext.Cookie);
	}
}
