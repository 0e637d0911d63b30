/*
 * Loads one group's members and shows them on this screen, split by role. initData fetches the
 * member list on a pool thread, parses it with Gson into membersInfo and posts message 1 (usable
 * result) or 2 (anything else) to mHandler, so all view work happens on the main thread. On
 * message 1, initAdapter builds the indexed list from rebuildData and the header section from
 * rebuildManagerData. Both passes read the same membersInfo and also refresh cached chat user
 * names and icons through IM. Leaving by the back arrow, the back key or after opening a member's
 * profile goes through onBackPressed and returns result 200.
 */
package com.im.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldelin.activity.BaseActivity;
import com.veldelin.app.AppContext;
import com.veldelin.http.HttpHelper;
import com.veldelin.ui.activity.R;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.im.IM;
import com.im.adapter.GroupMembersAdapter;
import com.im.bean.ChatUsersInfoBean;
import com.im.bean.GroupMembersInfo;
import com.im.bean.IndexGroupMembersInfo;
import com.im.http.UrlHelper;
import com.veldelin.utils.DialogUtils;
import com.veldelin.utils.StringUtils;
import com.veldelin.utils.ThreadPoolUtil;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.indexablerv.IndexableAdapter;
import me.yokeyword.indexablerv.IndexableLayout;
import me.yokeyword.indexablerv.SimpleHeaderAdapter;

/**
 * Shows a group's members in an indexed list, with role 2 members in a separate header section.
 * Reads the extras gId, groupMemberName, groupName and iconUrl; only gId is used to load data, the others go on to
 * SetGroupManagerActivity.
 */
public class GroupMembersActivity extends BaseActivity implements View.OnClickListener {


