/*
 * Shows one group's settings screen. It takes the group id, name, member nickname, description,
 * member limit and icon URL from the launching intent, then reads the nickname and description
 * again from the current account's local groupList table, on create and on every resume. Two check
 * boxes mirror the setTop and setDisturb flags stored in the recentlyList table, and changes are
 * written back there. Row clicks open the member, introduction and notice screens. The
 * introduction screen is started for a result, so an edited description comes back through
 * onActivityResult. The clear row opens a popup over a dimming view that wipes this group's chat
 * table.
 */
package com.im.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldelin.activity.BaseActivity;
import com.veldelin.app.AppContext;
import com.veldelin.http.HttpHelper;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.ToastUtils;
import com.im.IM;
import com.im.bean.GroupIterm;
import com.im.bean.UserInfo;
import com.im.db.IMDAO;
import com.im.http.UrlHelper;
import com.veldelin.utils.AppLog;
import com.veldelin.utils.DialogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/*************************************************
群信息设置页面
 *************************************************/
public class GroupInformationActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * Log tag taken from the runtime class name; the check-box and network log lines use it.
	 */
	private final String TAG = this.getClass().getSimpleName();
	private RelativeLayout group_name;
	private RelativeLayout group_member;
	private RelativeLayout group_intreduce;
	private RelativeLayout group_news;
	private RelativeLayout group_palyname;
	private RelativeLayout group_clear;
	private TextView my_name;
	private TextView g_name;
	private TextView g_number;
	private PopupWindow pw;
	private LinearLayout mainLayout;
	private View darkview;
	private CheckBox msg_top_checkbox;// 消息置顶
	private CheckBox msg_disturb_checkbox;// 消息免打扰

	/**
	 * Result and request codes are matched by value only; MODIFY_INTRODUCE_OK must stay 46 to
	 * match GroupIntroduceActivity.
	 */
	private final int MODIFY_OK = 33;// 群名称修改成功
	private final int MODIFY_REQUEST = 34;// 群名称修改请求
	private final int MODIFY_INTREDUCE_REQUEST = 45;
	private final int MODIFY_INTRODUCE_OK = 46;// 修改群介绍成功
	private String gId;
	private String name;
	private String iconUrl;
	private String groupMemberName;
	private String description;
	/**
	 * Stays -1 until initView copies the logged-in account id, so any groupList lookup made before
	 * that would hit the table named "groupList-1".
	 */
	private int accountId = -1;
	private int accountUpperLimit;// 群最大人数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_group_information);
		Intent intent = getIntent();
		gId = intent.getStringExtra("gId");
		name = intent.getStringExtra("name");
		groupMemberName = intent.getStringExtra("groupMemberName");
		description = intent.getStringExtra("description");
		// Falls back to 100 when the caller passes no limit.
		accountUpperLimit = intent.getIntExtra("accountUpperLimit", 100);
		iconUrl = intent.getStringExtra("iconUrl");
		// initView must run first: it sets accountId, which initData needs to pick the groupList
		// table.
		initView();
		initData();
	}

	private void initView() {
		ImageView img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(this);
		group_name = (RelativeLayout) findViewById(R.id.group_name);
		group_member = (RelativeLayout) findViewById(R.id.group_member);
		group_member.setOnClickListener(this);
		group_intreduce = (RelativeLayout) findViewById(R.id.group_intreduce);
		group_intreduce.setOnClickListener(this);
		group_news = (RelativeLayout) findViewById(R.id.group_news);
		group_news.setOnClickListener(this);
		group_palyname = (RelativeLayout) findViewById(R.id.group_palyname);
		group_palyname.setOnClickListener(this);
		group_clear = (RelativeLayout) findViewById(R.id.group_clear);
		group_clear.setOnClickListener(this);
		my_name = (TextView) findViewById(R.id.my_name);
		g_name = (TextView) findViewById(R.id.g_name);
		g_number = (TextView) findViewById(R.id.g_number);
		mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
		darkview = (View) findViewById(R.id.darkview);
		msg_top_checkbox = (CheckBox) findViewById(R.id.msg_top_checkbox);
		msg_disturb_checkbox = (CheckBox) findViewById(R.id.msg_disturb_checkbox);
		UserInfo userInfo = IM.getInstance().userInfo;
		accountId = userInfo.accountId;
		initCheckBox();

	}

	@Override
	protected void onResume() {
		// The first resume repeats the read initData already did. Later resumes update only the
		// fields; the nickname on screen is set once, in initData.
		getGroupMemberNameOrDescription();
		super.onResume();
	}

	private void getGroupMemberNameOrDescription() {
		// The database name is built per account, e.g. account 7 gives "groupList7". If no row
		// exists for gId, the values from the intent are kept.
		IMDAO dao = IMDAO.getInstance("groupList" + accountId);
		GroupIterm groupIterm = dao.queryGroupListItem(gId);
		if (groupIterm != null) {
			groupMemberName = groupIterm.groupMemberName;
			description = groupIterm.description;
		}
	}

	/**
	 * 初始化checkBox的时候，根据本地的数据库中的信息，改变checkbox显示的状态
	 * **/
	private void initCheckBox() {
		UserInfo userInfo = IM.getInstance().userInfo;
		int accountId = userInfo.accountId;
		// Final so both listeners below can use the same recentlyList DAO.
		final IMDAO dao = IMDAO.getInstance("recentlyList" + accountId);
		GroupIterm groupIterm = dao.queryRecentlyItem(gId);
		if (groupIterm != null) {
			// Any stored value other than 1 counts as unchecked. The boxes are set before the
			// listeners are attached, so this does not write to the database or broadcast.
			int setTop = groupIterm.setTop;
			if (setTop == 1) {
				msg_top_checkbox.setChecked(true);
			} else {
				msg_top_checkbox.setChecked(false);
			}
			int setDisturb = groupIterm.setDisturb;
			if (setDisturb == 1) {
				msg_disturb_checkbox.setChecked(true);
			} else {
				msg_disturb_checkbox.setChecked(false);
			}
		}

		msg_top_checkbox
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						AppLog.d(TAG, "check    " + isChecked);
						// Without a recent-chat row for the group, the toggle changes only the box
						// and nothing is stored.
						boolean exist = dao.queryRecentlyItemExist(gId);
						if (exist) {
							if (isChecked) {
								dao.updateRecentlyGroupListsetTop(gId, 1);
							} else {
								dao.updateRecentlyGroupListsetTop(gId, 0);
							}
							// 向最近联系人发送消息，再次查询
							sendrefreshRecentlyDataBroadCast();
						}

					}
				});

		msg_disturb_checkbox
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						AppLog.d(TAG, isChecked + "check");
						boolean exist = dao.queryRecentlyItemExist(gId);
						if (exist) {
							if (isChecked) {
								dao.updateRecentlyGroupListsetDisturb(gId, 1);
							} else {
								dao.updateRecentlyGroupListsetDisturb(gId, 0);
							}
							// 向最近联系人发送消息，再次查询
							sendrefreshRecentlyDataBroadCast();
						}
					}
				});
	}

	private void sendrefreshRecentlyDataBroadCast() {
		Intent intent = new Intent();
		intent.setAction("com.veldelin.refreshRecentlyData");
		sendBroadcast(intent);
	}

	/**
	 * 保存群设置,上传checkbox此时的选中状态
	 * **/
	private void saveGroupSet() {
		// Sends the current box states, not the stored flags, as query parameters of a GET
		// request.
		boolean check_topChecked = msg_top_checkbox.isChecked();
		boolean check_disturbChecked = msg_disturb_checkbox.isChecked();
		final String setGroupMsgUrl = UrlHelper.getSetGroupMsgUrl(gId,
				check_topChecked, check_disturbChecked);
		AppLog.d(TAG, "setGroupMsgUrl=" + setGroupMsgUrl);
		DialogUtils.loading(GroupInformationActivity.this, "提交中");
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... arg0) {
				return HttpHelper
						.doCookieGet(appContext, setGroupMsgUrl);
			}

			@Override
			protected void onPostExecute(String result) {
				// Dismisses the loading dialog only if it is still showing.
				if (!DialogUtils.isDissMissLoading()) {
					DialogUtils.dismissLoading();
				}
				// An empty or null response gives no toast. A JSON parse error is only printed.
				if (!TextUtils.isEmpty(result)) {
					AppLog.d(TAG, result);
					try {
						JSONObject object = new JSONObject(result);
						boolean success = object.optBoolean("success");
						String message = object.optString("message");
						if (success) {
							ToastUtils.makeText(
									GroupInformationActivity.this, "成功", 0);
						} else {
							ToastUtils
									.makeText(GroupInformationActivity.this,
											message, 0);

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.execute();
	}

	private void initData() {
		getGroupMemberNameOrDescription();
		// Called after initView, so accountId is already set when the nickname is loaded.
		my_name.setText(groupMemberName);
		// Leaves the layout's default text when no name was passed.
		if (!TextUtils.isEmpty(name)) {
			g_name.setText(name);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			this.finish();
			break;
		case R.id.group_member:
			Intent intent = new Intent(GroupInformationActivity.this,
					GroupMembersActivity.class);
			// Passes the latest nickname held in the field, which onResume may have refreshed from
			// the database.
			intent.putExtra("groupMemberName", groupMemberName);
			intent.putExtra("groupName", name);
			intent.putExtra("gId", gId);
			intent.putExtra("iconUrl", iconUrl);
			this.startActivity(intent);
			break;
		case R.id.group_intreduce:
			Intent intent1 = new Intent(GroupInformationActivity.this,
					GroupIntroduceActivity.class);
			intent1.putExtra("gId", gId);
			intent1.putExtra("description", description);
			// GroupIntroduceActivity returns code 46 with the new description, which
			// onActivityResult handles.
			startActivityForResult(intent1, MODIFY_INTREDUCE_REQUEST);
			break;
		case R.id.group_news:
			Intent intentbiaoqian = new Intent(GroupInformationActivity.this,
					GroupNoticeActivity.class);
			intentbiaoqian.putExtra("gId", gId);
			this.startActivity(intentbiaoqian);
			break;
		case R.id.group_clear:
			goToClear();
			break;
		default:
			break;
		}

	}

	private void goToClear() {
		// Builds the popup only on the first call; later calls reuse it.
		initPw();
		// A negative y offset of the dp250 dimension pulls the popup up over mainLayout instead of
		// below it.
		pw.showAsDropDown(mainLayout, 0,
				-(int) this.getResources().getDimension(R.dimen.dp250));
		// 0 is View.VISIBLE; the dim layer fades in behind the popup.
		darkview.setVisibility(0);
		darkview.startAnimation(AnimationUtils.loadAnimation(this,
				android.R.anim.fade_in));
		pw.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				// 8 is View.GONE. Every way the popup closes (clear, cancel or outside tap) goes
				// through here, so the dim layer always hides.
				darkview.setVisibility(8);
				darkview.startAnimation(AnimationUtils.loadAnimation(
						GroupInformationActivity.this,
						android.R.anim.fade_out));
			}
		});
	}

	/**
	 * 初始化清空聊天记录的弹窗
	 **/
	private void initPw() {
		if (pw == null) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.group_clear_talk_record, null);
			view.setBackgroundColor(Color.WHITE);
			Button clear = (Button) view.findViewById(R.id.clear);
			Button cancel = (Button) view.findViewById(R.id.cancel);
			clear.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					IMDAO mDAO = IMDAO.getInstance(IM.getInstance().roomDB);
					// Table name joins "chat", the account id and the group id, e.g. account 7 and
					// group "g12" give "chat7g12". This account id comes from AppContext, not from
					// IM.
					String tableName = "chat" + AppContext.application.userInfo.accountid + gId;
					// The rows are deleted only if the table exists; otherwise a toast says there
					// is no chat data.
					if (mDAO.queryTableExist(tableName)) {
						mDAO.deleteAll(tableName);
						// 处理完数据库之后，准备refresh数据
						refreshChatData();
					} else {
						ToastUtils
								.makeText(GroupInformationActivity.this,
										"没有聊天数据", 0);
					}
					// Dismisses in both branches, which triggers the dim-view fade-out.
					pw.dismiss();
				}
			});

			// 取消
			cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pw.dismiss();
				}
			});
			// The final true makes the popup focusable, and together with outside-touchable and
			// the background, a tap outside closes it.
			pw = new PopupWindow(view, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT, true);
			pw.setOutsideTouchable(true);

			pw.setBackgroundDrawable(new ColorDrawable(0xffffffff));
			pw.setAnimationStyle(R.style.Popwindow);// 添加动画

		}
	}

	private void refreshChatData() {
		Intent intentref = new Intent();
		// Carries gId so listeners can tell which group's messages were deleted.
		intentref.setAction("com.veldelin.deleteAllChatMsg").putExtra("gId", gId);
		sendBroadcast(intentref);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on resultCode, not requestCode. An empty returned description leaves the stored
		// one unchanged.
		if (MODIFY_OK == resultCode) {
			if (data != null) {
				String groupMemberName = data.getStringExtra("groupMemberName");
				my_name.setText(groupMemberName);
			}

		} else if (MODIFY_INTRODUCE_OK == resultCode) {
			String des = data.getStringExtra("description");
			if (!TextUtils.isEmpty(des)) {
				description = des;
			}
		}
	}

}
