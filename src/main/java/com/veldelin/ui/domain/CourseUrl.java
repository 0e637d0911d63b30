package com.veldelin.ui.domain;

/**
 * 离线下载的视频地址查询结果：视频的 path。
 */
public class CourseUrl {
	private String path;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
