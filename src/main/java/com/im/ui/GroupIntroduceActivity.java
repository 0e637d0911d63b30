/*
 * Shows and edits one group's introduction. The field starts read-only with the description passed
 * in, and the edit button is hidden for role 3. A server fetch of the group list then replaces the
 * text with the description of the entry whose id equals gId. Saving posts the text with the group
 * id to the server. On success it returns result code 46 with the new description to the caller
 * and writes the description into the local groupList table that GroupInformationActivity reads on
 * resume.
 */
package com.im.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.veldelin.activity.BaseActivity;
import com.veldelin.http.HttpHelper;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.ToastUtils;
import com.google.gson.Gson;
import com.im.IM;
import com.im.bean.GroupIterm;
import com.im.bean.GroupListBean;
import com.im.bean.UserInfo;
import com.im.db.IMDAO;
import com.im.http.UrlHelper;
import com.veldelin.utils.AppLog;
import com.veldelin.utils.DialogUtils;
import com.veldelin.utils.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/*************************************************
群介绍
 ******************************************************/
public class GroupIntroduceActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * Group id from the intent; used to find the matching server entry and sent with the save
	 * request.
	 */
	private String gId;
	private EditText edit_introduce;
	private TextView edit_start;
	private TextView edit_ok;
	private String description;
	private final String TAG = this.getClass().getSimpleName();
	/**
	 * Must equal the code GroupInformationActivity checks, or the caller never picks up the new
	 * description.
	 */
	private final int MODIFY_INTRODUCE_OK = 46;// 修改群介绍成功

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_group_introduce);
		gId = this.getIntent().getStringExtra("gId");
		description = this.getIntent().getStringExtra("description");
		initView();
		initData();
	}

	private void initView() {
		ImageView img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(this);
		edit_introduce = (EditText) findViewById(R.id.edit_introduce);
		edit_start = (TextView) findViewById(R.id.edit_start);
		edit_start.setOnClickListener(this);
		edit_ok = (TextView) findViewById(R.id.edit_ok);
		edit_ok.setOnClickListener(this);
		// Stays disabled until the edit button is pressed.
		edit_introduce.setEnabled(false);
		edit_introduce.setText(description);
		// Puts the cursor at the end; a null description shows as empty text, so the length is 0.
		edit_introduce.setSelection(edit_introduce.getText().length());
		// 判断身份

		HashMap<String, Integer> roleMap = IM.getInstance().roleMap;
		if (roleMap != null && roleMap.get(gId) != null) {
			// Skipped when roleMap has no entry for this group. Role 3 is the read-only
			// member role per the comments below.
			int role = roleMap.get(gId);
			if (role == 3) {
				// 普通学员不可编辑
				edit_start.setVisibility(View.GONE);
			} else {
				// 编辑按钮
				edit_start.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 从服务器拉取某个群的描述信息
	 ***********/
	private void initData() {
		// The dialog is dismissed in onPostExecute, and only if it is still showing.
		DialogUtils.loading(GroupIntroduceActivity.this, "加载中");
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... arg0) {
				AppLog.d(TAG, UrlHelper.getGroupListUrl());
				return HttpHelper.doCookieGet(appContext,
						UrlHelper.getGroupListUrl());
			}

			@Override
			protected void onPostExecute(String result) {
				if (!DialogUtils.isDissMissLoading()) {
					DialogUtils.dismissLoading();
				}
				// An empty or null response keeps the description from the intent on screen.
				if (!TextUtils.isEmpty(result)) {
					AppLog.d(TAG, result);
					parseData(result);
				}
			}
		}.execute();
	}

	/**
	 * Each level is null-checked, so a missing success flag, group wrapper or list simply leaves
	 * the text as it is.
	 */
	private void parseData(String result) {
		Gson gson = new Gson();
		GroupListBean groupListBean = gson.fromJson(result, GroupListBean.class);
		if (groupListBean != null) {
			if (groupListBean.success) {
				if (groupListBean.myGroups != null) {
					if (groupListBean.myGroups.list != null) {
						ArrayList<GroupIterm> list = groupListBean.myGroups.list;
						for (int i = 0; i < list.size(); i++) {
							GroupIterm groupIterm = list.get(i);
							if (groupIterm != null) {
								String id = groupIterm.id;
								// gId is on the left, so a null id from the server just fails the
								// match. If several entries match, the last one wins.
								if (gId.equals(id)) {
									String description = groupIterm.description;
									edit_introduce.setText(description);
								}
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			this.finish();
			break;
		case R.id.edit_start:
			edit_introduce.setEnabled(true);
			edit_start.setVisibility(View.GONE);
			edit_ok.setVisibility(View.VISIBLE);
			break;
		case R.id.edit_ok:
			String description = edit_introduce.getText().toString();
			// Blocks empty text before the view state changes. pushIndroduce checks again on its
			// own.
			if (TextUtils.isEmpty(description)) {
				ToastUtils.makeText(GroupIntroduceActivity.this, "群介绍不能为空",
						Toast.LENGTH_SHORT);
			} else {
				// Locks the field and restores the edit button before the request finishes,
				// whatever its outcome.
				edit_ok.setVisibility(View.GONE);
				edit_start.setVisibility(View.VISIBLE);
				edit_introduce.setEnabled(false);
				pushIndroduce();
			}
			break;
		default:
			break;
		}

	}

	/** 修改群介绍,进行向服务器的网络请求 */
	private void pushIndroduce() {
		// Re-read and made final so the background task and onPostExecute use the same text.
		final String description = edit_introduce.getText().toString();
		if (!TextUtils.isEmpty(description)) {
			// With no network, only a toast is shown and no task is started.
			if (!UIUtils.isNetworkAvailable(GroupIntroduceActivity.this)) {
				ToastUtils.makeText(GroupIntroduceActivity.this, getResources()
						.getString(R.string.no_net), Toast.LENGTH_SHORT);
			} else {
				new AsyncTask<Void, Void, String>() {
					@Override
					protected String doInBackground(Void... arg0) {
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("gId", gId);
						// Reuses the getModifyGroupNameUrl endpoint, sending an empty gName
						// alongside the description.
						params.put("gName", "");
						params.put("description", description);
						return HttpHelper.doCookiePost(appContext,
								UrlHelper.getModifyGroupNameUrl(), params);
					}

					@Override
					protected void onPostExecute(String result) {
						if (!TextUtils.isEmpty(result)) {
							try {
								JSONObject object = new JSONObject(result);
								boolean success = object
										.optBoolean("success", false);
								String message = object
										.optString("message", "");
								if (success) {
									ToastUtils.makeText(
											GroupIntroduceActivity.this, "修改成功",
											Toast.LENGTH_SHORT);
									Intent intent = new Intent();
									intent.putExtra("description", description);
									// setResult comes before finish so the result reaches the
									// caller. finish does not end this method, so the local update
									// below still runs.
									setResult(MODIFY_INTRODUCE_OK, intent);
									GroupIntroduceActivity.this.finish();

									// 同时在群列表本地化一份
									UserInfo userInfo = IM.getInstance().userInfo;
									// Uses the current account's groupList table, the same one
									// GroupInformationActivity reads in onResume.
									IMDAO dao = IMDAO.getInstance("groupList"
											+ userInfo.accountId);
									dao.updateGroupListGroupMemberNameOrDescription(
											gId, null, description, false);
								} else {
									ToastUtils.makeText(
											GroupIntroduceActivity.this,
											message, Toast.LENGTH_SHORT);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}.execute();
			}
		} else if (TextUtils.isEmpty(description)) {
			ToastUtils.makeText(GroupIntroduceActivity.this, "群介绍不能为空",
					Toast.LENGTH_SHORT);
		}

	}

}
