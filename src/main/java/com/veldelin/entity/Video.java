/*
 * Holds the data needed to play one video or pdf: uri, title, owner and courseware ids,
 * organisation logo settings and marquee settings. Fields are private behind getters and setters.
 * Only getVideoMarqueeAnalysis adds logic: it creates a default marquee object on first read.
 */
package com.veldelin.entity;

public class Video {

	private String uri;
	private String message;
	/**
	 * The underscore name carries into getVideo_title and setVideo_title.
	 */
	private String video_title;
	private boolean showOrgLogo;
	private int orgLogoLocation;
	private String uuid;
	private String orgLogoUri;
	private int accountid;
	private int coursewareId;
	/**
	 * Accessed through isPdf and setPdf.
	 */
	private boolean isPdf;
	private VideoMarqueeAnalysis videoMarqueeAnalysis;

	public int getAccountid() {
		return accountid;
	}

	public void setAccountid(int accountid) {
		this.accountid = accountid;
	}

	public int getCoursewareId() {
		return coursewareId;
	}

	public void setCoursewareId(int coursewareId) {
		this.coursewareId = coursewareId;
	}

	public String getOrgLogoUri() {
		return orgLogoUri;
	}

	public void setOrgLogoUri(String orgLogoUri) {
		this.orgLogoUri = orgLogoUri;
	}

	public boolean isPdf() {
		return isPdf;
	}

	public void setPdf(boolean pdf) {
		isPdf = pdf;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	/**
	 * Never returns null: if no analysis was set, or null was set, it creates one with all
	 * defaults (zeros, false and nulls) and keeps it, so later calls return the same object.
	 */
	public VideoMarqueeAnalysis getVideoMarqueeAnalysis() {
		if (videoMarqueeAnalysis == null) {
			videoMarqueeAnalysis = new VideoMarqueeAnalysis();
		}
		return videoMarqueeAnalysis;
	}

	/**
	 * Passing null is allowed; the next getter call then creates a fresh default.
	 */
	public void setVideoMarqueeAnalysis(
			VideoMarqueeAnalysis videoMarqueeAnalysis) {
		this.videoMarqueeAnalysis = videoMarqueeAnalysis;
	}

	public boolean isShowOrgLogo() {
		return showOrgLogo;
	}

	public void setShowOrgLogo(boolean showOrgLogo) {
		this.showOrgLogo = showOrgLogo;
	}

	public int getOrgLogoLocation() {
		return orgLogoLocation;
	}

	public void setOrgLogoLocation(int orgLogoLocation) {
		this.orgLogoLocation = orgLogoLocation;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getVideo_title() {
		return video_title;
	}

	public void setVideo_title(String video_title) {
		this.video_title = video_title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
