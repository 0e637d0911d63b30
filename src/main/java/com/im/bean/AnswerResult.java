/*
 * Serializable holder for an answer result: score strings, a marked flag, counts, a record id and
 * per-type statistics.
 */
package com.im.bean;

import java.io.Serializable;
import java.util.List;

public class AnswerResult implements Serializable {

	public String totalScore;
	public boolean isMarked;
	public String scored;
	public int totalNum;
	public int recordId;
	public int rightTotalNum;
	public List<QuestionTypeStatistics> questionTypeStatisticses;

}
