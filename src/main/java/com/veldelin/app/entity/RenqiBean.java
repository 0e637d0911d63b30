/*
 * Holds three private Strings, an id, an image and a title, each reached through a getter and
 * setter named after its underscored field.
 */
package com.veldelin.app.entity;

public class RenqiBean {

	private String renqi_id;
	private String renqi_img;
	private String renqi_title;
	public String getRenqi_title() {
		return renqi_title;
	}
	public void setRenqi_title(String renqi_title) {
		this.renqi_title = renqi_title;
	}
	public String getRenqi_img() {
		return renqi_img;
	}
	public void setRenqi_img(String renqi_img) {
		this.renqi_img = renqi_img;
	}
	public String getRenqi_id() {
		return renqi_id;
	}
	public void setRenqi_id(String renqi_id) {
		this.renqi_id = renqi_id;
	}
}
