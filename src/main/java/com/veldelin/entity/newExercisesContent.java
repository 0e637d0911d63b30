/*
 * Carries one question from the local question bank together with the user's answer state, all as
 * strings set and read through accessors. Nothing here validates, trims or parses any value, so an
 * option a question lacks simply stays null. Because the class is Serializable without a declared
 * serialVersionUID, the JVM computes one from the class shape, and adding or removing a field
 * makes copies serialized under the old shape fail to read back.
 */
package com.veldelin.entity;

import java.io.Serializable;

/**
 * 本地题库（SQLite）中的一道题：题干、选项 A–H、答案、解析、分值，以及用户的作答 userOption 和作答记录 record
 */
public class newExercisesContent implements Serializable {
	/**
	 * The id is a string here, so a numeric id from the database must be converted before it is
	 * set.
	 */
	private String id;
	private String paperId;
	private String type;
	private String titlecontent;
	private String optionA;
	private String optionB;
	private String optionC;
	private String optionD;
	private String optionE;
	private String optionF;
	private String optionG;
	private String optionH;
	private String answer;
	private String analysis;
	/**
	 * A second analysis field, separate from analysis; each has its own getter and setter and
	 * neither is copied into the other.
	 */
	private String analysize;
	/**
	 * Kept as text, so any score sum needs parsing, and a null or non-numeric value would fail at
	 * that point, not here.
	 */
	private String perScore;
	/**
	 * Null until the user answers; it is set independently of answer, so comparing the two is up
	 * to the caller.
	 */
	private String userOption;
	private String record;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPaperId() {
		return paperId;
	}

	public void setPaperId(String paperId) {
		this.paperId = paperId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitlecontent() {
		return titlecontent;
	}

	public void setTitlecontent(String titlecontent) {
		this.titlecontent = titlecontent;
	}

	public String getOptionA() {
		return optionA;
	}

	public void setOptionA(String optionA) {
		this.optionA = optionA;
	}

	public String getOptionB() {
		return optionB;
	}

	public void setOptionB(String optionB) {
		this.optionB = optionB;
	}

	public String getOptionC() {
		return optionC;
	}

	public void setOptionC(String optionC) {
		this.optionC = optionC;
	}

	public String getOptionD() {
		return optionD;
	}

	public void setOptionD(String optionD) {
		this.optionD = optionD;
	}

	public String getOptionE() {
		return optionE;
	}

	public void setOptionE(String optionE) {
		this.optionE = optionE;
	}

	public String getOptionF() {
		return optionF;
	}

	public void setOptionF(String optionF) {
		this.optionF = optionF;
	}

	public String getOptionG() {
		return optionG;
	}

	public void setOptionG(String optionG) {
		this.optionG = optionG;
	}

	public void setOptionH(String optionH) {
		this.optionH = optionH;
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

	public String getAnalysize() {
		return analysize;
	}

	public void setAnalysize(String analysize) {
		this.analysize = analysize;
	}

	public String getPerScore() {
		return perScore;
	}

	public void setPerScore(String perScore) {
		this.perScore = perScore;
	}

	public String getUserOption() {
		return userOption;
	}

	public void setUserOption(String userOption) {
		this.userOption = userOption;
	}

	public String getRecord() {
		return record;
	}

	public void setRecord(String record) {
		this.record = record;
	}
}
