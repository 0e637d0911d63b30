/*
 * Tests the update check against the update area of the stub server. UpdateSoftUtils fetches the
 * XML descriptor, compares its version with the app's, and either offers a dialog or shows a
 * toast. The dialog's right button starts UpdateService. The test then runs that service by hand
 * and waits for it to open the downloaded package for install. Background results reach the UI
 * through the main looper, which await idles.
 */
package com.veldelin.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.veldelin.service.UpdateService;
import com.veldelin.ui.activity.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import stubserver.UpdateArea;

/** The update check of the settings screen (UpdateSoftUtils, CheckUpdateAsyncTask) and the download (UpdateService), against the update host stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UpdateSoftUtilsTest {
    /**
     * Served by the UpdateArea that startAsProxy sets up; the version it reports comes from
     * UpdateArea.version.
     */
    private static final String XML = "http://stat.courseapp.example/client/android/update.xml";
    private StubServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = StubServer.startAsProxy();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void await(Callable<Boolean> done) throws Exception {
        // Tries up to 1200 times, 25 ms apart (30 s in all), idling the main looper so posted
        // results and dialogs appear.
        for (int i = 0; i < 1200 && !done.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    @Test
    public void aNewerVersionIsOfferedAndItsPackageDownloadedAndOpenedForInstall() throws Exception {
        new UpdateSoftUtils(activity, true).checkUpdate(XML);
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Without a version set on the area, the descriptor offers 2.0.
        assertTrue(((TextView) dialog.findViewById(R.id.dialog_text)).getText().toString().contains("最新版本是V 2.0"));
        dialog.findViewById(R.id.dialog_right).performClick();
        Intent start = shadowOf(activity).getNextStartedService();
        assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());
        // The package name in the intent is built from the offered version.
        assertEquals("veldelin-2.0.apk", start.getStringExtra("apkName"));

        // The service is not started by the app under Robolectric, so it is built from the
        // captured intent and given startCommand(0, 1).
        Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
        // The install screen is started from the application, not from the activity.
        await(() -> shadowOf(activity.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(Uri.parse(install.getDataString()).getPath());
        assertEquals("veldelin-2.0.apk", apk.getName());
        // The installed file holds exactly the bytes the server served.
        assertEquals("stand-in package of version 2.0", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aNewerThreePartVersionIsOffered() throws Exception {
        // A three-part version must also count as newer, so the comparison goes past two parts.
        server.area(UpdateArea.class).version = "1.0.1";
        new UpdateSoftUtils(activity, true).checkUpdate(XML);
        await(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text)).getText().toString().contains("最新版本是V 1.0.1"));
    }

    @Test
    public void noUpdateIsOfferedWhenTheServerIsNotNewerOrTheCheckFails() throws Exception {
        server.area(UpdateArea.class).version = "1.0";
        // A fresh UpdateSoftUtils is used for each check, so no state carries over between them.
        new UpdateSoftUtils(activity, true).checkUpdate(XML);
        await(() -> ShadowToast.showedToast("当前已是最新版本~"));
        // No dialog was shown at all during the test.
        assertEquals(null, ShadowDialog.getLatestDialog());

        new UpdateSoftUtils(activity, true).checkUpdate("http://stat.courseapp.example/client/android/missing.xml");
        // A descriptor the server cannot supply ends in the failure toast, not a dialog.
        await(() -> ShadowToast.showedToast("检查失败，请重试~"));
        assertEquals(null, ShadowDialog.getLatestDialog());
    }
}
