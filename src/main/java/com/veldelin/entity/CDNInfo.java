/*
 * Serializable reply with a success flag, message, stream path, chat server and port, and a
 * nullable Long room id.
 */
package com.veldelin.entity;

import java.io.Serializable;

public class CDNInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	public boolean success;
	public String message;
	public int chatPort;//分配的聊天端口
	public String path;//直播流地址
	public String chatserver;//分配的聊天服务器
	public Long roomId;
}
