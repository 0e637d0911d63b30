/*
 * Serializable tally for one question type: correct and total question counts, plus summed score
 * and summed correct score.
 */
package com.im.bean;

import java.io.Serializable;

public class QuestionTypeStatistics implements Serializable{

	public int questionTypeId;
	public String questionTypeName;
	public int correctQuestionNum;
	public int totalQuestionNum;
	public Double sumScore;
	public Double sumCorrectScore;
}
