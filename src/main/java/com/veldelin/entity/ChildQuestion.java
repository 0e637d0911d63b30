/*
 * Links upward through parentQuestionId and downward to AnswerSlot records through answerList,
 * which stays null until set. examTopicId, rank, videoUrl and collected have setters but no
 * getters. score is a string, so arithmetic on it needs parsing first.
 */
package com.veldelin.entity;

import java.util.List;

/**
 * 小题
 */
public class ChildQuestion {
	private int id;
	private int examTopicId;
	private int examTopicQuestionId;
	private int parentQuestionId;
	private int rank;
	private String type;
	private String content;
	private String analysis;
	private String audioUrl;
	private String videoUrl;
	private String score;
	/**
	 * Set from outside; nothing in this class works it out from the answer slots.
	 */
	private boolean right;
	private boolean collected;
	private List<AnswerSlot> answerList;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setExamTopicId(int examTopicId) {
		this.examTopicId = examTopicId;
	}

	public int getExamTopicQuestionId() {
		return examTopicQuestionId;
	}

	public void setExamTopicQuestionId(int examTopicQuestionId) {
		this.examTopicQuestionId = examTopicQuestionId;
	}

	public int getParentQuestionId() {
		return parentQuestionId;
	}

	public void setParentQuestionId(int parentQuestionId) {
		this.parentQuestionId = parentQuestionId;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAnalysis() {
		return analysis;
	}

	public void setAnalysis(String analysis) {
		this.analysis = analysis;
	}

	public String getAudioUrl() {
		return audioUrl;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public boolean isRight() {
		return right;
	}

	public void setRight(boolean right) {
		this.right = right;
	}

	public void setCollected(boolean collected) {
		this.collected = collected;
	}

	public List<AnswerSlot> getAnswerList() {
		return answerList;
	}

	public void setAnswerList(List<AnswerSlot> answerList) {
		this.answerList = answerList;
	}
}
