/*
 * Logs in against the server and, on success, stores the credentials and user data and starts
 * background services. toLogin posts the credentials, parses the JSON reply with Gson and returns
 * a non-null LoginResult in every case. It fills a fallback alertMessage when the request or parse
 * yields nothing, or when the server reports failure without a message. saveUserInfo builds the
 * UserInfo held on the application context, then starts the services and reports the login.
 */
package com.veldelin.utils;

import android.content.Intent;

import com.veldelin.app.AppContext;
import com.veldelin.entity.LoginResult;
import com.veldelin.entity.UserInfo;
import com.veldelin.http.HttpHelper;
import com.veldelin.http.UrlHelper;
import com.veldelin.service.CheckOnlineService;
import com.veldelin.service.DownloadService;
import com.veldelin.service.SyncAuthorizeService;
import com.google.gson.Gson;
import com.im.utils.SpUtils;

public class LoginUtils {
	/**
	 * 登录接口
	 * 
	 * @return LoginResult实例
	 */
	public static LoginResult toLogin(AppContext mContext, String userName, String passWord) {

		// A null result means the request failed, and it is reported as a network error.
		String result = HttpHelper.doLoginPost(mContext, UrlHelper.loginUrl, userName, passWord);
		LoginResult returnResult = null;
		if (result == null) {
			returnResult = new LoginResult();
			returnResult.success = false;
			returnResult.alertMessage = "网络异常,请重新尝试";
		} else {
			LoginResult resultObject = new Gson().fromJson(result, LoginResult.class);

			if (null != resultObject) {
				if (resultObject.success) {
					// Credentials are saved to shared preferences only after a successful reply.
					SpUtils.getInstance(mContext).put("username", userName);
					SpUtils.getInstance(mContext).put("password", passWord);

					saveUserInfo(mContext, resultObject);
				} else {
					if (StringUtils.isEmpty(resultObject.alertMessage))
						resultObject.alertMessage = "服务器异常,请重新尝试";
				}
				returnResult = resultObject;
			} else {
				returnResult = new LoginResult();
				returnResult.success = false;
				returnResult.alertMessage = "网络异常,请重新尝试";
			}
		}
		return returnResult;
	}

	/**
	 * isThirdLogin takes accountId and photoUrl from the result; otherwise id is used and the
	 * photo URL is left empty.
	 */
	public static void saveUserInfo(AppContext mContext, LoginResult loginResult, boolean isThirdLogin) {
		UserInfo userInfo = new UserInfo();
		userInfo.accountid = isThirdLogin ? loginResult.accountId : loginResult.id;
		userInfo.username = loginResult.username;
		userInfo.photoUrl = isThirdLogin ? loginResult.photoUrl : "";
		userInfo.screenName = loginResult.screenName;

		// Set before the services start and before loginStat reads accountid from it.
		mContext.userInfo = userInfo;

		mContext.startService(new Intent(mContext, DownloadService.class).putExtra("LoginUpdate", true));
		mContext.startService(new Intent(mContext, CheckOnlineService.class));
		mContext.startService(new Intent(mContext, SyncAuthorizeService.class));
		HttpHelper.loginStat(mContext, mContext.userInfo.accountid);
	}

	public static void saveUserInfo(AppContext mContext, LoginResult loginResult) {
		saveUserInfo(mContext, loginResult, false);
	}

}
