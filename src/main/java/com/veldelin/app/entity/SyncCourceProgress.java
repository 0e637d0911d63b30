/*
 * Serializable progress record for one course, with public fields and matching accessors. timeList
 * is written through setexerciseTimeList, not a setter named after the field, and allTimeAndId
 * keeps a LinkedList of Integer-to-Integer maps.
 */
package com.veldelin.app.entity;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.Map;

public class SyncCourceProgress implements Serializable {
	
	/**
	 * id is an int while uuid and the other values are Strings.
	 */
	public int  id;   //课程id
	public String  type;
	public String  uuid ;
	public String  studyTime;
	/**
	 * isPdf is text, not a boolean, so callers compare its string value.
	 */
	public String  isPdf ; 
	public  LinkedList<Integer> timeList;
	public  LinkedList<Map<Integer,Integer>> allTimeAndId;

	
    public LinkedList<Integer> getTimeList() {
		return timeList;
	}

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
