/*
 * Shows the user's enrolled courses in four swipeable tabs (all, package, presell package and
 * face-teaching), each with its own list, data list, adapter and paging offset. On start,
 * requestData fetches the all tab's first page on a pool thread. The handler case for each tab's
 * first page fills that tab and then requests the next tab's first page, so the four initial loads
 * run strictly one after another and only the last one dismisses the loading dialog. Scrolling a
 * list to its end requests the next page for the visible tab, and that result goes to a separate
 * append case. Short or empty pages send a message that turns off that list's auto load-more,
 * while tab taps, swipes and the sliding cursor all follow the pager's selected page.
 */
package com.veldelin.activity;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldelin.adapter.PurchaseCourseAdapter;
import com.veldelin.entity.Myclass;
import com.veldelin.http.HttpHelper;
import com.veldelin.http.JsonParse;
import com.veldelin.http.UrlHelper;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.DialogUtils;
import com.veldelin.utils.ThreadPoolUtil;
import com.veldelin.utils.ToastUtils;
import com.veldelin.utils.UIUtils;
import com.veldelin.view.SingleLayoutListView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已报班课程
 *
 */
public class MyClassActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView title;
	private ImageView drawable_left;
	private View view_bg;
	//页码标识
	public static int currentPageIndex = 0;
	//标签内容的四项布局
	private View all_layout,network_layout,presale_layout,face_layout;
	//默认无数据的背景布局
	private RelativeLayout all_no_data,network_no_data,presale_no_data,face_no_data;
	//默认无数据的文字提示
	private TextView all_txt_no_data,network_txt_no_data,presale_txt_no_data,face_txt_no_data;
	//显示布局循环的viewpager
	private ViewPager viewpager;
	//四个课程标签布局
	private TextView class_all,class_network,class_presale,class_face;
	//标记每一项位置
	private int position_current,position_change;
	//数据请求限定数据个数
	private int limit = 12;
	//加载数据的标识起始位置
	private int startall = 0,startnetwork = 0,startpresale = 0,startface = 0;
	//是否已触发过上拉加载
	private int flag = 0;
	//标签文字容器
	private LinkedList<TextView> txt_tab;
	//底部游标
	private ImageView cursor;
	//四个课程显示页面的不同列表
	private SingleLayoutListView allList,networkList,presaleList,faceList;
	//四个课程显示页面的不同adpter
	private PurchaseCourseAdapter allListAdapter,networkListAdapter,presaleListAdapter,faceListAdapter;
	//默认停留在全部列表页
	private int choosed = 0;
	//游标当前所在位置
	private int currIndex;
	/**
	 * Pixel distance the cursor moves per tab, set once by initCursorPostion. The cursor is
	 * centered in a quarter of the screen, so this is about a quarter of the screen width.
	 */
	private int pageOffset;
	
	//所有课程数据源
	private List<Myclass> all_class_List_Data = new ArrayList<Myclass>();
	//网络课程数据源
	private List<Myclass> network_class_List_Data = new ArrayList<Myclass>();
	//预售课程数据源
	private List<Myclass> presale_class_List_Data = new ArrayList<Myclass>();
	//面授课程数据源
	private List<Myclass> face_class_List_Data = new ArrayList<Myclass>();
	
	/**
	 * Pages handed to the ViewPager in tab order. Each view's index matches the tab index used by
	 * choosed, txt_tab, onClick and the request type minus one.
	 */
	private List<View> viewList = new ArrayList<View>();//展示的ViewPager

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activit_my_class);
		
		// Order matters: initListener attaches to lists that initView creates, and initData starts
		// requests whose handler cases use those lists and views.
		initView();
		initListener();
		initData();
		
	}
	
	/**
	 * 获取控件
	 */
	private void initView() {
		//标题
		title = (TextView) findViewById(org.xwalk.core.R.id.title);
		title.setText("报班课程");
		drawable_left = (ImageView) findViewById(R.id.drawable_left);
		drawable_left.setOnClickListener(this);
		
		// Background shown during the first loads; only case 4, the last link of the chained
		// first-page loads, hides it.
		view_bg = findViewById(R.id.view_bg);
		
		//四个标签布局
		all_layout = getLayoutInflater().inflate(R.layout.list_customized_course, null);
		// Each tab inflates its own copy of the same layout, so the lookups below on each root
		// give four separate no-data views, text views and lists.
		network_layout = getLayoutInflater().inflate(R.layout.list_customized_course, null);
		presale_layout = getLayoutInflater().inflate(R.layout.list_customized_course, null);
		face_layout = getLayoutInflater().inflate(R.layout.list_customized_course, null);
		
		//四个标签布局的默认无数据背景
		all_no_data = (RelativeLayout) all_layout.findViewById(R.id.rel_no_data);
		network_no_data = (RelativeLayout) network_layout.findViewById(R.id.rel_no_data);
		presale_no_data = (RelativeLayout) presale_layout.findViewById(R.id.rel_no_data);
		face_no_data = (RelativeLayout) face_layout.findViewById(R.id.rel_no_data);
		
		//四个标签布局的默认无数据文字提示
		all_txt_no_data = (TextView) all_layout.findViewById(R.id.txt_no_data);
		network_txt_no_data = (TextView) network_layout.findViewById(R.id.txt_no_data);
		presale_txt_no_data = (TextView) presale_layout.findViewById(R.id.txt_no_data);
		face_txt_no_data = (TextView) face_layout.findViewById(R.id.txt_no_data);
		
		//四个标签布局的显示列表
		allList = (SingleLayoutListView) all_layout.findViewById(R.id.custom_course_class_list);
		networkList = (SingleLayoutListView) network_layout.findViewById(R.id.custom_course_class_list);
		presaleList = (SingleLayoutListView) presale_layout.findViewById(R.id.custom_course_class_list);
		faceList = (SingleLayoutListView) face_layout.findViewById(R.id.custom_course_class_list);
		
		class_all = (TextView) findViewById(R.id.class_all);
		class_all.setOnClickListener(this);
		class_network =	(TextView) findViewById(R.id.class_network);
		class_network.setOnClickListener(this);
		class_presale = (TextView) findViewById(R.id.class_presale);
		class_presale.setOnClickListener(this);
		class_face = (TextView) findViewById(R.id.class_face);
		class_face.setOnClickListener(this);
		
		// Tab labels in page order; changeTabView recolors them by page index.
		txt_tab = new LinkedList<TextView>();
		txt_tab.add(class_all);
		txt_tab.add(class_network);
		txt_tab.add(class_presale);
		txt_tab.add(class_face);
		
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		
		// The order of these adds defines page indexes 0 to 3, which must match the tab buttons in
		// onClick and the choosed checks in the load-more listeners.
		viewList.add(all_layout); 
		viewList.add(network_layout); 
		viewList.add(presale_layout);
		viewList.add(face_layout);
		
		//开启上拉自动加载
		allList.setAutoLoadMore(true);
		// Every list starts with auto load-more on; a short or empty page later turns it off
		// through messages 18 to 21.
		networkList.setAutoLoadMore(true);
		presaleList.setAutoLoadMore(true);
		faceList.setAutoLoadMore(true);
	
		// The adapter wires itself into the pager in its constructor, so no reference is kept
		// here.
		new ViewPagerAdapter(viewList, viewpager);
		viewpager.setCurrentItem(0);
		
		cursor = (ImageView) findViewById(R.id.cursor);
		// Needs cursor already found, because it sets the cursor's matrix and computes pageOffset
		// for later swipes.
		initCursorPostion();
	}
	
	/**
	 * Starts the chained first-page loads at the all tab. With no network it only shows a toast,
	 * so no list gets an adapter and the loading background stays visible.
	 */
	private void initData(){
		all_class_List_Data.clear();
		//判断网络
		if(!UIUtils.isNetworkAvailable()){
			ToastUtils.makeText(MyClassActivity.this, "网络异常", 0);
		}else{
			DialogUtils.loading(this, "正在加载");
			//请求全部数据
			requestData(startall,limit,1,1,"all");
		}
	}
	
	
	
	private void initListener() {
		// The data index is one less than the position the listener receives, so position 1 opens
		// the first course; the same shift applies to all four lists.
		allList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(MyClassActivity.this,CourseDetailActivity.class);
				intent.putExtra("course_id", all_class_List_Data.get(position-1).courseId+"");
				intent.putExtra("snapshot_id", all_class_List_Data.get(position-1).courseSnapshotInfoId+"");
				startActivity(intent);	
			}
		});
		
		networkList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(MyClassActivity.this,CourseDetailActivity.class);
				intent.putExtra("course_id", network_class_List_Data.get(position-1).courseId+"");
				intent.putExtra("snapshot_id", network_class_List_Data.get(position-1).courseSnapshotInfoId+"");
				startActivity(intent);	
			}
		});
		
		presaleList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(MyClassActivity.this,CourseDetailActivity.class);
				intent.putExtra("course_id", presale_class_List_Data.get(position-1).courseId+"");
				intent.putExtra("snapshot_id", presale_class_List_Data.get(position-1).courseSnapshotInfoId+"");
				startActivity(intent);	
			}
		});
		
		faceList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(MyClassActivity.this,CourseDetailActivity.class);
				intent.putExtra("course_id", face_class_List_Data.get(position-1).courseId+"");
				intent.putExtra("snapshot_id", face_class_List_Data.get(position-1).courseSnapshotInfoId+"");
				startActivity(intent);	
			}
		});
	
	// Each load-more listener sets flag, then fetches the next page only if the network is up and
	// its own tab is the selected one. Otherwise it posts message -1, which shows a network-error
	// toast. Example: with limit 12, the first load-more on the all tab moves startall from 0 to
	// 12, asks for rows from 12 on, and the result arrives as case 22.
	allList.setOnLoadListener(new SingleLayoutListView.OnLoadMoreListener() {
		
		@Override
		public void onLoadMore() {
			flag = 1;
			if (UIUtils.isNetworkAvailable() && choosed == 0) {
				startall = startall + limit;
				requestData(startall,limit,1,22,"all");
			}else{
				Message msg = new Message();
                msg.what = -1;
                mHandler.sendMessage(msg);
			}
		}
	});

	// Same as the all tab, with type 2, result case 23 and course type package. startnetwork
	// advances before the request, so the next load-more after a failed page asks for the
	// following offset.
	networkList.setOnLoadListener(new SingleLayoutListView.OnLoadMoreListener() {
		@Override         
		public void onLoadMore() {
		flag = 1;
			if (UIUtils.isNetworkAvailable() && choosed == 1) {
				startnetwork = startnetwork + limit;
				requestData(startnetwork,limit,2,23,"package");
			}else{
				Message msg = new Message();
               msg.what = -1;
               mHandler.sendMessage(msg);
			}
		}
	});
	
	// Presell tab: type 3, result case 24, course type presellPackage.
	presaleList.setOnLoadListener(new SingleLayoutListView.OnLoadMoreListener() {
		
		@Override
		public void onLoadMore() {
			flag = 1;
			if (UIUtils.isNetworkAvailable() && choosed == 2) {
				startpresale = startpresale + limit;
				requestData(startpresale,limit,3,24,"presellPackage");
			}else{
				Message msg = new Message();
                msg.what = -1;
                mHandler.sendMessage(msg);
				}
			}
		});
	
	// Face-teaching tab: type 4, result case 25, course type faceteach.
	faceList.setOnLoadListener(new SingleLayoutListView.OnLoadMoreListener() {
		
		@Override
		public void onLoadMore() {
			flag = 1;
			if (UIUtils.isNetworkAvailable() && choosed == 3) {
				startface = startface + limit;
				requestData(startface,limit,4,25,"faceteach");
			}else{
				Message msg = new Message();
			    msg.what = -1;
			    mHandler.sendMessage(msg);
			}
		}
	});
	
	}
	
	
	
	/**
	 * 网络请求数据获取
	 * @param type 列表类型，用于禁用对应列表的上拉加载
	 * @param handlerType 结果发送给handler的消息类型
	 * @param courseType 标识课程类型
	 */
	private void requestData(final int start,final int limit,final int type,final int handlerType,final String courseType) { 
		// Runs on the pool thread because it does network I/O; every outcome goes back to the UI
		// only through mHandler.
		ThreadPoolUtil.getInstance().execute(new Runnable() {
			
			@Override
			public void run() {
				//发送请求
				try {
					// Sends start, limit, courseType, a fixed pageType and the current time in
					// milliseconds as pt, posted with cookies to the class-list URL.
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("start", String.valueOf(start));
					params.put("limit", String.valueOf(limit));
					params.put("courseType", courseType);
					params.put("pageType", "pic");
					params.put("pt", System.currentTimeMillis()+"");
					String json = HttpHelper.doCookiePost(appContext, UrlHelper.myClassListUrl, params);
					//获取json抽取列表信息
					new JSONObject(json).optInt("totalCount");
					// A missing result object or list throws JSONException and goes to the catch
					// below.
					JSONObject result = new JSONObject(json).getJSONObject("result");
					JSONArray jsonArray =result.getJSONArray("list");
					// Only a non-empty result list counts as data, and it is then parsed again
					// from the full JSON by JsonParse; an empty list takes the else branch.
					if (json != null&&!"".equals(json)&&jsonArray.length()!=0) {
						//返回存放课程列表数据的list
						List<Myclass> myclassInfo = JsonParse.MyclassInfo(json);
						//请求的数量不够12则禁用上拉监听
						Message msg = new Message();
						// The disable message for a short page is sent before the data message, so
						// the main looper turns off load-more first and then applies the page.
						// Example: 7 courses on the all tab's first load send 18 and then 1. The
						// threshold 12 equals the default limit.
						msg.obj = myclassInfo;
						if (myclassInfo.size() < 12) {
							switch (type) {
							case 1:
								mHandler.sendEmptyMessage(18);
								break;
								
							case 2:
								mHandler.sendEmptyMessage(19);
								break;
								
							case 3:
								mHandler.sendEmptyMessage(20);
								break;
								
							case 4:
								mHandler.sendEmptyMessage(21);
								break;
							}
								
						}
						//成功
						msg.what = handlerType;
						// what is set after the branch, so a full page sends only this one
						// message.
						mHandler.sendMessage(msg);
							
					}else{
						//json解析出来数据为空禁用上拉监听		
						switch (type) {
						// An empty page disables load-more for its own list in both branches
						// below.
						case 1:
							mHandler.sendEmptyMessage(18);
							break;
							
						case 2:
							mHandler.sendEmptyMessage(19);
							break;
							
						case 3:
							mHandler.sendEmptyMessage(20);
							break;
							
						case 4:
							mHandler.sendEmptyMessage(21);
							break;
						}
						// flag is only ever set to 1, so after any load-more has run, an empty
						// page ends loading through message 100 with a no-more-data tip. Before
						// that, the tab's own case gets a null obj, shows its no-data view and
						// keeps the chain going.
						if (flag != 0) {
							Message m = new Message();
							m.what = 100;
							mHandler.sendMessage(m);
						}else{
						//返回空值	
						Message msg = new Message();
						msg.what = handlerType;
						mHandler.sendMessage(msg);
							
						}
						
					}
					
				} catch (Exception e) {
					// A JSON error during a load-more ends loading through message 100. Any other
					// exception, or a JSON error in the first chained load, sends handlerType with
					// a null obj: the initial cases then show the no-data view, and cases 22 to 25
					// skip the append.
					if (e instanceof JSONException && flag != 0) {
						//json解析出错
						Message m = new Message();
						m.what = 100;
						mHandler.sendMessage(m);
					}else {
						e.printStackTrace();
						//请求网络出错，返回空
						Message msg = new Message();
						msg.what = handlerType;
						mHandler.sendMessage(msg);
					}
				}
			
			}
		});
	}
	
	
	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch
	 * views. Codes: -1 toast, 18 to 21 stop load-more per tab, 100 end load-more on the visible
	 * tab, 1 to 4 first pages, 22 to 25 appended pages.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -1:
				ToastUtils.makeText(MyClassActivity.this, "网络连接异常，请检查网络", 1);
				break;
				
			case 18:
				// Turns off auto load-more, drops the footer and clears the loading state, so this
				// list stops asking for pages.
				allList.setAutoLoadMore(false);
				allList.removeFooter();
				allList.onLoadMoreComplete();
				break;
				
			case 19:
				networkList.setAutoLoadMore(false);
				networkList.removeFooter();
				networkList.onLoadMoreComplete();
				break;
				
			case 20:
				presaleList.setAutoLoadMore(false);
				presaleList.removeFooter();
				presaleList.onLoadMoreComplete();
				break;	
							
			case 21:
				faceList.setAutoLoadMore(false);
				faceList.removeFooter();
				faceList.onLoadMoreComplete();
				break;

			// The tip shows only after a load-more; the footer work targets the selected tab's
			// list, picked by choosed. The loading dialog is closed in every case.
			case 100:
				if (flag != 0) {
					ToastUtils.makeTip(MyClassActivity.this, "没有更多的数据可加载", 0);
				}
					if(choosed == 0){
						allList.onLoadMoreComplete();
						allList.removeFooter();
					}
					if (choosed == 1) {
						networkList.onLoadMoreComplete();
						networkList.removeFooter();
					}
					if (choosed == 2) {
						presaleList.onLoadMoreComplete();
						presaleList.removeFooter();
					}
					if (choosed == 3) {
						faceList.onLoadMoreComplete();
						faceList.removeFooter();
					}
				DialogUtils.dismissLoading();
				break;
				
			// First page of the all tab: appends to its data list, shows either the list or the
			// no-data view, creates the adapter on first use, then clears the package data and
			// requests its first page, which arrives as case 2.
			case 1:
				List<Myclass> temp = (List<Myclass>) msg.obj;
				if(temp!=null&&temp.size()>0){
					all_class_List_Data.addAll(temp);
					allList.setVisibility(View.VISIBLE);
					all_no_data.setVisibility(View.GONE);
				}else{
					all_no_data.setVisibility(View.VISIBLE);	
					all_txt_no_data.setText("暂时没有报班课程,快去报名吧!");
					allList.setVisibility(View.GONE);
				}	
				if (allListAdapter != null) {
					
					allListAdapter.notifyDataSetChanged();
					allList.onLoadMoreComplete();
				}else{
					// The adapter is created once and reused; later pages only call
					// notifyDataSetChanged.
					allListAdapter = new PurchaseCourseAdapter(MyClassActivity.this, all_class_List_Data, 1);	
					allList.setAdapter(allListAdapter);
				}
				
				network_class_List_Data.clear();
				requestData(startnetwork,limit,2,2,"package");
				break;
				
			// Appended page for the all tab. A null obj from a failed request only completes
			// loading. Relies on allListAdapter having been created in case 1.
			case 22:
				if(msg.obj!=null){
					all_class_List_Data.addAll((Collection<? extends Myclass>) msg.obj);
				}					
				allListAdapter.notifyDataSetChanged();
				allList.onLoadMoreComplete();	
				break;
				
			// Same as case 1 for the package tab; chains on to the presell tab, whose result
			// arrives as case 3.
			case 2:
				List<Myclass> temp1 = (List<Myclass>) msg.obj;
				if(temp1!=null&&temp1.size()>0){
					network_class_List_Data.addAll(temp1);
					networkList.setVisibility(View.VISIBLE);
					network_no_data.setVisibility(View.GONE);
				}else{
					network_no_data.setVisibility(View.VISIBLE);	
					network_txt_no_data.setText("暂时没有报班课程,快去报名吧!");
					networkList.setVisibility(View.GONE);
				}	
				if (networkListAdapter != null) {
					networkListAdapter.notifyDataSetChanged();
					networkList.onLoadMoreComplete();
				}else{
					networkListAdapter = new PurchaseCourseAdapter(MyClassActivity.this, network_class_List_Data, 1);	
					networkList.setAdapter(networkListAdapter);	
				}
				
				presale_class_List_Data.clear();
				requestData(startpresale,limit,3,3,"presellPackage");
				break;
				
			// Appended page for the package tab, handled like case 22.
			case 23:
				if(msg.obj!=null){
					network_class_List_Data.addAll((Collection<? extends Myclass>) msg.obj);
				}	
				networkListAdapter.notifyDataSetChanged();
				networkList.onLoadMoreComplete();		
			
				break;
				
			// Presell tab first page; chains on to the face-teaching tab, whose result arrives as
			// case 4.
			case 3:
				List<Myclass> temp2 = (List<Myclass>) msg.obj;
				if(temp2!=null&&temp2.size()>0){
					presale_class_List_Data.addAll(temp2);
					presaleList.setVisibility(View.VISIBLE);
						presale_no_data.setVisibility(View.GONE);
				}else{
					presale_no_data.setVisibility(View.VISIBLE);
					presale_txt_no_data.setText("暂时没有报班课程,快去报名吧!");
					presaleList.setVisibility(View.GONE);
				}
				if (presaleListAdapter != null) {
					presaleListAdapter.notifyDataSetChanged();
					presaleList.onLoadMoreComplete();
				}else{
					presaleListAdapter = new PurchaseCourseAdapter(MyClassActivity.this, presale_class_List_Data, 1);
					presaleList.setAdapter(presaleListAdapter);
				}
				
				face_class_List_Data.clear();
				requestData(startface,limit,4,4,"faceteach");
				break;
				
			// Appended page for the presell tab, handled like case 22.
			case 24:
				if(msg.obj!=null){
					presale_class_List_Data.addAll((Collection<? extends Myclass>) msg.obj);
				}	
				presaleListAdapter.notifyDataSetChanged();
				presaleList.onLoadMoreComplete();
				break;
				
			// Last step of the chain: after filling the face tab it hides the background and
			// dismisses the loading dialog opened by initData.
			case 4:
				List<Myclass> temp3 = (List<Myclass>) msg.obj;
				if(temp3!=null&&temp3.size()>0){
					face_class_List_Data.addAll(temp3);
					faceList.setVisibility(View.VISIBLE);
					face_no_data.setVisibility(View.GONE);
				}else{
					face_no_data.setVisibility(View.VISIBLE);	
					face_txt_no_data.setText("暂时没有报班课程,快去报名吧!");
					faceList.setVisibility(View.GONE);
				}	
				if (faceListAdapter != null) {
					faceListAdapter.notifyDataSetChanged();
					faceList.onLoadMoreComplete();
				}else{
					faceListAdapter = new PurchaseCourseAdapter(MyClassActivity.this, face_class_List_Data, 1);	
					faceList.setAdapter(faceListAdapter);
				}
				
				view_bg.setVisibility(View.GONE);
				DialogUtils.dismissLoading();
				break;
				
			// Appended page for the face tab, handled like case 22.
			case 25:
				if(msg.obj!=null){
					face_class_List_Data.addAll((Collection<? extends Myclass>) msg.obj);
				}	
				faceListAdapter.notifyDataSetChanged();
				faceList.onLoadMoreComplete();
				break;	
			default:
				break;
			}
		};
	};

	/**
	 * Tab taps only move the pager; onPageSelected then updates choosed, the tab colors and the
	 * cursor.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.class_all:
			viewpager.setCurrentItem(0);
			
			break;
			
		case R.id.class_network:
			viewpager.setCurrentItem(1);
		
			break;
			
		case R.id.class_presale:
			viewpager.setCurrentItem(2);
			
			break;
			
		case R.id.class_face:
			viewpager.setCurrentItem(3);
			
			break;
			
		// The back arrow closes this screen.
		case R.id.drawable_left:
			this.finish();
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * 改变文本显示颜色
	 * @param position_change 被取消的数据
	 * @param position_current 需被选中的数据
	 */
	private void changeTabView(int position_change,int position_current){
		// Recolors the old tab first and the new one second, so when both indexes are equal that
		// tab ends up selected.
		txt_tab.get(position_change).
		setTextColor(getResources().getColor(R.color.font_other_color));	
		txt_tab.get(position_current).
		setTextColor(getResources().getColor(R.color.veldelin_blue));	
	}
	
	/**
	 * 游标滑动的实现
	 * @param position 需要到达的位置
	 */
	private void resetCursorPostion(int position,int one){
		// Indexes outside 0 to 3 and repeats of the current index are ignored.
		if (position >= 0 && position <= 3) {
			if(currIndex != position){
				// Animates from the old tab's x to the new one's. Example: with one = 270, moving
				// from tab 0 to tab 2 goes from x 0 to 540. currIndex changes only after the start
				// point has been taken from it.
				Animation animation = new TranslateAnimation(one * currIndex, one * position, 0, 0);
				currIndex = position;
				// Keeps the cursor at the end position once the animation finishes.
				animation.setFillAfter(true);
				animation.setDuration(200);
				cursor.startAnimation(animation);
			}
		}
	}
	
		/**
		 * Serves the four prebuilt pages from viewLists and also listens for page changes, so one
		 * object drives both page content and tab state.
		 */
		private class ViewPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
			private List<View> viewLists;
			private ViewPager viewPager;


			public ViewPagerAdapter(List<View> viewLists, ViewPager viewPage) {
				this.viewLists = viewLists;
				this.viewPager = viewPage;
				// A limit of 4 keeps every other page of the four attached, so no list or its
				// loaded rows are destroyed on swipe.
				viewPage.setOffscreenPageLimit(4);
				viewPage.setAdapter(this);
				viewPage.setOnPageChangeListener(this);
			}

			@Override
			public void destroyItem(View arg0, int arg1, Object arg2) {
				((ViewPager) arg0).removeView(viewLists.get(arg1));
			}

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

			@Override
			public void onPageSelected(int arg0) {
				
				// choosed decides which load-more listener may fetch, so it must follow the
				// visible page.
				if (choosed != arg0) {
					choosed = arg0;
				}
				currentPageIndex = arg0;
				// The previous current index becomes the one to deselect; both start at 0, so the
				// first selection deselects tab 0.
				position_change = position_current;
				position_current = arg0;
				changeTabView(position_change,position_current);
				resetCursorPostion(arg0,pageOffset);
			}
		}

	/**
	 * 初始化游标位置，默认停留在全部列表
	 */	
	private void initCursorPostion(){
		//图片宽度
		int bmpW = getResources().getDimensionPixelSize(R.dimen.dp160);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// Centers the cursor in the first quarter of the screen. Example: screenW 1080 and bmpW
		// 200 give (270 - 200) / 2 = 35 px of left offset.
		int pointerOffset = (screenW / 4 - bmpW) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate((pointerOffset), 0);
		cursor.setImageMatrix(matrix);
		// Step per tab is the offset on both sides plus the image width: 35 * 2 + 200 = 270, a
		// quarter of 1080. Integer division can leave it a pixel under an exact quarter.
		pageOffset = (int) (pointerOffset * 2 + bmpW);
	}
	
}
