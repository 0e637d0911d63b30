/*
 * Shows a group's homework submissions in two swipeable tabs: entries still to submit (type 1) and
 * all entries (type 2), each with pull-to-refresh and load-more paging. Network calls run on a
 * thread pool and post their results back to mHandler, which fills the list data, updates the
 * adapters and drives the next step. A full load always runs in order: pullData posts to the pull
 * endpoint, then requestData fetches the to-submit page, and the toSubmitHandler case then reloads
 * the all tab. The same chain runs again when the updateHomeworkList broadcast arrives, restoring
 * the list depth and the row the user last opened.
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
import android.widget.Toast;

import com.veldelin.activity.BaseActivity;
import com.veldelin.http.HttpHelper;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.ToastUtils;
import com.im.adapter.StudentHomeworkAdapter;
import com.im.bean.GroupHomework;
import com.im.http.UrlHelper;
import com.veldelin.utils.AppLog;
import com.veldelin.utils.DialogUtils;
import com.im.utils.JsonParse;
import com.veldelin.utils.ThreadPoolUtil;
import com.veldelin.utils.UIUtils;
import com.im.view.SingleLayoutListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description：学员提交作业的列表
 */
public class StudentWorkListActivity extends BaseActivity {

    private ImageView img_back;
    private ImageView cursor;// 动画图片
    /**
     * Index of the tab the cursor image was last animated to; resetCursorPostion compares against
     * it and then updates it.
     */
    private int currIndex;
    /**
     * Pixel distance the cursor moves per tab index, computed once in initCursorPostion.
     */
    private int pageOffset;

    private SingleLayoutListView toSubmitList;
    private SingleLayoutListView allList;

    /**
     * Tab index selected before the current page change, so changeTabView can reset the old tab's
     * colour.
     */
    private int position_current;

    private TextView toSubmit_paper;
    private TextView all_paper;

    private RelativeLayout toSubmit_no_data;
    private RelativeLayout all_no_data;

    /**
     * Tab labels in page order (index 0 to-submit, index 1 all), indexed by page position in
     * changeTabView.
     */
    private LinkedList<TextView> txt_tab;

    private ViewPager viewpager;
    private List<View> viewList = new ArrayList<>();
    public View toSubmit_layout;
    public View all_layout;
    private LinearLayout lne_no_network;

    private List<GroupHomework> toSubmitListData = new ArrayList<>();
    private List<GroupHomework> allListData = new ArrayList<>();

    private StudentHomeworkAdapter toSubmitAdapter;
    private StudentHomeworkAdapter allAdapter;

    /**
     * Set to 1 once the user has triggered load-more on that tab; an empty load-more reply only
     * yields the noMore tip when it is non-zero.
     */
    private int toSubmitFlag = 0;
    private int allFlag = 0;

    /**
     * Page size sent as "limit"; the value 12 also appears as a literal in the totalCount check
     * and the reload-depth checks.
     */
    private int limit = 12;
    /**
     * Paging offsets: each non-empty reply adds its row count, so after pages of 12 and 5 rows the
     * next request starts at 17; refreshes and reloads reset them to 0.
     */
    private int startToSubmit = 0;
    private int startAll = 0;

    /**
     * Page currently shown in the pager; refresh and load-more requests only run for the list on
     * this page.
     */
    private int choosed = 0;

    /**
     * Data index of the row opened from each tab, or -1; after a reload the allHandler case
     * scrolls back to it and clears it.
     */
    private int toSubmitSelectIndex = -1;
    private int allSelectIndex = -1;

    /**
     * Message codes for mHandler; requestData passes one of them as handType so the reply is
     * routed to the matching case.
     */
    private final int toSubmitHandler = 1;
    public final int allHandler = 2;
    private final int noMoreToSubmit = 18;
    private final int noMoreAll = 19;
    private final int loadMoreToSubmit = 20;
    private final int loadMoreAll = 21;
    private final int refreshToSubmit = 22;
    private final int refreshAll = 23;

    /**
     * Sent instead of the load-more code when a load-more request returns no rows or fails.
     */
    private final int noMore = 100;

    /**
     * Group id, receiver type and member name from the launching intent; gId is sent as groupId in
     * every request and all three are forwarded to the details screen.
     */
    private String gId;
    private int recvType;
    private String groupMemberName;


