/*
 * Tests live courses against the stub server: the list pages, the detail screen's button that
 * reflects each sign-up state, and the classroom with its room chat. The chat runs through
 * WebchatClient against the server's chat area. A ChatMember opened by the test joins the same
 * room from the other side, so messages can be sent and read in both directions. Teardown closes
 * the client returned by getInstance and any member a test opened, clears the user and stops the
 * server.
 */
package com.veldelin.activity;

import static com.im.GroupTesting.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.im.GroupTesting;
import com.veldelin.app.AppContext;
import com.veldelin.entity.LiveCourse;
import com.veldelin.http.PlayUtils;
import com.veldelin.jni.ChatMember;
import com.veldelin.jni.WebchatClient;
import com.veldelin.ui.activity.R;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ChatArea;
import stubserver.CourseArea;
import stubserver.StubServer;

/** Live courses: the list, the course's state and sign-up, the classroom with its room chat. */
@RunWith(RobolectricTestRunner.class)
public class LiveCourseTest {
	private StubServer server;
	/**
	 * Set only by tests that join the chat; the null check in stop covers the other tests.
	 */
	private ChatMember member;

	@Before
	public void start() throws Exception {
		server = StubServer.startAsProxy();
	}

	@After
	public void stop() throws Exception {
		WebchatClient.getInstance().close();
		if (member != null) member.close();
		AppContext.application.userInfo = null;
		server.stop();
	}

