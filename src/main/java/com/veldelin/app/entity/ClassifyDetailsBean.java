/*
 * Holds one classification detail result as public fields: a total count plus three wrappers, each
 * keeping an ArrayList of inner-class records. Every field except totalCnt is a String, so counts,
 * prices and scores arrive as text and callers must parse them. The inner classes are non-static,
 * so each record can only be created through an instance of its enclosing class.
 */
package com.veldelin.app.entity;

import java.util.ArrayList;

public class ClassifyDetailsBean {

	public int totalCnt;
	
	public SearchSortList searchSortList;
	
	public TopicList topicList;
	
	public ResultList resultList;
	
	public class ResultList{
		public ArrayList<ResultData> list;
		public class ResultData{
			public String coursePhoto;
			public String id;
			public String playCnt;
			public String price;
			public String score;
			public String screenName;
			public String title;
			public String topicId;
			public String username;
			public String contentCnt;
		}
	}
	
	public class SearchSortList{
		public ArrayList<SearchSortData> list;
		public class SearchSortData{
			public String href;
			public String id;
			public String isSelected;
			public String reverse;
			public String sort;
			public String sortName;
		}
	}
	   
	public class TopicList{
		public ArrayList<TopicData> list;
		public class TopicData{
			public String href;
			public String id;
			public String topicName;
			public String currentCnt;
			public String level;
			/**
			 * Despite its name, resultList here is plain text, not the ResultList type declared
			 * above.
			 */
			public String resultList;
			public String topicCnt;
			public String topicScore;
			/**
			 * Topics nest one more level here; the deepest list below is a raw ArrayList, so its
			 * elements come back as Object and need casts.
			 */
			public ChildrenTopics childrenTopics;
			public class ChildrenTopics{
				public ArrayList<Childrentopics> list;
				public class Childrentopics{
					public String href;
					public String id;
					public String topicName;
					public String currentCnt;
					public String level;
					public String resultList;
					public String topicCnt;
					public String topicScore;
					public ArrayList list;
				}
			}
		}
	}
}
