/*
 * Mutable state for one chat: the other party's id, name, photo and role, an unread count, the
 * latest message time, an online flag, two paging flags and the message list. The list starts
 * empty and is returned directly, so callers add to and clear it in place. Being the very object
 * CustomerService returns on a missed lookup marks a conversation as empty.
 */
package com.veldelin.customerservice;

import java.util.ArrayList;
import java.util.List;

/**
 * 客服会话：对方信息和消息列表
 */
public class Conversation {
	private long id;
	private String name;
	private String photoUrl;
	private int role;
	private int offlineMessageNum;
	private long chattingHistoryTime;
	private boolean online;
	/**
	 * Starts true, so a new conversation may page older history; the JSON receiver sets it false
	 * for conversations it creates.
	 */
	private boolean canLoadMore = true;
	private boolean needLoadMsgFirst;
	private List<Message> messages = new ArrayList<Message>();

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public int getRole() {
		return role;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public int getOfflineMessageNum() {
		return offlineMessageNum;
	}

	public void setOfflineMessageNum(int offlineMessageNum) {
		this.offlineMessageNum = offlineMessageNum;
	}

	public void setChattingHistoryTime(long chattingHistoryTime) {
		this.chattingHistoryTime = chattingHistoryTime;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	public boolean isCanLoadMore() {
		return canLoadMore;
	}

	public void setCanLoadMore(boolean canLoadMore) {
		this.canLoadMore = canLoadMore;
	}

	public boolean isNeedLoadMsgFirst() {
		return needLoadMsgFirst;
	}

	public void setNeedLoadMsgFirst(boolean needLoadMsgFirst) {
		this.needLoadMsgFirst = needLoadMsgFirst;
	}

	public List<Message> getMessages() {
		return messages;
	}

	public void setMessages(List<Message> messages) {
		this.messages = messages;
	}

	/**
	 * CustomerService 找不到会话时返回的空会话
	 */
	public boolean isNullConversation() {
		// This compares references, not fields, so a conversation whose fields equal the empty one
		// still counts as real.
		return this == CustomerService.NULL_CONVERSATION;
	}
}
