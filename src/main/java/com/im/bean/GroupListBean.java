/*
 * Response wrapper holding a success flag and a nested list of GroupIterm records.
 */
package com.im.bean;

import java.util.ArrayList;

public class GroupListBean {
	public boolean success;
	public MyGroups myGroups;
	public class MyGroups{
		public ArrayList<GroupIterm> list;
	}
}
