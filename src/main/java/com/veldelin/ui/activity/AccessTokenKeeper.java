/*
 * Returns a new Oauth2AccessToken on every call; the context is not read.
 */
package com.veldelin.ui.activity;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 新浪微博的登录凭证。应用不保存微博凭证，读到的凭证总是无效的
 */
public class AccessTokenKeeper {

	public static Oauth2AccessToken readAccessToken(Context context) {
		return new Oauth2AccessToken();
	}
}
