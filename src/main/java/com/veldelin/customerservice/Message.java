/*
 * Mutable record for one chat message, shared by text, picture and course-card kinds. The type
 * value decides which fields hold content: text uses content, pictures use pictureUrl and
 * pictureLocalPath, and course or test cards use the four course fields. For received messages,
 * CustomerServiceJsonUtils sets both id and sendTime from the sender's timestamp. accountId is a
 * string, while the other ids are longs.
 */
package com.veldelin.customerservice;

/**
 * 客服聊天消息
 */
public class Message {
	private String accountId;
	private long id;
	private long orgId;
	/**
	 * The receiving parser assigns 1500 for text, 1502 for pictures, 1601 for courses and 1603 for
	 * tests.
	 */
	private int type;
	private String content;
	/**
	 * The parser sets received pictures to 10004; other received kinds keep the default of 0.
	 */
	private int sendState;
	private long sendTime;
	private String pictureUrl;
	private String pictureLocalPath;
	private String courseId;
	private String courseTitle;
	private String coursePhotoUrl;
	private String coursePrice;
	private boolean loadMoreFail;

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setOrgId(long orgId) {
		this.orgId = orgId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getSendState() {
		return sendState;
	}

	public void setSendState(int sendState) {
		this.sendState = sendState;
	}

	public long getSendTime() {
		return sendTime;
	}

	public void setSendTime(long sendTime) {
		this.sendTime = sendTime;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}

	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}

	public String getPictureLocalPath() {
		return pictureLocalPath;
	}

	public void setPictureLocalPath(String pictureLocalPath) {
		this.pictureLocalPath = pictureLocalPath;
	}

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getCourseTitle() {
		return courseTitle;
	}

	public void setCourseTitle(String courseTitle) {
		this.courseTitle = courseTitle;
	}

	public String getCoursePhotoUrl() {
		return coursePhotoUrl;
	}

	public void setCoursePhotoUrl(String coursePhotoUrl) {
		this.coursePhotoUrl = coursePhotoUrl;
	}

	public String getCoursePrice() {
		return coursePrice;
	}

	public void setCoursePrice(String coursePrice) {
		this.coursePrice = coursePrice;
	}

	public boolean isLoadMoreFail() {
		return loadMoreFail;
	}

	public void setLoadMoreFail(boolean loadMoreFail) {
		this.loadMoreFail = loadMoreFail;
	}
}
