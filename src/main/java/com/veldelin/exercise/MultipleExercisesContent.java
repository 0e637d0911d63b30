/*
 * Names a group of multiple-choice questions and holds them in a LinkedList; the setter stores the
 * caller's list itself, so later changes to it show through the getter.
 */
package com.veldelin.exercise;

import java.util.LinkedList;

/**
 * 多选题
 */
public class MultipleExercisesContent {
	private String name;
	private LinkedList<ExercisesContent> exercisesContentList;

	public void setName(String name) {
		this.name = name;
	}

	public LinkedList<ExercisesContent> getExercisesContentList() {
		return exercisesContentList;
	}

	public void setExercisesContentList(LinkedList<ExercisesContent> exercisesContentList) {
		this.exercisesContentList = exercisesContentList;
	}
}
