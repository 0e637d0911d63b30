/*
 * Shared keys, broadcast action names and two integer message codes; as interface fields they are
 * implicitly public static final compile-time constants.
 */
package com.veldelin.entity;

/**
 * 常量类
 */
public interface Constants {
	String KEYBOARD_HEIGHT = "KEYBOARD_HEIGHT";
	//关于课程的消息
	String ACTION_COME_NEW_MESSAGE_IN_CHATTING = "ACTION_COME_NEW_MESSAGE_IN_CHATTING"; //接受到新的信息
	//关于联系人的消息
	String ACTION_CONTACTS_ADD = "ACTION_CONTACTS_ADD";//联系人添加
	//聊天界面需要发的广播
	String ACTION_CAHT_MSG_CLEAR = "ACTION_CAHT_MSG_CLEAR";//清除聊天记录
	//加入班级，创建班级成功
    String ACTION_CLASS_JOIN_SUCCESS = "ACTION_CLASS_JOIN_SUCCESS";
    String ACTION_CLASS_CREATE_SUCCESS = "ACTION_CLASS_CREATE_SUCCESS";
	/**
	 * The stored key text is CLASSID, without the underscore in the constant's name, so look it up
	 * through the constant.
	 */
	String CLASS_ID = "CLASSID";
	//屏蔽
	String IS_IGNORE = "IS_IGNORE";
	String ACTION_IGNORE_MESSAGE = "ACTION_IGNORE_MESSAGE";//屏蔽指定某个人
	//提示
	int NETWORK_ERROR = 1048577;
	int COLLECTION_FULL = 1048578;
}
