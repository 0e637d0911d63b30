/*
 * Runs a search screen that looks up either courses or organizations by keyword, keeps past
 * keywords as a history list, and shows paged results. A keyword from the field, the search button
 * or a history row resets the query state (topic, sort, page, result lists) and calls firstSearch.
 * firstSearch picks the course or organization request from the label of search_tv. Each request
 * runs in an AsyncTask whose onPostExecute parses the JSON with Gson and appends rows to shared
 * lists that the result adapters are bound to. The topic filter panel, the sort panel and
 * load-more listeners change ti, sort or page and call firstSearch again, so the order of those
 * field updates before each call decides what is requested.
 */
package com.veldelin.ui.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.veldelin.app.AppContext;
import com.veldelin.app.AppException;
import com.veldelin.app.entity.ClassifyDetailsBean;
import com.veldelin.app.entity.SearchSchoolBean;
import com.veldelin.ui.activity.adapter.MenuSortAdapter;
import com.veldelin.ui.activity.adapter.ScreenFirstAdapter;
import com.veldelin.ui.activity.adapter.ScreenSecAdapter;
import com.veldelin.ui.activity.adapter.SearchLenssonAdapter;
import com.veldelin.ui.activity.adapter.SearchSchoolAdapter;
import com.veldelin.ui.util.DialogHelper;
import com.veldelin.ui.util.UIHelper;
import com.veldelin.ui.util.URLs;
import com.google.gson.Gson;
import com.veldelin.adapter.SearchHistoryAdapter;
import com.veldelin.utils.SearchHistoryUtils;
import com.veldelin.utils.StringUtils;
import com.veldelin.utils.UIUtils;
import com.veldelin.view.SingleLayoutListView;
import com.veldelin.view.SingleLayoutListView.OnLoadMoreListener;
import com.veldelin.swipebacklayout.SwipeBackActivity;
import com.veldelin.activity.CustomerSearchResultActivity;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 搜索页面，搜索课程，机构
 */

public class SearchActivity extends SwipeBackActivity implements OnClickListener{

	private static final int INIT_DATA_TYPE = 1;
	private static final String TAG = "SearchActivity";

	private EditText search_et ;

	private ListView history_lv;

	private TextView search; 	//搜索按钮

	private TextView sorting; 	//排序

	private ImageView cleartext ; //输入框清空小图标

	private TextView clear_history; //清空历史

	private SearchHistoryAdapter historyAdapter;

	private TextView search_tv;

	private ListView menulist_left; 	//一级菜单，主题

	private ListView menulist_right;		//二级菜单，子主题

	private ListView menulist_sort ;		//排序菜单

	private TextView lesson;				//课程

	private TextView school;				//机构

	private SingleLayoutListView search_lesson_list;//课程信息详情
	private SingleLayoutListView search_schoool_list;

	private LinearLayout ll_menu; 			//下拉列表的view

	private LinearLayout search_history, search_lesson_result , search_school_result;      	//历史，课程结果，机构布局

	/**
	 * Positions chosen in the topic and sub-topic menus; showScreenLayout restores the highlights
	 * from them, and every new keyword search sets both back to 0.
	 */
	private int left_pos=0, right_pos=0;  	//左右的position

	/**
	 * Indexes into the three-view list built by setLayoutVisible: 0 history, 1 course results, 2
	 * organization results; 3 matches none of them, so passing it would hide all three.
	 */
	private int SEARCH_HISTORY = 0, SEARCH_LESSON_RESULT =1, SEARCH_SCHOOL_RESULT=2, NULL=3;

	private SearchLenssonAdapter lenssonAdapter;
	private SearchSchoolAdapter	  schoolAdapter;	//搜索结果列表

	private LinearLayout screen_layout , sort_layout;;	//筛选布局
	private TextView screening;		//筛选
	private TextView dismiss_screen, dismiss_sort;			//消失

	/**
	 * Live list bound to menuSortAdapter; its first entry gives the label shown after a new
	 * keyword search resets the sort choice.
	 */
	private ArrayList<ClassifyDetailsBean.SearchSortList.SearchSortData> sortData;
	/**
	 * The lower-case lists are rebuilt on every course response as copies of their upper-case
	 * counterparts.
	 */
	private ArrayList<ClassifyDetailsBean.SearchSortList.SearchSortData> sortdatas;
	private ArrayList<ClassifyDetailsBean.TopicList.TopicData> topicDatas;
	private ArrayList<ClassifyDetailsBean.TopicList.TopicData> topicdatas;
	/**
	 * Live list bound to lenssonAdapter; pages are appended to it and clearList empties it before
	 * a fresh search.
	 */
	private ArrayList<ClassifyDetailsBean.ResultList.ResultData> resultDatas;//数据集合
	private ArrayList<ClassifyDetailsBean.ResultList.ResultData> resultdatas;
	/**
	 * Accumulates organization rows across pages and backs schoolAdapter, while datas holds only
	 * the rows of the latest response.
	 */
	private ArrayList<SearchSchoolBean.Result.SchoolBean> schoolBeanDatas; //机构结果列表数据源
	private ArrayList<SearchSchoolBean.Result.SchoolBean> datas; //机构结果列表单个数据源
	private MenuSortAdapter menuSortAdapter;
	private Drawable drawable_up;
	private Drawable drawable_down;
	private Drawable drawable_down_bule;


