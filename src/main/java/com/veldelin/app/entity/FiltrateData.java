/*
 * Flat topic record with String fields; children nest through FiltrateChildrenList, whose raw
 * ArrayList needs casts on read.
 */
package com.veldelin.app.entity;

import java.util.ArrayList;

public class FiltrateData {
	
	public String href;
	public String id;
	public String topicName;
	public String topicScore;
	public String currentCnt;
	public String level;
	public String resultList;
	public String topicCnt;
    public FiltrateChildrenList childrenTopics;
    public class FiltrateChildrenList{
    	public ArrayList list;
    }
    

}
