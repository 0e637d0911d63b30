/*
 * Holds tabs in result.list, each with an id and a showCourseGrade value kept as a String.
 */
package com.veldelin.entity;

import java.util.ArrayList;

public class SearchTab {

    public String id;
    public Result result;

    public class Result {
        public ArrayList<TabDetail> list;

        public class TabDetail {
            public String id;
            public String showCourseGrade;
        }
    }
}
