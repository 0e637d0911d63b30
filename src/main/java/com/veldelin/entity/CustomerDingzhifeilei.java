/*
 * Top-level custom-course category with a public string id, name, display name and children flag.
 * Its second-level Dingzhifenlei entries sit in a list that stays null until set. hasChildren is
 * stored on its own; nothing here works it out from that list.
 */
package com.veldelin.entity;

import java.util.ArrayList;

/**
 * 定制课程的一级分类
 */
public class CustomerDingzhifeilei {
	public String categoryId;
	public String categoryName;
	public String showName;
	public boolean hasChildren;
	public ArrayList<Dingzhifenlei> dingzhifenleis;

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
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

	public ArrayList<Dingzhifenlei> getDingzhifenleis() {
		return dingzhifenleis;
	}

	public void setDingzhifenleis(ArrayList<Dingzhifenlei> dingzhifenleis) {
		this.dingzhifenleis = dingzhifenleis;
	}
}
