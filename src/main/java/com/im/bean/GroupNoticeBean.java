/*
 * Group notice list response with a success flag, a total count and a nested List of NoticeIterm
 * entries; inside this file the inner class named List hides java.util.List.
 */
package com.im.bean;

import java.util.ArrayList;

public class GroupNoticeBean {
	public boolean success;
	public List list;
	public int totalCount;
	public class List {
		public ArrayList<NoticeIterm> list;
		public class NoticeIterm {
			public String  id;
			public String title;// 公告标题
			public String content; // 公告内容
			public int status;// 公告状态
			public CreateTime createTime;// 创建时间
			public int type;
			public String groupId;
			public String publisherId;// 发布者ID
			public String publisherName;// 发布者Name
			
			public class CreateTime{
				public String time;
			}
		}
	}
}
