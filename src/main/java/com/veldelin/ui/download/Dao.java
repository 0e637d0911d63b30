/*
 * Routes every read and write of the download_info table through one DBHelper. Rows are keyed by
 * courseid, username and accountid; status marks a finished download and downstatus the queue
 * state. Methods that return a Cursor leave it open for the caller to read and close. getInfos,
 * getAllInfos, searchDownloadPath and searchNumber close their own cursors. The row builders read
 * columns by fixed index, so they depend on the column order set in DBHelper.
 */
package com.veldelin.ui.download;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载记录（DBHelper 的 download_info）。status 1 为已完成；downstatus 0 为等待、1 为下载中、2 为暂停。
 * 返回 Cursor 的查询是整行，列号见 DBHelper。
 */
public class Dao {
	private DBHelper dbHelper;

	public Dao(Context context) {
		dbHelper = new DBHelper(context);
	}

	/** 该课程还没有下载记录（第一次下载）时为 true */
	public boolean isHasInfors(String courseid, String username, String accountid) {
		// count(*) always yields one row, so the result is true exactly when no row matches all
		// three keys.
		return searchNumber("select count(*) from download_info where courseid=? and username=? and accountid=?", courseid, username, accountid) == 0;
	}

	/**
	 * Each info becomes one row, inserted by its own execSQL call with no enclosing transaction.
	 * If an exception stops the loop partway, the earlier rows stay inserted. An empty list
	 * inserts nothing.
	 */
	public void saveInfos(List<DownloadInfo> infos) {
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		for (DownloadInfo info : infos) {
			database.execSQL("insert into download_info(thread_id,start_pos,end_pos,compelete_size,url,status,title,courseid,snapid,type,username,shouquan,usetimes,downstatus,playtime,isexist,contenttype,kecheng_id,item_id,m_orgid,accountid,location) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
					new Object[] { info.threadId, info.startPos, info.endPos, info.compeleteSize, info.url, info.status, info.title, info.courseid, info.snapid, info.type, info.username, info.shouquan, info.usetimes, info.downstatus, info.playtime, info.isexist, info.contentType, info.kechengId, info.itemId, info.mOrgid, info.accountid, info.location });
		}
	}

	public List<DownloadInfo> getInfos(String courseid) {
		List<DownloadInfo> infos = new ArrayList<DownloadInfo>();
		// Matches on courseid alone, so rows for that course from every user and account are
		// returned.
		Cursor cursor = dbHelper.getReadableDatabase().rawQuery("select * from download_info where courseid=?", new String[] { courseid });
		while (cursor.moveToNext()) {
			// Columns 1 to 22 map in order onto the constructor arguments, threadId through
			// location; column 0 is not read.
			infos.add(new DownloadInfo(cursor.getInt(1), cursor.getInt(2), cursor.getInt(3), cursor.getInt(4), cursor.getString(5), cursor.getInt(6), cursor.getString(7), cursor.getString(8), cursor.getString(9), cursor.getString(10), cursor.getString(11), cursor.getInt(12), cursor.getInt(13), cursor.getInt(14), cursor.getString(15), cursor.getString(16), cursor.getString(17), cursor.getString(18), cursor.getString(19), cursor.getString(20), cursor.getString(21), cursor.getString(22)));
		}
		cursor.close();
		return infos;
	}

	public void updataInfos(int compeleteSize, String courseid, String username, String accountid) {
		// Writes the same completed size to every row that matches all three keys.
		dbHelper.getWritableDatabase().execSQL("update download_info set compelete_size=? where courseid=? and username=? and accountid=?", new Object[] { compeleteSize, courseid, username, accountid });
	}

	/**
	 * This method, updatefinish and updatedownloadstatus match on courseid only, so they change
	 * that course's rows for all users and accounts.
	 */
	public void updataURl(String url, String courseid) {
		dbHelper.getWritableDatabase().execSQL("update download_info set url=? where courseid=?", new Object[] { url, courseid });
	}

	public void updatefinish(int status, String courseid) {
		dbHelper.getWritableDatabase().execSQL("update download_info set status=? where courseid=?", new Object[] { status, courseid });
	}

	public void updatedownloadstatus(int downstatus, String courseid) {
		dbHelper.getWritableDatabase().execSQL("update download_info set downstatus=? where courseid=?", new Object[] { downstatus, courseid });
	}

	/**
	 * Returns 0 when no row matches, the same value as a row with nothing downloaded. With several
	 * matches, the first row's size is used.
	 */
	public int searchCompelete(String courseid, String username, String accountid) {
		return searchNumber("select compelete_size from download_info where courseid=? and username=? and accountid=?", courseid, username, accountid);
	}

	/** 字节已下完、还没标为完成的课程 */
	public Cursor searchhaddownload() {
		// endPos is inclusive, so a block from 0 to 999 holds 1000 bytes. It qualifies once
		// compelete_size reaches 1000, which is greater than 999.
		return dbHelper.getReadableDatabase().rawQuery("select * from download_info where status=0 and compelete_size>end_pos", null);
	}

