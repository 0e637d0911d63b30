/*
 * Group member record that sorts by the pinyin of its name. The full constructor copies each
 * argument into its field and then derives pinyin from memberName with the ICU transliterator.
 * compareTo orders members by that string, so sorting a list of members gives an alphabetical
 * order by romanized, uppercased name. Getters and setters expose every field, and setPinyin lets
 * a caller replace the derived key.
 */
package com.im.bean;

import android.icu.text.Transliterator;

public class GroupMember implements Comparable<GroupMember> {
	public int id;
	public CreaterTime createrTime;// 创建者时间
	public String groupId;// 群ID
	public int accountId; // 账户ID
	public int status; // 状态
	public String statusName; // 状态名字
	public int role; // 职权
	public String roleName; // 职权名称
	public String photoUrl; // 图标URL
	/**
	 * Sort key, set only by the constructor or by setPinyin.
	 */
	private String pinyin;// 拼音
	public String memberName; // 成员名字
	public boolean isNotRemind; // 是否设定勿扰

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public boolean isNotRemind() {
		return isNotRemind;
	}

	public void setNotRemind(boolean notRemind) {
		isNotRemind = notRemind;
	}

	public CreaterTime getCreaterTime() {
		return createrTime;
	}

	public void setCreaterTime(CreaterTime createrTime) {
		this.createrTime = createrTime;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public int getAccountId() {
		return accountId;
	}

	public void setAccountId(int accountId) {
		this.accountId = accountId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getStatusName() {
		return statusName;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	public int getRole() {
		return role;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	/**
	 * @param memberName
	 * @param id
	 * @param groupId
	 * @param accountId
	 * @param status
	 * @param statusName
	 * @param role
	 * @param roleName
	 * @param photoUrl
	 * @param isNotRemind
	 */
	public GroupMember(String memberName, int id, String groupId,
					   int accountId, int status, String statusName, int role,
					   String roleName, String photoUrl, boolean isNotRemind) {
		super();
		this.memberName = memberName;
		this.id = id;
		this.groupId = groupId;
		this.accountId = accountId;
		this.status = status;
		this.statusName = statusName;
		this.role = role;
		this.roleName = roleName;
		this.photoUrl = photoUrl;
		this.isNotRemind = isNotRemind;
		// The ICU chain turns Han characters into Latin with tone marks, folds those to plain
		// ASCII, then uppercases, so 张三 becomes ZHANG SAN and Latin names simply become uppercase.
		this.pinyin = Transliterator.getInstance("Han-Latin; Latin-ASCII; Any-Upper").transliterate(memberName);
	}

	@Override
	public int compareTo(GroupMember mem) {
		// Plain String ordering on the uppercase keys, so LI SI sorts before ZHANG SAN; this
		// member's pinyin must be non-null.
		return pinyin.compareTo(mem.getPinyin());
	}

	/**
	 * Inner, non-static class, so each instance is tied to an enclosing GroupMember.
	 */
	public class CreaterTime {
		public String time;
	}

}
