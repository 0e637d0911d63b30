/*
 * Runs the search flow under Robolectric against a StubServer started before each test and stopped
 * after it. Three static helpers are shared by both tests. search types into the box and fires the
 * IME search action. results builds the result screen and waits for its first page. titles reads
 * the row titles out of the list. The first test opens search from the home header, waits for the
 * hot tags, and checks the matching courses and the course a tap opens. The second covers the
 * empty-box toast, per-user history, and clearing that history.
 */
package com.veldelin.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import co.lujun.androidtagview.TagContainerLayout;

import com.im.GroupTesting;
import com.veldelin.app.AppContext;
import com.veldelin.entity.SearchResult;
import com.veldelin.ui.activity.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SearchsActivityTest {
	private StubServer server;

	@Before
	public void start() throws Exception {
		server = StubServer.startAsProxy();
	}

	@After
	public void stop() {
		server.stop();
	}

	/** The titles the result list shows. */
	static List<String> titles(SearchResultsActivity results) {
		ListView list = (ListView) results.findViewById(R.id.search_result_list);
		List<String> titles = new ArrayList<String>();
		// Rows are counted from the header count up to the footer count so that only adapter data
		// rows are read. getItemAtPosition uses list positions, which include headers.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			titles.add(((SearchResult.ResultList.ResultData) list.getItemAtPosition(i)).title);
		}
		return titles;
	}

	/** Searches the text as typed in the box; returns the screen it opens, or null. */
	static Intent search(SearchsActivity search, String text) {
		EditText box = (EditText) search.findViewById(R.id.search_edit);
		box.setText(text);
		// The editor action is fired as the keyboard's search key would fire it. A refused search
		// starts no screen, so the shadow returns null.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		return shadowOf(search).getNextStartedActivity();
	}

	/** The results screen of the intent, once its first page is in. */
	static SearchResultsActivity results(Intent intent) throws Exception {
		final SearchResultsActivity results = Robolectric.buildActivity(SearchResultsActivity.class, intent).setup().get();
		// The two visibilities differ only once the page has been handled one way or the other,
		// with either the list shown or the no-data view shown.
		GroupTesting.waitFor(() -> ((ListView) results.findViewById(R.id.search_result_list)).getAdapter() != null
				&& results.findViewById(R.id.rel_no_data).getVisibility() != results.findViewById(R.id.search_result_list).getVisibility());
		return results;
	}

	@Test
	public void aKeyWordFromTheHomeHeaderShowsOnlyMatchingCourses() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.web_search).performClick();
		final SearchsActivity search = Robolectric.buildActivity(SearchsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// Hot tags load asynchronously, so the test waits for all three before checking their
		// contents.
		GroupTesting.waitFor(() -> ((TagContainerLayout) search.findViewById(R.id.tagView_hot)).getTags().size() == 3);
		assertTrue(((TagContainerLayout) search.findViewById(R.id.tagView_hot)).getTags().contains("英语口语"));

		Intent intent = search(search, "会计");
		assertEquals(SearchResultsActivity.class.getName(), intent.getComponent().getClassName());
		SearchResultsActivity results = results(intent);
		assertEquals(Arrays.asList("会计基础入门", "中级财务会计", "会计全程套餐", "旧版会计实务"), titles(results));
		ListView list = (ListView) results.findViewById(R.id.search_result_list);
		// performItemClick takes a list position, and header rows count toward it.
		list.performItemClick(null, 2, 2);
		Intent course = shadowOf(results).getNextStartedActivity();
		assertEquals(CourseDetailActivity.class.getName(), course.getComponent().getClassName());
		assertEquals("3002", course.getStringExtra("course_id"));
	}

	@Test
	public void anEmptyBoxAsksForAKeyWordAndHistoryIsKeptPerUserNewestFirst() throws Exception {
		SearchsActivity search = Robolectric.buildActivity(SearchsActivity.class).setup().get();
		// Whitespace-only text starts no screen and shows a toast instead.
		assertNull(search(search, "   "));
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

		GroupTesting.signIn("student", "student123");
		search = Robolectric.buildActivity(SearchsActivity.class).setup().get();
		// Three searches with one repeat. The history checked below has two entries: the second
		// key first, then the first key, which is not moved ahead by its repeat.
		search(search, "会计");
		search(search, "英语");
		search(search, "会计");
		// A fresh screen reads the history as stored for this user, not the list held by the
		// earlier screen.
		search = Robolectric.buildActivity(SearchsActivity.class).setup().get();
		ListView history = (ListView) search.findViewById(R.id.search_history_listView);
		assertEquals(Arrays.asList("英语", "会计"), Arrays.asList(history.getItemAtPosition(0), history.getItemAtPosition(1)));
		assertEquals(2, history.getCount());
		history.performItemClick(null, 1, 1);
		// A history tap opens results with the tapped entry as search_key.
		assertEquals("会计", shadowOf(search).getNextStartedActivity().getStringExtra("search_key"));

		// A different user has no stored history, so the history section is hidden.
		GroupTesting.signIn("student2", "student456");
		SearchsActivity other = Robolectric.buildActivity(SearchsActivity.class).setup().get();
		assertEquals(View.GONE, other.findViewById(R.id.lne_history_layout).getVisibility());

		GroupTesting.signIn("student", "student123");
		search = Robolectric.buildActivity(SearchsActivity.class).setup().get();
		// The footer clears this user's history and hides the section at once. A fresh screen
		// confirms that the stored list is empty.
		search.findViewById(R.id.footview).performClick();
		assertEquals(View.GONE, search.findViewById(R.id.lne_history_layout).getVisibility());
		search = Robolectric.buildActivity(SearchsActivity.class).setup().get();
		assertEquals(0, ((ListView) search.findViewById(R.id.search_history_listView)).getCount());
		// Clears the signed-in user so later tests start signed out.
		AppContext.application.userInfo = null;
	}
}
