/*
 * Holds hot search words in keywordList.list. Inside KeywordList the name List means the nested
 * class, not java.util.List.
 */
package com.veldelin.entity;

import java.util.ArrayList;

/**
 * 搜索的热词
 */
public class SearchHotKey {

    public boolean success;
    public KeywordList keywordList;

    public class KeywordList {
        public ArrayList<List> list;

        public class List {
            public int id;
            public String hotWord;
            public String url;
        }
    }
}
