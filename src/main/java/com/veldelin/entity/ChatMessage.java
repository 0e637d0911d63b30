/*
 * Plain mutable holder whose int codes are read through getters with underscores in their names.
 * time has a setter but no getter, so it can be set but not read here.
 */
package com.veldelin.entity;

/**
 * 直播间聊天消息：消息类型（200 以下为普通聊天）、发送人角色、昵称、内容、时间
 */
public class ChatMessage {
	private int type_message;
	private int type_role;
	private String userName;
	private String content;
	private long time;

	public int getType_message() {
		return type_message;
	}

	public void setType_message(int type_message) {
		this.type_message = type_message;
	}

	public int getType_role() {
		return type_role;
	}

	public void setType_role(int type_role) {
		this.type_role = type_role;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
