/*
 * Tests the study centre's course lists with a StubServer and the user student signed in before
 * each test; afterwards the user info is cleared and the server stopped. page finds a pager page's
 * list by its horizontal offset and titles reads the shown course titles. Lists load
 * asynchronously, so each check runs inside GroupTesting.waitFor until the expected counts appear,
 * then compares titles and checks the course_id of the screen a tapped item starts.
 */
package com.veldelin.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.im.GroupTesting;
import com.veldelin.app.AppContext;
import com.veldelin.entity.Myclass;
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

import stubserver.StubServer;

/** The study centre's course lists: bought courses, classes, the courses the school opened. */
@RunWith(RobolectricTestRunner.class)
public class MyCoursesTest {
	private StubServer server;

	@Before
	public void signIn() throws Exception {
		server = StubServer.startAsProxy();
		GroupTesting.signIn("student", "student123");
	}

	@After
	public void stop() {
		// Clearing userInfo keeps this test's sign-in from leaking into later tests that share the
		// application singleton.
		AppContext.application.userInfo = null;
		server.stop();
	}

	/** The list of the pager's page (pages lie side by side, page i at i widths). */
	static ListView page(ViewPager pager, int index) {
		// Matches children by offset rather than by child order; with a width of 360, page 2 is
		// the child at left 720, and the result is null while no child sits there yet.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == index * pager.getWidth()) {
				return (ListView) pager.getChildAt(i).findViewById(R.id.custom_course_class_list);
			}
		}
		return null;
	}

	/** The titles of the courses the list shows. */
	static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		// Skips header rows at the start and footer rows at the end; a list without an adapter
		// yields an empty list, and every item in between must be a Myclass.
		for (int i = list.getHeaderViewsCount(); list.getAdapter() != null && i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			titles.add(((Myclass) list.getItemAtPosition(i)).courseTitle);
		}
		return titles;
	}

	private static <T extends Activity> T open(Class<T> type) {
		// Each screen gets an explicit intent naming its own class, as a real launch would.
		return Robolectric.buildActivity(type, new Intent(AppContext.application, type)).setup().get();
	}

	@Test
	public void boughtCoursesAndClassesOpenTheirCourse() throws Exception {
		// Three bought courses, so the bought-courses pages fill from the server; pages 0 and 2
		// must both list three.
		server.markBought("student", 3002);
		server.markBought("student", 3003);
		server.markBought("student", 3005);
		PurchaseCourseActivity bought = open(PurchaseCourseActivity.class);
		final ViewPager pages = (ViewPager) bought.findViewById(R.id.viewpager);
		GroupTesting.waitFor(() -> page(pages, 0) != null && titles(page(pages, 2)).size() == 3 && titles(page(pages, 0)).size() == 3);
		assertEquals(Arrays.asList("中级财务会计", "会计全程套餐", "教师资格面授班"), titles(page(pages, 2)));
		// performItemClick takes adapter positions, which count the list's header rows.
		page(pages, 2).performItemClick(null, 2, 2);
		assertEquals("3003", shadowOf(bought).getNextStartedActivity().getStringExtra("course_id"));

		MyClassActivity classes = open(MyClassActivity.class);
		final ViewPager classPages = (ViewPager) classes.findViewById(R.id.viewpager);
		// The class pages list 2, 1 and 1 courses on pages 0, 1 and 3.
		GroupTesting.waitFor(() -> page(classPages, 0) != null && titles(page(classPages, 0)).size() == 2
				&& titles(page(classPages, 1)).size() == 1 && titles(page(classPages, 3)).size() == 1);
		assertEquals(Arrays.asList("会计全程套餐"), titles(page(classPages, 1)));
		assertEquals(Arrays.asList("教师资格面授班"), titles(page(classPages, 3)));
		page(classPages, 3).performItemClick(null, 1, 1);
		assertEquals("3005", shadowOf(classes).getNextStartedActivity().getStringExtra("course_id"));
	}

	@Test
	public void theOpenedCoursesFilterNarrowsTheListAndASearchFindsOne() throws Exception {
		final OpenCourseActivity schools = open(OpenCourseActivity.class);
		// The school list holds one entry; tapping it passes the school's orgId 1001 to the course
		// screen.
		GroupTesting.waitFor(() -> ((ListView) schools.findViewById(R.id.listview)).getCount() == 1);
		((ListView) schools.findViewById(R.id.listview)).performItemClick(null, 0, 0);
		Intent intent = shadowOf(schools).getNextStartedActivity();
		assertEquals("1001", intent.getStringExtra("orgId"));
		final CustomizedCoursesActivity courses = Robolectric.buildActivity(CustomizedCoursesActivity.class, intent).setup().get();
		final ViewPager pages = (ViewPager) courses.findViewById(R.id.viewpager);
		GroupTesting.waitFor(() -> page(pages, 2) != null && titles(page(pages, 2)).size() == 4);

		// The filter shows a first-level list of three; choosing position 1 loads three groups in
		// the second list, and choosing one narrows page 2 from four courses to two.
		courses.findViewById(R.id.lne_img_screen).performClick();
		final ListView first = (ListView) courses.findViewById(R.id.frist_class_list);
		GroupTesting.waitFor(() -> first.getAdapter() != null && first.getCount() == 3);
		first.performItemClick(null, 1, 1);
		final ExpandableListView second = (ExpandableListView) courses.findViewById(R.id.expand_list);
		GroupTesting.waitFor(() -> second.getExpandableListAdapter() != null && second.getExpandableListAdapter().getGroupCount() == 3);
		second.performItemClick(null, 1, 1);
		GroupTesting.waitFor(() -> titles(page(pages, 2)).size() == 2);
		assertEquals(Arrays.asList("会计基础入门", "中级财务会计"), titles(page(pages, 2)));

		courses.findViewById(R.id.lne_img_seach).performClick();
		EditText box = (EditText) courses.findViewById(R.id.edt_search);
		box.setText("英语");
		// The IME search action starts the result screen; there one course matches, and tapping
		// position 1 opens 3004.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Intent search = shadowOf(courses).getNextStartedActivity();
		final CustomerSearchResultActivity found = Robolectric.buildActivity(CustomerSearchResultActivity.class, search).setup().get();
		final ListView list = (ListView) found.findViewById(R.id.list);
		GroupTesting.waitFor(() -> titles(list).size() == 1);
		assertEquals("英语口语直播课", titles(list).get(0));
		list.performItemClick(null, 1, 1);
		assertEquals("3004", shadowOf(found).getNextStartedActivity().getStringExtra("course_id"));
	}
}
