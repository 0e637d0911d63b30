/*
 * Mutable record for one choice with a string id, an int answer-slot id, a rank and content; only
 * rank and content have getters.
 */
package com.veldelin.entity;

/**
 * 选择题的选项
 */
public class Option {
	private String id;
	private int answerSoltId;
	private int rank;
	private String content;

	public void setId(String id) {
		this.id = id;
	}

	public void setAnswerSoltId(int answerSoltId) {
		this.answerSoltId = answerSoltId;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
