/*
 * Mutable holder for one homework as its publisher sees it, filled one setter at a time. success
 * records whether the request behind it succeeded. Readers get the publisher name, title, content,
 * two timestamps and status. The ids, answerIds, category fields, iconUrl and mass have setters
 * but no getters here. status takes the two values in the class comment.
 */
package com.im.bean;

/**
 * 发布者看到的作业详情：status 1 草稿，2 已发布
 */
public class ManagerHomeworkDetail {
	private boolean success;
	private int id;
	private int workId;
	private int groupId;
	private int accountId;
	private int publisherId;
	private String publisherName;
	private String title;
	private String content;
	/**
	 * time and publishTime are separate longs, so a draft can carry a time without a publishTime.
	 */
	private long time;
	private long publishTime;
	/**
	 * Read through getStatus to tell a draft from a published homework, using the two values in
	 * the class comment.
	 */
	private int status;
	private int answerIds;
	private int categoryId;
	private String categoryName;
	private String iconUrl;
	private boolean mass;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setWorkId(int workId) {
		this.workId = workId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public void setAccountId(int accountId) {
		this.accountId = accountId;
	}

	public void setPublisherId(int publisherId) {
		this.publisherId = publisherId;
	}

	public String getPublisherName() {
		return publisherName;
	}

	public void setPublisherName(String publisherName) {
		this.publisherName = publisherName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public long getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(long publishTime) {
		this.publishTime = publishTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setAnswerIds(int answerIds) {
		this.answerIds = answerIds;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setMass(boolean mass) {
		this.mass = mass;
	}
}
