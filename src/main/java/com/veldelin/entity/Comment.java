/*
 * Wraps one display row that holds a first-layer comment, a second-layer comment or a more-replies
 * entry, told apart by the type code. Each row also stores its group and child positions. Parent
 * rows also store whether more replies exist and how many are shown. Every member only stores and
 * returns values, so callers decide which of the two comment fields to fill and read for a given
 * type.
 */
package com.veldelin.entity;

/**
 * 父评论类和子评论类的包装类
 */
public class Comment {
	/**
	 * 显示的类型
	 */
	public static final int TYPE_QUESTION = 100;
	/**
	 * The codes run 100, 101, 102; setType takes any int and checks nothing.
	 */
	public static final int TYPE_ANSWER = 101;
	public static final int TYPE_MORE = 102;
	/**
	 * 父评论显示回复的数量
	 */
	public final static int REPLY_SHOW_COUNT = 9;
	/**
	 * 显示类型 
	 */
	private int type;
	/**
	 * 是否显示更多
	 */
	private boolean hasMore;
	/**
	 * 显示的评论条数
	 */
	private int showSize;
	/**
	 * 第一层评论
	 */
	private FirstLayerComment firstLayerComment;
	/**
	 * 第二层评论
	 */
	private SecondLayerComment secondLayerComment;
	/**
	 * 组位置
	 */
	private int groupPosition;
	/**
	 * 子位置
	 */
	private int position;
	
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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getGroupPosition() {
		return groupPosition;
	}

	public void setGroupPosition(int groupPosition) {
		this.groupPosition = groupPosition;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public Comment() {
		super();
	}

	public FirstLayerComment getFirstLayerComment() {
		return firstLayerComment;
	}

	public void setFirstLayerComment(FirstLayerComment firstLayerComment) {
		this.firstLayerComment = firstLayerComment;
	}

	public SecondLayerComment getSecondLayerComment() {
		return secondLayerComment;
	}

	public void setSecondLayerComment(SecondLayerComment secondLayerComment) {
		this.secondLayerComment = secondLayerComment;
	}

}
