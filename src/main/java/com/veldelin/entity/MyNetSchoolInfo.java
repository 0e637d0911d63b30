/*
 * Keeps an id, a company name and a logo URL in private fields that have setters and no getters.
 */
package com.veldelin.entity;

/**
 * 我加入的网校
 */
public class MyNetSchoolInfo {
	private int id;
	private String companyName;
	private String logoUrl;

	public void setId(int id) {
		this.id = id;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}
}
