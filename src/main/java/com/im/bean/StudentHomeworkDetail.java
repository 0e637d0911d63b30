/*
 * Mutable holder for the full view of one answer, filled one setter at a time. It joins three
 * parts: the homework itself (title, content, publisher name), the student's answerContent, and
 * the review result (score and comment). score is a String, so callers that compare scores as
 * numbers must parse it themselves. There are three separate timestamps: time, publishTime and
 * reviewTime. Only publisherName, title, content, answerContent, time, status, score, comment and
 * workId can be read back; the rest have setters only.
 */
package com.im.bean;

/**
 * 一份作业回复的详情（作业内容、回复、得分和评语）：status 1、2 未提交，3 已提交，4 已批阅
 */
public class StudentHomeworkDetail {
	private boolean success;
	private int id;
	private int workId;
	private int answerId;
	private int studentId;
	private int groupId;
	private int accountId;
	private String answerName;
	private int publisherId;
	private String publisherName;
	private String iconUrl;
	private String title;
	private String content;
	private String answerContent;
	private long time;
	private long publishTime;
	private long reviewTime;
	/**
	 * Takes the values in the class comment. score and comment are expected to mean something only
	 * once the status is reviewed.
	 */
	private int status;
	/**
	 * Kept as text exactly as received; nothing here checks that it is numeric.
	 */
	private String score;
	private String comment;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getWorkId() {
		return workId;
	}

	public void setWorkId(int workId) {
		this.workId = workId;
	}

	public void setAnswerId(int answerId) {
		this.answerId = answerId;
	}

	public void setStudentId(int studentId) {
		this.studentId = studentId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public void setAccountId(int accountId) {
		this.accountId = accountId;
	}

	public void setAnswerName(String answerName) {
		this.answerName = answerName;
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

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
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

	public String getAnswerContent() {
		return answerContent;
	}

	public void setAnswerContent(String answerContent) {
		this.answerContent = answerContent;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setPublishTime(long publishTime) {
		this.publishTime = publishTime;
	}

	public void setReviewTime(long reviewTime) {
		this.reviewTime = reviewTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}
}
