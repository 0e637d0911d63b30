/*
 * Holds a user's study-center summary: screen name, account id, user name, photo URL, and three
 * totals for favorites, custom courses and optional courses.
 */
package com.veldelin.ui.domain;

public class StudyCenterInfo {

	/**
	 * The fields have package access, so code in com.veldelin.ui.domain can read them without the
	 * getters.
	 */
	String screenname;
	String accountid;
	String username;
	/**
	 * The three totals are strings, not numbers, so callers must parse them before doing
	 * arithmetic, and parsing an empty or null value fails.
	 */
	String myFavoriteTotalCount;
	String customCourseTotalCount;
	String optionalCourseTotalCount;
	String photoUrl;
	public String getScreenname() {
		return screenname;
	}
	public void setScreenname(String screenname) {
		this.screenname = screenname;
	}
	public String getAccountid() {
		return accountid;
	}
	public void setAccountid(String accountid) {
		this.accountid = accountid;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getMyFavoriteTotalCount() {
		return myFavoriteTotalCount;
	}
	public void setMyFavoriteTotalCount(String myFavoriteTotalCount) {
		this.myFavoriteTotalCount = myFavoriteTotalCount;
	}
	public String getOptionalCourseTotalCount() {
		return optionalCourseTotalCount;
	}
	public void setOptionalCourseTotalCount(String optionalCourseTotalCount) {
		this.optionalCourseTotalCount = optionalCourseTotalCount;
	}
	public String getCustomCourseTotalCount() {
		return customCourseTotalCount;
	}
	public void setCustomCourseTotalCount(String customCourseTotalCount) {
		this.customCourseTotalCount = customCourseTotalCount;
	}
	public String getPhotoUrl() {
		return photoUrl;
	}
	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}
	
}
