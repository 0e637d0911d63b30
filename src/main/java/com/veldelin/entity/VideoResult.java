/*
 * Plain holder for the result of asking for a courseware's playback address, filled field by field
 * through setters. Status is a bare int with no check, so a value outside the documented codes is
 * stored and returned unchanged.
 */
package com.veldelin.entity;

/**
 * 取课件播放地址的结果：课件、状态码（1000 可播放，1001 需登录，1002 需购买或已过期，1003 无视频，1004 其它课件）、播放方式、是否试听
 */
public class VideoResult {
	private Video video;
	private int status;
	/**
	 * Stored as given; nothing here interprets the number.
	 */
	private int playerWay;
	private boolean autidition;

	public Video getVideo() {
		return video;
	}

	public void setVideo(Video video) {
		this.video = video;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getPlayerWay() {
		return playerWay;
	}

	public void setPlayerWay(int playerWay) {
		this.playerWay = playerWay;
	}

	public boolean isAutidition() {
		return autidition;
	}

	public void setAutidition(boolean autidition) {
		this.autidition = autidition;
	}
}
