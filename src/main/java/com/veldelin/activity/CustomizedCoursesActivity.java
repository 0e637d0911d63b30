/*
 * Shows an organisation's opened courses in three pager tabs (not finished, finished, all), each
 * with paged loading, plus a right-side drawer for picking a category and a search bar that opens
 * a results screen. requestCourseData fetches pages on a pool thread and posts the parsed list to
 * mHandler, whose message code decides which list receives it. The first load is a chain: the
 * all-courses result triggers the not-finished request, and that result triggers the finished
 * request, which closes the loading dialog. Category data comes from getdingzhifeilei, which swaps
 * the shared category lists on the main thread before messages 103/104 refresh the drawer
 * adapters. Selecting a category resets every list and page offset through clearData before the
 * chain restarts with the category id.
 */
package com.veldelin.activity;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.veldelin.adapter.CustomizedCoursesAdapter;
import com.veldelin.adapter.DingzhifenleiAdapter;
import com.veldelin.adapter.DingzhifenleiExpandAdapter;
import com.veldelin.app.AppContext;
import com.veldelin.entity.CustomerDingzhifeilei;
import com.veldelin.entity.Dingzhifenlei;
import com.veldelin.entity.Myclass;
import com.veldelin.http.HttpHelper;
import com.veldelin.http.JsonParse;
import com.veldelin.http.UrlHelper;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.AppLog;
import com.veldelin.utils.DialogUtils;
import com.veldelin.utils.StringUtils;
import com.veldelin.utils.ThreadPoolUtil;
import com.veldelin.utils.ToastUtils;
import com.veldelin.utils.UIUtils;
import com.veldelin.view.SingleLayoutListView;
import com.veldelin.view.SingleLayoutListView.OnLoadMoreListener;
import com.veldelin.ui.domain.Custom_courseDetailInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomizedCoursesActivity extends BaseActivity implements OnClickListener {
	/**
	 * Index of the tapped first-level category, read by handler case 105 for the drawer header; it
	 * is static, so onCreate resets it to 0 for each new screen.
	 */
	public static int first_list_postion = 0;
	private boolean fromStudyCard = false; //是否从学习卡学课程跳转过来，如果是点返回回到学习卡
	/**
	 * 定制分类侧滑布局控件
	 */
	private DrawerLayout drawerlayout;// 侧滑控件
	private ImageView img_back;// 标题栏左侧返回按钮
	private ImageView img_seach;// 搜索图标
	private ImageView img_screen;// 筛选图标
	private ImageView img_screen_back;//返回图标
	private LinearLayout lne_img_seach;// 搜索图标容器
	private LinearLayout lne_img_screen;// 筛选按钮容器
	private LinearLayout lne_last;// 分类最后一级的容器

	/**
	 * 筛选按钮里布局控件
	 */
	private ListView frist_class_list;// 一级定制分类
	private ExpandableListView expand_list;// 二级定制分类
	private DingzhifenleiExpandAdapter dzfl_ExpandAdapter;//二级定制分类适配器
	private LinearLayout drawerlinearlayout;
	
	/**
	 * 点击搜索图标时更改布局
	 */
	private EditText edt_search;//搜索内容输入框
	private ImageView img_delete;//"x"图标
	private RelativeLayout rel_title;//标题栏区域
	private RelativeLayout rel_search_edit;//搜索编辑所在区域
	private TextView txt_cancel;//取消按钮
	private View view_mengban;//蒙版
	private View view_bg;//背景显示

	/**
	 * 全部、已学完成、未学完成标签
	 */
	private TextView course_alreadyStudy;// 已学完成
	private TextView course_notStudy;// 未学完成
	private TextView course_all;// 全部
	/**
	 * Tab labels in pager order (not finished, finished, all), so a page index from onPageSelected
	 * picks the matching label.
	 */
	private LinkedList<TextView> txt_tab;
	/**
	 * Tab that was selected before the latest page change; changeTabView turns it back to the
	 * normal colour.
	 */
	private int position_change;//更改标签位置
	private int position_current;//当前标签位置
	private ImageView cursor;//滑动标签区域
	/**
	 * Distance the cursor moves per tab, set by initCursorPostion to about a third of the screen
	 * width.
	 */
	private int pageOffset;//pageOffset指一页的宽度
	private int currIndex; //当前页索引
	
	private RelativeLayout all_course_no_data;//全部标签页的无数据提示图片layout
	private RelativeLayout already_course_no_data;// 已学完成标签页的无数据提示图片layout
	private RelativeLayout not_study_course_no_data;//未学完成标签页的无数据提示图片layout
	
	private TextView all_txt_no_data;//全部标签页的无数据文字提示
	private TextView already_course_txt_no_data;//已学完成标签页的无数据文字提示
	private TextView not_study_txt_course_no_data;//未学完成标签页的无数据文字提示
	
	/**
	 * 三个标签对应展示的页面
	 */
	private ViewPager viewpager;// 三个标签每页布局容器
	private View all_course_layout; //全部布局
	private View already_course_layout; //已学完成布局
	private SingleLayoutListView allCourseList;// 全部课程列表
	private SingleLayoutListView alreadyCourseList;// 已学完成课程列表
	private SingleLayoutListView notStudyCourseList;// 未学完成课程列表
	private View not_study_course_layout;// 未学完成布局
	private CustomizedCoursesAdapter allCourseAdapter;//全部课程列表适配器
	private CustomizedCoursesAdapter alreadyCourseAdapter;//已学完成课程列表适配器
	private CustomizedCoursesAdapter notStudyCourseAdapter;//未学完成课程列表适配器
	
	private DingzhifenleiAdapter dzfl_Adapter;//定制分类适配器
	private TextView txt_title;// 标题栏
	private TextView screen_title;//筛选标题1
	private TextView screen_title_long;//筛选标题2，用于过长标题指定位置
	/**
	 * Groups shown in the second-level ExpandableListView; getdingzhifeilei replaces the whole
	 * list (classify 2) or one group's children (classify 3).
	 */
	private List<CustomerDingzhifeilei> expandlistdata=new ArrayList<CustomerDingzhifeilei>(); ;
	/**
	 * 一级定制分类数据
	 */
	/** 旧版开通课程的课程列表：未学完、已学完 */
	public static List<Custom_courseDetailInfo> no_courseDetailList = new ArrayList<Custom_courseDetailInfo>();
	public static List<Custom_courseDetailInfo> yes_courseDetailList = new ArrayList<Custom_courseDetailInfo>();
	/**
	 * First-level categories for the drawer list; static and shared, refilled by getdingzhifeilei
	 * with classify 1.
	 */
	public static List<Dingzhifenlei> dingzhifenleilist = new ArrayList<Dingzhifenlei>();

	private final String TAG="CustomizedCoursesActivity";
	
	private final int WHAT_DID_MORE = 22;//全部课程加载更多
	/**
	 * Mirrors choosed in a static field so other classes can read the visible tab.
	 */
	public static int currentPageIndex = 0; // 定制课程当前课程列表是哪个tab：0未完成1已完成2全部

	/**
	 * Selected pager page; load-more listeners and handler case 100 compare against it, so it must
	 * use the pager order 0 not finished, 1 finished, 2 all.
	 */
	private int choosed = 0; // 0未学完1已学完2全部
	private String orgId; // 机构id
	/**
	 * Set to 1 by any load-more listener and reset by clearData; an empty page while it is
	 * non-zero is reported as code 100 instead of the list's normal code.
	 */
	private int flag = 0; // 1表示正在加载更多
	/**
	 * When true, every request passes categoryId and advances the f_ offsets instead of the
	 * unfiltered ones.
	 */
	private boolean fenleiflag;//是否按分类筛选
	private String categoryId = "";
	public String catename = "";
	/**
	 * Page size for first loads; the load-more listeners use the literal 12 instead, and handler
	 * cases treat fewer than 12 results as the last page.
	 */
	private int limit = 12; // 每页条数
	/**
	 * Each offset counts rows already requested for one list; load more adds 12 before requesting,
	 * so pages start at 0, 12, 24 and so on.
	 */
	private int startall = 0; // 全部起始标
	private int starty = 0; // 已完成起始标
	private int startn = 0; // 未完成起始标
	/**
	 * Separate offsets for filtered lists, so paging in a category does not move the unfiltered
	 * counters; clearData zeroes both sets.
	 */
	private int f_startall = 0; // 分类全部起始标
	private int f_starty = 0; // 分类已完成起始标
	private int f_startn = 0; // 分类未完成起始标
	/**
	 * 课程列表数据格式化成列表
	 */
	private List<Myclass> allCourseListData = new ArrayList<Myclass>();
	private List<Myclass> alreadyCourseListData = new ArrayList<Myclass>();
	private List<Myclass> notStudyCourseListData = new ArrayList<Myclass>();
	
	private String title;
	private final int ALL_COURSE = 1;
	private final int NOT_STUDY_COURSE = 3;
	private final int ALREADY_COURSE = 2;
	/**
	 * The three pages in tab order; the same list is handed to ViewPagerAdapter.
	 */
	private List<View> viewList = new ArrayList<View>();//三个课程viewlist列表
	/**
	 * Handler消息码
	 */
	private Handler mHandler = new Handler() {
		// Runs on the main thread and receives results from the pool thread; codes 1, 10 and 11
		// are the first-load chain, 22, 90 and 91 are load-more pages, 100 ends paging, and 102 to
		// 106 come from category requests.
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ALL_COURSE:
				// The title is updated before the data is checked, so a category with no courses
				// still shows its name.
				txt_title.setText(interceptTitle(catename));
					List<Myclass> temp=(List<Myclass>) (msg.obj);
					if (temp != null && temp.size() > 0) {
						allCourseListData.addAll(temp);
						if (allCourseAdapter != null) {
							allCourseAdapter.notifyDataSetChanged();
						} else {
							allCourseAdapter = new CustomizedCoursesAdapter(
									CustomizedCoursesActivity.this,
									allCourseListData, 1);
							allCourseList.setAdapter(allCourseAdapter);
						}
						// A page shorter than the page size is taken as the last one: auto load
						// and manual load are both switched off and the footer is removed, e.g. 7
						// results disables paging while 12 keeps it on.
						if (temp.size() < 12) {
							allCourseList.setAutoLoadMore(false);
							allCourseList.setCanLoadMore(false);
							allCourseList.removeFooter();
						} else {
							allCourseList.setAutoLoadMore(true);
							allCourseList.setCanLoadMore(true);
						}
						allCourseList.setVisibility(View.VISIBLE);
						all_course_no_data.setVisibility(View.GONE);
					} else {
						//取消自动加载更多方法
						allCourseList.setAutoLoadMore(false);
						all_course_no_data.setVisibility(View.VISIBLE);
						all_txt_no_data.setText("暂时没有开通课程");
						allCourseList.setVisibility(View.GONE);
					}
					// Second link of the chain: the not-finished list is emptied and reloaded from
					// its current offset, with its result coming back as code 10.
					notStudyCourseListData.clear();
					if (fenleiflag) {
						requestCourseData("unCompleted", categoryId, f_startn, limit,10);
					} else {
						requestCourseData("unCompleted", "", startn, limit, 10);
					}
				break;
			// Result of the not-finished request; fills that tab the same way as the all tab, then
			// starts the finished request which answers with code 11.
			case 10:
				List<Myclass> temp1=(List<Myclass>) (msg.obj);
				if (temp1 != null && temp1.size() > 0) {
					notStudyCourseListData.addAll(temp1);
					if (notStudyCourseAdapter != null) {
						notStudyCourseAdapter.notifyDataSetChanged();
					} else {
						notStudyCourseAdapter = new CustomizedCoursesAdapter(
										CustomizedCoursesActivity.this,
										notStudyCourseListData,
										NOT_STUDY_COURSE);
						notStudyCourseList.setAdapter(notStudyCourseAdapter);
					}

					if (temp1.size() < 12) {
						notStudyCourseList.setAutoLoadMore(false);
						notStudyCourseList.setCanLoadMore(false);
						notStudyCourseList.removeFooter();
					} else {
						notStudyCourseList.setAutoLoadMore(true);
						notStudyCourseList.setCanLoadMore(true);
					}
					notStudyCourseList.setVisibility(View.VISIBLE);
					not_study_course_no_data.setVisibility(View.GONE);
				} else {
					notStudyCourseList.setAutoLoadMore(false);
					not_study_course_no_data.setVisibility(View.VISIBLE);
					not_study_txt_course_no_data.setText("暂时没有开通课程");
					notStudyCourseList.setVisibility(View.GONE);
				}
				// The finished list is cleared just before its reload so the new page does not
				// append to stale rows.
				alreadyCourseListData.clear();
				if (fenleiflag) {
					requestCourseData("completed", categoryId, f_starty,limit, 11);
				} else {
					requestCourseData("completed", "", starty, limit,11);
				}
				break;
			// Last link of the chain; besides filling the finished tab it hides the background
			// overlay and closes the loading dialog opened by whoever started the chain.
			case 11:
				List<Myclass> temp2=(List<Myclass>) (msg.obj);
				if (temp2 != null && temp2.size() > 0) {
					alreadyCourseListData.addAll(temp2);
					if (alreadyCourseAdapter != null) {
						alreadyCourseAdapter.notifyDataSetChanged();
					} else {
						alreadyCourseAdapter = new CustomizedCoursesAdapter(
										CustomizedCoursesActivity.this,
										alreadyCourseListData,
										ALREADY_COURSE);
						alreadyCourseList.setAdapter(alreadyCourseAdapter);
					}
					if (temp2.size() < 12) {
						alreadyCourseList.setAutoLoadMore(false);
						alreadyCourseList.setCanLoadMore(false);
						alreadyCourseList.removeFooter();
					} else {
						alreadyCourseList.setAutoLoadMore(true);
						alreadyCourseList.setCanLoadMore(true);
					}
					alreadyCourseList.setVisibility(View.VISIBLE);
					already_course_no_data.setVisibility(View.GONE);
				} else {
					alreadyCourseList.setAutoLoadMore(false);
					already_course_no_data.setVisibility(View.VISIBLE);
					already_course_txt_no_data.setText("暂时没有开通课程");
					alreadyCourseList.setVisibility(View.GONE);
				}
				view_bg.setVisibility(View.GONE);
				DialogUtils.dismissLoading();
				AppLog.d(TAG, "case 11 DialogUtils.dismissLoading()"+DialogUtils.isDissMissLoading());
				break;
			// Load-more page for the finished tab; rows are appended, and the adapter is notified
			// and the footer released even when the result is empty so the list leaves its loading
			// state.
			case 90:
				List<Myclass> alreadyMoreTemp=(List<Myclass>) (msg.obj);
				if (alreadyMoreTemp != null && alreadyMoreTemp.size() > 0) {
					alreadyCourseListData.addAll(alreadyMoreTemp);
					if (alreadyMoreTemp.size() < 12) {
						alreadyCourseList.setAutoLoadMore(false);
						alreadyCourseList.setCanLoadMore(false);
					} else {
						alreadyCourseList.setAutoLoadMore(true);
						alreadyCourseList.setCanLoadMore(true);
					}
				}
				alreadyCourseAdapter.notifyDataSetChanged();
				alreadyCourseList.onLoadMoreComplete();

				break;
			// Sent by a load-more listener when there is no network or its tab is not the selected
			// one.
			case 2:
				ToastUtils.makeText(CustomizedCoursesActivity.this, "网络连接异常，请检查网络", 1);
				break;
			// Load-more page for the all tab, sent as ALL_COURSE+21 by its listener; handled the
			// same way as code 90.
			case 22:
				List<Myclass> allMoreTemp=((List<Myclass>) msg.obj);
				if (allMoreTemp != null && allMoreTemp.size() > 0) {
					
					allCourseListData.addAll(allMoreTemp);
					if (allMoreTemp.size() < 12) {
						allCourseList.setAutoLoadMore(false);
						allCourseList.setCanLoadMore(false);
					} else {
						allCourseList.setAutoLoadMore(true);
						allCourseList.setCanLoadMore(true);
					}
				} 
				allCourseAdapter.notifyDataSetChanged();
				allCourseList.onLoadMoreComplete();

				break;
			// First-level categories have just been replaced by the runnable posted before this
			// message, so only a refresh or a first adapter is needed.
			case 103:
				if (dzfl_Adapter != null) {
					dzfl_Adapter.notifyDataSetChanged();
				} else {
					dzfl_Adapter = new DingzhifenleiAdapter(CustomizedCoursesActivity.this, dingzhifenleilist);
					frist_class_list.setAdapter(dzfl_Adapter);
				}
				if(!DialogUtils.isDissMissLoading()){
					DialogUtils.dismissLoading();
					AppLog.d(TAG, "case 103 DialogUtils.dismissLoading()"+DialogUtils.isDissMissLoading());
				}
				break;
			// Second or third-level data is ready: the drawer switches from the first-level list
			// to the expandable list.
			case 104:
				if (dzfl_ExpandAdapter != null) {
					dzfl_ExpandAdapter.notifyDataSetChanged();
				} else {
					dzfl_ExpandAdapter = new DingzhifenleiExpandAdapter(CustomizedCoursesActivity.this, expandlistdata, expand_list);
					expand_list.setAdapter(dzfl_ExpandAdapter);
				}
				frist_class_list.setVisibility(View.GONE);
				expand_list.setVisibility(View.VISIBLE);
				if(!DialogUtils.isDissMissLoading()){
					DialogUtils.dismissLoading();
					AppLog.d(TAG, "case 104 DialogUtils.dismissLoading()"+DialogUtils.isDissMissLoading());
				}
				break;
			// Load-more page for the not-finished tab; unlike codes 22 and 90 it tests only for
			// null, so an empty list still passes and is appended as nothing.
			case 91:
				List<Myclass> notStudyMoreTemp=(List<Myclass>) (msg.obj);
				if (msg.obj!= null) {
					notStudyCourseListData.addAll(notStudyMoreTemp);
					if (notStudyMoreTemp.size() < 12) {
						notStudyCourseList.setAutoLoadMore(false);
						notStudyCourseList.setCanLoadMore(false);
					} else {
						notStudyCourseList.setAutoLoadMore(true);
						notStudyCourseList.setCanLoadMore(true);
					}
				}
				notStudyCourseAdapter.notifyDataSetChanged();
				notStudyCourseList.onLoadMoreComplete();
				break;
			// Sent when a page comes back empty during load more, or on a JSON error; the toast
			// appears only if a load more was running.
			case 100:
				if (flag != 0) {
					ToastUtils.makeTip(CustomizedCoursesActivity.this, "没有更多的数据可加载", 0);
				}

				// choosed picks which of the three lists stops paging; footers are removed so no
				// further load-more is offered.
				if (choosed == 2) {
					allCourseList.setAutoLoadMore(false);
					allCourseList.setCanLoadMore(false);
					allCourseList.onLoadMoreComplete();
					allCourseList.removeFooter();
				}
				if (choosed == 1) {
					alreadyCourseList.setAutoLoadMore(false);
					alreadyCourseList.setCanLoadMore(false);
					alreadyCourseList.onLoadMoreComplete();
					alreadyCourseList.removeFooter();
				}
				if (choosed == 0) {
					notStudyCourseList.setAutoLoadMore(false);
					notStudyCourseList.setCanLoadMore(false);
					notStudyCourseList.onLoadMoreComplete();
					notStudyCourseList.removeFooter();
				}
				DialogUtils.dismissLoading();
				AppLog.d(TAG, "case "+100+" DialogUtils.dismissLoading()"+DialogUtils.isDissMissLoading());
				break;
				
			// Codes 18 to 20 stop load more for one list each without touching its data.
			case 19:
				notStudyCourseList.setAutoLoadMore(false);
				notStudyCourseList.removeFooter();
				notStudyCourseList.onLoadMoreComplete();
				break;
			case 18:
				allCourseList.setAutoLoadMore(false);
				allCourseList.removeFooter();
				allCourseList.onLoadMoreComplete();
				break;
			case 20:
				alreadyCourseList.setAutoLoadMore(false);
				alreadyCourseList.removeFooter();
				alreadyCourseList.onLoadMoreComplete();
				break;
			// Category request threw; closes the dialog only if still shown.
			case 102:
				if(!DialogUtils.isDissMissLoading()){
					DialogUtils.dismissLoading();
					AppLog.d(TAG, "case 102 DialogUtils.dismissLoading()"+DialogUtils.isDissMissLoading());
				}
				ToastUtils.makeText(CustomizedCoursesActivity.this,"取分类失败，网络异常或用户已下线",1);
				break;
			// Drawer header for the second level: names longer than 8 characters go to the
			// separate long-title view, shorter ones to the normal title.
			case 105:
				img_screen_back.setVisibility(View.GONE);
				lne_last.setVisibility(View.VISIBLE);
				if(dingzhifenleilist.get(first_list_postion).categoryName.length()>8){
					screen_title.setVisibility(View.GONE);
					screen_title_long.setVisibility(View.VISIBLE);
					screen_title_long.setText(dingzhifenleilist.get(first_list_postion).categoryName);
				}else{
					screen_title.setVisibility(View.VISIBLE);
					screen_title_long.setVisibility(View.GONE);
					screen_title.setText(dingzhifenleilist.get(first_list_postion).categoryName);
				}
				break;
			// The category request succeeded but returned an empty list.
			case 106:
				if(!DialogUtils.isDissMissLoading()){
					DialogUtils.dismissLoading();
					AppLog.d(TAG, "case 106 DialogUtils.dismissLoading()"+DialogUtils.isDissMissLoading());
				}
				ToastUtils.makeText(CustomizedCoursesActivity.this,"暂无分类",1);
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Reads the return-to-study-card flag, builds views and listeners, then starts the three-step
	 * course chain unless the network is down, in which case only a toast appears and the lists
	 * stay empty.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_customized_course);
		fromStudyCard = getIntent().getBooleanExtra("fromStudyCard", false);
		appContext = (AppContext) getApplication();
		// Static field survives earlier instances, so it is reset here.
		first_list_postion = 0;
		initView();
		initListener();
		if (!UIUtils.isNetworkAvailable()) {
			ToastUtils.makeText(CustomizedCoursesActivity.this, "网络连接异常", 0);
		} else {
			DialogUtils.loading(this, "正在加载");
			// Starts with code 1 so the handler chains into the not-finished and finished
			// requests.
			requestCourseData("", "", startall, limit, ALL_COURSE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Looks up every view, reads orgId and title from the launching intent, and builds the three
	 * pager pages; must run before initListener, which attaches to the lists found here.
	 */
	private void initView() {
		Intent intent = getIntent();
		orgId = intent.getStringExtra("orgId");
		title = intent.getStringExtra("title");
		// Default title used until a category is chosen; selecting first-level position 0 restores
		// it.
		catename = title+"开通课程";
		txt_title = (TextView) findViewById(R.id.txt_title);
		drawerlayout = (DrawerLayout) findViewById(R.id.drawerlayout);
		drawerlayout.setOnClickListener(this);
		drawerlinearlayout = (LinearLayout) findViewById(R.id.drawerlinearlayout);
		// Swiping cannot open the drawer; it opens only through the filter button in onClick.
		drawerlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);// 禁止滑动打开

		frist_class_list = (ListView) findViewById(R.id.frist_class_list);
		expand_list = (ExpandableListView) findViewById(R.id.expand_list);

		rel_title = (RelativeLayout) findViewById(R.id.rel_title);
		rel_search_edit = (RelativeLayout) findViewById(R.id.rel_search_edit);

		txt_cancel = (TextView) findViewById(R.id.txt_cancel);
		txt_cancel.setOnClickListener(this);

		edt_search = (EditText) findViewById(R.id.edt_search);

		view_mengban = findViewById(R.id.view_mengban);
		view_bg = findViewById(R.id.view_bg);
		
		img_back = (ImageView) findViewById(R.id.img_back);// 左侧返回按钮
		img_back.setOnClickListener(this);
		lne_img_seach = (LinearLayout) findViewById(R.id.lne_img_seach);
		img_seach = (ImageView) findViewById(R.id.img_seach);
		lne_img_seach.setOnClickListener(this);

		img_delete = (ImageView) findViewById(R.id.img_delete);
		img_delete.setOnClickListener(this);

		lne_img_screen = (LinearLayout) findViewById(R.id.lne_img_screen);// 筛选图标布局
		img_screen = (ImageView) findViewById(R.id.img_screen);// 筛选图标
		img_screen_back = (ImageView) findViewById(R.id.img_screen_back);//返回图标
		screen_title = (TextView) findViewById(R.id.screen_title);//标题栏1
		screen_title_long = (TextView) findViewById(R.id.screen_title_long);//标题栏2
		lne_last = (LinearLayout) findViewById(R.id.lne_last);//最后一级分类容器
		lne_img_screen.setOnClickListener(this);//筛选布局点击事件
		img_screen_back.setOnClickListener(this);//筛选布局返回点击事件
		lne_last.setOnClickListener(this);//最后一级分类容器点击事件
		
		/**
		 * 全部
		 */
		course_all = (TextView) findViewById(R.id.course_all);
		course_all.setOnClickListener(this);
		/**
		 * 未完成
		 */
		course_notStudy = (TextView) findViewById(R.id.course_notStudy);
		course_notStudy.setOnClickListener(this);
		/**
		 * 已完成
		 */
		course_alreadyStudy = (TextView) findViewById(R.id.course_alreadyStudy);
		course_alreadyStudy.setOnClickListener(this);
		// Order must match viewList below so page index and tab label agree.
		txt_tab = new LinkedList<TextView>();
		txt_tab.add(course_notStudy);txt_tab.add(course_alreadyStudy);
		txt_tab.add(course_all);
		/**
		 * ViewPager
		 */
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		// All three pages come from the same layout, so each lookup below is scoped to its own
		// page view to get that page's list and no-data views.
		all_course_layout = getLayoutInflater().inflate(
				R.layout.list_customized_course, null);
		already_course_layout = getLayoutInflater().inflate(
				R.layout.list_customized_course, null);
		not_study_course_layout = getLayoutInflater().inflate(
				R.layout.list_customized_course, null);
		
		all_course_no_data = (RelativeLayout) all_course_layout.findViewById(R.id.rel_no_data);
		already_course_no_data = (RelativeLayout) already_course_layout.findViewById(R.id.rel_no_data);
		not_study_course_no_data = (RelativeLayout) not_study_course_layout.findViewById(R.id.rel_no_data);
		
		all_txt_no_data = (TextView) all_course_layout.findViewById(R.id.txt_no_data);
		already_course_txt_no_data = (TextView) already_course_layout.findViewById(R.id.txt_no_data);
		not_study_txt_course_no_data = (TextView) not_study_course_layout.findViewById(R.id.txt_no_data);

		allCourseList = (SingleLayoutListView) all_course_layout.findViewById(R.id.custom_course_class_list);
		alreadyCourseList = (SingleLayoutListView) already_course_layout.findViewById(R.id.custom_course_class_list);
		notStudyCourseList = (SingleLayoutListView) not_study_course_layout.findViewById(R.id.custom_course_class_list);

		allCourseListData.clear();
		
		// Page 0 is not finished, 1 finished, 2 all, the order that choosed and the tab clicks
		// rely on.
		viewList.add(not_study_course_layout);
		viewList.add(already_course_layout);
		viewList.add(all_course_layout);
		// The adapter wires itself into the pager in its constructor, so no reference is kept.
		new ViewPagerAdapter(viewList, viewpager);
		viewpager.setCurrentItem(0);
		// Both sizes read the screen width, so they run after the views are found.
		setDrawerLayoutWidth();
		cursor = (ImageView) findViewById(R.id.cursor);
		initCursorPostion();
	}
	
	/**
	 * Method @Description:课程请求
	 */
	public void requestCourseData(final String isCompleted,
			final String categoryId, final int start, final int limit,
			final int handlerType) {
		// Builds the request on a pool thread and replies through mHandler: a non-empty list is
		// sent under handlerType, an empty list under handlerType with no data (or 100 while a
		// load more runs), a JSON error under 100 and any other error under handlerType with no
		// data.
		ThreadPoolUtil.getInstance().execute(new Runnable() {
			public void run() {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("orgId", orgId);
				params.put("pageType", "pic");
				params.put("isCompleted", isCompleted);
				params.put("limit", String.valueOf(limit));
				params.put("start", String.valueOf(start));
				// The current time makes each request's parameters distinct.
				params.put("pt", ""+System.currentTimeMillis());
				params.put("categoryId", String.valueOf(categoryId));
				params.put("src", "forApp");
				try {
					String strJson = HttpHelper
							.doCookiePost(appContext, UrlHelper.customerCourseUrl, params);
					AppLog.d(TAG, strJson+"--");
					JSONObject res=new JSONObject(strJson);
					JSONArray ja=res.getJSONObject("result").getJSONArray("list");
					// An empty result array counts as no data; flag tells load more apart from a
					// first load so code 100 can close the footer instead of showing the no-data
					// panel.
					if (strJson == null || "".equals(strJson)||ja.length()==0) {
						if (flag != 0) {
							Message m = new Message();
							m.what = 100;
							mHandler.sendMessage(m);
						} else {
							Message msg = new Message();
							msg.what = handlerType;
							mHandler.sendMessage(msg);
						}

					} else {
						// The full response text is parsed again into course items; ja only served
						// the emptiness test.
						List<Myclass> courseInfos = JsonParse
								.MyclassInfo(strJson);
						Message msg = new Message();
						msg.obj = courseInfos;
						msg.what = handlerType;
						mHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					// Malformed JSON stops paging via code 100, while network and other failures
					// reach the list's own code with a null list, which the first-load cases show
					// as no data.
					if(e instanceof JSONException){
						Message m = new Message();
						m.what = 100;
						mHandler.sendMessage(m);
					}else{
						e.printStackTrace();
						Message msg = new Message();
						msg.what = handlerType;
						mHandler.sendMessage(msg);
					}
					
				}
			}
		});
	}

	
	/**
	 * An open drawer takes the back press first; only a second press leaves the screen.
	 */
	@Override
	public void onBackPressed() {
		if (drawerlayout.isDrawerOpen(Gravity.END)) {
			drawerlayout.closeDrawer(Gravity.END);
		} else {
			finish();
		}
	}
	
	/**
	 * Dispatches clicks for the title bar, search bar, drawer controls and the three tab labels.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			// -1 is Activity.RESULT_OK, returned only when the screen was opened from the study
			// card.
			if(fromStudyCard){
			   setResult(-1);
		   }
		   finish();
			break;
		// Swaps the title bar for the search field with a dimming overlay and opens the keyboard;
		// txt_cancel reverses each of these steps.
		case R.id.lne_img_seach:
			rel_title.setVisibility(View.INVISIBLE);
			rel_search_edit.setVisibility(View.VISIBLE);
			view_mengban.setVisibility(View.VISIBLE);
			edt_search.requestFocus();
			UIUtils.showSoftInput(appContext);
			break;
		case R.id.txt_cancel:
			rel_title.setVisibility(View.VISIBLE);
			rel_search_edit.setVisibility(View.GONE);
			view_mengban.setVisibility(View.GONE);
			UIUtils.hideSoftInput(appContext, edt_search);
			break;
		case R.id.img_delete:
			edt_search.setText("");
			break;
		// Toggles the drawer and, on both open and close, reloads the first-level categories with
		// classify 1; the result arrives as code 103, or 106/102.
		case R.id.lne_img_screen:
			if (UIUtils.isNetworkAvailable()) {
				if (drawerlayout.isDrawerOpen(Gravity.END)) {
					drawerlayout.closeDrawer(Gravity.END);
				} else {
					drawerlayout.openDrawer(Gravity.END);
				}
				DialogUtils.loading(this, "正在加载");
				ThreadPoolUtil.getInstance().execute(new Runnable() {
					public void run() {
						getdingzhifeilei("","",1,-1);
					}
				});
			} else {
				ToastUtils.makeText(this, "网络连接异常，请检查网络！",0);
			}
			break;
		case R.id.img_screen_back:
			drawerlayout.closeDrawer(Gravity.END);
			break;
		// Header tap returns the drawer from the second level to the first-level list and
		// collapses every group except index 0.
		case R.id.lne_last:
			screen_title.setText("分类");
			screen_title.setVisibility(View.VISIBLE);
			screen_title_long.setVisibility(View.GONE);
			img_screen_back.setVisibility(View.VISIBLE);
			lne_last.setVisibility(View.GONE);
			frist_class_list.setVisibility(View.VISIBLE);
			expand_list.setVisibility(View.GONE);
			for (int i = 1; i < expandlistdata.size(); i++) {
				expand_list.collapseGroup(i);
			}
			break;
		// Tab clicks only change the page; onPageSelected then updates choosed, colours and
		// cursor.
		case R.id.course_all:
			viewpager.setCurrentItem(2);
			break;
		case R.id.course_notStudy:
			viewpager.setCurrentItem(0);
			break;
		case R.id.course_alreadyStudy:
			viewpager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}
	/**
	 * Method @Description:清空数据
	 */
	private void clearData() {
		// Empties all three lists and zeroes flag and every offset, so the next chain starts from
		// the first page; called whenever the category changes.
		allCourseListData.clear();
		alreadyCourseListData.clear();
		notStudyCourseListData.clear();
		flag = 0;
		startall = 0;
		starty = 0;
		startn = 0;
		f_startall = 0;
		f_starty = 0;
		f_startn = 0;
	}
	
	/**
	 * Method @Description:添加监听事件
	 */
	private void initListener() {
		// Each list's load-more listener sets flag, then asks for the next page only if the
		// network is up and its tab is the selected one, otherwise sends code 2.
		allCourseList.setOnLoadListener(new OnLoadMoreListener() {
			
			@Override
			public void onLoadMore() {
				flag = 1;
				if (UIUtils.isNetworkAvailable() && choosed==2) {
					if (fenleiflag) {
						// The offset grows by 12 before the request, so the first load more asks
						// for start 12; it is not rolled back if that request fails.
						f_startall += 12;
						requestCourseData("", categoryId, f_startall, 12,ALL_COURSE+21);
					} else {
						startall += 12;
						requestCourseData("", "", startall, 12,ALL_COURSE+21);
					}
				} else {
					Message msg = new Message();
					msg.what = 2;
					mHandler.sendMessage(msg);
				}
			}
		});
		// Finished tab pages come back as code 90.
		alreadyCourseList.setOnLoadListener(new OnLoadMoreListener() {
			
			@Override
			public void onLoadMore() {
				flag = 1;
				/**
				 * 判断是否有网络连接
				 */
				if (UIUtils.isNetworkAvailable() && choosed==1) {
					if (fenleiflag) {
						f_starty += 12;
						requestCourseData("completed", categoryId, f_starty, 12,90);
					} else {
						starty += 12;
						requestCourseData("completed", "", starty, 12,90);
					}
				} else {
					Message msg = new Message();
					msg.what = 2;
					mHandler.sendMessage(msg);
				}
			}
		});
		// Not-finished tab pages come back as code 91.
		notStudyCourseList.setOnLoadListener(new OnLoadMoreListener() {
			
			@Override
			public void onLoadMore() {
				flag = 1;
				/**
				 * 判断是否有网络连接
				 */
				if (UIUtils.isNetworkAvailable() && choosed==0) {
					if (fenleiflag) {
						f_startn += 12;
						requestCourseData("unCompleted", categoryId, f_startn, 12,91);
					} else {
						startn += 12;
						requestCourseData("unCompleted", "", startn, 12,91);
					}
				} else {
					Message msg = new Message();
					msg.what = 2;
					mHandler.sendMessage(msg);
				}
			}
		});
		
		// The clicked position is reduced by one to index the data list, so row position 1 opens
		// the first course.
		allCourseList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(CustomizedCoursesActivity.this,
						CourseDetailActivity.class);
				intent.putExtra("course_id",allCourseListData.get(position-1).courseId + "");
				startActivity(intent);
			}
		});

		alreadyCourseList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(CustomizedCoursesActivity.this,
						CourseDetailActivity.class);
				intent.putExtra("course_id",alreadyCourseListData.get(position-1).courseId+ "");
				startActivity(intent);
			}
		});

		notStudyCourseList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(CustomizedCoursesActivity.this,
						CourseDetailActivity.class);
				intent.putExtra("course_id",notStudyCourseListData.get(position-1).courseId + "");
				startActivity(intent);
			}
		});
		
		// Drawer first-level tap: position 0 clears the filter and reloads every course, a
		// category with children fetches its second level, and a leaf becomes the filter and
		// reloads the chain.
		frist_class_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				if (UIUtils.isNetworkAvailable()) {
					DialogUtils.loading(CustomizedCoursesActivity.this, "正在加载");
					// Recorded before any request so case 105 can label the second-level header
					// with this entry.
					first_list_postion = position;
					if(position==0){
						dzfl_Adapter.setSeletedFirstCategory("");
						if (dzfl_ExpandAdapter != null) {
							dzfl_ExpandAdapter.setSelectedSecondCategoryId("");
							dzfl_ExpandAdapter.setSelectedThirdCategoryId("");
							dzfl_ExpandAdapter.notifyDataSetChanged();
						}
						dzfl_Adapter.notifyDataSetChanged();
						catename = title+"开通课程";
						categoryId = "";
						clearData();
						fenleiflag = false;
						drawerlayout.closeDrawer(Gravity.END);// 关闭侧滑布局
						// fenleiflag is false and offsets were just zeroed, so this restarts the
						// chain unfiltered from the first page.
						requestCourseData("", "", startall, limit,ALL_COURSE);// 全部定制分类
					}else{
						// Only the category data is fetched here; the course lists keep their
						// current filter until a leaf or group is chosen.
						if (dingzhifenleilist.get(position).hasChildren) {
							ThreadPoolUtil.getInstance().execute(
									new Runnable() {
										public void run() {
											getdingzhifeilei(
													dingzhifenleilist
															.get(position).categoryId,
													dingzhifenleilist
															.get(position).categoryName,
													2,-1);
										}
									});
						} else {
							// Leaf category: the flag is set before clearData and the request so
							// every later page and link of the chain uses the f_ offsets with this
							// id.
							fenleiflag = true;
							clearData();
							drawerlayout.closeDrawer(Gravity.END);// 关闭侧滑布局
							categoryId = dingzhifenleilist
									.get(position).categoryId;
							dzfl_Adapter.setSeletedFirstCategory(categoryId);
							if (dzfl_ExpandAdapter != null) {
								dzfl_ExpandAdapter.setSelectedSecondCategoryId("");
								dzfl_ExpandAdapter.setSelectedThirdCategoryId("");
							}
							catename = dingzhifenleilist
									.get(position).categoryName;
							dzfl_Adapter.notifyDataSetChanged();
							requestCourseData("", categoryId, f_startall,limit,ALL_COURSE);// 全部定制分类
						}
					}
				} else {
					ToastUtils.makeText(CustomizedCoursesActivity.this, "网络异常，请检查网络",1);
				}
			}
		});
		
		// Group 0 selects its own category directly; other groups toggle: an expanded group
		// collapses, a collapsed group with children expands alone and fetches them (classify 3),
		// and one without children becomes the filter.
		expand_list.setOnGroupClickListener(new OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent,final View v, final int groupPosition,
					long id) {
				AppLog.d("onGroupClick", "groupPosition--"+groupPosition+"--isExpand---"+expand_list.isGroupExpanded(groupPosition));
				if (UIUtils.isNetworkAvailable()) {
					if (groupPosition == 0) {
						DialogUtils.loading(CustomizedCoursesActivity.this);
						fenleiflag = true;
						clearData();
						drawerlayout.closeDrawer(Gravity.END);// 关闭侧滑布局
						categoryId = expandlistdata.get(groupPosition).categoryId;
						dzfl_Adapter.setSeletedFirstCategory(categoryId);
						dzfl_ExpandAdapter.setSelectedSecondCategoryId(categoryId);
						dzfl_ExpandAdapter.setSelectedThirdCategoryId("");
						catename = expandlistdata.get(groupPosition).categoryName;

						requestCourseData("", categoryId, f_startall,
								limit,ALL_COURSE);// 全部定制分类

						dzfl_ExpandAdapter.notifyDataSetChanged();
						if (dzfl_Adapter != null) {
							dzfl_Adapter.notifyDataSetChanged();
						}
					} else {
						// Expansion is decided here instead of by the list, since the listener
						// returns true.
						if(!expand_list.isGroupExpanded(groupPosition)){
							DialogUtils.loading(CustomizedCoursesActivity.this);
							if(expandlistdata.get(groupPosition).hasChildren){
								
								// Keeps at most one group open by collapsing every other group
								// while expanding the tapped one.
								for (int i = 0; i < expandlistdata.size(); i++) {
									if (groupPosition != i) {
										expand_list.collapseGroup(i);
									}else{
										expand_list.expandGroup(i);
									}
								}
								ThreadPoolUtil.getInstance().execute(
										new Runnable() {
											public void run() {
												getdingzhifeilei(
														expandlistdata.get(groupPosition).categoryId,
														expandlistdata.get(groupPosition).categoryName,
														3,groupPosition);
											}
										});
							}else{
								// Selection marks the first-level entry as expandlistdata item 0's
								// id, the second level as this group and clears the third level,
								// so the drawer shows the path to the choice.
								categoryId = expandlistdata.get(groupPosition).categoryId;
								dzfl_Adapter.setSeletedFirstCategory(expandlistdata.get(0).categoryId);
								dzfl_ExpandAdapter.setSelectedSecondCategoryId(categoryId);
								dzfl_ExpandAdapter.setSelectedThirdCategoryId("");
								catename = expandlistdata.get(groupPosition).categoryName;
								expand_list.collapseGroup(groupPosition);
								fenleiflag = true;
								clearData();
								drawerlayout.closeDrawer(Gravity.END);// 关闭侧滑布局
								requestCourseData("", categoryId, f_startall,limit,ALL_COURSE);// 全部定制分类
								dzfl_ExpandAdapter.notifyDataSetChanged();
								if (dzfl_Adapter != null) {
									dzfl_Adapter.notifyDataSetChanged();
								}
							}
						}else{
							expand_list.collapseGroup(groupPosition);
						}
					}
				} else {
					ToastUtils.makeText(CustomizedCoursesActivity.this, "网络异常，请检查网络",1);
				}
				// Returning true stops the ExpandableListView from expanding or collapsing on its
				// own.
				return true;
			}
		});
		
		// A third-level tap always closes the drawer, then, with network, filters by the child
		// category and restarts the chain; selection marks item 0, the group and the child.
		expand_list.setOnChildClickListener(new OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				drawerlayout.closeDrawer(Gravity.END);// 关闭侧滑布局
				if (UIUtils.isNetworkAvailable()) {
					DialogUtils.loading(CustomizedCoursesActivity.this);
					fenleiflag = true;
					clearData();
					categoryId = expandlistdata.get(groupPosition).getDingzhifenleis().get(childPosition).categoryId;
					catename = expandlistdata.get(groupPosition).getDingzhifenleis().get(childPosition).categoryName;
					dzfl_Adapter.setSeletedFirstCategory(expandlistdata.get(0).categoryId);
					dzfl_ExpandAdapter.setSelectedSecondCategoryId(expandlistdata.get(groupPosition).categoryId);
					dzfl_ExpandAdapter.setSelectedThirdCategoryId(categoryId);
					dzfl_ExpandAdapter.notifyDataSetChanged();
					requestCourseData("", categoryId, f_startall,limit,ALL_COURSE);// 全部定制分类
				} else {
					ToastUtils.makeText(CustomizedCoursesActivity.this, "网络异常，请检查网络",1);
				}
				return true;
			}
		});
		
		//edittext输入框监听
		edt_search.addTextChangedListener(new TextWatcher() {
			// Last text passed to onTextChanged; afterTextChanged measures it for the 50-character
			// limit.
			CharSequence temp;//监听改变后的字符
            /**
             * 当前光标开始位置
             */
            int editStart ;
            /**
             * 当前光标结束位置
             */
			int editEnd ;
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				/**
				 * 获取输入框内容
				 */
				String  tempStr = edt_search.getText().toString().trim();
				//如果输入内容为空则隐藏删除图标，不为空才显示
				if (TextUtils.isEmpty(tempStr)) {
					img_delete.setVisibility(View.GONE);
				} else {
					img_delete.setVisibility(View.VISIBLE);
				}
				editStart = edt_search.getSelectionStart();
                // Caret positions are read after the change so the character just typed sits right
                // before editStart.
                editEnd = edt_search.getSelectionEnd();
                
                /**
                 * 如果输入框文本超出50个字
                 */
                if (temp.length() > 50) {
                	//提示字数过长
                    ToastUtils.makeText(CustomizedCoursesActivity.this, "长度不能超过50个字", 0);
                    //删除不需要的内容
                    s.delete(editStart - 1, editEnd);
                    // Deletes one character before the caret, e.g. typing the 51st character at
                    // the end gives delete(50, 51); the caret is then clamped to the new length.
                    int tempSelection = editEnd;
                    edt_search.setText(s);
                    edt_search.setSelection(Math.min(tempSelection, edt_search.length()));//光标回位，不超出文本长度
                }
             }
		});
		//输入法搜索键监听
		edt_search.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v,int actionId, KeyEvent event) {
				// Only the keyboard search action is handled; blank input shows a toast, otherwise
				// the bar is reset and the results screen opens with the key and orgId.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String search_key = edt_search.getText().toString().trim();
					if (TextUtils.isEmpty(search_key)) {
						ToastUtils.makeText(CustomizedCoursesActivity.this,
								"请输入搜索内容", 0);
					}else {
						UIUtils.hideSoftInput(appContext,edt_search);// 隐藏输入法
						if (!StringUtils.isEmpty(search_key)) {
							edt_search.setText("");
							rel_title.setVisibility(View.VISIBLE);
							rel_search_edit.setVisibility(View.GONE);
							view_mengban.setVisibility(View.GONE);
							Intent intent = new Intent(CustomizedCoursesActivity.this, CustomerSearchResultActivity.class);
							intent.putExtra("key", search_key);
							intent.putExtra("orgId", orgId);
							startActivity(intent);
						}
					}
					// Consumes the search action even for blank input; other actions return false
					// and keep their default handling.
					return true;
				}
				return false;
			}
		});
	}
	/**
	 * Method @Description:定制分类适配器是哪级适配器
	 * @param classify 
	 * 一级适配器传参：1
	 * 二级适配器传参：2
	 * 三级适配器传参：3
	 */
	public void getdingzhifeilei(String categoryId, String categoryName,
			int classify, final int groupPosition) {
		// Runs on a pool thread and posts results through mHandler. classify 1 loads the first
		// level without a categoryId, 2 loads the children of categoryId into expandlistdata, and
		// 3 loads the children of group groupPosition; groupPosition is used only for 3.
		HashMap<String, String> parmas = new HashMap<String, String>();
		parmas.put("orgId", orgId);
		parmas.put("itemType", "orgOpen");
		parmas.put("itemId", orgId);
		// Only the first level is requested without a parent category.
		if (1 != classify) {
			parmas.put("categoryId", categoryId);
		}
		try {
			String json = HttpHelper.doCookiePost(appContext, UrlHelper.customerCourseScreenUrl, parmas);
			JSONObject res=new JSONObject(json);
			JSONArray ja=res.getJSONObject("result").getJSONArray("list");
			if (json != null && !"".equals(json)&&ja.length()!=0) {
				if (1 == classify) {
					// These lists are parsed on the pool thread and replaced on the main thread,
					// before the handler notifies the adapters.
					final List<Dingzhifenlei> fenlei = JsonParse.getFenlei2(json, categoryId, categoryName);
					mHandler.post(new Runnable() {
						public void run() {
							dingzhifenleilist.clear();
							dingzhifenleilist.addAll(fenlei);
						}
					});
					Message m = new Message();
					m.what = 103;
					mHandler.sendMessage(m);
				} else {
					// A second-level load sends 105 for the header and then 104, handled in that
					// order after the list swap.
					if (2 == classify) {
						final List<CustomerDingzhifeilei> fenlei = JsonParse.getFenlei(json, categoryId, categoryName);
						mHandler.post(new Runnable() {
							public void run() {
								expandlistdata.clear();
								expandlistdata.addAll(fenlei);
							}
						});
						Message m =new Message();
						m.what=105;
						mHandler.sendMessage(m);
					} else if (3 == classify) {
						// Third-level children replace only the children of the tapped group, so
						// other groups keep what they have loaded.
						final List<Dingzhifenlei> fenlei = JsonParse.getFenlei2(json, categoryId, categoryName);
						mHandler.post(new Runnable() {
							public void run() {
								expandlistdata.get(groupPosition).dingzhifenleis.clear();
								if (expandlistdata.get(groupPosition).dingzhifenleis.size() == 0) {
									expandlistdata.get(groupPosition).dingzhifenleis.addAll(fenlei);
								}
							}
						});
					}
					Message m = new Message();
					m.what = 104;
					mHandler.sendMessage(m);
				}
			} else {
				// Empty or blank responses end in code 106 and leave the current category lists
				// unchanged.
				Message m = new Message();
				m.what = 106;
				mHandler.sendMessage(m);
			}

		} catch (Exception e) {
			// Network errors and malformed JSON both end in code 102.
			e.printStackTrace();
			Message m = new Message();
			m.what = 102;
			mHandler.sendMessage(m);
		}
	}
	/**
	 * ViewPager 适配器
	 */
	private class ViewPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
		/**
		 * Pager pages in display order, shared with the activity's viewList.
		 */
		private List<View> viewLists;
		private ViewPager viewPager;

		public ViewPagerAdapter(List<View> list, ViewPager viewPager) {
			viewLists = list;
			this.viewPager = viewPager;
			// A limit of 3 keeps all three pages attached, so each list keeps its scroll position
			// and loaded rows when tabs change.
			this.viewPager.setOffscreenPageLimit(3);
			viewPager.setAdapter(this);
			viewPager.setOnPageChangeListener(this);
			
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			ViewPager pViewPager = ((ViewPager) container);
			pViewPager.removeView(viewLists.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			ViewPager pViewPager = ((ViewPager) container);
			// Pages are returned by position from the fixed list, and isViewFromObject matches
			// them by identity.
			pViewPager.addView(viewLists.get(position), 0);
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
		 * Updates the selected tab for paging, swaps label colours from the previous tab to this
		 * one and slides the cursor.
		 */
		@Override
		public void onPageSelected(int position) {
			if(choosed!=position){
				choosed = position;
			}
			currentPageIndex = position;
			
			// The old current tab becomes the one to reset; at start both are 0, so the first
			// change recolours tab 0 then the new tab.
			position_change = position_current;
			position_current = position;
			changeTabView(position_change, position_current);
			resetCursorPostion(position,pageOffset);
		}
	}
	/**
	 * Sets the drawer panel to five sixths of the screen width.
	 */
	private void setDrawerLayoutWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		DrawerLayout.LayoutParams lp = (DrawerLayout.LayoutParams) drawerlinearlayout.getLayoutParams();
		// Division happens first, e.g. 1080 pixels gives 180 * 5 = 900.
		lp.width = width / 6 * 5;
		drawerlinearlayout.setLayoutParams(lp);
	}
	
	/**
	 * 改变选中标签样式
	 */
	private void changeTabView(int position_change, int position_current) {
		// Previous tab gets the normal font colour; the new tab gets the highlight colour.
		txt_tab.get(position_change).setTextColor(getResources().getColor(R.color.font_other_color));
		txt_tab.get(position_current).setTextColor(getResources().getColor(R.color.veldelin_blue));
	}
	
	/**
	 * Method @Description:重置标签选中状态
	 */
	private void resetCursorPostion(int position, int pageOffset){
		// currIndex holds the cursor's last target, so the slide starts where the previous
		// animation ended.
		if(position>=0&&position<=3){
			if (currIndex!=position) {
				// Moves from currIndex to position in whole tab widths, e.g. pageOffset 360 from
				// tab 0 to tab 2 slides 0 to 720.
				Animation animation = new TranslateAnimation(pageOffset*currIndex, pageOffset*position, 0, 0);
				currIndex = position;
				// Keeps the cursor at its end point, since the animation does not move the view
				// itself.
				animation.setFillAfter(true);
				animation.setDuration(200);
				cursor.startAnimation(animation);
			}
		}
	}
	/**
	 * 初始化位置
	 */
	private void initCursorPostion() {
		// Centres the cursor in the first third of the screen and sets the per-tab step.
		int bmpW = getResources().getDimensionPixelSize(R.dimen.dp160);// 游标宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		int one = screenW/3;
		// E.g. a 1080-pixel screen gives thirds of 360; with a 240-pixel cursor the margin is 60
		// on each side.
		int pointerOffset = (one - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(pointerOffset, 0);// 将图片移动至偏移量位置
		cursor.setImageMatrix(matrix);// 设置动画初始位置
		// Margin, cursor and margin again make one third of the screen, 60 + 240 + 60 = 360 in the
		// example, so one step moves a whole tab.
		pageOffset = 2*pointerOffset + bmpW;
		
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Sets RESULT_OK on any back key event when opened from the study card, whichever path
		// then closes the screen.
		if(fromStudyCard && event.getKeyCode()== KeyEvent.KEYCODE_BACK){
			setResult(-1);
		}
		// Any key event closes an open drawer before normal dispatch continues.
		if (drawerlayout != null && drawerlayout.isDrawerOpen(Gravity.END)) {
			drawerlayout.closeDrawer(Gravity.END);
		}
		return super.dispatchKeyEvent(event);
	}
	private String interceptTitle(String str) {
		// Titles over 12 characters keep the first 5 and last 6 around "...", e.g. 20 characters
		// become 14; 12 or fewer stay unchanged.
		if (str.length() > 12) {
			String str_start = str.substring(0, 5);
			String str_end = str.substring(str.length() - 6, str.length());
			str = str_start + "..." + str_end;
		}
		return str;
	}
	
}
