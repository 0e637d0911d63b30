/*
 * Serializable holder for a customized course. It keeps the course, organization and item ids, the
 * item type and name, the total and completed course counts, the progress and study time as
 * strings, and a photo URL.
 */
package com.veldelin.ui.domain;

import java.io.Serializable;

/**
 * 定制课程
 */
public class Dingzhi_CourseInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public int course_id;
	public int orgId;
	public int itemId;
	public String itemType;
	public String customCourseName;
	/**
	 * The class computes nothing from the two counts. studyProgress is stored as its own string
	 * value.
	 */
	public int courseCount;
	public int completeCourseCount;
	public String studyProgress;
	public String studyTime;
	public String photoUrl;

	public void setCourse_id(int course_id) {
		this.course_id = course_id;
	}

	public void setOrgId(int orgId) {
		this.orgId = orgId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public void setItemType(String itemType) {
		this.itemType = itemType;
	}

	public void setCustomCourseName(String customCourseName) {
		this.customCourseName = customCourseName;
	}

	public void setCourseCount(int courseCount) {
		this.courseCount = courseCount;
	}

	public void setCompleteCourseCount(int completeCourseCount) {
		this.completeCourseCount = completeCourseCount;
	}

	public void setStudyProgress(String studyProgress) {
		this.studyProgress = studyProgress;
	}

	public void setStudyTime(String studyTime) {
		this.studyTime = studyTime;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}
}