	private PopupWindow popupWindow;
	private RelativeLayout search_layout;
	private ArrayList<String> mList;

	/**
	 * An empty ti sends no topic filter; a topic child with id "0" also maps back to empty.
	 */
	private String ti ="";//搜索着参数
	/**
	 * Null means the default order, shown as the first sort label.
	 */
	private String sort=null;//排序参数
	/**
	 * One-based page number sent as the current page; load-more listeners increment it and every
	 * new search sets it back to 1.
	 */
	private int page =1;
	private String search_key, key="";
	/**
	 * Rows per page; the paging checks compare loaded rows against page*limit, and count keeps
	 * totalCnt of the latest course response.
	 */
	private int limit = 20 ,count ;
	/**
	 * Set by the load-more listeners and set back to false by each keyword search.
	 */
	private boolean isLoadMore = false;
	private AppContext appContext ;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View childView = getLayoutInflater().inflate(R.layout.search, null);
		// From KitKat on the main layout is padded by the status bar height so the content starts
		// below it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			childView.findViewById(R.id.mainLayout).setPadding(0, UIUtils.getStatusBarHeight(SearchActivity.this), 0, 0);
		}
		setContentView(childView);

		// init looks views up with findViewById, so it has to run after setContentView.
		init();
	}

	/**
	 * 页面初始化
	 */
	private void init() {

		// Created before any listener can fire, because clearList and the response handlers use
		// these lists without null checks.
		sortData = new ArrayList<ClassifyDetailsBean.SearchSortList.SearchSortData>();
		topicDatas = new ArrayList<ClassifyDetailsBean.TopicList.TopicData>();
		resultDatas = new ArrayList<ClassifyDetailsBean.ResultList.ResultData>();

		drawable_up = getResources().getDrawable(R.drawable.uparrow);
		// 调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
		drawable_up.setBounds(0, 0, drawable_up.getMinimumWidth(),drawable_up.getMinimumHeight());
		drawable_down = getResources().getDrawable(R.drawable.downarrow);
		drawable_down.setBounds(0, 0, drawable_down.getMinimumWidth(),drawable_down.getMinimumHeight());
		// Up arrow marks an open panel or popup, the plain down arrow a closed filter panel, the
		// blue one the closed sort panel and closed popup.
		drawable_down_bule = getResources().getDrawable(R.drawable.downarrow_bule);
		drawable_down_bule.setBounds(0, 0, drawable_down_bule.getMinimumWidth(),drawable_down_bule.getMinimumHeight());

		schoolBeanDatas = new ArrayList<SearchSchoolBean.Result.SchoolBean>();
		
		menulist_left = (ListView) findViewById(R.id.menulist_left);
		menulist_right = (ListView) findViewById(R.id.menulist_right);
		appContext = (AppContext)getApplication();

		//排序菜单
		menulist_sort = (ListView) findViewById(R.id.menulist_sort);
		menulist_sort.setDivider(null);

		search_lesson_list = (SingleLayoutListView) findViewById(R.id.search_lesson_list);
		search_schoool_list = (SingleLayoutListView) findViewById(R.id.search_schoool_list);

		search_tv = (TextView) findViewById(R.id.search_tv);
		search_layout = (RelativeLayout) findViewById(R.id.search_layout);
		search = (TextView) findViewById(R.id.search);

		history_lv = (ListView) findViewById(R.id.history_lv);
		history_lv.setDivider(null); //去掉下划线
		search_et = (EditText) findViewById(R.id.search_et);
		cleartext = (ImageView) findViewById(R.id.cleartext);

		clear_history = (TextView) findViewById(R.id.clear_history);

		ll_menu = (LinearLayout) findViewById(R.id.ll_menu);
		search_history = (LinearLayout) findViewById(R.id.search_history);
		// Starting state: only the history panel is visible, both result panels are hidden.
		search_history.setVisibility(View.VISIBLE);

		search_lesson_result = (LinearLayout) findViewById(R.id.search_lesson_result);
		search_lesson_result.setVisibility(View.GONE);

		search_school_result = (LinearLayout) findViewById(R.id.search_school_result);
		search_school_result.setVisibility(View.GONE);

		screening = (TextView) findViewById(R.id.screening);
		sorting =  (TextView) findViewById(R.id.sorting);
		screen_layout = (LinearLayout) findViewById(R.id.screen_layout);
		sort_layout  = (LinearLayout) findViewById(R.id.sort_lyout);
		dismiss_screen = (TextView) findViewById(R.id.dismiss_screen);
		dismiss_sort = (TextView) findViewById(R.id.dismiss_sort);
		screen_layout.setVisibility(View.GONE);
		sort_layout.setVisibility(View.GONE);
		
		search_tv.setOnClickListener(this);
		search.setOnClickListener(this);
		clear_history.setOnClickListener(this);
		cleartext.setOnClickListener(this);
		screening.setOnClickListener(this);
		sorting.setOnClickListener(this);

		// Only editor action 3 starts a search; it returns true to consume that action, other
		// actions return false and keep default handling.
		search_et.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean ret= false;
				if (actionId==3) {
					
					search_key = search_et.getText().toString().trim();
					if(TextUtils.isEmpty(search_key)) {
						Toast.makeText(SearchActivity.this,"请输入搜索内容",Toast.LENGTH_SHORT).show();
					}else{

						if (!StringUtils.isEmpty(search_key)) {   //查询结果，点击search，写入存储
							cleartext.setVisibility(View.GONE);
							// The keyword is stored before searching, so it shows up the next time
							// the history is reloaded.
							SearchHistoryUtils.saveSearchHistoryToSP(SearchActivity.this, search_key);
							if(historyAdapter!=null){
								historyAdapter.notifyDataSetChanged();
							}

							// Course lists and organization rows are emptied and both adapters are
							// notified, so old rows disappear before the new response arrives.
							clearList();
							if(schoolBeanDatas.size()>0){
								schoolBeanDatas.clear();
							}
							if (lenssonAdapter != null) {
								lenssonAdapter.notifyDataSetChanged();
							}
							if (schoolAdapter != null) {
								schoolAdapter.notifyDataSetChanged();
							}

							//进入搜索页面清空排序选择
							if (menuSortAdapter != null){
								// Puts the sort menu and its label back on the first entry,
								// matching sort=null below.
								menuSortAdapter.setSelect(0);
								sorting.setText(sortData.get(0).sortName);
							}

							left_pos  = 0;
							right_pos = 0;

							// Hides every panel; firstSearch then shows the result panel that fits
							// the chosen mode.
							setLayoutGone();
							screen_layout.setVisibility(View.GONE);
							sort_layout.setVisibility(View.GONE);
							
							// Query state goes back to no topic, default order, page 1 of 20 rows,
							// so the new keyword starts fresh.
							ti ="";//搜索着参数
							sort=null;//排序参数
							limit = 20;
							page =1;
							isLoadMore = false;
							search_et.setCursorVisible(false);
							firstSearch(search_key);
						}

					}
					ret = true;
				}
				return ret;
			}
		});

		// Tapping the field switches back to history mode: it reloads the stored keywords, shows
		// the clear-history button only if there are any, shows the history panel, closes both
		// menus and empties the result lists.
		search_et.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				cleartext.setVisibility(View.VISIBLE);
				initData();
				System.out.println("==mList="+mList.size());
				//加载数据历史记录列表
				if(mList.size()>0){
					clear_history.setVisibility(View.VISIBLE);
				}else{
					clear_history.setVisibility(View.GONE);
				}
				setLayoutVisible(SEARCH_HISTORY);
				screen_layout.setVisibility(View.GONE);   //筛选
				sort_layout.setVisibility(View.GONE);     //排序
				refreshHistoryData();
				search_et.setCursorVisible(true);
				
				clearList();
				if(schoolBeanDatas.size()>0){
					schoolBeanDatas.clear();
				}
				if (lenssonAdapter != null) {    //课程
					lenssonAdapter.notifyDataSetChanged();
				}

				if(schoolAdapter != null){
					schoolAdapter.notifyDataSetChanged();
				}
			}
		});

		// The clear icon is visible exactly while the field holds text.
		search_et.addTextChangedListener(new TextWatcher() {  //编辑框监听
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable editable) {
				if (editable.length() != 0) { //有输入的内容才显示
					cleartext.setVisibility(View.VISIBLE);
				} else {
					cleartext.setVisibility(View.GONE);  //没有内容，就隐藏
				}
			}
		});
	}

	/**
	 * 清除重复的数据
	 */
	private void clearRepeat() {
		// 把list中的重复的元素找到
		for (int i = 0; i < mList.size() - 1; i++) {
			// j walks down from the end to i+1, so a removal never shifts an index still to be
			// compared; for ["a","b","a"], i=0 and j=2 removes the last "a", leaving ["a","b"].
			for (int j = mList.size() - 1; j > i; j--) {
				if (mList.get(j).equals(mList.get(i))) {
					mList.remove(j);
				}
			}
		}

	}


	@Override
	protected void onResume() {
		super.onResume();
		// History is reloaded on every resume and the adapter rebuilt over the new mList, so
		// keywords saved since the last visit appear; initData has to come first because
		// loadingListview reads mList.
		initData();
		loadingListview();
	}

	
	/**
	 * popwindow
	 */
	private void showPopupWindow() {
	
		// 一个自定义的布局，作为显示的内容
		View contentView = LayoutInflater.from(this).inflate(R.layout.search_popupwindow, null);
		// Fixed-size focusable popup offering the two search modes; the size comes from dimension
		// resources.
		popupWindow = new PopupWindow(contentView,(int)getResources().getDimension(R.dimen.dp190), 
				(int)getResources().getDimension(R.dimen.dp160), true);

		search_tv.setCompoundDrawables(null, null, drawable_up, null);

		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		
		// 需要设置一下此参数，点击外边可消失
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				//这里如果返回true的话，touch事件将被拦截 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
				return false;
			}
		});
		// The mode views are looked up again on each show, and onClick reads these fields for the
		// lesson and school cases.
		lesson = (TextView) contentView.findViewById(R.id.lesson);
		school = (TextView) contentView.findViewById(R.id.school);

		lesson.setOnClickListener(this);
		school.setOnClickListener(this);
		
		// Shown just below the search bar, and its dismiss listener turns the arrow back to the
		// blue down arrow.
		popupWindow.showAsDropDown(search_layout, 0, (int)getResources().getDimension(R.dimen.dp7));
		popupWindow.setOnDismissListener(new OnDismissListener(){
			@Override
			public void onDismiss()
			{
				search_tv.setCompoundDrawables(null, null, drawable_down_bule, null);
			}                   
		});

	}
	
	/**
	 * 展示筛选布局
	 */
	private void showScreenLayout() {

		// The filter and sort panels never stay open together: opening one first closes the other,
		// and tapping the same button again closes it.
		if(sort_layout.isShown()){
			setMenuSortStyle();
			sort_layout.setVisibility(View.GONE);
		}
		
		if(screen_layout.isShown()){
			setMenuScreenStyle();
			screen_layout.setVisibility(View.GONE);
		}else{
			screening.setTextColor(getResources().getColor(R.color.a5));
			screening.setCompoundDrawables(null, null, drawable_up, null);
			// Reopening the panel restores the highlighted rows from left_pos and right_pos; the
			// adapters exist only after a course response and a left-menu tap.
			menulist_left.setSelection(left_pos);
			if(screenLeftAdapter!= null){
				screenLeftAdapter.setSelectedPosition(left_pos);
				screenLeftAdapter.notifyDataSetChanged();
			}

			if(screenSecAdapter != null){
				screenSecAdapter.setSelectedPosition(right_pos);
				screenSecAdapter.notifyDataSetChanged();
			}

			menulist_right.setSelection(right_pos);

			screen_layout.setVisibility(View.VISIBLE);
			
			// The listener is set again on every open, replacing the previous one.
			dismiss_screen.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					setMenuScreenStyle();
					screen_layout.setVisibility(View.GONE);
				}
			});
		}
	}
	
	/**
	 * Closed look of the filter button: header text colour and plain down arrow.
	 */
	private void setMenuScreenStyle(){
		screening.setTextColor(getResources().getColor(R.color.sbc_header_text));
		screening.setCompoundDrawables(null, null, drawable_down, null);
	}

	/**
	 * 排序
	 */
	private void showSortLayout() {

		if(screen_layout.isShown()){
			setMenuScreenStyle();
			screen_layout.setVisibility(View.GONE);
		}
		
		if(sort_layout.isShown()){
			setMenuSortStyle();
			sort_layout.setVisibility(View.GONE);
		}else{
			sorting.setTextColor(getResources().getColor(R.color.a5));
			sorting.setCompoundDrawables(null, null, drawable_up, null);

			sort_layout.setVisibility(View.VISIBLE);

			dismiss_sort.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					setMenuSortStyle();
					sort_layout.setVisibility(View.GONE);
				}
			});
		}
	}
	
	/**
	 * Closed look of the sort button keeps the highlight colour and uses the blue down arrow.
	 */
	private void setMenuSortStyle(){
		sorting.setTextColor(getResources().getColor(R.color.a5));
		sorting.setCompoundDrawables(null, null, drawable_down_bule, null);
	}

	@Override
	public void onClick(View v) {
		
		// Each case matches a view registered with this activity as its click listener, including
		// the two popup entries.
		switch (v.getId()) {
			case R.id.search:   //点击搜索按钮
					// Same reset-then-search sequence as the keyboard search action, except that
					// the history adapter is not notified here.
					search_key = search_et.getText().toString().trim();
					
					if(TextUtils.isEmpty(search_key)) {
						Toast.makeText(SearchActivity.this,"请输入搜索内容",Toast.LENGTH_SHORT).show();
					}else{
						
						if (!StringUtils.isEmpty(search_key)) {   //查询结果，点击search，写入存储
							cleartext.setVisibility(View.GONE);
							SearchHistoryUtils.saveSearchHistoryToSP(SearchActivity.this, search_key);
							
							clearList();

							if(schoolBeanDatas.size()>0){
								schoolBeanDatas.clear();
							}
							if (lenssonAdapter != null) {
								lenssonAdapter.notifyDataSetChanged();
							}

							if(schoolAdapter != null){
								schoolAdapter.notifyDataSetChanged();
							}
							
							//进入搜索页面清空排序选择
							if (menuSortAdapter != null){
								menuSortAdapter.setSelect(0);
								sorting.setText(sortData.get(0).sortName);
							}

							left_pos  = 0;
							right_pos = 0;

							setLayoutGone();
							screen_layout.setVisibility(View.GONE);
							sort_layout.setVisibility(View.GONE);
							
							ti ="";//搜索着参数
							sort=null;//排序参数
							limit = 20;
							page =1;
							isLoadMore = false;
							search_et.setCursorVisible(false);
							firstSearch(search_key);
						}
					}
				break;
				
			case R.id.search_tv:
					//弹出下拉式选择框
					showPopupWindow();
				break;

			case R.id.cleartext: //编辑框清空小图标
					search_et.setText("");
				break;

			case R.id.clear_history:    //清空历史
					// Clears only when there is history; afterClickRemove then reloads mList and
					// hides this button once it is empty.
					if(mList!=null&&mList.size()>0){
						SearchHistoryUtils.clearSearchHistoryFromSP(this);
						refreshHistoryData();
						search_et.setCursorVisible(false);   //光标消失
						
						afterClickRemove();
					}
				break;
				
			case R.id.screening:
				//弹出筛选
				showScreenLayout();
				break;
				
			case R.id.sorting:	
				//弹出排序
				showSortLayout();
				break;
				
			case R.id.lesson:
					// Choosing a mode only changes the label; firstSearch reads that label on the
					// next search to pick the course or organization request.
					CharSequence lesson_name = lesson.getText();
					search_tv.setText(lesson_name);
					popupWindow.dismiss();
				break;
				
				//机构
			case R.id.school:
				   CharSequence schools_name = school.getText();
				   search_tv.setText(schools_name);
				   popupWindow.dismiss();
				break;
		}
	}
	
	/**
	 * 搜索课程或机构
	 */
	private void searchorg(final String ti,final String sort, final int cur, String key, boolean toashow) {
		
		// String.valueOf turns a null keyword into the text "null" before encoding, so encode
		// never gets null.
		String key_encode = URLEncoder.encode(String.valueOf(key));
		
		if(toashow){
			// Course search sends topic, page size, sort, page and keyword; the organization
			// branch sends only keyword and page.
			final String url = URLs.SearchURL(ti, limit, sort, cur, key_encode);

			System.out.println("==url= "+url);

			// The network call runs on a worker thread and the parsing and view updates run in
			// onPostExecute on the main thread; an AppException leaves json empty, which leads to
			// the failure branch.
			new AsyncTask<Void,Void,String>(){
				@Override
				protected String doInBackground(Void... params) {
					String json = "";
					try {
						json = appContext.getClassifyInfo(url);
					} catch (AppException e) {
						e.printStackTrace();
					}
					return json;
				}

				@Override
				protected void onPostExecute(String json) {
					super.onPostExecute(json);
					sortdatas = new ArrayList<ClassifyDetailsBean.SearchSortList.SearchSortData>();
					topicdatas = new ArrayList<ClassifyDetailsBean.TopicList.TopicData>();
					resultdatas = new ArrayList<ClassifyDetailsBean.ResultList.ResultData>();

					//解析
						if (json!=null && !"".equals(json)) {
							try {
								ClassifyDetailsBean bean = new Gson().fromJson(json, ClassifyDetailsBean.class);
								
								count = bean.totalCnt;
								
								// No hits: a toast names the keyword and both result panels are
								// hidden.
								if ( count == 0) {
									Toast.makeText(SearchActivity.this, "没有搜索到包含\""+search_key+"\"的相关内容", Toast.LENGTH_LONG).show();
									search_lesson_result.setVisibility(View.GONE);
									search_school_result.setVisibility(View.GONE);
								}else{
									// If every row reported by totalCnt is already loaded, nothing
									// is appended; for example, with totalCnt 40 and two pages of
									// 20 loaded, a further load removes the footer and returns
									// here.
									if (resultDatas.size()==count) {
										search_lesson_list.removeFooter();
										DialogHelper.dismissSearchToast();
										return;
									}
									
									// The sort list is replaced in place only when its size
									// changes, so menuSortAdapter keeps the same list object and
									// picks up the change on notify.
									if (bean.searchSortList.list.size() != sortData.size()) {
										sortData.clear();
										sortData.addAll(bean.searchSortList.list);
									}
									
									// Topics are filled once per search and new results are
									// appended to the shared lists. The lower-case copies are
									// snapshots that setLessonList checks for emptiness.
									if (topicDatas.isEmpty()) {
										topicDatas.addAll(bean.topicList.list);
									}
									resultDatas.addAll(bean.resultList.list);
									
									sortdatas.addAll(sortData);
									topicdatas.addAll(topicDatas);
									resultdatas.addAll(resultDatas);

									// Shows or extends the result list first, then rebuilds the
									// filter menu over topicDatas and refreshes the sort menu.
									setLessonList(bean.totalCnt);
									setMenu();
								}
								DialogHelper.dismissSearchToast();

							} catch (Exception e) {
								// Parse errors, including missing fields in the bean, are only
								// printed.
								e.printStackTrace();
							}
						} else {
							DialogHelper.dismissSearchToast();
							Toast.makeText(SearchActivity.this, "搜索失败，请稍后重试", Toast.LENGTH_SHORT).show();
							// Ends the load-more footer state so another load can be started.
							search_lesson_list.onLoadMoreComplete();
						}
				}


			}.execute();

		}else{
			// The organization request carries keyword and page only; topic and sort choices do
			// not apply to it.
			String url = URLs.SearchSchoolURL + key_encode + "&curPage=" + cur;

			setSchoolList(url);
		}

	}

	/**
	 * Fetches one organization page and appends its rows to schoolBeanDatas; an empty or failed
	 * response shows the retry toast.
	 */
	private void setSchoolList(final String url){

		new AsyncTask<Void,Void,String>(){
			@Override
			protected String doInBackground(Void... params) {

				String json = "" ;
				try {
					System.out.println("aaaaurl=" + url);
					json =appContext.getClassifyInfo(url);
				} catch (AppException e) {
					e.printStackTrace();
				}
				return json;
			}

			@Override
			protected void onPostExecute(String json) {

				datas = new ArrayList<SearchSchoolBean.Result.SchoolBean>();

				//解析
				if (json!=null && !"".equals(json)) {
					try {
						SearchSchoolBean bean = new Gson().fromJson(json, SearchSchoolBean.class);
						
						// A missing result object counts as no hits for the keyword.
						if (bean.result != null ) {
							
							datas.addAll(bean.result.list);


							schoolBeanDatas.addAll(datas);

							setSchoolList();   //机构列表

							} else {
								Toast.makeText(SearchActivity.this, "没有搜索到包含\""+search_key+"\"的相关内容", Toast.LENGTH_LONG).show();
							search_lesson_result.setVisibility(View.GONE);
							search_school_result.setVisibility(View.GONE);
						}
						DialogHelper.dismissSearchToast();

					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					DialogHelper.dismissSearchToast();
					Toast.makeText(SearchActivity.this, "搜索失败，请稍后重试", Toast.LENGTH_SHORT).show();
					search_schoool_list.onLoadMoreComplete();
				}
			}
		}.execute();

	}

	/**
	 * 显示搜索机构的列表
	 */
	private void setSchoolList() {

		// The first call binds the adapter and the row click; later calls only notify it and close
		// the load-more footer.
		if(schoolAdapter == null){
			schoolAdapter = new SearchSchoolAdapter(this, schoolBeanDatas);
			search_schoool_list.setAdapter(schoolAdapter);

			search_schoool_list.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {

					Intent intent = new Intent();
					intent.setClass(appContext, CustomerSearchResultActivity.class);
					// Row positions run one ahead of the data index, so 1 is subtracted to find
					// the tapped organization.
					intent.putExtra("orgId", ""+schoolBeanDatas.get(position-1).orgId);
					startActivity(intent);
				}
			});

			// On the first page an empty response removes the footer and returns before any paging
			// is set up.
			if (datas.size()==0) {
				search_schoool_list.removeFooter();
				Toast.makeText(SearchActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
				return;
			}
		}else{

			schoolAdapter.notifyDataSetChanged();
			
			search_schoool_list.onLoadMoreComplete(); //点击加载更多且加载完成收起加载布局
		}

		// Another page is assumed while the loaded count reaches page*limit: page 2 with 40 rows
		// enables auto-load, with 35 rows it turns auto-load off and removes the footer.
		if (schoolBeanDatas.size()>=page*limit) {
			search_schoool_list.setAutoLoadMore(true);
			search_schoool_list.setOnLoadListener(mSchoolOnLoad);//设置加载更多的监听
		}else{
			search_schoool_list.setAutoLoadMore(false);  //列表全部加载完成
			search_schoool_list.removeFooter();           //隐藏加载布局
		}
		
	}

	/**
	 * 菜单
	 */
	private void setMenu() {
		
		//二级分类
		setScreenMenu();
		
		//排序分类
		setSortMenu();
		
	}

	/**
	 * Both adapters stay null until a course response builds the left menu and a left-row tap
	 * builds the right one.
	 */
	private ScreenFirstAdapter screenLeftAdapter;
	private ScreenSecAdapter screenSecAdapter;

	/**
	 * 二级分类
	 */
	private void setScreenMenu() {
		// A new left adapter is built on every course response, bound to the live topicDatas list.
		screenLeftAdapter = new ScreenFirstAdapter(SearchActivity.this, topicDatas);
		menulist_left.setAdapter(screenLeftAdapter);

		//点击一级菜单，加载二级菜单
		menulist_left.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				screenLeftAdapter.setSelectedPosition(position);
				left_pos = position;
				screenLeftAdapter.notifyDataSetChanged();
				
				// The right menu lists the children of the tapped topic, and its row listener
				// keeps a reference to that child list.
				final ArrayList<ClassifyDetailsBean.TopicList.TopicData.ChildrenTopics.Childrentopics> childrenTopics = topicDatas.get(position).childrenTopics.list;

				screenSecAdapter = new ScreenSecAdapter(SearchActivity.this, childrenTopics);

				menulist_right.setAdapter(screenSecAdapter);

				//点击二级菜单，得到结果
				menulist_right.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

						right_pos = position;   //两边的分类的position

						// A child with id "0" stands for no topic filter, so ti becomes empty; any
						// other id is sent as the topic.
						if (childrenTopics.get(position).id.equals("0")) {   //传tid

							ti =  "";
						}else{
							ti = childrenTopics.get(position).id;
						}
						
						// A new topic restarts at page 1, clears earlier course rows and scrolls
						// to the top before searching again.
						page = 1;//初始化第一页重新搜索
						
						setMenuScreenStyle();
						setLayoutVisible(SEARCH_LESSON_RESULT);
						screen_layout.setVisibility(View.GONE);
						
						clearList();
						lenssonAdapter.notifyDataSetChanged();
						
						//如果不滚动到顶部，底部的listview listView 会从上次close关闭的位置显示
						search_lesson_list.setSelection(0);

						firstSearch(search_key);
					}
				});
			}
		});
		
	}
		
	/**
	 * 排序分类
	 */
	private void setSortMenu() {
		// The sort adapter is created once over sortData; later responses only notify it because
		// sortData is updated in place.
		if ( menuSortAdapter==null) {
			menuSortAdapter = new MenuSortAdapter(SearchActivity.this, sortData);

			menuSortAdapter.setSelect(0);

			menulist_sort.setAdapter(menuSortAdapter);

			menulist_sort.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					// The chosen entry's sort value picks the label: null, "new", "free", and any
					// other value falls back to the last label.
					sort = sortData.get(position).sort;

					if (sort == null) {
						sorting.setText("综合排序");
					} else if (sort.equals("new")) {
						sorting.setText("最新发布");
					} else if (sort.equals("free")) {
						sorting.setText("免费课程");
					} else {
						sorting.setText("人气最高");
					}

					menulist_sort.setSelection(position);
					menuSortAdapter.setSelect(position);
					// Changing the order clears earlier results and restarts at page 1 before
					// searching again.
					page = 1;
					clearList();
					setMenuSortStyle();
					sort_layout.setVisibility(View.GONE);
					firstSearch(search_key);
					menuSortAdapter.notifyDataSetChanged();
				}
			});

		} else {
			menuSortAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 显示搜索课程的列表
	 */
	private void setLessonList(int totalCnt) {

		// An empty copy means the response had no rows, so the footer is removed and no list
		// update happens.
		if (resultdatas.size()==0) {
			search_lesson_list.removeFooter();
			Toast.makeText(SearchActivity.this, "没有更多数据加载", Toast.LENGTH_SHORT).show();
		}else{
			/*
			 * 这个适配器会保存所有的课程
			 */
			if(lenssonAdapter == null){
				// The adapter holds the live resultDatas list, so later pages appended to it
				// appear after notifyDataSetChanged.
				lenssonAdapter = new SearchLenssonAdapter(SearchActivity.this, resultDatas);
				search_lesson_list.setAdapter(lenssonAdapter);

				search_lesson_list.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v,
											int position, long id) {

						Intent intent = new Intent(SearchActivity.this, CourseDetailActivity_New.class);
						// As with organizations, the row position is one ahead of the data index.
						intent.putExtra("course_id", resultDatas.get(position-1).id);
						startActivity(intent);
					}
				});
			}else{
				lenssonAdapter.notifyDataSetChanged();
				search_lesson_list.onLoadMoreComplete(); //点击加载更多且加载完成收起加载布局
			}

			// Same paging rule as for organizations: with limit 20 and page 3, at least 60 rows
			// keep auto-load on.
			if (resultDatas.size()>=page*limit) {
				search_lesson_list.setAutoLoadMore(true);
				search_lesson_list.setOnLoadListener(mOnLoad);//设置加载更多的监听
			}else{
				search_lesson_list.setAutoLoadMore(false);  //列表全部加载完成
				search_lesson_list.removeFooter();           //隐藏加载布局
			}
		}


	}
	
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			}
		}
		
	};
	
	/**
	 * 加载更多
	 */
	private OnLoadMoreListener mOnLoad = new OnLoadMoreListener() {
		@Override
		public void onLoadMore() {
			// The page is advanced before searching, and since the lists are not cleared the new
			// rows are appended to the ones shown.
			page +=1;
			
			isLoadMore = true;
			
			firstSearch(search_key);
		}
	};
	
	private OnLoadMoreListener mSchoolOnLoad = new OnLoadMoreListener() {
		@Override
		public void onLoadMore() {
			// Same load-more step for the organization list; firstSearch picks the request from
			// the current mode label.
			page +=1;

			isLoadMore = true;

			firstSearch(search_key);
		}
	};
	
	private void loadingListview() {//第一次加载
		
		// Built over the current mList; refreshHistoryData later swaps its contents because
		// initData creates a new list each time.
		historyAdapter = new SearchHistoryAdapter(SearchActivity.this,mList);

		if(mList.size()>0){
			clear_history.setVisibility(View.VISIBLE);
		}else{
			clear_history.setVisibility(View.GONE);
		}
		history_lv.setAdapter(historyAdapter);
		
		history_lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Tapping a history entry resets topic, sort, page and the result lists, and
				// searches that entry.
				search_key = mList.get(position);

				//清空搜索参数
				ti ="";
				sort = null;
				page = 1;
				clearList();
				if(schoolBeanDatas.size()>0){
					schoolBeanDatas.clear();
				}
				if (lenssonAdapter != null) {
					lenssonAdapter.notifyDataSetChanged();
				}
				if (schoolAdapter != null) {
					schoolAdapter.notifyDataSetChanged();
				}

				// setText fires the text watcher, which shows the clear icon, so the icon is
				// hidden again after the search starts.
				search_et.setText(search_key);
				search_et.setCursorVisible(false);

				firstSearch(search_key);
				cleartext.setVisibility(View.GONE);
			}
		});
	}
	
	private void initData() {
		String[] strings = SearchHistoryUtils.getSearchHistoryFromSP(this);
		// A new list is made on each call, so views or adapters holding the old list do not see it
		// change.
		mList = new ArrayList<String>();
		if(strings!=null&&strings.length>0){
			for(int i=0;i<strings.length;i++){
				mList.add(strings[i]);
			}
		}
		
	}
	
	/**
	 * 刷新历史记录
	 */
	protected void refreshHistoryData() {
		initData();
		
		// The adapter's own list is refilled from the reloaded history, because mList is now a
		// different object.
		historyAdapter.list.clear();
		historyAdapter.list.addAll(mList);
		
		historyAdapter.refresh();
		
	}

	
	/**
	 * 删除历史
	 * 
	 */
	protected void afterClickRemove() {
		initData();

		if(mList.size()==0){
			clear_history.setVisibility(View.GONE);
		}
	}	
	
	/**
	 * 第一次进入搜索
	 */
	private void firstSearch(String keysearch) {
		// Without a network connection nothing is requested, only a toast appears; otherwise the
		// wait toast stays until a response handler dismisses it.
		if (appContext.isNetworkConnected()) { //判断网络
			DialogHelper.showWaitToast(this);
			// Only the exact label "课程" selects the course search; any other label runs the
			// organization search, and the matching result panel is shown before the response
			// arrives.
			if(search_tv.getText().toString().equals("课程")){
				searchorg(ti, sort, page ,keysearch, true);
				setLayoutVisible(SEARCH_LESSON_RESULT);
			}else{
				searchorg(ti, sort, page ,keysearch, false);
				setLayoutVisible(SEARCH_SCHOOL_RESULT);
			}
		}else {
			UIHelper.ToastMessage(this, R.string.network_not_connected);
		}
	}

	/**
	 * 清空列表
	 */
	private void clearList() {
		// Only topics and course rows are cleared; callers empty schoolBeanDatas themselves, and
		// sortData is kept.
		if(topicDatas.size()>0){
			topicDatas.clear();
		}
		
		if(resultDatas.size()>0){
			resultDatas.clear();
		}
	}
	
	/**
	 * 设置布局显示
	 */
	private void setLayoutVisible(int layout_state) {
		ArrayList<View> viewlist = new ArrayList<View>();
		viewlist.add(search_history);
		viewlist.add(search_lesson_result);
		viewlist.add(search_school_result);
		
		// Shows the view whose index equals layout_state and hides the rest, so any value outside
		// 0 to 2 hides all three.
		for (int i = 0; i < 3; i++) {
			if (i == layout_state) {
				viewlist.get(i).setVisibility(View.VISIBLE);
			} else {
				viewlist.get(i).setVisibility(View.GONE);
			}
		}
		
	}
	
	/**
	 * 重置布局消失
	 */
	private void setLayoutGone() {
		search_history.setVisibility(View.GONE);
		search_lesson_result.setVisibility(View.GONE);
		search_school_result.setVisibility(View.GONE);
	}

}
