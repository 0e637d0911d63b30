/*
 * Robolectric tests of the favourites screen, CollectActivity, with favourites added through
 * CourseDetailActivity's collect button against the stub server. Helpers sign in, collect courses,
 * open the favourites screen once it has loaded, read its titles and confirm the latest dialog.
 * One test checks the added courses appear in order and open their detail; the other removes one
 * favourite, then clears all, and checks both the open screen and a freshly opened one.
 */
package com.veldelin.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.veldelin.app.AppContext;
import com.veldelin.entity.FavoriteInfo;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.DialogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CollectActivityTest {
	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.startAsProxy();
	}

	@After
	public void stopServer() {
		// Closes any leftover loading dialog and drops the signed-in user so the next test signs
		// in from scratch.
		DialogUtils.dismissLoading();
		AppContext.application.userInfo = null;
		server.stop();
	}

	/** Adds the course to the favourites with the detail's collect button. */
	private static void collect(String courseId, boolean live) throws Exception {
		// Opens the course's detail screen and waits for it to load before the collect button is
		// tapped.
		final CourseDetailActivity detail = CourseDetailActivityTest.open(courseId, live);
		detail.findViewById(R.id.layout_collect).performClick();
		// Waits until the button label reads collected, which only happens after the server
		// accepted the favourite.
		CourseDetailActivityTest.waitFor(() -> "已收藏".equals(((TextView) detail.findViewById(R.id.textView_collect)).getText().toString()));
	}

	/** The favourites screen once its list (or its empty state) is shown. */
	private static CollectActivity favourites() throws Exception {
		final CollectActivity collect = Robolectric.buildActivity(CollectActivity.class).setup().get();
		// The screen is ready when either its adapter is set or the no-data view shows, the latter
		// covering an account with no favourites.
		CourseDetailActivityTest.waitFor(() -> collect.favoriteAdapter != null || collect.findViewById(R.id.rel_no_data).isShown());
		return collect;
	}

	private static List<String> titles(CollectActivity collect) {
		List<String> titles = new ArrayList<String>();
		// Titles come from the activity's own list in display order, so assertions see what the
		// screen holds.
		for (FavoriteInfo info : collect.list) {
			titles.add(info.itemTitle);
		}
		return titles;
	}

	private static void confirm() {
		// dialog_right is the confirming button of the app's confirmation dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right).performClick();
	}

	@Test
	public void aCourseAddedFromItsDetailIsInTheFavourites() throws Exception {
		// Signs in as a user whose favourites are checked here; student2 is used in the other test
		// so the two lists stay apart.
		CourseDetailActivityTest.signIn("student", "student123");
		collect("3002", false);
		collect("3004", true);
		collect("3011", true);
		CollectActivity collect = favourites();
		assertEquals(Arrays.asList("中级财务会计", "英语口语直播课", "会计实务答疑直播间"), titles(collect));
		ListView list = (ListView) collect.findViewById(R.id.shoucangjialist);
		// Position 2 opens course 3004 and passes that it is a live course.
		list.performItemClick(null, 2, 2);
		Intent course = shadowOf(collect).getNextStartedActivity();
		assertEquals("3004", course.getStringExtra("course_id"));
		assertTrue(course.getBooleanExtra("isLive", false));
	}

	@Test
	public void oneIsRemovedThenAllAreClearedAndTheEmptyListSaysSo() throws Exception {
		CourseDetailActivityTest.signIn("student2", "student456");
		CollectActivity empty = favourites();
		assertEquals("暂时没有收藏", ((TextView) empty.findViewById(R.id.txt_no_data)).getText().toString());
		// The delete-all control in the title bar is hidden while there is nothing to delete.
		assertEquals(View.GONE, empty.findViewById(R.id.drawable_right2).getVisibility());

		collect("3001", false);
		collect("3003", false);
		collect("3005", false);
		final CollectActivity collect = favourites();
		ListView list = (ListView) collect.findViewById(R.id.shoucangjialist);
		// A long press on position 2 asks to remove that favourite, and the confirm below carries
		// it out.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2);
		confirm();
		CourseDetailActivityTest.waitFor(() -> collect.list.size() == 2);
		assertEquals(Arrays.asList("会计基础入门", "教师资格面授班"), titles(collect));
		// A freshly opened screen shows the same two titles, proving the removal reached the
		// server and not just the list.
		assertEquals(Arrays.asList("会计基础入门", "教师资格面授班"), titles(favourites()));

		// The title bar button clears every favourite after confirmation.
		collect.findViewById(R.id.drawable_right2).performClick();
		confirm();
		CourseDetailActivityTest.waitFor(() -> collect.findViewById(R.id.rel_no_data).isShown());
		assertTrue(collect.list.isEmpty());
		assertTrue(favourites().list.isEmpty());
	}
}
