/*
 * Holds course search hits two lists deep. result.list holds groups, and each group has its own
 * list of SubFindClass entries, so reaching one course takes two lookups, for example
 * result.list.get(0).list.get(1).
 */
package com.veldelin.entity;

import java.util.ArrayList;

/**
 * 搜索的找课程
 */
public class SearchFindClass {

    public int id;
    public Result result;

    public class Result {
        public ArrayList<Total> list;

        public class Total {
            public ArrayList<SubFindClass> list;

            public class SubFindClass {
                public String id;
                public String title;
                public String photoUrl;
                public String categoryName;
                public String categoryId;
                public String courseType;
            }
        }
    }
}
