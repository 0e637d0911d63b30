/*
 * Shows a group's homework in two swipeable tabs, each a paged list with pull-to-refresh and
 * load-more; the first tab requests with isAll=false and the second with isAll=true. requestData
 * posts the query on a pool thread, parses the reply, advances the tab's start offset, and sends a
 * Message whose what code picks the branch in mHandler that updates the list data and adapter on
 * the main thread. The first-tab load always chains into a reload of the second tab, and the
 * second tab's result closes the loading dialog and restores any pending row selection. A
 * broadcast with the updateHomeworkList action re-runs this chain from offset zero, sized to keep
 * as many rows as were loaded before. The selected page index in choosed decides which tab's
 * refresh and load-more listeners may send requests.
 */
package com.im.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldelin.activity.BaseActivity;
import com.veldelin.http.HttpHelper;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.ToastUtils;
import com.im.adapter.ManagerHomeworkAdapter;
import com.im.bean.GroupHomework;
import com.im.http.UrlHelper;
import com.veldelin.utils.AppLog;
import com.veldelin.utils.DialogUtils;
import com.im.utils.JsonParse;
import com.veldelin.utils.ThreadPoolUtil;
import com.veldelin.utils.UIUtils;
import com.im.view.SingleLayoutListView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能：管理者作业列表
 */
public class ManageWorkListActivity extends BaseActivity  {

    /**
     * Action string matched by the receiver registered in onCreate; a broadcast carrying it
     * reloads both tabs.
     */
    public static String updateHomeworkList = "action.refresh.homework";
    /**
     * myReleaseListData and allListData are the backing lists handed to the two adapters, so they
     * are cleared and appended in place rather than replaced.
     */
    private List<GroupHomework> myReleaseListData = new ArrayList<GroupHomework>();
    private List<GroupHomework> allListData = new ArrayList<GroupHomework>();
    private SingleLayoutListView myReleaseList, allList;
    private ManagerHomeworkAdapter myReleaseAdapter, allAdapter;
    private TextView releaseHomework;
    private ImageView img_back;
    private LinearLayout lne_no_network;
    /**
     * Holds the two inflated tab pages in pager order: index 0 for the first tab, index 1 for the
     * second.
     */
    private List<View> viewList = new ArrayList<View>();
    private TextView myRelease_paper, all_paper;
    /**
     * Tab titles in the same order as viewList, indexed by page position in changeTabView.
     */
    private LinkedList<TextView> txt_tab;
    private ViewPager viewpager;
    private ImageView cursor; // 动画图片
    /**
     * Page whose slot the cursor currently sits at; resetCursorPostion animates from here and then
     * updates it.
     */
    private int currIndex; // 当前页卡编号
    public View myRelease_layout, all_layout;
    /**
     * Static, so the last selected page index is visible outside this instance; written in
     * onPageSelected.
     */
    public static int currentPageIndex = 0;
    /**
     * Horizontal distance in pixels the cursor moves per page, computed in initCursorPostion.
     */
    private int pageOffset;
    private RelativeLayout myRelease_no_data, all_no_data;
    /**
     * The two flags switch from 0 to 1 the first time a load-more fires, and nothing here resets
     * them; limit is the page size; startMyRelease and startAll count rows fetched so far and
     * serve as the next request's start; choosed is the selected pager page, 0 or 1.
     */
    private int myReleaseFlag = 0, allFlag = 0, limit = 12, startMyRelease = 0, startAll = 0, choosed = 0;
    private String gId, groupMemberName, groupName;
    /**
     * The select indices are -1 when no row is pending; an item click stores the clicked row so
     * the allHandler branch can scroll back to it after the next reload.
     */
    private int recvType, position_current, myReleaseSelectIndex = -1, allSelectIndex = -1;
    private View view_bg;

    /**
     * what codes for mHandler; requestData passes one of these as handType so the reply lands in
     * the branch matching the caller (initial load, load-more or refresh), while the noMore codes
     * report an exhausted list.
     */
    private final int myReleaseHandler = 1, allHandler = 2;
    private final int noMoreMyRelease = 18;
    private final int noMoreAll = 19;
    private final int loadMoreMyRelease = 20;
    private final int loadMoreAll = 21;
    private final int refreshMyRelease = 22;
    private final int refreshAll = 23;
    private final int noMore = 100;

