/*
 * Serializable holder for one course among the opened courses. The fields are public and also have
 * setters, so they can be filled either way.
 */
package com.veldelin.ui.domain;

import java.io.Serializable;

/**
 * 开通课程中的一门课程
 */
public class Custom_courseDetailInfo implements Serializable {
	/**
	 * Fixed at 1, so serialized instances stay readable while this class's fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	public int courseId;
	public String courseTitle;
	public String coursePhoto;
	public String courseType;
	public int studyProgress;

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	public void setCourseTitle(String courseTitle) {
		this.courseTitle = courseTitle;
	}

	public void setCoursePhoto(String coursePhoto) {
		this.coursePhoto = coursePhoto;
	}

	public void setCourseType(String courseType) {
		this.courseType = courseType;
	}

	public void setStudyProgress(int studyProgress) {
		this.studyProgress = studyProgress;
	}
}
