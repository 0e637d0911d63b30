/*
 * Public fields for one item; id is a long while topicId is an int.
 */
package com.veldelin.entity;

import java.io.Serializable;

//我的收藏中题型下面的board 左右按钮切换的 data
public class SubjectData implements Serializable {
    public int topicId;
    public long id;
    public String name;
    public String url;
    public String appPicture;
}
