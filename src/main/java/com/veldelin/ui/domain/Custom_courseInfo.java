/*
 * Serializable holder for a self-selected course. It keeps the course id and snapshot id, the
 * title, photo and type, and an int study progress, in public fields that also have setters.
 */
package com.veldelin.ui.domain;

import java.io.Serializable;

/**
 * 自选课程
 */
public class Custom_courseInfo implements Serializable {
	/**
	 * A fixed version id for Java serialization. Data written earlier stays readable while the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	public int courseId;
	public int courseSnapshotInfoId;
	public String courseTitle;
	public String coursePhoto;
	public String courseType;
	public int studyProgress;

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	public void setCourseSnapshotInfoId(int courseSnapshotInfoId) {
		this.courseSnapshotInfoId = courseSnapshotInfoId;
	}

	public void setCourseTitle(String courseTitle) {
		this.courseTitle = courseTitle;
	}

	public void setCoursePhoto(String coursePhoto) {
		this.coursePhoto = coursePhoto;
	}

	public void setCoureType(String courseType) {
		this.courseType = courseType;
	}

	public void setStudyProgress(int studyProgress) {
		this.studyProgress = studyProgress;
	}
}
