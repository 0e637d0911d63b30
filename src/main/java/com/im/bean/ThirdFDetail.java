/*
 * Third-level category: id, name and hasChild, as public fields with setters. Unlike ThirdF it has
 * no children list.
 */
package com.im.bean;

/**
 * 三级分类
 */
public class ThirdFDetail {
	public String id;
	public String categoryName;
	public boolean hasChild;

	public void setId(String id) {
		this.id = id;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public void setHasChild(boolean hasChild) {
		this.hasChild = hasChild;
	}
}
