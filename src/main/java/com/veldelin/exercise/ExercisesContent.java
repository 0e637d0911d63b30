/*
 * Describes one question with its stem, its options as label-to-text pairs, its answer, analysis
 * and score, all stored by reference through the setters.
 */
package com.veldelin.exercise;

import java.util.LinkedHashMap;

/**
 * 练习题内容
 */
public class ExercisesContent {
	private String questionContent;
	/**
	 * A LinkedHashMap keeps insertion order, so options put in as A, B, C come back in that order
	 * when iterated; the map is held by reference, so later changes by the caller show through the
	 * getter.
	 */
	private LinkedHashMap<String, String> optionContent;
	private String answer;
	private String analysis;
	/**
	 * Score is kept as a string, not a number.
	 */
	private String score;

	public String getQuestionContent() {
		return questionContent;
	}

	public void setQuestionContent(String questionContent) {
		this.questionContent = questionContent;
	}

	public LinkedHashMap<String, String> getOptionContent() {
		return optionContent;
	}

	public void setOptionContent(LinkedHashMap<String, String> optionContent) {
		this.optionContent = optionContent;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getAnalysis() {
		return analysis;
	}

	public void setAnalysis(String analysis) {
		this.analysis = analysis;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}
}
