/*
 * Stores three download items for account 17 through DownloadDao and reads them back. Lookups are
 * keyed by account, courseware and status as strings. The test also checks the updates to the seen
 * count and the authorization count, the list of items that have authorizations, and the count of
 * items in a given status.
 */
package com.veldelin.download;

import static org.junit.Assert.*;

import com.veldelin.entity.DownloadItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DownloadDaoTest {

	private static DownloadItem item(int coursewareId, int status, int authorizeNumber) {
		// Every item belongs to account 17 and course 3002, and is marked encrypted. Only the
		// courseware id, status and authorization number vary.
		return new DownloadItem(17, 1001, coursewareId, "第一讲", 2048, 2048, status, 3002,
				"/sdcard/veldelin/video/" + coursewareId, 1L, authorizeNumber, 1, true, 0, 0);
	}

	@Test
	public void storesUpdatesAndReadsAuthorizationCounts() {
		DownloadDao dao = new DownloadDao(RuntimeEnvironment.getApplication());
		// Statuses are 4, 4 and 1, with authorization numbers 5, -1 and 2.
		dao.addCoursewareInfo(Arrays.asList(item(40011, 4, 5), item(40012, 4, -1), item(40013, 1, 2)));

		DownloadItem stored = dao.getDownLoadItem("17", "40011", "4");
		assertEquals(5, stored.getAuthorizeNumber());
		assertEquals(0, stored.getHaveSeenNumber());
		assertTrue(stored.isEncrypt());
		assertEquals(3002, stored.getCourseId());
		// The wrong status or the wrong account finds nothing, so all three keys must match.
		assertNull(dao.getDownLoadItem("17", "40011", "1"));
		assertNull(dao.getDownLoadItem("18", "40011", "4"));

		dao.updateHaveSeenNumber("17", "40011", 2);
		// updateTimesLeft writes the value that getAuthorizeNumber reads back.
		dao.updateTimesLeft("17", "40011", 3);
		stored = dao.getDownLoadItem("17", "40011", "4");
		assertEquals(2, stored.getHaveSeenNumber());
		assertEquals(3, stored.getAuthorizeNumber());

		ArrayList<DownloadItem> counted = dao.getHaveAuthCoursewareList("17");
		// Only 40011 is returned. 40012 has authorization -1 and 40013 is in status 1.
		assertEquals(1, counted.size());
		assertEquals(40011, counted.get(0).getCoursewareId());
		// Two items are in status 4 and one is in status 1.
		assertEquals(2, dao.hasCoursewareInStatus("17", "4"));
		assertEquals(1, dao.hasCoursewareInStatus("17", "1"));
	}
}