	/** The course's detail screen as the live list opens it, once its button shows the state. */
	private CourseDetailActivity detail(Intent intent) throws Exception {
		final CourseDetailActivity detail = Robolectric.buildActivity(CourseDetailActivity.class, intent).setup().get();
		// An empty button text means the course's state has not loaded yet.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return button(detail).length() > 0;
			}
		});
		return detail;
	}

	private static String button(CourseDetailActivity detail) {
		return ((TextView) detail.findViewById(R.id.textView_buyCourse)).getText().toString();
	}

	/** The list of a page of the live courses (0 all, 1 not finished, 2 finished) once it has loaded. */
	private static ListView page(final LiveCoursesActivity courses, final int page) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// A page counts as loaded when it is the pager's current item and the loading view
				// is gone.
				return ((ViewPager) courses.findViewById(R.id.viewpager)).getCurrentItem() == page && courses.view_load.getVisibility() == View.GONE;
			}
		});
		// Looks up the page's fragment by the "android:switcher:<pager id>:<position>" tag that
		// FragmentPagerAdapter gives its fragments, then finds the list inside its view.
		return (ListView) courses.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + page)
				.getView().findViewById(R.id.custom_course_class_list);
	}

	/** The list's position of the course of that title. */
	private static int row(ListView list, String title) {
		// Starts after the header rows and moves forward until the title matches. The loop has no
		// bound of its own, so the title must be in the list.
		int row = list.getHeaderViewsCount();
		while (!title.equals(((LiveCourse) list.getAdapter().getItem(row)).getTitle())) row++;
		return row;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static Intent liveCourse(String id) {
		// The isLive extra opens the detail screen as a live course.
		return new Intent().putExtra("course_id", id).putExtra("isLive", true);
	}

	@Test
	public void signUpEnterTheClassAndChat() throws Exception {
		GroupTesting.signIn("student", "student123");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		WebView home = MainActivityStart.homePage(main);
		Matcher more = Pattern.compile("href=\"([^\"]+)\">更多直播<").matcher(MainActivityStart.page(home));
		assertTrue(more.find());
		// Follows the home page's 更多直播 link as the WebView client would.
		shadowOf(home).getWebViewClient().shouldOverrideUrlLoading(home, more.group(1));
		LiveCoursesActivity courses = Robolectric.buildActivity(LiveCoursesActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		ListView list = page(courses, 0);
		int position = row(list, "会计实务答疑直播间");
		View view = list.getAdapter().getView(position, null, list);
		assertEquals("立即报名", text(view, R.id.status));
		assertEquals("免费", text(view, R.id.price));
		list.performItemClick(view, position, position);

		CourseDetailActivity detail = detail(shadowOf(courses).getNextStartedActivity());
		assertEquals("立即报名", button(detail));
		detail.findViewById(R.id.layout_buyCourse).performClick();
		// Signing up asks for a password in a dialog. The test enters it and confirms, then waits
		// for the button to change to 进入课堂.
		Dialog password = ShadowDialog.getLatestDialog();
		((EditText) password.findViewById(R.id.edt_pwd)).setText("8888");
		password.findViewById(R.id.dialog_right).performClick();
		final CourseDetailActivity signedUp = detail;
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return button(signedUp).equals("进入课堂");
			}
		});
		detail.findViewById(R.id.layout_buyCourse).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// peekNextStartedActivity leaves the intent queued, so the next statement can take
				// it with getNextStartedActivity.
				return shadowOf(signedUp).peekNextStartedActivity() != null;
			}
		});

		final LiveCourseDetailActivity room = Robolectric.buildActivity(LiveCourseDetailActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		// Joins room 7101 from the test side as a second member; the wait then expects the room's
		// online count to read 2.
		member = new ChatMember(server.area(ChatArea.class), "live 7101 2", "李老师");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) room.findViewById(R.id.onlineCount)).getText().toString().equals("在线人数:2");
			}
		});
		assertFalse(room.findViewById(R.id.buffering).isShown());
		assertTrue(room.findViewById(R.id.fullScreen).isShown());
		EditText input = (EditText) room.findViewById(R.id.editText_content);
		input.setText("老师好");
		// Places the cursor after the three characters, so the emoticon is inserted at the end of
		// the text.
		input.setSelection(3);
		room.findViewById(R.id.btn_emoticon).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		GridView faces = (GridView) room.findViewById(R.id.grid_emoticon);
		faces.performItemClick(null, 0, 0);
		room.findViewById(R.id.send).performClick();
		// Advances the main looper's clock by four seconds, so delayed sending work runs before
		// the member reads the message.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		// The member receives the text with the first emoticon's code, URL-encoded as UTF-8, after
		// the 1|4|小王| fields. The input is then cleared and the chat list holds one line.
		assertEquals("1|4|小王|" + URLEncoder.encode("老师好[/e_000]", "utf-8"), member.next("msg 1"));
		assertEquals("", input.getText().toString());
		RecyclerView chat = (RecyclerView) room.findViewById(R.id.recyclerView_chat);
		assertEquals(1, chat.getAdapter().getItemCount());
	}

	@Test
	public void eachKindOfLiveCourseShowsItsState() throws Exception {
		// Seeds sign-ups as user/course pairs before signing in, so the server already knows them
		// when the list loads.
		server.area(CourseArea.class).signUps.addAll(Arrays.asList("assistant/3011", "assistant/3013", "student2/3013"));
		GroupTesting.signIn("assistant", "assistant123");
		LiveCoursesActivity courses = Robolectric.buildActivity(LiveCoursesActivity.class, new Intent().putExtra("liveTag", 1)).setup().get();
		ListView unfinished = page(courses, 1);
		// Five unfinished courses once the header rows are excluded.
		assertEquals(5, unfinished.getAdapter().getCount() - unfinished.getHeaderViewsCount());
		View onAir = unfinished.getAdapter().getView(row(unfinished, "会计实务答疑直播间"), null, unfinished);
		assertEquals("直播中", text(onAir, R.id.status));
		assertEquals(View.VISIBLE, onAir.findViewById(R.id.img_on_live).getVisibility());
		View signedUp = unfinished.getAdapter().getView(row(unfinished, "教师资格面试直播"), null, unfinished);
		assertEquals("03-01 19:00 开课", text(signedUp, R.id.status));
		assertEquals(View.GONE, signedUp.findViewById(R.id.img_on_live).getVisibility());

		// Each pair is a course id and the button text expected for the assistant. Only 进入课堂 and
		// 立即报名 leave a click listener on the button, which the loop checks through
		// hasOnClickListeners.
		String[][] kinds = {{"3011", "进入课堂"}, {"3013", "已报名"}, {"3014", "课程结束"}, {"3015", "课程结束"}, {"3012", "立即报名"}};
		for (String[] kind : kinds) {
			CourseDetailActivity detail = detail(liveCourse(kind[0]));
			assertEquals(kind[0], kind[1], button(detail));
			assertEquals(kind[0], kind[1].equals("进入课堂") || kind[1].equals("立即报名"), detail.findViewById(R.id.layout_buyCourse).hasOnClickListeners());
		}
		CourseDetailActivity priced = detail(liveCourse("3012"));
		priced.findViewById(R.id.layout_buyCourse).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Tapping the priced course 3012's button starts payment once the looper has run.
		assertEquals(PayActivity.class.getName(), shadowOf(priced).getNextStartedActivity().getComponent().getClassName());

		GroupTesting.signIn("student", "student123");
		// The student, who is not among course 3013's seeded sign-ups, sees 人数已满 and a button with
		// no listener.
		CourseDetailActivity full = detail(liveCourse("3013"));
		assertEquals("人数已满", button(full));
		assertFalse(full.findViewById(R.id.layout_buyCourse).hasOnClickListeners());
	}

	@Test
	public void aMembersLineIsShownAndLeavingClosesTheChat() throws Exception {
		server.area(CourseArea.class).signUps.add("teacher/3011");
		GroupTesting.signIn("teacher", "teacher123");
		// Builds the classroom straight from the CDN info for live 7101, without going through the
		// course screens.
		Intent enter = new Intent().putExtra("live_info", PlayUtils.getCDNInfo(AppContext.application, 7101L));
		final LiveCourseDetailActivity room = Robolectric.buildActivity(LiveCourseDetailActivity.class, enter).setup().get();
		member = new ChatMember(server.area(ChatArea.class), "live 7101 1", "小王");
		final RecyclerView chat = (RecyclerView) room.findViewById(R.id.recyclerView_chat);
		// The content is URL-encoded, so the | inside "老师好|请问" stays part of the text. It is shown
		// as one line prefixed with the sender's name.
		member.send("say", "1|4|小王|" + URLEncoder.encode("老师好|请问", "utf-8"));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return chat.getAdapter().getItemCount() == 1;
			}
		});
		// Creates and binds the first row's view holder by hand, so its text can be read without a
		// layout pass.
		RecyclerView.ViewHolder line = chat.getAdapter().createViewHolder(chat, chat.getAdapter().getItemViewType(0));
		chat.getAdapter().bindViewHolder(line, 0);
		assertEquals("小王:老师好|请问", ((TextView) line.itemView).getText().toString());

		room.onBackPressed();
		assertTrue(room.isFinishing());
		// A 202 message ending in |2 may arrive first, so one more is read; the test expects the
		// one ending in |1 after the room is left.
		String online = member.next("msg 202");
		if (online.endsWith("|2")) online = member.next("msg 202");
		assertEquals("202|0|system|1", online);
	}
}
