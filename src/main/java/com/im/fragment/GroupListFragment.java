/*
 * Shows the study groups the logged-in account has joined. It loads them from the server when the
 * network is up, and otherwise from the local database. A receiver registered in onCreate handles
 * two broadcasts: login starts the first load, and logout empties the list, shows the empty view
 * and unbinds IMService. A network load fetches the user info, the IM server description and the
 * group list in the background. parseData then replaces groupLists, saves it, builds the adapter
 * and joins the chat rooms, binding IMService on first use. isInitRecevier keeps onCreateView and
 * the login broadcast from both starting the first load.
 */
package com.im.fragment;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veldelin.app.AppContext;
import com.veldelin.http.HttpHelper;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.ToastUtils;
import com.google.gson.Gson;
import com.im.IM;
import com.im.adapter.GroupListAdapter;
import com.im.bean.GroupIterm;
import com.im.bean.GroupListBean;
import com.im.bean.UserInfo;
import com.im.db.IMDAO;
import com.im.http.UrlHelper;
import com.im.service.GroupNotificationService;
import com.im.service.IMService;
import com.im.ui.ChatGroupActivity;
import com.im.utils.HttpUtil;
import com.veldelin.utils.AppLog;
import com.veldelin.utils.DialogUtils;
import com.veldelin.utils.UIUtils;
import com.im.view.SingleLayoutListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/******************************************************************************************************************************************************
 * 已加入学习群
 ******************************************************************************************************************************************************/
