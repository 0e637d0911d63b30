/*
 * Mutable record with a string id and snapshot id, a title, a description, a photo URL and an int
 * courseCount. Every field has a plain getter and setter, and the strings start null until set.
 */
package com.veldelin.entity;

/**
 * 课程包中的子课程
 */
public class ChildrenCourse {
	private String id;
	private String snapShotId;
	private String courseTitle;
	private String description;
	private String photoUrl;
	private int courseCount;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSnapShotId() {
		return snapShotId;
	}

	public void setSnapShotId(String snapShotId) {
		this.snapShotId = snapShotId;
	}

	public String getCourseTitle() {
		return courseTitle;
	}

	public void setCourseTitle(String courseTitle) {
		this.courseTitle = courseTitle;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public int getCourseCount() {
		return courseCount;
	}

	public void setCourseCount(int courseCount) {
		this.courseCount = courseCount;
	}
}
