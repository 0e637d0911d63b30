/*
 * Drives the login screen under Robolectric against a StubServer that each test starts as a proxy
 * and stops afterwards. openLogin reaches LoginActivity the way other screens do, through
 * IntentUtils.goToLogin and the intent started for a result. signIn fills both fields and taps the
 * login button, and await polls while draining the main looper because server answers arrive
 * asynchronously. The tests cover what a sign-in leaves behind, refusals of bad input, and the
 * session being cleared by logging out in settings or by resetting the password on the web page.
 */
package com.veldelin.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.im.utils.SpUtils;
import com.veldelin.app.AppContext;
import com.veldelin.http.HttpHelper;
import com.veldelin.service.CheckOnlineService;
import com.veldelin.service.DownloadService;
import com.veldelin.service.SyncAuthorizeService;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.IntentUtils;
import com.veldelin.utils.LoginUtils;
import com.veldelin.utils.WebFragmentUtils;
import com.veldelin.utils.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.CoreArea;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	private StubServer server;
	private AppContext app;

	@Before
	public void startServer() throws Exception {
		server = StubServer.startAsProxy();
		// The application singleton holds userInfo and Robolectric's records of started services
		// and broadcasts, which the assertions read.
		app = AppContext.application;
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Polls up to 200 rounds of 50 ms (about 10 s), idling the main looper each round so callbacks
	 * posted from background work run; a condition already true returns at once, and one still
	 * false after the last round fails through the final assertTrue.
	 */
	static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200 && !done.call(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.call());
	}

	/** LoginActivity as a screen that needs a user opens it (IntentUtils.goToLogin). */
	static LoginActivity openLogin() {
		// A plain Activity is the caller, so the login intent is built exactly as goToLogin builds
		// it for real screens.
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		IntentUtils.goToLogin(caller);
		// goToLogin starts the screen for a result, so the intent is taken from the for-result
		// queue and its extras reach LoginActivity unchanged.
		return Robolectric.buildActivity(LoginActivity.class, shadowOf(caller).getNextStartedActivityForResult().intent).setup().get();
	}

	/**
	 * Does not wait; callers await the outcome, since only the empty-field checks answer
	 * synchronously.
	 */
	static void signIn(final LoginActivity login, String username, String password) {
		((EditText) login.findViewById(R.id.edt_username)).setText(username);
		((EditText) login.findViewById(R.id.edt_password)).setText(password);
		login.findViewById(R.id.txt_login).performClick();
	}

	@Test
	public void signingInStoresTheUserAndStartsTheSessionServices() throws Exception {
		final LoginActivity login = openLogin();
		// The register tap only starts RegisterActivity; the login screen stays open, so the
		// sign-in below still runs on it.
		login.findViewById(R.id.txt_regist).performClick();
		assertEquals(RegisterActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		signIn(login, "teacher", "teacher123");
		// Finishing is the sign that the server accepted the credentials; the result code is
		// checked next.
		await(() -> login.isFinishing());
		assertEquals(LoginActivity.LOGIN_SUCCESS, shadowOf(login).getResultCode());
		assertEquals("teacher", app.userInfo.username);
		assertEquals(2, app.userInfo.accountid);
		assertEquals("teacher", SpUtils.getInstance(app).get("username", ""));
		// The stored password is the 32-character MD5 of the typed password, so later automatic
		// sign-ins send the hash.
		assertEquals(UIUtils.get32MD5("teacher123"), SpUtils.getInstance(app).get("password", ""));
		List<String> started = new ArrayList<String>();
		// Each getNextStartedService call removes one intent from the queue, so this loop collects
		// every service started since the application began.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
			started.add(i.getComponent().getClassName());
		}
		// The list goes into the failure message so a missing service shows what was started
		// instead.
		assertTrue(started.toString(), started.contains(DownloadService.class.getName()));
		assertTrue(started.contains(CheckOnlineService.class.getName()));
		assertTrue(started.contains(SyncAuthorizeService.class.getName()));
		assertEquals("com.veldelin.login", shadowOf(app).getBroadcastIntents().get(0).getAction());
		// The organisation flags arrive later than the finish, so they need a separate await; the
		// student of the second test has none.
		await(() -> app.userInfo.isSuperOrganizationManager);
		assertEquals("1001", app.userInfo.orgId);
	}

	@Test
	public void aWrongPasswordOrAnEmptyFieldIsRefused() throws Exception {
		final LoginActivity login = openLogin();
		final TextView hints = (TextView) login.findViewById(R.id.txt_hints);
		// Empty fields are refused before any request, so the hint is checked at once; the wrong
		// password needs the server's reply, hence the await below.
		signIn(login, "", "student123");
		assertEquals("用户名不能为空", hints.getText().toString());
		signIn(login, "student", "");
		assertEquals("密码不能为空", hints.getText().toString());
		signIn(login, "student", "wrong");
		await(() -> hints.getText().toString().equals("用户名或密码错误"));
		assertFalse(login.isFinishing());
		assertFalse(app.isLogin());

		// Tapping the third-party login button here only produces the cancel toast and leaves the
		// user signed out.
		login.findViewById(R.id.login_sina).performClick();
		assertEquals("取消登录", ShadowToast.getTextOfLatestToast());
		assertFalse(app.isLogin());
	}

	/**
	 * The default "x" makes the password check prove the key was rewritten to an empty string, not
	 * merely absent; the last stopped service must be CheckOnlineService.
	 */
	private void assertSignedOut() {
		assertNull(app.userInfo);
		assertEquals("", AppContext.Cookie);
		assertEquals("", SpUtils.getInstance(app).get("password", "x"));
		assertEquals(CheckOnlineService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void loggingOutInTheSettingsOrTheForgotPasswordPageClearsTheSession() throws Exception {
		// Signs in through LoginUtils with the hashed password, skipping the screen, to set up a
		// session to log out of.
		assertTrue(LoginUtils.toLogin(app, "student", UIUtils.get32MD5("student123")).success);
		MySetActivitty settings = MySetActivittyTest.openSettings();
		settings.findViewById(R.id.btn_logout).performClick();
		assertSignedOut();
		// Only the newest broadcast is the logout one; earlier entries come from the sign-in.
		assertEquals("com.veldelin.exitlogin", shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());
		assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
		assertTrue(settings.isFinishing());

		// The logout above cleared the session, so the reset path needs a fresh sign-in.
		assertTrue(LoginUtils.toLogin(app, "student", UIUtils.get32MD5("student123")).success);
		final LoginActivity login = openLogin();
		login.findViewById(R.id.txt_forget_password).performClick();
		// The forgot-password page is started for a result, and that result is handed back to the
		// login screen further down.
		ShadowActivity.IntentForResult forgot = shadowOf(login).getNextStartedActivityForResult();
		assertEquals(WebFragmentUtils.FORGET_PASSWORD, forgot.intent.getIntExtra("pageType", 0));
		WebActivity page = Robolectric.buildActivity(WebActivity.class, forgot.intent).setup().get();
		String form = forgot.intent.getStringExtra("weburl");
		// The first post asks for a code, which the stub records in CoreArea.verifyCodes under the
		// mobile number; the second post reads it back to reset the password.
		HttpHelper.doCookiePost(app, form, fields("mobile", "13800000001", "step", "code"));
		String done = HttpHelper.doCookiePost(app, form, fields("mobile", "13800000001", "step", "reset", "password", "renewed789",
				"verifyCode", server.area(CoreArea.class).verifyCodes.get("13800000001")));
		Matcher link = Pattern.compile("href=\"([^\"]+)\">密码已重置").matcher(done);
		assertTrue(done, link.find());
		WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.xWaldView)).getChildAt(0);
		// Passing the link to the page's WebViewClient acts like a tap; true means the app handled
		// it itself, and doing so signs out and finishes the page.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1)));
		assertSignedOut();
		assertTrue(page.isFinishing());
		// Delivering the page's result lets LoginActivity sign in again, now with the renewed
		// password, whose hash must then be stored.
		shadowOf(login).receiveResult(forgot.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
		await(() -> login.isFinishing());
		assertEquals("student", app.userInfo.username);
		assertEquals(UIUtils.get32MD5("renewed789"), SpUtils.getInstance(app).get("password", ""));
	}

	/**
	 * Takes alternating names and values; a repeated name keeps its last value, and an odd count
	 * throws ArrayIndexOutOfBoundsException on the final name.
	 */
	private static Map<String, String> fields(String... nameValues) {
		Map<String, String> fields = new HashMap<String, String>();
		for (int i = 0; i < nameValues.length; i += 2) {
			fields.put(nameValues[i], nameValues[i + 1]);
		}
		return fields;
	}
}
