/*
 * Public per-question-type totals; the two score sums are Double and may be null.
 */
package com.veldelin.entity;

/**
 * 作业考试的考试题分析
 */
public class QuestionTypeStatistics {

	public int questionTypeId;
	public int correctQuestionNum;
	public String questionTypeName;
	public int totalQuestionNum;
	public Double sumCorrectScore;
	public Double sumScore;
}
