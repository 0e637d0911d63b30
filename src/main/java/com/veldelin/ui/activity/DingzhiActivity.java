/*
 * Lists customized courses one page at a time and opens a detail screen when a course is tapped.
 * DownDingzhiData clears the shared list and fetches the first page at start 0. Later pages come
 * from the list view's load-more callback. getDingzhicourse_info runs on a pool thread and posts
 * either LOAD_DATA_FINISH with the parsed page or message 2 for an empty or failed page. mHandler
 * appends each page to dingzhiList and sets up the adapter on the first page. On later pages it
 * advances start and finishes the load-more.
 */
package com.veldelin.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.veldelin.app.ApiClient;
import com.veldelin.app.AppContext;
import com.veldelin.ui.activity.adapter.Dingzhi_courseAdapter;
import com.veldelin.ui.domain.Dingzhi_CourseInfo;
import com.veldelin.ui.util.DialogHelper;
import com.veldelin.ui.util.JsonUtil;
import com.veldelin.ui.util.UIHelper;
import com.veldelin.ui.util.URLs;
import com.umeng.analytics.MobclickAgent;
import com.veldelin.utils.ThreadPoolUtil;
import com.veldelin.utils.UIUtils;
import com.veldelin.view.SingleLayoutListView;
import com.veldelin.swipebacklayout.PreferenceUtils;
import com.veldelin.swipebacklayout.SwipeBackActivity;
import com.veldelin.activity.CustomizedCoursesActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DingzhiActivity extends SwipeBackActivity implements AdapterView.OnItemClickListener {
	private static final int LOAD_DATA_FINISH = 10;
	/**
	 * These are static, so the list view and course list are shared by every instance of this
	 * activity and outlive each one.
	 */
	public static SingleLayoutListView mPullDownView;
	public static List<Dingzhi_CourseInfo> dingzhiList = new ArrayList<Dingzhi_CourseInfo>();
	private AppContext appContext;
	Dingzhi_courseAdapter dzAdapter;
	/**
	 * limit is sent as the page size. The literal 12 used for stepping start and for the last-page
	 * check in this class has to stay equal to it.
	 */
	public int limit = 12;
	public int start = 0;

	private final Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case LOAD_DATA_FINISH:
				// Every successful page is appended before any branch runs, so the first page is
				// never re-added.
				dingzhiList.addAll((List<Dingzhi_CourseInfo>) msg.obj);
				if (dzAdapter != null) {
					// start is advanced only for pages after the first. For example, the first
					// page leaves start at 0, and a successful second page moves it to 12.
					start = start + 12;
					dzAdapter.notifyDataSetChanged();
					mPullDownView.onLoadMoreComplete();
				} else {
					dzAdapter = new Dingzhi_courseAdapter(DingzhiActivity.this, mPullDownView, mHandler);
					mPullDownView.setAdapter(dzAdapter);
					DialogHelper.dismissSearchToast();
				}
				// A page shorter than 12 items is taken as the last one, so the footer is removed.
				// For example, 7 items remove it.
				if(((List<Dingzhi_CourseInfo>) msg.obj).size()< 12){
					mPullDownView.removeFooter();
				}
				break;
			// This covers no network, an empty page and any fetch or parse error. On the first
			// load no adapter is created, so the list stays empty.
			case 2:
				UIHelper.ToastMessage(DingzhiActivity.this, "没有更多的数据可加载");
				DialogHelper.dismissSearchToast();
				mPullDownView.onLoadMoreComplete();
				break;
			}
		};

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View inflate = getLayoutInflater().inflate(R.layout.dingzhikecheng, null);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { 
			View mainLayout = inflate.findViewById(R.id.mainLayout);
			mainLayout.setPadding(0, UIUtils.getStatusBarHeight(this), 0, 0);
		} 
		setContentView(inflate);
		getSwipeBackLayout().setEdgeTrackingEnabled(1);
		PreferenceUtils.setPrefInt(getApplicationContext(), "key_tracking_mode", 1);
		appContext = (AppContext) getApplication();
		init();
	}

	public void init() {
		initUI();
		DownDingzhiData();
	}

	private void initUI() {
		mPullDownView = (SingleLayoutListView) findViewById(R.id.dingzhilist);
		// With auto load-more on, the list view calls onLoadMore by itself, and the check below
		// only decides whether to fetch or post message 2.
		mPullDownView.setAutoLoadMore(true);
		mPullDownView.setOnLoadListener(new SingleLayoutListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				if (ApiClient.checkNet(DingzhiActivity.this)) {
					// start moves forward only after a page loads: 0, 12, 24 and so on. A failed
					// page is requested again on the next try.
					final int next = start + 12;
					ThreadPoolUtil.getInstance().execute(new Runnable() {
						@Override
						public void run() {
							getDingzhicourse_info(next + "", limit + "", LOAD_DATA_FINISH);
						}
					});
				}else{
					Message msg = new Message();
					msg.what = 2;
					mHandler.sendMessage(msg);
				}
			}
		});
		mPullDownView.setOnItemClickListener(this);
		LinearLayout all_return = (LinearLayout) findViewById(R.id.all_return);
		all_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				DingzhiActivity.this.finish();
			}
		});
	}

	public void getDingzhicourse_info(String start, String limit, int type) {
		// start and limit arrive as strings and are placed in the query as they are.
		String url = URLs.MObileURL + "studyCenter.do?action=showCustomCourse" + "&limit=" + limit + "&start=" + start;
		System.out.println("dingzhiurl---" + url);
		try {
			String result = appContext.getDingzhicourse_info(url);
			// The response must hold a "result" object with a "list" array. Anything else throws
			// and is turned into message 2 below.
			JSONObject resObj = new JSONObject(result);
			JSONObject returnObj = resObj.getJSONObject("result");
			JSONArray list = returnObj.getJSONArray("list");
			if (result != null && !"".equals(result) && list.length() != 0) {
				List<Dingzhi_CourseInfo> courseInfos = JsonUtil.Dingzhi_courseinfo(result);
				Message msg = new Message();
				msg.obj = courseInfos;
				msg.what = type;
				mHandler.sendMessage(msg);
			} else {
				Message m = new Message();
				m.what = 2;
				mHandler.sendMessage(m);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Message m = new Message();
			m.what = 2;
			mHandler.sendMessage(m);
		}
	}

	public void DownDingzhiData() {
		// The static list is cleared before the first page, so entries left by an earlier instance
		// are not shown again.
		dingzhiList.clear();
		DialogHelper.showWaitToast(this);
		ThreadPoolUtil.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				getDingzhicourse_info(start + "", limit + "", LOAD_DATA_FINISH);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		if (ApiClient.checkNet(this)) {
			// Click positions are one ahead of list indices, so position 1 maps to dingzhiList
			// index 0. Items whose itemType is "orgOpen" go to CustomizedCoursesActivity with int
			// extras. All others go to CourseDetailActivity_New with string extras.
			if (dingzhiList.get(arg2 - 1).itemType.equals("orgOpen")) {
				Intent intent = new Intent(this, CustomizedCoursesActivity.class);
				Bundle b = new Bundle();
				b.putInt("courseid", dingzhiList.get(arg2 - 1).course_id);
				b.putInt("orgid", dingzhiList.get(arg2 - 1).orgId);
				b.putInt("itemid", dingzhiList.get(arg2 - 1).itemId);
				b.putString("itemtype", dingzhiList.get(arg2 - 1).itemType);
				intent.putExtras(b);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, CourseDetailActivity_New.class);
				intent.putExtra("course_id", dingzhiList.get(arg2 - 1).course_id + "");
				intent.putExtra("orgid", dingzhiList.get(arg2 - 1).orgId + "");
				intent.putExtra("itemid", dingzhiList.get(arg2 - 1).itemId + "");
				startActivity(intent);
			}
		} else {
			Toast.makeText(this, "网络异常，请检查网络设置", 1).show();
		}

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The analytics session is opened and closed in step with the activity's resume and pause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
