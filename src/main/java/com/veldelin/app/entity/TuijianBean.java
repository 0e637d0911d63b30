/*
 * Same shape as RenqiBean: three private Strings, an id, an image and a title, under tijian_
 * accessor names; MyshoolBean keeps lists of these.
 */
package com.veldelin.app.entity;

public class TuijianBean {
	
	private String tijian_id;
	private String tijian_img;
	private String tijian_title;
	public String getTijian_title() {
		return tijian_title;
	}
	public void setTijian_title(String tijian_title) {
		this.tijian_title = tijian_title;
	}
	public String getTijian_img() {
		return tijian_img;
	}
	public void setTijian_img(String tijian_img) {
		this.tijian_img = tijian_img;
	}
	public String getTijian_id() {
		return tijian_id;
	}
	public void setTijian_id(String tijian_id) {
		this.tijian_id = tijian_id;
	}


}
