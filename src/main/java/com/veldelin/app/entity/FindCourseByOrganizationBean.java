/*
 * Plain holder for one organization in a listing: an id kept as a string, display and user names,
 * a photo URL and topic names. Unlike its sibling beans it is not Serializable.
 */
package com.veldelin.app.entity;

import java.util.List;

/**
 * 按机构找课的机构
 */
public class FindCourseByOrganizationBean {
	public String orgId;
	public String screenName;
	public String userName;
	public String photoURL;
	public List<String> topicNames;

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPhotoURL(String photoURL) {
		this.photoURL = photoURL;
	}

	public void setTopicNames(List<String> topicNames) {
		this.topicNames = topicNames;
	}
}
