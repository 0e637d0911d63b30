package com.im.bean;

/**
 * 学习记录
 */
public class Xuelijilu {
	public String itemid; // id
	public String title; // 标题
	public String coursetype; // 课程类型
	public String studylength; // 学习时长
	public String endtime; // 结束时间
}
