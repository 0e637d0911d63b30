/*
 * Lists a group's administrators and reloads the list after one is added. initData fetches the
 * full member list for gId on an AsyncTask, and parseJson keeps members whose role is 2, handing
 * them to a new SetGroupManagerAdapter with the group extras and two views. The add row opens
 * AddGroupManagerActivity; a com.veldelin.addManager broadcast, received by the receiver
 * registered in onCreate, triggers a reload. onDestroy sends com.veldelin.deleteManager and
 * unregisters the receiver.
 */
package com.im.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldelin.activity.BaseActivity;
import com.veldelin.http.HttpHelper;
import com.veldelin.ui.activity.R;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.im.adapter.SetGroupManagerAdapter;
import com.im.bean.GroupMember;
import com.im.bean.GroupMemberJson;
import com.im.http.UrlHelper;
import com.veldelin.utils.AppLog;
import com.veldelin.utils.DialogUtils;
import com.im.view.ListViewInScrollView;

import java.util.ArrayList;

public class SetGroupManagerActivity extends BaseActivity implements View.OnClickListener {

	private final String TAG = this.getClass().getSimpleName();
	private ListViewInScrollView lv_manager;
	private SetGroupManagerAdapter adapter;
	private ArrayList<GroupMember> managerIterms;
	private View space_view;
	private TextView compute_num;
	private String gId;
	private String groupMemberName;
	private String groupName;
	private String iconUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_set_group_manager);
		Intent intent = getIntent();
		gId = intent.getStringExtra("gId");
		groupMemberName = intent.getStringExtra("groupMemberName");
		groupName = intent.getStringExtra("groupName");
		iconUrl = intent.getStringExtra("iconUrl");
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.veldelin.addManager");
		// Registered here and unregistered in onDestroy, so reload broadcasts are handled for the
		// activity's whole life.
		registerReceiver(receiver, intentFilter);
		initView();
		initData();
	}

	private void initView() {
		ImageView img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(this);
		RelativeLayout add = (RelativeLayout) findViewById(R.id.add);
		add.setOnClickListener(this);
		compute_num = (TextView) findViewById(R.id.compute_num);
		lv_manager = (ListViewInScrollView) findViewById(R.id.lv_manager);
		space_view = findViewById(R.id.space);
	}

	private void initData() {
		DialogUtils.loading(this, "加载中");
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... arg0) {
				AppLog.d(TAG, UrlHelper.getGroupMemberUrl(gId));
				return HttpHelper.doCookieGet(appContext, UrlHelper.getGroupMemberUrl(gId));
			}

			@Override
			protected void onPostExecute(String result) {
	            // Dismissed only if still showing, since a reload can finish after the dialog is
	            // already gone.
	            if(!DialogUtils.isDissMissLoading()) {
	                DialogUtils.dismissLoading();
	            }
				// An empty or null response skips parsing, so the adapter already set stays
				// unchanged.
				if (!TextUtils.isEmpty(result)) {
					AppLog.d(TAG, result);
					parseJson(result);
				}
			}

		}.execute();
	}

	/**
	 * 解析成员列表，筛选出管理员
	 * @param result 群成员列表Json串
	 */
	private void parseJson(String result) {
		// A fresh list and a fresh adapter on each parse, so a reload replaces rather than
		// appends.
		managerIterms = new ArrayList<GroupMember>();
		GroupMemberJson groupMemberJson = null;
		try {
			// Malformed JSON is only logged; groupMemberJson stays null and an empty list is
			// shown.
			groupMemberJson = new Gson().fromJson(result, GroupMemberJson.class);
		} catch (JsonParseException e) {
			AppLog.d(TAG, "parse group member list failed: " + e.getMessage());
		}
		// Every condition must hold, including a positive totalCount; otherwise the adapter
		// receives an empty list.
		if (groupMemberJson != null && groupMemberJson.success && groupMemberJson.totalCount > 0
				&& groupMemberJson.data != null && groupMemberJson.data.list != null) {
			ArrayList<GroupMember> list = groupMemberJson.data.list;
			for (int i = 0; i < list.size(); i++) {
				int role = list.get(i).role;
				String memberName = list.get(i).memberName;
				// Only role 2 is kept: roles [1, 2, 3, 2] give two entries.
				if (2 == role) {
					managerIterms.add(list.get(i));
				}
			}
		}
		// The adapter also receives space_view and compute_num to update alongside the list.
		adapter = new SetGroupManagerAdapter(appContext, managerIterms, space_view, compute_num, gId, groupMemberName,
				groupName, iconUrl);
		lv_manager.setAdapter(adapter);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.img_back) {
			finish();
		} else if (id == R.id.add) {
			Intent intent = new Intent(this, AddGroupManagerActivity.class);
			intent.putExtra("gId", gId);
			intent.putExtra("groupName", groupName);
			intent.putExtra("groupMemberName", groupMemberName);
			intent.putExtra("iconUrl", iconUrl);
			startActivity(intent);
		}

	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.veldelin.addManager".equals(action)) {
				// Reruns the whole fetch and parse, recreating the adapter with the new manager
				// list.
				initData();
			}
		}
	};

	private void sendDeleteManagerBroadcast() {
		Intent intent = new Intent();
		intent.setAction("com.veldelin.deleteManager");
		sendBroadcast(intent);
	}

	@Override
	protected void onDestroy() {
		// Sent on every destroy before the receiver is unregistered, whether or not any manager
		// was removed.
		sendDeleteManagerBroadcast();
		unregisterReceiver(receiver);
		super.onDestroy();
	}

}
