/*
 * Public-field holder pairing an exam paper's int id and name with a time string.
 */
package com.veldelin.entity;

public class ExerciseInfo {
	public String distTime; // 距离5:00的时间
	public int examPaperId;
	public String examPaperName;
}
