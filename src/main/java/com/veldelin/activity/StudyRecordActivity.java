/*
 * Shows the user's study records as a list that loads pages of 12 rows. Each page is fetched by a
 * POST on a ThreadPoolUtil thread in getStudyHistory, which never touches views and reports to
 * mHandler with codes: 10 for a page, 4 for a short page, 5 for an empty page, 2 for failure and 3
 * for no network. The handler runs on the main thread, where it appends rows to the shared list,
 * manages the footer and the empty view, and dismisses the loading dialog. Load-more advances
 * start before each request, and the failure branch steps it back.
 */
package com.veldelin.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veldelin.adapter.XuelijiluAdapter;
import com.veldelin.entity.Xuelijilu;
import com.veldelin.http.HttpHelper;
import com.veldelin.http.JsonParse;
import com.veldelin.http.UrlHelper;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.DialogUtils;
import com.veldelin.utils.ThreadPoolUtil;
import com.veldelin.utils.ToastUtils;
import com.veldelin.utils.UIUtils;
import com.veldelin.view.SingleLayoutListView;
import com.im.utils.SpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 学习记录
 */
public class StudyRecordActivity extends BaseActivity implements
		AdapterView.OnItemClickListener{
	private TextView title;
	private ImageView drawable_left;
	/**
	 * All loaded rows across pages. It is appended to only in the handler and shared with
	 * XuelijiluAdapter, so notifying the adapter is enough to show new rows.
	 */
	private List<Xuelijilu> list = new ArrayList<Xuelijilu>();

	private SingleLayoutListView listView;

	private XuelijiluAdapter studyRecordAdapter;
	private RelativeLayout rel_no_data;
	private TextView txt_no_data;

	/**
	 * Page size and row offset sent to the server; onLoadMore and the failure branch both move
	 * start by a fixed 12.
	 */
	public int limit = 12;
	public int start = 0;
	/**
	 * Value 10 is what the handler's first case matches.
	 */
	private static final int LOAD_DATA_FINISH = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setBaseContentView(R.layout.xuexijilu);
		init();
	}

	private void init() {
		initUI();
		initData();
	}

	private void initData() {
		// The loading dialog opened here is dismissed by handler cases 10, 2, 4 and 5.
		DialogUtils.loading(StudyRecordActivity.this, "正在加载");
		DownInfoData();

	}

	private void initUI() {

		this.title = (TextView) this.findViewById(org.xwalk.core.R.id.title);
		this.title.setText("学习记录");
		this.drawable_left = (ImageView) this.findViewById(R.id.drawable_left);
		this.rel_no_data = (RelativeLayout) findViewById(R.id.rel_no_data);
		this.txt_no_data = (TextView) findViewById(R.id.txt_no_data);

		this.drawable_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		this.listView = (SingleLayoutListView) this
				.findViewById(R.id.xuexijilulist);
		listView.setAutoLoadMore(true);
		listView
				.setOnLoadListener(new SingleLayoutListView.OnLoadMoreListener() {
					@SuppressLint("HandlerLeak")
					@Override
					public void onLoadMore() {
						// Offline, only code 3 is sent, which shows a toast; start is not
						// advanced.
						if (UIUtils.isNetworkAvailable()) {
							// Offset advances before the request; a failed page steps it back in
							// the handler so it can be requested again.
							start = start + 12;
							ThreadPoolUtil.getInstance().execute(new Runnable() {
								@Override
								public void run() {
									getStudyHistory(start + "", limit + "",
											LOAD_DATA_FINISH);
								}
							});
						} else {
							Message msg = new Message();
							msg.what = 3;
							mHandler.sendMessage(msg);
						}
					}
				});
		this.listView.setOnItemClickListener(this);
	}

	/**
	 * Sends the offset, page size, the stored "netschoolId" as orgId and the current time as "pt".
	 * Any exception, including a JSON parse error, sends code 2.
	 */
	public void getStudyHistory(String mstart, String mlimit, int type) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("limit", mlimit);
		params.put("start", mstart);
		params.put("orgId",
				SpUtils.getInstance(this).get("netschoolId", ""));
		params.put("pt", System.currentTimeMillis() + "");
		String json;
		Message msg;
		try {
			json = HttpHelper.doCookiePost(appContext,
					UrlHelper.studyRecordUrl, params);
			JSONObject object = new JSONObject(json);
			JSONArray array = object.getJSONObject("result").getJSONArray(
					"list");
			// A "result.list" array with no entries sends code 5, which ends paging.
			if (json == null || "".equals(json) || array.length() == 0) {
				mHandler.sendEmptyMessage(5);
			} else { // 解析
				List<Xuelijilu> xuelijilus = JsonParse.getStudyHistory(json);
				// A page of 7 rows sends code 4 and then the page message; the handler runs them
				// in order, so paging stops and then the 7 rows are appended.
				if (xuelijilus.size() < 12) {// 如果没有更多data
					mHandler.sendEmptyMessage(4);
				}
				msg = new Message();
				msg.obj = xuelijilus;
				msg.what = type;
				mHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			msg = new Message();
			msg.what = 2;
			mHandler.sendMessage(msg);
		}
	}

	@SuppressLint("HandlerLeak")
	public void DownInfoData() {
		list.clear();
		// 获取学习记录
		ThreadPoolUtil.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				getStudyHistory(start + "", limit + "", LOAD_DATA_FINISH);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		if (UIUtils.isNetworkAvailable()) {
			Intent intent = new Intent(StudyRecordActivity.this,
					CourseDetailActivity.class);
			// arg2 - 1 turns the clicked position into an index in list. Both branches send itemid
			// as course_id; non-"course" rows also send it as snapshot_id.
			if (list.get(arg2 - 1).coursetype.equals("course")) {
				intent.putExtra("course_id", list.get(arg2 - 1).itemid + "");
			} else {
				intent.putExtra("course_id", list.get(arg2 - 1).itemid + "");
				intent.putExtra("snapshot_id", list.get(arg2 - 1).itemid + "");
			}
			StudyRecordActivity.this.startActivity(intent);

		} else {
			ToastUtils.makeText(this, "网络异常，请检查网络设置", Toast.LENGTH_SHORT);
		}

	}

	// Handler相互传递数据
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Appends the page. The adapter is created on the first page and only notified after
			// that, which also ends the load-more state.
			case 10:
				list.addAll((List<Xuelijilu>) msg.obj);
				if (list != null && list.size() > 0) {
					listView.setVisibility(View.VISIBLE);
					rel_no_data.setVisibility(View.GONE);
				} else {
					listView.setVisibility(View.GONE);
					txt_no_data.setText("暂时没有学习记录");
					rel_no_data.setVisibility(View.VISIBLE);
				}
				if (studyRecordAdapter != null) {
					studyRecordAdapter.notifyDataSetChanged();
					listView.onLoadMoreComplete();
				} else {
					studyRecordAdapter = new XuelijiluAdapter(StudyRecordActivity.this,list);
					listView.setAdapter(studyRecordAdapter);
				}
				if (!DialogUtils.isDissMissLoading()) {
					DialogUtils.dismissLoading();
				}
				break;
			case 2:
				if (!DialogUtils.isDissMissLoading()) {
					DialogUtils.dismissLoading();
				}
				// A failure keeps already loaded pages visible; with nothing loaded the list is hidden.
				if (list.size() > 0) {
					// For example, a failed third page leaves start at 24, this makes it 12, and
					// the next onLoadMore requests 24 again.
					start = start - 12;
					listView.onLoadMoreComplete();
					break;
				}
				listView.removeFooter();
				listView.onLoadMoreComplete();
				listView.setVisibility(View.GONE);
				txt_no_data.setText("暂时没有学习记录");
				rel_no_data.setVisibility(View.VISIBLE);
				break;
			case 3:
				ToastUtils.makeText(StudyRecordActivity.this,"网络异常，请检查网络", Toast.LENGTH_SHORT);
				break;
			// A short page turns off auto load-more and removes the footer, so no further page is
			// requested.
			case 4: // 没有更多数据
				if (!DialogUtils.isDissMissLoading()) {
					DialogUtils.dismissLoading();
				}
				listView.setAutoLoadMore(false);
				listView.removeFooter();
				listView.onLoadMoreComplete();
				break;
			// An empty page also ends paging; the empty view shows only if no earlier page loaded
			// any rows.
			case 5:
				if (!DialogUtils.isDissMissLoading()) {
					DialogUtils.dismissLoading();
				}

				if (list != null && list.size() > 0) {
					listView.setVisibility(View.VISIBLE);
					rel_no_data.setVisibility(View.GONE);
				} else {
					listView.setVisibility(View.GONE);
					txt_no_data.setText("暂时没有学习记录");
					rel_no_data.setVisibility(View.VISIBLE);
				}
				listView.setAutoLoadMore(false);
				listView.removeFooter();
				listView.onLoadMoreComplete();
				break;
			default:
				break;
			}
		}

	};
}
