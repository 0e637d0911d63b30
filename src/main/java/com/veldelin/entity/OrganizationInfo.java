package com.veldelin.entity;

/**
 * 机构信息（由 Gson 从机构详情接口解析）
 */
public class OrganizationInfo {
	/**
	 * Public fields without accessors; Gson writes them directly.
	 */
	public int id;
	public String companyName;
}
