/*
 * Checked exception built from either a text message or a wrapped underlying cause.
 */
package com.veldelin.app;

/**
 * 网络请求或本地存储失败时抛出的异常
 */
public class AppException extends Exception {
	private static final long serialVersionUID = 1L;

	public AppException(String message) {
		super(message);
	}

	public AppException(Throwable cause) {
		super(cause);
	}
}
