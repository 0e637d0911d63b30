/*
 * Holds one attempt at an exam paper: the submit result id, one content container each for
 * single-choice, multiple-choice and true/false questions, and the answers the user picked. It is
 * a serializable holder with plain accessors and no logic.
 */
package com.im.bean;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * 某一次的试卷内容
 * 
 */
public class TestPaper implements Serializable{
	
	/**
	 * A fixed serial version keeps stored papers readable while the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;
	private String resultId;//试卷提交结果id
	private SingleExercisesContent singleList;//单选题类型容器
	private MultipleExercisesContent multipleList;//多选题类型容器
	private JudgeExercisesContent judgeList;//判断题类型容器
	//用户所选答案
	LinkedList<LinkedList<Integer>> userCheckedAnswerList;
	
	/**
	 * The field has no access modifier, so other classes in com.im.bean can reach it directly.
	 * This getter returns the live nested list, so edits by callers change this paper's stored
	 * answers.
	 */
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
