/*
 * Shows one group member's profile and lets the user start a chat with them. onCreate shows a
 * loading dialog, looks up the group in the current user's group-list DAO to get its orgId, and
 * starts a background request for the member. The worker fills the name and photo fields, updates
 * the cached head icon and posts message 1 to the main-thread handler, which fills the views; a
 * null response or any exception posts message 2, which shows an error and disables sending. Every
 * back exit returns result 200 carrying the account id.
 */
package com.im.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldelin.activity.BaseActivity;
import com.veldelin.http.HttpHelper;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.DialogUtils;
import com.veldelin.utils.ExitAppUtils;
import com.veldelin.utils.StringUtils;
import com.veldelin.utils.ToastUtils;
import com.veldelin.utils.UIUtils;
import com.veldelin.view.CircleImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.im.IM;
import com.im.bean.GroupIterm;
import com.im.db.IMDAO;
import com.im.http.UrlHelper;
import com.veldelin.utils.ThreadPoolUtil;

import org.json.JSONObject;

public class PersonnerInforActivity extends BaseActivity implements View.OnClickListener {

	private final String TAG = getClass().getSimpleName();
	private ImageView back;
	private CircleImageView user_head;
	private TextView txt_username;
	private TextView send;
	private String photoUrl;
	private String memberName;
	private String groupId;
	private int accountId;
	private Context mContext;
	private TextView title;
	private GroupIterm groupIterm;

	/**
	 * Runs on the main thread so views are touched only there; 1 means the fields are loaded, 2
	 * means failure, and both dismiss the loading dialog.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					setData();
					break;
				case 2:
					ToastUtils.makeTip(PersonnerInforActivity.this, "获取信息失败,请重新尝试", 0, false);
					send.setEnabled(false);
					DialogUtils.dismissLoading();
					break;
				default:
					break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.new_activity_personner_infor);
		DialogUtils.loading(this);
		mContext = this;
		Intent intent = getIntent();
		groupId = intent.getStringExtra("groupId");
		// -1 when absent; the same value is sent to the server, used as the chat id and returned
		// in the back result.
		accountId = intent.getIntExtra("accountId", -1);
		IMDAO imdao = IMDAO.getInstance("groupList" + appContext.userInfo.accountid);
		// Only orgId is used from this item; if the lookup returns null, the request throws inside
		// the worker's try and takes the failure path.
		groupIterm = imdao.queryGroupListItem(groupId);
		initView();
		initData();
	}

	private void initData() {
		ThreadPoolUtil.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				String result;
				try {
					// "" + accountId turns the id into text for the URL, e.g. 42 becomes "42".
					result = HttpHelper.doCookieGet(appContext, UrlHelper.getCurrentUser(groupIterm.orgId, "" + accountId));
					if (result != null) {
						JSONObject object = new JSONObject(result);
						memberName = object.optString("screenName");
						photoUrl = object.optString("photoUrl");
						// This local copy holds the id returned by the server and goes only to the
						// head-icon cache; the accountId field is left unchanged.
						int accountId = object.optInt("accountId");
						IM.getInstance().updateHeadIcon(accountId, photoUrl, memberName);
						handler.sendEmptyMessage(1);
					} else {
						handler.sendEmptyMessage(2);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				}
			}
		});
	}

	private void setData() {
		Glide.with(user_head.getContext()).load(photoUrl)
				.diskCacheStrategy(DiskCacheStrategy.NONE)
				.dontAnimate().placeholder(R.drawable.default_head).error(R.drawable.default_head).into(user_head);
		// An empty or missing name sets blank text instead of leaving the layout's default.
		if(!StringUtils.isEmpty(memberName)){
			txt_username.setText(memberName);
		}else{
			txt_username.setText("");
		}
		DialogUtils.dismissLoading();
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.drawable_left);
		back.setOnClickListener(this);
		user_head = (CircleImageView) findViewById(R.id.user_head);
		txt_username = (TextView) findViewById(R.id.txt_username);
		send = (TextView) findViewById(R.id.send);
		send.setOnClickListener(this);
		title = (TextView) findViewById(org.xwalk.core.R.id.title);
		title.setText("个人主页");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send:
			if(!UIUtils.isNetworkAvailable()){
				ToastUtils.makeText(PersonnerInforActivity.this, "网络异常,请检查您的设置", 0);
				return;
			}else{
				// The chat is opened with the member's id as gId and a GroupIterm built from the
				// fetched name and photo.
				Intent intent = new Intent(PersonnerInforActivity.this,ChatGroupActivity.class);
				intent.putExtra("gId", accountId + "");
				intent.putExtra("name", memberName);
				if(IM.getInstance().roleMap != null){
					intent.putExtra("identity", IM.getInstance().roleMap.get(groupId));
				}
				intent.putExtra("recvType", 1);
				GroupIterm groupItermTemp = new GroupIterm();
				groupItermTemp.id = String.valueOf(accountId);
				groupItermTemp.iconUrl = photoUrl;
				groupItermTemp.name = memberName;
				intent.putExtra("MemberIterm", groupItermTemp);
				startActivity(intent);
				// Existing group chat screens are cleared before this screen leaves through
				// onBackPressed, so the 200 result is still set.
				ExitAppUtils.getInstance().clearGroupChatActivity();
				onBackPressed();
			}
			break;
		case R.id.drawable_left:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Set on every exit, whether by the back arrow, the system back key or after send.
		setResult(200,new Intent(this,ChatGroupActivity.class).putExtra("accountId", accountId));
		super.onBackPressed();
	}
}
