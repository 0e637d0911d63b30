/*
 * Writes an info log line with the class name or class id; nothing here sends a request.
 */
package com.veldelin.service;

import com.veldelin.utils.AppLog;

/**
 * 班级教室的操作记录：创建、加入班级时写入日志；报文由 com.veldelin.ui.message.ChatService 发出。
 */
public class IMApi {
	private static final String TAG = "IMApi";

	public static void createClass(String className) {
		AppLog.i(TAG, "createClass " + className);
	}

	public static void joinClass(int classId) {
		AppLog.i(TAG, "joinClass " + classId);
	}
}