	public Cursor searchinfo(int downstatus, String username, String accountid) {
		// Rows in one queue state (0 waiting, 1 downloading, 2 paused) for a user and account,
		// whether finished or not.
		return dbHelper.getReadableDatabase().rawQuery("select * from download_info where downstatus=? and username=? and accountid=?", new String[] { String.valueOf(downstatus), username, accountid });
	}

	/** 下载中、未完成的课程 */
	public Cursor searchdownloading(String username, String accountid) {
		return dbHelper.getReadableDatabase().rawQuery("select * from download_info where downstatus=1 and status=0 and username=? and accountid=?", new String[] { username, accountid });
	}

	/** 课程存放的目录，没有记录时为 null */
	public String searchDownloadPath(String username, String accountid, String courseid) {
		Cursor cursor = dbHelper.getReadableDatabase().rawQuery("select location from download_info where username=? and accountid=? and courseid=?", new String[] { username, accountid, courseid });
		// Takes the location of the first match. No row and a null column both yield null.
		String location = cursor.moveToFirst() ? cursor.getString(0) : null;
		cursor.close();
		return location;
	}

	public void delete(String url) {
		// Deletes every row with this url, whatever its user or account.
		dbHelper.getWritableDatabase().execSQL("delete from download_info where url=?", new Object[] { url });
	}

	/** 用户的全部课程 */
	public Cursor searchallcourse(String username, String accountid) {
		return dbHelper.getReadableDatabase().rawQuery("select * from download_info where username=? and accountid=?", new String[] { username, accountid });
	}

	/** 已下载完的课程 */
	public Cursor searchalldownload(String username, String accountid) {
		return dbHelper.getReadableDatabase().rawQuery("select * from download_info where status=1 and username=? and accountid=?", new String[] { username, accountid });
	}

	/** 未下载完的课程 */
	public Cursor searchalldownloading(String username, String accountid) {
		return dbHelper.getReadableDatabase().rawQuery("select * from download_info where status=0 and username=? and accountid=?", new String[] { username, accountid });
	}

	/** 已下载的课程，用于向服务器更新剩余的授权次数 */
	public Cursor searchshouquanleft(String username, String accountid) {
		return searchalldownload(username, accountid);
	}

	public List<DownloaderUnFinished> getAllInfos(String username, String accountid) {
		List<DownloaderUnFinished> list = new ArrayList<DownloaderUnFinished>();
		Cursor cursor = searchalldownloading(username, accountid);
		while (cursor.moveToNext()) {
			// Picks courseid (8), title (7), endPos (3), compeleteSize (4), status (6), downstatus
			// (14), isexist (16), contentType (17) and location (22) from the full row.
			list.add(new DownloaderUnFinished(cursor.getString(8), cursor.getString(7), cursor.getInt(3), cursor.getInt(4), cursor.getInt(6), cursor.getInt(14), cursor.getString(16), cursor.getString(17), cursor.getString(22)));
		}
		cursor.close();
		return list;
	}

	/** 退出时：所有未下载完的课程暂停 */
	public void updatealldownstatus() {
		// Applies to every unfinished row of all users and turns waiting (0) as well as
		// downloading (1) into paused (2). Finished rows keep their downstatus.
		dbHelper.getWritableDatabase().execSQL("update download_info set downstatus=2 where status=0");
	}

	/** 打开下载列表时：上次停在下载中的课程改为暂停 */
	public void updatestatus() {
		// Unlike updatealldownstatus, this leaves waiting rows as they are; only rows at 1 become
		// 2.
		dbHelper.getWritableDatabase().execSQL("update download_info set downstatus=2 where status=0 and downstatus=1");
	}

	public void updateshouquanbycourseid(int shouquan, String courseid) {
		dbHelper.getWritableDatabase().execSQL("update download_info set shouquan=? where courseid=?", new Object[] { shouquan, courseid });
	}

	public void deleteone(String courseid) {
		// Removes only the record. YixiazaiAdapter deletes the file on disk itself before calling
		// this.
		dbHelper.getWritableDatabase().execSQL("delete from download_info where courseid=?", new Object[] { courseid });
	}

	/** 删除用户下载状态为 status（0 未完成，1 已完成）的全部课程 */
	public void deleteyixiazai(int status, String username, String accountid) {
		// status 1 clears the user's finished downloads and status 0 the unfinished ones. Other
		// users' rows are untouched.
		dbHelper.getWritableDatabase().execSQL("delete from download_info where status=? and username=? and accountid=?", new Object[] { status, username, accountid });
	}

	public void closeDb() {
		dbHelper.close();
	}

	private int searchNumber(String sql, String... args) {
		Cursor cursor = dbHelper.getReadableDatabase().rawQuery(sql, args);
		// Reads the first column of the first row as an int, or 0 for an empty result. The cursor
		// is closed before returning in both cases.
		int number = cursor.moveToFirst() ? cursor.getInt(0) : 0;
		cursor.close();
		return number;
	}
}
