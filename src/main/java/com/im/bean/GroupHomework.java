/*
 * Mutable holder for one row of a homework list, filled one setter at a time. The response-level
 * success and totalCount fields sit on every row instead of in a separate list object. type picks
 * which of the two row kinds from the class comment an instance is. groupId, publisherId and
 * publisherName have setters but no getters here.
 */
package com.im.bean;

/**
 * 作业列表的一行：type 0 是日期行，1 是作业行（groupBasis 为所在的天）
 */
public class GroupHomework {
	/**
	 * Holds the request's success flag on the row itself.
	 */
	private boolean success;
	/**
	 * Each row instance carries its own totalCount field rather than sharing one per list.
	 */
	private int totalCount;
	private int type;
	private int id;
	private long time;
	/**
	 * Rows on the same day share this value, so homework rows can be matched to the date row that
	 * holds the same value.
	 */
	private long groupBasis;
	private int groupId;
	private int publisherId;
	private String publisherName;
	private String title;
	private long publishTime;
	private int status;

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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public long getGroupBasis() {
		return groupBasis;
	}

	public void setGroupBasis(long groupBasis) {
		this.groupBasis = groupBasis;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public void setPublisherId(int publisherId) {
		this.publisherId = publisherId;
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
}
