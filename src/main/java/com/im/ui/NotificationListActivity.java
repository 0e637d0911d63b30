/*
 * Shows the current account's stored notifications in a pull-to-refresh list, read from a DAO
 * keyed by "notification" plus the account id. onCreate reads the extras, registers the update
 * receiver, resolves the account id in initView and only then loads data, because the DAO key
 * depends on accountId. The list view, the adapter and the refresh paths all share the one
 * notificationList instance, so a reload clears and refills it in place. Clear-all asks for
 * confirmation, deletes the stored rows, broadcasts so the recent-message list drops its
 * notification entry, and closes the screen.
 */
package com.im.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldelin.activity.BaseActivity;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.ToastUtils;
import com.im.IM;
import com.im.adapter.NotificationListAdapter;
import com.im.bean.NotificationItem;
import com.im.db.IMDAO;
import com.veldelin.utils.DialogUtils;
import com.veldelin.utils.UIUtils;
import com.im.view.SingleLayoutListView;

import java.util.ArrayList;

public class NotificationListActivity extends BaseActivity implements
        View.OnClickListener {

    private final String TAG = getClass().getSimpleName();
    private SingleLayoutListView listview;
    ArrayList<NotificationItem> notificationList;
    private NotificationListAdapter adapter;
    private RelativeLayout no_data_layout;
    /**
     * Stays -1 when no logged-in user is found; loading then queries the "notification-1" store,
     * while deleteAll skips deleting.
     */
    private int accountId = -1;
    private String gId;
    private String name;
    private String groupMemberName;
    private String description;
    private int accountUpperLimit;

    /**
     * On each update-message broadcast, refreshes in place if the first load already built the
     * list and adapter; otherwise retries the full first load.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            String action = intent.getAction();
            if ("com.veldelin.im.updateMsg".equals(action)) {
                if (notificationList != null && adapter != null) {
                    initData(true);
                } else {
                    initData(false);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.activity_notification_list);
        Intent intent = getIntent();
        gId = intent.getStringExtra("gId");
        name = intent.getStringExtra("name");
        groupMemberName = intent.getStringExtra("groupMemberName");
        description = intent.getStringExtra("description");
        // Falls back to 100 when the extra is absent.
        accountUpperLimit = intent.getIntExtra("accountUpperLimit", 100);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.veldelin.im.updateMsg");
        registerReceiver(receiver, intentFilter);
        initView();
        initData(false);
    }

    /**
     * true refreshes the existing list in place and needs notificationList and adapter to exist;
     * false replaces notificationList with a fresh query and binds a new adapter to it.
     */
    private void initData(boolean pullrefresh) {
        if (pullrefresh) {
            IMDAO imdao = IMDAO.getInstance("notification"
                    + accountId);
            ArrayList<NotificationItem> lists = imdao
                    .queryNotificationList();
            if (null != lists && lists.size() > 0) {
                // clear and addAll keep the same list object the adapter holds, so
                // notifyDataSetChanged sees the new rows; a null or empty query result leaves the
                // shown list as it was.
                notificationList.clear();
                notificationList.addAll(lists);
                lists.clear();
                adapter.notifyDataSetChanged();
                listview.onRefreshComplete();
            }
        } else {
            IMDAO imdao = IMDAO.getInstance("notification" + accountId);
            notificationList = imdao.queryNotificationList();
            // A null result skips binding, so adapter stays null and later broadcasts keep taking
            // the full-load path.
            if (null != notificationList) {
                initListView();
            }
        }
    }

    /**
     * 绑定适配器到listview
     */
    private void initListView() {
        adapter = new NotificationListAdapter(this,
                notificationList, no_data_layout);
        listview.setAdapter(adapter);
        listview.setOnRefreshListener(mOnRefresh);
    }

    private void initView() {
        ImageView img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        TextView clear_all = (TextView) findViewById(R.id.clear_all);
        clear_all.setOnClickListener(this);
        listview = (SingleLayoutListView) findViewById(R.id.listview);
        no_data_layout = (RelativeLayout) findViewById(R.id.rel_no_data);
        // The account id is read only when IM has a user; otherwise the -1 default is kept.
        if (IM.getInstance() != null && IM.getInstance().userInfo != null) {
            accountId = appContext.userInfo.accountid;
        }
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.img_back) {
            finish();
        } else if (i == R.id.clear_all) {
            preToDelete();
        }
    }

    private void preToDelete() {
        final DialogUtils dialogUtils = new DialogUtils(this,
                R.style.dialog_user);
        dialogUtils.setDialog_text("确认清空？");
        dialogUtils.setOnOkListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteAll();
                dialogUtils.dismiss();
            }
        });
        dialogUtils.setOnCancelListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogUtils.dismiss();
            }
        });
        dialogUtils.show();
    }

    private void deleteAll() {
        // An empty or missing list only shows a no-data toast; with rows present but accountId
        // still -1, nothing happens.
        if (null != notificationList && notificationList.size() > 0) {
            if (accountId != -1) {
                IMDAO imdao = IMDAO.getInstance("notification" + accountId);
                // Stored rows go first, then the in-memory list is emptied and the adapter
                // notified, before the screen closes.
                imdao.deleteAll("notification" + accountId);
                notificationList.clear();
                adapter.notifyDataSetChanged();
                deleteRecentlyNotification();
            }
        } else {
            ToastUtils.makeText(this, "无数据", 0);
        }
    }

    /**
     * 删除最近消息中的通知Item
     */
    private void deleteRecentlyNotification() {
        // Other screens learn of the clear through this broadcast; finish follows, so a successful
        // clear-all always leaves this screen.
        Intent intent = new Intent();
        intent.setAction("com.veldelin.clearNotification");
        sendBroadcast(intent);
        finish();
    }

    private final SingleLayoutListView.OnRefreshListener mOnRefresh = new SingleLayoutListView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Refresh needs an available network; without one a no-network toast is shown and
            // nothing reloads.
            if (!UIUtils.isNetworkAvailable(NotificationListActivity.this)) {
                ToastUtils.makeText(
                        NotificationListActivity.this,
                        NotificationListActivity.this.getResources().getString(
                                R.string.no_net), 0);
                return;
            } else {
                if (null != notificationList) {
                    initData(true);
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(receiver);
    }
}
