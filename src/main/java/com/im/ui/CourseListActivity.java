/*
 * Shows a paged, searchable list of courses, filtered by a category picked in a right-side drawer,
 * and ends with the chosen course handed back to the caller as the activity result. onCreate reads
 * the caller's extras, binds the views and loads the first page; every later search, category
 * pick, pull-to-refresh or load-more goes through loadSearchData, which fetches off the main
 * thread and routes the JSON to one of three parsers. The first-load parser rebuilds the adapter,
 * the pull parser replaces the rows in place, and the load-more parser appends them. The drawer
 * first lists top-level categories and, for one with children, swaps to an expandable list of
 * second- and third-level categories, keeping selection state in static fields and lastOnclick.
 * Each category pick resets start to 0 before reloading.
 */
package com.im.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veldelin.activity.BaseActivity;
import com.veldelin.app.AppContext;
import com.veldelin.entity.SearchResultDetail;
import com.veldelin.http.HttpHelper;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.ToastUtils;
import com.google.gson.Gson;
import com.im.IM;
import com.im.adapter.CourseListAdapter;
import com.im.adapter.FirstFCategoryAdapter;
import com.im.adapter.SelectCategoryExpandAdapter;
import com.veldelin.entity.Category;
import com.im.bean.FirstFloor;
import com.im.bean.MsgBean;
import com.im.bean.OtherFSubCategory;
import com.im.bean.ThirdF;
import com.im.bean.ThirdFDetail;
import com.im.http.UrlHelper;
import com.veldelin.utils.AppLog;
import com.veldelin.utils.DialogUtils;
import com.im.utils.SpUtils;
import com.veldelin.utils.UIUtils;
import com.im.view.SingleLayoutListView;

import java.util.ArrayList;

/**
 * 课程搜索列表
 */
