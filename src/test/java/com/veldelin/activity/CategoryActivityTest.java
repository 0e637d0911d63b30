/*
 * Robolectric test of CategoryActivity against the stub server's category data. The left list
 * holds top categories and the right list their subcategories; tapping a subcategory's header
 * image, a cell in its grid, or another left entry is checked by the intent it starts or by how
 * the right list refills.
 */
package com.veldelin.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.im.GroupTesting;
import com.veldelin.ui.activity.R;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest {
	/**
	 * Started before and stopped after each test so every test sees fresh stub data.
	 */
	private StubServer server;

	@Before
	public void start() throws Exception {
		// Proxy mode routes the app's requests to the stub server.
		server = StubServer.startAsProxy();
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void theTreeWithItsPhotosOpensACategorysCourses() throws Exception {
		CategoryActivity category = Robolectric.buildActivity(CategoryActivity.class).setup().get();
		final RecyclerView left = (RecyclerView) category.findViewById(R.id.left_category);
		final RecyclerView right = (RecyclerView) category.findViewById(R.id.right_category);
		// Both lists fill asynchronously from the server, so the test waits until they show 2 and
		// 3 rows.
		GroupTesting.waitFor(() -> left.getChildCount() == 2 && right.getChildCount() == 3);
		assertEquals("教师资格", ((TextView) right.getChildAt(2).findViewById(R.id.txt_category_name)).getText().toString());
		// Tapping a subcategory's header image opens course 3003 through its course_id extra.
		right.getChildAt(0).findViewById(R.id.img_header).performClick();
		assertEquals("3003", shadowOf(category).getNextStartedActivity().getStringExtra("course_id"));

		GridView grid = (GridView) right.getChildAt(1).findViewById(R.id.category_gridview);
		// A grid cell opens the course list for category 11, whose results are read with
		// SearchsActivityTest's helpers.
		grid.getChildAt(0).performClick();
		Intent courses = shadowOf(category).getNextStartedActivity();
		assertEquals("11", courses.getStringExtra("categoryId"));
		assertEquals(Arrays.asList("会计基础入门", "中级财务会计", "会计全程套餐", "旧版会计实务"),
				SearchsActivityTest.titles(SearchsActivityTest.results(courses)));

		// Choosing the second top category replaces the right list, which then holds two
		// subcategories.
		left.getChildAt(1).performClick();
		GroupTesting.waitFor(() -> right.getChildCount() == 2);
		assertEquals("英语口语", ((TextView) right.getChildAt(1).findViewById(R.id.txt_category_name)).getText().toString());
		right.getChildAt(0).findViewById(R.id.img_header).performClick();
		// Here the header image opens a web page instead of a course detail screen.
		assertEquals(WebActivity.class.getName(), shadowOf(category).getNextStartedActivity().getComponent().getClassName());
	}
}
