package com.veldelin.app.entity;

import java.io.Serializable;

/**
 * Serializable so a course can travel in intents or bundles; the field set fixes serialVersionUID
 * 1L.
 */
public class Course implements Serializable {

	private static final long serialVersionUID = 1L;
	public String id;
	public String title;
	public String username;
	public String description;
	public String coursePhoto;
	public String screenName;
	public int score;
	public String courseType;
	public String serviceType;
	public String postTime;

	
	/**
	 * Lists every field, handy for logging a parsed course.
	 */
	@Override
	public String toString() {
		return "Course [id=" + id + ", title=" + title + ", username="
				+ username + ", description=" + description + ", coursePhoto="
				+ coursePhoto + ", screenName=" + screenName + ", score="
				+ score + ", courseType=" + courseType + ", serviceType="
				+ serviceType + ", postTime=" + postTime + "]";
	}
	
	
	
}
