/*
 * Holds one favorite record: its own id, the course it points to, and that course's name,
 * description, photo, price, organization, provider, type code and count of unfinished content.
 * The fields are public and have setters, but only courseType has a getter, so other values are
 * read straight from the fields.
 */
package com.veldelin.ui.domain;

import java.io.Serializable;

/**
 * 我的收藏的实体
 */
public class FavoriteInfo implements Serializable {
	/**
	 * 版本标识
	 */
	private static final long serialVersionUID = 1L;
	/**获取收藏记录的id*/
	public int id;
	/**这条收藏记录的课程id*/
	public int courseId;
	/**课程名称*/
	public String courseName;
	/**课程描述*/
	public String courseDescription;
	/**课程封面图片地址*/
	public String coursePhoto;
	/**课程价格*/
	public int coursePrice;
	/**课程所属的机构名称*/
	public String organizationName;
	/**课程讲师*/
	public String providerName;
	/**课程类型：1：图文课程，2：视频课程，3：音频课程，4：文档课程，5：直播课程,6：数据课程（9：ppt课程已停用）*/
	public String courseType;
	/**当前课程的未完成内容数量 */
	public int courseContentCount;

	public void setId(int id) {
		this.id = id;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public void setCourseDescription(String courseDescription) {
		this.courseDescription = courseDescription;
	}

	public void setCoursePhoto(String coursePhoto) {
		this.coursePhoto = coursePhoto;
	}

	public void setCoursePrice(int coursePrice) {
		this.coursePrice = coursePrice;
	}

	public void setOrganizationName(String organizationName) {
		this.organizationName = organizationName;
	}

	public void setProviderName(String providerName) {
		this.providerName = providerName;
	}

	public void setCourseType(String courseType) {
		this.courseType = courseType;
	}

	/**
	 * courseType is a string holding the numeric codes listed on the field, so comparisons must
	 * use string values such as "2".
	 */
	public String getCourseType() {
		return courseType;
	}

	public void setCourseContentCount(int courseContentCount) {
		this.courseContentCount = courseContentCount;
	}
}
