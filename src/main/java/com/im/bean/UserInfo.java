/*
 * Plain holder of one user's names, int ids, photo url and two permission flags, all as public
 * fields.
 */
package com.im.bean;

public class UserInfo
{
    public String userName;

    public String screenName;

    public int userId;

    public int accountId;

    public String photoUrl;

    /**
     * 是否是企业超级管理员
     */
    public boolean isSuperOrganizationManager;

    /**
     * 是否是公司下的用户
     */
    public boolean isDescendantUserWithAuth;

}
