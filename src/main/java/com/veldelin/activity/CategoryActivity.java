/*
 * Shows a two-pane category browser: first-level categories on the left and, on the right, the
 * children and photo of the selected one. Loading is two chained AsyncTask requests: requestData
 * fetches the category tree and parses it with Gson into listDatas, then requestTopicPhoto fetches
 * photos, attaches them and fills both adapters with the first category selected. The loading
 * dialog opened in requestData stays up until one of these paths dismisses it. The category
 * layout, the no-data panel and the no-network panel are toggled so one is visible at a time, and
 * both error panels retry the load.
 */
package com.veldelin.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldelin.adapter.CategoryLeftAdapter;
import com.veldelin.adapter.CategoryRightAdapter;
import com.veldelin.entity.ClassifyBean;
import com.veldelin.entity.ClassifyOneBean;
import com.veldelin.entity.ClassifyThreeBean;
import com.veldelin.entity.ClassifyTwoBean;
import com.veldelin.entity.FirstCategoryPhoto;
import com.veldelin.http.HttpHelper;
import com.veldelin.http.JsonParse;
import com.veldelin.http.UrlHelper;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.AppLog;
import com.veldelin.utils.DialogUtils;
import com.veldelin.utils.ToastUtils;
import com.veldelin.utils.UIUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class CategoryActivity extends BaseActivity {
	private ImageView txt_back;
	private TextView txt_title;
	private RecyclerView list_left_category, list_right_category;
	private LinearLayoutManager linearLayoutManager, rightlinearLayoutManager;
	public CategoryLeftAdapter leftAdapter;
	private CategoryRightAdapter rightAdapter;
	/**
	 * Holds the first-level categories given to leftAdapter; a left row's position indexes this
	 * list directly.
	 */
	private List<ClassifyOneBean> listDatas;
	private LinearLayout lne_no_network, lne_category_layout;
	private RelativeLayout rel_no_data;
	private TextView txt_no_data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setBaseContentView(R.layout.fragment_category);
		// initView must run first, since initListener attaches listeners to the views and adapters
		// it creates.
		initView();
		initListener();
		if (UIUtils.isNetworkAvailable()) {
			requestData();
		} else {
			lne_category_layout.setVisibility(View.GONE);
			rel_no_data.setVisibility(View.GONE);
			lne_no_network.setVisibility(View.VISIBLE);
		}
	}

	private void initView() {
		lne_category_layout = (LinearLayout) findViewById(R.id.lne_category_layout);
		lne_no_network = (LinearLayout) findViewById(R.id.lne_no_network);
		rel_no_data = (RelativeLayout) findViewById(R.id.rel_no_data);
		txt_no_data = (TextView) findViewById(R.id.txt_no_data);
		txt_no_data.setText("出了点问题？点击重试");

		txt_back = (ImageView) findViewById(R.id.drawable_left);
		txt_back.setVisibility(View.VISIBLE);

		txt_title = (TextView) findViewById(org.xwalk.core.R.id.title);
		txt_title.setText("全部分类");

		list_left_category = (RecyclerView) findViewById(R.id.left_category);
		linearLayoutManager = new LinearLayoutManager(this);
		list_left_category.setLayoutManager(linearLayoutManager);

		leftAdapter = new CategoryLeftAdapter(this);
		list_left_category.setAdapter(leftAdapter);
		// Index 0 is preselected to match requestTopicPhoto, which shows the children of
		// listDatas.get(0) on the right.
		leftAdapter.setSelectIndex(0);

		list_right_category = (RecyclerView) findViewById(R.id.right_category);
		rightlinearLayoutManager = new LinearLayoutManager(this);
		list_right_category.setLayoutManager(rightlinearLayoutManager);
		rightAdapter = new CategoryRightAdapter(this);
		list_right_category.setAdapter(rightAdapter);

	}

	private void initListener() {
		txt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		leftAdapter
				.setOnItemClickLitener(new CategoryLeftAdapter.OnItemClickLitener() {

					@Override
					public void onItemClick(View view, int position) {
						// Re-highlights the clicked row and swaps the right pane to that
						// category's children and photo.
						leftAdapter.setSelectIndex(position);
						leftAdapter.notifyDataSetChanged();
						rightAdapter.setData(listDatas.get(position).childrenTopics.list);
						rightAdapter.setFirstCategoryPhoto(listDatas.get(position).firstCategoryPhoto);
						rightAdapter.notifyDataSetChanged();
					}
				});

		// Both error panels retry the same way: a toast when offline, otherwise a fresh
		// requestData.
		lne_no_network.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!UIUtils.isNetworkAvailable()) {
					ToastUtils.makeText(CategoryActivity.this,
							"请连接网络后，再重试!", 1);
				} else {
					requestData();
				}
			}
		});
		rel_no_data.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!UIUtils.isNetworkAvailable()) {
					ToastUtils.makeText(CategoryActivity.this,
							"请连接网络后，再重试!", 1);
				} else {
					requestData();
				}
			}
		});
	}

	private void requestData() {
		DialogUtils.loading(this);
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {

				// Any network exception is swallowed and becomes a null result, which
				// onPostExecute shows as the no-data panel.
				try {
					if (!this.isCancelled()) {
						return HttpHelper.doCookieGet(appContext,
								UrlHelper.getASTopicTree);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				try {
					if (result != null) {
						ClassifyBean topicBean = new Gson().fromJson(result,
								ClassifyBean.class);
						// A missing or empty list is handled like a failed request, so the no-data
						// panel appears instead of empty panes.
						if (topicBean != null && topicBean.result != null
								&& topicBean.result.list != null
								&& topicBean.result.list.size() > 0) {
							// listDatas keeps its identity across reloads, so adapters already
							// holding it see the new contents.
							if (listDatas == null) {
								listDatas = new ArrayList<>();
							} else {
								listDatas.clear();
							}
							listDatas.addAll(addCategory(topicBean));
							// The dialog is not dismissed on this path; requestTopicPhoto
							// dismisses it after the panes are filled.
							requestTopicPhoto();
						} else {
							lne_category_layout.setVisibility(View.GONE);
							rel_no_data.setVisibility(View.VISIBLE);
							lne_no_network.setVisibility(View.GONE);
							DialogUtils.dismissLoading();
						}
					} else {
						lne_category_layout.setVisibility(View.GONE);
						rel_no_data.setVisibility(View.VISIBLE);
						lne_no_network.setVisibility(View.GONE);
						DialogUtils.dismissLoading();
					}
				} catch (Exception e) {
					e.printStackTrace();
					lne_category_layout.setVisibility(View.GONE);
					rel_no_data.setVisibility(View.VISIBLE);
					lne_no_network.setVisibility(View.GONE);
					DialogUtils.dismissLoading();
				}

			}
		};
		task.execute();
	}

	/**
	 * Inserts, in place, a "全部" entry at the front of each second-level category's children,
	 * carrying that second-level id. Example: an item with id 12 and children [a, b] becomes ["全部"
	 * (12), a, b]. Each reload parses fresh objects, so the entry is not added twice.
	 */
	private ArrayList<ClassifyOneBean> addCategory(ClassifyBean topicBean) {
		ArrayList<ClassifyOneBean> list = topicBean.result.list;
		for (ClassifyOneBean classifyOneBean : list) {
			ArrayList<ClassifyTwoBean> childList = classifyOneBean.childrenTopics.list;
			for (ClassifyTwoBean classifyTwoBean : childList) {
				ClassifyThreeBean classifyThreeBean = new ClassifyThreeBean();
				classifyThreeBean.name = "全部";
				classifyThreeBean.id = classifyTwoBean.id;
				classifyTwoBean.childrenTopics.list.add(0, classifyThreeBean);
			}
		}
		return list;
	}

	private void requestTopicPhoto() {
		AsyncTask<Void, Void, ArrayList<FirstCategoryPhoto>> task = new AsyncTask<Void, Void, ArrayList<FirstCategoryPhoto>>() {

			@Override
			protected ArrayList<FirstCategoryPhoto> doInBackground(Void... params) {

				try {
					if (!this.isCancelled()) {
						String json = HttpHelper.doCookieGet(appContext,
								UrlHelper.getTopicPhoto);
						AppLog.d("json", "json=" + json);
						if (json != null) {
							return JsonParse.getTopicPhoto(json);
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(ArrayList<FirstCategoryPhoto> result) {
				// A failed photo request still shows the categories, only without photos. Photos
				// are matched by id against serviceCategoryId; if several match, the last one
				// wins.
				if (result != null) {
					for (ClassifyOneBean classifyOneBean : listDatas) {

						for (FirstCategoryPhoto firstCategoryPhoto : result) {
							if (classifyOneBean.id == firstCategoryPhoto.serviceCategoryId) {
								classifyOneBean.firstCategoryPhoto = firstCategoryPhoto;
							}
						}
					}
				}

				leftAdapter.setData(listDatas);
				leftAdapter.notifyDataSetChanged();
				// Relies on listDatas being non-empty, which requestData checks before chaining to
				// this request.
				rightAdapter.setData(listDatas.get(0).childrenTopics.list);
				rightAdapter.setFirstCategoryPhoto(listDatas.get(0).firstCategoryPhoto);
				rightAdapter.notifyDataSetChanged();
				lne_category_layout.setVisibility(View.VISIBLE);
				rel_no_data.setVisibility(View.GONE);
				lne_no_network.setVisibility(View.GONE);
				DialogUtils.dismissLoading();
			}
		};
		task.execute();
	}
}
