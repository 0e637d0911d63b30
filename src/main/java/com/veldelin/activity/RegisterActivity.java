/*
 * Registers an account in steps that run on pool threads and report back through handler. The code
 * button checks that the phone number is unused, then requests an SMS code. The register button
 * validates the fields, checks that the username is unused, posts the registration, and on success
 * logs in with the MD5 of the password. Background steps post FAIL with a hint, CODE_SENT, or
 * REGISTER_SUCCESS. handleMessage dismisses the loading dialog, then shows the hint or a toast, or
 * announces the login and moves on to RegisterInviteCode.
 */
package com.veldelin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.veldelin.entity.LoginResult;
import com.veldelin.http.HttpHelper;
import com.veldelin.http.JsonParse;
import com.veldelin.http.UrlHelper;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.DialogUtils;
import com.veldelin.utils.LoginUtils;
import com.veldelin.utils.StringUtils;
import com.veldelin.utils.ThreadPoolUtil;
import com.veldelin.utils.ToastUtils;
import com.veldelin.utils.UIUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 注册：查重用户名和手机号，取短信验证码，注册后登录并去填网校邀请码
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Message codes for handler. The value 0 is kept free so reply can take 0 to mean "send
	 * nothing".
	 */
	private static final int REGISTER_SUCCESS = 1;
	private static final int FAIL = -1;
	private static final int CODE_SENT = 2;
	private EditText username, phone, verifyCode, password;
	private TextView hints;
	/**
	 * Passed on to RegisterInviteCode, which decides whether to open MainActivity when it is done.
	 */
	private boolean gotoMain;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			DialogUtils.dismissLoading();
			switch (msg.what) {
			case REGISTER_SUCCESS:
				// The broadcast tells other screens listening for "com.veldelin.login" that a user
				// is now logged in.
				sendBroadcast(new Intent("com.veldelin.login"));
				Intent intent = new Intent(RegisterActivity.this, RegisterInviteCode.class);
				intent.putExtra("gotoMain", gotoMain);
				startActivity(intent);
				// Finishing here means going back from the invite-code screen does not return to
				// registration.
				finish();
				break;
			case CODE_SENT:
				ToastUtils.makeTip(RegisterActivity.this, "验证码已发送", 0);
				break;
			case FAIL:
				hints.setText((String) msg.obj);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_register);
		gotoMain = getIntent().getBooleanExtra("gotoMain", false);
		username = (EditText) findViewById(R.id.edt_username);
		phone = (EditText) findViewById(R.id.edt_phone);
		verifyCode = (EditText) findViewById(R.id.edt_verify_code);
		password = (EditText) findViewById(R.id.edt_password);
		hints = (TextView) findViewById(R.id.txt_hints);
		findViewById(R.id.drawable_left).setOnClickListener(this);
		findViewById(R.id.txt_get_code).setOnClickListener(this);
		findViewById(R.id.txt_register).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// All four fields are read and trimmed on any click. This includes the password, so spaces
		// at either end of it are dropped before it is sent.
		final String name = username.getText().toString().trim();
		final String mobile = phone.getText().toString().trim();
		final String code = verifyCode.getText().toString().trim();
		final String pwd = password.getText().toString().trim();
		switch (v.getId()) {
		case R.id.txt_get_code:
			// Requesting a code needs only the phone number.
			if (StringUtils.isEmpty(mobile)) {
				hints.setText("手机号不能为空");
			} else if (check()) {
				ThreadPoolUtil.getInstance().execute(new Runnable() {
					@Override
					public void run() {
						// isUsed has already posted its FAIL hint, so the thread just stops.
						if (isUsed(UrlHelper.judgePhoneNumberUse(mobile), "该手机号已注册")) {
							return;
						}
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("mobile", mobile);
						reply(HttpHelper.doCookiePost(appContext, UrlHelper.getverifyCodeUrl, params), CODE_SENT);
					}
				});
			}
			break;
		case R.id.txt_register:
			// Checks run in order and only the first failure is shown.
			if (StringUtils.isEmpty(name) || name.contains(" ")) {
				hints.setText("用户名不能为空且不能包含空格");
			} else if (StringUtils.isEmpty(mobile) || StringUtils.isEmpty(code)) {
				hints.setText("请填写手机号和验证码");
			} else if (StringUtils.isEmpty(pwd)) {
				hints.setText("密码不能为空");
			} else if (check()) {
				// Only registration shows a loading dialog. Every message path below ends in
				// handleMessage, which dismisses it.
				DialogUtils.loading(this, "注册中");
				ThreadPoolUtil.getInstance().execute(new Runnable() {
					@Override
					public void run() {
						if (isUsed(UrlHelper.judgeUsernameUse(name), "该用户名已被使用")) {
							return;
						}
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("username", name);
						params.put("mobile", mobile);
						params.put("verifyCode", code);
						params.put("password", pwd);
						// Passing 0 makes reply send nothing on success, because the login result
						// below decides the message.
						if (reply(HttpHelper.doCookiePost(appContext, UrlHelper.registerUrl, params), 0)) {
							// The login uses the 32-character MD5 of the trimmed password.
							LoginResult result = LoginUtils.toLogin(appContext, name, UIUtils.get32MD5(pwd));
							// On failure the login's alertMessage becomes the hint. On success the
							// text is ignored.
							handler.obtainMessage(result.success ? REGISTER_SUCCESS : FAIL, result.alertMessage).sendToTarget();
						}
					}
				});
			}
			break;
		default:
			// The only other listened view is drawable_left, which closes the screen.
			finish();
			break;
		}
	}

	/**
	 * Shows a toast and returns false when there is no network, so the caller starts no request.
	 */
	private boolean check() {
		if (!UIUtils.isNetworkAvailable()) {
			ToastUtils.makeText(this, "请检查网络", 0);
			return false;
		}
		return true;
	}

	/** 查重：已被使用或查询失败时提示并返回true */
	private boolean isUsed(String url, String usedTip) {
		// String.valueOf turns a null response into the text "null", so the parser always gets a
		// string. A null parse result is reported as a network error.
		JSONObject result = JsonParse.getRegisterResult(String.valueOf(HttpHelper.doCookieGet(appContext, url)));
		// A missing "duplicated" key counts as taken. For example, {"duplicated":false} passes,
		// while {} and {"duplicated":true} both stop registration.
		if (result == null || result.optBoolean("duplicated", true)) {
			handler.obtainMessage(FAIL, result == null ? "网络异常,请重新尝试" : usedTip).sendToTarget();
			return true;
		}
		return false;
	}

	/** 服务器答复成功时发出what（0不发）并返回true，否则提示其消息 */
	private boolean reply(String json, int what) {
		// A missing or false "success" counts as failure. The hint is then the server's "message",
		// or empty text when that key is absent.
		JSONObject result = JsonParse.getRegisterResult(String.valueOf(json));
		if (result != null && result.optBoolean("success")) {
			if (what != 0) {
				handler.sendEmptyMessage(what);
			}
			return true;
		}
		handler.obtainMessage(FAIL, result == null ? "网络异常,请重新尝试" : result.optString("message")).sendToTarget();
		return false;
	}
}
