/*
 * Models a home page layout as nested public-field classes: a Result holds a list of Modle
 * entries, each Modle carries display settings and a HomeList, and each HomeList holds Datail
 * items with link, category and photo data. All the nested classes are inner (non-static), so each
 * needs an instance of its enclosing class to be created, for example a Datail only through an
 * existing HomeList.
 */
package com.veldelin.entity;

import java.util.ArrayList;

public class HomePageDetail {
    public int  id ;
    public Result result;
    public class Result{
        public ArrayList<Modle> list;
        public class Modle {
            public String type;
            public String name;
            public String chineseName;
            /**
             * A String here but an int in Datail, so ordering Modle entries by rank compares text,
             * where "10" sorts before "9".
             */
            public String rank;
            public String orgId;
            public boolean isShow;
            public String URL;
            public int id;
            public String itemType;
            public String sortId;
            public String showName;
            public HomeList homeList;
            public class HomeList {
                public ArrayList<Datail> list;
                public class Datail{
                    public String categoryId;
                    public String title;
                    public String linkType;
                    public String modelType;
                    public String publishTime;
                    public String id;
                    public String serviceId;
                    public String orgId;
                    public String linkContentType;
                    public String linkUrl;
                    public String contentId;
                    public boolean finaled;
                    public String categoryName;
                    public String coursePhotoUrl;
                    public boolean markRed;
                    public String courseType;
                    public String titleName;
                    public boolean showStudy;
                    public boolean hasPhoto;
                    public boolean enabled;
                    public int rank;
                    public String levelDict;
                    public String photoUrl;
                }
            }
            }
        }
}