public class CourseListActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * These selection indices are static, so they outlive one instance of this activity and are
	 * shared with the category adapters through their setters; -1 means nothing is selected.
	 */
	public static int first_list_postion = 0;// 一级当前选择
	public static int expand_group_postion = -1;// 三级当前选择的 父项
	public static int expand_child_postion = -1;// 三级当前选择的 子项
	/**
	 * Backs the result list and is handed to CourseListAdapter; the pull and load-more parsers
	 * mutate it in place, while the first-load parser swaps in a new list and a new adapter.
	 */
	private ArrayList<SearchResultDetail.AsServiceCategoryDTOs.detail> resultDetailList;// 课程分类,搜索列表

	private CourseListAdapter resultAdapter;
	private ImageView img_screen_back, menu, edit_delete;
	private TextView screen_title, search_btn;
	private LinearLayout lne_last, drawerlinearlayout;
	private RelativeLayout no_data_layout;
	
	private ListView frist_class_list;
	private ExpandableListView expand_list;
	private ArrayList<ThirdF> expandlistdata;
	private SelectCategoryExpandAdapter selectCategoryExpandAdapter;
	private DrawerLayout drawerlayout;
	private ArrayList<Category> firstFCategoryList;
	private FirstFCategoryAdapter firstFCategoryAdapter;
	private SingleLayoutListView search_result_list;
	
	private int flag;
	private String gId;
	private String name;
	private boolean fromHomework = false;
	private int recvType;// 接收方类型，0 时发送者名称使用群聊标题
	private static final int MAX_COUNT = 100;//输入框最大限制字数
	private EditText search_edit;
	private String search_key = "";
	/**
	 * Offset of the first row to request; 0 for a fresh search, or the current row count when
	 * loading more.
	 */
	private int start = 0;
	/**
	 * Page size; limit-4, that is 6, is also the row count below which the load-more footer is
	 * removed.
	 */
	private final int limit = 10;
	private String categoryId = "";
	private String sortType = "";
	private String dir = "asc";
	private String courseType = "course";
	/**
	 * The background task reads the request URL from this field, so it is assigned just before the
	 * task is started.
	 */
	private String searchResultUrl;
	private String mCategoryName = "";
	private boolean isFree = false;
	private String groupName;//群聊标题
	protected final String TAG = getClass().getSimpleName();

	/**
	 * Reads the chat target (gId, recvType, groupName) and the homeworkcourse flag before the
	 * views exist, because the row click handler later needs them to build its result.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_course_list);
		Intent intent = getIntent();
		gId = intent.getStringExtra("gId");
		name = intent.getStringExtra("name");
		recvType = intent.getIntExtra("recvType", 0);
		groupName = intent.getStringExtra("groupName");
		fromHomework = intent.getBooleanExtra("homeworkcourse",false );
		initView();
		// The initial load passes both pullrefresh and loadMore as false, so its response goes to
		// parseSearchData, which creates the adapter that the other two parsers rely on.
		loadSearchData(isFree, search_key, categoryId, null, start, limit, sortType, courseType, dir, false, false);
	}
	
	/**
	 * The parameters shadow the fields of the same names, so the request uses the passed values,
	 * not the fields; callers keep the fields in step themselves.
	 */
	private void loadSearchData(boolean isFree ,String search_key,String categoryId,
			String orgId,int start,int limit,String sortType,String courseType,String dir , final boolean pullrefresh , final boolean loadMore ){
		getIntent();
		
		// With no network it returns before showing the loading dialog, so nothing is left to
		// dismiss and no list callback is completed.
		if(!UIUtils.isNetworkAvailable(this)){
			ToastUtils.makeText(this, getResources().getString(R.string.no_net), Toast.LENGTH_SHORT);
			return;
		}
		
		DialogUtils.loading(this, "加载中");
		
		searchResultUrl = UrlHelper.getGroupSearchResultUrl(search_key, categoryId, courseType, sortType, dir, orgId, start, limit);
		AppLog.d(TAG, "search_key=" + search_key + "categoryId="+categoryId+"orgId="+orgId+"start="+start+"sortType="+sortType+"courseType="+courseType+"dir="+dir+"pullrefresh="+pullrefresh+"loadMore="+loadMore+UrlHelper.getSearchResultUrl(search_key, categoryId, courseType, sortType, dir, orgId, start, limit));
		
		// The HTTP GET runs in doInBackground and all view work happens in onPostExecute on the
		// main thread.
		new AsyncTask<Void, Void, String>(){
			protected String doInBackground(Void... params) {
				return HttpHelper.doCookieGet(appContext,searchResultUrl);
			};
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if(!DialogUtils.isDissMissLoading()){
					DialogUtils.dismissLoading();
				}
				if(!TextUtils.isEmpty(result)){
					AppLog.d(TAG, result);
					// loadMore is checked before pullrefresh, so a call with both set is treated
					// as load-more.
					if(loadMore){
						parseSearchMoreData(result);
					}else if(pullrefresh){
						parseSearchPullData(result);
					}else{
						parseSearchData(result);
					}
				}else{
					// An empty or null body ends paging: the footer is removed and the load-more
					// spinner stopped in every mode.
					search_result_list.removeFooter();
					search_result_list.onLoadMoreComplete();
					ToastUtils.makeText(CourseListActivity.this, "没有过多内容", Toast.LENGTH_SHORT);
				}
			};
		}.execute();
	}
	
	/**
	 * Used only for a plain, non-refresh load; on a parse failure or a missing DTO it returns
	 * without touching the current list or views.
	 */
	protected void parseSearchData(String result) {
		SearchResultDetail resultDetailData;
		try{
			Gson gson = new Gson();
			resultDetailData = gson.fromJson(result, SearchResultDetail.class);
		}catch(Exception e){
			e.printStackTrace();
			return;
		}
		if(resultDetailData==null || resultDetailData.asServiceCategoryDTOs == null){
			return;
		}
		// A missing inner list becomes an empty list, so showOrHideNodata shows the no-data layout
		// instead of failing on null.
		resultDetailList = resultDetailData.asServiceCategoryDTOs.list != null ? resultDetailData.asServiceCategoryDTOs.list
				: new ArrayList<SearchResultDetail.AsServiceCategoryDTOs.detail>();
		showOrHideNodata();
		// Creates a new adapter each time, so listeners and the footer check are reapplied for the
		// new list.
		initListView();
	}
	/**
	 * Swaps between the empty-state layout and the list based only on the current row count.
	 */
	private void showOrHideNodata() {
		if (resultDetailList.size() <= 0) {
			no_data_layout.setVisibility(View.VISIBLE);
			search_result_list.setVisibility(View.GONE);
		} else {
			no_data_layout.setVisibility(View.GONE);
			search_result_list.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 解析 下拉刷新的数据
	 */
	protected void parseSearchPullData(String result){
		// The list is cleared only after a usable response has been parsed, so a bad response
		// keeps the current rows on screen.
		SearchResultDetail resultDetailData;
		try{
			Gson gson = new Gson();
			resultDetailData = gson.fromJson(result, SearchResultDetail.class);
		}catch(Exception e){
			search_result_list.onRefreshComplete();
			return;
		}
		if(resultDetailData==null || resultDetailData.asServiceCategoryDTOs==null || resultDetailData.asServiceCategoryDTOs.list==null){
			search_result_list.onRefreshComplete();
			return;
		}
		// Clearing and refilling the same list object keeps the adapter's reference valid, so
		// notifyDataSetChanged is enough.
		resultDetailList.clear();
		ArrayList<SearchResultDetail.AsServiceCategoryDTOs.detail> temp = resultDetailData.asServiceCategoryDTOs.list;
		resultDetailList.addAll(temp);
		// Clearing the parsed list after addAll leaves resultDetailList intact, since addAll
		// copied the element references.
		resultDetailData.asServiceCategoryDTOs.list.clear();
		showOrHideNodata();
		resultAdapter.notifyDataSetChanged();
		search_result_list.onRefreshComplete();
		// With limit 10 the threshold is 6; a refresh returning 5 rows removes the footer so no
		// further page is offered.
		if(resultDetailList.size()<limit-4)
			search_result_list.removeFooter();
	}
	
	/**
	 * 解析上拉加载更多的数据
	 * @param result
	 */
	protected void parseSearchMoreData(String result){
		// Appends the next page to resultDetailList; a parse failure only stops the spinner, while
		// a missing list also ends paging with a toast.
		SearchResultDetail resultDetailData;
		try{
			Gson gson = new Gson();
			resultDetailData = gson.fromJson(result, SearchResultDetail.class);
		}catch(Exception e){
			search_result_list.onLoadMoreComplete();
			return;
		}
		if(resultDetailData==null || resultDetailData.asServiceCategoryDTOs==null  || resultDetailData.asServiceCategoryDTOs.list==null){
			search_result_list.removeFooter();
			search_result_list.onLoadMoreComplete();
			ToastUtils.makeText(this, "没有过多内容", Toast.LENGTH_SHORT);
			return;
		}
		ArrayList<SearchResultDetail.AsServiceCategoryDTOs.detail> temp = resultDetailData.asServiceCategoryDTOs.list;
		resultDetailList.addAll(temp);
		// An empty page means the server has no more rows, so the footer is removed; addAll above
		// added nothing in that case.
		if(temp!=null && temp.size()==0){
			search_result_list.removeFooter();
			search_result_list.onLoadMoreComplete();
			ToastUtils.makeText(this, "没有过多内容", Toast.LENGTH_SHORT);
		}else{
			resultAdapter.notifyDataSetChanged();
			search_result_list.onLoadMoreComplete();
			if(resultDetailList.size()<limit-4)
				search_result_list.removeFooter();
			// The parsed page is cleared only after its rows have been copied into
			// resultDetailList.
			temp.clear();
		}
		
	}
	
	/**
	 * Rebinds the list view to a fresh adapter over resultDetailList and attaches the refresh,
	 * load-more and row-click handlers.
	 */
	private void initListView() {
		// The adapter also receives no_data_layout along with the list.
		resultAdapter = new CourseListAdapter(this, resultDetailList ,no_data_layout);

		search_result_list.setAdapter(resultAdapter);

		search_result_list.setAutoLoadMore(true);// 设置是否自动加载更多
		search_result_list.setOnLoadListener(mOnLoad);
		search_result_list.setOnRefreshListener(mOnRefresh);
			search_result_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if(fromHomework){
						Intent intent = new Intent(CourseListActivity.this , ReleaseHomeworkActivity.class);
						// List positions are one ahead of resultDetailList indices, so position 1
						// maps to row 0; the homework result carries the row's toString plus gId.
						intent.putExtra("resultDetail", resultDetailList.get(position-1).toString());
						intent.putExtra("gId", gId);
						setResult(RESULT_OK, intent);
						finish();
					}else{
						// Builds a course message from the tapped row and returns it as the
						// activity result for the chat screen.
						SearchResultDetail.AsServiceCategoryDTOs.detail courseDetailBean = resultDetailList.get(position-1);
						MsgBean msgBean = new MsgBean();
						msgBean.setContent(courseDetailBean.title);
						msgBean.setCourseIcon(courseDetailBean.coursePhotoUrl);//课程图标
						msgBean.setCourseId(courseDetailBean.serviceId);
						msgBean.setMsgTime(System.currentTimeMillis());
						// The message id is the send time in milliseconds cast to int.
						msgBean.setMsgId((int) msgBean.getMsgTime());
						msgBean.setSenderId(AppContext.application.userInfo.accountid);
						msgBean.setSenderIcon(IM.getInstance().userInfo.photoUrl);
						// When recvType is 0 the sender name is the group title from the extras;
						// otherwise it is the current user's screen name.
						msgBean.setSenderName(recvType == 0 ? groupName:IM.getInstance().userInfo.screenName);
						msgBean.setRecvId(gId);
						msgBean.setCourseType(courseDetailBean.courseType);
						msgBean.setCoursePrice(courseDetailBean.price);
						msgBean.setCourseCount(courseDetailBean.contentCount);
						msgBean.setMsgType(105);// 课程消息
						msgBean.setRecvType(recvType);
						setResult(RESULT_OK, new Intent(CourseListActivity.this , ChatGroupActivity.class).putExtra("msgBean", msgBean));
						finish();
					}
				}
		});
		
		// Same footer rule as the other parsers: fewer than 6 rows on the first page means no
		// load-more footer.
		if(resultDetailList.size()<limit-4)
			search_result_list.removeFooter();
	}
	
	/**
	 * Turns an empty stored school id into null.
	 */
	private String getSchoolId(){
		String id = SpUtils.getInstance(this).get("netschoolId", "");
		if(TextUtils.isEmpty(id))
			id = null;
		return id;
	}

	/**
	 * Binds all views and click handlers; it must run before any load, since the load callbacks
	 * use search_result_list and no_data_layout.
	 */
	private void initView() {
		ImageView img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(this);
		search_result_list = (SingleLayoutListView) findViewById(R.id.search_result_list);
		menu = (ImageView) findViewById(R.id.menu);
		menu.setOnClickListener(this);
		drawerlayout = (DrawerLayout) findViewById(R.id.drawerlayout);
		drawerlayout.setOnClickListener(this);
		drawerlinearlayout = (LinearLayout) findViewById(R.id.drawerlinearlayout);
		initDrawerWidth();
		// Locking the drawer closed stops swipe gestures, so it opens only through the menu
		// button.
		drawerlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		frist_class_list = (ListView) findViewById(R.id.frist_class_list);
		expand_list = (ExpandableListView) findViewById(R.id.expand_list);
		screen_title = (TextView) findViewById(R.id.screen_title);
		screen_title.setOnClickListener(this);
		lne_last = (LinearLayout) findViewById(R.id.lne_last);
		lne_last.setOnClickListener(this);
		img_screen_back = (ImageView) findViewById(R.id.img_screen_back);
		img_screen_back.setOnClickListener(this);
		no_data_layout = (RelativeLayout)findViewById(R.id.rel_no_data);
		
		search_edit = (EditText )findViewById(R.id.search_edit);
		search_btn = (TextView)findViewById(R.id.cancel_btn);
		search_btn.setOnClickListener(this);
		
		edit_delete = (ImageView)findViewById(R.id.edit_delete);
		edit_delete.setOnClickListener(this);
		
		// The watcher controls the clear icon and the length limit on the search box.
		search_edit.addTextChangedListener(new PwdTextWatcher(search_edit));
	}
	
	/**
	 * Makes the drawer five sixths of the screen width using integer division: 1080 px gives 180*5
	 * = 900, and 1000 px gives 166*5 = 830.
	 */
	private void initDrawerWidth() {
		 DisplayMetrics dm = new DisplayMetrics();
		 getWindowManager().getDefaultDisplay().getMetrics(dm);
			int screenWidth = dm.widthPixels;// 得到屏幕的宽度
			if (screenWidth > 0) {
				ViewGroup.LayoutParams params = drawerlinearlayout
						.getLayoutParams();
				// Skipped when the width reads 0, leaving the layout's own width.
				params.width = (screenWidth / 6) * 5;
				drawerlinearlayout.setLayoutParams(params);
			}
	}

	/**
	 * Routes clicks from the back button, the filter menu, the drawer's back controls, the clear
	 * icon and the search button.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.img_back) {//返回
			finish();
		} else if (id == R.id.menu) {//筛选
			// Toggles the drawer and then reloads the top-level categories on every press, whether
			// the drawer is opening or closing.
			if(drawerlayout.isDrawerOpen(GravityCompat.END)){
				drawerlayout.closeDrawer(GravityCompat.END);
			}else{
				drawerlayout.openDrawer(GravityCompat.END);
			}
			// showAllF is true only when courseType is "course"; it decides whether top-level
			// categories with children open a sub-level list.
			if ("course".equals(courseType)) {
				loadSelectData(true);
			} else {
				loadSelectData(false);
			}
		} else if (id == R.id.img_screen_back) {//侧滑栏返回
			drawerlayout.closeDrawer(GravityCompat.END);
		} else if (id == R.id.lne_last) {
			screen_title.setText("筛选");
			img_screen_back.setVisibility(View.VISIBLE);
			lne_last.setVisibility(View.GONE);
			frist_class_list.setVisibility(View.VISIBLE);
			expand_list.setVisibility(View.GONE);
		} else if (id == R.id.edit_delete) {
			// Only empties the input box; the last search stays on screen until a new search runs.
			search_key = search_edit.getText().toString().trim();
			if(!TextUtils.isEmpty(search_key)){
				search_key = "";
				search_edit.setText(search_key);
			}
		} else if (id == R.id.cancel_btn) {
			// A non-empty query is stored in the field so later paging and category picks reuse
			// it, and start goes back to 0 for a fresh first page.
			String search_key = search_edit.getText().toString();
			if(!TextUtils.isEmpty(search_key)){
				this.search_key = search_key;
				start = 0;
				loadSearchData(false, search_key, categoryId, null, start, limit, sortType, courseType, dir, false, false);
			}else{
				ToastUtils.makeText(this, "请输入本校课程", Toast.LENGTH_SHORT);
			}
		}
	}
	/**
	 * 获取一级分类数据
	 */
	private void loadSelectData(final boolean showAllF){
		// Fetches the top-level categories with an empty argument to the URL helper, then parses
		// them on the main thread.
		DialogUtils.loading(this, "正在加载");
		new AsyncTask<Void, Void, String>(){
			protected String doInBackground(Void... params) {
				return HttpHelper.doCookieGet(appContext,UrlHelper.getFirstFCategoryUrl(""));
			};
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if(!DialogUtils.isDissMissLoading()){
					DialogUtils.dismissLoading();
				}
				parseFirestFSelectData(result , showAllF);
			};
		}.execute();
	}
	
	/**
	 * Filters the top-level categories to the online ones, puts a synthetic "全部" entry with id "0"
	 * at position 0, binds them, and installs the click handler.
	 */
	protected void parseFirestFSelectData(String result ,final boolean showAllF) {
		FirstFloor firstFloorData;
		try{
			Gson gson = new Gson();
			firstFloorData = gson.fromJson(result, FirstFloor.class);
		}catch(Exception e){
			return;
		}
		// Empty, missing or unparseable data leaves the drawer as it was; only the empty case
		// shows a toast.
		if(firstFloorData == null || firstFloorData.result == null || firstFloorData.result.list ==null || firstFloorData.result.list.size()<=0){
			ToastUtils.makeText(this, "没有数据", Toast.LENGTH_SHORT);
			return;
		}
		// The parsed list is filtered in place through temp, so firstFCategoryList holds only
		// entries with isOnline set.
		firstFCategoryList = firstFloorData.result.list;
		ArrayList<Category> temp = new ArrayList<Category>();
		for(int i=0;i<firstFCategoryList.size();i++){
			Category cdata = firstFCategoryList.get(i);
			if(cdata.isOnline){
				temp.add(cdata);
			}
		}
		firstFCategoryList.clear();
		firstFCategoryList.addAll(temp);
		temp.clear();
		// Position 0 is always this "全部" entry, which the click handler treats as clearing the
		// category filter.
		Category data = new Category();
			data.setId("0");
			data.setCategoryName("全部");
			data.setHasChild(false);
			firstFCategoryList.add(0,data);
		// The adapter is created once with the showAllF value of that first call; later calls only
		// notify it.
		if(firstFCategoryAdapter!=null)
			firstFCategoryAdapter.notifyDataSetChanged();
		else{
			firstFCategoryAdapter = new FirstFCategoryAdapter(this,firstFCategoryList,showAllF);
			frist_class_list.setAdapter(firstFCategoryAdapter);
		}
		if(!DialogUtils.isDissMissLoading()){
			DialogUtils.dismissLoading();
		}
		// The handler is replaced on every load, so it uses the showAllF of the latest call.
		frist_class_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(!UIUtils.isNetworkAvailable(CourseListActivity.this)){
					ToastUtils.makeText(CourseListActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT);
					return;
				}

				// Choosing a different top-level entry clears any second- or third-level selection
				// held in the static fields and the adapter.
				if (position != first_list_postion) {
					expand_group_postion = -1;
					expand_child_postion = -1;
					if (selectCategoryExpandAdapter != null) {
						selectCategoryExpandAdapter.setexpandGroupPostion(expand_group_postion);
						selectCategoryExpandAdapter.setexpandChildPostion(expand_child_postion);
					}
				}
				first_list_postion = position;
				AppLog.d(TAG, "当前选择：" + first_list_postion);
				firstFCategoryAdapter.setChoosePosition(
						first_list_postion);
				firstFCategoryAdapter.notifyDataSetChanged();
				// "全部" clears categoryId and runs a plain load, which rebuilds the adapter through
				// parseSearchData.
				if(position == 0){//全部
					drawerlayout.closeDrawer(GravityCompat.END);
					start = 0;
					categoryId = "";
					mCategoryName = "全部";
					loadSearchData(false, search_key, categoryId, null, start, limit, sortType, courseType, dir, false, false);
				} else if (!showAllF) {
					drawerlayout.closeDrawer(GravityCompat.END);
					categoryId = firstFCategoryList.get(position).id;
					start = 0;
					mCategoryName = firstFCategoryList.get(position).categoryName;
					loadSearchData(false, search_key, categoryId, null, start, limit, sortType, courseType, dir, true, false);
				} else if (firstFCategoryList.get(position).hasChild) {
					categoryId = firstFCategoryList.get(position).id;
					DialogUtils.loading(CourseListActivity.this,
							"正在加载");
					new AsyncTask<Void, Void, String>() {

						@Override
						protected String doInBackground(Void... params) {
							return HttpHelper.doCookieGet(appContext,
									UrlHelper.getOtherFCategoryUrl(categoryId));
						}

						@Override
						protected void onPostExecute(String result) {
							super.onPostExecute(result);
							parseOtherFData(result);
						}

					}.execute();
				} else {
					// A leaf entry filters by its own id and closes the drawer, again taking the
					// pull-refresh parse path.
					drawerlayout.closeDrawer(GravityCompat.END);
					categoryId = firstFCategoryList.get(position).id;
					mCategoryName = firstFCategoryList.get(position).categoryName;
					start = 0;
					loadSearchData(false, search_key, categoryId, null, start, limit, sortType, courseType, dir, true, false);
				}
			}

		});
	}
	
	/**
	 * Builds the expandable second- and third-level list for the selected top-level entry and
	 * installs the group and child handlers.
	 */
	public void parseOtherFData(String result) {
		OtherFSubCategory resultData;
		try{
			Gson gson = new Gson();
			resultData = gson.fromJson(result, OtherFSubCategory.class);
		}catch(Exception e){
			if(!DialogUtils.isDissMissLoading()){
				DialogUtils.dismissLoading();
			}
			return;
		}
		// An unparseable or unsuccessful response only dismisses the loading dialog and leaves the
		// top-level list on screen.
		if(resultData==null || !resultData.success){
			if(!DialogUtils.isDissMissLoading()){
				DialogUtils.dismissLoading();
			}
			return;
		}
		// The list is taken straight from dtos, so it is assumed present whenever success is true.
		expandlistdata = resultData.dtos.list;//二级课程列表数据
		// Each group with children gets a "全部" child at index 0, so child indices line up with
		// children.list in the click handler.
		for (int i = 0; i < expandlistdata.size(); i++) {
			boolean count = expandlistdata.get(i).hasChild;
			if (count) {
				ThirdFDetail data = new ThirdFDetail();
				data.setId("0");
				data.setCategoryName("全部");
				data.setHasChild(false);
				ArrayList<ThirdFDetail> sList = expandlistdata.get(i).children.list;
				sList.add(0, data);
			}
		}
		// A "全部" group goes at index 0; clicking it filters by the parent top-level category.
		ThirdF data = new ThirdF();
			data.setId("0");
			data.setCategoryName("全部");
			data.setHasChild(false);
			expandlistdata.add(0, data);
		img_screen_back.setVisibility(View.GONE);
		lne_last.setVisibility(View.VISIBLE);
		// Titles longer than 8 characters are cut to 8 plus "..."; a 10-character name shows its
		// first 8 followed by "...".
		if(firstFCategoryList.get(first_list_postion).categoryName.length()>8){//适配三级菜单的标题 超出显示不全
			screen_title.setText(firstFCategoryList.get(first_list_postion).categoryName.substring(0, 8)+"...");
		}else{
			screen_title.setText(firstFCategoryList.get(first_list_postion).categoryName);
		}
		// Reuses the adapter through update, so the expandable list keeps one adapter across
		// top-level picks.
		if (selectCategoryExpandAdapter != null) {
			selectCategoryExpandAdapter.update(expandlistdata);
			selectCategoryExpandAdapter.notifyDataSetChanged();
		} else {
			selectCategoryExpandAdapter = new SelectCategoryExpandAdapter(
					CourseListActivity.this, expandlistdata, expand_list);
			expand_list.setAdapter(selectCategoryExpandAdapter);
		}
		// Swaps the drawer content from the top-level list to the expandable list; lne_last
		// switches it back.
		frist_class_list.setVisibility(View.GONE);
		expand_list.setVisibility(View.VISIBLE);
		if(!DialogUtils.isDissMissLoading()){
			DialogUtils.dismissLoading();
		}
		// The group handler always returns true, consuming the click so expansion is driven only
		// by the code below.
		expand_list
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						if (!UIUtils.isNetworkAvailable(CourseListActivity.this)) {
							ToastUtils.makeText(CourseListActivity.this,
									"网络异常，请检查网络",
									Toast.LENGTH_LONG);
							return true;
						}
						// Only a group without children becomes the selected group here; a group
						// with children becomes selected through its child clicks.
						if (!expandlistdata.get(groupPosition).hasChild) {
							expand_group_postion = groupPosition;
						}
						// lastOnclick tracks the previous group, so moving to another group clears
						// the child highlight.
						if (lastOnclick != groupPosition) {
							expand_child_postion = -1;
						}
						selectCategoryExpandAdapter
								.setexpandGroupPostion(expand_group_postion);
						selectCategoryExpandAdapter
								.setexpandChildPostion(expand_child_postion);
						selectCategoryExpandAdapter.notifyDataSetChanged();
						lastOnclick = groupPosition;
						// Group 0 is the synthetic "全部", so the search uses the top-level category
						// held at first_list_postion.
						if(groupPosition == 0){
							drawerlayout.closeDrawer(GravityCompat.END);
							categoryId = firstFCategoryList.get(first_list_postion).id;
							mCategoryName = firstFCategoryList.get(first_list_postion).categoryName;
							start = 0;
							loadSearchData(false, search_key, categoryId, null, start, limit, sortType, courseType, dir, false, false);
						}else if (!expand_list.isGroupExpanded(groupPosition)) {
							// A collapsed group with children is expanded while all others
							// collapse, so at most one group is open at a time.
							if (expandlistdata.get(groupPosition).hasChild) {
								for (int i = 0; i < expandlistdata.size(); i++) {
									if (groupPosition != i) {
										expand_list.collapseGroup(i);
									} else {
										expand_list.expandGroup(i);
									}
								}
							} else {
								// A collapsed leaf group acts as a final choice: it filters by its
								// id and closes the drawer.
								expand_list.collapseGroup(groupPosition);
								drawerlayout.closeDrawer(GravityCompat.END);
								categoryId = expandlistdata.get(groupPosition).id;
								mCategoryName = expandlistdata.get(groupPosition).categoryName;
								start = 0;
								loadSearchData(false, search_key, categoryId, null, start, limit, sortType, courseType, dir, false, false);
							}
						} else {
							// Clicking an open group collapses it without searching.
							expand_list.collapseGroup(groupPosition);
						}
						// Returning true stops ExpandableListView's own expand and collapse
						// toggle.
						return true;
					}
				});
		// Child clicks record both indices for highlighting and then search by the chosen level.
		expand_list
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						drawerlayout.closeDrawer(GravityCompat.END);
						if (!UIUtils.isNetworkAvailable(CourseListActivity.this)) {
							ToastUtils.makeText(CourseListActivity.this,
									"网络异常，请检查网络",
									Toast.LENGTH_LONG);
							return true;
						}
						// The highlight is stored before the search so the adapter redraws the
						// choice at once.
						expand_child_postion = childPosition;
						expand_group_postion = groupPosition;
						selectCategoryExpandAdapter
								.setexpandGroupPostion(expand_group_postion);
						selectCategoryExpandAdapter
								.setexpandChildPostion(expand_child_postion);
						selectCategoryExpandAdapter.notifyDataSetChanged();
						// Child 0 is the inserted "全部", so the search uses the group's own id
						// rather than a child's.
						if(childPosition == 0){
							drawerlayout.closeDrawer(GravityCompat.END);
							categoryId = expandlistdata.get(groupPosition).id;
							mCategoryName = expandlistdata.get(groupPosition).categoryName;
							start = 0;
							loadSearchData(false, search_key, categoryId, null, start, limit, sortType, courseType, dir, false, false);
						}else if (expandlistdata.get(groupPosition).hasChild) {
							drawerlayout.closeDrawer(GravityCompat.END);
							categoryId = expandlistdata.get(groupPosition).children.list
									.get(childPosition).id;
							mCategoryName = expandlistdata.get(groupPosition).children.list
									.get(childPosition).categoryName;
							start = 0;
							loadSearchData(false, search_key, categoryId, null, start, limit, sortType, courseType, dir, false, false);
						}
						return true;
					}
				});
	}

	/**
	 * 上拉加载更多的监听器
	 */
	private final SingleLayoutListView.OnLoadMoreListener mOnLoad = new SingleLayoutListView.OnLoadMoreListener() {
		// Load-more requests the next page starting after the rows already shown.
		@Override
		public void onLoadMore() {
			// When offline, auto load-more is switched off so the list stops retrying; onRefresh
			// turns it back on.
			if(!UIUtils.isNetworkAvailable(CourseListActivity.this)){
				ToastUtils.makeText(CourseListActivity.this, getResources().getString(R.string.no_net), Toast.LENGTH_SHORT);
				search_result_list.setAutoLoadMore(false);
				return;
			}
			// The offset equals the current row count: with 10 rows shown the next request starts
			// at 10.
			start = resultDetailList.size();
			loadSearchData(false, search_key, categoryId, null, start, limit, sortType, courseType, dir, false, true);
		}
	};

	/**
	 * 下拉刷新的监听器
	 */
	private final SingleLayoutListView.OnRefreshListener mOnRefresh = new SingleLayoutListView.OnRefreshListener() {
		// Pull-to-refresh reloads the first page with the current query and category.
		@Override
		public void onRefresh() {
			if(!UIUtils.isNetworkAvailable(CourseListActivity.this)){
				ToastUtils.makeText(CourseListActivity.this, getResources().getString(R.string.no_net), Toast.LENGTH_SHORT);
				return;
			}
			// A null list means the first load never parsed, so there is nothing to refresh in
			// place.
			if (resultDetailList != null) {
				start = 0;
				// Auto load-more and its listener are restored here, undoing the offline
				// switch-off in mOnLoad.
				search_result_list.setAutoLoadMore(true);
				search_result_list.setOnLoadListener(mOnLoad);
				loadSearchData(isFree, search_key, categoryId, null, start, limit, sortType, courseType, dir, true, false);
			}
		}
	};
	/**
	 * Group index from the previous group click, or -1 before any; used to reset the child
	 * highlight.
	 */
	private int lastOnclick = -1;
	
	/**
	 * Watches the search box to show or hide the clear icon and to hold the text to MAX_COUNT
	 * characters.
	 */
	class PwdTextWatcher implements TextWatcher {
		private CharSequence temp;//当前输入的文本  
        private int editStart;//光标开始位置  
        private int editEnd;//光标结束位置  
        private EditText editText;
		public PwdTextWatcher(EditText editText){
			this.editText = editText;
		}
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Keeps the latest text so afterTextChanged can check its length.
			temp = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// When the text contains a space, the cursor moves to the end of the text.
			if(s.toString().contains(" ")){
				editText.setSelection(editText.getText().length());
			}
			// The clear icon shows only while the box has text.
			if(search_edit.getText().toString().equals("")){
				edit_delete.setVisibility(View.GONE);
			}else{
				edit_delete.setVisibility(View.VISIBLE);
			}
			
			// The cursor position is read before trimming so the trim and the restored cursor use
			// the same index.
			editStart = editText.getSelectionStart();
			editEnd = editText.getSelectionEnd();
			// Text over MAX_COUNT loses the character just before the cursor: 101 characters with
			// the cursor at 101 becomes 100.
			if (temp.length() > MAX_COUNT) {
				ToastUtils.makeText(CourseListActivity.this, "长度不能超过"+MAX_COUNT+"个字", Toast.LENGTH_SHORT);
				// The range runs from one before the selection start to the selection end, so a
				// selected range is removed together with that character.
				s.delete(editStart - 1, editEnd);
				int tempSelection = editStart;
				// setText runs this watcher again; the text is then within MAX_COUNT, so no
				// further delete happens and the saved cursor is restored.
				editText.setText(s);
				editText.setSelection(tempSelection);
			}
		}  
	}
}
