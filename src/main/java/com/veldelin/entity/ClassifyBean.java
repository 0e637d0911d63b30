/*
 * Response for first-level categories: a success flag, an id, and the list nested under result.
 */
package com.veldelin.entity;

import java.util.ArrayList;

//知识层级--一级分类
public class ClassifyBean {
	public boolean success;
	public int id;
	public ResultEntity result;

	public static class ResultEntity {
		public ArrayList<ClassifyOneBean> list;
	}
}
