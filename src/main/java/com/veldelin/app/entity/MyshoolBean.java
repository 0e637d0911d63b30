/*
 * Holds a campus name, image URL, organization name and two lists, of TuijianBean and RenqiBean
 * items, behind plain getters and setters. Unlike the null-safe getters in CourseList and
 * IndexBannerList, these return null for anything never set.
 */
package com.veldelin.app.entity;

import java.util.ArrayList;

public class MyshoolBean {
	private String shoolName; //校园名称
	private String shoolImgUrl;
	private ArrayList<TuijianBean> tuijianList;
	/**
	 * The field name starts with a capital, so the setter assigns it without this; accessors use
	 * the same Rnqi spelling.
	 */
	private ArrayList<RenqiBean> RnqiList;
	private String organizationName;
	public String getShoolName() {
		return shoolName;
	}
	public void setShoolName(String shoolName) {
		this.shoolName = shoolName;
	}
	public String getShoolImgUrl() {
		return shoolImgUrl;
	}
	public void setShoolImgUrl(String shoolImgUrl) {
		this.shoolImgUrl = shoolImgUrl;
	}
	public ArrayList<TuijianBean> getTuijianList() {
		return tuijianList;
	}
	public void setTuijianList(ArrayList<TuijianBean> tuijianList) {
		this.tuijianList = tuijianList;
	}
	public ArrayList<RenqiBean> getRnqiList() {
		return RnqiList;
	}
	public void setRnqiList(ArrayList<RenqiBean> rnqiList) {
		RnqiList = rnqiList;
	}
	public String getOrganizationName() {
		return organizationName;
	}
	public void setOrganizationName(String organizationName) {
		this.organizationName = organizationName;
	}
	
	
}
