/*
 * Runs JsonParse against the stub server and against fixed JSON text. The login half checks that
 * the result comes back through a Handler on the main looper, that the session cookie is kept in
 * AppContext, and that later cookie GETs send it. The course half checks how CourseInfoJson maps
 * course fields, lesson parents, timesLeft and the trial mark. Both tests read and write static
 * AppContext state (Cookie, webCookie, userInfo), so each one resets what its assertions depend
 * on.
 */
package com.veldelin.http;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.veldelin.app.AppContext;
import com.veldelin.entity.CourseContent;
import com.veldelin.entity.CourseInfo;
import com.veldelin.entity.LoginResult;
import com.veldelin.entity.UserInfo;
import com.veldelin.utils.UIUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class JsonParseTest {

	/**
	 * Sends the MD5 of the password. Messages are collected by a main-looper Handler, and idling
	 * the looper runs anything posted, so the result is ready on return. Message.obtain copies
	 * each message because Android recycles the original once handleMessage returns. If nothing
	 * was posted, got.get(0) throws.
	 */
	private Message login(String username, String password) {
		final List<Message> got = new ArrayList<Message>();
		JsonParse.login(AppContext.application, username, UIUtils.get32MD5(password), new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				got.add(Message.obtain(msg));
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
		return got.get(0);
	}

	@Test
	public void loginAnswerIsReadAndItsSessionCookieSentAfterwards() throws Exception {
		StubServer server = StubServer.startAsProxy();
		try {
			// Clears the cookie state first, so the empty cookie asserted after the wrong password
			// proves that a failed login stores nothing.
			AppContext.Cookie = "";
			AppContext.webCookie.clear();
			Message wrong = login("student", "nope");
			// A refused login still arrives as what 1; the failure is carried only by
			// LoginResult.success.
			assertEquals(1, wrong.what);
			assertFalse(((LoginResult) wrong.obj).success);
			assertEquals("", AppContext.Cookie);

			Message ok = login("student", "student123");
			LoginResult result = (LoginResult) ok.obj;
			assertTrue(result.success);
			assertEquals("student", result.username);
			// The cookie is kept as an "SID=..." string, and webCookie holds exactly one map whose
			// SID entry begins with that string.
			assertTrue(AppContext.Cookie.startsWith("SID="));
			assertEquals(1, AppContext.webCookie.size());
			assertTrue(AppContext.webCookie.get(0).get("SID").startsWith(AppContext.Cookie));

			String check = HttpHelper.doCookieGet(AppContext.application, UrlHelper.checkLoginURL);
			assertFalse(new JSONObject(check).getBoolean("isOverdue"));
			// Emptying the cookie flips the server's isOverdue from false to true, which shows
			// that doCookieGet sends AppContext.Cookie.
			AppContext.Cookie = "";
			check = HttpHelper.doCookieGet(AppContext.application, UrlHelper.checkLoginURL);
			assertTrue(new JSONObject(check).getBoolean("isOverdue"));
		} finally {
			server.stop();
		}
	}

	/**
	 * Builds lenient JSON (unquoted keys, single quotes) for a course with one chapter (id 1,
	 * parentId null), a handout (lessonType 3, timesLeft 2) and a video (lessonType 1) under it.
	 * Price and the chapter's auditionCode are the only inputs that vary.
	 */
	private static String courseJson(double price, int firstAuditionCode) {
		return "{success:true,organizationId:1001,auditionLength:300,courseCount:3,"
				+ "overviewInfo:{id:'3002',courseTitle:'中级财务会计',createTime:1,canRead:false,price:" + price
				+ ",currentPrice:" + price + ",isExternalLink:false,isFree:false,downloadEnabled:true},"
				+ "descriptionInfo:{description:'财务报表与核算'},"
				+ "courseContentList:{list:["
				+ "{id:1,parentId:null,lessonType:0,contentTitle:'第一章',auditionCode:" + firstAuditionCode + "},"
				+ "{id:2,parentId:1,lessonType:3,contentTitle:'讲义',timesLeft:2},"
				+ "{id:3,parentId:1,lessonType:1,contentTitle:'第一讲'}]}}";
	}

	@Test
	public void courseDetailIsReadAndTheFirstVideoMarkedForTrialWithoutPermission() throws Exception {
		CourseInfo info = JsonParse.CourseInfoJson(courseJson(199, 0));
		assertTrue(info.isSuccess());
		assertEquals("3002", info.getId());
		assertEquals("中级财务会计", info.getCourseTitle());
		assertEquals(1001L, info.getOrganizationId());
		List<CourseContent> lessons = info.getCourseContentLists();
		assertEquals(3, lessons.size());
		// A null parentId is read as 0.
		assertEquals(0, lessons.get(0).getParentId());
		assertEquals(1, lessons.get(1).getParentId());
		assertEquals(2, lessons.get(1).getTimesLeft());
		// A lesson without timesLeft gets -1.
		assertEquals(-1, lessons.get(2).getTimesLeft());
		// Only the video at index 2 carries the trial mark, not the handout.
		assertFalse(lessons.get(1).isNowAudition());
		assertTrue(lessons.get(2).isNowAudition());

		// With a signed-in (empty) UserInfo, price 0 leaves the video unmarked and price 199 still
		// marks it. The finally block restores null so the check at 106 runs without a user.
		AppContext.application.userInfo = new UserInfo();
		try {
			assertFalse(JsonParse.CourseInfoJson(courseJson(0, 0)).getCourseContentLists().get(2).isNowAudition());
			assertTrue(JsonParse.CourseInfoJson(courseJson(199, 0)).getCourseContentLists().get(2).isNowAudition());
		} finally {
			AppContext.application.userInfo = null;
		}
		// An auditionCode of 1 on the chapter leaves the video unmarked.
		assertFalse(JsonParse.CourseInfoJson(courseJson(199, 1)).getCourseContentLists().get(2).isNowAudition());

		CourseInfo failed = JsonParse.CourseInfoJson("{success:false,message:''}");
		assertFalse(failed.isSuccess());
		// A failed answer with an empty message gets this default retry text.
		assertEquals("出问题了?点击重试", failed.getMessage());
	}
}
