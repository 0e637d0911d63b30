/*
 * Form for publishing a group notice. Tapping publish checks that the trimmed title and content
 * are not empty and that the network is up. It then shows a loading dialog and posts gId, title
 * and content from an AsyncTask. onPostExecute parses the reply. On success it sends the notice as
 * a chat message, broadcasts com.veldelin.newNotice and finishes. On any failure it shows a toast
 * and leaves the form open with its text, so the user can try again.
 */
package com.im.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.im.IM;
import com.im.bean.GroupIterm;
import com.im.bean.MsgBean;
import com.im.db.IMDAO;
import com.im.http.UrlHelper;
import com.im.utils.MsgManager;
import com.veldelin.activity.BaseActivity;
import com.veldelin.http.HttpHelper;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.DialogUtils;
import com.veldelin.utils.ToastUtils;
import com.veldelin.utils.UIUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 发布群公告：发布成功后通知公告列表刷新，并把公告作为消息发到群里
 */
public class NewGroupNoticeActivity extends BaseActivity implements View.OnClickListener {
	private EditText edit_title, edit_content;
	private String gId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_new_group_notice);
		// Read once here and used both as a form field and as the message's recvId.
		gId = getIntent().getStringExtra("gId");
		edit_title = (EditText) findViewById(R.id.edit_title);
		edit_content = (EditText) findViewById(R.id.edit_content);
		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.text_new).setOnClickListener(this);
	}

	/**
	 * Only img_back and text_new are registered, so any click that is not back is a publish.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.img_back) {
			finish();
			return;
		}
		// Both values are trimmed, so a title of only spaces counts as empty. The final locals let
		// the AsyncTask use them after onClick returns.
		final String title = edit_title.getText().toString().trim();
		final String content = edit_content.getText().toString().trim();
		if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
			ToastUtils.makeText(this, "请填写公告标题和内容", Toast.LENGTH_SHORT);
		} else if (!UIUtils.isNetworkAvailable(this)) {
			ToastUtils.makeText(this, getResources().getString(R.string.no_net), Toast.LENGTH_SHORT);
		} else {
			DialogUtils.loading(this, "发布中");
			new AsyncTask<Void, Void, String>() {
				@Override
				protected String doInBackground(Void... params) {
					HashMap<String, String> form = new HashMap<String, String>();
					form.put("gId", gId);
					form.put("title", title);
					form.put("content", content);
					// The POST runs in doInBackground, off the main thread. Its string reply goes
					// to onPostExecute on the main thread.
					return HttpHelper.doCookiePost(appContext, UrlHelper.getPostPushNoticeUrl(), form);
				}

				@Override
				protected void onPostExecute(String result) {
					DialogUtils.dismissLoading();
					JSONObject answer;
					// A reply that is not a JSON object, such as an error page, ends here with a
					// generic failure toast.
					try {
						answer = new JSONObject(result);
					} catch (Exception e) {
						ToastUtils.makeText(NewGroupNoticeActivity.this, "发布失败", Toast.LENGTH_SHORT);
						return;
					}
					// optBoolean gives false when "success" is missing, so a reply without it
					// counts as a failure. optString gives "" when "message" is missing.
					if (!answer.optBoolean("success")) {
						ToastUtils.makeText(NewGroupNoticeActivity.this, answer.optString("message"), Toast.LENGTH_SHORT);
						return;
					}
					// The chat message goes out before the broadcast and finish. If the reply has
					// no "id", optString passes "" as the notice id.
					sendNoticeMsg(answer.optString("id"), title, content);
					sendBroadcast(new Intent("com.veldelin.newNotice"));
					finish();
				}
			}.execute();
		}
	}

	/**
	 * Builds the notice message from the stored group entry and the current user, sends it through
	 * MsgManager, and broadcasts the same bean.
	 */
	private void sendNoticeMsg(String noticeId, String title, String content) {
		// The group is read from the local "groupList" table for this account. It is null when the
		// group is not stored there, and the fallbacks below cover that case.
		GroupIterm group = IMDAO.getInstance("groupList" + appContext.userInfo.accountid).queryGroupListItem(gId);
		MsgBean msgBean = new MsgBean();
		msgBean.setSenderId(appContext.userInfo.accountid);
		// Uses the user's name inside this group when the group is known, and the account's
		// screenName otherwise.
		msgBean.setSenderName(group == null ? IM.getInstance().userInfo.screenName : group.groupMemberName);
		msgBean.setSenderIcon(IM.getInstance().userInfo.photoUrl);
		// Sets message type 107 and receiver type 0, with the group id as the receiver.
		msgBean.setMsgType(107);
		msgBean.setMsgTime(System.currentTimeMillis());
		msgBean.setRecvId(gId);
		msgBean.setRecvType(0);
		msgBean.setNoticeId(noticeId);
		msgBean.setNoticeTitle(title);
		msgBean.setContent(content);
		msgBean.setGroupName(group == null ? "" : group.name);
		MsgManager.getInstace().sendNoticeMsg(msgBean);
		// Sends the bean as the "msgBean" extra so receivers of com.veldelin.im.updateMsg get the
		// new notice.
		sendBroadcast(new Intent("com.veldelin.im.updateMsg").putExtra("msgBean", msgBean));
	}
}
