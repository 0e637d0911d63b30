/*
 * Second-level custom-course category with public string fields and a children flag.
 */
package com.veldelin.entity;

/**
 * 定制课程的二级分类
 */
public class Dingzhifenlei {
	public String categoryId;
	public String categoryName;
	public String showName;
	public boolean hasChildren;

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	/**
	 * Overload for numeric ids that stores the decimal text, so 42 becomes "42" and categoryId
	 * stays a string either way.
	 */
	public void setCategoryId(int categoryId) {
		this.categoryId = String.valueOf(categoryId);
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public void setShowName(String showName) {
		this.showName = showName;
	}

	public void setHasChildren(boolean hasChildren) {
		this.hasChildren = hasChildren;
	}
}
