/*
 * Holds a page of news items, reached as orgPostDTOs.list, plus totalCount. The nested classes are
 * inner, not static, so building one by hand needs an enclosing instance.
 */
package com.veldelin.entity;

import java.util.ArrayList;

public class NewsINforList {

    public boolean success;
    public OrgPostDTOs orgPostDTOs;
    public int totalCount;

    public class OrgPostDTOs {
        public ArrayList<Detail> list;

        public class Detail {
            public String id;
            public String titleName;
            public String photoUrl;
            public boolean markRed;
            public boolean hasPhoto;
            public String publishTime;
        }
    }

}
