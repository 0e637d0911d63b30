/*
 * Holds a page of recommended courses in result.list, plus totalCount. Every course field, counts
 * and price included, is a String, so callers parse numbers themselves; the inner classes need an
 * enclosing instance to construct.
 */
package com.veldelin.entity;

import java.util.ArrayList;

/**
 * 相关推荐中点击课程之后的信息
 */
public class RecommendClassDetail {

    public int id;
    public Result result;
    public int totalCount;

    public class Result {
        public ArrayList<Detail> list;

        public class Detail {
            public String id;
            public String coursePrice;
            public String coursePhotoUrl;
            public String courseContentCount;
            public String watchCourseContentCount;
            public String courseType;
            public String courseId;
            public String courseTitle;
        }
    }
}
