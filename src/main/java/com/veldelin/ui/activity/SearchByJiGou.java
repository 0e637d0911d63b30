/*
 * Searches organizations by keyword and an optional category id, and shows the results in a paged
 * list. A search-button click or a category pick in the drop-down popup resets the static page and
 * sfinfo, then calls searchCourse. searchCourse runs searchorg on a pool thread, which builds a
 * URL with key, ti and curPage, fetches and parses JSON, and posts a message to mHandler. mHandler
 * appends the rows on the main thread. Reaching the end of the list increments page and repeats
 * the request with the current text and ti. Tapping a row opens SearchResultsActivity for that
 * row's organization.
 */
package com.veldelin.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.veldelin.app.ApiClient;
import com.veldelin.app.AppContext;
import com.veldelin.app.entity.FindCourseBean;
import com.veldelin.app.entity.FindCourseByOrganizationBean;
import com.veldelin.app.entity.FindCourseSecondBean;
import com.veldelin.ui.activity.adapter.FindCourseThreeAdapter;
import com.veldelin.ui.activity.adapter.FindOrgAdapter;
import com.veldelin.ui.util.DialogHelper;
import com.veldelin.ui.util.JsonUtil;
import com.veldelin.ui.util.UIHelper;
import com.veldelin.ui.util.URLs;
import com.umeng.analytics.MobclickAgent;
import com.veldelin.entity.Constants;
import com.veldelin.utils.ThreadPoolUtil;
import com.veldelin.utils.UIUtils;
import com.veldelin.view.SingleLayoutListView;
import com.veldelin.view.SingleLayoutListView.OnLoadMoreListener;
import com.veldelin.swipebacklayout.PreferenceUtils;
import com.veldelin.swipebacklayout.SwipeBackActivity;
import com.veldelin.activity.SearchResultsActivity;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

public class SearchByJiGou extends SwipeBackActivity implements OnClickListener, Constants {

	private EditText mSearchEdt;// 搜索框
	private PopupWindow popupWindow;
	private View view;
	private SingleLayoutListView listView;// 搜索展示列表
	private FindOrgAdapter adapter;
	AppContext ac;
	private GridView threeGridView;
	private FindCourseBean findCourseBean;
	private TextView mSearchBtn;
	/**
	 * Static, so it outlives any one instance of this activity; it is the adapter's backing list,
	 * cleared before each new search or filter and appended to only in mHandler on the main
	 * thread.
	 */
	public static List<FindCourseByOrganizationBean> sfinfo = new ArrayList<FindCourseByOrganizationBean>();
	/**
	 * 1-based page number sent as curPage; set to 1 by a new search or filter and incremented by
	 * load-more, so the third load-more after a search requests page 4.
	 */
	public static int page = 1;
	private TextView sortBtn;// 学科分类列
	private TextView start;
	/**
	 * Category id sent as ti with every request; an empty string means no category filter, which
	 * holds until a popup item with a non-zero id is chosen.
	 */
	private String ti = "";
	private static final int INIT_DATA_TYPE = 1;
	private Intent frontIntent;
	private Intent fromIntent;

