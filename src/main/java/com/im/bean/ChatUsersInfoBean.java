/*
 * Public-field holder for a chat user's id, name and icon value.
 */
package com.im.bean;

public class ChatUsersInfoBean {

    public int userId;
    public String userName;
    public String userIcon;
}
