/*
 * Holds exam totals as strings, a record id, a marked flag and per-type statistics.
 */
package com.veldelin.entity;

import java.util.List;

/**
 * 考试的统计结果类
 */
public class AnswerResult {
    public String totalScore;
    public int recordId;
    public String scored;
    public boolean isMarked;
    public List<QuestionTypeStatistics> questionTypeStatisticses;

}