    private View view_bg;

    /**
     * Runs on the thread that built the activity, so every view and list change from the worker
     * threads is funnelled through messages handled here.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Failure of pullData: obj carries the server message, or is null for an empty
                // reply or exception, in which case the toast depends on whether the network is
                // currently reachable.
                case -1:
                    DialogUtils.dismissLoading();
                    view_bg.setVisibility(View.GONE);
                    allList.onRefreshComplete();
                    toSubmitList.onRefreshComplete();
                    if (msg.obj != null) {
                        ToastUtils.makeText(StudentWorkListActivity.this, (String) msg.obj, Toast.LENGTH_SHORT);
                    } else {
                        if (!UIUtils.isNetworkAvailable(StudentWorkListActivity.this)) {
                            ToastUtils.makeText(StudentWorkListActivity.this, "网络连接异常，请检查网络", Toast.LENGTH_SHORT);
                        } else {
                            ToastUtils.makeText(StudentWorkListActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT);
                        }
                    }
                    break;
                // First step of a full load: appends the to-submit page, or shows the empty view
                // when the list is null or empty; isSuccess on the first element decides between
                // the data and the failure path.
                case toSubmitHandler:
                    List<GroupHomework> toSubmitTemp = (List<GroupHomework>) msg.obj;
                    if (toSubmitTemp != null && toSubmitTemp.size() > 0) {
                        if (toSubmitTemp.get(0).isSuccess()) {
                            toSubmitListData.addAll(toSubmitTemp);
                            toSubmitList.setVisibility(View.VISIBLE);
                            toSubmit_no_data.setVisibility(View.GONE);
                        } else {
                            ToastUtils.makeText(StudentWorkListActivity.this, "获取群列表失败，请稍后再试！", Toast.LENGTH_SHORT);
                            toSubmit_no_data.setVisibility(View.VISIBLE);
                            toSubmitList.setVisibility(View.GONE);
                        }
                    } else {
                        toSubmit_no_data.setVisibility(View.VISIBLE);
                        toSubmitList.setVisibility(View.GONE);
                    }
                    // The adapter is created on the first reply and reused afterwards; later
                    // replies only notify it, since it wraps the same list instance.
                    if (toSubmitAdapter != null) {
                        toSubmitAdapter.notifyDataSetChanged();
                        toSubmitList.onLoadMoreComplete();
                    } else {
                        toSubmitAdapter = new StudentHomeworkAdapter(StudentWorkListActivity.this,
                                toSubmitListData, toSubmitType);
                        toSubmitList.setAdapter(toSubmitAdapter);
                    }

                    //还原startAll
                    int count = startAll;
                    // Reloads the all tab from offset 0 with as many rows as it held before (count
                    // was saved first), so after three loaded pages, startAll 36, one request of
                    // 36 rows is made; up to 12 rows it falls back to one page.
                    startAll = 0;
                    if (allListData.size() > 0) {
                        allListData.clear();
                        allAdapter.notifyDataSetInvalidated();
                    }
                    if (count > 12) {
                        requestData(startAll, count, allType, allHandler);
                    } else {
                        requestData(startAll, limit, allType, allHandler);
                    }

                    break;
                // Second step of a full load: appends the all-tab rows, shows the empty view for
                // null or empty data, then ends the loading state started by onCreate, a refresh
                // or the broadcast.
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
                        allAdapter = new StudentHomeworkAdapter(StudentWorkListActivity.this,
                                allListData, allType);
                        allList.setAdapter(allAdapter);
                    }

                    view_bg.setVisibility(View.GONE);
                    DialogUtils.dismissLoading();

                    // Restores the row the user opened before leaving; only one of the two indexes
                    // is set at a time by the item-click handlers.
                    if (toSubmitSelectIndex != -1) {
                        toSubmitList.setSelection(toSubmitSelectIndex);
                        toSubmitSelectIndex = -1;
                        toSubmitAdapter.notifyDataSetChanged();
                    } else if (allSelectIndex != -1) {
                        allList.setSelection(allSelectIndex);
                        allSelectIndex = -1;
                        allAdapter.notifyDataSetChanged();
                    }

                    break;
                // The server reported fewer rows than a page, or none: load-more is turned off and
                // its footer removed so scrolling no longer triggers requests.
                case noMoreToSubmit:
                    DialogUtils.dismissLoading();
                    toSubmitList.setAutoLoadMore(false);
                    toSubmitList.removeFooter();
                    toSubmitList.onLoadMoreComplete();

                    break;
                case noMoreAll:
                    DialogUtils.dismissLoading();
                    allList.setAutoLoadMore(false);
                    allList.removeFooter();
                    allList.onLoadMoreComplete();

                    break;
                // Load-more replies append to the existing data; obj is null when the page came
                // back empty or the request failed.
                case loadMoreToSubmit:
                    if (msg.obj != null)
                        toSubmitListData.addAll((List<GroupHomework>) msg.obj);
                    toSubmitAdapter.notifyDataSetChanged();
                    toSubmitList.onLoadMoreComplete();
                    break;
                case loadMoreAll:
                    if (msg.obj != null)
                        allListData.addAll((List<GroupHomework>) msg.obj);
                    allAdapter.notifyDataSetChanged();
                    allList.onLoadMoreComplete();
                    break;
                // Pull-to-refresh reply: the old rows are dropped first and the adapter
                // invalidated, then the fresh first page is added.
                case refreshToSubmit:
                    DialogUtils.dismissLoading();

                    if (toSubmitListData.size() > 0) {
                        toSubmitListData.clear();
                        toSubmitAdapter.notifyDataSetInvalidated();
                    }
                    if (msg.obj != null)
                        toSubmitListData.addAll((List<GroupHomework>) msg.obj);
                    toSubmitAdapter.notifyDataSetChanged();

                    // startToSubmit was reset to 0 before the refresh and advanced by the reply,
                    // so a full page of 12 rows re-enables load-more while a shorter page leaves
                    // it off.
                    if (startToSubmit >= limit) {
                        toSubmitList.setAutoLoadMore(true);
                        toSubmitList.setCanLoadMore(true);
                    }

                    toSubmitList.onRefreshComplete();

                    break;
                case refreshAll:
                    DialogUtils.dismissLoading();
                    if (allListData.size() > 0) {
                        allListData.clear();
                        allAdapter.notifyDataSetInvalidated();
                    }
                    if (msg.obj != null)
                        allListData.addAll((List<GroupHomework>) msg.obj);
                    allAdapter.notifyDataSetChanged();

                    if (startAll >= limit) {
                        allList.setAutoLoadMore(true);
                        allList.setCanLoadMore(true);
                    }

                    allList.onRefreshComplete();
                    break;

                // The tip is shown only if load-more was used on some tab; the load-more spinner
                // of the visible tab is then stopped.
                case noMore:
                    DialogUtils.dismissLoading();
                    if (toSubmitFlag != 0 || allFlag != 0) {
                        ToastUtils.makeTip(StudentWorkListActivity.this, "没有更多的数据可加载", Toast.LENGTH_SHORT);
                    }
                    if (choosed == 0) {
                        toSubmitList.onLoadMoreComplete();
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
     * Type codes shared by the adapters and requestData; requestData also tests the literals 1 and
     * 2, which must stay equal to these.
     */
    private final int toSubmitType = 1;
    private final int allType = 2;
    /**
     * Broadcast action that makes this screen reload both tabs, keeping their current depth.
     */
    public static String updateHomeworkList = "action.refresh.dohomework";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.activity_homework_list);

        initView();
        initListener();

        //网络判断
        if (!UIUtils.isNetworkAvailable(this)) {
            // Without a network only the offline banner is shown and nothing is requested until a
            // refresh or the broadcast.
            lne_no_network.setVisibility(View.VISIBLE);
        } else {
            DialogUtils.loading(this);
            pullData(startToSubmit, limit, toSubmitType, toSubmitHandler);
        }

        //广播接收器
        IntentFilter intentFilter = new IntentFilter();
        // Registered for the whole activity lifetime and paired with the unregister in onDestroy.
        intentFilter.addAction(updateHomeworkList);
        registerReceiver(receiver, intentFilter);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    /**
     * Static copy of the selected page index, written on every page change.
     */
    public static int currentPageIndex = 0;

    private void initView() {
        TextView title = (TextView) findViewById(R.id.text_title);
        title.setText(getString(R.string.group_work));

        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setVisibility(View.VISIBLE);

        TextView doHomework = (TextView) findViewById(R.id.homework_release);
        doHomework.setVisibility(View.GONE);

        view_bg = findViewById(R.id.view_bg);//加载提示
        lne_no_network = (LinearLayout) findViewById(R.id.lne_no_network);//网络异常提示

        // Both pages are inflated from the same layout, so each has its own empty view and list
        // found by the same ids.
        toSubmit_layout = getLayoutInflater().inflate(R.layout.list_customized_homework, null);
        all_layout = getLayoutInflater().inflate(R.layout.list_customized_homework, null);

        toSubmit_no_data = (RelativeLayout) toSubmit_layout.findViewById(R.id.rel_no_data);
        all_no_data = (RelativeLayout) all_layout.findViewById(R.id.rel_no_data);

        toSubmitList = (SingleLayoutListView) toSubmit_layout.findViewById(R.id.custom_homework_class_list);
        allList = (SingleLayoutListView) all_layout.findViewById(R.id.custom_homework_class_list);

        // Paging is enabled from the start; the noMore cases switch it off when the server runs
        // out of rows.
        toSubmitList.setAutoLoadMore(true);
        allList.setAutoLoadMore(true);

        txt_tab = new LinkedList<>();

        toSubmit_paper = (TextView) findViewById(R.id.my_release);
        toSubmit_paper.setText(R.string.to_submit);
        all_paper = (TextView) findViewById(R.id.all_homework);
        all_paper.setText(R.string.of_all);
        txt_tab.add(toSubmit_paper);
        txt_tab.add(all_paper);

        viewpager = (ViewPager) findViewById(R.id.homework_viewpager);
        viewList.add(toSubmit_layout);
        viewList.add(all_layout);
        // Missing extras give null strings and recvType 0, which are then sent as-is.
        gId = getIntent().getStringExtra("gId");
        recvType = getIntent().getIntExtra("recvType", 0);
        groupMemberName = getIntent().getStringExtra("groupMemberName");
        // The adapter wires itself to the pager in its constructor, so the instance is not kept.
        new ViewPagerAdapter(viewList, viewpager);
        viewpager.setCurrentItem(0);

        cursor = (ImageView) findViewById(R.id.cursor);
        initCursorPostion();

    }

    /**
     * Binds back navigation, tab taps, paging and row clicks; the paging listeners read choosed so
     * that only the visible tab issues requests.
     */
    private void initListener() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        toSubmit_paper.setOnClickListener(new View.OnClickListener() {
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

        // Continues from the current offset and routes the reply to loadMoreToSubmit; without
        // network or when this tab is not selected a network-error toast is shown instead.
        toSubmitList.setOnLoadListener(new SingleLayoutListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                toSubmitFlag = 1;
                if (UIUtils.isNetworkAvailable(StudentWorkListActivity.this) && choosed == 0) {
                    requestData(startToSubmit, limit, toSubmitType, loadMoreToSubmit);
                } else {
                    ToastUtils.makeText(StudentWorkListActivity.this, "网络连接异常，请检查网络", Toast.LENGTH_LONG);
                }
            }
        });

        allList.setOnLoadListener(new SingleLayoutListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                allFlag = 1;
                if (UIUtils.isNetworkAvailable(StudentWorkListActivity.this) && choosed == 1) {
                    requestData(startAll, limit, allType, loadMoreAll);
                } else {
                    ToastUtils.makeText(StudentWorkListActivity.this, "网络连接异常，请检查网络", Toast.LENGTH_LONG);
                }

            }
        });

        // Restarts the tab from offset 0 through the full pullData path; auto load-more is
        // switched back on whether or not the request was sent.
        toSubmitList.setOnRefreshListener(new SingleLayoutListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (UIUtils.isNetworkAvailable(StudentWorkListActivity.this) && choosed == 0) {
                    DialogUtils.loading(StudentWorkListActivity.this);
                    startToSubmit = 0;
                    pullData(startToSubmit, limit, toSubmitType, refreshToSubmit);
                } else {
                    ToastUtils.makeText(StudentWorkListActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT);
                }
                toSubmitList.setAutoLoadMore(true);
            }
        });
        allList.setOnRefreshListener(new SingleLayoutListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (UIUtils.isNetworkAvailable(StudentWorkListActivity.this) && choosed == 1) {
                    DialogUtils.loading(StudentWorkListActivity.this);
                    startAll = 0;
                    pullData(startAll, limit, allType, refreshAll);
                } else {
                    ToastUtils.makeText(StudentWorkListActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT);
                }
                allList.setAutoLoadMore(true);
            }
        });

        // Positions are one ahead of the data list, so row position 1 reads index 0; only entries
        // of type 1 open the details screen, and the index is saved for restoring the scroll
        // position.
        toSubmitList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Entries whose type is not 1 are ignored on click.
                if (toSubmitListData.get(position - 1).getType() == 1) {
                    toSubmitSelectIndex = position - 1;
                    allSelectIndex = -1;
                    Intent intent = new Intent(StudentWorkListActivity.this, HomeworkDetailsActivity.class);
                    intent.putExtra("answerId", toSubmitListData.get(position - 1).getId());
                    intent.putExtra("notViewed", toSubmitListData.get(position - 1).getStatus());
                    intent.putExtra("gId", gId);
                    intent.putExtra("recvType", recvType);
                    intent.putExtra("groupMemberName", groupMemberName);
                    startActivity(intent);
                }

            }
        });
        // Same as the to-submit click handler, but records the index in allSelectIndex and clears
        // the other.
        allList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (allListData.get(position - 1).getType() == 1) {
                    toSubmitSelectIndex = -1;
                    allSelectIndex = position - 1;
                    Intent intent = new Intent(StudentWorkListActivity.this, HomeworkDetailsActivity.class);
                    intent.putExtra("answerId", allListData.get(position - 1).getId());
                    intent.putExtra("notViewed", allListData.get(position - 1).getStatus());
                    intent.putExtra("gId", gId);
                    intent.putExtra("recvType", recvType);
                    intent.putExtra("groupMemberName", groupMemberName);
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * 拉取数据，成功后请求列表
     */
    private void pullData(final int start, final int limit, final int type, final int handType) {

        // First request of a full load or refresh: posts the group id to the pull endpoint and,
        // only when the reply has success true, calls requestData from the same worker thread with
        // the given paging arguments and message code.
        final HashMap<String, String> params = new HashMap<>();
        params.put("groupId", gId);

        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // An empty reply or any exception posts the bare -1 message; a false success
                    // posts -1 with the server's message text.
                    String json = HttpHelper.doCookiePost(appContext, UrlHelper.getPullGroupWork(), params);
                    if (!TextUtils.isEmpty(json)) {
                        JSONObject jsonObject = new JSONObject(json);
                        boolean success = jsonObject.optBoolean("success");
                        if (success) {
                            requestData(start, limit, type, handType);
                        } else {
                            Message message = new Message();
                            message.what = -1;
                            message.obj = jsonObject.optString("message");
                            mHandler.sendMessage(message);
                        }
                    } else {
                        mHandler.sendEmptyMessage(-1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(-1);
                }
            }
        });
    }

    /**
     * 在线程里请求数据
     *
     * @param start    起始位置
     * @param limit    每一页的数量
     * @param type     1-待提交，2-全部
     * @param handType mHandler消息类型
     */
    private void requestData(final int start, final int limit, final int type, final int handType) {
        // Fetches one page of entries: start and limit page the result, groupId picks the group,
        // and isAll is "false" for type 1 and "true" otherwise.
        final HashMap<String, String> params = new HashMap<>();
        params.put("start", String.valueOf(start));
        params.put("limit", String.valueOf(limit));
        params.put("groupId", gId);
        if (type == 1) {//待提交
            params.put("isAll", "false");
        } else {//全部
            params.put("isAll", "true");
        }
        // The request, offset update and parsing all happen on a pool thread; results reach the UI
        // only through mHandler messages.
        ThreadPoolUtil.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                try {
                    String json = HttpHelper.doCookiePost(appContext, UrlHelper.getListWorkAnswer(), params);
                    AppLog.d("----学员群作业请求----", "json =" + json);
                    // Reads the rows from the nested list.list array; a reply that is not JSON or
                    // lacks these keys throws and takes the failure path below.
                    JSONObject object = new JSONObject(json);
                    JSONArray jsonArray = object.getJSONObject("list").getJSONArray("list");
                    if (!TextUtils.isEmpty(json) && jsonArray.length() != 0) {
                        long lastGroupBasis = -1;
                        if (type == 1) {//待提交
                            // On load-more the groupBasis of the last row already shown is passed
                            // to the parser, so it can continue grouping across the page boundary;
                            // other requests pass -1.
                            if (handType == loadMoreToSubmit) {//加载更多
                                if (toSubmitListData != null && toSubmitListData.size() > 0)
                                    // 保存最后一个GroupBasis.
                                    lastGroupBasis = toSubmitListData.get(toSubmitListData.size() - 1).getGroupBasis();
                            }
                            // The offset advances by the raw array length before parsing, so the
                            // next load-more starts after these rows.
                            startToSubmit += jsonArray.length();
                        } else if (type == 2) {//全部
                            if (handType == loadMoreAll) {//加载更多
                                if (allListData != null && allListData.size() > 0)
                                    // 保存最后一个GroupBasis.
                                    lastGroupBasis = allListData.get(allListData.size() - 1).getGroupBasis();
                            }
                            startAll += jsonArray.length();
                        }

                        List<GroupHomework> homeworkInfos = JsonParse.getHomeworkList(json, lastGroupBasis);

                        Message msg = new Message();
                        msg.obj = homeworkInfos;
                        // totalCount of the first parsed entry below 12 means no further page
                        // exists; the noMore code is queued before the data message, so paging is
                        // turned off before the rows arrive.
                        if (homeworkInfos.get(0).getTotalCount() < 12) {
                            switch (type) {
                                case toSubmitType://待提交
                                    mHandler.sendEmptyMessage(noMoreToSubmit);
                                    break;
                                case allType://全部
                                    mHandler.sendEmptyMessage(noMoreAll);
                                    break;
                            }
                        }
                        msg.what = handType;
                        mHandler.sendMessage(msg);
                    } else {// 没有数据
                        // Empty page: paging is turned off, and a load-more after the user has
                        // paged yields the noMore tip; otherwise the handType message goes out
                        // with a null obj so the empty view and loading state are handled as
                        // usual.
                        switch (type) {
                            case toSubmitType://待提交
                                mHandler.sendEmptyMessage(noMoreToSubmit);
                                if (toSubmitFlag != 0 && handType == loadMoreToSubmit) {
                                    Message m = new Message();
                                    m.what = noMore;
                                    mHandler.sendMessage(m);
                                } else {
                                    Message msg1 = new Message();
                                    msg1.what = handType;
                                    mHandler.sendMessage(msg1);
                                }
                                break;
                            case allType://全部
                                mHandler.sendEmptyMessage(noMoreAll);
                                if (allFlag != 0 && handType == loadMoreAll) {
                                    Message m = new Message();
                                    m.what = noMore;
                                    mHandler.sendMessage(m);
                                } else {
                                    Message msg1 = new Message();
                                    msg1.what = handType;
                                    mHandler.sendMessage(msg1);
                                }
                                break;
                        }

                    }


                } catch (Exception e) {
                    // Failures are reported exactly like an empty page, so a failed load-more
                    // stops paging and a failed first load shows the empty view.
                    switch (type) {
                        case toSubmitType://待提交
                            mHandler.sendEmptyMessage(noMoreToSubmit);
                            if (toSubmitFlag != 0 && handType == loadMoreToSubmit) {
                                Message m = new Message();
                                m.what = noMore;
                                mHandler.sendMessage(m);
                            } else {
                                Message msg3 = new Message();
                                msg3.what = handType;
                                mHandler.sendMessage(msg3);
                            }
                            break;

                        case allType://全部
                            mHandler.sendEmptyMessage(noMoreAll);
                            if (allFlag != 0 && handType == loadMoreAll) {
                                Message m = new Message();
                                m.what = noMore;
                                mHandler.sendMessage(m);
                            } else {
                                Message msg3 = new Message();
                                msg3.what = handType;
                                mHandler.sendMessage(msg3);
                            }
                            break;
                    }
                }
            }
        });
    }

    /**
     * 广播接收器
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        // Reloads the to-submit tab from offset 0 to its previous depth; its handler step then
        // reloads the all tab, and the saved row index scrolls the list back.
        @Override
        public void onReceive(Context context, Intent intent) {
            AppLog.e("----提交接受广播----", context.getPackageName() + "");
            if (intent != null) {
                //网络判断
                if (UIUtils.isNetworkAvailable(StudentWorkListActivity.this)) {
                    //数据处理
                    DialogUtils.loading(StudentWorkListActivity.this);
                    // The offset is saved before the reset, so with 24 rows loaded one request of
                    // 24 rows replaces two pages; at 12 or fewer a single page is requested.
                    int count = startToSubmit;
                    startToSubmit = 0;

                    if (toSubmitListData.size() > 0) {
                        toSubmitListData.clear();
                        toSubmitAdapter.notifyDataSetInvalidated();
                    }

                    if (count > 12) {
                        pullData(startToSubmit, count, toSubmitType, toSubmitHandler);
                    } else {
                        pullData(startToSubmit, limit, toSubmitType, toSubmitHandler);
                    }
                } else {
                    ToastUtils.makeText(StudentWorkListActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT);
                }

            }
        }
    };


    /**
     * Recolours the previous tab black and the new one blue; when both indexes are equal the
     * second call wins and the tab stays blue.
     */
    private void changeTabView(int position_change, int position_current) {
        txt_tab.get(position_change).setTextColor(getResources().getColor(R.color.text_black));//原来的黑色
        txt_tab.get(position_current).setTextColor(getResources().getColor(R.color.veldelin_blue));//现在的蓝色
    }

    /*
     * 切换时重设动画
     */
    private void resetCursorPostion(int position, int one) {
        // Only indexes 0 to 3 that differ from the current one animate; the translation runs from
        // currIndex*one to position*one, e.g. with one = 146 moving to tab 1 slides the cursor
        // from 0 to 146 px.
        if (position >= 0 && position <= 3 && currIndex != position) {
            Animation animation = new TranslateAnimation(currIndex * one, position * one, 0, 0);
            currIndex = position;
            // setFillAfter keeps the cursor at the end position, since the animation does not move
            // the view itself.
            animation.setFillAfter(true);
            animation.setDuration(200);
            cursor.startAnimation(animation);
        }
    }

    /**
     * 初始化滑动条
     */
    private void initCursorPostion() {
        // Places the cursor image centred under the first half of the screen: with a 720 px wide
        // screen and a 160 px image, pointerOffset = (360 - 160) / 2 = 100.
        int bmpW = getResources().getDimensionPixelSize(R.dimen.dp160);// 获取图片宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 获取分辨率宽度
        int pointerOffset = (screenW / 2 - bmpW) / 2;// 计算偏移量
        Matrix matrix = new Matrix();
        matrix.postTranslate(pointerOffset, 0);
        cursor.setImageMatrix(matrix);// 设置动画初始位置
        // pointerOffset * 2 + bmpW equals half the screen width (up to integer rounding), minus
        // the dp214 dimension; in the example 200 + 160 - 214 = 146 px per tab.
        pageOffset = pointerOffset * 2 + bmpW - getResources().getDimensionPixelSize(R.dimen.dp214);// 计算移动的偏移量
    }

    /**
     * Pager adapter over the two prebuilt page views; each view is its own key, and it also
     * listens for page changes to keep the tab state in sync.
     */
    private class ViewPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

        private List<View> viewLists;
        private ViewPager viewPager;

        public ViewPagerAdapter(List<View> list, ViewPager viewPager) {
            this.viewLists = list;
            this.viewPager = viewPager;
            // With two pages and an offscreen limit of 2, both lists stay attached and keep their
            // scroll state while switching tabs.
            this.viewPager.setOffscreenPageLimit(2);
            this.viewPager.setAdapter(this);
            this.viewPager.addOnPageChangeListener(this);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(this.viewLists.get(position));
        }

        /**
         * Adds the page view to the pager and returns the same view as the key checked by
         * isViewFromObject.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(this.viewLists.get(position), 0);
            return this.viewLists.get(position);
        }

        @Override
        public int getCount() {
            return this.viewLists.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Keys are the page views themselves, so identity comparison is enough.
            return view == object;
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // choosed gates the refresh and load-more listeners, so only the newly shown tab can
            // start requests.
            if (choosed != position) {
                choosed = position;
            }
            currentPageIndex = position;
            // The old index is read before position_current is overwritten, so changeTabView can
            // reset the previous tab.
            int position_change = position_current;//获取改变前的位置
            position_current = position;
            changeTabView(position_change, position_current);
            resetCursorPostion(position, pageOffset);
        }

    }
}
