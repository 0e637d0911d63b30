/*
 * Category with public id, name and flags. showName alone is private with no getter, so nothing
 * outside can read it. setOnline writes the field named isOnline.
 */
package com.veldelin.entity;

/**
 * 课程分类
 */
public class Category {
	public String id;
	public String categoryName;
	private String showName;
	public boolean hasChild;
	public boolean isOnline;

	public void setId(String id) {
		this.id = id;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public void setShowName(String showName) {
		this.showName = showName;
	}

	public void setHasChild(boolean hasChild) {
		this.hasChild = hasChild;
	}

	public void setOnline(boolean online) {
		this.isOnline = online;
	}
}
