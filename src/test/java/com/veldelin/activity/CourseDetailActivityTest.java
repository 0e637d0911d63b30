/*
 * Robolectric tests of CourseDetailActivity, driven through the stub server. Shared helpers sign
 * in through LoginActivity, open the detail screen with the router's extras, wait on the main
 * looper, flatten views and list rows into text, and find a tab's fragment. The tests check the
 * info tab and outline, the buy button's label in each purchase state, the question tab's ask,
 * reply and delete flow, and the password prompt of a live course. The static helpers are also
 * used by the favourites and download tests.
 */
package com.veldelin.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.veldelin.app.AppContext;
import com.veldelin.fragment.CourseDetailCommentFragment;
import com.veldelin.fragment.CourseDetailCourseContentListFragment;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.DialogUtils;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.CourseArea;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CourseDetailActivityTest {
	/**
	 * A fresh stub server per test, so purchases and sign-ups marked in one test don't leak into
	 * another.
	 */
	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.startAsProxy();
	}

	@After
	public void stopServer() {
		// Dismisses a loading dialog a test may leave open before the server goes away.
		DialogUtils.dismissLoading();
		server.stop();
	}

	/**
	 * Polls the condition up to 200 times, sleeping 50 ms and running the main looper's pending
	 * tasks each time, about 10 s in all; the final assert fails the test if it never held.
	 */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		// The looper must be idled because network callbacks post their results to the main
		// thread, which Robolectric does not run on its own.
		for (int i = 0; i < 200 && !condition.call(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.call());
	}

	/** Signs in from LoginActivity, as a screen that needs a user does, and waits for the user's school and roles. */
	static void signIn(String username, String password) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edt_username)).setText(username);
		((EditText) login.findViewById(R.id.edt_password)).setText(password);
		login.findViewById(R.id.txt_login).performClick();
		// Waiting for the matching username and a non-null orgId means the sign-in answer and the
		// school lookup have both arrived.
		waitFor(() -> AppContext.application.userInfo != null && username.equals(AppContext.application.userInfo.username)
				&& AppContext.application.userInfo.orgId != null);
	}

	/** The course's detail screen, opened as the router opens it, once its course has loaded. */
	static CourseDetailActivity open(String courseId, boolean live) throws Exception {
		final CourseDetailActivity detail = Robolectric.buildActivity(CourseDetailActivity.class,
				new Intent().putExtra("course_id", courseId).putExtra("isLive", live)).setup().get();
		// tabPagers is set only once the course data has loaded, which makes it the readiness
		// signal.
		waitFor(() -> detail.tabPagers != null);
		return detail;
	}

	/** The text of the view and its visible children, one line each. */
	static String text(View view) {
		if (view.getVisibility() != View.VISIBLE) return "";
		if (view instanceof TextView) return ((TextView) view).getText() + "\n";
		StringBuilder out = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			out.append(text(((ViewGroup) view).getChildAt(i)));
		}
		return out.toString();
	}

	/** The rows of the page's list, as their text. */
	static String rows(ListView list) {
		StringBuilder out = new StringBuilder();
		// Skips header and footer rows and builds each row afresh with a null convertView, so the
		// text reflects the adapter's current data; each row ends with a dashes line.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			out.append(text(list.getAdapter().getView(i, null, list))).append("--\n");
		}
		return out.toString();
	}

	@SuppressWarnings("unchecked")
	static <T extends Fragment> T page(CourseDetailActivity detail, Class<T> type) {
		for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) return (T) f;
		}
		return null;
	}

	static String buyButton(CourseDetailActivity detail) {
		return ((TextView) detail.findViewById(R.id.textView_buyCourse)).getText().toString();
	}

	@Test
	public void aCourseShowsItsInfoOutlineAndTeachers() throws Exception {
		signIn("student", "student123");
		CourseDetailActivity detail = open("3002", false);
		// The tab labels are read from the tab row's parent, giving the four labels in order.
		assertEquals("目录\n详情\n评价\n评论\n", text((View) detail.tabs.get(0).getParent()));
		String info = text(detail.tabPagers);
		// The info tab lists title, price, lesson count, school, introduction and teacher in this
		// order.
		assertTrue(info, info.contains("中级财务会计\n199元\n3课时\n示范网校\n课程简介\n财务报表与核算\n授课老师\n李明\n高级讲师，十年会计教学经验"));
		assertEquals("立即购买", buyButton(detail));
		// The outline fragment's inner scroller is its ListView; the trial lesson shows a
		// full-trial mark and the handout shows no progress.
		ListView outline = (ListView) page(detail, CourseDetailCourseContentListFragment.class).getInnerScroller();
		assertEquals("第一讲 试听：报表结构\n进度：0%\n可看：3次\n完整试听\n--\n第二讲 资产核算\n进度：0%\n可看：3次\n--\n"
				+ "第三讲 讲义\n可看：0次\n--\n", rows(outline));
	}

	@Test
	public void theBuyButtonFollowsThePurchaseAndSignUpState() throws Exception {
		signIn("student", "student123");
		assertEquals("免费课程", buyButton(open("3001", false)));
		// Marks the purchase on the stub server so the detail loads as bought.
		server.markBought("student", 3002);
		CourseDetailActivity bought = open("3002", false);
		assertEquals("课程已购买", buyButton(bought));
		// Once bought, no lesson keeps its trial mark.
		assertFalse(rows((ListView) page(bought, CourseDetailCourseContentListFragment.class).getInnerScroller()).contains("完整试听"));
		server.markBought("student", 3003);
		assertEquals("已报名", buyButton(open("3003", false)));
		// 3007 is full and 3008 withdrawn, which the label reports before any purchase.
		assertEquals("人数已满", buyButton(open("3007", false)));
		assertEquals("已下架", buyButton(open("3008", false)));
		signIn("teacher", "teacher123");
		// Signed in as a teacher, the full course 3007 reads as signed up instead of full.
		assertEquals("已报名", buyButton(open("3007", false)));
	}

	@Test
	public void aQuestionIsAskedRepliedToAndDeletedByItsAuthor() throws Exception {
		signIn("student", "student123");
		CourseDetailActivity detail = open("3001", false);
		// The fourth tab is the questions tab, which creates the comment fragment.
		detail.tabs.get(3).performClick();
		final CourseDetailCommentFragment comments = page(detail, CourseDetailCommentFragment.class);
		// The adapter appears only after the questions have loaded.
		waitFor(() -> comments.commentAdapter != null);
		ListView list = comments.listView_courseComment;
		assertTrue(rows(list), rows(list).contains("会计要素有哪几项？"));
		assertTrue(rows(list), rows(list).contains("李老师:六项"));

		detail.editText_content.setText("有配套习题吗？");
		detail.findViewById(R.id.send).performClick();
		waitFor(() -> "发布成功！".equals(ShadowToast.getTextOfLatestToast()));
		// The new question heads the list with the author's name and a timestamp, ahead of the
		// earlier question's author.
		assertTrue(rows(list), rows(list).matches("小王\n[-0-9 :]+\n有配套习题吗？\n--\n小刘\n(.|\n)*"));

		// Tapping the first row opens a dialog offering reply and delete.
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.reply).performClick();
		// Choosing reply prefixes the input area with the author's name.
		assertEquals("回复小王:", ((TextView) detail.findViewById(R.id.textView_replyName)).getText().toString());
		detail.editText_content.setText("在第三讲后面。");
		detail.findViewById(R.id.send).performClick();
		waitFor(() -> rows(list).contains("小王:在第三讲后面。"));

		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
		// Delete first opens a confirmation, whose right button carries it out.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right).performClick();
		waitFor(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(rows(list), rows(list).contains("有配套习题吗？"));
		assertTrue(rows(list), rows(list).contains("会计要素有哪几项？"));
		// The question is gone from the stub server's stored data too.
		assertNull(server.find("onlineQA", "content", "有配套习题吗？"));
	}

	@Test
	public void aWrongLiveCoursePasswordIsRefused() throws Exception {
		signIn("student", "student123");
		final CourseDetailActivity detail = open("3009", true);
		assertEquals("立即报名", buyButton(detail));
		detail.findViewById(R.id.layout_buyCourse).performClick();
		Dialog password = ShadowDialog.getLatestDialog();
		((EditText) password.findViewById(R.id.edt_pwd)).setText("write2020");
		password.findViewById(R.id.dialog_right).performClick();
		// Waits for a new dialog with a text view, since the password dialog stays the latest
		// until the error arrives.
		waitFor(() -> ShadowDialog.getLatestDialog() != password && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text) != null);
		assertEquals("密码输入错误", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text)).getText().toString());
		assertFalse(server.area(CourseArea.class).signUps.contains("student/3009"));

		// Closes the error dialog and retries on the same password dialog, which must still be
		// usable.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right).performClick();
		((EditText) password.findViewById(R.id.edt_pwd)).setText("write2030");
		password.findViewById(R.id.dialog_right).performClick();
		// The correct password signs the student up, shown on the button and recorded on the
		// server.
		waitFor(() -> "已报名".equals(buyButton(detail)));
		assertTrue(server.area(CourseArea.class).signUps.contains("student/3009"));
	}
}
