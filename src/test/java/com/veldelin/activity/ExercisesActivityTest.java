/*
 * Robolectric tests that drive the exercise centre end to end against a StubServer started as a
 * proxy, following each started intent into the next activity by hand. Each test builds the
 * centre, waits until its three pager tabs have loaded, then clicks list rows. The helpers chain
 * in order: startPaper goes through exam details to the answering screen, page and choose answer
 * questions, card pauses the answering screen and opens the answer card, and submit confirms and
 * waits for the scored result. signIn puts a user with account id 1 on the shared application
 * object and reports a connected Wi-Fi network.
 */
package com.veldelin.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.veldelin.adapter.BlankAdapter;
import com.veldelin.adapter.TopicAdapter;
import com.veldelin.app.AppContext;
import com.veldelin.entity.UserInfo;
import com.veldelin.http.JsonParse;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.UIUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ExercisesActivityTest {
	/**
	 * Page indexes of the centre's ViewPager; tab() builds the fragment tag from them, so they
	 * must follow the pager's page order.
	 */
	private static final int EXERCISES = 0, EXAMS = 1, BANKS = 2;
	private StubServer server;

	/**
	 * Checked by await after each drain of the main looper; returning true ends the wait.
	 */
	interface Condition {
		boolean holds();
	}

	@Before
	public void signIn() throws Exception {
		// Started before the login call below so that request is answered by this server.
		server = StubServer.startAsProxy();
		AppContext app = AppContext.application;
		// The login request posts its reply to the main looper, and the user fields below are set
		// without waiting for it, so every test starts with a signed-in account at once.
		JsonParse.login(app, "student", UIUtils.get32MD5("student123"), new Handler(Looper.getMainLooper()));
		app.userInfo = new UserInfo();
		app.userInfo.accountid = 1;
		app.userInfo.username = "student";
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Code asking ConnectivityManager for the active network sees a connected Wi-Fi one.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, true));
	}

	@After
	public void stop() {
		// Pairs with startAsProxy in signIn, so each test runs against its own server.
		server.stop();
	}

	/**
	 * Each of the 400 tries drains the main looper, then checks, then sleeps 25 ms of real time so
	 * work on other threads can progress. A condition gets about ten seconds before the test fails
	 * with "timed out".
	 */
	private static void await(Condition condition) throws InterruptedException {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.holds()) return;
			Thread.sleep(25);
		}
		fail("timed out");
	}

	/**
	 * getNextStartedActivity takes the intent off the queue, so one start can be followed only
	 * once; with nothing started the intent is null and the test fails with an exception. The new
	 * activity is built from that same intent, so it receives the extras its starter set.
	 */
	private static <T extends Activity> T started(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Clicks the positive button of the latest dialog; used wherever the app asks for a
	 * confirmation.
	 */
	private static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right).performClick();
	}

	/**
	 * FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<index>", so the page's
	 * fragment is found without the adapter. It must already exist and have a view, or the lookup
	 * throws.
	 */
	private static ListView tab(ExercisesActivity centre, int index) {
		return (ListView) centre.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + index)
				.getView().findViewById(R.id.custom_course_class_list);
	}

	/** The exercise centre with its three lists loaded. */
	private static ExercisesActivity centre() throws InterruptedException {
		// A count above 1 means some row beyond row 0 is loaded; papers are clicked from row 1 on
		// (see startPaper).
		final ExercisesActivity centre = Robolectric.buildActivity(ExercisesActivity.class).setup().get();
		await(() -> tab(centre, EXERCISES).getCount() > 1 && tab(centre, EXAMS).getCount() > 1 && tab(centre, BANKS).getCount() > 1);
		return centre;
	}

	/** Opens the list's row (1-based) in the exam details and starts answering. */
	private static ActivityController<AnswerActivity> startPaper(ExercisesActivity centre, int tab, int row) throws InterruptedException {
		// Position and id are both the row, so row 1 opens the first paper.
		tab(centre, tab).performItemClick(null, row, row);
		final ExamDetailsActivity details = started(centre, ExamDetailsActivity.class);
		// Start is pressed only once the details list has an adapter, that is once the paper's
		// details have arrived.
		await(() -> ((ListView) details.findViewById(R.id.listView)).getAdapter() != null);
		details.findViewById(R.id.start).performClick();
		// Only exams ask for confirmation before starting; exercises go straight on.
		if (tab == EXAMS) confirm();
		// The answering screen is built from the intent the details screen started, so it gets the
		// paper's extras.
		ActivityController<AnswerActivity> controller = Robolectric.buildActivity(AnswerActivity.class,
				shadowOf(details).getNextStartedActivity()).setup();
		final AnswerActivity answering = controller.get();
		// The question pager has no adapter until the questions have loaded.
		await(() -> answering.mViewPager.getAdapter() != null);
		return controller;
	}

	/** The list of the question on that page (row 0 is the question, option rows follow). */
	private static ListView page(AnswerActivity answering, int page) {
		// Selecting the page and draining the looper makes the pager create that page's fragment,
		// so its view exists before it is read.
		answering.mViewPager.setCurrentItem(page);
		shadowOf(Looper.getMainLooper()).idle();
		return (ListView) ((TopicAdapter) answering.mViewPager.getAdapter()).fragmentList.get(page).getView()
				.findViewById(R.id.list_exercise);
	}

	private static void choose(ListView options, int... rows) {
		// Rows are clicked one after the other, so several rows select several options on a
		// multiple-choice page; row 0 is the question itself.
		for (int row : rows) options.performItemClick(null, row, row);
	}

	/** Leaves the questions for the answer card, as a user does (the screen goes to the background). */
	private static AnswerCardActivity card(ActivityController<AnswerActivity> answering) {
		answering.get().answerCard.performClick();
		answering.pause();
		// The answer-card click left its intent on the answering activity, which is where
		// started() looks.
		return started(answering.get(), AnswerCardActivity.class);
	}

	private static AnswerResultActivity submit(final AnswerCardActivity card) throws InterruptedException {
		card.findViewById(R.id.btn_submit_exam).performClick();
		confirm();
		// peek leaves the intent queued so started() can take it on the next step.
		await(() -> shadowOf(card).peekNextStartedActivity() != null);
		final AnswerResultActivity result = started(card, AnswerResultActivity.class);
		// The score view stays empty until the result's data has arrived.
		await(() -> ((TextView) result.findViewById(R.id.txt_getScore)).length() > 0);
		return result;
	}

	/** The question numbers of the card's big questions, one after the other. */
	private static String numbers(AnswerCardActivity card) {
		// Only the children laid out are read, not the adapter's items, so the string reflects
		// what the card shows; three questions give "123".
		ListView bigQuestions = (ListView) card.findViewById(R.id.listView);
		StringBuilder numbers = new StringBuilder();
		for (int i = 0; i < bigQuestions.getChildCount(); i++) {
			GridView grid = (GridView) bigQuestions.getChildAt(i).findViewById(R.id.listview_item_gridview);
			for (int j = 0; j < grid.getChildCount(); j++) numbers.append(((TextView) grid.getChildAt(j)).getText());
		}
		return numbers.toString();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void examIsAnsweredSubmittedFromTheCardAndScored() throws Exception {
		// Row 1 of the exam tab is the paper most tests use; its seven questions show as the page
		// total "/7".
		ActivityController<AnswerActivity> exam = startPaper(centre(), EXAMS, 1);
		assertEquals("/7", exam.get().totalPage.getText().toString());
		choose(page(exam.get(), 0), 1);
		choose(page(exam.get(), 1), 1, 2, 4);
		choose(page(exam.get(), 2), 2);
		((EditText) page(exam.get(), 3).getChildAt(1).findViewById(R.id.edt_blank_answer)).setText("借贷");

		// The 60 of 100 follows from the stub data's answer keys for these four answers; the
		// subjective notice stays hidden.
		AnswerResultActivity result = submit(card(exam));
		assertEquals("60分", text(result, R.id.txt_getScore));
		assertEquals("总分:100分", text(result, R.id.txt_total_score));
		assertEquals(View.GONE, result.findViewById(R.id.is_include_subjective).getVisibility());
	}

	@Test
	public void clozeSlotsScoreApartAPictureAnswerWaitsForMarkingAndEachTypeIsCounted() throws Exception {
		ActivityController<AnswerActivity> exam = startPaper(centre(), EXAMS, 1);
		AnswerActivity answering = exam.get();
		choose(page(answering, 1), 1, 2);

		// With the permission granted up front, the camera tap goes straight to the photo screen
		// without asking.
		shadowOf(AppContext.application).grantPermissions(Manifest.permission.CAMERA);
		page(answering, 4).getChildAt(1).findViewById(R.id.img_take_photo).performClick();
		takePhoto(answering);
		while (shadowOf(answering).getNextStartedActivity() != null) ;

		// The empty loop above drained the intents the photo step left queued on the answering
		// screen, so card() later takes the answer card's own.
		choose(page(answering, 5), 0);
		choose(page(answering, 6), 2);
		AnswerResultActivity result = submit(card(exam));
		assertEquals("5分", text(result, R.id.txt_getScore));
		assertEquals(View.VISIBLE, result.findViewById(R.id.is_include_subjective).getVisibility());
		ListView types = (ListView) result.findViewById(R.id.list_type_score);
		// Each row pairs a type's name with its score over the full marks; only the cloze question
		// scores, 5 of its 10, which is the whole 5 shown above.
		String[] expected = {"单选题：0/20", "多选题：0/20", "判断题：0/10", "填空题：0/20", "问答题：0/20", "完形填空题：5/10"};
		for (int i = 0; i < expected.length; i++) {
			// Adapter row 0 is skipped, so expected[0] is compared with row 1.
			View row = types.getAdapter().getView(i + 1, null, types);
			assertEquals(expected[i], ((TextView) row.findViewById(R.id.item_type_name)).getText() + ""
					+ ((TextView) row.findViewById(R.id.item_type_score)).getText());
		}
	}

	/** Takes the photo the camera tap asked for, picking a small picture, and waits until it is uploaded. */
	private static void takePhoto(AnswerActivity answering) throws Exception {
		// The intent the camera tap started for a result; it is handed back with the result at the
		// end.
		Intent takePhoto = shadowOf(answering).getNextStartedActivityForResult().intent;
		TakePhoteActivity photo = Robolectric.buildActivity(TakePhoteActivity.class, takePhoto).setup().get();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
		// A small file in the cache directory is returned as the chosen picture's URI.
		File picked = new File(AppContext.application.getCacheDir(), "voucher.jpg");
		FileOutputStream out = new FileOutputStream(picked);
		out.write(new byte[] {(byte) 0xff, (byte) 0xd8, 1, 2, 3});
		out.close();
		// Delivers the picker's result to the photo screen as if the user had chosen the file.
		shadowOf(photo).receiveResult(shadowOf(photo).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picked)));
		// The photo screen has to finish itself once it has the picture.
		assertTrue(photo.isFinishing());
		// Passes the photo screen's result and data on to the answering screen, as Android does
		// when an activity started for a result finishes.
		shadowOf(answering).receiveResult(takePhoto, shadowOf(photo).getResultCode(), shadowOf(photo).getResultIntent());
		// pictureQuestion lives on the shared application object, so it needs exactly one entry
		// whose submitState is 2; the bank test reads that entry's path afterwards.
		await(() -> AppContext.application.pictureQuestion.size() == 1
				&& AppContext.application.pictureQuestion.values().iterator().next().submitState == 2);
	}

	@Test
	public void aCameraTapThatAsksForThePermissionOpensForItsOwnBlank() throws Exception {
		// A second answer on question 9004 gives the blank question on page 3 two blanks, so child
		// 2 is the second blank's row.
		server.find("questions", "id", 9004).getAsJsonArray("answer").add("复式");
		AnswerActivity answering = startPaper(centre(), EXAMS, 1).get();
		// No permission was granted in this test, so the tap asks for the camera permission
		// instead of opening the camera.
		page(answering, 3).getChildAt(2).findViewById(R.id.img_take_photo).performClick();
		assertEquals(Manifest.permission.CAMERA, shadowOf(answering).getLastRequestedPermission().requestedPermissions[0]);
		((TopicAdapter) answering.mViewPager.getAdapter()).fragmentList.get(3).onRequestPermissionsResult(
				BlankAdapter.REQUEST_PERMISSION_CAMERA_CODE, new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_GRANTED});
		// The file name ends with the tapped blank's index: the second blank, child 2, gives "_1",
		// not the first blank's "_0".
		assertTrue(shadowOf(answering).getNextStartedActivityForResult().intent.getStringExtra("fileName").endsWith("_1"));
	}

	@Test
	public void underACommaDecimalLocaleScoresShowAndARecycledDetailsRowShowsItsOwnType() throws Exception {
		Locale locale = Locale.getDefault();
		// A default locale whose decimal separator is a comma; the finally block restores the
		// previous one so later tests are unaffected.
		Locale.setDefault(Locale.GERMANY);
		try {
			ExercisesActivity centre = centre();
			tab(centre, EXAMS).performItemClick(null, 1, 1);
			final ExamDetailsActivity details = started(centre, ExamDetailsActivity.class);
			final ListView rows = (ListView) details.findViewById(R.id.listView);
			await(() -> rows.getAdapter() != null);
			// Row 1's view is passed back as the convertView for row 2, so the adapter must
			// overwrite the type text rather than keep row 1's.
			View recycled = rows.getAdapter().getView(2, rows.getAdapter().getView(1, null, rows), rows);
			assertEquals("02  多选题  (20分)", ((TextView) recycled.findViewById(R.id.question_type)).getText().toString());

			ActivityController<AnswerActivity> exam = startPaper(centre, EXAMS, 1);
			choose(page(exam.get(), 0), 1);
			ListView types = (ListView) submit(card(exam)).findViewById(R.id.list_type_score);
			// Row 1 is the single-choice row, as in the cloze test; answering only page 0 with
			// option row 1 gives it full marks, written without a decimal part.
			View row = types.getAdapter().getView(1, null, types);
			assertEquals("20/20", ((TextView) row.findViewById(R.id.item_type_score)).getText().toString());
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void theCardShowsUnansweredQuestionsApart() throws Exception {
		ActivityController<AnswerActivity> exam = startPaper(centre(), EXAMS, 1);
		choose(page(exam.get(), 0), 1);
		// Page 1 is shown but nothing is chosen, so question 2 stays unanswered.
		page(exam.get(), 1);
		AnswerCardActivity card = card(exam);
		ListView bigQuestions = (ListView) card.findViewById(R.id.listView);
		TextView answered = (TextView) ((GridView) bigQuestions.getChildAt(0).findViewById(R.id.listview_item_gridview)).getChildAt(0);
		TextView unanswered = (TextView) ((GridView) bigQuestions.getChildAt(1).findViewById(R.id.listview_item_gridview)).getChildAt(0);
		assertEquals("1", answered.getText().toString());
		assertEquals("2", unanswered.getText().toString());
		// Answered numbers are drawn in white_color, unanswered ones in font_other_color.
		assertEquals(card.getResources().getColor(R.color.white_color), answered.getCurrentTextColor());
		assertEquals(card.getResources().getColor(R.color.font_other_color), unanswered.getCurrentTextColor());
	}

	@Test
	public void expiredPapersAndClosedOrEmptyBanksAreRefused() throws Exception {
		ExercisesActivity centre = centre();
		// Row 2 of the exercise tab is expired and must be refused with a toast.
		tab(centre, EXERCISES).performItemClick(null, 2, 2);
		assertEquals("该练习卷已过期", ShadowToast.getTextOfLatestToast());
		String[] refusals = {"题库已过期", "题库还未开始", "题目数量为0"};
		// Bank rows 2, 3 and 4 meet refusals[0], [1] and [2]: row 2 minus 2 gives index 0.
		for (int row = 2; row <= 4; row++) {
			tab(centre, BANKS).performItemClick(null, row, row);
			assertEquals(refusals[row - 2], ShadowToast.getTextOfLatestToast());
		}
		// None of the refused clicks may have started an activity.
		assertNull(shadowOf(centre).getNextStartedActivity());
	}

	@Test
	public void anExerciseShowsItsAnalysisAndPlaysTheVideoAnalysis() throws Exception {
		AnswerActivity answering = startPaper(centre(), EXERCISES, 1).get();
		ListView first = page(answering, 0);
		// Option row 2 is answer B while the key is A, so the analysis row shows both.
		choose(first, 2);
		// The analysis is the last child of the page's list, below the option rows.
		View analysis = first.getChildAt(first.getChildCount() - 1);
		analysis.findViewById(R.id.txt_analysis).performClick();
		assertEquals("A", ((TextView) analysis.findViewById(R.id.mathview_answer)).getText().toString());
		assertEquals("您选择：B", ((TextView) analysis.findViewById(R.id.txt_select_answer)).getText().toString());

		// The player receives its url extra for question 9001's video analysis.
		analysis.findViewById(R.id.img_play_analysis).performClick();
		IJKPlayerActivity player = started(answering, IJKPlayerActivity.class);
		assertEquals("视频解析", text(player, R.id.title));
		assertEquals("http://video.eduportal.example/analysis/9001.mp4", player.getIntent().getStringExtra("url"));
	}

	/** Starts a practice from the bank's details once they are loaded. */
	private static ActivityController<AnswerActivity> startPractice(final BankDetailActivity bank) throws InterruptedException {
		// Same steps as startPaper, but a practice starts from the bank's details with no
		// confirmation dialog.
		await(() -> ((ListView) bank.findViewById(R.id.bank_info_list)).getAdapter() != null);
		bank.findViewById(R.id.bank_beginbtn).performClick();
		ActivityController<AnswerActivity> practice = Robolectric.buildActivity(AnswerActivity.class,
				shadowOf(bank).getNextStartedActivity()).setup();
		await(() -> practice.get().mViewPager.getAdapter() != null);
		return practice;
	}

	@Test
	public void aQuestionBankPracticeIsSubmittedAndItsAnalysisAndCountsShown() throws Exception {
		ExercisesActivity centre = centre();
		tab(centre, BANKS).performItemClick(null, 1, 1);
		BankDetailActivity bank = started(centre, BankDetailActivity.class);
		ActivityController<AnswerActivity> practice = startPractice(bank);
		choose(page(practice.get(), 0), 1);
		choose(page(practice.get(), 1), 1);

		AnswerCardActivity card = card(practice);
		// Three questions on the card, though only two were answered.
		assertEquals("123", numbers(card));
		card.findViewById(R.id.btn_submit_exam).performClick();
		confirm();
		// The analysis card is started from the bank details, not from the answer card, so that is
		// where the intent is awaited.
		await(() -> shadowOf(bank).peekNextStartedActivity() != null);
		AnswerCardActivity analysis = started(bank, AnswerCardActivity.class);
		assertEquals("答案解析", text(analysis, R.id.title));
		assertEquals("123", numbers(analysis));
		// The bank's counters refresh after the submission; waiting for the text to leave "0道"
		// avoids reading it too early.
		await(() -> !"0道".equals(text(bank, R.id.item_question_already)));
		assertEquals("3道", text(bank, R.id.item_question_already));
		assertEquals("2道", text(bank, R.id.item_question_error));
	}

	@Test
	public void aQuestionBankPracticeKeepsThePictureItsGradedCopyShows() throws Exception {
		ExercisesActivity centre = centre();
		tab(centre, BANKS).performItemClick(null, 1, 1);
		final BankDetailActivity bank = started(centre, BankDetailActivity.class);
		final ListView types = (ListView) bank.findViewById(R.id.bank_info_list);
		await(() -> types.getAdapter() != null);
		// Scrolled through, every type takes its default count, the blanks' too.
		for (int i = 0; i < types.getCount(); i++) types.getAdapter().getView(i, null, types);
		ActivityController<AnswerActivity> practice = startPractice(bank);
		shadowOf(AppContext.application).grantPermissions(Manifest.permission.CAMERA);
		// Page 3 holds a blank; child 1 is its first blank row and carries the camera button.
		page(practice.get(), 3).getChildAt(1).findViewById(R.id.img_take_photo).performClick();
		takePhoto(practice.get());
		// The picture's path is read before submitting, from the entry takePhoto waited for.
		File picture = new File(AppContext.application.pictureQuestion.values().iterator().next().path);

		AnswerCardActivity card = card(practice);
		card.findViewById(R.id.btn_submit_exam).performClick();
		confirm();
		await(() -> shadowOf(bank).peekNextStartedActivity() != null);
		// The picture file must still exist once the practice has been submitted.
		assertTrue(picture.exists());
	}
}
