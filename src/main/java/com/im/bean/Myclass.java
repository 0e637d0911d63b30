package com.im.bean;

/**
 * 我的课程列表
 *
 */
public class Myclass {
	public int courseId;//课程ID
	public int watchCourseContentCount;//已观看的课次数量
	public String coursePhotoUrl ;//课程图片地址
	public int courseSnapshotInfoId ;//课程快照ID
	public Double coursePrice ;//课程价钱
	public String studyProgress ;//学习进度
	public int courseContentCount ;//课程总课次数量
	public String courseTitle ;//课程标题
}
