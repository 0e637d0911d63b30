/*
 * Second-level category with public fields, setters, and an optional nested list of third-level
 * categories.
 */
package com.im.bean;

import java.util.ArrayList;

/**
 * 二级分类，可带三级分类 children
 */
public class ThirdF {
	public String id;
	public String categoryName;
	/**
	 * A separate field; nothing here ties it to children being non-null.
	 */
	public boolean hasChild;
	public Children children;

	/**
	 * A non-static inner class, so an instance can only be made through an enclosing ThirdF, as in
	 * outer.new Children().
	 */
	public class Children {
		public ArrayList<ThirdFDetail> list;
	}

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
