/*
 * Holds one course's details as a Serializable bean: identity, photos, owner and organization,
 * counts kept as strings, price and access flags, topic titles and tags. It also holds two nested
 * lists, childrenCourseLists and courseContentLists. Each field is private behind a getter and
 * setter, and toString prints all of them, including the nested lists through their elements' own
 * toString.
 */
package com.veldelin.ui.domain;

import com.veldelin.entity.ChildrenCourse;
import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class CourseInfo implements Serializable{

	/**
	 * Keep this value unchanged so that instances serialized earlier still deserialize.
	 * Serializing a CourseInfo also serializes both nested lists, which succeeds only if every
	 * element is Serializable, as CourseContent is.
	 */
	private static final long serialVersionUID = 1L;
	
	private String id;
	private String courseTitle;
	private String coursePhoto;
	private String largeCoursePhoto;
	private String owner;
	private String organizationId;
	private String photoUrl;
	private long createTime;
	/**
	 * courseType, totalLength, studyTimes and commentCnt are strings, so any numeric use needs the
	 * caller to parse them.
	 */
	private String courseType;
	private String totalLength;
	private String studyTimes;
	private String commentCnt;
	/**
	 * canRead and collected are Boolean objects, so they can be null when unset, which is distinct
	 * from false. Unboxing a null into a boolean throws NullPointerException.
	 */
	private Boolean canRead;
	private Boolean collected;
	private double price;
	private String snapshotId;
	/**
	 * isExternalLink and isFree use JavaBean boolean accessor names, so their methods are
	 * isExternalLink/setExternalLink and isFree/setFree rather than repeating the is prefix.
	 */
	private boolean isExternalLink;
	private boolean isFree;
	private String threewinType;
	private boolean download;//是否可下载
	
	/**
	 * 专题课程
	 */
	private String contentTitle;
	private String description;
	
	private String FTopicTitle;//一级专题
	private String TTopicTitle;//二级专题
	private String STopicTitle;//三级专题
	private String Tags;//标签
	
	private List<ChildrenCourse> childrenCourseLists;
	private LinkedList<CourseContent> courseContentLists;
	
	public String getLargeCoursePhoto() {
		return largeCoursePhoto;
	}
	public void setLargeCoursePhoto(String largeCoursePhoto) {
		this.largeCoursePhoto = largeCoursePhoto;
	}
	public String getContentTitle() {
		return contentTitle;
	}
	public void setContentTitle(String contentTitle) {
		this.contentTitle = contentTitle;
	}
	/**
	 * download is read through getDownload, not isDownload, unlike the other boolean fields.
	 */
	public boolean getDownload() {
		return download;
	}
	public void setDownload(boolean download) {
		this.download = download;
	}
	public String getCoursePhoto() {
		return coursePhoto;
	}
	public void setCoursePhoto(String coursePhoto) {
		this.coursePhoto = coursePhoto;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getOrganizationId() {
		return organizationId;
	}

	public void setOrganizationId(String organizationId) {
		this.organizationId = organizationId;
	}
	public String getCourseTitle() {
		return courseTitle;
	}
	public void setCourseTitle(String courseTitle) {
		this.courseTitle = courseTitle;
	}
	public String getOwner() {
		return owner;
	}
	public void setOwner(String owner) {
		this.owner = owner;
	}
	public String getPhotoUrl() {
		return photoUrl;
	}
	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public String getCourseType() {
		return courseType;
	}

	public void setCourseType(String courseType) {
		this.courseType = courseType;
	}
	public String getTotalLength() {
		return totalLength;
	}
	
	public void setTotalLength(String totalLength) {
		this.totalLength = totalLength;
	}
	public String getStudyTimes() {
		return studyTimes;
	}
	public void setStudyTimes(String studyTimes) {
		this.studyTimes = studyTimes;
	}
	public String getCommentCnt() {
		return commentCnt;
	}
	public void setCommentCnt(String commentCnt) {
		this.commentCnt = commentCnt;
	}
	public Boolean getCanRead() {
		return canRead;
	}
	
	public void setCanRead(Boolean canRead) {
		this.canRead = canRead;
	}
	
	public double getPrice() {
		return price;
	}
	
	/**
	 * price is a primitive double but this takes a Double, so passing null throws
	 * NullPointerException when the value is unboxed.
	 */
	public void setPrice(Double price) {
		this.price = price;
	}
	
	public String getSnapshotId() {
		return snapshotId;
	}
	
	public void setSnapshotId(String snapshotId) {
		this.snapshotId = snapshotId;
	}
	
	public boolean isExternalLink() {
		return isExternalLink;
	}
	public void setExternalLink(boolean isExternalLink) {
		this.isExternalLink = isExternalLink;
	}
	public boolean isFree() {
		return isFree;
	}
	public void setFree(boolean isFree) {
		this.isFree = isFree;
	}

	public String getThreewinType() {
		return threewinType;
	}
	public void setThreewinType(String threewinType) {
		this.threewinType = threewinType;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getFTopicTitle() {
		return FTopicTitle;
	}
	/**
	 * The topic fields start with capitals, so their setters assign without this and rely on the
	 * lowercase parameter name differing from the field.
	 */
	public void setFTopicTitle(String fTopicTitle) {
		FTopicTitle = fTopicTitle;
	}
	public String getSTopicTitle() {
		return STopicTitle;
	}
	public void setSTopicTitle(String sTopicTitle) {
		STopicTitle = sTopicTitle;
	}
	public String getTTopicTitle() {
		return TTopicTitle;
	}
	public void setTTopicTitle(String tTopicTitle) {
		TTopicTitle = tTopicTitle;
	}
	public String getTags() {
		return Tags;
	}
	public void setTags(String tags) {
		Tags = tags;
	}
	/**
	 * Both list getters return the stored reference, which is null if never set, unlike
	 * CourseContent.getExercisesList, which substitutes an empty list.
	 */
	public List<ChildrenCourse> getChildrenCourseLists() {
		return childrenCourseLists;
	}
	public void setChildrenCourseLists(List<ChildrenCourse> childrenCourseLists) {
		this.childrenCourseLists = childrenCourseLists;
	}
	public LinkedList<CourseContent> getCourseContentLists() {
		return courseContentLists;
	}
	public void setCourseContentLists(LinkedList<CourseContent> courseContentLists) {
		this.courseContentLists = courseContentLists;
	}
	
	public Boolean getCollected() {
		return collected;
	}
	public void setCollected(Boolean collected) {
		this.collected = collected;
	}
	/**
	 * Nested lists are printed through each element's toString, so a course with many content
	 * nodes yields a very long string.
	 */
	@Override
	public String toString() {
		return "CourseInfo [id=" + id + ", courseTitle=" + courseTitle
				+ ", coursePhoto=" + coursePhoto + ", largeCoursePhoto="
				+ largeCoursePhoto + ", owner=" + owner + ", organizationId="
				+ organizationId + ", photoUrl=" + photoUrl + ", createTime="
				+ createTime + ", courseType=" + courseType + ", totalLength="
				+ totalLength + ", studyTimes=" + studyTimes + ", commentCnt="
				+ commentCnt + ", canRead=" + canRead + ", collected="
				+ collected + ", price=" + price + ", snapshotId=" + snapshotId
				+ ", isExternalLink=" + isExternalLink + ", isFree=" + isFree
				+ ", threewinType=" + threewinType + ", download=" + download
				+ ", contentTitle=" + contentTitle + ", description="
				+ description + ", FTopicTitle=" + FTopicTitle
				+ ", TTopicTitle=" + TTopicTitle + ", STopicTitle="
				+ STopicTitle + ", Tags=" + Tags + ", childrenCourseLists="
				+ childrenCourseLists + ", courseContentLists="
				+ courseContentLists + "]";
	}
	
	

}
