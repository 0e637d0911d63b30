/*
 * Public-field holder for a course's type, id, photo, title and study progress.
 */
package com.im.bean;

public class CustomerCourseInfo {

	public String courseType;
	public int courseId;
	public String coursePhoto;
	public String courseTitle;
	public int studyProgress;

}
