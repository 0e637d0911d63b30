/*
 * Holds classification info: a total count and id, plus a Result wrapper whose list keeps
 * ClassifyData records. Result and ClassifyData are non-static inner classes whose fields are all
 * Strings, rank included.
 */
package com.veldelin.app.entity;

import java.util.ArrayList;

/**
 * 分类信息
 */
public class ClassifyInfo {

	public int totalCount;
	public int id;
	public Result result;
	public class Result{
		public ArrayList<ClassifyData> list;
		public class ClassifyData{
			public String endTime;
			public String id;
			public String linkurl;
			public String organizationId;
			public String photomd5;
			public String rank;
			public String startTime;
			public String title;
			public String type;
			public String contentId;
			public String photoUrl;
			public String anotherPicUrl;
			public String anotherPicId;
		}
	}
	
}
