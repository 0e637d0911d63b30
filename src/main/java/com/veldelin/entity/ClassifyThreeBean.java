/*
 * Leaf category node with the same fields as the upper levels plus the parent's name, and no
 * children.
 */
package com.veldelin.entity;

public class ClassifyThreeBean {
	public boolean hot;
	public String parentName;
	public String name;
	public boolean blueFlag;
	public int totalCnt;
	public boolean redFlag;
	public int level;
	public int parentId;
	public int rank;
	public int id;
}
