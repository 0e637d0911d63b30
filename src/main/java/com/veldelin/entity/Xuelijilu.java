/*
 * Holds one study history record as public fields, with setters for five of them. Counts and times
 * are Strings, and percent is a double that goes with the hasPercent flag.
 */
package com.veldelin.entity;

/**
 * 我的学历历史记录
 */
public class Xuelijilu {
	public String largeCoursePhoto;
	public String title;
	public String coursetype;
	public String endtime;
	public String courseContentCount;
	public String itemid;
	public String courseContentName;
	public String studylength;
	public boolean hasPercent;
	/**
	 * Defaults to 0.0, and nothing here reads hasPercent to mark it valid.
	 */
	public double percent;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setCoursetype(String coursetype) {
		this.coursetype = coursetype;
	}

	public void setItemid(String itemid) {
		this.itemid = itemid;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public void setStudylength(String studylength) {
		this.studylength = studylength;
	}
}
