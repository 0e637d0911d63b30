/*
 * Holds search hits in resultList.list with a total in totalCnt. Score, contentCnt and price are
 * Strings, so any numeric use needs parsing by the caller.
 */
package com.veldelin.entity;

import java.util.ArrayList;

/**
 * 生活 课程 资讯 等搜索后的结果。
 */
public class SearchResult {
    public int totalCnt;
    public ResultList resultList;

    public class ResultList {
        public ArrayList<ResultData> list;
        public class ResultData {
            public String id;
            public String title;
            public String score;
            public String coursePhoto;
            public String contentCnt;
            public String price;
            public String screenName;
            public String serviceType;
            public String username;

        }
    }
}
