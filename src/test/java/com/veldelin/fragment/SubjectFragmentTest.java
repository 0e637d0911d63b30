/*
 * Opens the topics tab of the main screen against a StubServer and waits for four topics. It then
 * uses the category popup to narrow the list to two topics and checks that the popup closes.
 * Tapping the first topic starts a web page with pageType 130 and the topic's data, and the page's
 * web view loads that topic's address. choose idles the main looper, waits until the given popup
 * list has the expected rows, and taps one of them.
 */
package com.veldelin.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.im.GroupTesting;
import com.veldelin.activity.MainActivity;
import com.veldelin.activity.WebActivity;
import com.veldelin.entity.SubjectData;
import com.veldelin.ui.activity.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SubjectFragmentTest {
	private StubServer server;

	@Before
	public void start() throws Exception {
		server = StubServer.startAsProxy();
	}

	@After
	public void stop() {
		server.stop();
	}

	/** Taps the row of a list in the category popup once the list shows count rows. */
	private static void choose(PopupWindow popup, int list, final int count, int row) throws Exception {
		// Idling runs what was posted to show the popup before its list is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		final RecyclerView rows = (RecyclerView) popup.getContentView().findViewById(list);
		// Rows load asynchronously, so the tap waits until exactly count children exist.
		GroupTesting.waitFor(() -> rows.getChildCount() == count);
		rows.getChildAt(row).performClick();
	}

	@Test
	public void theTopicsTabListsTopicsByCategoryAndOpensATopicsPage() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_subject).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final RecyclerView topics = (RecyclerView) main.findViewById(R.id.subject_list);
		// Waiting for bound children as well as the item count makes sure a view exists to tap
		// later.
		GroupTesting.waitFor(() -> topics.getAdapter().getItemCount() == 4 && topics.getChildCount() > 0);

		main.findViewById(R.id.img_subject_category).performClick();
		PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
		// Picks the third of three first-level categories, then the first of two second-level
		// ones. That filters the list to two topics.
		choose(popup, R.id.classify_one, 3, 2);
		choose(popup, R.id.classify_two, 2, 0);
		GroupTesting.waitFor(() -> topics.getAdapter().getItemCount() == 2);
		assertFalse(popup.isShowing());
		topics.getChildAt(0).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(130, open.getIntExtra("pageType", 0));
		// The tapped topic travels as a serialized SubjectData in objects.
		assertEquals("开口说英语", ((SubjectData) open.getSerializableExtra("objects")).name);

		WebActivity page = Robolectric.buildActivity(WebActivity.class, open).setup().get();
		assertEquals(View.VISIBLE, page.findViewById(R.id.share_layout).getVisibility());
		// The web view is added as the first child of the container rather than declared in the
		// layout.
		WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.xWaldView)).getChildAt(0);
		assertEquals("http://www.eduportal.example/zt/602", shadowOf(web).getLastLoadedUrl());
	}
}
