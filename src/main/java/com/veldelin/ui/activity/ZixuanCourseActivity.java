/*
 * Shows the user's optional courses as a paged list loaded from the server. onCreate sets up the
 * layout and swipe-back, then init wires load-more and clicks and starts the first fetch.
 * get_courseinfo runs on a pool thread, appends each page straight to the static list and then
 * signals mHandler by message code. The handler creates or refreshes the adapter and handles the
 * end-of-data, error and no-network cases on the UI thread. Tapping a row opens the course detail
 * screen with that course's id and snapshot id. CheckNet gates both load-more and item clicks.
 */
package com.veldelin.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.veldelin.app.AppContext;
import com.veldelin.ui.activity.adapter.Custom_courseInfoAdapter;
import com.veldelin.ui.domain.Custom_courseInfo;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 自选课程
 * 
 */
public class ZixuanCourseActivity extends SwipeBackActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * Static and shared across instances; unlike the study-record screen, pages are added here by
	 * the worker thread inside get_courseinfo, not by the handler.
	 */
	public static List<Custom_courseInfo> list = new ArrayList<Custom_courseInfo>();
	/**
	 * Static so the handler and the adapter reach the same list view instance.
	 */
	public static SingleLayoutListView mPullDownView;
	private static final int LOAD_DATA_FINISH = 10;
	Custom_courseInfoAdapter ccadapter;
	private AppContext appContext;
	public int limit = 12;
	public int start = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater layoutInflater = getLayoutInflater();
		View view = layoutInflater.inflate(R.layout.zixuankecheng, null);
		if (Build.VERSION.SDK_INT >= 19) {
			View mainLayout = view.findViewById(R.id.mainLayout);
			mainLayout.setPadding(0, UIUtils.getStatusBarHeight(this), 0, 0);
		}
		setContentView(view);
		getSwipeBackLayout().setEdgeTrackingEnabled(1);
		PreferenceUtils.setPrefInt(getApplicationContext(),
				"key_tracking_mode", 1);
		appContext = (AppContext) getApplication();
		init();
	}

	private void init() {
		initUI();
		initData();
	}

	private void initData() {
		DialogHelper.showWaitToast(this);
		DownInfoData();
	}

	private void initUI() {
		mPullDownView = (SingleLayoutListView) findViewById(R.id.zixuanlist);
		mPullDownView.setAutoLoadMore(true);
		mPullDownView.setOnLoadListener(new SingleLayoutListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				boolean checkNet = CheckNet();
				if (checkNet) {
					// The offset moves before each fetch: the initial load uses start=0, and the
					// first load-more asks for start=12&limit=12.
					start += 12;// 从12开始即+=12
					ThreadPoolUtil.getInstance().execute(new Runnable() {

						@Override
						public void run() {
							get_courseinfo(String.valueOf(start),
									String.valueOf(limit), LOAD_DATA_FINISH);
						}
					});
				} else {
					Message msg = new Message();
					msg.what = 3;
					mHandler.sendMessage(msg);
				}
			}
		});
		mPullDownView.setOnItemClickListener(this);
		final LinearLayout allReutrn = (LinearLayout) findViewById(R.id.all_return);
		allReutrn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Empties the shared list, then requests the page at the current offset on a pool thread.
	 */
	public void DownInfoData() {
		list.clear();
		ThreadPoolUtil.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				get_courseinfo(String.valueOf(start), String.valueOf(limit),
						LOAD_DATA_FINISH);
			}
		});

	}

	/**
	 * Builds the query URL and fetches synchronously through AppContext. An empty result.list only
	 * shows a toast. A null response, bad JSON or a missing key throws and posts what=2.
	 */
	public void get_courseinfo(String start, String limit, int type) {
		String Url = URLs.MObileURL
				+ "studyCenter.do?action=showOptionalCourseList"
				+ "&limit="
				+ limit
				+ "&start="
				+ start;
		try {
			String json = appContext.getcustom_courseinfo(Url);
			JSONObject object = new JSONObject(json);
			JSONObject result = object.getJSONObject("result");
			JSONArray array = result.getJSONArray("list");
			if (json == null || "".equals(json) || array.length() == 0) {
				Toast.makeText(this, "没有更多的数据可加载", Toast.LENGTH_SHORT).show();
			} else {
				List<Custom_courseInfo> list2 = JsonUtil
						.Custom_courseinfo(json);
				// A short page is taken as the last one. For a page of 7 items, 5 is posted before
				// type 10. The handler processes them in that order, so the footer is removed and
				// "全部加载完毕" shown before the adapter refreshes.
				if (list2.size() < 12) {
					mHandler.sendEmptyMessage(5);
				}
				// The page is already in the list before the message is sent, so the
				// LOAD_DATA_FINISH message carries no object.
				list.addAll(list2);
				System.out.println("______>" + list2.size());
				Message msg = new Message();
				msg.what = type;
				mHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 2;
			mHandler.sendMessage(msg);
		}
	}

	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:// 没有数据可加载
				DialogHelper.dismissSearchToast();
				UIHelper.ToastMessage(ZixuanCourseActivity.this, "没有更多的数据可加载");
				// Cases 2 and 5 remove the footer and end load-more; cases 3 and 4 only show a
				// toast and leave the list state as it is.
				mPullDownView.removeFooter();
				mPullDownView.onLoadMoreComplete();
				break;
			case 4:
				UIHelper.ToastMessage(ZixuanCourseActivity.this, "网络异常，请检查网络");
				break;
			case LOAD_DATA_FINISH:
				if (ccadapter != null) {
					mPullDownView.onLoadMoreComplete();
					ccadapter.notifyDataSetChanged();
				} else {
					// The adapter is created on the first page and given this list view and this
					// handler.
					ccadapter = new Custom_courseInfoAdapter(
							ZixuanCourseActivity.this, mPullDownView, mHandler);
					mPullDownView.setAdapter(ccadapter);
					DialogHelper.dismissSearchToast();
				}
				break;
			case 3:// 网络异常，请检查网络
				UIHelper.ToastMessage(ZixuanCourseActivity.this, "网络异常，请检查网络");
				break;
			case 5:
				DialogHelper.dismissSearchToast();
				UIHelper.ToastMessage(ZixuanCourseActivity.this, "全部加载完毕");
				mPullDownView.removeFooter();
				mPullDownView.onLoadMoreComplete();
				break;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		boolean netStatus = CheckNet();
		if (netStatus) {
			Log.e("a1a", "dshfdsjfkdsfjdsjfjdfjdjfjdfj");
			System.out.println("ooooooooooooooooooooooooooooooooooo");
			Intent intent = new Intent(ZixuanCourseActivity.this,
					CourseDetailActivity_New.class);

			// The clicked position is one ahead of the list index, so row 1 reads list.get(0);
			// both the course id and the snapshot id come from that entry.
			intent.putExtra("course_id",
					list.get(position - 1).courseId + "");
			intent.putExtra("snapshot_id",
					list.get(position - 1).courseSnapshotInfoId + "");
			startActivity(intent);
		} else {
			Toast.makeText(this, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Returns false when there is no active network or it reports not available, and true
	 * otherwise.
	 */
	public boolean CheckNet() {
		ConnectivityManager connectivitymanager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = connectivitymanager.getActiveNetworkInfo();
		if (networkinfo == null || !networkinfo.isAvailable()) {
			return false;
		}
		return true;
	}

	protected void onResume() {
		super.onResume();
		// Forwards resume and pause to MobclickAgent so analytics sessions follow the activity.
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
