/*
 * Wraps a success flag, id and an inner Result holding Category items.
 */
package com.veldelin.entity;

import java.util.ArrayList;

public class FirstFloor {
	public boolean success;
	public String id;
	public Result result;
	
	public class Result{
		public ArrayList<Category> list;
	}
	
}
