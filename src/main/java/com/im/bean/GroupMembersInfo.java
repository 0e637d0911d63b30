/*
 * Getter-only shape of the member-list response, nested as success, then data, then a list with
 * one ListBean per member. The private fields have no setters or constructors that take them, so
 * they can only be filled by reflection-based parsing.
 */
package com.im.bean;

import java.util.List;

/**
 * 群成员列表（gMember/list 的应答）
 */
public class GroupMembersInfo {
	private boolean success;
	private DataBean data;

	public boolean isSuccess() {
		return success;
	}

	public DataBean getData() {
		return data;
	}

	public static class DataBean {
		private List<ListBean> list;

		public List<ListBean> getList() {
			return list;
		}

		public static class ListBean {
			private int accountId;
			private int groupId;
			private String memberName;
			private String photoUrl;
			/**
			 * Each member's role arrives as a raw integer with no mapping done here.
			 */
			private int role;

			public int getAccountId() {
				return accountId;
			}

			public int getGroupId() {
				return groupId;
			}

			public String getMemberName() {
				return memberName;
			}

			public String getPhotoUrl() {
				return photoUrl;
			}

			public int getRole() {
				return role;
			}
		}
	}
}
