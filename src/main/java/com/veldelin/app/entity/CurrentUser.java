/*
 * Serializable record of the logged-in account: numeric ids, a name, a photo URL, a share source
 * and a set of flags for the login outcome, the user's roles and online state. Fields are public
 * and also have setters, but only the account id, name and photo URL have getters. The flags are
 * boxed Boolean, so an unset flag is null rather than false, and unboxing it directly throws
 * NullPointerException.
 */
package com.veldelin.app.entity;

import java.io.Serializable;

/**
 * 当前登录的用户
 */
public class CurrentUser implements Serializable {
	/**
	 * A fixed serial version keeps older serialized instances readable while the field layout
	 * stays compatible.
	 */
	private static final long serialVersionUID = 1L;
	public int id;
	public int accountId;
	public String username;
	public String photoUrl;
	public String shareFrom;
	/**
	 * Boxed, so null means never set, which is distinct from an explicit false.
	 */
	public Boolean success;
	public Boolean averageUser;
	public Boolean clientOnline;
	public Boolean internal;
	public Boolean descendantUserWithAuth;
	public Boolean descendantUserWithoutAuth;
	public Boolean superOrganizationManager;

	public void setId(int id) {
		this.id = id;
	}

	public int getAccountId() {
		return accountId;
	}

	public void setAccountId(int accountId) {
		this.accountId = accountId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public void setShareFrom(String shareFrom) {
		this.shareFrom = shareFrom;
	}

	public void setSuccess(Boolean success) {
		this.success = success;
	}

	public void setAverageUser(Boolean averageUser) {
		this.averageUser = averageUser;
	}

	public void setClientOnline(Boolean clientOnline) {
		this.clientOnline = clientOnline;
	}

	public void setInternal(Boolean internal) {
		this.internal = internal;
	}

	public void setDescendantUserWithAuth(Boolean descendantUserWithAuth) {
		this.descendantUserWithAuth = descendantUserWithAuth;
	}

	public void setDescendantUserWithoutAuth(Boolean descendantUserWithoutAuth) {
		this.descendantUserWithoutAuth = descendantUserWithoutAuth;
	}

	public void setSuperOrganizationManager(Boolean superOrganizationManager) {
		this.superOrganizationManager = superOrganizationManager;
	}
}
