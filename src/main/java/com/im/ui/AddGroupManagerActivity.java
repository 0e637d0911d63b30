/*
 * Lists members of group gId whose role is 3 and promotes the tapped one to group manager.
 * initData loads the member list over HTTP in the background behind a loading dialog. parseJson
 * filters and sorts it, then wires the quick-index bar and list clicks. A tap sends the
 * add-manager request; on success the screen closes and two remind messages of type 109 go out,
 * one to the group and one to the promoted member. Destroying the activity broadcasts
 * "com.veldelin.addManager" whether or not anyone was promoted.
 */
package com.im.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldelin.activity.BaseActivity;
import com.veldelin.http.HttpHelper;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.ToastUtils;
import com.google.gson.Gson;
import com.im.adapter.GroupMemberAdapter;
import com.im.bean.GroupMember;
import com.im.bean.GroupMemberJson;
import com.im.bean.MsgBean;
import com.im.http.UrlHelper;
import com.veldelin.utils.AppLog;
import com.veldelin.utils.DialogUtils;
import com.im.utils.MsgManager;
import com.veldelin.utils.UIUtils;
import com.im.view.QuickIndexBar;
import com.im.view.SingleLayoutListView;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加群管理员
 */
public class AddGroupManagerActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = getClass().getSimpleName();
    private String gId;
    private SingleLayoutListView listview_member;
    /**
     * Rebuilt by parseJson and shared by the index-bar listener, the click listener and the
     * request task; indices follow the sorted order.
     */
    private ArrayList<GroupMember> memberIterms;
    /**
     * 群名称
     */
    private String groupName;
    /**
     * 群成员名称
     */
    private String groupMemberName;
    /**
     * 群成员头像url
     */
    private String iconUrl;
    private TextView tv_center;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.activity_add_group_manager);
        Intent intent = getIntent();
        // gId must be numeric, since the success path parses it with Integer.parseInt.
        gId = intent.getStringExtra("gId");
        groupName = intent.getStringExtra("groupName");
        groupMemberName = intent.getStringExtra("groupMemberName");
        iconUrl = intent.getStringExtra("iconUrl");

        initView();
        initData();
    }

    private void initView() {
        ImageView img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        listview_member = (SingleLayoutListView) findViewById(R.id.listview_member);
        // bar is declared further down but must be set here, before parseJson attaches its
        // listener.
        bar = (QuickIndexBar) findViewById(R.id.bar);
        tv_center = (TextView) findViewById(R.id.tv_center);
    }

    private void initData() {
        DialogUtils.loading(AddGroupManagerActivity.this, "加载中");
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                AppLog.d(TAG, UrlHelper.getGroupMemberUrl(gId));
                return HttpHelper.doCookieGet(appContext, UrlHelper.getGroupMemberUrl(gId));
            }

            @Override
            protected void onPostExecute(String result) {
                // Dismisses the dialog only if it is still showing.
                if (!DialogUtils.isDissMissLoading()) {
                    DialogUtils.dismissLoading();
                }
                // An empty response skips parsing, so no adapter or click listener is set.
                if (!TextUtils.isEmpty(result)) {
                    AppLog.d(TAG, result);
                    parseJson(result);
                }
            }
        }.execute();
    }

    private void parseJson(String result) {
        // A fresh list is created before parsing, so a failed or empty response still gives an
        // empty, non-null list.
        memberIterms = new ArrayList<GroupMember>();
        GroupMemberJson groupMemberJson = new Gson().fromJson(result, GroupMemberJson.class);
        if (groupMemberJson != null && groupMemberJson.success) {
            if (groupMemberJson.totalCount > 0 && groupMemberJson.data != null && groupMemberJson.data.list != null) {
                ArrayList<GroupMember> list = groupMemberJson.data.list;
                for (int i = 0; i < list.size(); i++) {
                    int role = list.get(i).role;
                    // Only entries with role 3 are kept, copied field by field into new
                    // GroupMember objects.
                    if (3 == role) {
                        GroupMember groupMember = list.get(i);
                        GroupMember member = new GroupMember(groupMember.memberName, groupMember.id, groupMember.groupId,
                                groupMember.accountId, groupMember.status, groupMember.statusName, groupMember.role, groupMember.roleName, groupMember.photoUrl, groupMember.isNotRemind);
                        memberIterms.add(member);
                    }
                }
            }
        }
        // Uses GroupMember's natural ordering and runs before the adapter is built, so list
        // positions match memberIterms indices.
        fillAndSortData(memberIterms);
        bar.setListener(new QuickIndexBar.OnLetterUpdateListener() {
            @Override
            public void onLetterUpdate(String letter) {
                showLetter(letter);
                // Jumps to the first member whose pinyin starts with the letter, compared as exact
                // strings; with sorted pinyins "Chen", "Li", "Liu" and letter "L", row 1 is
                // selected.
                if (memberIterms.size() > 0) {
                    for (int i = 0; i < memberIterms.size(); i++) {
                        GroupMember groupMember = memberIterms.get(i);
                        String l = groupMember.getPinyin().charAt(0) + "";
                        if (TextUtils.equals(letter, l)) {
                            listview_member.setSelection(i);
                            break;
                        }
                    }
                }
            }
        });

        if (memberIterms.size() >= 0) {
            listview_member.setAdapter(new GroupMemberAdapter(this, memberIterms));
            listview_member.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Click positions run one ahead of memberIterms, so 1 is subtracted: tapping
                    // position 1 picks memberIterms[0].
                    String photoUrl = memberIterms.get(position - 1).photoUrl;
                    int accountId = memberIterms.get(position - 1).accountId;
                    addManagerRequest(position - 1, photoUrl, accountId);
                }
            });
        }
    }

    private QuickIndexBar bar;
    private Handler mHandler = new Handler();

    /**
     * Shows the letter in the centre and hides it 2000 ms after the last call; clearing pending
     * callbacks first keeps it visible while the user slides across letters.
     */
    protected void showLetter(String letter) {
        tv_center.setVisibility(View.VISIBLE);
        tv_center.setText(letter);
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                tv_center.setVisibility(View.GONE);
            }
        }, 2000);
    }

    /**
     * 添加管理员请求
     */
    private void addManagerRequest(final int position, final String photoUrl, final int accountId) {
        // Without a network nothing is sent and no message is shown.
        if (UIUtils.isNetworkAvailable(this)) {
            new AsyncTask<Void, Void, String>() {

                @Override
                protected String doInBackground(Void... params) {
                    AppLog.d(TAG, UrlHelper.getAddOrDeleteManagerUrl(gId, true, memberIterms.get(position).accountId + ""));
                    return HttpHelper.doCookieGet(appContext, UrlHelper.getAddOrDeleteManagerUrl(gId, true, memberIterms.get(position).accountId + ""));
                }

                @Override
                protected void onPostExecute(String result) {
                    if (!DialogUtils.isDissMissLoading()) {
                        DialogUtils.dismissLoading();
                    }
                    if (!TextUtils.isEmpty(result)) {
                        AppLog.d(TAG, result);
                        try {
                            JSONObject object = new JSONObject(result);
                            boolean success = object.optBoolean("success");
                            String message = object.optString("message");
                            if (success) {
                                // finish only schedules the close, so the remind messages below
                                // are still built and sent.
                                finish();
                                String memberName = memberIterms.get(position).getMemberName();
                                // With sender name S and member name M the text reads S将M设置为管理员.
                                String content = groupMemberName + "将" + memberName + "设置为管理员";
                                MsgBean msgBean = new MsgBean();
                                //发送给群
                                msgBean.setContent(content);
                                msgBean.setMsgType(109);
                                msgBean.setMsgTime(System.currentTimeMillis());
                                msgBean.setRecvId(gId);
                                msgBean.setRecvType(0);
                                msgBean.setMsgId(0);
                                msgBean.setSenderName(groupMemberName);
                                // The group id also serves as the sender id here and must fit in
                                // an int.
                                msgBean.setSenderId(Integer.parseInt(gId));
                                MsgManager.getInstace().sendRemindMsg(msgBean);
                                //发送给个人
                                msgBean.setContent("");
                                msgBean.setSenderIcon(iconUrl);
                                msgBean.setRecvType(1);
                                msgBean.setGroupName(groupName);
                                msgBean.setNoticeType(0);
                                msgBean.setRecvId(accountId + "");
                                MsgManager.getInstace().sendRemindMsg(msgBean);
                            } else {
                                // On failure the server's message is shown and the screen stays
                                // open.
                                ToastUtils.makeText(AddGroupManagerActivity.this, message, 0);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }.execute();
        }
    }

    /**
     * 对成员列表排序
     */
    private void fillAndSortData(ArrayList<GroupMember> members) {
        // 对集合排序
        Collections.sort(members);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Sent on every exit, including the back button, so listeners cannot tell whether a
        // manager was added.
        sendAddManagerBroadcast();
        super.onDestroy();
    }

    private void sendAddManagerBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.veldelin.addManager");
        sendBroadcast(intent);
    }
}
