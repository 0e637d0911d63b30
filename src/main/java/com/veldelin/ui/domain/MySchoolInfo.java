/*
 * Plain holder for one of the user's online schools: a numeric id, a logo URL, a company name, a
 * course count kept as a String, and a lingyu text, all behind getters and setters.
 */
package com.veldelin.ui.domain;

/**
 * 我的网校
 */
public class MySchoolInfo {
	private int id;
	private String logoUrl;
	private String companyName;
	private String courseCnt;
	private String lingyu;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getCourseCnt() {
		return courseCnt;
	}

	public void setCourseCnt(String courseCnt) {
		this.courseCnt = courseCnt;
	}

	public String getLingyu() {
		return lingyu;
	}

	public void setLingyu(String lingyu) {
		this.lingyu = lingyu;
	}
}
