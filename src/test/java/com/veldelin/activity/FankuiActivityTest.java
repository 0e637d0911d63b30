/*
 * Drives the feedback screen end to end against a stub server that is started as a proxy before
 * each test and stopped after it. The write helper reaches the screen from the settings page,
 * fills the text and QQ fields and submits. Each test then checks the latest toast, whether the
 * screen finished, and what the server's settings area recorded.
 */
package com.veldelin.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.google.gson.JsonObject;
import com.veldelin.app.AppContext;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.LoginUtils;
import com.veldelin.utils.UIUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.SettingsArea;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FankuiActivityTest {
	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.startAsProxy();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Opens the settings screen, clicks its feedback row and builds the activity from the intent
	 * that click started, so the screen gets the same extras it would in the app. The submit tap
	 * happens before returning, and the caller checks the outcome.
	 */
	private static FankuiActivity write(String text, String qq) {
		MySetActivitty settings = MySetActivittyTest.openSettings();
		settings.findViewById(R.id.rel_feedback).performClick();
		FankuiActivity fankui = Robolectric.buildActivity(FankuiActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
		((EditText) fankui.findViewById(R.id.fankui_text)).setText(text);
		((EditText) fankui.findViewById(R.id.qq)).setText(qq);
		fankui.findViewById(R.id.drawable_right1).performClick();
		return fankui;
	}

	@Test
	public void feedbackFromTheSettingsReachesTheServer() throws Exception {
		assertTrue(LoginUtils.toLogin(AppContext.application, "student", UIUtils.get32MD5("student123")).success);
		final FankuiActivity fankui = write("  暂停后的课件无法继续下载  ", "12345");
		// Sending is asynchronous, so the test waits for the screen to finish before reading the
		// server's record.
		LoginActivityTest.await(() -> fankui.isFinishing());
		assertEquals("感谢您对能力课堂的支持！", ShadowToast.getTextOfLatestToast());
		JsonObject sent = server.area(SettingsArea.class).feedback.get(0);
		assertEquals("student", sent.get("username").getAsString());
		// The expected content is the text with its surrounding spaces trimmed, followed by the QQ
		// number on its own line after "QQ:".
		assertEquals("暂停后的课件无法继续下载\nQQ:12345", sent.get("content").getAsString());
		assertEquals("android", sent.get("pageUrl").getAsString());
	}

	@Test
	public void anEmptyFeedbackIsRefused() {
		FankuiActivity fankui = write("   ", "12345");
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		// Text made only of spaces counts as empty: the screen stays open and the server receives
		// nothing.
		assertFalse(fankui.isFinishing());
		assertTrue(server.area(SettingsArea.class).feedback.isEmpty());
	}
}
