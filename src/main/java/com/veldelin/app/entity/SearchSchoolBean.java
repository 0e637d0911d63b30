/*
 * Search result for organizations: a total count, an id and a Result wrapper listing SchoolBean
 * entries whose fields are all Strings.
 */
package com.veldelin.app.entity;

import java.util.ArrayList;

/**
 * 机构搜索结果
 */
public class SearchSchoolBean {

	public int totalCnt;
	public Result result;
	public String id;

	public class Result {
		public ArrayList<SchoolBean> list;

		public class SchoolBean {
			public String orgId;
			public String userName;
			public String photoURL;
			public String contentCnt;
			public String screenName;
		}
	}
}
