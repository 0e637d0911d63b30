/*
 * Serializable top-level course category holding its name, a flat list of second-level entries and
 * a list of lists for the third level. Both levels are built from FindCourseSecondBean, and every
 * field starts null until set.
 */
package com.veldelin.app.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 找课的一级分类及其下级分类
 */
public class FindCourseBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String firstName;
	public List<FindCourseSecondBean> secondName;
	public List<List<FindCourseSecondBean>> threeName;

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setSecondName(List<FindCourseSecondBean> secondName) {
		this.secondName = secondName;
	}

	public void setThreeName(List<List<FindCourseSecondBean>> threeName) {
		this.threeName = threeName;
	}
}
