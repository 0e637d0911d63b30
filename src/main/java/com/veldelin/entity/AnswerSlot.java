/*
 * Holds the reference and student answers side by side, each in an objective and a subjective
 * form, together with the explanation, a correctness flag and the options. The string id differs
 * in type from the int questionId. questionType and rank have setters but no getters. optionList
 * and every string start null until set, so callers check them before use.
 */
package com.veldelin.entity;

import java.util.List;

/**
 * 题目的答题位（选项、标准答案、学生答案）
 */
public class AnswerSlot {
	private String id;
	private int questionId;
	private int questionType;
	private int rank;
	private String analysis;
	private String objectiveAnswer;
	private String subjectiveAnswer;
	private String stuObjectiveAnswer;
	private String stuSubjectiveAnswer;
	/**
	 * Stored as given; nothing in this class compares the student and reference answers to work it
	 * out.
	 */
	private boolean right;
	private List<Option> optionList;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getQuestionId() {
		return questionId;
	}

	public void setQuestionId(int questionId) {
		this.questionId = questionId;
	}

	public void setQuestionType(int questionType) {
		this.questionType = questionType;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public String getAnalysis() {
		return analysis;
	}

	public void setAnalysis(String analysis) {
		this.analysis = analysis;
	}

	public String getObjectiveAnswer() {
		return objectiveAnswer;
	}

	public void setObjectiveAnswer(String objectiveAnswer) {
		this.objectiveAnswer = objectiveAnswer;
	}

	public String getSubjectiveAnswer() {
		return subjectiveAnswer;
	}

	public void setSubjectiveAnswer(String subjectiveAnswer) {
		this.subjectiveAnswer = subjectiveAnswer;
	}

	public String getStuObjectiveAnswer() {
		return stuObjectiveAnswer;
	}

	public void setStuObjectiveAnswer(String stuObjectiveAnswer) {
		this.stuObjectiveAnswer = stuObjectiveAnswer;
	}

	public String getStuSubjectiveAnswer() {
		return stuSubjectiveAnswer;
	}

	public void setStuSubjectiveAnswer(String stuSubjectiveAnswer) {
		this.stuSubjectiveAnswer = stuSubjectiveAnswer;
	}

	public boolean isRight() {
		return right;
	}

	public void setRight(boolean right) {
		this.right = right;
	}

	public List<Option> getOptionList() {
		return optionList;
	}

	public void setOptionList(List<Option> optionList) {
		this.optionList = optionList;
	}
}