    /**
     * Created on the main thread, so every view and adapter change for the background requests
     * happens in this handler.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Handles a what of -1 by ending both lists' refresh state, closing the dialog and
                // showing a network error toast.
                case -1:
                    DialogUtils.dismissLoading();
                    myReleaseList.onRefreshComplete();
                    allList.onRefreshComplete();
                    ToastUtils.makeText(ManageWorkListActivity.this, "网络连接异常，请检查网络", 1);
                    break;

                case myReleaseHandler:
                    List<GroupHomework> myReleaseTemp = (List<GroupHomework>) msg.obj;
                    // Only the first element's isSuccess decides whether the whole batch is
                    // accepted.
                    if (myReleaseTemp != null && myReleaseTemp.size() > 0) {
                        if (myReleaseTemp.get(0).isSuccess()) {
                            myReleaseListData.addAll(myReleaseTemp);
                            myReleaseList.setVisibility(View.VISIBLE);
                            myRelease_no_data.setVisibility(View.GONE);
                        } else {
                            ToastUtils.makeText(ManageWorkListActivity.this, "获取群列表失败，请稍后再试！", 0);
                            myRelease_no_data.setVisibility(View.VISIBLE);
                            myReleaseList.setVisibility(View.GONE);
                        }
                    } else {
                        myRelease_no_data.setVisibility(View.VISIBLE);
                        myReleaseList.setVisibility(View.GONE);
                    }

                    // The adapter is created on the first reply only; later replies reuse it and
                    // just notify, since it wraps the same myReleaseListData.
                    if (myReleaseAdapter != null) {
                        myReleaseAdapter.notifyDataSetChanged();
                        myReleaseList.onLoadMoreComplete();
                    } else {
                        myReleaseAdapter = new ManagerHomeworkAdapter(ManageWorkListActivity.this, myReleaseListData);
                        myReleaseList.setAdapter(myReleaseAdapter);
                    }

                    // Reloads the second tab from offset 0 after every first-tab reply; e.g. with
                    // 36 rows already loaded, count is 36 and one request fetches 36 rows, while
                    // 12 or fewer loaded rows gives a normal page of limit rows.
                    int count = startAll;
                    startAll = 0;
                    if (allListData.size() > 0) {
                        // Clears before re-requesting so the appended reply does not duplicate
                        // rows already shown; notifyDataSetInvalidated tells the list its old rows
                        // are gone.
                        allListData.clear();
                        allAdapter.notifyDataSetInvalidated();
                    }
                    if (count > 12) {
                        requestData(startAll, count, 2, allHandler);
                    } else {
                        requestData(startAll, limit, 2, allHandler);
                    }
                    break;

                case allHandler:
                    List<GroupHomework> allTemp = (List<GroupHomework>) msg.obj;
                    if (allTemp != null && allTemp.size() > 0) {
                        allListData.addAll(allTemp);
                        allList.setVisibility(View.VISIBLE);
                        all_no_data.setVisibility(View.GONE);
                    } else {
                        all_no_data.setVisibility(View.VISIBLE);
                        allList.setVisibility(View.GONE);
                    }

                    if (allAdapter != null) {
                        allAdapter.notifyDataSetChanged();
                        allList.onLoadMoreComplete();
                    } else {
                        allAdapter = new ManagerHomeworkAdapter(ManageWorkListActivity.this, allListData);
                        allList.setAdapter(allAdapter);
                    }
                    // This branch ends the first-tab-then-second-tab chain, so the background
                    // cover and the loading dialog are dismissed here.
                    view_bg.setVisibility(View.GONE);
                    DialogUtils.dismissLoading();

                    // Restores at most one pending selection, first tab first, and resets it to -1
                    // so later loads do not jump again.
                    if (myReleaseSelectIndex != -1) {
                        myReleaseList.setSelection(myReleaseSelectIndex);
                        myReleaseSelectIndex = -1;
                        myReleaseAdapter.notifyDataSetChanged();
                    } else if (allSelectIndex != -1) {
                        allList.setSelection(allSelectIndex);
                        allSelectIndex = -1;
                        allAdapter.notifyDataSetChanged();
                    }
                    break;

                // Load-more replies are appended; msg.obj is null when requestData sent the code
                // without data.
                case loadMoreMyRelease:
                    if (msg.obj != null) {
                        myReleaseListData.addAll((Collection<? extends GroupHomework>) msg.obj);
                    }
                    // Relies on the adapter created when this tab's first reply was handled.
                    myReleaseAdapter.notifyDataSetChanged();
                    myReleaseList.onLoadMoreComplete();
                    break;

                case loadMoreAll:
                    if (msg.obj != null) {
                        allListData.addAll((Collection<? extends GroupHomework>) msg.obj);
                    }
                    allAdapter.notifyDataSetChanged();
                    allList.onLoadMoreComplete();
                    break;

                // Stops automatic load-more and removes the footer; requestData posts this before
                // the data message, so it is handled first.
                case noMoreMyRelease:
                    DialogUtils.dismissLoading();
                    myReleaseList.setAutoLoadMore(false);
                    myReleaseList.removeFooter();
                    myReleaseList.onLoadMoreComplete();
                    break;

                case noMoreAll:
                    DialogUtils.dismissLoading();
                    allList.setAutoLoadMore(false);
                    allList.removeFooter();
                    allList.onLoadMoreComplete();
                    break;

                // Refresh replaces the tab's rows with the new first page instead of appending.
                case refreshMyRelease:
                    DialogUtils.dismissLoading();
                    if (myReleaseListData.size() > 0) {
                        myReleaseListData.clear();
                        myReleaseAdapter.notifyDataSetInvalidated();
                    }
                    if (msg.obj != null) {
                        myReleaseListData.addAll((Collection<? extends GroupHomework>) msg.obj);
                    }
                    if (myReleaseAdapter != null) {
                        myReleaseAdapter.notifyDataSetChanged();
                    } else {
                        myReleaseAdapter = new ManagerHomeworkAdapter(ManageWorkListActivity.this, myReleaseListData);
                        myReleaseList.setAdapter(myReleaseAdapter);
                    }
                    // startMyRelease was reset to 0 before the refresh and advanced by the rows
                    // received, so it reaches 12 only when a full page came back; e.g. 12 rows
                    // re-enables load-more, 7 rows leaves it off.
                    if (startMyRelease >= 12) {
                        myReleaseList.setAutoLoadMore(true);
                        myReleaseList.setCanLoadMore(true);
                    }
                    myReleaseList.onRefreshComplete();
                    break;

                case refreshAll:
                    DialogUtils.dismissLoading();
                    if (allListData.size() > 0) {
                        allListData.clear();
                        allAdapter.notifyDataSetInvalidated();
                    }
                    if (msg.obj != null) {
                        allListData.addAll((Collection<? extends GroupHomework>) msg.obj);
                    }
                    if (allAdapter != null) {
                        allAdapter.notifyDataSetChanged();
                    } else {
                        allAdapter = new ManagerHomeworkAdapter(ManageWorkListActivity.this, allListData);
                        allList.setAdapter(allAdapter);
                    }
                    if (startAll >= 12) {
                        allList.setAutoLoadMore(true);
                        allList.setCanLoadMore(true);
                    }
                    allList.onRefreshComplete();
                    break;

                case noMore:
                    DialogUtils.dismissLoading();
                    // The tip is suppressed while neither tab has ever triggered load-more, so an
                    // empty first load stays silent.
                    if (!(myReleaseFlag == 0 && allFlag == 0)) {
                        ToastUtils.makeTip(ManageWorkListActivity.this, "没有更多的数据可加载", 0);
                    }
                    // Completes load-more only on the visible tab, chosen by choosed.
                    if (choosed == 0) {
                        myReleaseList.onLoadMoreComplete();
                    }
                    if (choosed == 1) {
                        allList.onLoadMoreComplete();
                    }
                    DialogUtils.dismissLoading();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Colors the previously selected tab black and the newly selected one blue; both indices are
     * pager positions into txt_tab.
     */
    private void changeTabView(int position_change, int position_current) {
        txt_tab.get(position_change).setTextColor(getResources().getColor(R.color.text_black));
        txt_tab.get(position_current).setTextColor(getResources().getColor(R.color.veldelin_blue));
    }

