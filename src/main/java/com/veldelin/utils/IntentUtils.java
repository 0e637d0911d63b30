package com.veldelin.utils;

import android.app.Activity;
import android.content.Intent;

import com.veldelin.activity.LoginActivity;

/** 跳转工具类  */ 
public class IntentUtils
{
	//直接到登录页
	public static void goToLogin(Activity activity){
		Intent intent = new Intent(activity, LoginActivity.class);
		intent.putExtra("isJump", true);
		activity.startActivityForResult(intent, 6);
	}

}
