package com.veldelin.entity;

import java.io.Serializable;

public class FavoriteInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	public String id;//id
	public int totalCount; //总数
	/**
	 * The listed codes are not contiguous (1-3, 11, 100-102), so range checks on them do not work.
	 */
	public int itemType; //1直播课，
//			2直播回访，
//			3点播课，
//			11小班课，
//			100集训营，
//			101知识库
//			102文章
	public int itemId; // 如果该itemId在知识库中，那么知识库的id就是id字段
	public String itemTitle; //标题
	public String providerScreenName; //老师姓名
	public int liveType; //type 0 动态直播间页面 1 固定直播间页面
	public String photo; //头像
	public double price; //价格
}
