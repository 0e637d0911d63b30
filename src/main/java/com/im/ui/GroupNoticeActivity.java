/*
 * Shows a group's notices in a paged list, ten per request, and reloads it when other screens
 * broadcast that a notice was added or deleted. initData fetches one page from offset start in an
 * AsyncTask. In onPostExecute it hands the body to one of three parsers chosen by its flags: first
 * load, pull-to-refresh or load-more. The first load assigns noticeList and creates the adapter
 * over that same list; refresh and load-more then change that list in place and notify the
 * adapter. The receiver is registered in onCreate and unregistered in onDestroy.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veldelin.activity.BaseActivity;
import com.veldelin.http.HttpHelper;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.ToastUtils;
import com.google.gson.Gson;
import com.im.IM;
import com.im.adapter.GroupNoticeAdapter;
import com.im.bean.GroupNoticeBean;
import com.im.http.UrlHelper;
import com.veldelin.utils.AppLog;
import com.veldelin.utils.UIUtils;
import com.im.view.SingleLayoutListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 群通告界面
 */
public class GroupNoticeActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = getClass().getSimpleName();
    private SingleLayoutListView listview;
    /**
     * Shared by reference with the adapter. Only parseSearchData replaces it, and it then builds a
     * new adapter. Null until a first load returns a list.
     */
    private ArrayList<GroupNoticeBean.List.NoticeIterm> noticeList;
    private GroupNoticeAdapter adapter;
    private RelativeLayout no_data_layout;
    private String gId;
    /**
     * Offset of the next page request: 0 for the first load, for a refresh and for broadcasts, and
     * noticeList.size() for load-more. For example, with 10 notices shown the next request asks
     * for offset 10, limit 10.
     */
    private int start = 0;
    private final int limit = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.activity_group_notice);
        gId = getIntent().getStringExtra("gId");

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.veldelin.newNotice");
        filter.addAction("com.veldelin.deleteNotice");
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(receiver, filter);

        initView();
        initData(start, limit, false, false);
    }

    private void initView() {
        ImageView img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        TextView text_new = (TextView) findViewById(R.id.text_new);
        text_new.setOnClickListener(this);
        listview = (SingleLayoutListView) findViewById(R.id.listview);
        no_data_layout = (RelativeLayout) findViewById(R.id.rel_no_data);
        // Role 3 in a group hides the new-notice button and any other role shows it. If the map
        // has no entry for gId, the button is shown.
        HashMap<String, Integer> roleMap = IM.getInstance().roleMap;
        // When roleMap itself is null, the button keeps whatever visibility the layout gives it.
        if (roleMap != null) {
            Integer role = roleMap.get(gId);
            if (role != null && role == 3) {
                text_new.setVisibility(View.GONE);
            } else {
                text_new.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Without network it only shows a toast and sends no request. With network, loadMore takes
     * precedence over pullrefresh, and both false means a first load.
     */
    private void initData(final int start, final int limit, final boolean pullrefresh, final boolean loadMore) {
        if (!UIUtils.isNetworkAvailable(this)) {
            ToastUtils.makeText(GroupNoticeActivity.this, getResources().getString(R.string.no_net), Toast.LENGTH_SHORT);
        } else {
            new AsyncTask<Void, Void, String>() {

                @Override
                protected String doInBackground(Void... params) {
                    return HttpHelper.doCookieGet(appContext, UrlHelper.getGroupNoticeListUrl(gId, start, limit));
                }

                @Override
                protected void onPostExecute(String result) {
                    // A null or empty response is dropped without feedback, so the list stays as
                    // it was.
                    if (!TextUtils.isEmpty(result)) {
                        AppLog.d(TAG, result);
                        if (loadMore) {
                            parseSearchMoreData(result);
                        } else if (pullrefresh) {
                            parseSearchPullData(result);
                        } else {
                            parseSearchData(result);
                        }
                    }
                }
            }.execute();
        }
    }

    private void parseSearchData(String result) {
        GroupNoticeBean groupNoticeBean = new Gson().fromJson(result, GroupNoticeBean.class);
        // If the body lacks list or list.list, noticeList is left unchanged and no adapter is
        // built.
        if (groupNoticeBean != null && groupNoticeBean.list != null) {
            noticeList = groupNoticeBean.list.list;
            if (noticeList != null) {
                showOrHideNodata();
                initListView();
            }
        }
    }

    private void showOrHideNodata() {
        // An empty page shows the no-data layout instead of the list.
        if (noticeList.size() <= 0) {
            no_data_layout.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
        } else {
            no_data_layout.setVisibility(View.GONE);
            listview.setVisibility(View.VISIBLE);
        }
    }

    private void initListView() {
        adapter = new GroupNoticeAdapter(this, noticeList);
        listview.setAdapter(adapter);
        listview.setAutoLoadMore(true);
        // Listeners are attached here, so pull-to-refresh and load-more only work after a first
        // load has produced a list.
        listview.setOnLoadListener(mOnLoad);
        listview.setOnRefreshListener(mOnRefresh);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(GroupNoticeActivity.this, GroupNoticeDetailActivity.class);
                // Positions are one higher than indexes into noticeList, so clicking position 1
                // opens the first notice.
                intent.putExtra("id", noticeList.get(position - 1).id);
                intent.putExtra("title", noticeList.get(position - 1).title);
                intent.putExtra("publisherName", noticeList.get(position - 1).publisherName);
                // The time extra is added only when createTime exists; otherwise the detail screen
                // reads no time and leaves its date blank.
                if (noticeList.get(position - 1).createTime != null) {
                    intent.putExtra("time", noticeList.get(position - 1).createTime.time);
                }
                intent.putExtra("content", noticeList.get(position - 1).content);
                intent.putExtra("gId", gId);
                startActivity(intent);
            }
        });
        //少于一页屏蔽加载更多
        if (noticeList.size() < 6) {
            // With 5 notices the load-more footer is removed; with 6 or more it stays.
            listview.removeFooter();
        }
    }

    private void parseSearchPullData(String result) {
        // The old items are cleared before parsing, so the response must contain list.list. The
        // new page is copied in before pullList is emptied.
        noticeList.clear();
        GroupNoticeBean groupNoticeBean = new Gson().fromJson(result, GroupNoticeBean.class);
        ArrayList<GroupNoticeBean.List.NoticeIterm> pullList = groupNoticeBean.list.list;
        noticeList.addAll(pullList);
        pullList.clear();
        showOrHideNodata();
        adapter.notifyDataSetChanged();
        // Ends the pull state of the list view once the data has been swapped.
        listview.onRefreshComplete();
        //少于一页屏蔽加载更多
        if (noticeList.size() < 6) {
            listview.removeFooter();
        }
    }

    private void parseSearchMoreData(String result) {
        GroupNoticeBean groupNoticeBean = new Gson().fromJson(result, GroupNoticeBean.class);
        ArrayList<GroupNoticeBean.List.NoticeIterm> moreList = groupNoticeBean.list.list;
        if (moreList != null) {
            noticeList.addAll(moreList);
        }
        // A null or empty page is treated as the end: the footer goes, load-more is marked
        // complete and a toast says there is no more content.
        if (moreList == null || moreList.size() == 0) {
            listview.removeFooter();
            listview.onLoadMoreComplete();
            ToastUtils.makeText(this, "没有过多内容", Toast.LENGTH_SHORT);
        } else {
            adapter.notifyDataSetChanged();
            listview.onLoadMoreComplete();
            //少于一页屏蔽加载更多
            if (noticeList.size() < 6) {
                listview.removeFooter();
            }
            // Emptying moreList leaves noticeList intact because addAll already copied its items.
            moreList.clear();
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.veldelin.newNotice".equals(action)) {
                start = 0;
                // Passing noticeList != null makes this a refresh when a list already exists and a
                // first load otherwise, since parseSearchPullData needs an existing list and
                // adapter.
                initData(start, limit, noticeList != null, false);
            } else if ("com.veldelin.deleteNotice".equals(action)) {
                start = 0;
                initData(start, limit, noticeList != null, false);
            }
        }
    };

    private SingleLayoutListView.OnLoadMoreListener mOnLoad = new SingleLayoutListView.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            if (!UIUtils.isNetworkAvailable(GroupNoticeActivity.this)) {
                ToastUtils.makeText(GroupNoticeActivity.this, GroupNoticeActivity.this.getResources()
                        .getString(R.string.no_net), Toast.LENGTH_SHORT);
                // Auto load-more is turned off after an attempt made without network; a later
                // pull-to-refresh switches it back on.
                listview.setAutoLoadMore(false);
            } else {
                // The next page starts right after the items already loaded.
                start = noticeList.size();
                initData(start, limit, false, true);
            }
        }
    };

    private SingleLayoutListView.OnRefreshListener mOnRefresh = new SingleLayoutListView.OnRefreshListener() {

        @Override
        public void onRefresh() {
            if (!UIUtils.isNetworkAvailable(GroupNoticeActivity.this)) {
                ToastUtils.makeText(GroupNoticeActivity.this,
                        GroupNoticeActivity.this.getResources().getString(R.string.no_net), Toast.LENGTH_SHORT);
            } else {
                // Refresh does nothing before a first load has produced a list, since there is no
                // adapter to update.
                if (noticeList != null) {
                    start = 0;
                    listview.setAutoLoadMore(true);
                    listview.setOnLoadListener(mOnLoad);
                    initData(start, limit, true, false);
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back://返回
                finish();
                break;
            case R.id.text_new:
                Intent intent = new Intent(this, NewGroupNoticeActivity.class);
                intent.putExtra("gId", gId);
                startActivity(intent);
                break;
        }
    }
}
