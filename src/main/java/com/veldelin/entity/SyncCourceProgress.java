/*
 * Carries study progress for one item: its id and type, a uuid, a study time, a pdf flag, a list
 * of times and a list of maps keyed by Integer. Fields are private behind getters and setters, and
 * it can be serialized.
 */
package com.veldelin.entity;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.Map;

public class SyncCourceProgress implements Serializable {

	private int id;
	private String type;
	/**
	 * Set only through setexerciseTimeList, whose name differs from the field's.
	 */
	private LinkedList<Integer> timeList;
	/**
	 * Each entry is a Map from Integer to Integer; the list keeps insertion order.
	 */
	private LinkedList<Map<Integer, Integer>> allTimeAndId;
	private String uuid;
	private String studyTime;
	/**
	 * A String, not a boolean, so callers compare its text.
	 */
	private String isPdf;

	public LinkedList<Integer> getTimeList() {
		return timeList;
	}

	/**
	 * Stores the given list into timeList; it is the only setter for that field.
	 */
	public void setexerciseTimeList(LinkedList<Integer> timeList) {
		this.timeList = timeList;
	}

	public LinkedList<Map<Integer, Integer>> getAllTimeAndId() {
		return allTimeAndId;
	}

	public void setAllTimeAndId(LinkedList<Map<Integer, Integer>> allTimeAndId) {
		this.allTimeAndId = allTimeAndId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getStudyTime() {
		return studyTime;
	}

	public void setStudyTime(String studyTime) {
		this.studyTime = studyTime;
	}

	public String getIsPdf() {
		return isPdf;
	}

	public void setIsPdf(String isPdf) {
		this.isPdf = isPdf;
	}

}
