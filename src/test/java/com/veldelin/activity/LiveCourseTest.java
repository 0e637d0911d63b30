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
import org.robolectric.shadows.ShadowToast;

import stubserver.ChatArea;
import stubserver.StubServer;

/** Live courses: the list, the course's state and sign-up, the classroom with its room chat (data/live.json). */
@RunWith(RobolectricTestRunner.class)
public class LiveCourseTest {
	private StubServer server;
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

	private static Intent liveCourse(String id) {
		return new Intent().putExtra("course_id", id).putExtra("isLive", true);
	}

	@Test
	public void signUpEnterTheClassAndChat() throws Exception {
		GroupTesting.signIn("student", "student123");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		WebView home = MainActivityStart.homePage(main);
		Matcher more = Pattern.compile("href=\"([^\"]+)\">更多直播<").matcher(MainActivityStart.page(home));
		assertTrue(more.find());
		shadowOf(home).getWebViewClient().shouldOverrideUrlLoading(home, more.group(1));
		final LiveCoursesActivity courses = Robolectric.buildActivity(LiveCoursesActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		final ViewPager pager = (ViewPager) courses.findViewById(R.id.viewpager);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return courses.view_load.getVisibility() == View.GONE;
			}
		});
		ListView list = (ListView) courses.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + pager.getCurrentItem()).getView().findViewById(R.id.custom_course_class_list);
		int row = 1;
		while (!"会计实务直播答疑".equals(((LiveCourse) list.getAdapter().getItem(row)).getTitle())) row++;
		View view = list.getAdapter().getView(row, null, list);
		assertEquals("立即报名", ((TextView) view.findViewById(R.id.status)).getText().toString());
		assertEquals("免费", ((TextView) view.findViewById(R.id.price)).getText().toString());
		list.performItemClick(view, row, row);

		CourseDetailActivity detail = detail(shadowOf(courses).getNextStartedActivity());
		assertEquals("立即报名", button(detail));
		detail.findViewById(R.id.layout_buyCourse).performClick();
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
				return shadowOf(signedUp).peekNextStartedActivity() != null;
			}
		});

		final LiveCourseDetailActivity room = Robolectric.buildActivity(LiveCourseDetailActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		member = new ChatMember(server.area(ChatArea.class), "live 7101 2", "李老师");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) room.findViewById(R.id.onlineCount)).getText().toString().equals("在线人数:2");
			}
		});
		EditText input = (EditText) room.findViewById(R.id.editText_content);
		input.setText("老师好");
		input.setSelection(3);
		room.findViewById(R.id.btn_emoticon).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		GridView faces = (GridView) room.findViewById(R.id.grid_emoticon);
		faces.performItemClick(null, 0, 0);
		room.findViewById(R.id.send).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals("1|4|小王|" + URLEncoder.encode("老师好[/e_000]", "utf-8"), member.next("msg 1"));
		assertEquals("", input.getText().toString());
		RecyclerView chat = (RecyclerView) room.findViewById(R.id.recyclerView_chat);
		assertEquals(1, chat.getAdapter().getItemCount());
	}

	@Test
	public void eachKindOfLiveCourseShowsItsState() throws Exception {
		GroupTesting.signIn("assistant", "assistant123");
		final LiveCoursesActivity courses = Robolectric.buildActivity(LiveCoursesActivity.class, new Intent().putExtra("liveTag", 1)).setup().get();
		final ViewPager pager = (ViewPager) courses.findViewById(R.id.viewpager);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return pager.getCurrentItem() == 1 && courses.view_load.getVisibility() == View.GONE;
			}
		});
		ListView unfinished = (ListView) courses.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewpager + ":1").getView().findViewById(R.id.custom_course_class_list);
		assertEquals(4, unfinished.getAdapter().getCount() - 1);
		View onAir = unfinished.getAdapter().getView(2, null, unfinished);
		assertEquals("直播中", ((TextView) onAir.findViewById(R.id.status)).getText().toString());
		assertTrue(onAir.findViewById(R.id.img_on_live).getVisibility() == View.VISIBLE);

		String[][] kinds = {{"3011", "进入课堂"}, {"3013", "即将开始"}, {"3014", "课程结束"}, {"3015", "课程结束"}, {"3012", "立即报名"}};
		for (String[] kind : kinds) {
			CourseDetailActivity detail = detail(liveCourse(kind[0]));
			assertEquals(kind[0], kind[1], button(detail));
			assertEquals(kind[0], kind[1].equals("进入课堂") || kind[1].equals("立即报名"), detail.findViewById(R.id.layout_buyCourse).hasOnClickListeners());
		}
		CourseDetailActivity priced = detail(liveCourse("3012"));
		priced.findViewById(R.id.layout_buyCourse).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(PayActivity.class.getName(), shadowOf(priced).getNextStartedActivity().getComponent().getClassName());

		GroupTesting.signIn("student", "student123");
		CourseDetailActivity full = detail(liveCourse("3013"));
		assertEquals("人数已满", button(full));
		assertFalse(full.findViewById(R.id.layout_buyCourse).hasOnClickListeners());
		final CourseDetailActivity locked = detail(liveCourse("3011"));
		locked.findViewById(R.id.layout_buyCourse).performClick();
		Dialog password = ShadowDialog.getLatestDialog();
		password.findViewById(R.id.dialog_right).performClick();
		assertEquals("请输入课程密码", ShadowToast.getTextOfLatestToast());
		((EditText) password.findViewById(R.id.edt_pwd)).setText("1234");
		password.findViewById(R.id.dialog_right).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text) != null
						&& "密码输入错误".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text)).getText().toString());
			}
		});
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right).performClick();
		assertTrue(password.isShowing());
		assertEquals("立即报名", button(locked));
	}

	@Test
	public void aMembersLineIsShownAndLeavingClosesTheChat() throws Exception {
		GroupTesting.signIn("teacher", "teacher123");
		Intent enter = new Intent().putExtra("live_info", PlayUtils.getCDNInfo(AppContext.application, 7101L));
		final LiveCourseDetailActivity room = Robolectric.buildActivity(LiveCourseDetailActivity.class, enter).setup().get();
		member = new ChatMember(server.area(ChatArea.class), "live 7101 1", "小王");
		final RecyclerView chat = (RecyclerView) room.findViewById(R.id.recyclerView_chat);
		member.send("say", "1|4|小王|" + URLEncoder.encode("老师好|请问", "utf-8"));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return chat.getAdapter().getItemCount() == 1;
			}
		});
		RecyclerView.ViewHolder line = chat.getAdapter().createViewHolder(chat, chat.getAdapter().getItemViewType(0));
		chat.getAdapter().bindViewHolder(line, 0);
		assertEquals("小王:老师好|请问", ((TextView) line.itemView).getText().toString());

		room.onBackPressed();
		assertTrue(room.isFinishing());
		String online = member.next("msg 202");
		if (online.endsWith("|2")) online = member.next("msg 202");
		assertEquals("202|0|system|1", online);
	}
}
