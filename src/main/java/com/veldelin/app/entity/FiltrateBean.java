/*
 * Wraps a topic list whose entries are FiltrateData records.
 */
package com.veldelin.app.entity;

import java.util.ArrayList;

public class FiltrateBean {
	
	public FiltrateTopicList topicList;
	
	public class FiltrateTopicList{
		public ArrayList<FiltrateData> list;
	}

}
