/*
 * Joins an organization by invite code with two posts on a pool thread. The code is checked first
 * and submitted only when the check succeeds. The outcome reaches handler as what 1 with the
 * organization name, or what 0 with a hint. The back button and a successful join both call done,
 * which opens MainActivity only when the caller passed gotoMain.
 */
package com.veldelin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.veldelin.http.HttpHelper;
import com.veldelin.http.JsonParse;
import com.veldelin.http.UrlHelper;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.DialogUtils;
import com.veldelin.utils.StringUtils;
import com.veldelin.utils.ThreadPoolUtil;
import com.veldelin.utils.ToastUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 填写网校邀请码：校验后加入该网校
 */
public class RegisterInviteCode extends BaseActivity implements View.OnClickListener {

	private EditText inviteCode;
	private TextView hints;
	private boolean gotoMain;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			DialogUtils.dismissLoading();
			// what 1 means joined, and msg.obj is then the orgName from the check response.
			if (msg.what == 1) {
				ToastUtils.makeTip(RegisterInviteCode.this, "已加入" + msg.obj, 0);
				done();
			} else {
				hints.setText((String) msg.obj);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_register_invite_code);
		gotoMain = getIntent().getBooleanExtra("gotoMain", false);
		inviteCode = (EditText) findViewById(R.id.edt_invite_code);
		hints = (TextView) findViewById(R.id.txt_hints);
		findViewById(R.id.drawable_left).setOnClickListener(this);
		findViewById(R.id.txt_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		final String code = inviteCode.getText().toString().trim();
		// Any click other than submit, here the back button, skips joining.
		if (v.getId() != R.id.txt_submit) {
			done();
		} else if (StringUtils.isEmpty(code)) {
			hints.setText("邀请码不能为空");
		} else {
			DialogUtils.loading(this);
			ThreadPoolUtil.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("inviteCode", code);
					JSONObject check = JsonParse.getRegisterResult(String.valueOf(HttpHelper.doCookiePost(appContext, UrlHelper.checkOrgInviteCode, params)));
					// The submit post runs only after a successful check. Otherwise result is the
					// check response itself.
					JSONObject result = check != null && check.optBoolean("success")
							? JsonParse.getRegisterResult(String.valueOf(HttpHelper.doCookiePost(appContext, UrlHelper.submitOrgInviteCode, params))) : check;
					// null means either post gave no parseable answer.
					if (result == null) {
						handler.obtainMessage(0, "网络异常,请重新尝试").sendToTarget();
					} else if (result.optBoolean("success") && result != check) {
						handler.obtainMessage(1, check.optString("orgName")).sendToTarget();
					} else {
						// This covers a failed check and a failed submit. The server message is
						// shown, or "邀请码无效" when the "message" key is missing.
						handler.obtainMessage(0, result.optString("message", "邀请码无效")).sendToTarget();
					}
				}
			});
		}
	}

	private void done() {
		if (gotoMain) {
			startActivity(new Intent(this, MainActivity.class));
		}
		finish();
	}
}
