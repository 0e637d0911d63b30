/*
 * Notification entry whose title, content, handler, time, type and photo URL are all set by its
 * only constructor, which also overrides the initial 0 of type.
 */
package com.im.bean;

public class NotificationItem {

	public Long time;
	public String title;
	public String content;
	public String handler;

	public int type = 0;
	public String photoUrl;

	public NotificationItem(String title, String content, String handler, Long time,
							int type, String photoUrl) {
		this.title = title;
		this.content = content;
		this.handler = handler;
		this.time = time;

		this.type = type;
		this.photoUrl = photoUrl;
	}

}
