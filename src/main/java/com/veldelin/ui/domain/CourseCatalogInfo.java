/*
 * Plain holder for a top-level catalog group: its id, its title and the list of its child entries.
 */
package com.veldelin.ui.domain;

import java.util.List;

/**
 * 课程目录的一级分类及其子分类
 */
public class CourseCatalogInfo {
	private int id;
	private String groupTitle;
	/**
	 * The child list is stored and returned as the same reference. It stays null until
	 * setChildItemGrid is called.
	 */
	private List<CourseCatalogChildInfo> childItemGrid;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getGroupTitle() {
		return groupTitle;
	}

	public void setGroupTitle(String groupTitle) {
		this.groupTitle = groupTitle;
	}

	public List<CourseCatalogChildInfo> getChildItemGrid() {
		return childItemGrid;
	}

	public void setChildItemGrid(List<CourseCatalogChildInfo> childItemGrid) {
		this.childItemGrid = childItemGrid;
	}
}
