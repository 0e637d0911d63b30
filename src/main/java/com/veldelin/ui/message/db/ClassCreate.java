/*
 * Serializable record of one class that extends BaseEntity, so it can sit wherever a BaseEntity is
 * expected, such as the mixed conversation list; it only stores what callers set and applies no
 * rules.
 */
package com.veldelin.ui.message.db;

/**
 * 已创建或加入的班级。isForbided 为 1 时屏蔽消息；notifyCount 是未读消息数。
 */
public class ClassCreate extends BaseEntity {
	/**
	 * Public as well as wrapped by getClassId and setClassId, so code can change it directly
	 * without going through the setter.
	 */
	public int ClassId;
	private String className;
	private String memeberCount;
	private String account;
	private String joinTime;
	private int isForbided;
	/**
	 * Stored as a string here, unlike the int count in ContactsEntity, so callers convert it
	 * before doing arithmetic.
	 */
	private String notifyCount;

	public int getClassId() {
		return ClassId;
	}

	public void setClassId(int classId) {
		ClassId = classId;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getMemeberCount() {
		return memeberCount;
	}

	public void setMemeberCount(String memeberCount) {
		this.memeberCount = memeberCount;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getJoinTime() {
		return joinTime;
	}

	public void setJoinTime(String joinTime) {
		this.joinTime = joinTime;
	}

	public int getIsForbided() {
		return isForbided;
	}

	public void setIsForbided(int isForbided) {
		this.isForbided = isForbided;
	}

	public String getNotifyCount() {
		return notifyCount;
	}

	public void setNotifyCount(String notifyCount) {
		this.notifyCount = notifyCount;
	}
}
