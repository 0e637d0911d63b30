/*
 * Stores one live course as private fields behind plain getters and setters, with no logic of its
 * own: each getter returns the stored value and each setter overwrites it. Several flags use the
 * Boolean wrapper rather than boolean, so they read as null until set, and unboxing such a
 * getter's result straight into a boolean would throw NullPointerException. The int fields start
 * at zero and the String fields at null.
 */
package com.veldelin.entity;

/**
 * 实时课程
 */
public class LiveCourse {

	private String id;

	private String title;

	/**
	 * 限制人数
	 */
	private int studentMaxNum;

	/**
	 * 报名人数
	 */
	private int studyNumber;

	/**
	 * 剩余名额
	 */
	private int leftNumber;

	private String coursePhotoPath;

	private String courseDescription;//课程简介

	/**
	 * Nullable wrapper, like the other Boolean flags below: null means never set, which differs
	 * from false.
	 */
	private Boolean openForEveryone;

	/**
	 * Read and written through getPassword and setPassword, whose names drop the is prefix, so
	 * look for those names rather than isPassword.
	 */
	private Boolean isPassword;

	private Boolean showStudentCnt;

	private int length;//课程长度

	/**
	 * Accessed through getFree and setFree, with the is prefix dropped as for isPassword.
	 */
	private Boolean isFree;

	/**
	 * Kept as a String, and nothing here parses or checks it as a number.
	 */
	private String coursePrice;

	/**
	 * Kept as a String, and nothing here parses it as a date.
	 */
	private String startDate;

	private String agencyStatus;

	/**
	 * Primitive boolean, so unlike the wrapper flags it reads false, never null, when unset.
	 */
	private boolean agencyed;

	/**
	 * Shares its name with the accessor isLecturer; Java keeps fields and methods apart, so the
	 * two do not clash.
	 */
	private boolean isLecturer;

	//直播间类型
	private int liveType;

	//分享的配置
	private Boolean canShare;

	//开课前在播出页面可以点击试听
	private Boolean canWatchStudent;

	//课程结束后可以显示直播间统计
	private Boolean canStatistics;

	//可以向用户介绍订阅人数
	private Boolean canIntroduceStudent;

	//可以申请直播间，类似于课程
	private Boolean canPublishSimilarCourses;

	/**
	 * 直播间状态   未开播、已开播
	 */
	private String liveCourseState;

	private String showTime;

	private int colour;

	private String classTimeName;

	public String getClassTimeName() {
		return classTimeName;
	}

	public void setClassTimeName(String classTimeName) {
		this.classTimeName = classTimeName;
	}

	public int getColour() {
		return colour;
	}

	public void setColour(int colour) {
		this.colour = colour;
	}

	public String getShowTime() {
		return showTime;
	}

	public void setShowTime(String showTime) {
		this.showTime = showTime;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getStudentMaxNum() {
		return studentMaxNum;
	}

	public void setStudentMaxNum(int studentMaxNum) {
		this.studentMaxNum = studentMaxNum;
	}

	public int getStudyNumber() {
		return studyNumber;
	}

	public void setStudyNumber(int studyNumber) {
		this.studyNumber = studyNumber;
	}

	/**
	 * Returns the stored count as set; it is not recomputed from studentMaxNum and studyNumber, so
	 * a caller that changes either must set this one too to keep the three in step.
	 */
	public int getLeftNumber() {
		return leftNumber;
	}

	public void setLeftNumber(int leftNumber) {
		this.leftNumber = leftNumber;
	}

	public String getCoursePhotoPath() {
		return coursePhotoPath;
	}

	public void setCoursePhotoPath(String coursePhotoPath) {
		this.coursePhotoPath = coursePhotoPath;
	}

	public String getCourseDescription() {
		return courseDescription;
	}

	public void setCourseDescription(String courseDescription) {
		this.courseDescription = courseDescription;
	}

	public Boolean getOpenForEveryone() {
		return openForEveryone;
	}

	public void setOpenForEveryone(Boolean openForEveryone) {
		this.openForEveryone = openForEveryone;
	}

	/**
	 * Returns null if setPassword was never called, so a test such as
	 * Boolean.TRUE.equals(getPassword()) avoids the unboxing exception.
	 */
	public Boolean getPassword() {
		return isPassword;
	}

	public void setPassword(Boolean password) {
		isPassword = password;
	}

	public Boolean getShowStudentCnt() {
		return showStudentCnt;
	}

	public void setShowStudentCnt(Boolean showStudentCnt) {
		this.showStudentCnt = showStudentCnt;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	/**
	 * Returns null when unset, like getPassword, so check before unboxing.
	 */
	public Boolean getFree() {
		return isFree;
	}

	public void setFree(Boolean free) {
		isFree = free;
	}

	public String getCoursePrice() {
		return coursePrice;
	}

	public void setCoursePrice(String coursePrice) {
		this.coursePrice = coursePrice;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getAgencyStatus() {
		return agencyStatus;
	}

	public void setAgencyStatus(String agencyStatus) {
		this.agencyStatus = agencyStatus;
	}

	public boolean isAgencyed() {
		return agencyed;
	}

	public void setAgencyed(boolean agencyed) {
		this.agencyed = agencyed;
	}

	public boolean isLecturer() {
		return isLecturer;
	}

	public void setLecturer(boolean lecturer) {
		isLecturer = lecturer;
	}

	public int getLiveType() {
		return liveType;
	}

	public void setLiveType(int liveType) {
		this.liveType = liveType;
	}

	public Boolean getCanShare() {
		return canShare;
	}

	public void setCanShare(Boolean canShare) {
		this.canShare = canShare;
	}

	public Boolean getCanWatchStudent() {
		return canWatchStudent;
	}

	public void setCanWatchStudent(Boolean canWatchStudent) {
		this.canWatchStudent = canWatchStudent;
	}

	public Boolean getCanStatistics() {
		return canStatistics;
	}

	public void setCanStatistics(Boolean canStatistics) {
		this.canStatistics = canStatistics;
	}

	public Boolean getCanIntroduceStudent() {
		return canIntroduceStudent;
	}

	public void setCanIntroduceStudent(Boolean canIntroduceStudent) {
		this.canIntroduceStudent = canIntroduceStudent;
	}

	public Boolean getCanPublishSimilarCourses() {
		return canPublishSimilarCourses;
	}

	public void setCanPublishSimilarCourses(Boolean canPublishSimilarCourses) {
		this.canPublishSimilarCourses = canPublishSimilarCourses;
	}

	/**
	 * The state is a free-form String; nothing here limits it to the two states named in the
	 * field's comment.
	 */
	public String getLiveCourseState() {
		return liveCourseState;
	}

	public void setLiveCourseState(String liveCourseState) {
		this.liveCourseState = liveCourseState;
	}
}
