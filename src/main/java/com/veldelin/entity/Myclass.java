/*
 * Public fields for one course entry, with no methods; coursePrice is a Double and can be null,
 * while the int counts default to zero.
 */
package com.veldelin.entity;

/**
 * 我的课程
 */
public class Myclass {
	public int courseId;
	public Double coursePrice;
	public int courseContentCount;
	public String courseType;
	public String coursePhotoUrl;
	public String dateLastStudy;
	public int courseSnapshotInfoId;
	public String studyProgress;
	public String courseTitle;
	public int watchCourseContentCount;
}
