/*
 * Holds guess-you-like hits two lists deep. As in SearchFindClass, one entry is reached as
 * result.list.get(i).list.get(j); each nested class is inner, so it needs an enclosing instance to
 * be built by hand.
 */
package com.veldelin.entity;

import java.util.ArrayList;

/**
 * 搜索猜你喜欢返回实体
 */
public class SearchGuessLike {

    public int id;
    public Result result;
    public class Result {
        public ArrayList<Total> list;

        public class Total {
            public ArrayList<SubCategory> list;

            public class SubCategory {
                public String title;
                public String id;
                public String photoUrl;
                /**
                 * Kept apart from photoUrl; an entry can carry either, both or neither.
                 */
                public String coursePhotoUrl;
                public String categoryName;
                public String categoryId;
                public String courseType;
                /**
                 * A String, not a boolean, so callers must compare its text rather than test it
                 * directly.
                 */
                public String hasChildren;
                public String serviceId;
                public boolean showApply;
                public boolean showApplying;
            }
        }
    }
}
