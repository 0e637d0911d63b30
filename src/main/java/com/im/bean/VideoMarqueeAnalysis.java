/*
 * Holds parsed video overlay settings: the caption's color, font size and show flag, and the
 * watermark logo's path, position and show flag. It is a serializable holder with plain accessors.
 */
package com.im.bean;

import java.io.Serializable;

/**
 * 存放字幕、logo的解析
 * 
 */
public class VideoMarqueeAnalysis implements Serializable{

	/**
	 * A fixed serial version keeps serialized settings readable while the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * The color is kept as a raw string; its format is not checked here.
	 */
	private String marqueeColor;//字幕色值
	/**
	 * The position is an int code, and this class defines no values for it.
	 */
	private int playLogoLocation;//水印位置
	private int marqueeFontSize;//字幕大小
	private String playLogoPath;//水印地址
	/**
	 * Both show flags default to false, so neither overlay is enabled until a setter turns it on.
	 */
	private boolean showMarquee;//是否显示字幕
	private boolean showPlayLogo;//是否显示水印
	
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
