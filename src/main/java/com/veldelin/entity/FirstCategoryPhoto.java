/*
 * Public-field record of a category's photo, link target, link types and display flags.
 */
package com.veldelin.entity;

public class FirstCategoryPhoto {
    public int serviceCategoryId;
    public String linkUrl;
    public boolean finaled;
    public String linkType;
    public String linkContentType;
    public String showCateList;
    public String photoUrl;
}