    /**
     * Passed as type to requestData; only myReleaseType sends isAll=false.
     */
    final private int myReleaseType = 1, allType = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.activity_homework_list);
        initView();
        initListener();
        // Without a network only the no-network view is shown and no request is made; the receiver
        // is still registered below.
        if (!UIUtils.isNetworkAvailable(this)) {
            lne_no_network.setVisibility(View.VISIBLE);
        } else {
            DialogUtils.loading(this);
            // Starts the chain: this reply goes to the myReleaseHandler branch, which then
            // requests the second tab.
            requestData(startMyRelease, limit, myReleaseType, myReleaseHandler);
        }
        //注册广播接收器
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(updateHomeworkList);
        registerReceiver(receiver, intentFilter);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(receiver);

    }

    private void initView() {
        TextView titleText = (TextView) findViewById(R.id.text_title);
        titleText.setText(R.string.group_work);
        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setVisibility(View.VISIBLE);
        releaseHomework = (TextView) findViewById(R.id.homework_release);
        releaseHomework.setText(R.string.release_homework);

        view_bg = findViewById(R.id.view_bg);
        lne_no_network = (LinearLayout) findViewById(R.id.lne_no_network);

        // Both pages inflate the same layout, so each gets its own list and no-data view, found by
        // the same ids within its own root.
        myRelease_layout = getLayoutInflater().inflate(R.layout.list_customized_homework, null);
        all_layout = getLayoutInflater().inflate(R.layout.list_customized_homework, null);
        myRelease_no_data = (RelativeLayout) myRelease_layout.findViewById(R.id.rel_no_data);
        all_no_data = (RelativeLayout) all_layout.findViewById(R.id.rel_no_data);
        myReleaseList = (SingleLayoutListView) myRelease_layout.findViewById(R.id.custom_homework_class_list);
        allList = (SingleLayoutListView) all_layout.findViewById(R.id.custom_homework_class_list);
        myReleaseList.setAutoLoadMore(true); // 调用setAutoLoadMore来设置自动加载更多
        allList.setAutoLoadMore(true);

        txt_tab = new LinkedList<TextView>();
        myRelease_paper = (TextView) findViewById(R.id.my_release);
        myRelease_paper.setText(R.string.my_released);
        all_paper = (TextView) findViewById(R.id.all_homework);
        all_paper.setText(R.string.of_all);
        txt_tab.add(myRelease_paper);
        txt_tab.add(all_paper);
        viewpager = (ViewPager) findViewById(R.id.homework_viewpager);
        viewList.add(myRelease_layout);
        viewList.add(all_layout);


        // Read from the starting Intent; gId goes into every request as groupId and is forwarded,
        // with the other three, to ReleaseHomeworkActivity.
        gId = getIntent().getStringExtra("gId");
        recvType = getIntent().getIntExtra("recvType", 0);
        groupMemberName = getIntent().getStringExtra("groupMemberName");
        groupName = getIntent().getStringExtra("groupName");
        // The adapter's constructor attaches itself to the pager as both adapter and page
        // listener, so the instance needs no reference here.
        new ViewPagerAdapter(viewList, viewpager);
        viewpager.setCurrentItem(0);

        // 初始化动画
        cursor = (ImageView) findViewById(R.id.cursor);
        // Must run after cursor is found, since it sets the cursor's matrix and computes
        // pageOffset for later animations.
        initCursorPostion();

    }

    private void initListener() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        releaseHomework.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UIUtils.isNetworkAvailable(ManageWorkListActivity.this)) {
                    Intent releaseHomeworkIntent = new Intent(ManageWorkListActivity.this, ReleaseHomeworkActivity.class);
                    releaseHomeworkIntent.putExtra("gId", gId);
                    startActivity(releaseHomeworkIntent);
                } else {
                    ToastUtils.makeText(ManageWorkListActivity.this, "网络连接异常，请检查网络", 1);
                }
            }
        });

        myRelease_paper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewpager.setCurrentItem(0);
            }
        });

        all_paper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewpager.setCurrentItem(1);
            }
        });
        // The request is sent only when this tab is the selected page; otherwise, or without a
        // network, a network error toast is shown.
        myReleaseList.setOnLoadListener(new SingleLayoutListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // Once set, later empty or failed replies for this tab are reported as noMore
                // instead of the caller's code.
                myReleaseFlag = 1;
                if (UIUtils.isNetworkAvailable(ManageWorkListActivity.this) && choosed == 0) {
                    requestData(startMyRelease, limit, myReleaseType, loadMoreMyRelease);
                } else {
                    ToastUtils.makeText(ManageWorkListActivity.this, "网络连接异常，请检查网络", 1);
                }
            }
        });

        allList.setOnLoadListener(new SingleLayoutListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                allFlag = 1;
                if (UIUtils.isNetworkAvailable(ManageWorkListActivity.this) && choosed == 1) {
                    requestData(startAll, limit, allType, loadMoreAll);
                } else {
                    ToastUtils.makeText(ManageWorkListActivity.this, "网络连接异常，请检查网络", 1);
                }
            }
        });

        myReleaseList.setOnRefreshListener(new SingleLayoutListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Resets the offset to 0 so the refresh reply starts a fresh row count.
                if (UIUtils.isNetworkAvailable(ManageWorkListActivity.this) && choosed == 0) {
                    DialogUtils.loading(ManageWorkListActivity.this);
                    startMyRelease = 0;
                    requestData(startMyRelease, limit, myReleaseType, refreshMyRelease);
                } else {
                    ToastUtils.makeText(ManageWorkListActivity.this, "网络异常，请检查网络", 0);
                }
                // Re-enabled even when no request was sent.
                myReleaseList.setAutoLoadMore(true);
            }
        });

        allList.setOnRefreshListener(new SingleLayoutListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                if (UIUtils.isNetworkAvailable(ManageWorkListActivity.this) && choosed == 1) {
                    DialogUtils.loading(ManageWorkListActivity.this);
                    startAll = 0;
                    requestData(startAll, limit, allType, refreshAll);
                } else {
                    ToastUtils.makeText(ManageWorkListActivity.this, "网络异常，请检查网络", 0);
                }
                allList.setAutoLoadMore(true);
            }
        });

        myReleaseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is reduced by one to index the data list, so the list reports the first
                // data row at position 1; only items of type 1 open ReleaseHomeworkActivity.
                if (myReleaseListData.get(position - 1).getType() == 1) {
                    // Remembers the row and clears the other tab's pending row, so the allHandler
                    // branch restores only this one.
                    myReleaseSelectIndex = position - 1;
                    allSelectIndex = -1;
                    Intent intent = new Intent(ManageWorkListActivity.this, ReleaseHomeworkActivity.class);
                    intent.putExtra("workId", myReleaseListData.get(position - 1).getId());
                    intent.putExtra("gId", gId);
                    intent.putExtra("recvType", recvType);
                    intent.putExtra("groupMemberName", groupMemberName);
                    intent.putExtra("groupName", groupName);
                    startActivity(intent);
                }
            }
        });
        allList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (allListData.get(position - 1).getType() == 1) {
                    myReleaseSelectIndex = -1;
                    allSelectIndex = position - 1;
                    Intent intent = new Intent(ManageWorkListActivity.this, ReleaseHomeworkActivity.class);
                    intent.putExtra("workId", allListData.get(position - 1).getId());
                    intent.putExtra("gId", gId);
                    intent.putExtra("recvType", recvType);
                    intent.putExtra("groupMemberName", groupMemberName);
                    intent.putExtra("groupName", groupName);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Builds the query with start, limit, groupId and isAll, then runs the post on a
     * ThreadPoolUtil thread; results come back only as messages to mHandler, and startMyRelease or
     * startAll is advanced on that thread by the number of array entries received.
     */
    private void requestData(final int start, final int limit, final int type, final int handType) {

        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("start", String.valueOf(start));
        params.put("limit", String.valueOf(limit));
        params.put("groupId", gId);

        if (type == myReleaseType) {
            params.put("isAll", "false");
        } else {
            params.put("isAll", "true");
        }

        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String json = HttpHelper.doCookiePost(appContext, UrlHelper.getListGroupWork(), params);
                    AppLog.d("----管理员群作业请求----", "json =" + json);
                    JSONObject object = new JSONObject(json);
                    // Rows are read from the "list" array nested in the top-level "list" object; a
                    // missing key throws and goes to the catch branch.
                    JSONArray array = object.getJSONObject("list").getJSONArray("list");

                    // An empty string already makes the JSONObject constructor throw, so in
                    // practice this branch sees a reply whose array has no entries.
                    if (TextUtils.isEmpty(json) || array.length() == 0) {
                        switch (type) {
                            case myReleaseType:
                                // Marks the tab exhausted first; then, if load-more was ever used,
                                // reports noMore, else sends the caller's code with a null obj so
                                // the handler shows the empty state or finishes its chain.
                                mHandler.sendEmptyMessage(noMoreMyRelease);
                                if (myReleaseFlag != 0) {
                                    Message m = new Message();
                                    m.what = noMore;
                                    mHandler.sendMessage(m);
                                } else {
                                    Message msg = new Message();
                                    msg.what = handType;
                                    mHandler.sendMessage(msg);
                                }
                                break;
                            case allType:
                                mHandler.sendEmptyMessage(noMoreAll);
                                if (allFlag != 0) {
                                    Message m = new Message();
                                    m.what = noMore;
                                    mHandler.sendMessage(m);
                                } else {
                                    Message msg = new Message();
                                    msg.what = handType;
                                    mHandler.sendMessage(msg);
                                }
                                break;
                        }


                    } else {
                        // For load-more, the group basis of the last row already shown is passed
                        // to the parser with the reply; otherwise -1 is passed.
                        long lastGroupBasis = -1;

                        if (type == myReleaseType) {

                            if (handType == loadMoreMyRelease && myReleaseListData != null && myReleaseListData.size() > 0) {
                                lastGroupBasis = myReleaseListData.get(myReleaseListData.size() - 1).getGroupBasis();
                            }
                            // Offsets grow by raw array length, e.g. 12 then 5 rows makes the next
                            // start 17.
                            startMyRelease = startMyRelease + array.length();
                        } else if (type == allType) {
                            if (handType == loadMoreAll && allListData != null && allListData.size() > 0) {
                                lastGroupBasis = allListData.get(allListData.size() - 1).getGroupBasis();
                            }
                            startAll = startAll + array.length();
                        }
                        List<GroupHomework> homeworkInfos = JsonParse.getHomeworkList(json, lastGroupBasis);
                        Message msg = new Message();
                        msg.obj = homeworkInfos;
                        // A total count under 12 means no further page, so auto-load is turned off
                        // before the data message is handled.
                        if (homeworkInfos.get(0).getTotalCount() < 12) {
                            switch (type) {
                                case myReleaseType:
                                    mHandler.sendEmptyMessage(noMoreMyRelease);
                                    break;
                                case allType:
                                    mHandler.sendEmptyMessage(noMoreAll);
                                    break;
                            }
                        }
                        msg.what = handType;
                        mHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    // Any failure, including parse errors, is reported the same way as an empty
                    // reply.
                    switch (type) {
                        case myReleaseType:
                            mHandler.sendEmptyMessage(noMoreMyRelease);
                            if (myReleaseFlag != 0) {
                                Message m = new Message();
                                m.what = noMore;
                                mHandler.sendMessage(m);
                            } else {
                                Message msg = new Message();
                                msg.what = handType;
                                mHandler.sendMessage(msg);
                            }
                            break;
                        case allType:
                            mHandler.sendEmptyMessage(noMoreAll);
                            if (allFlag != 0) {
                                Message m = new Message();
                                m.what = noMore;
                                mHandler.sendMessage(m);
                            } else {
                                Message msg = new Message();
                                msg.what = handType;
                                mHandler.sendMessage(msg);
                            }
                            break;
                    }
                }
            }
        });
    }

    /**
     * Pager adapter over the fixed viewList that also listens for page changes to keep choosed,
     * the tab colors and the cursor in step.
     */
    private class ViewPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {


        private List<View> viewLists;
        private ViewPager viewPager;

        public ViewPagerAdapter(List<View> list, ViewPager viewPager) {
            viewLists = list;
            this.viewPager = viewPager;
            // An offscreen limit of 2 keeps both pages attached, so the lists and their scroll
            // state survive swiping.
            this.viewPager.setOffscreenPageLimit(2);
            this.viewPager.setAdapter(this);
            this.viewPager.addOnPageChangeListener(this);
        }

        @Override
        public void destroyItem(View view, int position, Object arg2) {
            ((ViewPager) view).removeView(viewLists.get(position));
        }

        /**
         * The view itself is returned as the page key, which is why isViewFromObject compares by
         * identity.
         */
        @Override
        public Object instantiateItem(View view, int position) {
            ((ViewPager) view).addView(viewLists.get(position), 0);
            return viewLists.get(position);
        }

        @Override
        public int getCount() {
            return viewLists.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        /**
         * Besides updating choosed, it keeps the previous position in position_change so
         * changeTabView can reset that tab's color before highlighting the new one.
         */
        @Override
        public void onPageSelected(int position) {
            if (choosed != position) {
                choosed = position;
            }
            currentPageIndex = position;
            int position_change = position_current;
            position_current = position;
            changeTabView(position_change, position_current);
            resetCursorPostion(position, pageOffset);
        }

    }

    /**
     * Animates the cursor from the current page's slot to the new one, one step per page; e.g.
     * with one = 140, moving from page 0 to 1 translates from 0 to 140 px. Positions outside 0 to
     * 3 and re-selection of the current page are ignored.
     */
    private void resetCursorPostion(int position, int one) {
        if (position >= 0 && position <= 3) {
            if (currIndex != position) {
                Animation animation = new TranslateAnimation(currIndex * one, position * one, 0, 0);
                currIndex = position;
                animation.setFillAfter(true);// True:图片停在动画结束位置
                animation.setDuration(200);
                cursor.startAnimation(animation);
            }
        }
    }

    /**
     * The offset centers a cursor of width bmpW in half the screen; e.g. with a 1080 px screen, a
     * 300 px cursor and the second dimension at 400 px, offset is (540 - 300) / 2 = 120 and
     * pageOffset is 240 + 300 - 400 = 140.
     */
    private void initCursorPostion() {
        int bmpW = getResources().getDimensionPixelSize(R.dimen.dp160);// 获取图片宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 获取分辨率宽度
        int offset = (screenW / 2 - bmpW) / 2;// 计算偏移量
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        cursor.setImageMatrix(matrix);// 设置动画初始位置
        pageOffset = offset * 2 + bmpW - getResources().getDimensionPixelSize(R.dimen.dp214);
    }
    
    /**
     * On a homework-list broadcast with a network, reloads the first tab from offset 0 with as
     * many rows as were loaded before; the myReleaseHandler branch then reloads the second tab the
     * same way.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            AppLog.e("----提交接受广播----", "" + context.getPackageName());
            if (intent != null) {
                if (UIUtils.isNetworkAvailable(ManageWorkListActivity.this)) {
                    DialogUtils.loading(ManageWorkListActivity.this);
                    int count = startMyRelease;
                    startMyRelease = 0;
                    if (myReleaseListData.size() > 0) {
                        myReleaseListData.clear();
                        myReleaseAdapter.notifyDataSetInvalidated();
                    }
                    // E.g. after 24 loaded rows one request of 24 rows restores the same depth; at
                    // 12 or fewer a normal page of limit rows is fetched.
                    if (count > 12) {
                        requestData(startMyRelease, count, myReleaseType, myReleaseHandler);
                    } else {
                        requestData(startMyRelease, limit, myReleaseType, myReleaseHandler);
                    }
                } else {
                    ToastUtils.makeText(ManageWorkListActivity.this, "网络异常，请检查网络", 0);
                }
            }
        }
    };
}
