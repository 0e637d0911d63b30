/*
 * Serializable course record with public fields and chainless setters; toString lists every field
 * in declaration order, printing null for unset references and 0 for an unset score.
 */
package com.veldelin.app.entity;

import java.io.Serializable;

public class Course implements Serializable {

	/**
	 * A fixed version id means serialized Course objects still deserialize after field changes
	 * Java treats as compatible.
	 */
	private static final long serialVersionUID = 1L;
	public String id;
	public String title;
	public String username;
	public String description;
	public String coursePhoto;
	public String screenName;
	/**
	 * score is the only numeric field, an int, while sibling beans keep their scores as Strings.
	 */
	public int score;
	public String courseType;
	public String serviceType;
	public String postTime;

	
	@Override
	public String toString() {
		return "Course [id=" + id + ", title=" + title + ", username="
				+ username + ", description=" + description + ", coursePhoto="
				+ coursePhoto + ", screenName=" + screenName + ", score="
				+ score + ", courseType=" + courseType + ", serviceType="
				+ serviceType + ", postTime=" + postTime + "]";
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setCoursePhoto(String coursePhoto) {
		this.coursePhoto = coursePhoto;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public void setCourseType(String courseType) {
		this.courseType = courseType;
	}

	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}

	public void setPostTime(String postTime) {
		this.postTime = postTime;
	}
}
