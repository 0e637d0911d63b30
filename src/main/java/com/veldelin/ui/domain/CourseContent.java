/*
 * Holds one content node of a course as a Serializable bean: its title, type, linked paper and
 * exercise data, plus the tree placement fields parentId and level. Each field has a plain getter
 * and setter, except that the getter for exercisesList never returns null, and toString prints
 * every field.
 */
package com.veldelin.ui.domain;

import com.veldelin.exercise.ExercisesName;

import java.io.Serializable;
import java.util.LinkedList;

public class CourseContent implements Serializable{

	/**
	 * Changing this value makes instances that were serialized under the old value fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private String falg;
	private int id;
	private int parentId;
	private String contentTitle;
	private String contentType;
	private String timesLeft;//已学次数
	private String convertStatus;//非否为转码中,‘转码中’
	private String paperId;
	private String paperName;
	private String paperHasQuestion;
	private boolean canSkipTest;
	private String threewinType;
	private boolean islesson;
	/**
	 * This may be null when never set, so read it through getExercisesList to avoid null checks.
	 */
	private LinkedList<ExercisesName> exercisesList;
	/**
	 * 数据课程，页面需要根据studyProgress进行区分显示
	 * 获取树形的数据后当前content如果studyProgress大于-1时，说明有进度，小于-1说明无进度。
	 */
	private int studyProgress;//数据课程的播放进度，-1表示无进度
	private int level;//当前节点的层级
	/**
	 * 电子教材课程，页面需根据lessonType区分显示
	 * 获取树形的数据后当前content如果lessonType为1代表是web结构。
	 */
	private int lessonType;//电子教材lessontype为1代表web结构，为2代表数据结构。
	
	public String getPaperHasQuestion() {
		return paperHasQuestion;
	}
	public void setPaperHasQuestion(String paperHasQuestion) {
		this.paperHasQuestion = paperHasQuestion;
	}
	
	/**
	 * Returns a fresh empty list when exercisesList is null, but that list is not stored, so
	 * adding to it leaves the bean unchanged. Set a list first to make additions stick.
	 */
	public LinkedList<ExercisesName> getExercisesList() {
		return exercisesList == null?new LinkedList<ExercisesName>():exercisesList;
	}
	public void setExercisesList(LinkedList<ExercisesName> exercisesList) {
		this.exercisesList = exercisesList;
	}
	public int getLessonType() {
		return lessonType;
	}
	public void setLessonType(int lessonType) {
		this.lessonType = lessonType;
	}
	/**
	 * The accessors follow the JavaBean pattern for a boolean field called islesson, which gives
	 * the names isIslesson and setIslesson.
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
	public String getTimesLeft() {
		return timesLeft;
	}
	public void setTimesLeft(String timesLeft) {
		this.timesLeft = timesLeft;
	}
	public String getConvertStatus() {
		return convertStatus;
	}
	public void setConvertStatus(String convertStatus) {
		this.convertStatus = convertStatus;
	}	
	/**
	 * Prints the exercisesList field directly, so an unset list shows as null here even though the
	 * getter returns an empty list.
	 */
	@Override
	public String toString() {
		return "CourseContent [paperHasQuestion=" + paperHasQuestion
				+ ", paperId=" + paperId + ", paperName=" + paperName
				+ ", falg=" + falg + ", id=" + id + ", parentId=" + parentId
				+ ", contentTitle=" + contentTitle + ", contentType="
				+ contentType + ", timesLeft=" + timesLeft + ", convertStatus="
				+ convertStatus + ", canSkipTest=" + canSkipTest
				+ ", threewinType=" + threewinType + ", islesson=" + islesson
				+ ", exercisesList=" + exercisesList + ", studyProgress="
				+ studyProgress + ", level=" + level + ", lessonType="
				+ lessonType + "]";
	}
	
	
}
