/*
 * Public-field record for one exam paper entry: its name, ids, times, status, source type,
 * organization, picture, update flag, record id and open time.
 */
package com.im.bean;

import java.io.Serializable;

public class TestPaperName implements Serializable{
	//试卷名字、试卷ID、下发时间、提交时间、试卷的完成情况状态、推送类型
	public String examPaperName;
	public String examPaperId;
	public String distTime;
	public String submitTime;
	public String examStatus;
	public String fromType;
	//组织名字（考试所属组织名字）、图片地址
	public String orgName;
	public String pictureUrl;
	//是否有更新
	public String isNew;
	public int examRecordId;  //考试记录id
	//开放时间
	public String openTime;
}
