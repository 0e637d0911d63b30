/*
 * Central endpoint strings: the static constants are concatenated from UrlHelper hosts once, when
 * the class is first loaded, while SearchURL and _MakeURL add query parameters at run time.
 */
package com.veldelin.ui.util;

import com.veldelin.http.UrlHelper;

import java.util.Map;

/**
 * 旧版界面的接口地址，主机与 UrlHelper 相同
 */
public class URLs {
	/** 移动端接口 */
	public static final String BASE_URL = UrlHelper.getMobileHttpHeader();
	/** 搜索接口 */
	public static final String BASE_URL01 = UrlHelper.getHttpHeader() + "s/";
	/** 主站接口 */
	public static final String BASE_URL03 = UrlHelper.getHttpHeader();
	/**
	 * Same value as BASE_URL.
	 */
	public static final String MObileURL = UrlHelper.getMobileHttpHeader();
	public static final String LoginURL = UrlHelper.getPassportHttpHeader();
	public static final String UpDate = UrlHelper.updateUrl;
	public static final String taskTrigger = UrlHelper.taskTriggerURL;
	/** 用户头像路径的前缀 */
	public static final String USERPHOTOURL = BASE_URL03 + "upload/";
	/** 首页课程推荐 */
	public static final String indexCourse = BASE_URL + "mobile.do?action=indexCourse";
	/** 首页轮播图与推荐课程 */
	public static final String mobileIndexList = BASE_URL03 + "mobileIndexBanner.do?action=mobileIndexList";
	/** 分类下的课程，后接 &ti=分类id */
	public static final String classify_details = BASE_URL01 + "mobile.do?action=searchCourse";
	/** 分类的筛选条件，后接分类id */
	public static final String filtrate = BASE_URL03 + "topic.do?action=getChildTopic&id=";
	/** 机构的课程目录，后接机构id */
	public static final String CourseCatalogURL = BASE_URL + "orgWebSchool.do?action=getCourseCategory&orgId=";
	/** 搜索机构，后接关键字 */
	public static final String SearchSchoolURL = BASE_URL01 + "mobile.do?action=searchOrganization&key=";
	/** 课件测验，后接试卷id */
	public static final String DemoURL = UrlHelper.getExamHttpHeader() + "exam.do?action=getPaperForMobile&paperId=";

	/** 搜索课程 */
	public static String SearchURL(String ti, int limit, String sort, int curPage, String key) {
		// Values are concatenated without URL encoding, so a key containing & or spaces changes
		// the query.
		return BASE_URL01 + "mobile.do?action=searchCourse&ti=" + ti + "&limit=" + limit + "&sort=" + sort
				+ "&curPage=" + curPage + "&key=" + key;
	}

	/**
	 * 在地址后拼接参数
	 */
	public static String _MakeURL(String url, Map<String, Object> params) {
		StringBuilder builder = new StringBuilder(url);
		// Adds "?" only when absent, then every pair gets a leading "&", and the replace drops the
		// "&" right after the "?": "a.do" with {x=1} gives "a.do?x=1", while "a.do?y=2" gives
		// "a.do?y=2&x=1".
		if (builder.indexOf("?") < 0) {
			builder.append('?');
		}
		for (String name : params.keySet()) {
			// Pairs follow the map's iteration order; values are not encoded, and a null value
			// becomes "null".
			builder.append('&').append(name).append('=').append(String.valueOf(params.get(name)));
		}
		return builder.toString().replace("?&", "?");
	}
}
