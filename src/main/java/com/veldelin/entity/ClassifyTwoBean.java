/*
 * Second-level category node that records its parent's name and wraps its ClassifyThreeBean
 * children in childrenTopics.list.
 */
package com.veldelin.entity;

import java.util.ArrayList;

public class ClassifyTwoBean {
	public boolean hot;
	public String parentName;
	public String name;
	public boolean blueFlag;
	public int totalCnt;
	public boolean redFlag;
	public ChildrenTopicsEntityX childrenTopics;
	public int level;
	public int parentId;
	public int rank;
	public int id;

	public static class ChildrenTopicsEntityX {
		public ArrayList<ClassifyThreeBean> list;
	}
}
