/*
 * Mutable holder for one student's answer row in a homework completion list, filled one setter at
 * a time. Along with the answer fields, each row carries the response-level success and
 * totalCount. remind and remindTime record a reminder, and status takes the values listed in the
 * class comment. Readers use the id, accountId, answerName, iconUrl, status and remind; the other
 * fields have setters but no getters here.
 */
package com.im.bean;

/**
 * 一份作业回复（学员的完成情况）：status 1、2 未提交，3 已提交，4 已批阅
 */
public class StudentFinishCondition {
	private boolean success;
	/**
	 * Each row instance carries its own totalCount rather than sharing one per list.
	 */
	private int totalCount;
	private int id;
	private int workId;
	private int answerId;
	private int groupId;
	private int accountId;
	private String answerName;
	private String iconUrl;
	private int publisherId;
	private String publisherName;
	private String title;
	private String content;
	private long time;
	/**
	 * Read through getStatus; values 1 and 2 both mean not submitted, so checks for "not
	 * submitted" must accept either.
	 */
	private int status;
	/**
	 * isRemind exposes this flag, but remindTime has only a setter here.
	 */
	private boolean remind;
	private long remindTime;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setWorkId(int workId) {
		this.workId = workId;
	}

	public void setAnswerId(int answerId) {
		this.answerId = answerId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public int getAccountId() {
		return accountId;
	}

	public void setAccountId(int accountId) {
		this.accountId = accountId;
	}

	public String getAnswerName() {
		return answerName;
	}

	public void setAnswerName(String answerName) {
		this.answerName = answerName;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setPublisherId(int publisherId) {
		this.publisherId = publisherId;
	}

	public void setPublisherName(String publisherName) {
		this.publisherName = publisherName;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isRemind() {
		return remind;
	}

	public void setRemind(boolean remind) {
		this.remind = remind;
	}

	public void setRemindTime(long remindTime) {
		this.remindTime = remindTime;
	}
}
