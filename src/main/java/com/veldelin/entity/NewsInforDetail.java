/*
 * Holds one news post and its attachments, reached as post.attachmentDtos.list. Each nested class
 * is inner, so code outside must create a Post from a NewsInforDetail instance, an AttachmentDtos
 * from a Post, and a Detail from an AttachmentDtos.
 */
package com.veldelin.entity;

import java.util.ArrayList;

public class NewsInforDetail {

    public boolean success;
    public String message;
    public Post post;

    public class Post {
        public String id;
        public String title;
        public boolean markRed;
        public String publishdate;
        public String content;
        public String organizationName;
        public String appShowTime;
        public AttachmentDtos attachmentDtos;

        public class AttachmentDtos {
            public ArrayList<Detail> list;

            public class Detail{
                public String id;
                public String filename;
            }
        }
    }

}
