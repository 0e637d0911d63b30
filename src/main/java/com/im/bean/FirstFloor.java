/*
 * Wraps a success flag, an id and a Result listing Category entries.
 */
package com.im.bean;

import com.veldelin.entity.Category;

import java.util.ArrayList;

public class FirstFloor {

	public boolean success;
	public String id;
	public Result result;

	public class Result{
		public ArrayList<Category> list;
	}
}
