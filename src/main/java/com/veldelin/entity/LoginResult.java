/*
 * Carries a login result as public fields, so callers can read and write any field directly. The
 * setters cover only six of them and do nothing beyond assignment.
 */
package com.veldelin.entity;

/**
 * 返回登陆数据
 */
public class LoginResult {
	public String message;
	public int sS;
	public boolean iI;
	public boolean iP;
	public boolean success;
	public String alertMessage;
	public String username;
	public String screenName;
	public int id;

	public String photoUrl;
	/**
	 * 是否第三方登录
	 */
	public boolean isThirdLogin;
	/**
	 * 帐号是否存在
	 */
	public boolean accountExist;
	/**
	 * accountId
	 */
	public int accountId;

	@Override
	public String toString() {
		return "message =" + message + ",sS =" + sS
				+ ",iI =" + iI + ",iP =" + iP + ",success =" + success
				+ ",alertMessage =" + alertMessage + ",username =" + username
				+ ",screenName =" + screenName + ",id =" + id;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setsS(int sS) {
		this.sS = sS;
	}

	public void setiI(boolean iI) {
		this.iI = iI;
	}

	public void setiP(boolean iP) {
		this.iP = iP;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public void setAlertMessage(String alertMessage) {
		this.alertMessage = alertMessage;
	}
}
