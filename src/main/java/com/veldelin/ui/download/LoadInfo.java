/*
 * Value holder for a download's file size, completed bytes and URL. Only the completed count is
 * exposed.
 */
package com.veldelin.ui.download;

/**
 * 一个下载任务的大小、已下载的字节数和地址。
 */
public class LoadInfo {
	private int fileSize;
	private int complete;
	private String urlstring;

	public LoadInfo(int fileSize, int complete, String urlstring) {
		this.fileSize = fileSize;
		this.complete = complete;
		this.urlstring = urlstring;
	}

	public int getComplete() {
		return complete;
	}
}
