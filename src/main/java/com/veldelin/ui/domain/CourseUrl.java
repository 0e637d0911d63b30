/*
 * Plain holder for an offline video address lookup: the video path, plus the success flag and
 * message. success is a boxed Boolean, so it is null until set.
 */
package com.veldelin.ui.domain;

/**
 * 离线下载的视频地址查询结果：视频的 path，以及查询是否成功与提示。
 */
public class CourseUrl {
	private String path;
	private Boolean success;
	private String message;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setSuccess(Boolean success) {
		this.success = success;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
