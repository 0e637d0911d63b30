/*
 * Serializable pair of public lists, recommended courses and banners. Each getter returns a fresh
 * empty ArrayList when its field is null, so reading is null-safe but additions to that returned
 * list are not kept.
 */
package com.veldelin.app.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class IndexBannerList implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public List<Course> recommandList;
	public List<IndexBanner> bannerList;

	public List<Course> getRecommandList() {
		return recommandList != null ? recommandList : new ArrayList<Course>();
	}

	public void setRecommandList(List<Course> recommandList) {
		this.recommandList = recommandList;
	}

	public List<IndexBanner> getBannerList() {
		return bannerList != null ? bannerList : new ArrayList<IndexBanner>();
	}

	public void setBannerList(List<IndexBanner> bannerList) {
		this.bannerList = bannerList;
	}

}
