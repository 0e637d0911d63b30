/*
 * Robolectric tests of offline study: picking lessons to download, the download service writing
 * them into the chosen folder, the download list's progress, pause and resume, deletion, offline
 * play against local authorization counts, the authorization sync service, and the mobile-data
 * prompt. Each test signs in as student2 against the stub server and wipes that account's rows in
 * DownloadDao before and after. Services the app starts are not run by Robolectric, so runServices
 * hands each DownloadService start to one ServiceController, and await alternates the main looper,
 * those service starts and real sleeps until a condition holds. Status and item read the database
 * directly, so assertions see what the service stored.
 */
package com.veldelin.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.im.GroupTesting;
import com.im.utils.SpUtils;
import com.veldelin.adapter.DownloadListAdapter;
import com.veldelin.app.AppContext;
import com.veldelin.download.DownloadDao;
import com.veldelin.download.Downloader;
import com.veldelin.entity.DownloadItem;
import com.veldelin.entity.DownloadTask;
import com.veldelin.jni.PlayerServer;
import com.veldelin.service.DownloadService;
import com.veldelin.service.SyncAuthorizeService;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.ConstantUtils;
import com.veldelin.utils.DialogUtils;
import com.veldelin.utils.UIUtils;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Downloading lessons for offline study, managing the downloads, playing them offline, syncing the authorizations. */
@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {
	/** student2's account: the download database outlives a test. */
	private static final String ACCOUNT = "4";
	/**
	 * The application instance shared by the app code, used for system services, files and the
	 * started-service queue.
	 */
	private final AppContext app = AppContext.application;
	private StubServer server;
	private DownloadDao dao;
	/**
	 * Created on the first DownloadService start and reused after, so all starts reach one service
	 * instance; destroyed after each test.
	 */
	private ServiceController<DownloadService> downloads;
	/**
	 * Increases with each start so every startCommand gets a new id, as the system gives.
	 */
	private int startId;

	@Before
	public void start() throws Exception {
		server = StubServer.startAsProxy();
		AppContext.Cookie = "";
		AppContext.webCookie.clear();
		// Wi-Fi by default so downloads start without the mobile-data prompt.
		network(ConnectivityManager.TYPE_WIFI);
		GroupTesting.signIn("student2", "student456");
		dao = new DownloadDao(app);
		// Wipes both lesson rows and course rows for the account, since the database outlives a
		// test.
		dao.deleteAllCourseware(ACCOUNT);
		dao.deleteAllCourse(ACCOUNT);
	}

	@After
	public void stop() {
		// Stops the local player server and the downloader's running flag before the service is
		// destroyed, so no download thread keeps writing after the rows are deleted.
		PlayerServer.getInstance(app).closeDown();
		Downloader.getInstance().startDown = false;
		if (downloads != null) downloads.destroy();
		dao.deleteAllCourseware(ACCOUNT);
		dao.deleteAllCourse(ACCOUNT);
		DialogUtils.dismissLoading();
		// Drops the signed-in user so the next test signs in afresh.
		app.userInfo = null;
		server.stop();
	}

	private void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A negative type makes the device offline by removing the active network; otherwise it is
		// a connected network of that type.
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				type, 0, true, true));
	}

	/** Gives the download service each start the app asked for, as the system does. */
	private void runServices() {
		Intent intent;
		// Drains every start queued since the last call; starts of other services are dropped.
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			if (!intent.getComponent().getClassName().equals(DownloadService.class.getName())) continue;
			downloads = downloads == null ? Robolectric.buildService(DownloadService.class, intent).create() : downloads.withIntent(intent);
			downloads.startCommand(0, ++startId);
		}
	}

	/** Runs the app (main looper, started services) until the condition holds, at most 20 s. */
	private void await(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 400 && !condition.call(); i++) {
			// idleFor advances the main looper's clock by 50 ms so delayed posts fire, and the
			// real sleep lets download threads progress; 400 rounds give about 20 s.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			runServices();
			Thread.sleep(50);
		}
		assertTrue(condition.call());
	}

	private int status(int lessonId) {
		// Gives 4 when the lesson's row exists and it is found with status 4, -1 when the row
		// exists in another state, and -2 when no row exists.
		return dao.hasCourseware(ACCOUNT, lessonId + "") ? dao.getDownLoadItem(ACCOUNT, lessonId + "", "4") != null ? 4 : -1 : -2;
	}

	@Test
	public void twoPickedLessonsDownloadToTheChosenFolderAndShowAsFinished() throws Exception {
		// the folder as the settings' chooser stores it (MySetActivittyTest chooses one)
		String folder = new File(app.getCacheDir(), "storage/1234-5678/Download").getPath();
		SpUtils.getInstance(app).put("downloadPath", folder);

		CourseDetailActivity course = LessonPlayTest.course("3001");
		course.findViewById(R.id.layout_download).performClick();
		ListView picker = (ListView) course.findViewById(R.id.courselist);
		// Course 3001 offers two lessons in the download picker.
		assertEquals(2, picker.getCount());
		picker.getAdapter().getView(0, null, picker).performClick();
		picker.getAdapter().getView(1, null, picker).performClick();
		course.findViewById(R.id.quedingxiazai).performClick();
		assertEquals("已经缓存到下载列表", ShadowToast.getTextOfLatestToast());
		// The confirm only queues a service start; this hands it to DownloadService.
		runServices();

		DownloadActivity list = Robolectric.buildActivity(DownloadActivity.class).setup().get();
		await(() -> status(40001) == 4 && status(40002) == 4);
		// Files are named by the 32-character MD5 of account, underscore and lesson id under the
		// folder's veldelin/video, and the first lesson's file is exactly 180000 bytes.
		assertEquals(180000, new File(folder + "/veldelin/video/" + UIUtils.get32MD5(ACCOUNT + "_40001")).length());
		assertTrue(new File(folder + "/veldelin/video/" + UIUtils.get32MD5(ACCOUNT + "_40002")).length() > 1024);
		ExpandableListView rows = (ExpandableListView) list.findViewById(R.id.download_list);
		DownloadListAdapter adapter = (DownloadListAdapter) rows.getExpandableListAdapter();
		assertEquals("会计基础入门", ((TextView) adapter.getGroupView(0, true, null, rows).findViewById(R.id.course_name)).getText().toString());
		for (int i = 0; i < 2; i++) {
			// Every finished child row of the first course reads as download complete.
			assertEquals("下载完成", ((TextView) adapter.getChildView(0, i, false, null, rows).findViewById(R.id.current_speed)).getText().toString());
		}
	}

	/** A course in the downloads as the download service stores it (type nc). */
	private void stored(int courseId, String title, boolean free) {
		// The course row as the service stores it, with type nc and the given title and free flag.
		dao.addCourseInfo(Collections.singletonList(new DownloadTask(4, 1001, title, "nc", courseId, courseId, "", 1L, free)));
	}

	/** A lesson's download with its file of 4 KB. */
	private File stored(int courseId, int lessonId, String title, int status, int authorizations, int seen) throws Exception {
		// Stored under files/video/ with the account and lesson id in its name, filled with 4096
		// zero bytes.
		File file = new File(app.getFilesDir(), "video/" + ACCOUNT + "_" + lessonId);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), new byte[4096]);
		// Done size equals the 4096-byte total only for status 4, finished; other statuses start
		// at 0 bytes done.
		dao.addCoursewareInfo(Collections.singletonList(new DownloadItem(4, 1001, lessonId, title, 4096, status == 4 ? 4096 : 0,
				status, courseId, file.getPath(), 1L, authorizations, 0, false, seen, 0)));
		return file;
	}

	private DownloadItem item(int lessonId) {
		// Searches the lessons of every stored course for the account and gives null when none has
		// the id.
		for (ArrayList<DownloadItem> items : dao.getCoursewareInfos(ACCOUNT, dao.getCourseInfos(ACCOUNT))) {
			for (DownloadItem item : items) if (item.getCoursewareId() == lessonId) return item;
		}
		return null;
	}

	private View row(DownloadActivity list, int group, int child) {
		ExpandableListView rows = (ExpandableListView) list.findViewById(R.id.download_list);
		// Builds the child row afresh from the adapter, so it reflects the database's current
		// state.
		return rows.getExpandableListAdapter().getChildView(group, child, false, null, rows);
	}

	@Test
	public void offlinePlayCountsAUseAndIsRefusedAtZeroAndOnlineTheServerCountsIt() throws Exception {
		server.markBought("student2", 3002);
		stored(3002, "中级财务会计", false);
		File first = stored(3002, 40011, "第一讲 试听：报表结构", 4, 3, 0);
		// The second lesson's seen count equals its 2 authorizations.
		stored(3002, 40012, "第二讲 资产核算", 4, 2, 2);
		// Offline, play must rely on the local counts alone.
		network(-1);
		DownloadActivity list = Robolectric.buildActivity(DownloadActivity.class).setup().get();
		// The first lesson shows 3 uses while the second reports its authorizations used up.
		assertEquals("3次", ((TextView) row(list, 0, 0).findViewById(R.id.error_reason)).getText().toString());
		assertEquals("授权数用尽", ((TextView) row(list, 0, 1).findViewById(R.id.error_reason)).getText().toString());

		row(list, 0, 0).performClick();
		Intent play = LessonPlayTest.started(list);
		assertEquals(IJKPlayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(first.getPath(), play.getStringExtra("url"));
		assertEquals(ConstantUtils.PlayerWay.LOCAL_PLAY, play.getIntExtra("playerWay", -1));
		// Playing offline records one more seen use on the lesson's row.
		assertEquals(1, item(40011).getHaveSeenNumber());

		ShadowToast.reset();
		row(list, 0, 1).performClick();
		// At no uses left nothing is started, a toast explains, and the seen count stays at 2.
		assertNull(LessonPlayTest.started(list));
		assertEquals("此课程授权数已用完,请重新购买", ShadowToast.getTextOfLatestToast());
		assertEquals(2, item(40012).getHaveSeenNumber());

		network(ConnectivityManager.TYPE_WIFI);
		ShadowToast.reset();
		row(list, 0, 0).performClick();
		assertEquals(IJKPlayerActivity.class.getName(), LessonPlayTest.started(list).getComponent().getClassName());
		// Online, the use is counted on the server and the lesson's local authorization count
		// drops from 3 to 2, matching the server's times left.
		await(() -> item(40011).getAuthorizeNumber() == 2);
		assertEquals(2, app.getCourseInfo("3002", null, false, -1, "").getCourseContentLists().get(0).getTimesLeft());
	}

	@Test
	public void pauseAndResumeKeepTheBytesDone() throws Exception {
		server.markBought("student2", 3002);
		final List<Long> done = new ArrayList<>();
		// Collects the DoneSize of each progress broadcast the downloader sends.
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				done.add(intent.getLongExtra("DoneSize", 0));
			}
		}, new IntentFilter("com.veldelin.update.receiver"));
		CourseDetailActivity course = LessonPlayTest.course("3002");
		course.findViewById(R.id.layout_download).performClick();
		ListView picker = (ListView) course.findViewById(R.id.courselist);
		// Picks the second lesson of course 3002, lesson 40012.
		picker.getAdapter().getView(1, null, picker).performClick();
		course.findViewById(R.id.quedingxiazai).performClick();
		runServices();
		DownloadActivity list = Robolectric.buildActivity(DownloadActivity.class).setup().get();
		// Waits until at least 100000 bytes are shown, so the pause lands mid-file.
		await(() -> ((ProgressBar) row(list, 0, 0).findViewById(R.id.download_progress)).getProgress() >= 100000);

		// Tapping a running download pauses it, stored as status 2.
		row(list, 0, 0).performClick();
		DownloadItem paused = item(40012);
		assertEquals(2, paused.getDownloadStatu());
		File file = new File(paused.getFilePath());
		// The file holds at least the bytes recorded as done and less than its full 240000 bytes.
		assertTrue(paused.getDoneSize() >= 100000 && file.length() >= paused.getDoneSize() && file.length() < 240000);
		byte[] kept = Files.readAllBytes(file.toPath());

		// Only broadcasts sent after resuming are kept.
		done.clear();
		row(list, 0, 0).performClick();
		await(() -> item(40012).getDownloadStatu() == 4);
		byte[] whole = Files.readAllBytes(file.toPath());
		assertEquals(240000, whole.length);
		// The bytes written before the pause are unchanged, so the resume appended to the file.
		assertArrayEquals(kept, Arrays.copyOf(whole, kept.length));
		// No progress after resuming reports less than the paused size, so the download continued
		// from where it stopped.
		assertTrue(done.toString(), Collections.min(done) >= paused.getDoneSize());
	}

	@Test
	public void deleteRemovesTheFileAndTheRows() throws Exception {
		stored(3001, "会计基础入门", true);
		// An authorization count of -1 is used for the free course's lessons.
		File video = stored(3001, 40001, "第一讲 会计概述", 4, -1, 0);
		File pdf = stored(3001, 40002, "第二讲 讲义", 4, -1, 0);
		DownloadActivity list = Robolectric.buildActivity(DownloadActivity.class).setup().get();
		// The title bar button enters edit mode, in which tapping a row selects it.
		list.findViewById(R.id.drawable_right2).performClick();
		row(list, 0, 0).performClick();
		list.findViewById(R.id.delete_download).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right).performClick();
		// Deleting one lesson removes its file and row but leaves the other lesson's file.
		assertFalse(video.exists());
		assertNull(item(40001));
		assertTrue(pdf.exists());

		list.findViewById(R.id.drawable_right2).performClick();
		list.findViewById(R.id.select_all).performClick();
		list.findViewById(R.id.delete_download).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right).performClick();
		assertFalse(pdf.exists());
		// Deleting the last lesson removes the course row too, and the list shows its empty state.
		assertTrue(dao.getCourseInfos(ACCOUNT).isEmpty());
		assertTrue(list.findViewById(R.id.empty_layout).isShown());
	}

	@Test
	public void theSyncAppliesTheServersCountsAndResetsTheSeenCounts() throws Exception {
		server.markBought("student2", 3002);
		stored(3002, "中级财务会计", false);
		stored(3002, 40012, "第二讲 资产核算", 4, 3, 2);
		// Starts the sync service once; await does not drive it, since runServices only forwards
		// DownloadService starts.
		ServiceController<SyncAuthorizeService> sync = Robolectric.buildService(SyncAuthorizeService.class).create().startCommand(0, 1);
		// A seen count back at 0 marks the sync as done.
		await(() -> item(40012).getHaveSeenNumber() == 0);
		sync.destroy();
		// The local count becomes 1, matching the server's times left for the course's second
		// lesson.
		assertEquals(1, item(40012).getAuthorizeNumber());
		assertEquals(1, app.getCourseInfo("3002", null, false, -1, "").getCourseContentLists().get(1).getTimesLeft());
	}

	@Test
	public void onMobileDataTheUserIsAskedBeforeDownloadingUnlessNetStatusAllows() throws Exception {
		stored(3001, "会计基础入门", true);
		// A lesson still at status 1, which leaves a download pending.
		stored(3001, 40001, "第一讲 会计概述", 1, -1, 0);
		network(ConnectivityManager.TYPE_MOBILE);
		// A connectivity broadcast on mobile data makes the app ask before resuming.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		Intent ask = shadowOf(app).getNextStartedActivity();
		assertEquals(DialogActivity.class.getName(), ask.getComponent().getClassName());
		// No download service start is queued before the user answers.
		assertNull(shadowOf(app).getNextStartedService());
		DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, ask).setup().get();
		assertEquals("您有下载任务未完成，当前为2G/3G/4G网络，继续下载将消耗手机流量",
				((TextView) dialog.findViewById(R.id.dialog_text)).getText().toString());
		dialog.findViewById(R.id.dialog_right).performClick();
		// Confirming starts the service with forcedDown set, so it downloads over mobile data.
		assertTrue(shadowOf(app).getNextStartedService().getBooleanExtra("forcedDown", false));

		// With netStatus saved as true, the same broadcast starts the service directly and shows
		// no dialog.
		SpUtils.getInstance(app).put("netStatus", true);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals(DownloadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
