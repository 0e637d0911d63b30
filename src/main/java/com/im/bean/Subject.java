/*
 * Holds one exam question as a serializable value object: its text, audio and video links, sort
 * value, ids, score, type and the user's answer state, with plain getters and setters and no
 * logic. Choice answers go in a list of AnswerSlot, while a single AnswerSlot and a ChildQuestion
 * hold the short-answer reply and the nested question. Nothing is checked or defaulted, so
 * objects, strings and the list start as null and the flags as false until set.
 */
package com.im.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 题目对象
 * 
 */
public class Subject implements Serializable{

	/**
	 * A fixed serial version keeps serialized copies readable while the field set stays the same.
	 */
	private static final long serialVersionUID = 1L;
	private int id;//题id
	private String content;//题正文
	private String audioUrl;//题配音的url
	/**
	 * This class only stores the rank; nothing here sorts by it.
	 */
	private int rank;//排序用
	private int examTopicId;//考题Id
	private int examTopicQuestionId;//考题题Id
	private List<AnswerSlot> answerSlotList;//答案容器(包含用户所选及对错)
	private boolean collected;//是否被收藏
	/**
	 * The score is kept as text, so callers must parse it before doing arithmetic.
	 */
	private String score;//分数
	private String type;//题目类型
	private boolean isRight;//答案是否正确
	private String analysis;//题目解析
	private String videoUrl;//视频解析链接
	private ChildQuestion childQuestion;//题中题容器
	private AnswerSlot answerSlot; //简答题答案
	
	/**
	 * Both flags start false and nothing here keeps them in line with rank, so whoever builds the
	 * question list must set them.
	 */
	private boolean isFrist ;//是否是第一题
	private boolean isLast ;//是否是最后一题

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAudioUrl() {
		return audioUrl;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public int getExamTopicId() {
		return examTopicId;
	}

	public void setExamTopicId(int examTopicId) {
		this.examTopicId = examTopicId;
	}

	public List<AnswerSlot> getAnswerSlotList() {
		return answerSlotList;
	}

	public void setAnswerSlotList(List<AnswerSlot> answerSlotList) {
		this.answerSlotList = answerSlotList;
	}

	public boolean isCollected() {
		return collected;
	}

	public void setCollected(boolean collected) {
		this.collected = collected;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isRight() {
		return isRight;
	}

	/**
	 * The boolean setters drop the "is" prefix (setRight, setFrist, setLast), so code that finds
	 * accessors by name must use these forms.
	 */
	public void setRight(boolean isRight) {
		this.isRight = isRight;
	}

	public int getExamTopicQuestionId() {
		return examTopicQuestionId;
	}

	public void setExamTopicQuestionId(int examTopicQuestionId) {
		this.examTopicQuestionId = examTopicQuestionId;
	}

	public String getAnalysis() {
		return analysis;
	}

	public void setAnalysis(String analysis) {
		this.analysis = analysis;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public ChildQuestion getChildQuestion() {
		return childQuestion;
	}

	public void setChildQuestion(ChildQuestion childQuestion) {
		this.childQuestion = childQuestion;
	}

	public AnswerSlot getAnswerSlot() {
		return answerSlot;
	}

	public void setAnswerSlot(AnswerSlot answerSlot) {
		this.answerSlot = answerSlot;
	}

	public boolean isFrist() {
		return isFrist;
	}

	public void setFrist(boolean isFrist) {
		this.isFrist = isFrist;
	}

	public boolean isLast() {
		return isLast;
	}

	public void setLast(boolean isLast) {
		this.isLast = isLast;
	}

}
