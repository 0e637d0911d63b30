/*
 * Plain holder for one child entry of the course catalog: a numeric id and a display title, both
 * behind accessors.
 */
package com.veldelin.ui.domain;

/**
 * 课程目录的子分类
 */
public class CourseCatalogChildInfo {
	private int id;
	private String childTitle;

	public void setId(int id) {
		this.id = id;
	}

	public String getChildTitle() {
		return childTitle;
	}

	public void setChildTitle(String childTitle) {
		this.childTitle = childTitle;
	}

	public int getId() {
		return id;
	}
}
