/*
 * Holds one reply to a comment: its id, text, author display name and photo, post time and a
 * delete flag. All fields are private and move only through the setters and getters here;
 * respondentId and userName can be set but are not read back through this class.
 */
package com.veldelin.entity;

/**
 * 评论的回复
 */
public class SecondLayerComment {
	private int id;
	private int respondentId;
	private String content;
	private String screenName;
	private String userName;
	private String photoUrl;
	/**
	 * Kept as the string it was set with; nothing here parses or formats it as a time.
	 */
	private String postTime;
	/**
	 * Set from outside; this class does not decide who may delete.
	 */
	private boolean canDelete;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setRespondentId(int respondentId) {
		this.respondentId = respondentId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getScreenName() {
		return screenName;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public void setPostTime(String postTime) {
		this.postTime = postTime;
	}

	public boolean isCanDelete() {
		return canDelete;
	}

	public void setCanDelete(boolean canDelete) {
		this.canDelete = canDelete;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public String getPostTime() {
		return postTime;
	}
}
