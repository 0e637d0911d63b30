/*
 * Carries one course's study-progress sync data: id, type, a uuid used for one course type, study
 * time, a pdf flag, and two lists of cached times. The fields are public and also have accessors,
 * so both paths read and write the same state.
 */
package com.im.bean;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.Map;

/**
 * 课程学习进度同步数据：课程id、课程类型、SCORM课程的uuid标识、学习时长等
 *
 */
public class SyncCourseProgress implements Serializable{	
	
	//课程id
	public int id;
	//课程类型
	public String type;	
	//课程类型为SCORM类型课程时该字段存值
	public String uuid;
	//课程的学习时长
	public String studyTime;
	//课程是否是使用pdf课件
	public String isPdf;
	//本地缓存的所有课程的学习时长和id
	public LinkedList<Map<Integer,Integer>> allTimeAndId;
	//新增的时长队列
	public LinkedList<Integer> timeList;

	/**
	 * getTimeList and setexerciseTimeList read and write the same timeList field, even though
	 * their names differ.
	 */
	public LinkedList<Integer> getTimeList() {
		return timeList;
	}

	public void setexerciseTimeList(LinkedList<Integer> exerciseTimeList) {
		this.timeList = exerciseTimeList;
	}

	/**
	 * Returns the live list without copying it, so changes made by a caller show up in this
	 * object.
	 */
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

	/**
	 * Study time and the pdf flag are strings, so any numeric or boolean meaning must be parsed by
	 * the caller.
	 */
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
