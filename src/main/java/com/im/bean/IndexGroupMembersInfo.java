/*
 * Mutable member entry for the indexable list. getFieldIndexBy returns memberName, so the library
 * sorts and groups entries by name. role has a setter but no getter here.
 */
package com.im.bean;

import me.yokeyword.indexablerv.IndexableEntity;

/**
 * 群成员列表中的一项，按成员名索引
 */
public class IndexGroupMembersInfo implements IndexableEntity {
	private String memberName;
	private String photoUrl;
	private int groupId;
	private int accountId;
	private int role;

	/**
	 * The library reads this to work out the index letter. Returning a different field would
	 * change how members are grouped and ordered.
	 */
	@Override
	public String getFieldIndexBy() {
		return memberName;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public int getAccountId() {
		return accountId;
	}

	public void setAccountId(int accountId) {
		this.accountId = accountId;
	}

	public void setRole(int role) {
		this.role = role;
	}
}
