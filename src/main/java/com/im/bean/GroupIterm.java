package com.im.bean;

import java.io.Serializable;

/**
 * Serializable group entry; the explicit serialVersionUID keeps stored or passed instances
 * readable while the field list stays compatible.
 */
public class GroupIterm implements Serializable {
	private static final long serialVersionUID = 1l;
	
	public Long time;
	public String id;
	public String name;
	public String orgId;// 成员ID
	public String local;// 本机ID
	public String icon;// 群头像
	public String label;// 群标签
	public String description;// 群介绍
	public String creator;// 创建者ID
	public int status;// 状态
	public String iconUrl;// 群头像Url
	/**
	 * CreaterTime is a non-static inner class, so each instance holds a hidden reference to its
	 * enclosing GroupIterm.
	 */
	public CreaterTime createrTime;// 创建时间
	public ModifyTime modifyTime;// 修改时间
	public String statusName;// 状态名称
	public int setTop;// 是否设置置顶
	public int setDisturb;// 是否设置勿扰,1为勿扰消息，否则为可以消息
	public String groupMemberName;// 群头像名称
	public int groupMemberStatus; //群成员的状态
	public int accountUpperLimit;// 群最大包含上限数

	public String creatorName; //创建者名称
	
	public int type;//0original，1广播,2new
	public String msgContent;//群通知 
	public int msgState; //0.未处理,1.接受,2.拒绝
	public int role; //群成员角色（0：创建者，1：管理者，2：用户）
	
	/**
	 * Starts at zero for every new instance.
	 */
	public int msgCount=0;
	
	public class CreaterTime implements Serializable{
		/**
		 * Own version id, separate from the outer class, because the inner class is serialized on
		 * its own.
		 */
		private static final long serialVersionUID = 2l;
		public String time;
	}
}
