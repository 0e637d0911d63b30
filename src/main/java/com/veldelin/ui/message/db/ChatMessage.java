/*
 * Serializable holder for one chat message, filled and read through plain setters and getters with
 * no checks, so any int code or string passes through unchanged; being Serializable, the whole
 * object can travel in an Intent or Bundle.
 */
package com.veldelin.ui.message.db;

import java.io.Serializable;

/**
 * 一条聊天消息。chat_type 0 为班级群聊、1 为单聊；is_recieved 0 为收到的消息；content_type 0 为文字。
 */
public class ChatMessage implements Serializable {
	private String account;
	private String contactId;
	private String contactName;
	private int chat_type;
	private int is_recieved;
	private String content;
	private int content_type;
	/**
	 * Kept as a string; nothing here enforces a format, so readers parse it themselves.
	 */
	private String datetime;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getContactId() {
		return contactId;
	}

	public void setContactId(String contactId) {
		this.contactId = contactId;
	}

	/**
	 * Only a setter exists, so contactName cannot be read back from this class.
	 */
	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public int getChat_type() {
		return chat_type;
	}

	public void setChat_type(int chat_type) {
		this.chat_type = chat_type;
	}

	public int getIs_recieved() {
		return is_recieved;
	}

	public void setIs_recieved(int is_recieved) {
		this.is_recieved = is_recieved;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getContent_type() {
		return content_type;
	}

	public void setContent_type(int content_type) {
		this.content_type = content_type;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}
}
