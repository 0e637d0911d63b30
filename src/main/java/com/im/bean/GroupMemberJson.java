/*
 * Member list response with a success flag, a total count and a nested GroupMember list.
 */
package com.im.bean;

import java.util.ArrayList;

public class GroupMemberJson {
	public boolean success;
	public List data;
	public int totalCount;
	public class List {
		public ArrayList<GroupMember> list;
	}
}