	/**
	 * Runs on the main thread and receives results posted from searchorg on worker threads. -3
	 * means no more results or a parse failure, INIT_DATA_TYPE carries a page of rows to append, and
	 * 1048577 means a network error.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs for every message, so the progress toast shown by a search-button click closes
			// whether the request succeeded or failed.
			DialogHelper.dismissSearchToast();
			switch (msg.what) {
			// Turns load-more off until a new search or filter change. A non-empty list means the last
			// page was reached; an empty list means the search found nothing.
			case -3:
				listView.setCanLoadMore(false);
				listView.onLoadMoreComplete();
				listView.removeFooter();
				if (sfinfo.size() > 0) {
					UIHelper.ToastMessage(SearchByJiGou.this, R.string.load_more_isnull);
				} else {
					UIHelper.ToastMessage(SearchByJiGou.this, R.string.search_result_null);
				}
				break;
			case INIT_DATA_TYPE:
				// msg.obj is the parsed page list that searchorg attached to this message.
				sfinfo.addAll((List<FindCourseByOrganizationBean>) msg.obj);
				// Once an adapter exists and paging is on (a new search or filter turns it on), it is only
				// refreshed. Otherwise a new adapter is built over sfinfo.
				if (null != adapter && listView.isCanLoadMore()) {
					adapter.notifyDataSetChanged();
					listView.onLoadMoreComplete();
				} else {
					adapter = new FindOrgAdapter(SearchByJiGou.this, listView, sfinfo, mHandler);
					listView.setAdapter(adapter);
					DialogHelper.dismissSearchToast();
				}
				// The sort bar is shown only once at least one page of results has arrived.
				findViewById(R.id.jigou_sort_pop).setVisibility(View.VISIBLE);
				break;
			case 1048577:
				listView.onLoadMoreComplete();
				UIHelper.ToastMessage(SearchByJiGou.this, R.string.network_not_connected);
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = getLayoutInflater().inflate(R.layout.findcourse_byjigou_layout, null);
		if(Build.VERSION.SDK_INT>=19){
			view.findViewById(R.id.mainLayout).setPadding(0, UIUtils.getStatusBarHeight(this), 0, 0);
		}
		setContentView(view);
		getSwipeBackLayout().setEdgeTrackingEnabled(1);
		PreferenceUtils.setPrefInt(getApplicationContext(), "key_tracking_mode", 1);
		ac = (AppContext) getApplication();
		frontIntent = getIntent();
		// Its secondName list is what the sort popup shows when sortBtn is tapped.
		findCourseBean = (FindCourseBean) getIntent().getSerializableExtra("coursesort");
		initUI();
	}

	private void initUI() {
		((TextView) findViewById(R.id.all_title)).setText("按机构找");
		((LinearLayout) findViewById(R.id.all_return)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(mSearchEdt.getWindowToken(), 0);
				finish();
			}
		});
		sortBtn = (TextView) findViewById(R.id.all_sort1);
		start = (TextView) findViewById(R.id.all_start1);
		sortBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showWindow(v, findCourseBean.secondName);
				start.setText("▲");
			}
		});
		mSearchEdt = (EditText) findViewById(R.id.search_et_search_com);
		mSearchEdt.setHint("请输入关键字");
		mSearchBtn = (TextView) findViewById(R.id.menu_iv_search);
		listView = (SingleLayoutListView) findViewById(R.id.findorg_list);
		// Lets the list call onLoadMore by itself when scrolled to the end, while setCanLoadMore
		// is true.
		listView.setAutoLoadMore(true);
		mSearchEdt.requestFocus();
		mSearchEdt.setFocusable(true);
		mSearchEdt.setCursorVisible(true);
		// Asks for the keyboard 100 ms later from a timer thread, after the field has taken focus
		// here.
		popSoftInput(this, mSearchEdt);
		mSearchBtn.setOnClickListener(this);
		listView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {	
				if (ac.isNetworkConnected()) {
					Intent intent = new Intent(SearchByJiGou.this, SearchResultsActivity.class);
					intent.putExtra("isJG", true);
					// Rows are read from sfinfo at position - 1, so tapping list position 1 opens
					// sfinfo index 0; the first list position is not backed by sfinfo.
					intent.putExtra("ti", new StringBuilder().append(sfinfo.get(position-1).orgId).toString());
					System.out.println("------id"+sfinfo.get(position-1).orgId);
					intent.putExtra("title", new StringBuilder().append(sfinfo.get(position-1).screenName).toString());
					startActivity(intent);
				} else {
					UIHelper.ToastMessage(SearchByJiGou.this, R.string.network_not_connected);
				}
			}
		});
		listView.setOnLoadListener(new OnLoadMoreListener() {
			public void onLoadMore() {
				if (ac.isNetworkConnected()) {
					// page is incremented before the request, so it reads the new value. If the
					// request fails, page stays advanced. The list calls this on the main thread,
					// where searchCourse's empty-key branch shows its Toast.
					page++;
					searchCourse(getEdtText(), ti, INIT_DATA_TYPE);
				} else {
					Message msg = new Message();
					msg.what = 1048577;
					mHandler.sendMessage(msg);
				}
			}
		});
	}

	private String getEdtText() {
		return mSearchEdt.getText().toString();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menu_iv_search:
			// getText().toString() returns a String, so the empty-string test is the check that
			// decides.
			if (getEdtText() != null && !"".equals(getEdtText())) {
				if (ac.isNetworkConnected()) {
					// All three resets come before the request. The existing adapter holds sfinfo
					// itself, so clearing and refilling that same list is seen by its next
					// notifyDataSetChanged in mHandler.
					page = 1;
					sfinfo.clear();
					listView.setCanLoadMore(true);
					DialogHelper.showSearchToast(SearchByJiGou.this); 
					searchCourse(getEdtText(), ti, INIT_DATA_TYPE);
				} else {
					UIHelper.ToastMessage(SearchByJiGou.this, R.string.network_not_connected);
				}
			} else {
				Toast.makeText(this, "搜索内容不能为空", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 搜索
	 * 
	 * @param searchKey
	 * @param ti
	 * @param type
	 */
	private void searchCourse(final String searchKey, final String ti,final int type) {
		if (null != searchKey && !"".equals(searchKey)) {
			ThreadPoolUtil.getInstance().execute(new Runnable() {
				public void run() {						
					// The HTTP call blocks, so it runs on the pool thread; results return only
					// through mHandler.
					searchorg(searchKey, ti, type);
				}
			});
		} else {
			Toast.makeText(SearchByJiGou.this, "搜索内容不能为空", Toast.LENGTH_SHORT).show();
			listView.removeFooter();
			adapter.notifyDataSetChanged();
		}
	}
	/**
	 * 按机构找
	 * 
	 * @param key
	 * @param ti
	 * @param type
	 */
	public void searchorg(String key,String ti,int type) {
		String BASE_URL = URLs.BASE_URL01;
		String BASE_URL01 = new StringBuilder(BASE_URL).append("mobile.do?").toString();
		String getCardURLMapping = new StringBuilder(BASE_URL01).append("action=searchOrganization").toString();// 搜索(机构)
		Map<String, Object> map = new HashMap<String, Object>();
		// The key uses the single-argument URLEncoder.encode, which applies the platform default
		// charset; ti and page go to _MakeURL unencoded.
		map.put("key", URLEncoder.encode(key));
		map.put("ti", ti);
		// Reads the static page at request time on the worker thread, after any increment done by
		// onLoadMore.
		map.put("curPage", page);
		String _URL = URLs._MakeURL(getCardURLMapping, map);
		AppContext appContext = (AppContext) getApplication();
		try {
			String json = ApiClient.http_get(appContext, _URL);
			List<FindCourseByOrganizationBean> findOrgjson = JsonUtil.FindOrgjson(json);
			// An empty page is sent as -3, which turns load-more off in the handler.
			if(findOrgjson.size()==0){
				Message message=new Message();
				message.what=-3;
				mHandler.sendMessage(message);
			}else{
				// The page goes to the handler, which adds it to sfinfo on the main thread where
				// the adapter reads it.
				Message message=new Message();
				message.what=type;
				message.obj=findOrgjson;
				mHandler.sendMessage(message);
			}	
		} catch (Exception e) {
			// A JSON parse failure is handled like an empty result.
			if (e instanceof JSONException) {
				Message message = new Message();
				message.what = -3;
				mHandler.sendMessage(message);
				e.printStackTrace();
			} else {
				e.printStackTrace();
				Message message = new Message();
				// For other failures, the message is 1048577 when the app reports a connection and
				// -3 when it does not.
				if (ac.isNetworkConnected()) {
					message.what = 1048577;
				} else {
					message.what = -3;
				}
				mHandler.sendMessage(message);
			}
		}
	}

