/*
 * Summary of one unfinished download row, built by Dao.getAllInfos. It keeps the course id, title,
 * end position, bytes done, status, queue state, isexist text, content type and storage directory.
 * Only compeleteSize and downstatus have setters, so progress and queue state can change in
 * memory; the table changes only through Dao.
 */
package com.veldelin.ui.download;

/**
 * 下载表中一条未下载完的课件
 */
public class DownloaderUnFinished {
	private String courseid;
	private String title;
	private int endPos;
	private int compeleteSize;
	private int status;
	private int downstatus;
	private String isexist;
	private String contentType;
	private String location;

	/**
	 * The argument order matches the column picks in getAllInfos: 8, 7, 3, 4, 6, 14, 16, 17, 22.
	 */
	public DownloaderUnFinished(String courseid, String title, int endPos, int compeleteSize, int status,
			int downstatus, String isexist, String contentType, String location) {
		this.courseid = courseid;
		this.title = title;
		this.endPos = endPos;
		this.compeleteSize = compeleteSize;
		this.status = status;
		this.downstatus = downstatus;
		this.isexist = isexist;
		this.contentType = contentType;
		this.location = location;
	}

	public String getCourseid() {
		return courseid;
	}

	public String getTitle() {
		return title;
	}

	public int getEndPos() {
		return endPos;
	}

	public int getCompeleteSize() {
		return compeleteSize;
	}

	public void setCompeleteSize(int compeleteSize) {
		this.compeleteSize = compeleteSize;
	}

	public int getStatus() {
		return status;
	}

	public int getDownstatus() {
		return downstatus;
	}

	public void setDownstatus(int downstatus) {
		this.downstatus = downstatus;
	}

	public String getIsexist() {
		return isexist;
	}

	public String getContentType() {
		return contentType;
	}

	public String getLocation() {
		return location;
	}
}
