/*
 * Serializable record with public fields for an id, a rank, the target link, the image URL and a
 * type string. Only setters are defined, so other code reads the fields directly.
 */
package com.veldelin.app.entity;

import java.io.Serializable;

/**
 * 首页轮播图
 */
public class IndexBanner implements Serializable {
	private static final long serialVersionUID = 1L;
	public int id;
	public int rank;
	public String linkurl;
	public String photoUrl;
	public String type;

	public void setId(int id) {
		this.id = id;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public void setLinkurl(String linkurl) {
		this.linkurl = linkurl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public void setType(String type) {
		this.type = type;
	}
}
