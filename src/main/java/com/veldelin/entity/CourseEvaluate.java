/*
 * Holds a rating summary and its entries. totalScore is a string while each entry's score is a
 * float. totalCount is stored apart from the list, and nothing here keeps it equal to list.size().
 * In the nested evaluateBean, only the screen name, photo URL, feedback text, time and score have
 * getters; every other field can be set but not read.
 */
package com.veldelin.entity;

import java.util.List;

/**
 * 课程评价列表：总分、总数和每条评价
 */
public class CourseEvaluate {
	private int id;
	private String totalScore;
	private int totalCount;
	/**
	 * Null until setList is called, so check it before iterating.
	 */
	private List<evaluateBean> list;

	public void setId(int id) {
		this.id = id;
	}

	public String getTotalScore() {
		return totalScore;
	}

	public void setTotalScore(String totalScore) {
		this.totalScore = totalScore;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public List<evaluateBean> getList() {
		return list;
	}

	public void setList(List<evaluateBean> list) {
		this.list = list;
	}

	/**
	 * 一条评价
	 */
	public static class evaluateBean {
		private int id;
		private int accountId;
		private int courseId;
		private int courseOrgId;
		private int courseContentId;
		private String username;
		private String screenName;
		private String photoUrl;
		private String courseTitle;
		private String contentTitle;
		private String feedbackContent;
		/**
		 * Kept as a string rather than a number, so ordering by it compares text, not time values.
		 */
		private String time;
		/**
		 * A float per entry, unlike the string totalScore of the outer record, so the two need
		 * different formatting and parsing.
		 */
		private float score;
		private boolean courseIsExist;
		private boolean isMyFeedBack;
		private boolean isOperate;

		public void setId(int id) {
			this.id = id;
		}

		public void setAccountId(int accountId) {
			this.accountId = accountId;
		}

		public void setCourseId(int courseId) {
			this.courseId = courseId;
		}

		public void setCourseOrgId(int courseOrgId) {
			this.courseOrgId = courseOrgId;
		}

		public void setCourseContentId(int courseContentId) {
			this.courseContentId = courseContentId;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public String getScreenName() {
			return screenName;
		}

		public void setScreenName(String screenName) {
			this.screenName = screenName;
		}

		public String getPhotoUrl() {
			return photoUrl;
		}

		public void setPhotoUrl(String photoUrl) {
			this.photoUrl = photoUrl;
		}

		public void setCourseTitle(String courseTitle) {
			this.courseTitle = courseTitle;
		}

		public void setContentTitle(String contentTitle) {
			this.contentTitle = contentTitle;
		}

		public String getFeedbackContent() {
			return feedbackContent;
		}

		public void setFeedbackContent(String feedbackContent) {
			this.feedbackContent = feedbackContent;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public float getScore() {
			return score;
		}

		public void setScore(float score) {
			this.score = score;
		}

		public void setCourseIsExist(boolean courseIsExist) {
			this.courseIsExist = courseIsExist;
		}

		public void setIsMyFeedBack(boolean isMyFeedBack) {
			this.isMyFeedBack = isMyFeedBack;
		}

		public void setIsOperate(boolean isOperate) {
			this.isOperate = isOperate;
		}
	}
}
