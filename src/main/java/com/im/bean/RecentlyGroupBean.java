package com.im.bean;

/**
 * Group entry with most of GroupIterm's fields; set-top, disturb and message fields are absent.
 */
public class RecentlyGroupBean {
	public String id;
	public String name;
	public String local;// 本机ID
	public String icon;// 群头像
	public String label;// 群标签
	public String description;// 群介绍
	public String creator;// 创建者ID
	public int status;// 状态
	public String iconUrl;// 群头像Url
	public CreaterTime createrTime;// 创建时间
	public ModifyTime modifyTime;// 修改时间
	public String statusName;// 状态名称
	public String groupMemberName;// 群头像名称
	public int groupMemberStatus; //群成员的状态
	public int accountUpperLimit;// 群最大包含上限数
	public String creatorName; //创建者名称


	public class CreaterTime{
		public String time;
	}
}
