/*
 * main runs the single start test through JUnitCore with RobolectricTestRunner while a StubServer
 * proxy is up, prints each failure's trace and exits with 0 on success or 1 otherwise. The test
 * builds MainActivity at a fixed screen size, waits through homePage for the web content, draws
 * the window's decor view into a PNG and prints the text collected by visibleText, plus that of a
 * showing dialog. homePage, page and visibleText are static so MainActivityTest reuses them.
 */
package com.veldelin.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * The start command (README): the server stand-in, then MainActivity in Robolectric as the host; the first screen is
 * saved to target/start/home.png and its text printed. A web view's page is printed as text: Robolectric draws none.
 */
public class MainActivityStart {

	public static void main(String[] args) throws Exception {
		StubServer server = StubServer.startAsProxy();
		Result result;
		try {
			result = new JUnitCore().run(Request.runner(new RobolectricTestRunner(MainActivityStart.class)));
		} finally {
			// The finally block stops the server even when the run itself throws.
			server.stop();
		}
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		// Fixing the qualifiers gives the decor view a definite layout size, which the bitmap
		// below takes as its dimensions.
		RuntimeEnvironment.setQualifiers("w360dp-h640dp");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue("the home page did not load", homePage(activity) != null);
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File("target/start/home.png");
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		StringBuilder text = new StringBuilder();
		visibleText(decor, text);
		// A dialog such as the update prompt has its own window, so its text is collected
		// separately from the activity's decor.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			text.append("-- dialog --\n");
			visibleText(dialog.getWindow().getDecorView(), text);
		}
		System.out.println("Screenshot: " + png.getAbsolutePath() + "\n" + text);
	}

	/** The home tab's web view once the home page is in it (waits up to 20 s), else null. */
	static WebView homePage(MainActivity activity) throws InterruptedException {
		WebView webView = (WebView) ((ViewGroup) activity.findViewById(com.veldelin.ui.activity.R.id.xWaldView)).getChildAt(0);
		// Up to 400 rounds of 50 ms, idling the main looper each time so the page load posted to
		// it can finish.
		for (int i = 0; i < 400 && page(webView) == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return page(webView) == null ? null : webView;
	}

	/** The HTML last loaded as content into the web view, or null. */
	static String page(WebView webView) {
		// Only content passed to loadDataWithBaseURL counts; a plain loadUrl leaves this null.
		return shadowOf(webView).getLastLoadDataWithBaseURL() == null ? null : shadowOf(webView).getLastLoadDataWithBaseURL().data;
	}

	/**
	 * Walks the tree depth first and skips hidden subtrees; a WebView with loaded content is
	 * printed as its HTML stripped to text, while a WebView without it falls through to the
	 * ViewGroup branch, as WebView is a ViewGroup.
	 */
	static void visibleText(View view, StringBuilder out) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof WebView && page((WebView) view) != null) {
			out.append(Html.fromHtml(page((WebView) view)).toString().trim()).append('\n');
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				visibleText(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