public class GroupListFragment extends Fragment implements View.OnClickListener {
    private final String TAG = getClass().getSimpleName();
    private View groupListView;
    private Context context;
    private SingleLayoutListView groupListListView;
    private ArrayList<GroupIterm> groupLists;
    private GroupListAdapter adapter;
    private AppContext mAppContext;
    /**
     * Stays -1 until initView finds a userInfo; getDataFromDB builds its database name from this
     * field, while saveDataToDB reads the account id from userInfo directly.
     */
    private int accountId = -1;
    /**
     * True only until the first network reply closes the loading dialog, so later loads, pull
     * refresh included, show no dialog.
     */
    private boolean isShowLoading = true;
    /**
     * Set once the first load has started and cleared on logout, so a login broadcast loads again
     * only after a logout.
     */
    private boolean isInitRecevier = false;
    private RelativeLayout no_data_layout;
    private TextView txt_no_data;
    /**
     * True when the list came from the network; initListView writes to the database only then, so
     * a list read from the database is not written back.
     */
    private boolean mSave;
    /** IM 服务器的地址（群组服务器的应答） */
    private String imServer;
    /**
     * Non-null while the bound service is connected; joinRooms then reuses it instead of binding
     * again.
     */
    private IMService imService;
    /**
     * Kept so logout can unbind with the same connection object that was passed to bindService.
     */
    private ServiceConnection imConnection;
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.veldelin.login")) {
                if (no_data_layout.getVisibility() == View.VISIBLE) {
                    no_data_layout.setVisibility(View.GONE);
                }
                if (groupListListView.getVisibility() == View.GONE) {
                    groupListListView.setVisibility(View.VISIBLE);
                }
                // Loads only if onCreateView did not already start a load for an active login.
                if (!isInitRecevier) {
                    initData(false);
                    isInitRecevier = true;
                }
            } else if (action.equals("com.veldelin.exitlogin")) {
                txt_no_data.setText("暂无学习群");
                isInitRecevier = false;
                if (adapter != null) {
                    // Empties the list the adapter holds and drops the adapter; the next
                    // non-refresh load replaces groupLists and builds a new adapter.
                    groupLists.clear();
                    adapter.notifyDataSetChanged();
                    adapter = null;
                }
                no_data_layout.setVisibility(View.VISIBLE);
                groupListListView.setVisibility(View.GONE);
                // 解绑 IMService，它关闭聊天连接；下次登录按新用户重新连接
                if (imService != null) {
                    mAppContext.unbindService(imConnection);
                    imService = null;
                }
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Taken before super.onCreate so the same context registers here and unregisters in
        // onDestroy.
        context = getActivity();
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.veldelin.login");
        intentFilter.addAction("com.veldelin.exitlogin");
        // The registration lasts from onCreate to onDestroy, not just while the view exists.
        context.registerReceiver(receiver, intentFilter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        groupListView = inflater.inflate(R.layout.group_list_fragment, container, false);
        // Must run before the login check, because it sets mAppContext.
        initView();
        if (mAppContext.isLogin()) {
            initData(false);
            isInitRecevier = true;
        } else {
            txt_no_data.setText("暂无学习群");
            no_data_layout.setVisibility(View.VISIBLE);
        }
        return groupListView;
    }

    //    首先判断网络是否连接，连接就获取网络数据，否则获取数据库中数据
    private void initData(boolean pullrefresh) {
        // Offline: the list comes from the database and mSave stays false. Online: the list comes
        // from the server and will be saved.
        if (!UIUtils.isNetworkAvailable(mAppContext)) {
            mSave = false;
            getDataFromDB();
        } else {
            mSave = true;
            getDataFromNet(pullrefresh);
        }
    }

    /**
     * 获取已加入学习群的列表
     */
    private void getDataFromNet(final boolean pullrefresh) {
        if (isShowLoading) {
            DialogUtils.loading(context, "加载中");
        }

        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... arg0) {
                // The three requests run one after another on the worker thread. The user info
                // goes to the IM singleton, and the IM server reply is kept in imServer for
                // joinRooms, which runs later on the main thread.
                IM.getInstance().userInfo = new Gson().fromJson(HttpHelper.doCookieGet(mAppContext, UrlHelper.getUserInfoUrl), UserInfo.class);
                imServer = HttpHelper.doCookieGet(mAppContext, UrlHelper.getIMServerIdc());
                AppLog.d(TAG, UrlHelper.getGroupListUrl());
                return HttpHelper.doCookieGet(mAppContext, UrlHelper.getGroupListUrl());
            }

            @Override
            protected void onPostExecute(String result) {
                // Closes the dialog only after the first load, and only if it is still showing.
                if (isShowLoading) {
                    if (!DialogUtils.isDissMissLoading()) {
                        DialogUtils.dismissLoading();
                        isShowLoading = false;
                    }
                }
                // An empty reply is ignored, so the current list stays as it is and no error is
                // shown.
                if (!TextUtils.isEmpty(result)) {
                    AppLog.d(TAG, result);
                    // A pull refresh refills the existing list in place; a first load replaces the
                    // list and builds everything around it.
                    if (pullrefresh) {
                        parsePullData(result);
                    } else {
                        parseData(result);
                    }
                }
            }
        };
        task.execute();
    }

    //    创建学习群
    private void createGroup() {
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... arg0) {
                HashMap<String, String> params = new HashMap<>();
                params.put("gName", "testuser");
                params.put("accountUpperLimit", "100");
                params.put("description", "testuser创建");
                return HttpHelper.doCookiePost(mAppContext, UrlHelper.getCreateGroupUrl(), params);
            }

            @Override
            protected void onPostExecute(String result) {
                // Closes any loading dialog that is still open.
                if (!DialogUtils.isDissMissLoading()) {
                    DialogUtils.dismissLoading();
                }
                if (!TextUtils.isEmpty(result)) {
                    AppLog.d(TAG, result);
                    try {
                        JSONObject object = new JSONObject(result);
                        // optBoolean gives false when the key is missing, so a reply without
                        // success shows nothing.
                        boolean success = object.optBoolean("success");
                        String message = object.optString("message");
                        if (success) {
                            ToastUtils.makeText(context, message, Toast.LENGTH_SHORT);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        task.execute();
    }

    /**
     * 解析从网上拿取的数据
     */
    private void parsePullData(String result) {
        // Clears the list before parsing, so an unsuccessful or empty reply leaves it cleared. On
        // success the same list instance is refilled, which keeps the current adapter's data in
        // step.
        groupLists.clear();
        GroupListBean groupListBean = new Gson().fromJson(result, GroupListBean.class);
        if (groupListBean != null && groupListBean.success) {
            if (groupListBean.myGroups != null && groupListBean.myGroups.list != null) {
                ArrayList<GroupIterm> arrayList = groupListBean.myGroups.list;
                groupLists.addAll(arrayList);
                // The bean's list is no longer needed once its items are copied into groupLists.
                arrayList.clear();
                adapter.notifyDataSetChanged();
                groupListListView.onRefreshComplete();
                // With fewer than six groups the footer is removed; for example, 5 groups removes
                // it and 6 keeps it.
                if (groupLists.size() < 6) {
                    groupListListView.removeFooter();
                }
            }
        }
    }

    /**
     * 解析从网上拿取的数据
     */
    private void parseData(String result) {
        // Unlike parsePullData, this replaces groupLists with the parsed list. The order is:
        // broadcast the refresh, build the list view (which also saves when mSave is set), then
        // join the rooms.
        GroupListBean groupListBean = new Gson().fromJson(result, GroupListBean.class);

        if (groupListBean != null && groupListBean.success) {
            if (groupListBean.myGroups != null && groupListBean.myGroups.list != null) {
                groupLists = groupListBean.myGroups.list;
                refreshRecentlyData();
                initListView();
                joinRooms();
            }
        }
    }

    /**
     * 已加入的群给出群聊消息表和我在各群的身份；连上服务器给出的 IM 服务器，加入这些群的房间
     */
    private void joinRooms() {
        // Each roomDB entry joins the account id and the group id as strings; for example, account
        // 12 and group "g7" give "12g7". Each group's role is also stored in roleMap under its id.
        final ArrayList<String> roomIds = new ArrayList<>();
        ArrayList<String> roomDB = new ArrayList<>();
        for (GroupIterm group : groupLists) {
            roomIds.add(group.id);
            roomDB.add(mAppContext.userInfo.accountid + group.id);
            IM.getInstance().roleMap.put(group.id, group.role);
        }
        IM.getInstance().roomDB = roomDB;
        // When the service is already bound, only the new room list is sent and the server
        // description is not read again.
        if (imService != null) {
            imService.connect(roomIds);
            return;
        }
        try {
            // imServer must be JSON with fileServer, filePort, idcList and port. A missing key or
            // an unreadable reply lands in the catch below, and then nothing is bound and no room
            // is joined.
            JSONObject server = new JSONObject(imServer);
            HttpUtil.initUploadUrl(server.getString("fileServer"), server.getInt("filePort"));
            Intent intent = new Intent(context, IMService.class).putExtra("idcList", server.getString("idcList"))
                    .putExtra("port", server.getInt("port"));
            // The connection is stored in imConnection in the same step so logout can unbind it.
            // The room list is final because the callback uses it once the service connects.
            mAppContext.bindService(intent, imConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    imService = ((IMService.MyBind) service).getService();
                    imService.connect(roomIds);
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    imService = null;
                }
            }, Context.BIND_AUTO_CREATE);
            // GroupNotificationService is started only on the path that binds IMService.
            context.startService(new Intent(context, GroupNotificationService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a bare broadcast with no extras so that listeners can refresh their recent data.
     */
    private void refreshRecentlyData() {
        Intent intentref = new Intent();
        intentref.setAction("com.veldelin.refreshRecentlyData");
        context.sendBroadcast(intentref);

    }

    private void initListView() {
        if (groupLists.size() >= 0) {
            // The adapter gets the empty-state views too, so it can show or hide them.
            adapter = new GroupListAdapter(
                    context, groupLists, no_data_layout, txt_no_data);
            groupListListView.setAdapter(adapter);
            if (mSave) {
                saveDataToDB(groupLists);
            }
            groupListListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                    Intent intent = new Intent(
                            context, ChatGroupActivity.class);
                    // The click handler treats position 1 as the first group, so each position
                    // maps to groupLists index position - 1.
                    intent.putExtra("gId", groupLists.get(position - 1).id);
                    intent.putExtra("name", groupLists.get(position - 1).name);
                    intent.putExtra("groupMemberName",
                            groupLists.get(position - 1).groupMemberName);
                    intent.putExtra("description",
                            groupLists.get(position - 1).description);
                    intent.putExtra("accountUpperLimit",
                            groupLists.get(position - 1).accountUpperLimit);

                    // The whole item is passed as Serializable in addition to the separate fields
                    // above.
                    intent.putExtra("GroupIterm", (Serializable) groupLists.get(position - 1));
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * 保存从网上拿取的数据
     */
    private void saveDataToDB(ArrayList<GroupIterm> list) {
        IMDAO.getInstance("recentlyList" + mAppContext.userInfo.accountid);
        IMDAO imdao = IMDAO.getInstance("groupList" + mAppContext.userInfo.accountid);
        // Recent entries are read through the groupList DAO for this account.
        ArrayList<GroupIterm> recentlyList = imdao.queryRecentlyList();
        // An empty list deletes every recent entry. A non-empty list is stored first, and then
        // each recent entry of type 1 whose group is no longer stored is deleted; for example, a
        // recent entry for a group the account has left is removed.
        if (list.size() == 0) {
            if (recentlyList != null && recentlyList.size() > 0) {
                imdao.deleteAllGroupRecentlyItems();
            }
        } else {
            imdao.addGroupList(list);
            GroupIterm groupIterm;
            for (int i = 0; i < recentlyList.size(); i++) {
                groupIterm = recentlyList.get(i);
                if (groupIterm != null && groupIterm.type == 1) {
                    boolean exist = imdao.queryGroupListItemExist(groupIterm.id);
                    if (!exist) {
                        imdao.deleteGroupRecentlyItem(groupIterm.id);
                    }
                }
            }
        }
    }

    /**
     * 从数据库中得到已加入学习群列表数据
     */
    private void getDataFromDB() {
        // Uses the accountId field, which is still -1 if userInfo was null when the view was
        // created.
        IMDAO imdao = IMDAO.getInstance("groupList" + accountId);
        ArrayList<GroupIterm> lists = imdao.queryGroupList();
        // On a first offline load no list exists yet.
        if (groupLists == null) {
            groupLists = new ArrayList<>();
        }
        groupLists.clear();
        groupLists.addAll(lists);
        lists.clear();
        // mSave is false on this path, so initListView does not save again.
        initListView();
    }

    private void initView() {
        // Sets mAppContext, which initData, saveDataToDB and the refresh listener all use.
        mAppContext = (AppContext) getActivity().getApplicationContext();
        if (mAppContext.userInfo != null) {
            accountId = mAppContext.userInfo.accountid;
        }

        groupListListView = (SingleLayoutListView) groupListView.findViewById(R.id.recent_listview);

        no_data_layout = (RelativeLayout) groupListView.findViewById(R.id.rel_no_data);
        txt_no_data = (TextView) groupListView.findViewById(R.id.txt_no_data);
    }

    /**
     * Offline it only shows a toast. Online it reloads as a pull refresh, but only once a list
     * exists.
     */
    private final SingleLayoutListView.OnRefreshListener mOnRefresh = new SingleLayoutListView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            if (!UIUtils.isNetworkAvailable(mAppContext)) {
                ToastUtils.makeText(context, getResources().getString(R.string.no_net), Toast.LENGTH_SHORT);
            } else if (groupLists != null) {
                initData(true);
            }
        }
    };

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; the catch only prints it.
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
