/*
 * Holds the current user's details as public fields. getOrgId returns "" for a null or empty
 * orgId, so reading through it never gives null; reading the field directly still can.
 */
package com.veldelin.entity;

import android.text.TextUtils;

/**
 * 保存用户的信息
 */
public class UserInfo {

    public boolean isDescendantUserWithAuth;
    public boolean isSuperOrganizationManager;
    public String username;
    public String screenName;
    public int accountid;
    public String photoUrl;
    public String orgId;

    public String getOrgId() {
        return TextUtils.isEmpty(orgId) ? "" : orgId;
    }
}
