/*
 * Holds marquee and play-logo settings for a video as private fields with getters and setters, and
 * can be serialized with a fixed version id. Both show flags are false by default.
 */
package com.veldelin.entity;

import java.io.Serializable;

public class VideoMarqueeAnalysis implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Int fields default to zero, and nothing here checks their range.
	 */
	private int playLogoLocation;
	private int marqueeFontSize;
	private String playLogoPath;
	/**
	 * Kept as a String; nothing here parses or checks the color format.
	 */
	private String marqueeColor;
	private boolean showMarquee;
	private boolean showPlayLogo;
	public String getMarqueeColor() {
		return marqueeColor;
	}
	public void setMarqueeColor(String marqueeColor) {
		this.marqueeColor = marqueeColor;
	}
	public int getPlayLogoLocation() {
		return playLogoLocation;
	}
	public void setPlayLogoLocation(int playLogoLocation) {
		this.playLogoLocation = playLogoLocation;
	}
	public int getMarqueeFontSize() {
		return marqueeFontSize;
	}
	public void setMarqueeFontSize(int marqueeFontSize) {
		this.marqueeFontSize = marqueeFontSize;
	}
	public String getPlayLogoPath() {
		return playLogoPath;
	}
	public void setPlayLogoPath(String playLogoPath) {
		this.playLogoPath = playLogoPath;
	}
	public boolean isShowMarquee() {
		return showMarquee;
	}
	public void setShowMarquee(boolean showMarquee) {
		this.showMarquee = showMarquee;
	}
	public boolean isShowPlayLogo() {
		return showPlayLogo;
	}
	public void setShowPlayLogo(boolean showPlayLogo) {
		this.showPlayLogo = showPlayLogo;
	}
}
