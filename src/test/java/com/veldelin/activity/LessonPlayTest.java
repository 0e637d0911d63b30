/*
 * Tests what tapping a lesson in a course's outline does, against a stub server started as a proxy
 * for each test. Before each test the cookies are cleared and a connected Wi-Fi network is
 * reported. The static helpers open a course screen and find its outline list by walking the view
 * tree. They then tap a row and wait for whichever comes first, a started activity or a toast.
 * Tests build the started activity from that intent to follow the flow into the player,
 * evaluation, PDF reader or web page, and check what the app or server then holds.
 */
package com.veldelin.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.culiu.mhvp.core.InnerListView;
import com.im.GroupTesting;
import com.veldelin.adapter.CourseDetailCourseContentListAdapter;
import com.veldelin.app.AppContext;
import com.veldelin.entity.CourseEvaluate;
import com.veldelin.entity.CourseInfo;
import com.veldelin.fragment.CourseDetailEvaluateFragment;
import com.veldelin.http.HttpHelper;
import com.veldelin.utils.ConstantUtils;
import com.veldelin.utils.DialogUtils;
import com.veldelin.ui.activity.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubserver.PlayArea;
import stubserver.StubServer;

/** Playing a lesson from a course's outline: video, text, link and PDF, behind the login, purchase, trial, authorization and expiry rules. */
@RunWith(RobolectricTestRunner.class)
public class LessonPlayTest {
	private StubServer server;

	@Before
	public void start() throws Exception {
		server = StubServer.startAsProxy();
		// Empties the session cookie and the web cookies, so each test starts with no session
		// unless it signs in itself.
		AppContext.Cookie = "";
		AppContext.webCookie.clear();
		ConnectivityManager cm = (ConnectivityManager) AppContext.application.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Reports an active, connected Wi-Fi network through the Robolectric shadow, so the app's
		// connectivity checks see a network.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, true));
	}

	@After
	public void stop() {
		// Closes any loading dialog left showing and drops the signed-in user, since both are held
		// outside the test's own objects.
		DialogUtils.dismissLoading();
		AppContext.application.userInfo = null;
		server.stop();
	}

	/** The course's screen, opened as the home page's link to it opens it, once its outline is shown. */
	static CourseDetailActivity course(String courseId) throws Exception {
		return screen(courseId).get();
	}

	/**
	 * Returns the controller rather than the activity, so tests can pause and resume the screen
	 * later. The wait needs a count above one, which means at least one row beyond the single
	 * header that tap also skips.
	 */
	static ActivityController<CourseDetailActivity> screen(String courseId) throws Exception {
		Intent intent = new Intent(AppContext.application, CourseDetailActivity.class).putExtra("course_id", courseId);
		final ActivityController<CourseDetailActivity> screen = Robolectric.buildActivity(CourseDetailActivity.class, intent).setup();
		GroupTesting.waitFor(() -> outline(screen.get()) != null && outline(screen.get()).getCount() > 1);
		return screen;
	}

	static ListView outline(CourseDetailActivity activity) {
		return find(activity.getWindow().getDecorView());
	}

