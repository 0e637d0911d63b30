package com.veldelin.ui.domain;

import com.veldelin.entity.SecondLayerComment;
import java.util.LinkedList;

/**
 * A top-level comment or question on a course, holding its replies as second-layer comments.
 */
public class FirstLayerComment {
	/**
	 * Fields are package-private, so classes in this package may set them directly, without the
	 * setters.
	 */
	int  id;  //评论记录表中的id。
	int courseId; //课程id。
	int itemId; //章节Id或者考试Id。
	/**
	 * Only the two values named here are described; any other value is left to the caller.
	 */
	String itemType; //评论记录属于课程的章节还是考试的。如果值为:"course_section"代表章节，"course_exam"代表考试的。
	String source; //发布者
	String postTime;//发布时间
	String content; //评论的内容
	String courseTitle;// 该评论记录的课程名称。
	LinkedList<SecondLayerComment> secondLayerComments;//第二层评论
	/**
	 * Drives whether a reply action is offered for this comment.
	 */
	boolean canResponse; //用户是否可以回复，即：就是否能够回复该评论，能回复为true,不能回复为false。
	String courseType;//课程类型
	String photoUrl;//课程图像地址
	String onlineQAUserName;
	String onlineQAUserScreenName;
	/**
	 * Id of the poster, which may be compared with the current user to decide on actions such as
	 * deletion.
	 */
	int onlineQAUserId;//在线问答发表人的id
	boolean canDelete;//是否可以删除
	
	
	
	/**
	 * @return the onlineQAUserName
	 */
	public String getOnlineQAUserName() {
		return onlineQAUserName;
	}

	/**
	 * @param onlineQAUserName the onlineQAUserName to set
	 */
	public void setOnlineQAUserName(String onlineQAUserName) {
		this.onlineQAUserName = onlineQAUserName;
	}

	/**
	 * @return the onlineQAUserScreenName
	 */
	public String getOnlineQAUserScreenName() {
		return onlineQAUserScreenName;
	}

	/**
	 * @param onlineQAUserScreenName the onlineQAUserScreenName to set
	 */
	public void setOnlineQAUserScreenName(String onlineQAUserScreenName) {
		this.onlineQAUserScreenName = onlineQAUserScreenName;
	}

	/**
	 * @return the canDelete
	 */
	public boolean isCanDelete() {
		return canDelete;
	}

	/**
	 * @param canDelete the canDelete to set
	 */
	public void setCanDelete(boolean canDelete) {
		this.canDelete = canDelete;
	}

	/**
	 * @return the itemType
	 */
	public String getItemType() {
		return itemType;
	}

	/**
	 * @param itemType the itemType to set
	 */
	public void setItemType(String itemType) {
		this.itemType = itemType;
	}

	/**
	 * @return the courseId
	 */
	public int getCourseId() {
		return courseId;
	}

	/**
	 * @param courseId the courseId to set
	 */
	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	/**
	 * @return the itemId
	 */
	public int getItemId() {
		return itemId;
	}

	/**
	 * @param itemId the itemId to set
	 */
	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	/**
	 * @return the content
	 */
	public String getContent() {
		return content;
	}

	/**
	 * @param content the content to set
	 */
	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * @return the source
	 */
	public String getSource() {
		return source;
	}

	/**
	 * @param source the source to set
	 */
	public void setSource(String source) {
		this.source = source;
	}

	/**
	 * @return the courseTitle
	 */
	public String getCourseTitle() {
		return courseTitle;
	}

	/**
	 * @param courseTitle the courseTitle to set
	 */
	public void setCourseTitle(String courseTitle) {
		this.courseTitle = courseTitle;
	}

	/**
	 * @return the secondLayerComments
	 */
	public LinkedList<SecondLayerComment> getSecondLayerComments() {
		// Never returns null; when no replies are set, a new empty list comes back and anything
		// added to it is lost.
		return secondLayerComments != null ? secondLayerComments : new LinkedList<SecondLayerComment>();
	}

	/**
	 * @param secondLayerComments the secondLayerComments to set
	 */
	public void setSecondLayerComments(
			LinkedList<SecondLayerComment> secondLayerComments) {
		this.secondLayerComments = secondLayerComments;
	}

	/**
	 * @return the canResponse
	 */
	public boolean isCanResponse() {
		return canResponse;
	}

	/**
	 * @param canResponse the canResponse to set
	 */
	public void setCanResponse(boolean canResponse) {
		this.canResponse = canResponse;
	}

	/**
	 * @return the photoUrl
	 */
	public String getPhotoUrl() {
		return photoUrl;
	}

	/**
	 * @param photoUrl the photoUrl to set
	 */
	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	/**
	 * @return the courseType
	 */
	public String getCourseType() {
		return courseType;
	}

	/**
	 * @param courseType the courseType to set
	 */
	public void setCourseType(String courseType) {
		this.courseType = courseType;
	}

	/**
	 * @return the onlineQAUserId
	 */
	public int getOnlineQAUserId() {
		return onlineQAUserId;
	}

	/**
	 * @param onlineQAUserId the onlineQAUserId to set
	 */
	public void setOnlineQAUserId(int onlineQAUserId) {
		this.onlineQAUserId = onlineQAUserId;
	}

	/**
	 * @return the postTime
	 */
	public String getPostTime() {
		return postTime;
	}

	/**
	 * @param postTime the postTime to set
	 */
	public void setPostTime(String postTime) {
		this.postTime = postTime;
	}
	
	
	
	
}
