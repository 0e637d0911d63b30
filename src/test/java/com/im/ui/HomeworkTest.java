/*
 * Drives the homework screens against a stub server, switching between teacher and students by
 * logging in over HTTP. Each switch resets the cookies and sets the user and group role the
 * screens read. Screens are built from the intents the previous screen started. Pictures are fed
 * in as picker results and confirmation dialogs are answered with OK. Some steps go straight to
 * the server with the app's HTTP client, either to prepare homework or to check what was saved.
 * Every wait runs the main looper and also sleeps in real time, because requests finish on other
 * threads.
 */
package com.im.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import android.graphics.Bitmap;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.im.IM;
import com.im.fragment.BaseHomeworkFragment;
import com.im.utils.HttpUtil;
import com.im.fragment.CompleteDetailsFragment;
import com.im.fragment.HasReleaseDetailsFragment;
import com.im.bean.UserInfo;
import com.im.http.UrlHelper;
import com.im.view.HomeworkGroupLayout;
import com.veldelin.app.AppContext;
import com.veldelin.http.HttpHelper;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.ThreadPoolUtil;
import com.veldelin.utils.UIUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HomeworkTest {
	private static final String GROUP = "801";
	private StubServer server;

	@Before
	public void startServer() throws Exception {
		// Unlike GroupTesting.start, this does not ask Robolectric to bind real services.
		server = StubServer.startAsProxy();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Signs in as the group list leaves it: the session, the user and the role in the group (1 owner, 3 member). */
	private void signIn(String username, String password, int role) throws Exception {
		// Clears the previous user's session before logging in, so the next requests run as the
		// new user.
		AppContext.Cookie = "";
		AppContext.webCookie.clear();
		// Logs in with the MD5 form of the password, as the app does, and reads id and screenName
		// from the reply.
		JSONObject login = new JSONObject(HttpHelper.doLoginPost(AppContext.application,
				com.veldelin.http.UrlHelper.loginUrl, username, UIUtils.get32MD5(password)));
		com.veldelin.entity.UserInfo user = new com.veldelin.entity.UserInfo();
		user.accountid = login.getInt("id");
		user.screenName = login.getString("screenName");
		AppContext.application.userInfo = user;
		// IM keeps its own user object, which gets the same id and name as the app's.
		IM.getInstance().userInfo = new UserInfo();
		IM.getInstance().userInfo.accountId = user.accountid;
		IM.getInstance().userInfo.screenName = user.screenName;
		// The role in group 801: 1 for the teacher as owner, 3 for the students.
		IM.getInstance().roleMap.put(GROUP, role);
		// Points picture uploads at the stub's file host.
		HttpUtil.initUploadUrl("file.imapp.example", 80);
	}

	/**
	 * Up to 300 rounds of 10 ms looper time plus 10 ms of real sleep, so about 3 s in real time. A
	 * condition still false then fails the assert.
	 */
	private static void waitFor(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}

	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The screen the activity started last, opened with the intent it was given. */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails at once if the last screen started something other than the expected type.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return open(type, intent);
	}

	/** The homework screens as ChatGroupActivity's homework entries start them. */
	private static Intent fromChat(Class<?> screen) {
		// The extras ChatGroupActivity passes to the homework screens: group 801, receive type 0,
		// and the member and group names shown.
		return new Intent(AppContext.application, screen).putExtra("gId", GROUP).putExtra("recvType", 0)
				.putExtra("groupMemberName", "群成员").putExtra("groupName", "会计学习群");
	}

	/** Taps the button and answers the confirmation with OK. */
	private static void confirm(View button) {
		button.performClick();
		// dialog_right is the confirming button of the dialog opened last.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right).performClick();
	}

	/** Types into the first text item of the homework content of the fragment's view. */
	private static void type(View fragmentView, String text) {
		// The first child of the homework content is its text box.
		EditText edit = (EditText) ((HomeworkGroupLayout) fragmentView.findViewById(R.id.homework_content)).getChildAt(0);
		edit.setText(text);
		// The cursor goes to the end of the typed text, the spot where the picture tests expect
		// the next picture to be inserted.
		edit.setSelection(text.length());
	}

	private static Fragment page(FragmentActivity activity, Class<?> type) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			// Returns the first fragment of that type, or null when there is none yet.
			if (type.isInstance(f)) return f;
		}
		return null;
	}

	private static View fragment(FragmentActivity activity, Class<?> type) {
		return page(activity, type).getView();
	}

	/** A photo as the picker hands it over. */
	private static String picture() throws Exception {
		File file = File.createTempFile("photo", ".png");
		FileOutputStream out = new FileOutputStream(file);
		// A 40 by 30 PNG written to a temp file; its path is handed over like the picker's.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file.getPath();
	}

	private static ListView list(View page) {
		return (ListView) page.findViewById(R.id.custom_homework_class_list);
	}

	/** The list's rows: a date row before each day's homework, or one per answer. */
	private static int rows(ListView list) {
		// Data rows only, e.g. 16 items with one header and one footer give 14.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static String post(String url, String... nameValues) {
		HashMap<String, String> params = new HashMap<String, String>();
		// Arguments alternate name and value, e.g. ("a", "1", "b", "2") become a=1 and b=2.
		for (int i = 0; i < nameValues.length; i += 2) params.put(nameValues[i], nameValues[i + 1]);
		return HttpHelper.doCookiePost(AppContext.application, url, params);
	}

	private static String text(String s) {
		// A homework body with one text item of type 0, e.g. text("x") gives
		// {"result":[{"type":0,"content":"x"}]}.
		return "{\"result\":[{\"type\":0,\"content\":\"" + s + "\"}]}";
	}

	private StudentWorkListActivity studentList() throws Exception {
		final StudentWorkListActivity list = open(StudentWorkListActivity.class, fromChat(StudentWorkListActivity.class));
		// Loaded means either the empty notice is shown or the all list has at least one row.
		waitFor(() -> list.all_layout.findViewById(R.id.rel_no_data).getVisibility() == View.VISIBLE
				|| list(list.all_layout).getAdapter() != null && rows(list(list.all_layout)) > 0);
		return list;
	}

	@Test
	public void teacherReleasesStudentSubmitsTeacherGradesStudentSeesTheScore() throws Exception {
		signIn("teacher", "teacher123", 1);
		final ReleaseHomeworkActivity release = open(ReleaseHomeworkActivity.class, fromChat(ReleaseHomeworkActivity.class));
		release.mHomeworkTitle.setText("第一章练习");
		type(release.findViewById(R.id.homework_content_layout), "完成课后习题1-3");
		// Publishes through the release screen's button and its confirmation dialog.
		confirm(release.findViewById(R.id.homework_release));
		waitFor(release::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

		signIn("student", "student123", 3);
		StudentWorkListActivity list = studentList();
		// Position 2 is taken as the homework row that follows the day's date row.
		list(list.toSubmit_layout).performItemClick(null, 2, 2);
		final HomeworkDetailsActivity doing = next(list, HomeworkDetailsActivity.class);
		final TextView jump = (TextView) doing.findViewById(R.id.btn_jump);
		// The button text appears only once the homework has loaded, so the test waits for it
		// before tapping.
		waitFor(() -> "去完成作业".equals(jump.getText().toString()));
		jump.performClick();
		View answer = fragment(doing, CompleteDetailsFragment.class);
		type(answer, "1. 借方 2. 贷方 3. 平衡");
		final HomeworkGroupLayout content = (HomeworkGroupLayout) answer.findViewById(R.id.homework_content);
		((BaseHomeworkFragment) page(doing, CompleteDetailsFragment.class)).onHanlderResultCallback.onHanlderSuccess(900,
				Collections.singletonList(new PhotoInfo(picture())));
		// The directory uploaded pictures are stored in, found as the parent of a picture path.
		final File uploaded = new File(HttpUtil.getPicPath("/")).getParentFile();
		// Text, picture and a new text item after it make 3 children, and exactly one file has
		// arrived.
		waitFor(() -> content.getChildCount() == 3 && uploaded.list() != null && uploaded.list().length == 1);
		confirm(answer.findViewById(R.id.homework_release_bottom));
		waitFor(doing::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

		signIn("teacher", "teacher123", 1);
		final ManageWorkListActivity works = open(ManageWorkListActivity.class, fromChat(ManageWorkListActivity.class));
		waitFor(() -> list(works.myRelease_layout).getAdapter() != null);
		// Opens the teacher's released homework, again at position 2 after the date row.
		list(works.myRelease_layout).performItemClick(null, 2, 2);
		final ReleaseHomeworkActivity detail = next(works, ReleaseHomeworkActivity.class);
		waitFor(() -> detail.getSupportFragmentManager().getFragments() != null && detail.getSupportFragmentManager().getFragments().size() == 1);
		// On the teacher's homework detail, the bottom button opens the list of who has finished.
		detail.findViewById(R.id.homework_release_bottom).performClick();
		final StudentFinishWorkActivity finished = next(detail, StudentFinishWorkActivity.class);
		waitFor(() -> list(finished.hasComplete_layout).getAdapter() != null);
		// Answer rows have no date rows, so position 1 is the single answer.
		list(finished.hasComplete_layout).performItemClick(null, 1, 1);
		final HomeworkDetailsActivity grading = next(finished, HomeworkDetailsActivity.class);
		final TextView toGrade = (TextView) grading.findViewById(R.id.btn_jump);
		waitFor(() -> "去批阅作业".equals(toGrade.getText().toString()));
		final HomeworkGroupLayout answered = (HomeworkGroupLayout) fragment(grading, CompleteDetailsFragment.class)
				.findViewById(R.id.homework_content);
		waitFor(() -> answered.getChildCount() == 3);
		// The picture the student attached is the middle child of the answer shown to the teacher.
		assertNotNull(answered.getChildAt(1).findViewById(R.id.img_input));
		toGrade.performClick();
		// Grades through the detail screen's score field and comment box, then confirms.
		grading.mInputScore.setText("90");
		View comment = grading.findViewById(R.id.approval_layout);
		type(comment, "第3题再想想");
		confirm(comment.findViewById(R.id.homework_release_bottom));
		waitFor(grading::isFinishing);

		signIn("student", "student123", 3);
		list = studentList();
		// Back as the student, the graded homework is opened from the all tab.
		list(list.all_layout).performItemClick(null, 2, 2);
		final HomeworkDetailsActivity graded = next(list, HomeworkDetailsActivity.class);
		final TextView score = (TextView) graded.findViewById(R.id.homework_detail_title);
		waitFor(() -> score.getText().length() > 0);
		assertEquals("作业得分：90分", score.getText().toString());
		// The teacher's comment is shown as the single child of the approval content.
		waitFor(() -> ((HomeworkGroupLayout) graded.findViewById(R.id.approval_layout).findViewById(R.id.homework_content)).getChildCount() == 1);
		View commentView = ((HomeworkGroupLayout) graded.findViewById(R.id.approval_layout).findViewById(R.id.homework_content)).getChildAt(0);
		assertEquals("第3题再想想", ((TextView) commentView).getText().toString());
	}

	@Test
	public void aPictureDeletedWhileItUploadsLeavesThePictureBesideIt() throws Exception {
		int workId = releaseNow("第四章练习");
		final HomeworkDetailsActivity doing = answer(workId);
		View answer = fragment(doing, CompleteDetailsFragment.class);
		BaseHomeworkFragment page = (BaseHomeworkFragment) page(doing, CompleteDetailsFragment.class);
		type(answer, "见图");
		final HomeworkGroupLayout content = (HomeworkGroupLayout) answer.findViewById(R.id.homework_content);
		page.onHanlderResultCallback.onHanlderSuccess(900, Collections.singletonList(new PhotoInfo(picture())));
		// Same upload directory check as in the first test.
		final File uploaded = new File(HttpUtil.getPicPath("/")).getParentFile();
		waitFor(() -> content.getChildCount() == 3 && uploaded.list() != null && uploaded.list().length == 1);
		// Strips the IMG prefix and the .png suffix from the one uploaded file's name, e.g.
		// IMG42.png gives 42. That name must end the submitted picture link.
		String kept = uploaded.list()[0].replaceAll("^IMG|\\.png$", "");

		// A second picture goes above the first; it is deleted before the server answers its upload.
		content.getChildAt(0).requestFocus();
		// Holds the server object's monitor while the second picture is added and deleted. The
		// test relies on the stub's answer to that upload coming only after this block.
		synchronized (server) {
			page.onHanlderResultCallback.onHanlderSuccess(900, Collections.singletonList(new PhotoInfo(picture())));
			// With focus on the first text, the new picture goes above the first one, making 4
			// children.
			waitFor(() -> content.getChildCount() == 4);
			assertNotNull(content.getChildAt(1).findViewById(R.id.img_input));
			content.getChildAt(1).performLongClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right).performClick();
			// Deleting it brings the content back to text, first picture and text.
			assertEquals(3, content.getChildCount());
		}
		// Lets the pending upload finish before submitting, so its late answer cannot change the
		// submitted content.
		waitFor(() -> ((ThreadPoolExecutor) ThreadPoolUtil.getInstance()).getActiveCount() == 0);
		confirm(answer.findViewById(R.id.homework_release_bottom));
		waitFor(doing::isFinishing);

		signIn("teacher", "teacher123", 1);
		// Asks the server directly for the finished answers of this homework.
		JSONObject finished = new JSONObject(post(UrlHelper.getWorkAnswerList(), "workId", "" + workId, "isFinish", "true",
				"start", "0", "limit", "0"));
		String picture = new JSONObject(finished.getJSONObject("list").getJSONArray("list").getJSONObject(0)
				.getString("answerContent")).getJSONArray("result").getJSONObject(1).getString("content");
		// Item 1 of the saved content is the picture, and it must be the first one, not the
		// deleted one.
		assertTrue(picture, picture.endsWith("/" + kept));
	}

	@Test
	public void aRefreshAfterTheLastPageLetsTheNextPageLoadAgain() throws Exception {
		// Thirteen homeworks released at once give more than one page of the student's to-submit
		// list.
		for (int i = 1; i <= 13; i++) releaseNow("练习" + i);
		signIn("student", "student123", 3);
		final ListView toSubmit = list(studentList().toSubmit_layout);
		// The first page shows 13 rows.
		waitFor(() -> toSubmit.getAdapter() != null && rows(toSubmit) == 13);
		toSubmit.setSelection(toSubmit.getCount() - 1);
		// Scrolling to the end loads the next page, which brings the list to 14 rows.
		waitFor(() -> rows(toSubmit) == 14);
		toSubmit.setSelection(toSubmit.getCount() - 1);
		// Scrolling to the end again finds nothing more, so the load footer is removed.
		waitFor(() -> toSubmit.getFooterViewsCount() == 0);

		toSubmit.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		// The (int) cast applies to the density alone, e.g. density 1.0 gives 200 px and 1.5 also
		// gives 200.
		int pull = 200 * (int) toSubmit.getResources().getDisplayMetrics().density;
		// A drag down from the top of the list triggers the pull to refresh.
		toSubmit.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		toSubmit.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 10, 10 + pull, 0));
		toSubmit.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, 10 + pull, 0));
		waitFor(() -> rows(toSubmit) == 13);
		// The refresh reloads the first page and puts the footer back.
		assertEquals(1, toSubmit.getFooterViewsCount());
		toSubmit.setSelection(toSubmit.getCount() - 1);
		// So scrolling to the end can load the second page again.
		waitFor(() -> rows(toSubmit) == 14);
	}

	/** The teacher's release through the app's client, answered with the homework's id. */
	private int releaseNow(String title) throws Exception {
		signIn("teacher", "teacher123", 1);
		// workId 0 with isPost true makes the server create and publish a new homework, and the
		// reply carries its id.
		return new JSONObject(post(UrlHelper.saveOrPostNoticeUrl(), "isPost", "true", "groupId", GROUP, "workId", "0",
				"title", title, "content", text("阅读第二章"))).getInt("id");
	}

	/** The student opens the homework from the chat and taps "去完成作业", which shows the answer page. */
	private HomeworkDetailsActivity answer(int workId) throws Exception {
		signIn("student", "student123", 3);
		final HomeworkDetailsActivity doing = open(HomeworkDetailsActivity.class,
				fromChat(HomeworkDetailsActivity.class).putExtra("workId", workId));
		final TextView jump = (TextView) doing.findViewById(R.id.btn_jump);
		waitFor(() -> "去完成作业".equals(jump.getText().toString()));
		jump.performClick();
		return doing;
	}

	@Test
	public void anEmptyAnswerIsNotSubmitted() throws Exception {
		int workId = releaseNow("第二章阅读");
		final HomeworkDetailsActivity doing = answer(workId);
		// Submits with no answer typed.
		confirm(fragment(doing, CompleteDetailsFragment.class).findViewById(R.id.homework_release_bottom));
		waitFor(() -> "请填写作业内容后再提交".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(doing.isFinishing());

		signIn("teacher", "teacher123", 1);
		JSONObject unfinished = new JSONObject(post(UrlHelper.getWorkAnswerList(), "workId", "" + workId, "isFinish", "false",
				"start", "0", "limit", "0"));
		// The server still counts 2 unfinished answers, so nothing was posted.
		assertEquals(2, unfinished.getInt("totalCount"));
	}

	@Test
	public void whoFinishedAndWhoIsRemindedOfIt() throws Exception {
		int workId = releaseNow("第二章阅读");
		signIn("student", "student123", 3);
		// isPost true submits the answer as finished.
		post(UrlHelper.saveOrPostAnswerUrl(), "id", "0", "workId", "" + workId, "groupId", GROUP, "isPost", "true",
				"content", text("读完了"));
		signIn("student2", "student456", 3);
		// isPost false saves the second student's answer without submitting it, so it counts as
		// not finished.
		post(UrlHelper.saveOrPostAnswerUrl(), "id", "0", "workId", "" + workId, "groupId", GROUP, "isPost", "false",
				"content", text("读了一半"));

		signIn("teacher", "teacher123", 1);
		final StudentFinishWorkActivity finished = open(StudentFinishWorkActivity.class, new Intent(AppContext.application,
				StudentFinishWorkActivity.class).putExtra("workId", workId).putExtra("gId", GROUP)
				.putExtra("detailTitle", "第二章阅读").putExtra("groupName", "会计学习群"));
		final ListView done = list(finished.hasComplete_layout), notDone = list(finished.notComplete_layout);
		// Both lists load together, so the not-done adapter is enough to wait for.
		waitFor(() -> notDone.getAdapter() != null);
		assertEquals(1, rows(done));
		assertEquals("小王", row(done, "stu_name"));
		assertEquals(1, rows(notDone));
		assertEquals("小刘", row(notDone, "stu_name"));
		assertEquals("提醒", row(notDone, "stu_tip"));

		// Tapping a not-done row sends that student a reminder.
		notDone.performItemClick(null, 1, 1);
		waitFor(() -> "已提醒".equals(row(notDone, "stu_tip")));
		// With the only unfinished student reminded, the remind all button is disabled.
		assertFalse(finished.findViewById(R.id.remind_all).isEnabled());
		JSONObject unfinished = new JSONObject(post(UrlHelper.getWorkAnswerList(), "workId", "" + workId, "isFinish", "false",
				"start", "0", "limit", "0"));
		// The server records the reminder on the answer.
		assertTrue(unfinished.getJSONObject("list").getJSONArray("list").getJSONObject(0).getBoolean("remind"));
	}

	@Test
	public void aPaperItemWithoutRecordStillShowsTheTextAfterIt() throws Exception {
		signIn("teacher", "teacher123", 1);
		final int workId = new JSONObject(post(UrlHelper.saveOrPostNoticeUrl(), "isPost", "true", "groupId", GROUP, "workId", "0",
				"title", "第三章", "content", "{\"result\":[{\"type\":3,\"content\":0},{\"type\":0,\"content\":\"阅读第三章\"}]}")).getInt("id");
		signIn("student", "student123", 3);
		final HomeworkDetailsActivity doing = open(HomeworkDetailsActivity.class,
				fromChat(HomeworkDetailsActivity.class).putExtra("workId", workId));
		// The released homework must show 2 items, so the text after the type 3 item is still
		// there.
		waitFor(() -> page(doing, HasReleaseDetailsFragment.class) != null && page(doing, HasReleaseDetailsFragment.class).getView() != null
				&& ((HomeworkGroupLayout) fragment(doing, HasReleaseDetailsFragment.class).findViewById(R.id.homework_content)).getChildCount() == 2);
	}

	/** The text of the view of that id name in the list's first row. */
	private static String row(ListView list, String id) {
		// Position 1 is the first row after the header.
		View row = list.getAdapter().getView(1, null, list);
		// Finds the view by its id name, e.g. "stu_name", through the resources of the app's
		// package.
		return ((TextView) row.findViewById(row.getResources().getIdentifier(id, "id", row.getContext().getPackageName())))
				.getText().toString();
	}

	@Test
	public void aTimedReleaseIsNotShownBeforeItsTime() throws Exception {
		signIn("teacher", "teacher123", 1);
		final ReleaseHomeworkActivity release = open(ReleaseHomeworkActivity.class, fromChat(ReleaseHomeworkActivity.class));
		release.mHomeworkTitle.setText("周末作业");
		type(release.findViewById(R.id.homework_content_layout), "预习第三章");
		// A publish time already past is refused with a toast, and nothing is released.
		release.publishTime = System.currentTimeMillis() - 1000;
		confirm(release.findViewById(R.id.homework_release));
		assertEquals("发布时间必须晚于当前时间", ShadowToast.getTextOfLatestToast());
		// Five seconds ahead is accepted.
		release.publishTime = System.currentTimeMillis() + 5000;
		confirm(release.findViewById(R.id.homework_release));
		waitFor(release::isFinishing);

		signIn("student", "student123", 3);
		// Before its time, the student's all tab shows the empty notice.
		assertEquals(View.VISIBLE, studentList().all_layout.findViewById(R.id.rel_no_data).getVisibility());
		// Sleeps in real time until 100 ms past the publish time, because the server compares
		// against the real clock.
		Thread.sleep(Math.max(0, release.publishTime - System.currentTimeMillis() + 100));
		// Afterwards the list shows 2 rows: the date row and the homework.
		assertEquals(2, rows(list(studentList().all_layout)));
	}
}
