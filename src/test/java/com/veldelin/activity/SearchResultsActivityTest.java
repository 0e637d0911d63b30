/*
 * Robolectric tests of the course search results screen against a StubServer proxy. They reuse
 * SearchsActivityTest's helpers to open the screen and read the shown titles, and
 * GroupTesting.waitFor to poll. allCourses opens the whole catalogue, choose taps a row of a
 * menu's list, and reloaded waits until a given number of titles shows. The tests change the sort,
 * category and course type, page through results and search for something that is not there.
 */
package com.veldelin.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.im.GroupTesting;
import com.veldelin.app.AppContext;
import com.veldelin.ui.activity.R;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SearchResultsActivityTest {
	private StubServer server;

	@Before
	public void start() throws Exception {
		server = StubServer.startAsProxy();
	}

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * The results of the whole catalogue, as the home page's "搜索课程" link opens them, once the category tree
	 * that sets up the menu has come (it closes the loading dialog).
	 */
	private SearchResultsActivity allCourses() throws Exception {
		// An empty categoryId opens the results for the whole catalogue.
		SearchResultsActivity results = SearchsActivityTest.results(new Intent(AppContext.application, SearchResultsActivity.class)
				.putExtra("categoryId", ""));
		GroupTesting.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		return results;
	}

	/** Taps the row of the menu's open list (a RecyclerView inside view) and waits for the new first page. */
	private static void choose(final SearchResultsActivity results, int list, int row) throws Exception {
		// Draining the looper lays out the menu just opened, so its list can be found.
		shadowOf(Looper.getMainLooper()).idle();
		final RecyclerView rows = (RecyclerView) results.findViewById(list);
		// Rows are taken from the RecyclerView's laid-out children, so the index counts among
		// those children.
		GroupTesting.waitFor(() -> rows.getChildCount() > 0);
		rows.getChildAt(row).performClick();
	}

	private static void reloaded(final SearchResultsActivity results, final int count) throws Exception {
		GroupTesting.waitFor(() -> SearchsActivityTest.titles(results).size() == count);
	}

	@Test
	public void aSortACategoryAndACourseTypeChangeTheResults() throws Exception {
		SearchResultsActivity results = allCourses();
		// The stub catalogue has six courses.
		assertEquals(6, SearchsActivityTest.titles(results).size());

		results.findViewById(R.id.menu_sort).performClick();
		choose(results, R.id.sort_recyclerview, 4);
		// Waiting for a given title to move to the top tells the new sort apart from a mere
		// reload.
		GroupTesting.waitFor(() -> SearchsActivityTest.titles(results).indexOf("教师资格面授班") == 0);
		assertEquals(Arrays.asList("教师资格面授班", "会计全程套餐", "中级财务会计", "旧版会计实务"), SearchsActivityTest.titles(results).subList(0, 4));

		results.findViewById(R.id.menu_classify).performClick();
		choose(results, R.id.classify_one, 2);
		choose(results, R.id.classify_two, 0);
		// This category and its first sub-category hold no courses, so the no-data view shows; the
		// menu's label then names the chosen category.
		GroupTesting.waitFor(() -> results.findViewById(R.id.rel_no_data).isShown());
		assertEquals("语言学习", ((TextView) ((ViewGroup) results.findViewById(R.id.menu_classify)).getChildAt(0)).getText().toString());

		results.findViewById(R.id.menu_classify).performClick();
		choose(results, R.id.classify_one, 1);
		choose(results, R.id.classify_two, 0);
		// Category 1's first sub-category brings back all six courses, so the type filter below
		// starts from them.
		reloaded(results, 6);
		results.findViewById(R.id.menu_filter).performClick();
		results.findViewById(R.id.filter_pack).performClick();
		results.findViewById(R.id.filter_confirm).performClick();
		// The pack filter leaves one course.
		reloaded(results, 1);
		assertEquals("会计全程套餐", SearchsActivityTest.titles(results).get(0));
	}

	@Test
	public void theNextPageLoadsAndAnEmptySearchSaysSo() throws Exception {
		JsonArray courses = server.list("courses");
		// Thirteen courses are added before the screen opens, making 6 + 13 = 19.
		for (int i = 1; i <= 13; i++) {
			courses.add(StubServer.json("id", 3100 + i, "title", "会计练习" + i, "type", "course", "categoryId", 11, "orgId", 1001,
					"price", i, "teacherIds", Arrays.asList(501), "createTime", "2024-09-" + (10 + i)));
		}
		final SearchResultsActivity results = allCourses();
		final ListView list = (ListView) results.findViewById(R.id.search_result_list);
		// The first page holds twelve courses, with a footer because more remain.
		assertEquals(12, SearchsActivityTest.titles(results).size());
		assertEquals(1, list.getFooterViewsCount());
		// Selecting the last row loads the next page, the remaining seven.
		list.setSelection(list.getCount() - 1);
		reloaded(results, 19);
		assertEquals("会计练习13", SearchsActivityTest.titles(results).get(18));
		// With all 19 loaded the footer is gone.
		assertEquals(0, list.getFooterViewsCount());

		SearchResultsActivity none = SearchsActivityTest.results(new Intent(AppContext.application, SearchResultsActivity.class)
				.putExtra("isSearch", true).putExtra("search_key", "钢琴"));
		assertEquals(View.VISIBLE, none.findViewById(R.id.rel_no_data).getVisibility());
		assertEquals("当前搜索内容无结果", ((TextView) none.findViewById(R.id.txt_no_data)).getText().toString());
	}
}