	/**
	 * Depth-first search for the first InnerListView whose header-wrapping adapter wraps the
	 * course content adapter. It returns null when none is found, which the wait in screen treats
	 * as not ready yet.
	 */
	private static InnerListView find(View view) {
		if (view instanceof InnerListView && ((InnerListView) view).getAdapter() instanceof HeaderViewListAdapter
				&& ((HeaderViewListAdapter) ((InnerListView) view).getAdapter()).getWrappedAdapter() instanceof CourseDetailCourseContentListAdapter) {
			return (InnerListView) view;
		}
		// The loop condition checks instanceof on every pass, so a view that is not a ViewGroup
		// ends the search of that branch at once.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			InnerListView found = find(((ViewGroup) view).getChildAt(i));
			if (found != null) return found;
		}
		return null;
	}

	/** Taps the lesson at index (below the list's header) and waits for the screen it opens or the toast. */
	static Intent tap(CourseDetailActivity activity, int index) throws Exception {
		ShadowToast.reset();
		ListView list = outline(activity);
		// Position and id are index + 1 to skip the header row; for example, index 0 clicks
		// adapter position 1. A fresh row view from getView with no convertView is passed as the
		// clicked view.
		list.performItemClick(list.getAdapter().getView(index + 1, null, list), index + 1, index + 1);
		return started(activity);
	}

	/** The next screen the activity starts (null if a toast, shown since the last ShadowToast.reset, comes first), waited for. */
	static Intent started(Activity activity) throws Exception {
		// A one-element array lets the lambda keep the intent it took. getNextStartedActivity
		// removes the intent from the shadow's queue, so the first check in the condition stops it
		// from being polled again once found.
		final Intent[] next = new Intent[1];
		GroupTesting.waitFor(() -> next[0] != null || (next[0] = shadowOf(activity).getNextStartedActivity()) != null
				|| ShadowToast.getLatestToast() != null);
		return next[0];
	}

	@Test
	public void aFreeLessonFromTheHomePageOpensThePlayerWithItsUrlAndIsEvaluatedAtItsEnd() throws Exception {
		GroupTesting.signIn("student", "student123");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		WebView home = MainActivityStart.homePage(main);
		// Finds the link by its visible title in the home page's HTML and hands its href to the
		// WebView client, as a tap on it would.
		Matcher link = Pattern.compile("href=\"([^\"]+)\">会计基础入门<").matcher(MainActivityStart.page(home));
		assertTrue(MainActivityStart.page(home), link.find());
		shadowOf(home).getWebViewClient().shouldOverrideUrlLoading(home, link.group(1));
		// The course id is taken from the intent the main screen started, so the test follows
		// whatever id the home page link carries.
		CourseDetailActivity detail = course(shadowOf(main).getNextStartedActivity().getStringExtra("course_id"));

		Intent play = tap(detail, 0);
		assertEquals(IJKPlayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(ConstantUtils.PlayerWay.ONLINE_PLAY, play.getIntExtra("playerWay", -1));
		assertEquals("http://video.eduportal.example/courseware/40001.flv", play.getStringExtra("url"));
		assertEquals("第一讲 会计概述", play.getStringExtra("video_title"));
		assertEquals("http://www.eduportal.example/upload/orgLogo/1001.png", play.getStringExtra("orgLogoUrl"));
		IJKPlayerActivity player = Robolectric.buildActivity(IJKPlayerActivity.class, play).setup().get();
		assertEquals("student", ((TextView) player.findViewById(R.id.txt_marquee)).getText().toString());
		assertTrue(player.findViewById(R.id.img_logo).isShown());

		final View evaluate = player.findViewById(R.id.player_evaluate);
		// Waits until the evaluate control becomes clickable, because tapping it earlier would not
		// start the evaluation screen.
		GroupTesting.waitFor(() -> evaluate.isClickable());
		evaluate.performClick();
		ReleaseEvaluateActivity release = Robolectric.buildActivity(ReleaseEvaluateActivity.class,
				shadowOf(player).getNextStartedActivity()).setup().get();
		((RatingBar) release.findViewById(R.id.evaluate_score_item)).setRating(4);
		((EditText) release.findViewById(R.id.evaluate_content)).setText("讲得很清楚");
		release.findViewById(R.id.drawable_right1).performClick();
		GroupTesting.waitFor(() -> release.isFinishing());
		// Reads course 3001's evaluations back through the app's own API. The first entry must be
		// the one just posted, with its text and its rating of 4.
		CourseEvaluate.evaluateBean mine = AppContext.application.getCourseEvaluate("3001", 1001, 0, 10).getList().get(0);
		assertEquals("讲得很清楚", mine.getFeedbackContent());
		assertEquals(4f, mine.getScore(), 0);

		// A second player built from the same intent shows the lesson as already evaluated: the
		// label reads 已评价 and the control is no longer clickable.
		IJKPlayerActivity again = Robolectric.buildActivity(IJKPlayerActivity.class, play).setup().get();
		GroupTesting.waitFor(() -> "已评价".equals(((TextView) again.findViewById(R.id.txt_player_evaluate)).getText().toString()));
		assertFalse(again.findViewById(R.id.player_evaluate).isClickable());
		// Clears earlier toasts, so started() stops only on a toast raised by the next-lesson tap.
		ShadowToast.reset();
		again.findViewById(R.id.player_next).performClick();
		assertEquals("第二讲 讲义", started(again).getStringExtra("title"));
	}

	@Test
	public void comingBackFromThePlayerReloadsTheCourseAndItsEvaluationsStillOpen() throws Exception {
		GroupTesting.signIn("student", "student123");
		ActivityController<CourseDetailActivity> screen = screen("3001");
		final CourseDetailActivity detail = screen.get();
		assertEquals(IJKPlayerActivity.class.getName(), tap(detail, 0).getComponent().getClassName());
		// Keeps the CourseInfo now shown, so the wait can detect by reference that the resume
		// replaced it with a newly loaded object.
		final CourseInfo shown = detail.courseInfo;
		screen.pause().resume();
		GroupTesting.waitFor(() -> detail.courseInfo != shown);
		// Runs the main looper's pending tasks, so the reloaded data reaches the views before the
		// tab is tapped.
		shadowOf(Looper.getMainLooper()).idle();

		// Tab index 2 selects the evaluations page.
		detail.tabs.get(2).performClick();
		final CourseDetailEvaluateFragment evaluations = CourseDetailActivityTest.page(detail, CourseDetailEvaluateFragment.class);
		GroupTesting.waitFor(() -> evaluations.evaluateAdapter != null);
		String rows = CourseDetailActivityTest.rows(evaluations.listView_courseEvaluate);
		assertTrue(rows, rows.contains("讲义很实用。"));
	}

	@Test
	public void aVideoPlayedToItsEndIsReportedAndTheOutlineAndTheBoughtCoursesShowItsProgress() throws Exception {
		GroupTesting.signIn("student", "student123");
		server.markBought("student", 3002);
		ActivityController<CourseDetailActivity> screen = screen("3002");
		Intent play = tap(screen.get(), 1);
		// The course screen is paused while the player runs and resumed afterwards, and the
		// outline's progress is only checked after that resume.
		screen.pause();
		IJKPlayerActivity player = Robolectric.buildActivity(IJKPlayerActivity.class, play).setup().get();
		// Going back from the player is the only step between building it and the outline showing
		// 100% for the second lesson, while the trial lesson stays at 0%.
		player.findViewById(R.id.img_back).performClick();
		screen.resume();
		GroupTesting.waitFor(() -> CourseDetailActivityTest.rows(outline(screen.get())).contains("第二讲 资产核算\n进度：100%"));
		assertTrue(CourseDetailActivityTest.rows(outline(screen.get())).contains("第一讲 试听：报表结构\n进度：0%"));

		final PurchaseCourseActivity bought = Robolectric.buildActivity(PurchaseCourseActivity.class).setup().get();
		final ViewPager pages = (ViewPager) bought.findViewById(R.id.viewpager);
		GroupTesting.waitFor(() -> MyCoursesTest.page(pages, 0) != null && MyCoursesTest.titles(MyCoursesTest.page(pages, 0)).size() == 1);
		String row = CourseDetailActivityTest.rows(MyCoursesTest.page(pages, 0));
		// One lesson studied out of three gives the 33% shown on the bought-courses page.
		assertTrue(row, row.contains("中级财务会计") && row.contains("已学习1/3课\n进度:33%"));
	}

	@Test
	public void aGuestIsAskedToSignInAndAnUnboughtCourseToBeBoughtButItsTrialLessonPlaysAsTrial() throws Exception {
		CourseDetailActivity free = course("3001");
		// As a guest, tapping the second lesson of course 3001 starts the login screen instead of
		// the lesson.
		assertEquals(LoginActivity.class.getName(), tap(free, 1).getComponent().getClassName());

		CourseDetailActivity priced = course("3002");
		Intent trial = tap(priced, 0);
		assertEquals(IJKPlayerActivity.class.getName(), trial.getComponent().getClassName());
		assertEquals(ConstantUtils.PlayerWay.COMPLETE_AUDITION, trial.getIntExtra("playerWay", -1));
		assertEquals("http://video.eduportal.example/courseware/40011.flv", trial.getStringExtra("url"));
		// The trial intent carries no showMarquee extra, unlike a signed-in play.
		assertFalse(trial.hasExtra("showMarquee"));

		GroupTesting.signIn("student", "student123");
		priced = course("3002");
		assertEquals(PayActivity.class.getName(), tap(priced, 1).getComponent().getClassName());
		assertEquals("购买后才可以观看哦~", ShadowToast.getTextOfLatestToast());
		// Reads the first lesson's remaining uses through the app's course API after these taps
		// and expects 3.
		assertEquals(3, AppContext.application.getCourseInfo("3002", null, false, -1, "").getCourseContentLists().get(0).getTimesLeft());
	}

	@Test
	public void aBoughtLessonCountsAUseAndUsedUpAuthorizationsAndAnExpiredCourseAreRefused() throws Exception {
		GroupTesting.signIn("student", "student123");
		server.markBought("student", 3002);
		server.markBought("student", 3006);
		CourseDetailActivity bought = course("3002");
		assertEquals(IJKPlayerActivity.class.getName(), tap(bought, 1).getComponent().getClassName());
		// After the bought second lesson is played, its remaining uses read 2.
		assertEquals(2, AppContext.application.getCourseInfo("3002", null, false, -1, "").getCourseContentLists().get(1).getTimesLeft());

		// The third lesson's authorizations are used up, so the tap leads to payment with the
		// matching toast.
		assertEquals(PayActivity.class.getName(), tap(bought, 2).getComponent().getClassName());
		assertEquals("授权数已用完，请重新购买", ShadowToast.getTextOfLatestToast());

		// Course 3006 is bought but expired; tapping its first lesson also leads to payment.
		assertEquals(PayActivity.class.getName(), tap(course("3006"), 0).getComponent().getClassName());
		assertEquals("课程已过期，请重新购买", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPdfLessonReachesPDFActivityAndTextAndLinkLessonsOpenTheirPages() throws Exception {
		GroupTesting.signIn("student", "student123");
		CourseDetailActivity detail = course("3001");
		Intent pdf = tap(detail, 1);
		assertEquals(PDFActivity.class.getName(), pdf.getComponent().getClassName());
		assertEquals("第二讲 讲义", pdf.getStringExtra("title"));
		PDFActivity reader = Robolectric.buildActivity(PDFActivity.class, pdf).setup().get();
		// The reader opens on page 1 of 3.
		assertEquals("1/3", ((TextView) reader.findViewById(R.id.pdf_tv_num)).getText().toString());

		Intent text = tap(detail, 2);
		assertEquals(WebActivity.class.getName(), text.getComponent().getClassName());
		// Fetches the text lesson's page with the app's cookie-carrying HTTP helper and checks
		// that it holds the lesson's text.
		String page = HttpHelper.doCookieGet(AppContext.application, text.getStringExtra("weburl"));
		assertTrue(page, page.contains("会计要素包括资产"));
		assertEquals("http://www.eduportal.example/wap/nengli/index", tap(detail, 3).getStringExtra("weburl"));
		// Each of the three lessons opened here is reported as studied, and the third record
		// carries progress 100.
		GroupTesting.waitFor(() -> server.area(PlayArea.class).studied.size() == 3);
		assertEquals(100, server.area(PlayArea.class).studied.get(2).get("progress").getAsInt());
	}
}
