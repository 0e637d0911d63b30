/*
 * Plain holder for the result of a collect request: a message text and a success flag, both filled
 * through setters.
 */
package com.veldelin.ui.domain;

/**
 * 收藏操作的结果
 */
public class Collect {
	private String message;
	private boolean success;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}
}
