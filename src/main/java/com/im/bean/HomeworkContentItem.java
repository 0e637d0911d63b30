/*
 * One entry of homework content, tagged by an input type from InputType. It carries text, uploaded
 * picture or voice URLs, voice length, exam paper or course details, and a submit state. Callers
 * build it with a type and content, then fill the other fields through setters. All fields are
 * ints or Strings, so Java serialization needs no further Serializable types.
 */
package com.im.bean;

import java.io.Serializable;

public class HomeworkContentItem implements Serializable {

	/**
	 * Meant to hold one of the InputType codes 0 to 4; neither the constructor nor the setter
	 * checks the range.
	 */
	private int inputType;
	private String inputContent;
	/**
	 * Starts at 0 and changes only through setSubmitState.
	 */
	private int submitState = 0;
	private String picUrlForServer;
	private int voiceTime = 0;//语音时长
	private int examRecordId;//线下教师作业练习表ID
	private String voiceUrlForServer;//语音的http地址
	private String coursePhotoUrl;
	private String examPaperName;
	private int examPaperType;
	private String courseId;

	/**
	 * Leaves every field at its default, with null strings and zero ints.
	 */
	public HomeworkContentItem() {

	}

	/**
	 * Sets only the type and content; the other fields stay null or 0 until set.
	 */
	public HomeworkContentItem(int inputType, String inputContent) {
		this.inputType = inputType;
		this.inputContent = inputContent;
	}

	/**
	 * Interface fields are implicitly public static final, so these act as plain int constants.
	 */
	public interface InputType {
		/**
		 * 输入文字
		 */
		int TYPE_TEXT_INPUT = 0;
		/**
		 * 输入图片
		 */
		int TYPE_PICTURE_INPUT = 1;
		/**
		 * 输入语音
		 */
		int TYPE_VOICE_INPUT = 2;
		/**
		 * 输入试卷
		 */
		int TYPE_PAGER_INPUT = 3;
		/**
		 * 输入课程
		 */
		int TYPE_COURSE_INPUT = 4;
	}

	public int getInputType() {
		return inputType;
	}

	public void setInputType(int inputType) {
		this.inputType = inputType;
	}

	public String getInputContent() {
		return inputContent;
	}

	public void setInputContent(String inputContent) {
		this.inputContent = inputContent;
	}

	public int getSubmitState() {
		return submitState;
	}

	public void setSubmitState(int submitState) {
		this.submitState = submitState;
	}

	public String getPicUrlForServer() {
		return picUrlForServer;
	}

	public void setPicUrlForServer(String picUrlForServer) {
		this.picUrlForServer = picUrlForServer;
	}

	public int getVoiceTime() {
		return voiceTime;
	}

	public void setVoiceTime(int voiceTime) {
		this.voiceTime = voiceTime;
	}

	public String getVoiceUrlForServer() {
		return voiceUrlForServer;
	}

	public void setVoiceUrlForServer(String voiceUrlForServer) {
		this.voiceUrlForServer = voiceUrlForServer;
	}

	public int getExamRecordId() {
		return examRecordId;
	}

	public void setExamRecordId(int examRecordId) {
		this.examRecordId = examRecordId;
	}

	public int getExamPaperType() {
		return examPaperType;
	}

	public void setExamPaperType(int examPaperType) {
		this.examPaperType = examPaperType;
	}

	public String getExamPaperName() {
		return examPaperName;
	}

	public void setExamPaperName(String examPaperName) {
		this.examPaperName = examPaperName;
	}

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getCoursePhotoUrl() {
		return coursePhotoUrl;
	}

	public void setCoursePhotoUrl(String coursePhotoUrl) {
		this.coursePhotoUrl = coursePhotoUrl;
	}
}
