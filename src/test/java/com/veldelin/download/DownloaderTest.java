/*
 * Downloads a courseware file through Downloader and the native PlayerServer. The StubServer
 * serves only the path for courseware 40001. A receiver collects every update broadcast, and
 * awaitStatus scans those for a given RealStatus. The first test checks that the completed update,
 * the stored size and the file's bytes all match the served data. The second asks for an unserved
 * path and expects the error status and error code.
 */
package com.veldelin.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.veldelin.app.AppContext;
import com.veldelin.entity.DownloadItem;
import com.veldelin.jni.PlayerServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** A courseware download through Downloader and the native PlayerServer, from the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {
    /**
     * 3 << 20 is 3,145,728 bytes, so the download is large enough to take more than one read.
     */
    private final byte[] video = new byte[3 << 20];
    private final List<Intent> updates = new ArrayList<>();
    private StubServer server;
    private AppContext app;
    private DownloadDao dao;

    @Before
    public void setUp() throws Exception {
        // A fixed seed gives the same random content every run, and random bytes make the
        // byte-for-byte comparison meaningful.
        new Random(7).nextBytes(video);
        server = StubServer.startAsProxy();
        server.on("video.eduportal.example", "/courseware/40001.mp4", c -> video);
        app = (AppContext) RuntimeEnvironment.getApplication();
        dao = new DownloadDao(app);
        // Broadcasts are delivered on the main looper, so updates only fills while that looper is
        // idled.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updates.add(intent);
            }
        }, new IntentFilter("com.veldelin.update.receiver"));
    }

    @After
    public void tearDown() {
        // Closes the native server so the next test starts a fresh one.
        PlayerServer.getInstance(app).closeDown();
        server.stop();
    }

    private DownloadItem item(int coursewareId, File file) {
        DownloadItem item = new DownloadItem();
        item.setAccountid(1);
        item.setCoursewareId(coursewareId);
        item.setFilePath(file.getPath());
        dao.addCoursewareInfo(Collections.singletonList(item));
        return item;
    }

    private Intent awaitStatus(int realStatus) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            // Idling first delivers queued broadcasts. Every collected update is then checked, not
            // only the latest.
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent u : updates) {
                if (u.getIntExtra("RealStatus", -1) == realStatus) return u;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no update with status " + realStatus);
    }

    @Test
    public void downloadLandsTheServedFileAndReportsItsSize() throws Exception {
        File file = new File(app.getFilesDir(), "veldelin/download/40001.mp4");
        Downloader.getInstance().updateDownloadParam(app, "http://video.eduportal.example/courseware/40001.mp4",
                item(40001, file), dao);

        // Status 4 is the completed state, and its update carries the total size.
        Intent done = awaitStatus(4);
        assertTrue(done.getBooleanExtra("DownloadComplete", false));
        assertEquals(40001, done.getIntExtra("CoursewareId", 0));
        assertEquals(video.length, done.getLongExtra("TotalSize", 0));
        // The DAO's stored total matches the byte count served.
        assertEquals(video.length, dao.getTotalSize("1", "40001"));
        assertArrayEquals(video, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void aMissingFileIsAWrongUrl() throws Exception {
        File file = new File(app.getFilesDir(), "veldelin/download/40002.mp4");
        Downloader.getInstance().updateDownloadParam(app, "http://video.eduportal.example/courseware/40002.mp4",
                item(40002, file), dao);

        // Status 3 with error code 1003 is what an unserved path produces.
        awaitStatus(3);
        assertEquals(1003, app.errorCode);
    }
}
