/*
 * Shows a growing list of classify-detail entries for one ti and sort value, fetched from
 * URLs.classify_details in pages of eight. The constructor runs initView, which builds mListView
 * and sends the first request. Each load-more raises limit by eight and asks again from the start,
 * and onPostExecute then replaces data with the returned list. The adapter and listeners are
 * attached only after the first successful response, and clicking a row opens
 * CourseDetailActivity_New for that entry.
 */
package com.veldelin.ui.domain;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;

import com.veldelin.app.AppContext;
import com.veldelin.app.AppException;
import com.veldelin.app.entity.ClassifyDetailsBean;
import com.veldelin.ui.activity.CourseDetailActivity_New;
import com.veldelin.ui.activity.adapter.ClassifyDetailsPagerListAdapter;
import com.veldelin.ui.util.DialogHelper;
import com.veldelin.ui.util.URLs;
import com.google.gson.Gson;
import com.veldelin.view.SingleLayoutListView;

import java.util.ArrayList;

public class ClassifyDetailsBasePager {

	private Context context;
	private AppContext appContext;
	private String id;
	private String sort;
	private ClassifyDetailsPagerListAdapter adapter;
	/**
	 * Holds totalCnt from the last parsed response; once data.size() equals it, further loads
	 * stop.
	 */
	private int count = 0;
	private ArrayList<ClassifyDetailsBean.ResultList.ResultData> data;
	public SingleLayoutListView mListView;
	/**
	 * Number of rows requested so far: it starts at 8 and grows by 8 per load-more, so after two
	 * load-mores the URL carries limit=24.
	 */
	private int limit = 8;

	public ClassifyDetailsBasePager(AppContext ac, Context context, String ti,
			String sort) {
		this.context = context;
		this.id = ti;
		this.sort = sort;
		this.appContext = ac;
		data = new ArrayList<ClassifyDetailsBean.ResultList.ResultData>();
		initView();
	}

	public void initView() {
		mListView = new SingleLayoutListView(appContext);
		mListView.setDivider(null);
		requestNet(limit);

	}

	private AdapterView.OnItemClickListener mOnItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long id) {
			Intent intent = new Intent(appContext,
					CourseDetailActivity_New.class);
			// NEW_TASK allows starting an activity from a context outside an Activity, which is
			// how appContext is used here.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("course_id", data.get(pos - 1).id);
			appContext.startActivity(intent);
		}
	};
	private SingleLayoutListView.OnLoadMoreListener mOnLoad = new SingleLayoutListView.OnLoadMoreListener() {

		@Override
		public void onLoadMore() {
			limit += 8;
			requestNet(limit);
		}
	};

	private void requestNet(final int limit) {
		DialogHelper.showWaitToast(context);
		new AsyncTask<Void, Void, String>() {
			String url = URLs.classify_details + "&ti=" + ClassifyDetailsBasePager.this.id + "&sort="
					+ ClassifyDetailsBasePager.this.sort + "&limit=" + limit;

			@Override
			protected String doInBackground(Void... params) {
				String result = "";
				try {
					// On AppException the result stays empty, and onPostExecute treats that as a
					// failed load.
					result = appContext.getClassifyInfo(url);
				} catch (AppException e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (null != result && !"".equals(result)) {
					try {
						Gson gson = new Gson();
						ClassifyDetailsBean bean = gson.fromJson(result,
								ClassifyDetailsBean.class);
						count = bean.totalCnt;
						// A size mismatch means the shown rows are not yet the full total, so the
						// list is cleared and refilled, because each response covers rows from the
						// start up to limit.
						if (data.size() != count) {
							data.clear();
							data.addAll(bean.resultList.list);
							if (adapter == null) {
								adapter = new ClassifyDetailsPagerListAdapter(
										appContext, data);
								mListView.setAdapter(adapter);
								mListView.setAutoLoadMore(true);
								mListView.setOnLoadListener(mOnLoad);
								mListView.setOnItemClickListener(mOnItemClick);
							} else {
								adapter.notifyDataSetChanged();
								mListView.onLoadMoreComplete();
							}
							// A total below one page means there are no further pages, so
							// auto-loading and the footer are switched off.
							if (count < 8) {
								mListView.setAutoLoadMore(false);
								mListView.removeFooter();
							}
						} else {
							// Every item is already shown, so the footer is removed and the toast
							// is closed here, and the early return skips the second dismiss below.
							mListView.removeFooter();
							DialogHelper.dismissSearchToast();
							return;
						}
					} catch (Exception e) {
					}
				} else if (adapter != null) {
					mListView.onLoadMoreComplete();
				}
				DialogHelper.dismissSearchToast();
			}

		}.execute();
	}

}
