/*
 * Serializable holder for one knowledge base search result. Every field is a String, including id,
 * contentCnt and price, so numeric values need parsing before any arithmetic. The fields are
 * public and have setters.
 */
package com.veldelin.ui.domain;

import java.io.Serializable;

/**
 * 知识库（课程）的搜索结果
 */
public class KnowledgeBaseInfo implements Serializable {
	/**
	 * A fixed serialization version for this class's fields.
	 */
	private static final long serialVersionUID = 1L;
	public String id;
	public String title;
	public String username;
	public String description;
	public String coursePhoto;
	public String screenName;
	public String serviceType;
	public String contentCnt;
	public String price;

	public void setId(String id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setCoursePhoto(String coursePhoto) {
		this.coursePhoto = coursePhoto;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}

	public void setContentCnt(String contentCnt) {
		this.contentCnt = contentCnt;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
