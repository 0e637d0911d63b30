/*
 * Plain holder for one course comment: the author's photo URL and name, the comment text, and a
 * numeric post time, each filled through its setter.
 */
package com.veldelin.ui.domain;

/**
 * 课程的一条评论
 */
public class CourseInfoComment {
	private String photoUrl;
	private String content;
	private long postTime;
	private String userName;

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setPostTime(long postTime) {
		this.postTime = postTime;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
