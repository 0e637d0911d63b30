/*
 * Shows the user's study history as a paged list fetched from the server. onCreate pads for the
 * status bar, sets up swipe-back, then init runs initUI (load-more and click wiring) and initData
 * (wait toast plus first fetch). Each fetch runs getStudyHistory on a pool thread, which posts the
 * parsed page to mHandler; the handler appends it to the shared static list and creates the
 * adapter on the first page. Tapping a row opens the course detail screen for that record's item.
 */
package com.veldelin.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.veldelin.app.ApiClient;
import com.veldelin.app.AppContext;
import com.veldelin.ui.activity.adapter.XuelijiluAdapter;
import com.veldelin.ui.domain.Xuelijilu;
import com.veldelin.ui.util.DialogHelper;
import com.veldelin.ui.util.JsonUtil;
import com.veldelin.ui.util.ThreadPoolUtil;
import com.veldelin.ui.util.UIHelper;
import com.veldelin.ui.util.UIUtils;
import com.veldelin.ui.util.URLs;
import com.veldelin.ui.widget.SingleLayoutListView;
import com.veldelin.ui.widget.swipebacklayout.PreferenceUtils;
import com.veldelin.ui.widget.swipebacklayout.SwipeBackActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 学习记录
 * 
 */
public class StudyRecordActivity extends SwipeBackActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * Static, so it is shared by every instance and outlives the activity; DownInfoData clears it,
	 * the LOAD_DATA_FINISH case appends each page to it, and onItemClick reads it by row.
	 */
	public static List<Xuelijilu> list = new ArrayList<Xuelijilu>();
	private SingleLayoutListView listView;
	private static final int LOAD_DATA_FINISH = 10;
	private XuelijiluAdapter adapter;
	private AppContext appContext;
	/**
	 * Page size and offset sent to the server; start begins at 0 and only ever grows.
	 */
	public int limit = 12;
	public int start = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater layoutInflater = getLayoutInflater();
		View view = layoutInflater.inflate(R.layout.xuexijilu, null);
		// From API 19 the top is padded by the status-bar height so content sits below it.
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
		listView = (SingleLayoutListView) findViewById(R.id.xuexijilulist);
		listView.setAutoLoadMore(true);
		listView.setOnLoadListener(new SingleLayoutListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				boolean netStatus = ApiClient.checkNet(StudyRecordActivity.this);
				if (netStatus) {
					// The offset is advanced before the fetch, so the first load-more after the
					// initial page requests start=12&limit=12.
					start += 12;// 从12开始即+=12
					ThreadPoolUtil.getInstance().execute(new Runnable() {
						@Override
						public void run() {
							getStudyHistory(String.valueOf(start),
									String.valueOf(limit), LOAD_DATA_FINISH);
						}
					});
				} else {
					Message msg = new Message();
					// 3 is handled as a network error toast. The list's load-more state is
					// reset when it is handled.
					msg.what = 3;
					mHandler.sendMessage(msg);
				}
			}
		});

		listView.setOnItemClickListener(this);
		final LinearLayout allReutrn = (LinearLayout) findViewById(R.id.all_return);
		allReutrn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Builds the query URL, fetches synchronously through AppContext and checks result.list. A
	 * non-empty list is parsed again by JsonUtil into Xuelijilu objects and posted with what=type.
	 * An empty list only shows a toast. Any exception, including a null response or a missing
	 * result or list key, posts what=2.
	 */
	public void getStudyHistory(String start, String limit, int type) {
		String Url = URLs.MObileURL
				+ "studyHistory.do?action=getStudyHistory"
				+ "&limit="
				+ limit
				+ "&start="
				+ start;
		System.out.println("type--" + Url);
		try {
			String xuexijilu = appContext.getStudyHistory(Url);
			JSONObject object = new JSONObject(xuexijilu);
			JSONObject result = object.getJSONObject("result");
			JSONArray array = result.getJSONArray("list");
			if (xuexijilu == null || "".equals(xuexijilu) || array.length() == 0) {
				Toast.makeText(this, "没有更多的数据可加载", Toast.LENGTH_LONG).show();
			} else {
				List<Xuelijilu> list = JsonUtil.getStudyHistory(xuexijilu);
				// The page is handed to the UI thread, which appends it to the static list.
				Message msg = new Message();
				msg.what = type;
				msg.obj = list;
				mHandler.sendMessage(msg);
			}

		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 2;
			mHandler.sendMessage(msg);
		}

	}

	/**
	 * Clears the shared list first so rows from an earlier visit are not shown again, then fetches
	 * the page at the current offset off the UI thread.
	 */
	public void DownInfoData() {
		list.clear();
		ThreadPoolUtil.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				getStudyHistory(String.valueOf(start), String.valueOf(limit),
						LOAD_DATA_FINISH);
			}
		});

	}

	/**
	 * Created during construction on the UI thread, so every list and adapter change made here
	 * happens on that thread.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 2:// 没有数据可加载
				DialogHelper.dismissSearchToast();
				UIHelper.ToastMessage(StudyRecordActivity.this, "没有更多的数据可加载");
				listView.onLoadMoreComplete();
				break;
			case LOAD_DATA_FINISH:
				list.addAll((List<Xuelijilu>) msg.obj);
				// On the first page the adapter is created once and the wait toast dismissed;
				// later pages only notify the adapter and end the list's load-more state.
				if (adapter != null) {
					adapter.notifyDataSetChanged();
					listView.onLoadMoreComplete();
				} else {
					adapter = new XuelijiluAdapter(StudyRecordActivity.this);
					listView.setAdapter(adapter);
					DialogHelper.dismissSearchToast();
				}
				break;
			case 3:// 网络异常，请检查网络
				UIHelper.ToastMessage(StudyRecordActivity.this, "网络异常，请检查网络");
				listView.onLoadMoreComplete();
				break;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		boolean checkNet = ApiClient.checkNet(this);
		if (checkNet) {
			Intent intent = new Intent(StudyRecordActivity.this,
					CourseDetailActivity_New.class);
			System.out.println("type--" + list.get(position - 1).coursetype);
			System.out.println("type--" + list.get(position - 1).itemid);
			// The clicked position is one ahead of the list index, so row 1 reads list.get(0).
			// Entries whose coursetype is not "course" also pass itemid as snapshot_id.
			if (list.get(position - 1).coursetype.equals("course")) {
				intent.putExtra("course_id", list.get(position - 1).itemid + "");
			} else {
				intent.putExtra("course_id", list.get(position - 1).itemid + "");
				intent.putExtra("snapshot_id", list.get(position - 1).itemid
						+ "");
			}
			startActivity(intent);
		} else {
			Toast.makeText(this, "网络异常，请检查网络设置", Toast.LENGTH_LONG).show();
		}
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
