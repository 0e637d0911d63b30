/*
 * Tests MainActivity as the launcher screen against a StubServer. Before each test the static
 * AppContext cookies are cleared so no session carries over, the activity is built and home holds
 * its web view once homePage sees content. follow stands in for a tap on a link in that HTML: it
 * finds the anchor by its text, passes the href to the WebViewClient and returns the activity that
 * started, or null when the link only changed state inside MainActivity. Tests cover routing,
 * tabs, the personal page, the camera permission, the update and rating dialogs and a guest
 * reaching the exam centre.
 */
package com.veldelin.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.im.GroupTesting;
import com.veldelin.fragment.SubjectFragment;
import com.veldelin.fragment.WebFragment;
import com.veldelin.app.AppContext;
import com.veldelin.http.HttpHelper;
import com.veldelin.http.UrlHelper;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.EnvirUtils;
import com.im.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;
import stubserver.UpdateArea;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private StubServer server;
	private MainActivity activity;
	/**
	 * Null when the home page did not load within homePage's wait.
	 */
	private WebView home;

	@Before
	public void startHome() throws Exception {
		server = StubServer.startAsProxy();
		AppContext.Cookie = "";
		AppContext.webCookie.clear();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		home = MainActivityStart.homePage(activity);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Follows the home page's link of that text the way the web engine does when it is tapped. */
	private Intent follow(String text) {
		return follow(home, MainActivityStart.page(home), text);
	}

	private Intent follow(WebView web, String page, String text) {
		// The pattern needs the href to be followed directly by ">", the text and "<", so the text
		// must be the anchor's whole label.
		Matcher link = Pattern.compile("href=\"([^\"]+)\">" + text + "<").matcher(page);
		assertTrue(text, link.find());
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1)));
		// getNextStartedActivity consumes the intent, so each follow sees only what its own link
		// started.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void theLauncherShowsTheSchoolsHomePageAndOffersTheUpdate() throws InterruptedException {
		Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		assertNotNull("home page", home);
		assertTrue(MainActivityStart.page(home).contains("示范网校"));
		assertTrue(activity.findViewById(R.id.web_search).isShown());
		assertEquals(R.id.tab_home, ((RadioGroup) activity.findViewById(R.id.main_tabs)).getCheckedRadioButtonId());
		// The update check answers after the page loads, so the dialog is awaited for up to 10 s
		// before its text is read.
		for (int i = 0; i < 200 && ShadowDialog.getLatestDialog() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		StringBuilder update = new StringBuilder();
		MainActivityStart.visibleText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), update);
		assertTrue(update.toString(), update.toString().contains("最新版本是V 2.0"));
	}

	@Test
	public void routerLinksOpenTheirScreens() {
		assertEquals(CategoryActivity.class.getName(), follow("全部分类").getComponent().getClassName());
		Intent course = follow("会计基础入门");
		assertEquals(CourseDetailActivity.class.getName(), course.getComponent().getClassName());
		assertEquals("3001", course.getStringExtra("course_id"));
		assertTrue(follow("英语口语直播课").getBooleanExtra("isLive", false));
		// A null result means the link switched MainActivity to the myself tab instead of starting
		// a screen, which the checked radio button then confirms.
		assertNull(follow("个人中心"));
		assertEquals(R.id.tab_myself, ((RadioGroup) activity.findViewById(R.id.main_tabs)).getCheckedRadioButtonId());
	}

	@Test
	public void theMyselfTabShowsTheUserAndSignsOut() {
		GroupTesting.signIn("student", "student123");
		activity.findViewById(R.id.tab_myself).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		WebView personal = null;
		// Among the visible fragments the last one wins; its web view is the personal page.
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			if (fragment.isVisible()) {
				personal = (WebView) ((WebFragment) fragment).mXwalkView.getChildAt(0);
			}
		}
		assertEquals(UrlHelper.getPersonalListWAPUrl(), shadowOf(personal).getLastLoadedUrl());
		// The shadow web view records the URL without fetching it, so the page is fetched with the
		// session cookie to inspect its links.
		String page = HttpHelper.doCookieGet(AppContext.application, UrlHelper.getPersonalListWAPUrl());
		assertTrue(page, page.contains("小王（student）"));
		assertEquals(UrlHelper.recoverPassword, follow(personal, page, "修改密码").getStringExtra("weburl"));
		// The logout link starts nothing and ends the session; refetching the page must then show
		// the guest version without a logout link.
		assertNull(follow(personal, page, "退出登录"));
		assertFalse(AppContext.application.isLogin());
		page = HttpHelper.doCookieGet(AppContext.application, UrlHelper.getPersonalListWAPUrl());
		assertTrue(page, page.contains("未登录") && !page.contains("退出登录"));
	}

	@Test
	public void theTabsHostTheTopLevelScreens() {
		activity.findViewById(R.id.tab_subject).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		List<Fragment> shown = new ArrayList<Fragment>();
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			// Null entries are skipped, and exactly one visible fragment must remain after
			// switching to the subject tab.
			if (fragment != null && fragment.isVisible()) {
				shown.add(fragment);
			}
		}
		assertEquals(1, shown.size());
		assertTrue(shown.get(0) instanceof SubjectFragment);
		activity.findViewById(R.id.tab_group).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_content) != null);
		activity.findViewById(R.id.tab_subject).performClick();
		// The download tab opens DownloadActivity instead of switching, and the checked button
		// goes back to the subject tab that was active.
		activity.findViewById(R.id.tab_download).performClick();
		assertEquals(DownloadActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals(R.id.tab_subject, ((RadioGroup) activity.findViewById(R.id.main_tabs)).getCheckedRadioButtonId());
	}

	@Test
	public void scanAfterCameraPermissionAndBackLeaves() {
		// A granted camera permission starts CaptureActivity; a denied one starts nothing.
		activity.onRequestPermissionsResult(WebFragment.REQUEST_PERMISSION_CAMERA_CODE,
				new String[]{"android.permission.CAMERA"}, new int[]{PackageManager.PERMISSION_GRANTED});
		assertEquals(CaptureActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.onRequestPermissionsResult(WebFragment.REQUEST_PERMISSION_CAMERA_CODE,
				new String[]{"android.permission.CAMERA"}, new int[]{PackageManager.PERMISSION_DENIED});
		assertNull(shadowOf(activity).getNextStartedActivity());

		// Both halves of the back key are sent, the press and the release, and together they
		// finish the activity.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}

	/** The text of the dialog shown last, once one shows (at most 10 s), or null. */
	private static String dialogText() throws InterruptedException {
		// Waits up to 200 rounds of 50 ms; the text comes from the dialog's R.id.dialog_text view.
		for (int i = 0; i < 200 && ShadowDialog.getLatestDialog() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return ShadowDialog.getLatestDialog() == null ? null
				: ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text)).getText().toString();
	}

	@Test
	public void withoutAnUpdateTheSecondStartOfAVersionOffersTheMarketRatingOnce() throws Exception {
		// With the server's default version the first start shows the update dialog.
		assertTrue(dialogText().contains("最新版本是V 2.0"));
		// Lowering the server's version to 1.0 means no update is offered on the next starts.
		server.area(UpdateArea.class).version = "1.0";
		// The stored flag is keyed by the app's version code, so each version gets its own rating
		// prompt.
		String key = EnvirUtils.getAppVersionCode(activity);
		// Resetting the shadow's dialog record makes the null check below refer only to the second
		// start.
		ShadowDialog.reset();
		Robolectric.buildActivity(MainActivity.class).setup();
		// The second start only writes false under the key and shows no dialog; the third start
		// shows the rating prompt and writes true, so later starts of this version skip it.
		for (int i = 0; i < 200 && !SpUtils.getInstance(activity).isContainsKey(key); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(SpUtils.getInstance(activity).get(key, true));
		assertNull(ShadowDialog.getLatestDialog());

		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals("去应用市场评分", dialogText());
		assertTrue(SpUtils.getInstance(activity).get(key, false));
	}

	@Test
	public void aGuestTappingTheExamCentreIsAskedToSignIn() {
		// A guest following this link gets ExercisesActivity, which starts LoginActivity and
		// finishes, starting nothing else.
		Intent centre = follow("考试中心");
		assertEquals(ExercisesActivity.class.getName(), centre.getComponent().getClassName());
		ExercisesActivity exercises = Robolectric.buildActivity(ExercisesActivity.class, centre).setup().get();
		assertEquals(LoginActivity.class.getName(), shadowOf(exercises).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(exercises).getNextStartedActivity());
		assertTrue(exercises.isFinishing());
	}
}
