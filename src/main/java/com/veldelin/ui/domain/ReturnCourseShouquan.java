/*
 * Public-field holder that pairs a courseware content id with its remaining authorization count.
 */
package com.veldelin.ui.domain;

/**
 * 课件剩余的授权次数
 */
public class ReturnCourseShouquan {
	public String courseContentId;
	public int timesLeft;
}
