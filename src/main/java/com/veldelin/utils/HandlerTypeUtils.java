/*
 * Holds int codes that label the kinds of handler messages sent after server calls and chat
 * events, grouped by screen. The groups are generic load results, login, chat, user info, live
 * course and chat room events, courseware, and course detail actions such as comments, favourites,
 * URLs, updates, evaluations and CDN info. Within a group the hex literals mostly put a success
 * code and its fail code next to each other, for example 0x0062 and 0x0063, which are 98 and 99.
 */
package com.veldelin.utils;

/**
 * 主要是handler消息，服务器通信 消息类型定义
 * 
 */
public class HandlerTypeUtils {

	/**
	 * The generic load codes 0 to 4 and LOGIN_SUCCESS 5 sit just below the chat codes 6 and 7, so
	 * these eight values do not overlap.
	 */
	public static final int HZ_HANDLER_TYPE_LOAD_DATA = 0;
	public static final int HZ_HANDLER_TYPE_LOAD_DATA_FAIL = 1;
	public static final int HZ_HANDLER_TYPE_REFRESH = 2;
	public static final int HZ_HANDLER_FAIL_HTTP_EXCEPTION = 3;
	public static final int HZ_HANDLER_TYPE_LOAD_DATA_EMPTY = 4;
	
	public static final int LOGIN_SUCCESS = 5;
	
	//聊天页面
	public static final int CHAT_ACCEPT_FRIEND_MESSAGE_SUCCESS = 0X0006;
	public static final int CHAT_SEND_FRIEND_MESSAGE_SUCCESS =0X0007;
	
	//获取登陆用户信息
	public static final int GETUSERINFO_SUCCESS = 0X00C8;//200
	
	//课程简介
	public static final int LIVE_COURSEDETAIL_CHAT_NOTIFY = 0X0FA0;//4000 聊天室接口返回
	public static final int LIVE_COURSEDETAIL_CHAT_CONNECTING = 0X0FA1;//4001
	public static final int LIVE_COURSEDETAIL_CHAT_CONNECTED = 0X0FA2;//4002
	public static final int LIVE_COURSEDETAIL_CHAT_DISCONNECTED = 0X0FA3;//4003
	
	public static final int LIVE_COURSEDETAIL_COUNTDOWN = 0X1194;//4500 回放倒计时结束
	public static final int LIVE_COURSEDETAIL_CLASSOVER = 0X1195;//4501 
	public static final int LIVE_COURSEDETAIL_ONLINECOUNT = 0X1196;//4502 当前在线人数
	public static final int LIVE_COURSEDETAIL_OTHER = 0X1197;//4503 其他
	public static final int LIVE_COURSEDETAIL_VIDEO_PREPARE = 0X1198;//4504 视频出现卡顿
	
	//直播聊天室方面
	public static final int LIVE_SEND_MSG = 0X1199;//4505 发送消息
	
	/**************************课件*******************************/
	//课件信息
	public static final int ASC_LOAD_COURSEWARE_INFO_SUCESS = 0X07D1;//加载课件信息成功//2001
	
	/**************************课程简介****************************/
	//发表课程评论
	public static final int ASC_SAVE_COURSE_COMMENT_SUCESS = 0X03E8;//发表课程评论成功//1000
	/**
	 * 0x03E9 is 1001, one above the matching success code.
	 */
	public static final int ASC_SAVE_COURSE_COMMENT_FAIL = 0X03E9;//发表课程评论失败
	
	//课程信息
	public static final int ASC_LOAD_COURSE_INFO_SUCESS = 0X0062;//加载课程信息成功//98
	public static final int ASC_LOAD_COURSE_INFO_FAIL = 0X0063;//加载课程信息失败
	
	public static final int ASC_LOAD_COURSE_COMMENT_SUCESS = 0X0064;//加载课程评论成功//100
	public static final int ASC_LOAD_COURSE_COMMENT_FAIL = 0X0065;//加载课程评论失败
	/**
	 * Has the same value 0x0065 (101) as ASC_LOAD_COURSE_COMMENT_FAIL. The two cannot appear as
	 * separate case labels in one switch, and a receiver cannot tell them apart by value.
	 */
	public static final int ASC_LOAD_COURSE_COMMENT_OVER = 0X0065;//加载课程评论结束
	
	public static final int ASC_ADD_COURSE_FAVORITE_SUCESS = 0X0066;//加入课程收藏成功//102 
	public static final int ASC_ADD_COURSE_FAVORITE_FAIL = 0X0067;//加入课程收藏失败
	
	
	public static final int ASC_GET_COURSE_URL_SUCESS = 0X0068;//获取url成功//104 
	public static final int ASC_GET_COURSE_URL_FAIL = 0X0069;//获取url失败
	/**
	 * 0x006E is 110, which places it between the update codes 108 and 109 and the exam parameter
	 * codes 111 and 112.
	 */
	public static final int ASC_NO_COMMENT = 0X006E;//没有评论
	
	public static final int ASC_LOAD_COURSE_INFO_PIC_ICON_SUCESS = 0X006A;//更新图片成功//106 
	public static final int ASC_LOAD_COURSE_INFO_PIC_ICON_FAIL = 0X006B;//更新图片失败
	
	public static final int ASC_CHECK_UPDATE_SUCCESS = 0X006C;//108
	public static final int ASC_CHECK_UPDATE_FAIL = 0X006D;//109
	
	public static final int ASC_GET_EXAM_PARAMETER_SUCCESS = 0X006F;//111
	public static final int ASC_GET_EXAM_PARAMETER_FAIL = 0X0070;//112
	
	public static final int ASC_LOAD_COURSE_EVALUATE_SUCCESS = 0X0078;//120 
	/**
	 * 0x0079 is 121, one above the evaluate success code.
	 */
	public static final int ASC_LOAD_COURSE_EVALUATE_OVER = 0X0079;
	public static final int ASC_NO_EVALUATE = 0X0082;//130
	/*收藏课程*/
	public static final int ASC_CHANGE_COLLECT_COURSE_SUCESS = 0X0BB9;//3001
	/**
	 * 0x0BBA is 3002, and the delete-comment fail code below is 0x0BBC, which is 3004.
	 */
	public static final int ASC_CHANGE_COLLECT_COURSE_FAIL = 0X0BBA;
	
	/*删除评论*/
	public static final int ASC_DELETE_COMMENT_SUCCESS = 0X0BBB;//3003
	public static final int ASC_DELETE_COMMENT_FAIL = 0X0BBC;
	
	public static final int ASC_GET_CDNINFO = 0X0BBD;//3005
	public static final int ASC_LIVECOURSE_SIGNUP = 0X0BBE;//3006 直播课程报名
	

}
