package com.veldelin.entity;

/**
 * 课程分类
 */
public class Category {
	private String id;
	public String categoryName;
	private String showName;
	public boolean hasChild;
	private boolean online;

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
		this.online = online;
	}
}
