/*
 * Plain record of one class member with setters and getters only; unlike ClassCreate and
 * ContactsEntity it does not extend BaseEntity and is not Serializable, so it cannot go into the
 * BaseEntity conversation list or be passed as a Serializable extra.
 */
package com.veldelin.ui.message.db;

/**
 * 班级成员。authority 为 1 的是班级的创建者。
 */
public class ClassMembers {
	private int classId;
	private int memberId;
	private String memeberName;
	private String memberPhoto;
	private int authority;
	private String account;

	public int getClassId() {
		return classId;
	}

	public void setClassId(int classId) {
		this.classId = classId;
	}

	public int getMemberId() {
		return memberId;
	}

	public void setMemberId(int memberId) {
		this.memberId = memberId;
	}

	public String getMemeberName() {
		return memeberName;
	}

	public void setMemeberName(String memeberName) {
		this.memeberName = memeberName;
	}

	public String getMemberPhoto() {
		return memberPhoto;
	}

	public void setMemberPhoto(String memberPhoto) {
		this.memberPhoto = memberPhoto;
	}

	public int getAuthority() {
		return authority;
	}

	public void setAuthority(int authority) {
		this.authority = authority;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}
}
