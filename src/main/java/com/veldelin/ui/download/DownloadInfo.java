/*
 * Immutable record of one download_info row. Dao.getInfos builds it from columns 1 to 22, and
 * Dao.saveInfos inserts it. The constructor's argument order is the column order, so the
 * constructor, the insert and the query must change together.
 */
package com.veldelin.ui.download;

/**
 * download_info 的一行（DBHelper 的列，顺序相同）：下载块的起止位置（含两端）、已下载字节数和课程信息。
 */
public class DownloadInfo {
	/**
	 * These fields are package-private finals, so Dao reads them directly when binding the insert.
	 * Only five of them have public getters.
	 */
	final int threadId, startPos, endPos, compeleteSize;
	final String url;
	final int status;
	final String title, courseid, snapid, type, username;
	final int shouquan, usetimes, downstatus;
	final String playtime, isexist, contentType, kechengId, itemId, mOrgid, accountid, location;

	public DownloadInfo(int threadId, int startPos, int endPos, int compeleteSize, String url, int status, String title, String courseid, String snapid, String type, String username, int shouquan, int usetimes, int downstatus, String playtime, String isexist, String contentType, String kechengId, String itemId, String mOrgid, String accountid, String location) {
		this.threadId = threadId;
		// Both ends are inclusive, so a block holds endPos - startPos + 1 bytes; a block from 0 to
		// 999 holds 1000.
		this.startPos = startPos;
		this.endPos = endPos;
		this.compeleteSize = compeleteSize;
		this.url = url;
		this.status = status;
		this.title = title;
		this.courseid = courseid;
		this.snapid = snapid;
		this.type = type;
		this.username = username;
		this.shouquan = shouquan;
		this.usetimes = usetimes;
		this.downstatus = downstatus;
		this.playtime = playtime;
		this.isexist = isexist;
		this.contentType = contentType;
		this.kechengId = kechengId;
		this.itemId = itemId;
		this.mOrgid = mOrgid;
		this.accountid = accountid;
		this.location = location;
	}

	public int getStartPos() {
		return startPos;
	}

	public int getEndPos() {
		return endPos;
	}

	public int getCompeleteSize() {
		return compeleteSize;
	}

	public String getUrl() {
		return url;
	}

	public String getCourseid() {
		return courseid;
	}
}
