/*
 * Checks that lessons the player reports appear in the study record, newest course first. Before
 * each test it starts a StubServer, clears leftover cookies, and gives the shadow
 * ConnectivityManager a connected Wi-Fi network. After each test it closes the loading dialog,
 * signs out and stops the server. The test signs in and checks the empty-state text. It then taps
 * lessons in a free course and in a course it marks bought, and plays one lesson. Once the server
 * has recorded the reports, it reads the record's rows and opens a course from them.
 */
package com.veldelin.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.im.GroupTesting;
import com.veldelin.app.AppContext;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.DialogUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.PlayArea;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StudyRecordActivityTest {
	private StubServer server;

	@Before
	public void start() throws Exception {
		server = StubServer.startAsProxy();
		// Cookies left by earlier sign-ins would carry another session into this test.
		AppContext.Cookie = "";
		AppContext.webCookie.clear();
		ConnectivityManager cm = (ConnectivityManager) AppContext.application.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, true));
	}

	@After
	public void stop() {
		// A loading dialog left showing would leak into the next test, as would a signed-in user.
		DialogUtils.dismissLoading();
		AppContext.application.userInfo = null;
		server.stop();
	}

	/** The study record once its list (or its empty state) is shown. */
	private static StudyRecordActivity record() throws Exception {
		final StudyRecordActivity record = Robolectric.buildActivity(StudyRecordActivity.class).setup().get();
		// Either an adapter is set or the no-data view is shown, whichever the reply leads to.
		GroupTesting.waitFor(() -> ((ListView) record.findViewById(R.id.xuexijilulist)).getAdapter() != null
				|| record.findViewById(R.id.rel_no_data).isShown());
		return record;
	}

	@Test
	public void whatThePlayerReportedIsInTheRecordLatestFirst() throws Exception {
		GroupTesting.signIn("student", "student123");
		StudyRecordActivity empty = record();
		assertEquals("暂时没有学习记录", ((TextView) empty.findViewById(R.id.txt_no_data)).getText().toString());

		CourseDetailActivity free = LessonPlayTest.course("3001");
		assertEquals(IJKPlayerActivity.class.getName(), LessonPlayTest.tap(free, 0).getComponent().getClassName());
		// Taps lessons 0 and 2 of course 3001. Course 3002 is then marked bought for this user so
		// its lesson 0 can be played.
		LessonPlayTest.tap(free, 2);
		server.markBought("student", 3002);
		Intent play = LessonPlayTest.tap(LessonPlayTest.course("3002"), 0);
		Robolectric.buildActivity(IJKPlayerActivity.class, play).setup();
		// Waits until the server holds four study reports from these taps and the started player.
		GroupTesting.waitFor(() -> server.area(PlayArea.class).studied.size() == 4);

		StudyRecordActivity record = record();
		ListView list = (ListView) record.findViewById(R.id.xuexijilulist);
		String rows = CourseDetailActivityTest.rows(list);
		// The bought course, played last, comes first, with its completion shown as a percentage
		// of its coursewares.
		assertTrue(rows, rows.startsWith("中级财务会计\n第一讲 试听：报表结构\n3个课件\n完成:33%\n"));
		assertTrue(rows, rows.contains("--\n会计基础入门\n第三讲 课后阅读\n4个课件\n完成:25%\n"));
		// Position 2 in the list belongs to the earlier course, so the tap opens course 3001.
		list.performItemClick(null, 2, 2);
		assertEquals("3001", shadowOf(record).getNextStartedActivity().getStringExtra("course_id"));
	}
}
