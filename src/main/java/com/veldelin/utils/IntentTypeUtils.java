/*
 * Intent extra key constants for login, course, collection, live, theme, goods, organization and
 * snapshot data. The sending and the receiving activity must use the same constant for a value to
 * arrive.
 */
package com.veldelin.utils;

public class IntentTypeUtils {
	/**
	 * 用户手机号码ID
	 */
	public static final String ASC_INTENT_LOGIN_ID = "login_id";
	/**
	 * 课程id
	 */
	public static final String ASC_COURSE_ID = "course_id";
	/**
	 * 课程详情结果传递
	 */
	public static final String ASC_COURSE_DETAIL_RESULT = "course_detail_result";
	/**
	 * 被收藏详情itemId
	 */
	public static final String ASC_ITEMID = "itemid";
	/**
	 * 直播信息
	 */
	public static final String LIVE_INFO = "live_info";
	/**
	 * 专题id
	 */
	public static final String ASC_THEME_ID = "themeId";
	/**
	 * 从“我的收藏”跳转到详情页
	 */
	public static final String FROM_COLLECT = "from_collect";
	/**
	 * 商品来源
	 */
	public static final String ASC_GOODS_SOURCE = "goods_source";
	/**
	 * 机构id
	 */
	public static final String ASC_ORGID = "orgid";
	/**
	 * 快照id
	 */
	public static final String ASC_SNAPSHOT_ID = "snapshot_id";

}
