/*
 * Serializable id-and-title pair whose private fields are reached only through getters and
 * setters.
 */
package com.veldelin.app.entity;

import java.io.Serializable;

/**
 * 找课的二、三级分类
 */
public class FindCourseSecondBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String title;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
