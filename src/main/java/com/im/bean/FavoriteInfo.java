/*
 * Serializable record of one favorited course and its provider.
 */
package com.im.bean;

import java.io.Serializable;

public class FavoriteInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	public int  id;
	public int  courseId;
	public String courseName;
	public String organizationName;
	public int  courseContentCount;
	public String coursePhoto;
	/**
	 * Boxed Double, so the price can be null, and unboxing it then throws NullPointerException.
	 */
	public Double coursePrice;
	public String courseType;
	public String courseDescription;
	public String providerName;

}