	/**
	 * 显示GridView
	 * 
	 * @param v
	 * @param list
	 */
	private void showWindow(View v, final List<FindCourseSecondBean> list) {
		// The popup and grid are built on the first call and reused; each call gives the grid a
		// new adapter and new listeners over the list passed in.
		if (popupWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.findcourse_three_pop, null);
			threeGridView = (GridView) view.findViewById(R.id.find_course_three_gridView);
			popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		FindCourseThreeAdapter adapter = new FindCourseThreeAdapter(SearchByJiGou.this, list);
		threeGridView.setAdapter(adapter);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(new OnDismissListener() {
			public void onDismiss() {
				start.setText("▼");
			}
		});
		// A non-null background lets setOutsideTouchable dismiss the popup on outside touches on
		// older Android versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		popupWindow.showAsDropDown(v);
		threeGridView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				if (popupWindow != null)
					popupWindow.dismiss();
				page = 1;
				ti = "";
				// An item id of 0 clears the filter; for example, id 12 gives ti "12".
				if (list.get(position).getId() == 0) {
					ti = "";
				} else {
					ti = "" + (list.get(position).getId());
				}
				sfinfo.clear();
				listView.setCanLoadMore(true);
				// Reattaches the activity's result adapter (null before any results arrive) so
				// that the cleared sfinfo shows at once while the new request runs.
				listView.setAdapter(SearchByJiGou.this.adapter);		
				searchCourse(getEdtText(), ti, INIT_DATA_TYPE);
				sortBtn.setText(list.get(position).getTitle());
				start.setText("▼");
			}
		});
		// 取消popupwindow
		view.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				start.setText("▼");
				return false;
			}
		});

	}

	protected void onResume() {
		// Clears focus on every resume, after the onCreate request for focus.
		mSearchEdt.clearFocus();
		MobclickAgent.onResume(this);
		super.onResume();
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void popSoftInput(Context c, final EditText et) {
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) et.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				// toggleSoftInput flips the keyboard's current state instead of forcing it open.
				inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 100);
	}

	/**
	 * Uses the window token of a's focused view, so a view in a must have focus.
	 */
	public static void hideSoftInput(Context c, Activity a) {
		InputMethodManager inputManager = (InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(a.getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
