/*
 * Holds shared intent and bundle keys, broadcast action names, activity request and result codes,
 * handler message codes and submit-state values used across the app.
 */
package com.im.utils;

public class ConstantUtils {
	
	public static final String CHATUSERINFO = "chatuserinfo";

	public static final String ACCOUNTID = "accountId";

	public static final String USER_AGENT = "";

	public static final String SUBMIT_STATE_ACTION = "com.veldelin.submitstate";
	public static final String PICTURE_SUBMIT_STATE_ACTION = "com.veldelin.picture_submitstate";
	// Activity跳转
	public static final int REQUEST = 100;
	public static final int RESULT = 200;
	
	public static final String MSG_UPDATE_FAIL = "msg.update.fail";
	
	/**
	 * Handler message codes: each failure has its own code, and login failure is the only negative
	 * one.
	 */
	public static class HandlerConstance{
		public static final int LOGIN_FAIL = -1;
		public static final int LOGIN_SUCCESS = 1;
		public static final int GET_USERINFO_SUCCESS = 2;
		public static final int GET_USERINFO_FAIL = 3;
		public static final int LOAD_NETSCHOOL_LIST_SUCCESS = 4;
		public static final int LOAD_NETSCHOOL_LIST_FAIL = 5;
	}

	public static String examPaperType = "examPaperType";
	public static String isfromAnswerResult = "isfromAnswerResult";
	public static String isCorrect = "isCorrect";
	public static String examItemPosition="examItemPosition";

	/**
	 * Submit states run in order: 0 not submitted, 1 submitting, 2 succeeded, 3 failed.
	 */
	public static int unSubmit = 0;//未提交
	public static int submission = 1;//提交中
	public static int submitSuccess = 2;//提交成功
	public static int submitFial = 3;//提交失败

}