    private ImageView back;
    private TextView title;
    private IndexableLayout indexableLayout;
    private GroupMembersAdapter adapter;
    private String groupName, groupMemberName, gId, iconUrl;
    private List<IndexGroupMembersInfo> mDatas;
    /**
     * Set on the worker thread in initData and read on the main thread only after message 1, which
     * is sent only when the parse gave a non-null result whose isSuccess() is true.
     */
    private GroupMembersInfo membersInfo;
    private RelativeLayout no_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.activity_group_members);
        Intent intent = getIntent();
        gId = intent.getStringExtra("gId");
        groupMemberName = intent.getStringExtra("groupMemberName");
        groupName = intent.getStringExtra("groupName");
        iconUrl = intent.getStringExtra("iconUrl");
        initView();
        // initView runs first because the handler paths use indexableLayout and no_data, which
        // initView looks up.
        initData();
    }

    private void initAdapter() {
        // Closes the loading dialog opened by initData; the failure path in mHandler closes it
        // too.
        DialogUtils.dismissLoading();
        adapter = new GroupMembersAdapter(this);
        indexableLayout.setAdapter(adapter);
        mDatas = rebuildData();

        adapter.setDatas(mDatas);
        indexableLayout.setCompareMode(0);
        indexableLayout.setOverlayStyle_Center();

        adapter.setOnItemContentClickListener(new IndexableAdapter.OnItemContentClickListener<IndexGroupMembersInfo>() {

            @Override
            public void onItemClick(View v, int originalPosition, int currentPosition, IndexGroupMembersInfo entity) {
                // Tapping your own entry does nothing. Any other member opens
                // PersonnerInforActivity, then this screen closes through onBackPressed so the
                // caller still gets result 200.
                if (entity.getAccountId() != AppContext.application.userInfo.accountid) {
                    Intent intent = new Intent(GroupMembersActivity.this, PersonnerInforActivity.class);
                    // Appending an empty string turns the group id into a String extra.
                    intent.putExtra("groupId", entity.getGroupId() + "");
                    intent.putExtra("accountId", entity.getAccountId());
                    startActivity(intent);
                    onBackPressed();
                }
            }
        });
        adapter.setOnItemTitleClickListener(new IndexableAdapter.OnItemTitleClickListener() {

            @Override
            public void onItemClick(View v, int currentPosition, String indexTitle) {
            }
        });
        // The header section lists the role 2 members in a second pass over the same response.
        // rebuildData skips exactly those members, so each member appears in one section only.
        indexableLayout.addHeaderAdapter(new SimpleHeaderAdapter<IndexGroupMembersInfo>(adapter, "管", "管理员", rebuildManagerData()));
    }

    private void initData() {
        DialogUtils.loading(this, "加载中");
        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String result = HttpHelper.doCookieGet(appContext, UrlHelper.getGroupMemberUrl(gId));
                // A null response, a body Gson cannot parse, or a parsed result whose isSuccess()
                // is false all end in message 2, which shows the no-data layout.
                if (result != null) {
                    try {
                        membersInfo = new Gson().fromJson(result, GroupMembersInfo.class);
                    } catch (JsonParseException e) {
                        membersInfo = null;
                    }
                    if (membersInfo != null && membersInfo.isSuccess()) {
                        mHandler.sendEmptyMessage(1);
                    } else {
                        mHandler.sendEmptyMessage(2);
                    }
                } else {
                    mHandler.sendEmptyMessage(2);
                }
            }
        });
    }

    private List<IndexGroupMembersInfo> rebuildData() {
        List<IndexGroupMembersInfo> list = new ArrayList<>();

        // Relies on getData() and getList() being non-null whenever the response reported success.
        for (int i = 0; i < membersInfo.getData().getList().size(); i++) {
            GroupMembersInfo.DataBean.ListBean listBean = membersInfo.getData().getList().get(i);
            if (listBean.getRole() != 2) {
                IndexGroupMembersInfo entity = new IndexGroupMembersInfo();
                // A name that StringUtils.isEmpty reports as empty is shown as "未知" here. The
                // header pass copies names unchanged, so an unnamed role 2 member keeps its empty
                // name.
                if (StringUtils.isEmpty(listBean.getMemberName())) {
                    entity.setMemberName("未知");
                } else {
                    entity.setMemberName(listBean.getMemberName());
                }
                entity.setPhotoUrl(listBean.getPhotoUrl());
                entity.setGroupId(listBean.getGroupId());
                entity.setAccountId(listBean.getAccountId());
                entity.setRole(listBean.getRole());
                list.add(entity);
                //更新头像中群成员信息
                ChatUsersInfoBean bean = IM.getInstance().mChatUsersInfoArray.get(entity.getAccountId());
                if (bean != null) {
                    bean.userName = entity.getMemberName();
                    bean.userIcon = entity.getPhotoUrl();
                    IM.getInstance().updateHeadIcon(bean);
                }
            }
        }

        return list;
    }

    private List<IndexGroupMembersInfo> rebuildManagerData() {
        List<IndexGroupMembersInfo> list = new ArrayList<>();
        for (int i = 0; i < membersInfo.getData().getList().size(); i++) {
            // Same filter inverted: only role 2 entries are built here.
            if (membersInfo.getData().getList().get(i).getRole() == 2) {
                IndexGroupMembersInfo enity = new IndexGroupMembersInfo();
                enity.setMemberName(membersInfo.getData().getList().get(i).getMemberName());
                enity.setPhotoUrl(membersInfo.getData().getList().get(i).getPhotoUrl());
                enity.setGroupId(membersInfo.getData().getList().get(i).getGroupId());
                enity.setAccountId(membersInfo.getData().getList().get(i).getAccountId());
                enity.setRole(membersInfo.getData().getList().get(i).getRole());
                list.add(enity);

                //更新头像中群成员信息
                ChatUsersInfoBean bean = IM.getInstance().mChatUsersInfoArray.get(enity.getAccountId());
                if (bean != null) {
                    bean.userName = enity.getMemberName();
                    bean.userIcon = enity.getPhotoUrl();
                    IM.getInstance().updateHeadIcon(bean);
                }
            }
        }
        return list;
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.drawable_left);
        back.setOnClickListener(this);
        title = (TextView) findViewById(org.xwalk.core.R.id.title);
        title.setText("群成员");
        indexableLayout = (IndexableLayout) findViewById(R.id.indexable);
        no_data = (RelativeLayout) findViewById(R.id.rel_no_data);
        // 群主和管理员可以设置管理员
        Integer role = IM.getInstance().roleMap.get(gId);
        View manage = findViewById(R.id.drawable_right);
        // Worked through: role 1 or 2 shows the button, role 3 hides it, and a group with no entry
        // in roleMap also hides it.
        manage.setVisibility(role != null && role != 3 ? View.VISIBLE : View.GONE);
        manage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.drawable_left:
                onBackPressed();
                break;
            case R.id.drawable_right:
                // Passes on all four extras this screen received, including those it never uses
                // itself.
                startActivity(new Intent(this, SetGroupManagerActivity.class).putExtra("gId", gId).putExtra("groupMemberName",
                        groupMemberName).putExtra("groupName", groupName).putExtra("iconUrl", iconUrl));
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity, so every exit that
        // routes through here carries it.
        setResult(200);
        super.onBackPressed();
    }

    /**
     * Created with the no-argument constructor while the activity is constructed on the main
     * thread, so handleMessage runs there and may touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    initAdapter();
                    break;
                case 2:
                    DialogUtils.dismissLoading();
                    // On failure the adapter is never set, so only the no-data layout shows.
                    no_data.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };
}
