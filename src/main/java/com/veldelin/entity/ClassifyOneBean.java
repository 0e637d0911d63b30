/*
 * First-level category node; its ClassifyTwoBean children sit one wrapper deep in
 * childrenTopics.list, beside flags, counts, rank, level, parent id and a FirstCategoryPhoto.
 */
package com.veldelin.entity;

import java.util.ArrayList;

public class ClassifyOneBean {
	public boolean hot;
	public String name;
	public boolean blueFlag;
	public int totalCnt;
	public boolean redFlag;
	public ChildrenTopicsEntityXX childrenTopics;
	public int level;
	public int parentId;
	public int rank;
	public int id;
	public FirstCategoryPhoto firstCategoryPhoto;

	public static class ChildrenTopicsEntityXX {
		public ArrayList<ClassifyTwoBean> list;
	}
}
