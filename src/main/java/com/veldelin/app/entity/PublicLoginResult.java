/*
 * Keeps the success flag, the account id as a string and the user name in private fields that have
 * setters only.
 */
package com.veldelin.app.entity;

/**
 * 登录应答
 */
public class PublicLoginResult {
	private Boolean success;
	private String accountid;
	private String username;

	public void setSuccess(Boolean success) {
		this.success = success;
	}

	public void setAccountid(String accountid) {
		this.accountid = accountid;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
