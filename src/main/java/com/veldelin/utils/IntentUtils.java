/*
 * Builds and starts intents for the login screen and the class member screen, attaching the extras
 * those screens read.
 */
package com.veldelin.utils;

import android.app.Activity;
import android.content.Intent;

import com.veldelin.activity.LoginActivity;
import com.veldelin.ui.message.ClassMemberActivity;

/** 跳转工具类  */ 
public class IntentUtils
{
	//直接到登录页
	public static void goToLogin(Activity activity){
		Intent intent = new Intent(activity, LoginActivity.class);
		intent.putExtra("isJump", true);
		// The caller's onActivityResult receives request code 6 when the login screen finishes.
		activity.startActivityForResult(intent, 6);
	}

	//班级成员页：班级号和成员数
	public static void enterClassMemberActivity(Activity activity, int classId, int count){
		Intent intent = new Intent(activity, ClassMemberActivity.class);
		intent.putExtra("classId", classId);
		intent.putExtra("count", count);
		activity.startActivity(intent);
	}

}
