/*
 * Robolectric tests of CaptureActivity that feed it a real QR image through its album picker
 * instead of the camera. The scanned helper encodes text with ZXing, writes it as a PNG in the
 * cache directory, clicks the album button and answers the picker with that file's Uri. The tests
 * then check where the scanned content leads: a router link opens StudyRecordActivity, a plain web
 * address opens WebActivity, and a school code is checked against the stub server before the home
 * page switches to that school.
 */
package com.veldelin.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.webkit.WebView;

import com.im.utils.SpUtils;
import com.veldelin.app.AppContext;
import com.veldelin.http.UrlHelper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.veldelin.ui.activity.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

	/** Scans a picture of a QR code holding text, picked from the album. */
	private static CaptureActivity scanned(String text) throws Exception {
		CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		// ZXing encodes the text into a 300 by 300 module matrix, the same size as the bitmap
		// filled below.
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
		Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 300; x++) {
			for (int y = 0; y < 300; y++) {
				// Each set module becomes a black pixel and each unset one a white pixel, giving a
				// decodable image.
				bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
			}
		}
		// The file must exist on disk because the picker result only carries its Uri.
		File picture = new File(activity.getCacheDir(), "qr.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			// PNG at quality 100 is lossless, so the decoded code matches the encoded text
			// exactly.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		activity.findViewById(R.id.capture_album).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// Returning RESULT_OK with the file Uri stands in for the system picker handing the chosen
		// picture back to onActivityResult.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		return activity;
	}

	/**
	 * Scans the text and returns the screen the scan opened; it asserts the capture screen
	 * finished first, so it only fits content that navigates away at once.
	 */
	private static Intent scan(String text) throws Exception {
		CaptureActivity activity = scanned(text);
		assertTrue(activity.isFinishing());
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void aScannedCodeOpensItsScreenOrPage() throws Exception {
		assertEquals(StudyRecordActivity.class.getName(), scan("http://ablejump/?{\"pageIndex\":104}").getComponent().getClassName());
		Intent web = scan("http://www.eduportal.example/wap/course/detail/3001");
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		// The scanned address is passed unchanged in the weburl extra.
		assertEquals("http://www.eduportal.example/wap/course/detail/3001", web.getStringExtra("weburl"));
	}

	@Test
	public void aSchoolsCodeSwitchesTheHomePageToThatSchoolAndACodeOfNoSchoolIsRefused() throws Exception {
		// Points the app's HTTP traffic at the stub server, which serves the school lookup and the
		// home page.
		StubServer server = StubServer.startAsProxy();
		try {
			WebView home = MainActivityStart.homePage(Robolectric.buildActivity(MainActivity.class).setup().get());
			assertTrue(MainActivityStart.page(home).contains("示范网校"));
			// A school id of 999 is looked up on the server and refused, so no school id is saved.
			final CaptureActivity none = scanned(UrlHelper.QRcodeNetSchool + "999");
			// The scanner finishes only after the server answer arrives, so the test waits for
			// that instead of asserting at once.
			LoginActivityTest.await(() -> none.isFinishing());
			assertEquals("该二维码不是网校的二维码", ShadowToast.getTextOfLatestToast());
			assertEquals("", SpUtils.getInstance(none).get("netschoolId", ""));

			final CaptureActivity school = scanned(UrlHelper.QRcodeNetSchool + "1002");
			LoginActivityTest.await(() -> school.isFinishing());
			assertEquals("已切换到示范外语学校", ShadowToast.getTextOfLatestToast());
			assertEquals("1002", SpUtils.getInstance(school).get("netschoolId", ""));
			// The home page created earlier reloads on its own with the new school's name.
			LoginActivityTest.await(() -> MainActivityStart.page(home).contains("示范外语学校"));
		} finally {
			// Clears the cookies the scan left behind so later tests start with no session.
			AppContext.Cookie = "";
			AppContext.webCookie.clear();
			server.stop();
		}
	}
}
