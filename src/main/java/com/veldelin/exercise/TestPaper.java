/*
 * Serializable carrier for one test paper, passed between screens in intent extras: a result id,
 * the single-choice, multiple-choice and judge question groups, and the user's answers.
 */
package com.veldelin.exercise;

import java.io.Serializable;
import java.util.LinkedList;

public class TestPaper implements Serializable {
	/**
	 * Fixed so that serialized instances stay compatible while the class shape is unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private String resultId;

    private SingleExercisesContent singleList;

    private MultipleExercisesContent multipleList;
    
    private JudgeExercisesContent judgeList;
    
    /**
     * Set by the playing screen on submit: one list of chosen option positions per question, in
     * single, multiple, judge order.
     */
    LinkedList<LinkedList<Integer>> userCheckedAnswerList;
    

    public LinkedList<LinkedList<Integer>> getUserCheckedAnswerList() {
		return userCheckedAnswerList;
	}

	public void setUserCheckedAnswerList(
			LinkedList<LinkedList<Integer>> userCheckedAnswerList) {
		this.userCheckedAnswerList = userCheckedAnswerList;
	}

	public String getResultId() {
        return resultId;
    }

    public void setResultId(String resultId) {
        this.resultId = resultId;
    }

    public SingleExercisesContent getSingleList() {
        return singleList;
    }

    public void setSingleList(SingleExercisesContent singleList) {
        this.singleList = singleList;
    }

    public MultipleExercisesContent getMultipleList() {
        return multipleList;
    }

    public void setMultipleList(MultipleExercisesContent multipleList) {
        this.multipleList = multipleList;
    }

	public JudgeExercisesContent getJudgeList() {
		return judgeList;
	}

	public void setJudgeList(JudgeExercisesContent judgeList) {
		this.judgeList = judgeList;
	}
}
