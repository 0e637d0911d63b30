/*
 * Represents a top-level comment with its author, target course or item, posting time, permissions
 * and a nested list of replies, plus an isExpand flag tied to no other field. Fields are
 * package-private, so classes in com.veldelin.entity can read and write them directly, bypassing
 * the accessors. Only getSecondLayerComments adds logic: it substitutes an empty list for a null
 * field.
 */
package com.veldelin.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FirstLayerComment implements Serializable {
	/**
	 * Public and fixed at 1; serializing a comment also needs every reply in secondLayerComments
	 * to be Serializable.
	 */
	public static final long serialVersionUID = 1L;
	int id;//评论Id
	String content;//评论内容
	int itemId;//被评论分类Id
	int courseId;//被评论课程Id
	
	String itemType;//评论类型如courseSection 课程数据  COURSE 课程
	String courseType;//被评论课程类型
	String postTime;//评论时间
	String onlineQAUserName;//评论用户账号
	String onlineQAUserScreenName;//评论用户昵称
	int onlineQAUserId;//评论用户id
	String photoUrl;//当前评论人头像
	List<SecondLayerComment> secondLayerComments;//下级评论
	String source;//来源
	String courseTitle;//被评论课程
	/**
	 * canDelete and canResponse are only stored here; nothing in this class acts on them.
	 */
	boolean canDelete;//是否可删除
	boolean canResponse;//是否可回复
	/**
	 * Its accessors are isExpand and setExpand, so the bean property is expand, not isExpand.
	 */
	boolean isExpand;

	public boolean isExpand() {
		return isExpand;
	}

	public void setExpand(boolean expand) {
		isExpand = expand;
	}

	public String getOnlineQAUserName() {
		return onlineQAUserName;
	}

	public void setOnlineQAUserName(String onlineQAUserName) {
		this.onlineQAUserName = onlineQAUserName;
	}

	public String getOnlineQAUserScreenName() {
		return onlineQAUserScreenName;
	}

	public void setOnlineQAUserScreenName(String onlineQAUserScreenName) {
		this.onlineQAUserScreenName = onlineQAUserScreenName;
	}

	public boolean isCanDelete() {
		return canDelete;
	}

	public void setCanDelete(boolean canDelete) {
		this.canDelete = canDelete;
	}

	public String getItemType() {
		return itemType;
	}

	public void setItemType(String itemType) {
		this.itemType = itemType;
	}

	public int getCourseId() {
		return courseId;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getCourseTitle() {
		return courseTitle;
	}

	public void setCourseTitle(String courseTitle) {
		this.courseTitle = courseTitle;
	}

	public List<SecondLayerComment> getSecondLayerComments() {
		// A null field yields a new empty ArrayList on each call, so callers can iterate without a
		// null check, but items added to that list are lost because the field stays null; store a
		// list through setSecondLayerComments to keep additions. A non-null field is returned
		// itself, so changes to it do persist.
		return secondLayerComments != null ? secondLayerComments : new ArrayList<SecondLayerComment>();
	}

	public void setSecondLayerComments(List<SecondLayerComment> secondLayerComments) {
		this.secondLayerComments = secondLayerComments;
	}

	public boolean isCanResponse() {
		return canResponse;
	}

	public void setCanResponse(boolean canResponse) {
		this.canResponse = canResponse;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public String getCourseType() {
		return courseType;
	}

	public void setCourseType(String courseType) {
		this.courseType = courseType;
	}

	public int getOnlineQAUserId() {
		return onlineQAUserId;
	}

	public void setOnlineQAUserId(int onlineQAUserId) {
		this.onlineQAUserId = onlineQAUserId;
	}

	public String getPostTime() {
		return postTime;
	}

	public void setPostTime(String postTime) {
		this.postTime = postTime;
	}
}
