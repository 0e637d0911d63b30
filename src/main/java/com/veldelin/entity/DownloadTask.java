/*
 * Holds the course-level record of a download: user and organization ids, course title and type,
 * two course ids, a photo path, a time value and a free flag. It is a plain Serializable bean
 * whose fields are stored exactly as passed to the constructor or setters.
 */
package com.veldelin.entity;

import java.io.Serializable;

/**
 * 下载课程任务对应实体类
 *
 */
public class DownloadTask implements Serializable {

	/**
	 * Fixed at 1L so stored instances stay readable; changing it makes them fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private int accountid;//用户id
	private long orgid;//机构id
	private String courseTitle;//课程名称
	private String courseType;//课程类型
	private int courseId;//课程id
	/**
	 * Set independently of courseId; nothing in this class relates the two values.
	 */
	private int realCourseId;//真正的courseId
	private String coursePhotoPath;//课程图片路径
	private long downloadTime;//下载时间
	private boolean isFree;//是否是免费课程
	
	/**
	 * 无参的构造函数
	 */
	public DownloadTask() {}
	
	/**
	 * Sets every field, in the order they are declared.
	 */
	public DownloadTask(int accountid, long orgid, String courseTitle,
			String courseType, int courseId, int realCourseId,
			String coursePhotoPath, long downloadTime,boolean isFree) {
		super();
		this.accountid = accountid;
		this.orgid = orgid;
		this.courseTitle = courseTitle;
		this.courseType = courseType;
		this.courseId = courseId;
		this.realCourseId = realCourseId;
		this.coursePhotoPath = coursePhotoPath;
		this.downloadTime = downloadTime;
		this.isFree=isFree;
	}

	public int getAccountid() {
		return accountid;
	}
	public void setAccountid(int accountid) {
		this.accountid = accountid;
	}
	public long getOrgid() {
		return orgid;
	}
	/**
	 * Takes an int though orgid is a long, so a larger id needs the constructor.
	 */
	public void setOrgid(int orgid) {
		this.orgid = orgid;
	}
	public String getCourseTitle() {
		return courseTitle;
	}
	public void setCourseTitle(String courseTitle) {
		this.courseTitle = courseTitle;
	}
	public String getCourseType() {
		return courseType;
	}
	public void setCourseType(String courseType) {
		this.courseType = courseType;
	}
	public int getCourseId() {
		return courseId;
	}
	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}
	public int getRealCourseId() {
		return realCourseId;
	}
	public void setRealCourseId(int realCourseId) {
		this.realCourseId = realCourseId;
	}
	public String getCoursePhotoPath() {
		return coursePhotoPath;
	}
	public void setCoursePhotoPath(String coursePhotoPath) {
		this.coursePhotoPath = coursePhotoPath;
	}
	public long getDownloadTime() {
		return downloadTime;
	}
	public void setDownloadTime(long downloadTime) {
		this.downloadTime = downloadTime;
	}
	/**
	 * Boolean accessors use isFree/setFree rather than the field name isFree.
	 */
	public boolean isFree() {
		return isFree;
	}
	public void setFree(boolean isFree) {
		this.isFree = isFree;
	}
}
