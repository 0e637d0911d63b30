/*
 * Serializable record of one recent conversation that extends BaseEntity so it can share a list
 * with ClassCreate; ContactsEntityComparator orders these records by parsing datetime as a number,
 * so the string written there decides the record's place in the list.
 */
package com.veldelin.ui.message.db;

/**
 * 最近会话：isClass 为 0 时是班级（classId），为 1 时是个人（contactId）。datetime 是排序用的时间。
 */
public class ContactsEntity extends BaseEntity {
	/**
	 * Both ids are strings, and which one matters depends on isClass; the other stays null unless
	 * set.
	 */
	private String classId;
	private String contactId;
	private String contactName;
	private String contactPhoto;
	private int isClass;
	private int isForbided;
	/**
	 * An int count, unlike the string notifyCount in ClassCreate.
	 */
	private int notifyCount;
	/**
	 * Must hold decimal digits to sort properly: ContactsEntityComparator treats null or any
	 * non-numeric text as 0, the value written for muted conversations, so such a record sinks to
	 * the bottom.
	 */
	private String datetime;
	private String account;

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getContactId() {
		return contactId;
	}

	public void setContactId(String contactId) {
		this.contactId = contactId;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getContactPhoto() {
		return contactPhoto;
	}

	public void setContactPhoto(String contactPhoto) {
		this.contactPhoto = contactPhoto;
	}

	public int getIsClass() {
		return isClass;
	}

	public void setIsClass(int isClass) {
		this.isClass = isClass;
	}

	public int getIsForbided() {
		return isForbided;
	}

	public void setIsForbided(int isForbided) {
		this.isForbided = isForbided;
	}

	public int getNotifyCount() {
		return notifyCount;
	}

	public void setNotifyCount(int notifyCount) {
		this.notifyCount = notifyCount;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}
}
