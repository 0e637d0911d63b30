/*
 * Serializable container for one exam paper as a whole: identifiers, name, length, start time, an
 * auto-submit flag, a success flag with message, a total question count, lists of subjects and big
 * questions, and a video analysis object. All members are plain getters and setters that store and
 * return references as given.
 */
package com.im.bean;

import java.io.Serializable;
import java.util.List;

public class ExamPaper implements Serializable {
	/**
	 * Fixed at 1L; changing it makes previously serialized ExamPaper data fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private String accountId;
	/**
	 * Serializing a paper also serializes these lists and their elements, so any Subject,
	 * BigQuestions or VideoMarqueeAnalysis values present must be Serializable or writeObject
	 * throws NotSerializableException.
	 */
	private List<Subject> subjectList;
	private List<BigQuestions> bigQuestionList;
	private String id;
	private boolean autoSubmit;
	private String examPaperNamId;
	private int examLength;
	private String examPaperName;
	private boolean success;
	private String message;
	private String startTime;
	private int allQuestionCount;
	private VideoMarqueeAnalysis videoMarqueeAnalysis;

	public int getAllQuestionCount() {
		return allQuestionCount;
	}

	public void setAllQuestionCount(int allQuestionCount) {
		this.allQuestionCount = allQuestionCount;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<Subject> getSubjectList() {
		return subjectList;
	}

	public void setSubjectList(List<Subject> subjectList) {
		this.subjectList = subjectList;
	}

	public List<BigQuestions> getBigQuestionList() {
		return bigQuestionList;
	}

	public void setBigQuestionList(List<BigQuestions> bigQuestionList) {
		this.bigQuestionList = bigQuestionList;
	}

	public boolean isAutoSubmit() {
		return autoSubmit;
	}

	public void setAutoSubmit(boolean autoSubmit) {
		this.autoSubmit = autoSubmit;
	}

	public String getExamPaperNamId() {
		return examPaperNamId;
	}

	public void setExamPaperNamId(String examPaperNamId) {
		this.examPaperNamId = examPaperNamId;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public int getExamLength() {
		return examLength;
	}

	public void setExamLength(int examLength) {
		this.examLength = examLength;
	}

	public String getExamPaperName() {
		return examPaperName;
	}

	public void setExamPaperName(String examPaperName) {
		this.examPaperName = examPaperName;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * The accessor pair for videoMarqueeAnalysis is named getVieoAnalysis and setVieoAnalysis, and
	 * callers must use those names.
	 */
	public VideoMarqueeAnalysis getVieoAnalysis() {
		return videoMarqueeAnalysis;
	}

	public void setVieoAnalysis(VideoMarqueeAnalysis vieoAnalysis) {
		this.videoMarqueeAnalysis = vieoAnalysis;
	}

}
