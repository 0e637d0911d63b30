/*
 * Serializable bean for one entry in a course outline, carrying chapter, live-class and test-paper
 * fields side by side. All state is private and reached through getters and setters. Several
 * fields, such as level and courseTestRecordId, are declared after their accessors, which Java
 * allows. Nothing is validated, so codes and statuses hold whatever the caller sets.
 */
package com.veldelin.entity;

import java.io.Serializable;

public class CourseContent implements Serializable {
	/**
	 * Fixed at 1L so serialized instances stay readable while it is unchanged; changing it makes
	 * older serialized data fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private int  id;
	private int  parentId;
	private int  lessonType;
	private String contentTitle;
	private String contentType;
	private boolean  islesson;
	
	private int auditionCode;//1免费试听，2需三威才能听
	private int chapterType; //0章，1节
	private String threewinType;
	private String convertStatus;
	private int  examRecordId;
	private String  examStatus;
	private int timesLeft;
	/**
	 * Serialization writes this object too, so when it is non-null its class must be Serializable,
	 * or writing a CourseContent throws NotSerializableException.
	 */
	private com.veldelin.exercise.ExercisesName  exercisesName;
	private String url;
	
	private String state;//状态：进行中，回看，未开始
	private String classTime;//直播上课时间
	private String startTime;//直播开始时间
	/**
	 * A Long, so it can be null; getClassTimeId returns that null, and unboxing it into a long
	 * would throw NullPointerException.
	 */
	private Long classTimeId;//直播课程的时间id
	private String courseId;
	private int classNum;
	private int studyProgress;//学习进度是百分之几
	
	/**
	 * 有补全课程时，可能返回此字段，1：不可跳关 0：可以跳关
	 */
	private String paperHasQuestion;
	private String paperName;
	private String startDate;
	/**
	 * falg is a plain string with no checks; its getter and setter keep the same spelling.
	 */
	private String falg;
	private String paperId;
	private String dur;
	/**
	 * Independent of paperHasQuestion; nothing here keeps the two skip indicators consistent.
	 */
	private boolean canSkipTest;
	private boolean nowAudition;//是不是现在就可以试听
	
	/**
	 * Accessors for courseTestRecordId, whose field is declared just below them.
	 */
	public int getCourseTestRecordId() {
		return courseTestRecordId;
	}

	public void setCourseTestRecordId(int courseTestRecordId) {
		this.courseTestRecordId = courseTestRecordId;
	}

	private int courseTestRecordId;
	
	/**
	 * Defaults to false; its accessors are isDownload and setDownload, so bean tools see a
	 * property named download.
	 */
	private boolean isDownload = false;
	
	public boolean isDownload() {
		return isDownload;
	}

	public void setDownload(boolean isDownload) {
		this.isDownload = isDownload;
	}

	public String getPaperHasQuestion() {
		return paperHasQuestion;
	}

	public void setPaperHasQuestion(String paperHasQuestion) {
		this.paperHasQuestion = paperHasQuestion;
	}

	public int getLessonType() {
		return lessonType;
	}

	public void setLessonType(int lessonType) {
		this.lessonType = lessonType;
	}

	/**
	 * The getter is named isIslesson because the field itself starts with is.
	 */
	public boolean isIslesson() {
		return islesson;
	}

	public void setIslesson(boolean islesson) {
		this.islesson = islesson;
	}

	public int getStudyProgress() {
		return studyProgress;
	}

	public void setStudyProgress(int studyProgress) {
		this.studyProgress = studyProgress;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	/**
	 * Defaults to 0, like every int field here, until a setter runs.
	 */
	private int level;

	
	public int getParentId() {
		return parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public String getThreewinType() {
		return threewinType;
	}

	public void setThreewinType(String threewinType) {
		this.threewinType = threewinType;
	}

	public boolean isCanSkipTest() {
		return canSkipTest;
	}

	public void setCanSkipTest(boolean canSkipTest) {
		this.canSkipTest = canSkipTest;
	}

	public String getPaperId() {
		return paperId;
	}

	public void setPaperId(String paperId) {
		this.paperId = paperId;
	}

	public String getPaperName() {
		return paperName;
	}

	public void setPaperName(String paperName) {
		this.paperName = paperName;
	}

	public String getFalg() {
		return falg;
	}

	public void setFalg(String falg) {
		this.falg = falg;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getContentTitle() {
		return contentTitle;
	}

	public void setContentTitle(String contentTitle) {
		this.contentTitle = contentTitle;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public int getTimesLeft() {
		return timesLeft;
	}

	public void setTimesLeft(int timesLeft) {
		this.timesLeft = timesLeft;
	}

	public String getConvertStatus() {
		return convertStatus;
	}

	public void setConvertStatus(String convertStatus) {
		this.convertStatus = convertStatus;
	}

	public int getExamRecordId() {
		return examRecordId;
	}

	public void setExamRecordId(int examRecordId) {
		this.examRecordId = examRecordId;
	}

	public String getExamStatus() {
		return examStatus;
	}

	public void setExamStatus(String examStatus) {
		this.examStatus = examStatus;
	}

	public com.veldelin.exercise.ExercisesName getExercisesName() {
		return exercisesName;
	}

	public void setExercisesName(com.veldelin.exercise.ExercisesName exercisesName) {
		this.exercisesName = exercisesName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Long getClassTimeId() {
		return classTimeId;
	}

	public void setClassTimeId(Long classTimeId) {
		this.classTimeId = classTimeId;
	}

	public int getClassNum() {
		return classNum;
	}

	public void setClassNum(int classNum) {
		this.classNum = classNum;
	}

	public String getClassTime() {
		return classTime;
	}

	public void setClassTime(String classTime) {
		this.classTime = classTime;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getDur() {
		return dur;
	}

	public void setDur(String dur) {
		this.dur = dur;
	}

	/**
	 * Any int is stored as given, including 0, which is the value before any setter runs.
	 */
	public int getAuditionCode() {
		return auditionCode;
	}

	public void setAuditionCode(int auditionCode) {
		this.auditionCode = auditionCode;
	}

	/**
	 * The default 0 means chapter under the field's note, so an entry whose type was never set
	 * reads as a chapter.
	 */
	public int getChapterType() {
		return chapterType;
	}

	public void setChapterType(int chapterType) {
		this.chapterType = chapterType;
	}

	public boolean isNowAudition() {
		return nowAudition;
	}

	public void setNowAudition(boolean nowAudition) {
		this.nowAudition = nowAudition;
	}

}
