/*
 * Mutable record for one paper section. id, type and both score fields are strings, so numeric use
 * needs parsing first. Only id, name, type and totalScore have getters; description,
 * lessChooseScore, rank, quesitonCount and childQuesitonCount can be set but not read here.
 */
package com.veldelin.entity;

/**
 * 试卷大题
 */
public class BigQuestions {
	private String id;
	private String name;
	private String type;
	private String description;
	private String totalScore;
	private String lessChooseScore;
	private int rank;
	private int quesitonCount;
	private int childQuesitonCount;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTotalScore() {
		return totalScore;
	}

	public void setTotalScore(String totalScore) {
		this.totalScore = totalScore;
	}

	public void setLessChooseScore(String lessChooseScore) {
		this.lessChooseScore = lessChooseScore;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public void setQuesitonCount(int quesitonCount) {
		this.quesitonCount = quesitonCount;
	}

	public void setChildQuesitonCount(int childQuesitonCount) {
		this.childQuesitonCount = childQuesitonCount;
	}
}
