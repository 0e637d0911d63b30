/*
 * Shows two paged lists of students for one homework, those who finished it and those who have
 * not, and lets the user remind unfinished students. Loading runs on a thread pool and hands each
 * result back through mHandler by message code, so list and view changes happen on the main
 * thread. A finished-list load ends by reloading the unfinished list, which is fetched in one
 * request and then paged locally from notCompleteAllListData into notCompleteListData twelve rows
 * at a time. The selected pager page, kept in choosed, decides which list may refresh or load
 * more, and a broadcast with updateFinishworkList reloads both lists.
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
import com.veldelin.app.AppContext;
import com.veldelin.http.HttpHelper;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.ToastUtils;
import com.im.IM;
import com.im.adapter.FinishworkConditionAdapter;
import com.im.bean.MsgBean;
import com.im.bean.StudentFinishCondition;
import com.im.http.UrlHelper;
import com.veldelin.utils.AppLog;
import com.veldelin.utils.DialogUtils;
import com.im.utils.JsonParse;
import com.im.utils.MsgManager;
import com.veldelin.utils.ThreadPoolUtil;
import com.veldelin.utils.UIUtils;
import com.im.view.SingleLayoutListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

//学员完成情况
public class StudentFinishWorkActivity extends BaseActivity{

	private ViewPager viewpager;
	public View hasComplete_layout,notComplete_layout;
	
	/**
	 * Shared layout params of the pager; bottomMargin is raised to dp88 while remind_all is
	 * visible and reset to 0 when it is hidden, then reapplied with setLayoutParams.
	 */
	RelativeLayout.LayoutParams layoutParams;
	/**
	 * Index of the tab selected last; onPageSelected hands it to changeTabView as the tab to
	 * un-highlight before overwriting it.
	 */
	private int position_current;
	/**
	 * Page the cursor image currently sits on, used as the start point of the next slide
	 * animation.
	 */
	private int currIndex;
	private ImageView cursor;
	private SingleLayoutListView hasCompleteList;
	private SingleLayoutListView notCompleteList;
	
	/**
	 * Tab labels in page order, so a page index picks its label directly.
	 */
	private LinkedList<TextView> txt_tab;
	
	/**
	 * Visible unfinished rows, filled only by copying ranges of notCompleteAllListData from its
	 * front onward; the remind handler relies on one index addressing the same student in both
	 * lists.
	 */
	private List<StudentFinishCondition> notCompleteListData = new ArrayList<StudentFinishCondition>();
	private List<StudentFinishCondition> hasCompleteListData = new ArrayList<StudentFinishCondition>();
    /**
     * Every unfinished student from the last unfinished-list request; while it is non-empty,
     * requestData pages from it in memory instead of calling the server.
     */
    private List<StudentFinishCondition> notCompleteAllListData = new ArrayList<StudentFinishCondition>();
	private FinishworkConditionAdapter hasCompleteAdapter;
	private FinishworkConditionAdapter notCompleteAdapter;
	public  TextView hasComplete_no_tip,notComplete_no_tip;
	
	private RelativeLayout hasComplete_no_data,notComplete_no_data;
	private TextView hasComplete_paper,notComplete_paper;
	private TextView remind_all;
	/**
	 * Page views in pager order: index 0 is the finished list, index 1 the unfinished list.
	 */
	private List<View> viewList = new ArrayList<View>();
	private LinearLayout lne_no_network;
	/**
	 * Horizontal distance the cursor moves per page, computed by initCursorPostion.
	 */
	private int pageOffset;
	/**
	 * Set to 1 by a load-more attempt and reset nowhere in this class; once set, an empty or
	 * failed response posts noMore instead of the list message.
	 */
	private int hasCompleteFlag=0;
	private int notCompleteFlag=0;
	
	/**
	 * limit is the page size of 12; choosed holds the selected pager page (0 finished, 1
	 * unfinished) and is checked before every refresh and load-more.
	 */
	private int limit=12,startHasComplete=0,startNotComplete=0,choosed=0;
	
	/**
	 * Data index of the finished row last opened, or -1 for none; notCompleteHandler scrolls back
	 * to it after a reload and then clears it.
	 */
	private int hasCompleteSelectIndex = -1;
	
	private View view_bg;
	private ImageView img_back;
	private int workId;
    private String mDetailTitle,gId,groupName;
    public static int currentPageIndex = 0;//默认先显示完成的列表
    
	/**
	 * Message codes for mHandler, with -1 also used for no network. The worker posts a list result
	 * under the code passed to requestData as hadType, so one fetch routine feeds the initial
	 * load, load-more and refresh.
	 */
	private final int hasCompleteHandler = 1;
	public final int notCompleteHandler = 2;
	private final int noMoreHasComplete = 18;
	private final int noMoreNotComplete = 19;
	private final int loadMoreHasComplete = 20;
	private final int loadMoreNotComplete = 21;
	private final int refreshHasComplete = 22;//下拉刷新已完成
	private final int refreshNotComplete = 23;//下拉刷新未完成
	private final int remindSuccess = 24;//提醒成功
	private final int remindFail = 25;//提醒失败
	/**
	 * Posted in place of the list message when a request returns nothing after a load-more has
	 * already happened.
	 */
	private final int noMore = 100;
	/**
	 * Values for requestData's type argument, sent as isFinish true and false.
	 */
	private final int hasCompleteType = 1;
	private final int notCompleteType = 2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views and listeners are built before the first request because the handler results touch
		// the lists and adapters. Without network only the no-network layout is shown and nothing
		// is fetched; otherwise the finished list loads first, which in turn loads the unfinished
		// list. The receiver registered below is unregistered in onDestroy.
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_finish_homework);
		
		initView();
		initListener();
		if(!UIUtils.isNetworkAvailable(this)){
			lne_no_network.setVisibility(View.VISIBLE);
		}else{
			DialogUtils.loading(StudentFinishWorkActivity.this);
			requestData(startHasComplete, limit, hasCompleteType, hasCompleteHandler);
		}
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(updateFinishworkList);
        registerReceiver(receiver, intentFilter);
	}
	
	private void initView(){
		img_back = (ImageView) findViewById(R.id.img_back);
		view_bg = findViewById(R.id.view_bg);
		lne_no_network = (LinearLayout) findViewById(R.id.lne_no_network);
		// The same list layout is inflated twice, one copy per page, and each page's empty-state
		// views are looked up inside its own copy so the pages stay independent.
		hasComplete_layout = getLayoutInflater().inflate(R.layout.list_customized_homework, null);
		notComplete_layout = getLayoutInflater().inflate(R.layout.list_customized_homework, null);
		hasComplete_no_data = (RelativeLayout) hasComplete_layout.findViewById(R.id.rel_no_data);
		notComplete_no_data = (RelativeLayout) notComplete_layout.findViewById(R.id.rel_no_data);
		hasComplete_no_tip = (TextView) hasComplete_no_data.findViewById(R.id.txt_no_tip);
		hasComplete_no_tip.setText("\u8fd8\u6ca1\u6709\u4eba\u5b8c\u6210\u4f5c\u4e1a");
		notComplete_no_tip = (TextView) notComplete_no_data.findViewById(R.id.txt_no_tip);
		notComplete_no_tip.setText("\u6ca1\u6709\u5b66\u5458\u9700\u8981\u63d0\u9192");
		hasCompleteList = (SingleLayoutListView) hasComplete_layout.findViewById(R.id.custom_homework_class_list);
		notCompleteList = (SingleLayoutListView) notComplete_layout.findViewById(R.id.custom_homework_class_list);
		hasCompleteList.setAutoLoadMore(true);//设置自动加载更多
		notCompleteList.setAutoLoadMore(true);//设置自动加载更多
		txt_tab = new LinkedList<TextView>();
		hasComplete_paper = (TextView) findViewById(R.id.has_completed);
		notComplete_paper = (TextView) findViewById(R.id.not_completed);
		txt_tab.add(hasComplete_paper);
		txt_tab.add(notComplete_paper);
		remind_all = (TextView) findViewById(R.id.remind_all);
		
		viewpager = (ViewPager) findViewById(R.id.finishwork_viewpager);
		viewList.add(hasComplete_layout);
		viewList.add(notComplete_layout);
        // The adapter attaches itself to the pager in its constructor, so the instance is not
        // kept.
        new ViewPagerAdapter(viewList, viewpager);
        layoutParams = (RelativeLayout.LayoutParams) viewpager.getLayoutParams();
        cursor = (ImageView) findViewById(R.id.cursor);
        gId = getIntent().getStringExtra("gId");
        // workId falls back to 0 when the extra is missing, and that value is sent with every list
        // request.
        workId = getIntent().getIntExtra("workId", 0);
        mDetailTitle = getIntent().getStringExtra("detailTitle");
        groupName = getIntent().getStringExtra("groupName");
        //默认显示完成
        viewpager.setCurrentItem(0);
        remind_all.setVisibility(View.GONE);
        layoutParams.bottomMargin = 0;
        viewpager.setLayoutParams(layoutParams);
        // Must run after the cursor lookup above, since it sets the cursor's image matrix.
        initCursorPostion();
	}
	/**
	 * Wires the back button, both tab labels, pull-to-refresh and load-more on both lists, row
	 * clicks and the remind-all button.
	 */
	private void initListener(){
		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StudentFinishWorkActivity.this.finish();
			}
		});
		
		hasComplete_paper.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewpager.setCurrentItem(0);
			}
		});
		
		notComplete_paper.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewpager.setCurrentItem(1);
			}
		});
		
		hasCompleteList.setOnLoadListener(new SingleLayoutListView.OnLoadMoreListener() {  
		    @Override  
		    public void onLoadMore() {  
		  		// Marked before the network and tab check, so even a rejected attempt counts as
		  		// having loaded more.
		  		hasCompleteFlag=1;
				if(UIUtils.isNetworkAvailable(StudentFinishWorkActivity.this) && choosed == 0){
					// Asks the server for the next 12 rows after those shown, e.g. start 24 and
					// limit 12 when 24 rows are loaded. The toast in the else branch covers both a
					// missing network and the other tab being selected.
					requestData(hasCompleteListData.size(), limit, hasCompleteType, loadMoreHasComplete);
		    	}else{
		    		ToastUtils.makeText(StudentFinishWorkActivity.this, "\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc", 1);
		    	}
		    }
		});
		
		notCompleteList.setOnLoadListener(new SingleLayoutListView.OnLoadMoreListener() {  
		    @Override  
		    public void onLoadMore() {  
		    	notCompleteFlag = 1;
				if(UIUtils.isNetworkAvailable(StudentFinishWorkActivity.this) && choosed == 1){
					// Here the second argument is an end index, not a count: with 12 of 30 rows
					// shown it passes 12 and 24, and since the cache is filled, requestData posts
					// them in a Bundle and the handler copies rows 12 to 23 from memory.
					requestData(notCompleteListData.size(), notCompleteListData.size()+limit, notCompleteType, loadMoreNotComplete);
		    	}else{
		    		ToastUtils.makeText(StudentFinishWorkActivity.this, "\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc", 1);
		    	}
		    	
		    }
		});
		
		hasCompleteList.setOnRefreshListener(new SingleLayoutListView.OnRefreshListener() {  
			  
		    @Override  
		    public void onRefresh() {  
		    	if(UIUtils.isNetworkAvailable(StudentFinishWorkActivity.this) && choosed == 0){
		    		DialogUtils.loading(StudentFinishWorkActivity.this);
		    		// Restarts at the first row; the refresh handler replaces the list with this
		    		// page.
		    		startHasComplete = 0;
			        requestData(startHasComplete, limit, hasCompleteType, refreshHasComplete);
		    	}else{
		    		ToastUtils.makeText(StudentFinishWorkActivity.this, "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc", 0);
		    	}
		  		// Load-more is switched back on whether or not the refresh ran; noMoreHasComplete
		  		// can turn it off again.
		  		hasCompleteList.setAutoLoadMore(true);
		    }  
		});
		
		notCompleteList.setOnRefreshListener(new SingleLayoutListView.OnRefreshListener() {  
			  
		    @Override  
		    public void onRefresh() {  
		    	if(UIUtils.isNetworkAvailable(StudentFinishWorkActivity.this) && choosed == 1){
		    		DialogUtils.loading(StudentFinishWorkActivity.this);
		    		startNotComplete = 0;
		    		// Emptying the cache makes requestData go to the server rather than reuse
		    		// cached rows, and the limit of 0 matches the initial unfinished request.
		    		if(notCompleteAllListData.size() > 0){
		    			notCompleteAllListData.clear();
		    		}
			        requestData(startNotComplete, 0, notCompleteType, refreshNotComplete);
		    	}else{
		    		ToastUtils.makeText(StudentFinishWorkActivity.this, "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc", 0);
		    	}
		  		notCompleteList.setAutoLoadMore(true);
		    }  
		});

		hasCompleteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The code treats click positions as one ahead of data indexes, so position - 1
				// indexes hasCompleteListData; the index is kept so the scroll position can be
				// restored after a reload.
				hasCompleteSelectIndex = position - 1;
				Intent intent = new Intent(StudentFinishWorkActivity.this,HomeworkDetailsActivity.class);
				intent.putExtra("answerId", hasCompleteListData.get(position - 1).getId());
				intent.putExtra("gId", gId);
				startActivity(intent);
			}
		});
		//提醒某一个学生
		notCompleteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows already reminded are ignored; otherwise one student is reminded by data
				// index, and the null ids select the single-student path.
				if(!notCompleteListData.get(position - 1).isRemind()){
					DialogUtils.loading(StudentFinishWorkActivity.this,"\u6b63\u5728\u63d0\u9192\u4e2d");
					remindStudent(position - 1,null);
				}
			}
		});
    
		remind_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Collects ids of students not yet reminded from the full cache, not only the
				// visible rows, joined by commas; ids 5 and 9 become "5,9" once the trailing comma
				// is cut. Position 0 is passed but unused when ids is not null.
				if(notCompleteAllListData.size()>0){
					DialogUtils.loading(StudentFinishWorkActivity.this,"\u6b63\u5728\u63d0\u9192\u4e2d");
					StringBuilder url = new StringBuilder();
	                for (Iterator<StudentFinishCondition> iterator = notCompleteAllListData.iterator(); iterator.hasNext();) {
	                    StudentFinishCondition conditions = (StudentFinishCondition) iterator.next();
	                    if(!conditions.isRemind()){
	                        url.append(conditions.getId()).append(",");
	                    }
	                }
	                if (url.toString().endsWith(",")) {
	                	url.delete(url.length() - 1, url.length());
	                }
					remindStudent(0,url.toString());
				}
			}
		});
	}
	
	/**
	 * Posts a remind request for group gId with either the joined ids or the id of the visible row
	 * at position. Success comes back as remindSuccess, with the row index in obj only for a
	 * single student so the handler can tell the two cases apart; otherwise remindFail carries the
	 * server's message. A null or unparsable reply also ends as remindFail, and without network -1
	 * is posted.
	 */
	private void remindStudent(final int position,final String ids) {
		if (UIUtils.isNetworkAvailable(StudentFinishWorkActivity.this)) {
			final HashMap<String,String> params = new HashMap<String, String>();
			params.put("groupId", gId);
		    if(ids!=null){
		    	params.put("id", ids);
		    }else{
		    	params.put("id", ""+notCompleteListData.get(position).getId());
		    }
			ThreadPoolUtil.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					String result = null;
					result = HttpHelper.doCookiePost(appContext, UrlHelper.remindDoHomeworkUrl(), params);
					try {
						JSONObject jsonObject = new JSONObject(result);
						Message msg = new Message();
						if(jsonObject.optBoolean("success")){
                            if(ids==null){
                                msg.obj = position;
                            }
							msg.what = remindSuccess;
						}else{
							msg.obj = jsonObject.optString("message");
							msg.what = remindFail;
						}
						mHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(remindFail);
					}
				}
			});
		} else {
			mHandler.sendEmptyMessage(-1);
		}
	}
	
	/**
	 * 计算未完成中已提醒的人数
	 */
	public void getIsRemindNumbewr(List<StudentFinishCondition> list){
		// Recounts reminded students into the unfinished adapter's remindNum, e.g. 3 reminded out
		// of 8 gives 3; the adapter must already exist.
		notCompleteAdapter.remindNum=0;
		if(list.size()>0){
			for (int i = 0; i < list.size(); i++) {
				if(list.get(i).isRemind()){
					notCompleteAdapter.remindNum++;
				}
			}
		}
	}
	
    /**
     * Fetches finished or unfinished students for workId and posts the result to mHandler under
     * hadType. For the unfinished type with rows already cached no request is made: start and
     * limit travel in a Bundle and are used as a slice of the cache. A server list posts a no-more
     * code first when its first row's total count is under 12, then the list; an empty reply or
     * any exception posts the no-more code and then, if a load-more already happened, noMore
     * instead of the list message.
     */
    private void requestData(final int start,final int limit , final int type, final int hadType) {
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("start", String.valueOf(start));
        params.put("limit", String.valueOf(limit));
        params.put("workId", workId + "");
        if (type == hasCompleteType) {//完成
            params.put("isFinish", "true");
        } else {//未完成
            params.put("isFinish", "false");
        }
        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Cache hit: the handler slices notCompleteAllListData itself, and no-more is
                    // signalled once the requested end reaches the cache size, e.g. end 36 with 30
                    // cached.
                    if(type == notCompleteType && notCompleteAllListData.size() > 0){
                        Message msg = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putInt("start", start);
                        bundle.putInt("limit", limit);
                        msg.setData(bundle);
                        msg.what = hadType;
                        mHandler.sendMessage(msg);
                        if(notCompleteAllListData.size() <= limit){
                            mHandler.sendEmptyMessage(noMoreNotComplete);
                        }
                    }else{
                        String json = HttpHelper.doCookiePost(appContext, UrlHelper.getWorkAnswerList(), params);
                        AppLog.d("----\u5b66\u5458\u5b8c\u6210\u60c5\u51b5\u8be6\u60c5\u8bf7\u6c42----", "json ="+json);
                        if (!TextUtils.isEmpty(json)) {
    						List<StudentFinishCondition> finishConditions = JsonParse.getFinishConditionList(json);
                            Message msg = new Message();
                            msg.obj = finishConditions;
                            // The first row's total count decides whether more pages exist; it is
                            // compared with 12, not with the limit argument, which is 0 for the
                            // full unfinished request.
                            if (finishConditions.size() > 0 && finishConditions.get(0).getTotalCount() < 12) {// 说明没有数据了
                                switch (type) {
                                    case hasCompleteType:
                                        mHandler.sendEmptyMessage(noMoreHasComplete);
                                        break;
                                    case notCompleteType:
                                        mHandler.sendEmptyMessage(noMoreNotComplete);
                                        break;
                                }
                            }
    						    msg.what = hadType;
                                mHandler.sendMessage(msg);
                        } else {
                            switch (type) {
                                case hasCompleteType:
                                    mHandler.sendEmptyMessage(noMoreHasComplete);
                                    //滑到最底部但是之前有加载过数据了,再滑一次会直接到这里
                                    if(hasCompleteFlag!=0){
                                        Message m = new Message();
                                        m.what=noMore;
                                        mHandler.sendMessage(m);
                                    }else{
                                        // Without obj the receiving handler treats the page as
                                        // empty.
                                        Message msg = new Message();
                                        msg.what = hadType;
                                        mHandler.sendMessage(msg);
                                    }
                                    break;
                                case notCompleteType:
                                    mHandler.sendEmptyMessage(noMoreNotComplete);
                                    //滑到最底部但是之前有加载过数据了,再滑一次会直接到这里
                                    if(notCompleteFlag != 0){
                                        Message m = new Message();
                                        m.what  = noMore;
                                        mHandler.sendMessage(m);
                                    }else{
                                        Message msg = new Message();
                                        msg.what = hadType;
                                        mHandler.sendMessage(msg);
                                    }
                                    break;
                            }
                        }
                    }
                } catch (Exception e) {
                    // Failures are reported the same way as an empty reply.
                    switch (type) {
                        case hasCompleteType:
                            mHandler.sendEmptyMessage(noMoreHasComplete);
                            //滑到最底部但是之前有加载过数据了,再滑一次会直接到这里
                            if(hasCompleteFlag!=0){
                                Message m = new Message();
                                m.what=noMore;
                                mHandler.sendMessage(m);
                            }else{
                                Message msg = new Message();
                                msg.what = hadType;
                                mHandler.sendMessage(msg);
                            }
                            break;
                        case notCompleteType:
                            mHandler.sendEmptyMessage(noMoreNotComplete);
                            //滑到最底部但是之前有加载过数据了,再滑一次会直接到这里
                            if(notCompleteFlag != 0){
                                Message m = new Message();
                                m.what  = noMore;
                                mHandler.sendMessage(m);
                            }else{
                                Message msg = new Message();
                                msg.what = hadType;
                                mHandler.sendMessage(msg);
                            }
                            break;
                    }
                }
            }
        });
    }
	/**
	 * Created on the main thread, so it applies every worker result to the lists, adapters and
	 * dialogs there, keyed by the message codes above.
	 */
	private Handler mHandler = new Handler() {

		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -1:
				// No network for a remind: closes the dialog and any pending refresh on both
				// lists.
				DialogUtils.dismissLoading();
				hasCompleteList.onRefreshComplete();
				notCompleteList.onRefreshComplete();
				ToastUtils.makeText(StudentFinishWorkActivity.this, "\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc", 1);
				break;
			case hasCompleteHandler://已完成
				// Rows are appended only when the first one reports success; either way the
				// adapter is created on the first result or notified afterwards. Then the
				// unfinished lists are cleared and reloaded, so every finished-list load also
				// refreshes the unfinished tab.
				List<StudentFinishCondition> hasCompleteTemp = (List<StudentFinishCondition>) msg.obj;
				if (hasCompleteTemp != null && hasCompleteTemp.size() > 0) {
					if (hasCompleteTemp.get(0).isSuccess()) {
						hasCompleteListData.addAll(hasCompleteTemp);
						hasCompleteList.setVisibility(View.VISIBLE);
						hasComplete_no_data.setVisibility(View.GONE);
					} else {// 如果请求错误
						ToastUtils.makeText(StudentFinishWorkActivity.this, "\u83b7\u53d6\u7fa4\u5217\u8868\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01", 0);
						hasComplete_no_data.setVisibility(View.VISIBLE);
						hasCompleteList.setVisibility(View.GONE);
					}
				} else {// 如果数据为空
					hasComplete_no_data.setVisibility(View.VISIBLE);
					hasCompleteList.setVisibility(View.GONE);
				}
				if (hasCompleteAdapter != null) {
					hasCompleteAdapter.notifyDataSetChanged();
					hasCompleteList.onLoadMoreComplete();
				} else {
					hasCompleteAdapter = new FinishworkConditionAdapter(StudentFinishWorkActivity.this, hasCompleteListData, 1, remind_all,0);
					hasCompleteList.setAdapter(hasCompleteAdapter);
				}
                notCompleteListData.clear();
                notCompleteAllListData.clear();
                // A limit of 0 asks for the whole unfinished list, and with the cache just cleared
                // the request goes to the server.
                requestData(startNotComplete, 0, notCompleteType, notCompleteHandler);
				break;
			
			case notCompleteHandler://未完成
				List<StudentFinishCondition> notCompleteTemp = (List<StudentFinishCondition>) msg.obj;
				if (notCompleteTemp != null && notCompleteTemp.size() > 0) {
					if (notCompleteTemp.get(0).isSuccess()) {
						// The full reply is cached and only its first 12 rows are shown; with 30
						// students rows 0 to 11 appear and the rest come through load-more.
						notCompleteAllListData.addAll(notCompleteTemp);
						if(notCompleteAllListData.size()<limit){
							notCompleteListData.addAll(notCompleteAllListData);
						}else{
							notCompleteListData.addAll(notCompleteAllListData.subList(0, limit));
						}
						notCompleteList.setVisibility(View.VISIBLE);
						notComplete_no_data.setVisibility(View.GONE);
					} else {// 如果请求错误
						ToastUtils.makeText(StudentFinishWorkActivity.this, "\u83b7\u53d6\u7fa4\u5217\u8868\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01", 0);
						notComplete_no_data.setVisibility(View.VISIBLE);
						notCompleteList.setVisibility(View.GONE);
						remind_all.setVisibility(View.GONE);
						layoutParams.bottomMargin = 0;
						viewpager.setLayoutParams(layoutParams);
					}
				} else {// 如果数据为空
					notComplete_no_data.setVisibility(View.VISIBLE);
					notCompleteList.setVisibility(View.GONE);
					remind_all.setVisibility(View.GONE);
					layoutParams.bottomMargin = 0;
					viewpager.setLayoutParams(layoutParams);
				}
				if (notCompleteAdapter != null) {
					notCompleteAdapter.notifyDataSetChanged();
					notCompleteList.onLoadMoreComplete();
				} else {
					// The adapter gets the full cache size and remind_all, and remindNum is
					// counted over the full cache rather than the visible rows.
					notCompleteAdapter = new FinishworkConditionAdapter(StudentFinishWorkActivity.this, notCompleteListData, 2, remind_all,notCompleteAllListData.size());
					//遍历集合，看哪些是提醒过的
					getIsRemindNumbewr(notCompleteAllListData);
					notCompleteList.setAdapter(notCompleteAdapter);
				}
				view_bg.setVisibility(View.GONE);
				// remind_all is shown only while the unfinished tab is selected and has rows.
				if(choosed == 1 && notCompleteListData.size() > 0){
					remind_all.setVisibility(View.VISIBLE);
					layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dp88);
					viewpager.setLayoutParams(layoutParams);
				}
				// Runs after both lists have reloaded, so the finished list can scroll back to the
				// row opened before the reload.
				if (hasCompleteSelectIndex != -1) {//刷新保留位置
					hasCompleteList.setSelection(hasCompleteSelectIndex);
					hasCompleteSelectIndex = -1;
					hasCompleteAdapter.notifyDataSetChanged();
				}
				DialogUtils.dismissLoading();
				break;
			case noMoreHasComplete:
				// No further pages: auto load-more is turned off and the footer removed until a
				// refresh turns it back on.
				hasCompleteList.setAutoLoadMore(false);
				hasCompleteList.removeFooter();
				hasCompleteList.onLoadMoreComplete();
				break;
			case noMoreNotComplete:
				notCompleteList.setAutoLoadMore(false);
				notCompleteList.removeFooter();
				notCompleteList.onLoadMoreComplete();
				break;
			case loadMoreHasComplete:
				// Appends a server page; a null obj from an empty or failed reply adds nothing.
				if(msg.obj != null){
					hasCompleteListData.addAll((List<StudentFinishCondition>)msg.obj);
				}
				hasCompleteAdapter.notifyDataSetChanged();
				hasCompleteList.onLoadMoreComplete();
				break;
			case loadMoreNotComplete:
			    {
			        // Copies the cached slice from start up to limit, the end index, capped at the
			        // cache size: start 24 and end 36 with 30 cached copies rows 24 to 29. A
			        // server reply carries no such keys, reads -1 and copies nothing.
			        if(msg.getData() != null){
			            int start = msg.getData().getInt("start",-1);
			            int limit = msg.getData().getInt("limit",-1);
			            if(start != -1 && limit != -1){
			                if(limit > notCompleteAllListData.size()){
			                    notCompleteListData.addAll(notCompleteAllListData.subList(start, notCompleteAllListData.size()));
			                }else{
			                    notCompleteListData.addAll(notCompleteAllListData.subList(start, limit));
			                }
			            }
			        }

				notCompleteAdapter.notifyDataSetChanged();
				notCompleteList.onLoadMoreComplete();
				break;
			    }
			case refreshHasComplete:
				// Replaces the finished rows with the first page, creating the adapter if no
				// earlier load made one. Twelve or more rows means another page may follow, so
				// load-more is switched back on.
				DialogUtils.dismissLoading();
				if(hasCompleteAdapter == null){
					hasCompleteAdapter = new FinishworkConditionAdapter(StudentFinishWorkActivity.this, hasCompleteListData, 1, remind_all,0);
					hasCompleteList.setAdapter(hasCompleteAdapter);
				}
				if(hasCompleteListData.size() > 0){
					hasCompleteListData.clear();
					hasCompleteAdapter.notifyDataSetInvalidated();
				}
				if(msg.obj != null){
					hasCompleteListData.addAll((List<StudentFinishCondition>)msg.obj);
				}
				hasCompleteAdapter.notifyDataSetChanged();
				if(hasCompleteListData.size() >=12){
					hasCompleteList.setAutoLoadMore(true);//设置自动加载更多
					hasCompleteList.setCanLoadMore(true);
				}
				hasCompleteList.onRefreshComplete();
				break;
			case refreshNotComplete:
				// Rebuilds the visible rows from the freshly fetched full list, which onRefresh
				// emptied before the request, then recounts reminded students.
				DialogUtils.dismissLoading();
				if(notCompleteListData.size() > 0){
					notCompleteListData.clear();
					notCompleteAdapter.notifyDataSetInvalidated();
				}
				if(msg.obj != null){
				    notCompleteAllListData.addAll((List<StudentFinishCondition>)msg.obj);
				    if(notCompleteAllListData.size()<limit){
				        notCompleteListData.addAll(notCompleteAllListData);
				    }else{
				        notCompleteListData.addAll(notCompleteAllListData.subList(0, limit));
				    }
				}
				getIsRemindNumbewr(notCompleteAllListData);
				notCompleteAdapter.notifyDataSetChanged();
				// Load-more is turned back on only when the full result holds more than one page.
				if(notCompleteAllListData.size() > limit){
					notCompleteList.setAutoLoadMore(true);//设置自动加载更多
					notCompleteList.setCanLoadMore(true);
				}
				notCompleteList.onRefreshComplete();
				break;
				
			case remindSuccess://单独提醒哪一个学员，position有值
				// A non-null obj is the index of the single student reminded; that index is marked
				// in the adapter's list, the cache and the visible list, then a reminder chat
				// message is built for that student's account and sent through MsgManager.
				DialogUtils.dismissLoading();
				if(msg.obj!=null){
					int remindIndex=(Integer)msg.obj;
					notCompleteAdapter.listData.get(remindIndex).setRemind(true);
					notCompleteAllListData.get(remindIndex).setRemind(true);
                    notCompleteListData.get(remindIndex).setRemind(true);
					notCompleteAdapter.remindNum++;
					MsgBean msgBean=new MsgBean();
					msgBean.setMsgTime(System.currentTimeMillis());
					// The millisecond time is narrowed to int, keeping its low 32 bits, to form
					// the message id.
					msgBean.setMsgId((int) msgBean.getMsgTime());
					msgBean.setMsgType(109);
					msgBean.setRecvId(notCompleteListData.get(remindIndex).getAccountId()+"");
					msgBean.setRecvType(1);
					msgBean.setNoticeType(2);
					msgBean.setGroupName(groupName);
					msgBean.setSenderName(IM.getInstance().userInfo.screenName);
					msgBean.setContent(getString(R.string.please_submit_homework_in_time)+mDetailTitle+getString(R.string.from_group)+groupName+getString(R.string.from_end));
					msgBean.setSenderId(AppContext.application.userInfo.accountid);
					MsgManager.getInstace().sendRemindMsg(msgBean);
				}else{//全部提醒
					// Remind-all succeeded: each student in the cache not yet reminded is marked
					// and sent a message, but visible rows are marked only for indexes inside the
					// visible list; with 12 of 30 shown, rows 12 to 29 are marked in the cache
					// alone. remindNum then equals the cache size.
					if(notCompleteAllListData.size()>0){
						for (int i = 0; i < notCompleteAllListData.size(); i++) {
							if(!notCompleteAllListData.get(i).isRemind()){
								if(notCompleteListData.size() > i){
		                        notCompleteAdapter.listData.get(i).setRemind(true);
						            notCompleteListData.get(i).setRemind(true);
								}
		                        notCompleteAllListData.get(i).setRemind(true);
								MsgBean msgBean=new MsgBean();
								msgBean.setMsgTime(System.currentTimeMillis());
								msgBean.setMsgId((int) msgBean.getMsgTime());
								msgBean.setMsgType(109);
								msgBean.setRecvId(notCompleteAllListData.get(i).getAccountId()+"");
								msgBean.setRecvType(1);
								msgBean.setNoticeType(2);
								msgBean.setGroupName(groupName);
								msgBean.setSenderName(IM.getInstance().userInfo.screenName);
								msgBean.setContent(getString(R.string.please_submit_homework_in_time)+mDetailTitle+getString(R.string.from_group)+groupName+getString(R.string.from_end));
								msgBean.setSenderId(AppContext.application.userInfo.accountid);
								MsgManager.getInstace().sendRemindMsg(msgBean);
							}
						}
	                    notCompleteAdapter.remindNum=notCompleteAllListData.size();
					}
				}
				notCompleteAdapter.notifyDataSetChanged();
				break;
			case remindFail://失败提示信息
				// Shows the server's message when the reply carried one, otherwise a default
				// toast.
				DialogUtils.dismissLoading();
				if(msg.obj!=null){
					ToastUtils.makeText(StudentFinishWorkActivity.this,(String) msg.obj, 0);
				}else{
					ToastUtils.makeText(StudentFinishWorkActivity.this, "\u63d0\u9192\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01", 0);
				}
				notCompleteAdapter.notifyDataSetChanged();
				break;
				
			case noMore:
				// Ends the pending refresh or load-more of the selected tab only; the toast
				// appears once any load-more has been attempted.
				if(hasCompleteFlag != 0 || notCompleteFlag !=0){
					ToastUtils.makeTip(StudentFinishWorkActivity.this, "\u6ca1\u6709\u66f4\u591a\u7684\u6570\u636e\u53ef\u52a0\u8f7d", 0);
				}
				if (choosed == 0) {
					hasCompleteList.onRefreshComplete();
					hasCompleteList.onLoadMoreComplete();
				}
				if (choosed == 1) {
					notCompleteList.onRefreshComplete();
					notCompleteList.onLoadMoreComplete();
				}
				DialogUtils.dismissLoading();
				break;
			}
		}
	};
	
    /* 改变页卡切换的tab颜色 */
    private void changeTabView(int position_change, int position_current) {
        // The previous tab gets text_black and the new one veldelin_blue; when both indexes match,
        // the new colour wins because it is set last.
        txt_tab.get(position_change).setTextColor(getResources().getColor(R.color.text_black));
        txt_tab.get(position_current).setTextColor(getResources().getColor(R.color.veldelin_blue));
    }
    
    /* 设置下划线移动的位置 */
	private void resetCursorPostion(int position, int one) {
		// Moves only within pages 0 to 3 and only on a real change; the slide runs from the
		// current page's x to the new one's, e.g. page 0 to 1 goes from 0 to one pixels, and
		// setFillAfter keeps the cursor there after the 200 ms animation.
		if (position >= 0 && position <= 3) {
			if (currIndex != position) {
				Animation animation = new TranslateAnimation(currIndex * one, position * one, 0, 0);
				currIndex = position;
				animation.setFillAfter(true);
				animation.setDuration(200);
				cursor.startAnimation(animation);
			}
		}
	}
	
	/** * 初始化头标 */
	private void initCursorPostion() {
		// Centres the cursor in the left half of the screen: with a 1080 px screen and a 480 px
		// cursor, pointerOffset is (540 - 480) / 2 = 30.
		int bmpW = getResources().getDimensionPixelSize(R.dimen.dp160);// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		int pointerOffset = (screenW / 2 - bmpW) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(pointerOffset, 0);
		cursor.setImageMatrix(matrix);// 设置动画初始位置
		// pointerOffset * 2 + bmpW comes back to about half the screen width, 540 in the example,
		// so the step per page is that half width minus dp214.
		pageOffset = pointerOffset * 2 + bmpW - getResources().getDimensionPixelSize(R.dimen.dp214);// 页卡1 -> 页卡2 偏移量
	}
	
	/**
	 * Serves the two fixed page views and listens to its own page changes, registering itself with
	 * the pager in the constructor.
	 */
	private class ViewPagerAdapter extends PagerAdapter implements  ViewPager.OnPageChangeListener{
		private List<View> viewLists;
		private ViewPager viewPager;
		public ViewPagerAdapter(List<View> list, ViewPager viewPager) {
			this.viewLists = list;
			this.viewPager = viewPager;
			// A limit of 2 keeps both pages alive, so neither list is torn down and rebuilt when
			// switching tabs.
			this.viewPager.setOffscreenPageLimit(2);
			this.viewPager.setAdapter(this);
			this.viewPager.addOnPageChangeListener(this);  
		}
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(viewLists.get(arg1));
		}
		
		/**
		 * Each page view is added on demand and removed in destroyItem; the view itself is the
		 * page key, which isViewFromObject compares by identity.
		 */
		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(viewLists.get(arg1), 0);
			return viewLists.get(arg1);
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
		 * Shows remind_all with the raised pager margin only on the unfinished page when it has
		 * rows, records the page in choosed and currentPageIndex, recolours the tabs using the
		 * page selected before, and slides the cursor by pageOffset per page.
		 */
		@Override
		public void onPageSelected(int position) {
			if(position == 1 && notCompleteListData.size()>0){
				remind_all.setVisibility(View.VISIBLE);
				layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dp88);
				viewpager.setLayoutParams(layoutParams);
			}else{
				remind_all.setVisibility(View.GONE);
				layoutParams.bottomMargin = 0;
				viewpager.setLayoutParams(layoutParams);
			}
			if (choosed != position) {
				choosed = position;
			}
			currentPageIndex = position;
			int position_change = position_current;
			position_current=position;
			changeTabView(position_change,position_current);
			resetCursorPostion(position, pageOffset);
		}
	}
	
    /**
     * Broadcast action that triggers a full reload of both lists.
     */
    public static String updateFinishworkList="action.refresh.finishwork";
    /**
     * On the broadcast, reloads the finished list from row 0 with as many rows as were loaded
     * before, at least 12: 30 loaded rows request limit 30, 5 rows request 12. The finished result
     * then reloads the unfinished list through hasCompleteHandler.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            AppLog.e("----\u63d0\u4ea4\u63a5\u53d7\u5e7f\u64ad----", ""+context.getPackageName());
            if (intent != null) {
                if (UIUtils.isNetworkAvailable(StudentFinishWorkActivity.this)) {
	                DialogUtils.loading(StudentFinishWorkActivity.this);
	                //一定要将start设为0，因为进入之前都加载过了一次start不为0
                	startHasComplete = 0;
                	startNotComplete = 0;
                	// The count is taken before clearing, since clearing drops the size to 0.
                	int count = hasCompleteListData.size();
                	hasCompleteListData.clear();
                	if(count > limit){
                		requestData(startHasComplete,count,hasCompleteType,hasCompleteHandler);
                	}else{
                		requestData(startHasComplete,limit,hasCompleteType,hasCompleteHandler);
                	}
                }else{
                    ToastUtils.makeText(StudentFinishWorkActivity.this, "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc", 0);
                }
            }
            
        }
    };
    
    @Override
    protected void onDestroy(){
        // Pairs with registerReceiver in onCreate so the receiver does not stay registered after
        // the activity ends.
        super.onDestroy();
        unregisterReceiver(receiver);
    }
}
