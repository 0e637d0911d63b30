/*
 * Represents a top-level comment with its replies as SecondLayerComment entries, plus author,
 * course and item references and permission flags for replying and deleting. It also carries
 * display state in hasMore, showSize and isExpand, which the shown code only stores and never
 * computes. Because the class is Serializable, the whole reply list travels with it.
 */
package com.im.bean;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class FirstLayerComment implements Serializable {

    public static final long serialVersionUID = 1L;

    /**
     * A shared constant of 9; showSize is a separate per-instance value and is not bounded by it
     * here.
     */
    public static final int REPLY_SHOW_COUNT = 9;
    private boolean hasMore;
    /**
     * Holds whatever the caller sets; no code here keeps it within the size of
     * secondLayerComments.
     */
    private int showSize;


    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public int getShowSize() {
        return showSize;
    }

    public void setShowSize(int showSize) {
        this.showSize = showSize;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    /**
     * Declared after its accessors; it stays false until setExpand is called.
     */
    private boolean isExpand;
    private int id;
    private int itemId;
    private int courseId;
    private String itemType;
    private int onlineQAUserId;
    private String onlineQAUserName;
    private String onlineQAUserScreenName;
    private String postTime;
    private String content;//评论内容
    private String source;
    private boolean canResponse;//能否评论
    private boolean canDelete;
    private String courseTitle;
    private List<SecondLayerComment> secondLayerComments;
    private String photoUrl;
    private String courseType;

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

    /**
     * Never returns null. When no list is stored it returns a fresh empty LinkedList that is not
     * kept, so getSecondLayerComments().add(reply) on a new comment is lost; call
     * setSecondLayerComments first to attach a list. When a list is stored, the same list is
     * returned and changes to it stick.
     */
    public List<SecondLayerComment> getSecondLayerComments() {
        return secondLayerComments != null ? secondLayerComments : new LinkedList<SecondLayerComment>();
    }

    /**
     * Accepts null, which the getter then reports as an empty list.
     */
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
