/*
 * Shows a paged list of subjects from a POST request and filters it by a topic id picked from a
 * three-level category popup. onCreateView binds the views and listeners, then starts the first
 * load with loadData(false,false). When that load finishes, requestCategory(true) fetches the
 * category tree, and addCategory inserts an "all" row at the top of every level. Swipe refresh,
 * the retry panels, scrolling to the end and popup selections all go back through loadData. They
 * share the fields start, limit, datas, categoryId and isLoad. The popup keeps committed positions
 * (classify*Pos) apart from positions the user is still browsing (tempClassify*Pos).
 */
package com.veldelin.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veldelin.activity.WebActivity;
import com.veldelin.adapter.SubjectAdapter;
import com.veldelin.adapter.SubjectCategoryAdapter;
import com.veldelin.app.AppContext;
import com.veldelin.entity.ClassifyBean;
import com.veldelin.entity.ClassifyOneBean;
import com.veldelin.entity.ClassifyThreeBean;
import com.veldelin.entity.ClassifyTwoBean;
import com.veldelin.entity.SubjectData;
import com.veldelin.http.HttpHelper;
import com.veldelin.http.JsonParse;
import com.veldelin.http.UrlHelper;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.AppLog;
import com.veldelin.utils.DialogUtils;
import com.veldelin.utils.ToastUtils;
import com.veldelin.utils.UIUtils;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 精选
 */

public class SubjectFragment extends Fragment{

	/**
	 * Kept as a field so the scroll listener can ask for the last completely visible position.
	 */
	private LinearLayoutManager linearLayoutManager;
	private Context mContext;
	private ImageView img_back;
	private TextView txt_title;
	private AppContext appContext;
	private SwipeRefreshLayout refreshLayout;
	private RecyclerView subject_list;
	private SubjectAdapter subjectAdapter;

	/**
	 * Page size sent with each request. A response with at least this many rows is taken to mean
	 * that more pages may follow.
	 */
	private int limit = 12;
	/**
	 * Offset of the next page. Refresh, retry and category changes reset it to 0, and each
	 * load-more adds limit, so after two load-mores it is 24.
	 */
	private int start = 0;
	/**
	 * The same list object is handed to SubjectAdapter and read by item clicks by index. A refresh
	 * clears it and a load-more appends to it.
	 */
	private ArrayList<SubjectData> datas = new ArrayList<>();
	private LinearLayout lne_no_network;
	private RelativeLayout rel_no_data;
	private TextView txt_no_data;
	/**
	 * Topic filter sent as topicId. Choosing the first-level "all" row (position 0) sets it back
	 * to empty.
	 */
	private String categoryId = "";
	/**
	 * Guard set by the scroll listener and cleared when a load-more finishes, so only one
	 * load-more request runs at a time.
	 */
	private boolean isLoad = false;
	private ImageView img_subject_category;
	private PopupWindow popupWindow;
	private boolean alreadyLoaded;
	private RecyclerView oneListView;
	private RecyclerView twoListView;
	private RecyclerView threeListView;
	private SubjectCategoryAdapter oneAdapter;
	private SubjectCategoryAdapter twoAdapter;
	private SubjectCategoryAdapter threeAdapter;
	/**
	 * Committed selection at each level, used by initCategory to restore the popup when it
	 * reopens.
	 */
	private int classifyOnePos;
	private int classifyTwoPos;
	private int classifyThreePos;
	/**
	 * Positions being browsed in the popup; they become committed only when a choice triggers
	 * reloadData.
	 */
	private int tempClassifyOnePos;
	private int tempClassifyTwoPos;
	/**
	 * Category tree after addCategory has added its "all" rows; null until the first successful
	 * requestCategory.
	 */
	private ClassifyBean categoryBean;
	/**
	 * View-type value passed to each SubjectCategoryAdapter to tell the three columns apart.
	 */
	private static final int CLASSIFY_ONE = 0;
	private static final int CLASSIFY_TWO = 1;
	private static final int CLASSIFY_THREE  = 2;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mContext = getActivity();
		appContext = (AppContext) getActivity().getApplication();
		View view = inflater.inflate(R.layout.fragment_subject, container, false);
		initView(view);
		initListener();
		// With a network connection, the first load runs in neither refresh nor load-more mode.
		// Without one, only the no-network panel is shown and nothing is requested.
		if (UIUtils.isNetworkAvailable()) {
			DialogUtils.loading(mContext);
			loadData(false,false);
		}else {
			refreshLayout.setVisibility(View.GONE);
			rel_no_data.setVisibility(View.GONE);
			lne_no_network.setVisibility(View.VISIBLE);
		}
		return view;
	}

	/**
	 * Binds views, hides the back icon and shows the category icon. The adapter gets the datas
	 * field itself, so later clears and appends act on the list it holds.
	 */
	private void initView(View view) {

		img_back = (ImageView) view.findViewById(R.id.drawable_left);
		img_back.setVisibility(View.GONE);
		txt_title = (TextView) view.findViewById(R.id.title);
		txt_title.setText("精选");
		img_subject_category = (ImageView) view.findViewById(R.id.img_subject_category);
		img_subject_category.setVisibility(View.VISIBLE);

		refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_subject);
		subject_list = (RecyclerView) view.findViewById(R.id.subject_list);

		linearLayoutManager = new LinearLayoutManager(mContext);
		subject_list.setLayoutManager(linearLayoutManager);
		subjectAdapter = new SubjectAdapter(mContext,datas);
		subject_list.setAdapter(subjectAdapter);

		rel_no_data = (RelativeLayout) view.findViewById(R.id.rel_no_data);
		lne_no_network = (LinearLayout) view.findViewById(R.id.lne_no_network);
		txt_no_data = (TextView)view.findViewById(R.id.txt_no_data);
		txt_no_data.setText("这里什么都没有");
	}
	/**
	 * The two flags choose the mode: (false,false) first load, (false,true) refresh, (true,false)
	 * load more. start, limit and categoryId are read in onPreExecute, so the request uses their
	 * values at the moment the task starts.
	 */
	private void loadData(final boolean isLoadMore, final boolean isRefresh){
		new AsyncTask<Void,Void,ArrayList<SubjectData>>(){
			final HashMap<String, String> params = new HashMap<>();

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				params.put("start", String.valueOf(start));
				params.put("limit", String.valueOf(limit));
				params.put("topicId", categoryId);
				AppLog.d("categoryId ==",categoryId);
			}

			@Override
			protected ArrayList<SubjectData> doInBackground(Void... params) {

				if (!isCancelled()) {
					try {

						// A network or parse exception, or a null body, makes this method return
						// null; onPostExecute treats that as an empty page.
						String json = HttpHelper.doCookiePost(appContext, UrlHelper.subjectList, this.params);

						if (json != null) {
							return JsonParse.subjectDatas(json);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				return null;
			}

			@Override
			protected void onPostExecute(ArrayList<SubjectData> s) {
				super.onPostExecute(s);
				// Old rows are cleared only once the response is in, so the list stays visible
				// during a refresh. A failed refresh (null result) still clears them and ends on
				// the empty panel.
				if (isRefresh) {
					if (datas != null && datas.size() > 0) {
						datas.clear();
					}
				}
				if (s != null&&s.size() > 0) {
					datas.addAll(s);
				}
				subjectAdapter.setData(datas);
				// The footer is added only when a non-null page with at least limit rows came
				// back. With limit 12, a result of 12 rows adds it, while 7 rows or null removes
				// it.
				if (s != null && (s == null ||s.size() >= limit)) {
					subjectAdapter.addFooterView();
				}else {
					subjectAdapter.removeFooter();
				}
				// The first load chains into requestCategory(true), which hides the loading dialog
				// and calls showOrHideView itself. The list or empty panel for the first load is
				// therefore chosen after the category request ends.
				if (!isLoadMore && !isRefresh) {
					if (UIUtils.isNetworkAvailable()) {
						requestCategory(true);
					}else {
						DialogUtils.dismissLoading();
						showOrHideView();
					}
				}else {
					// Refresh and load-more end here. Only a refresh re-evaluates which panel
					// shows; a load-more leaves the visible panels as they were.
					if (!DialogUtils.isDissMissLoading()) {
						DialogUtils.dismissLoading();
					}
					if (isRefresh) {
						showOrHideView();
						refreshLayout.setRefreshing(false);
					}
					if (isLoadMore) {
						// Cleared even when the page failed, so a later scroll to the end can
						// trigger loading again.
						isLoad = false;
					}
				}
			}
		}.execute();
	}

	/**
	 * Picks between the list and the empty panel from datas. The no-network panel is made visible
	 * only in onCreateView, and here it is always hidden.
	 */
	private void showOrHideView() {
		if (datas != null && datas.size() > 0) {
			refreshLayout.setVisibility(View.VISIBLE);
			lne_no_network.setVisibility(View.GONE);
			rel_no_data.setVisibility(View.GONE);
		}else {
			refreshLayout.setVisibility(View.GONE);
			lne_no_network.setVisibility(View.GONE);
			rel_no_data.setVisibility(View.VISIBLE);
		}
	}
	private void initListener() {
		// The category icon toggles the popup: it dismisses it if showing and otherwise builds or
		// reopens it.
		img_subject_category.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}else {
					showCategory();
				}
			}
		});


		// Without a network connection the spinner is stopped and a toast shown. Otherwise the
		// offset is reset and page one is loaded in refresh mode.
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (!UIUtils.isNetworkAvailable()) {
					ToastUtils.makeText(mContext,getResources().getString(R.string.network_not_connected),Toast.LENGTH_SHORT);
					refreshLayout.setRefreshing(false);
				}else {
					start = 0;
					loadData(false,true);
				}
			}
		});
		// The empty and no-network panels act as retry buttons. They show the loading dialog
		// because no refresh spinner is visible in those states.
		rel_no_data.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!UIUtils.isNetworkAvailable()) {
					ToastUtils.makeText(mContext,getResources().getString(R.string.network_not_connected),Toast.LENGTH_SHORT);
					refreshLayout.setRefreshing(false);
				}else {
					DialogUtils.loading(mContext);
					start = 0;
					loadData(false,true);
				}
			}
		});
		lne_no_network.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!UIUtils.isNetworkAvailable()) {
					ToastUtils.makeText(mContext,getResources().getString(R.string.network_not_connected),Toast.LENGTH_SHORT);
					refreshLayout.setRefreshing(false);
				}else {
					DialogUtils.loading(mContext);
					start = 0;
					loadData(false,true);
				}

			}
		});
		// position is used directly as an index into datas, so adapter positions must match list
		// indices. The cast to Serializable throws at runtime unless SubjectData implements it.
		subjectAdapter.setOnItemClickLitener(new SubjectAdapter.OnItemClickLitener() {

			@Override
			public void onItemClick(View view, int position) {
				if (UIUtils.isNetworkAvailable()) {
					Intent intent = new Intent(mContext, WebActivity.class);
					intent.putExtra("pageType",130);
					intent.putExtra("weburl", datas.get(position).url);
					intent.putExtra("objects", (Serializable) datas.get(position));
					startActivity(intent);
				}else {
					ToastUtils.makeText(mContext,getResources().getString(R.string.network_not_connected),Toast.LENGTH_SHORT);
				}
			}

		});

		subject_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// Loading starts only when scrolling stops with the last adapter item fully
				// visible. Because the footer exists only after a full page, a short page ends
				// further loading.
				int lastCompletelyVisibleItemPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
				if (newState == RecyclerView.SCROLL_STATE_IDLE && lastCompletelyVisibleItemPosition == subjectAdapter.getItemCount() - 1) {
					AppLog.d("RecyclerView.OnScrollListener", "滚动到底部");
					int itemViewType = subjectAdapter.getItemViewType(subjectAdapter.getItemCount() - 1);
					// 1 为加载更多的底部视图类型
					if (itemViewType == 1 && !isLoad) {
						isLoad = true;
						// Before the request starts, the footer is switched to its loading look.
						// Each lookup is null-checked because the footer view or its children may
						// not exist yet.
						if (subjectAdapter.getFooterView() != null) {
							if (subjectAdapter.getFooterView().findViewById(R.id.pull_to_refresh_progress) != null) {
								subjectAdapter.getFooterView().findViewById(R.id.pull_to_refresh_progress).setVisibility(View.VISIBLE);
							}
							if (subjectAdapter.getFooterView().findViewById(R.id.txt_more) != null) {
								((TextView)subjectAdapter.getFooterView().findViewById(R.id.txt_more)).setText("加载中…");
							}
						}
						// The offset is advanced before loadData, so onPreExecute sends the next
						// page: 0 becomes 12 with limit 12.
						start += limit;
						loadData(true, false);
					}
				}

			}
		});
	}


	/**
	 * The popup, its three lists, adapters and click listeners are built only on the first call.
	 * Later calls only show the popup again and refill its columns.
	 */
	private void showCategory() {
		if (popupWindow == null) {
			View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_subject_category,null);
			oneListView = (RecyclerView) view.findViewById(R.id.classify_one);
			twoListView = (RecyclerView) view.findViewById(R.id.classify_two);
			threeListView = (RecyclerView) view.findViewById(R.id.classify_three);
			View view_bg = view.findViewById(R.id.view_bg);
			// A focusable popup with outside touch enabled and a non-null background can be
			// dismissed by touching outside it; tapping view_bg also dismisses it.
			popupWindow = new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setTouchable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			// Returning false lets every touch pass on to normal handling.
			popupWindow.setTouchInterceptor(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});
			view_bg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});

			LinearLayoutManager managerOne = new LinearLayoutManager(mContext);
			LinearLayoutManager managerTwo = new LinearLayoutManager(mContext);
			LinearLayoutManager managerThree = new LinearLayoutManager(mContext);

			oneListView.setLayoutManager(managerOne);
			twoListView.setLayoutManager(managerTwo);
			threeListView.setLayoutManager(managerThree);

			oneAdapter = new SubjectCategoryAdapter(CLASSIFY_ONE);
			twoAdapter = new SubjectCategoryAdapter(CLASSIFY_TWO);
			threeAdapter = new SubjectCategoryAdapter(CLASSIFY_THREE);

			oneListView.setAdapter(oneAdapter);
			twoListView.setAdapter(twoAdapter);
			threeListView.setAdapter(threeAdapter);

			// Index 0 is the inserted "all" row, so it clears the filter, commits all levels to 0
			// and reloads. Any other row fills the second column, highlighting the committed
			// second-level row only when returning to the committed first-level row, otherwise
			// index 0.
			oneAdapter.setOnItemClickListener(new SubjectCategoryAdapter.OnItemClickListener() {
				@Override
				public void onItemClick(View view, int position) {
					tempClassifyOnePos = position;
					oneAdapter.setSelectItem(position);
					//初始化three数据
					threeAdapter.setData(null);
					threeAdapter.notifyDataSetChanged();
					if (position == 0) {
						categoryId = "";
						classifyOnePos = tempClassifyOnePos;
						classifyTwoPos = 0;
						classifyThreePos = 0;
						reloadData();
					}else {
						ArrayList<ClassifyTwoBean> list = categoryBean.result.list.get(tempClassifyOnePos).childrenTopics.list;
						if (!list.isEmpty()) {
							twoAdapter.setData(list);
							if (tempClassifyOnePos != classifyOnePos) {
								twoAdapter.setSelectItem(0);
							}else {
								twoAdapter.setSelectItem(classifyTwoPos);
							}
						}else {
							ToastUtils.makeText(mContext,"类目为空，请重新尝试",Toast.LENGTH_SHORT);
						}
					}
				}
			});

			// Index 0 is the second-level "all" row, whose id addCategory copied from its
			// first-level parent. Choosing it under a parent with id 5 sets categoryId to "5" and
			// reloads.
			twoAdapter.setOnItemClickListener(new SubjectCategoryAdapter.OnItemClickListener() {
				@Override
				public void onItemClick(View view, int position) {
					tempClassifyTwoPos = position;
					twoAdapter.setSelectItem(position);
					if (position == 0) {
						ClassifyOneBean classifyOneBean = categoryBean.result.list.get(tempClassifyOnePos);
						categoryId = classifyOneBean.childrenTopics.list.get(tempClassifyTwoPos).id+"";
						classifyThreePos = 0;
						classifyOnePos = tempClassifyOnePos;
						classifyTwoPos = tempClassifyTwoPos;
						reloadData();
					}else {
						// Other rows only fill the third column. The committed third-level
						// highlight comes back only if both upper positions match the committed
						// ones; otherwise -1 leaves the column without a highlight.
						ClassifyTwoBean classifyTwoBean = categoryBean.result.list.get(tempClassifyOnePos).childrenTopics.list.get(position);
						ArrayList<ClassifyThreeBean> list = classifyTwoBean.childrenTopics.list;
						if (!list.isEmpty()) {
							threeAdapter.setData(list);
							if (classifyOnePos == tempClassifyOnePos && classifyTwoPos == tempClassifyTwoPos) {
								threeAdapter.setSelectItem(classifyThreePos);
							}else {
								threeAdapter.setSelectItem(-1);
							}
						}else {
							ToastUtils.makeText(mContext,"类目为空，请重新尝试",Toast.LENGTH_SHORT);
						}
					}
				}
			});

			// A third-level click commits all three positions and filters by that row's id. Its
			// index 0 is the "all" row carrying the second-level parent's id. A failed lookup is
			// caught and reported with a toast.
			threeAdapter.setOnItemClickListener(new SubjectCategoryAdapter.OnItemClickListener() {
				@Override
				public void onItemClick(View view, int position) {
					classifyOnePos = tempClassifyOnePos;
					classifyTwoPos = tempClassifyTwoPos;
					classifyThreePos = position;
					threeAdapter.setSelectItem(position);
					try {
						ClassifyTwoBean classifyTwoBean = categoryBean.result.list.get(classifyOnePos).childrenTopics.list.get(classifyTwoPos);
						ClassifyThreeBean classifyThreeBean = classifyTwoBean.childrenTopics.list.get(position);
						categoryId = classifyThreeBean.id+"";
						DialogUtils.loading(mContext);
						reloadData();
					}catch (Exception e){
						ToastUtils.makeText(mContext,"类目获取错误，请重新尝试",Toast.LENGTH_SHORT);
						e.printStackTrace();
					}
				}
			});
		}
		// On Android N (API 24) the popup is placed by hand just below the icon using its screen
		// coordinates; other versions use showAsDropDown.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N){
			int[] location = new int[2];  
			img_subject_category.getLocationOnScreen(location);
			popupWindow.showAtLocation(img_subject_category, Gravity.NO_GRAVITY, 0, location[1] + img_subject_category.getHeight());
		}else {
			popupWindow.showAsDropDown(img_subject_category);
		}
		// The columns are filled from the cached tree when there is one. Otherwise
		// requestCategory(false) fills them on success, and without a network connection they stay
		// empty.
		if (categoryBean != null && categoryBean.result != null && categoryBean.result.list != null) {
			initCategory();
		}else {
			if (UIUtils.isNetworkAvailable()) {
				requestCategory(false);
			}
		}
	}

	/**
	 * 关闭分类弹窗并重新加载数据
	 */
	private void reloadData() {
		// The popup closes first. The offset returns to 0 so the filtered list replaces the
		// current rows from its first page.
		popupWindow.dismiss();
		DialogUtils.loading(mContext);
		start = 0;
		loadData(false,true);
	}

	/**
	 * 获取课程分类集合
	 * @param hasData 为 true 时请求结束后刷新列表显示状态，为 false 时请求结束后填充分类弹窗
	 */
	private void requestCategory(final boolean hasData){
		// The loading dialog opens here and is closed in onPostExecute whether or not the request
		// succeeded.
		DialogUtils.loading(mContext);
		new AsyncTask<Void,Void,String>(){
			@Override
			protected String doInBackground(Void... params) {

				String json = null;
				try {
					if (!isCancelled()) {

						json = HttpHelper.doCookieGet(appContext, UrlHelper.getASTopicTree);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return json;
			}

			@Override
			protected void onPostExecute(String s) {
				if (s != null) {
					try {
						Gson gson = new Gson();
						ClassifyBean classifyBean = gson.fromJson(s, ClassifyBean.class);
						// Only a non-empty, well-formed tree replaces categoryBean. An empty
						// response or a parse failure keeps the previous tree.
						if (classifyBean != null && classifyBean.result != null&&classifyBean.result.list != null && classifyBean.result.list.size() > 0) {
							if (categoryBean != null) {
								categoryBean = null;
							}
							// addCategory changes the freshly parsed bean in place and returns it.
							// It must run only once per parsed bean, or the "all" rows would be
							// inserted twice.
							categoryBean = addCategory(classifyBean);
							if (!hasData && categoryBean != null && categoryBean.result != null && categoryBean.result.list != null) {
								initCategory();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// hasData is true only on the first-load path, where the list or empty panel is
				// chosen once categories have arrived.
				if (hasData){
					showOrHideView();
				}
				DialogUtils.dismissLoading();
			}
		}.execute();

	}

	/**
	 * 为各级分类添加“全部”项
	 * @param classifyBean
	 */
	private ClassifyBean addCategory(ClassifyBean classifyBean) {

		// Each synthetic row takes the id of the parent it stands for. Example: first-level A (id
		// 3) with child B (id 7) becomes levels [all, A], A's children [all(3), B] and B's
		// children [all(7), ...]. The top "all" row has no id; its click clears categoryId
		// instead.
		ArrayList<ClassifyOneBean> classifyOneList = classifyBean.result.list;
		ClassifyOneBean classifyOne = new ClassifyOneBean();
		classifyOne.childrenTopics = new ClassifyOneBean.ChildrenTopicsEntityXX();
		classifyOne.childrenTopics.list = new ArrayList<>();
		classifyOne.name = "全部";
		int oneSize = classifyOneList.size();
		for (int i = 0; i < oneSize; i++) {
			ClassifyOneBean oneList = classifyOneList.get(i);
			ClassifyTwoBean two = new ClassifyTwoBean();
			two.childrenTopics = new ClassifyTwoBean.ChildrenTopicsEntityX();
			two.childrenTopics.list = new ArrayList<>();
			two.id = oneList.id;
			two.name = "全部";
			two.parentName = oneList.name;
			ArrayList<ClassifyTwoBean> allListTwo = oneList.childrenTopics.list;
			int twoSize = allListTwo.size();
			for (int j = 0; j < twoSize; j++) {
				ClassifyTwoBean twoBean = allListTwo.get(j);
				ClassifyThreeBean three = new ClassifyThreeBean();
				three.name = "全部";
				three.parentName = twoBean.name;
				three.id = twoBean.id;
				ArrayList<ClassifyThreeBean> allListThree = twoBean.childrenTopics.list;
				// parentName is set on every second- and third-level entry so each row knows its
				// parent's name.
				twoBean.parentName = oneList.name;
				//加入三级分类全部实体
				allListThree.add(0,three);
				//三级分类加上父级元素
				int threeSize = allListThree.size();
				// threeSize is read after the insert, so the new "all" row also gets parentName.
				for (int k = 0; k < threeSize; k++) {
					ClassifyThreeBean threeBean = allListThree.get(k);
					threeBean.parentName = twoBean.name;
				}
			}
			// The insert comes after the inner loop, so the synthetic second-level row is not
			// itself given a third-level "all" row and no real entry is skipped.
			allListTwo.add(0,two);

		}
		classifyOneList.add(0,classifyOne);
		return classifyBean;
	}

	private void initCategory() {
		// Browsing starts from the committed state. Position 0 at either upper level is that
		// level's "all" row, so the columns below it are cleared.
		tempClassifyOnePos = classifyOnePos;
		tempClassifyTwoPos = classifyTwoPos;
		oneAdapter.setData(categoryBean.result.list);
		oneAdapter.setSelectItem(classifyOnePos);
		if (classifyOnePos == 0) {
			twoAdapter.setData(null);
			twoAdapter.setSelectItem(-1);
			threeAdapter.setData(null);
			threeAdapter.setSelectItem(-1);
		}else {
			twoAdapter.setData(categoryBean.result.list.get(classifyOnePos).childrenTopics.list);
			twoAdapter.setSelectItem(classifyTwoPos);
			if (classifyTwoPos == 0 ) {
				threeAdapter.setData(null);
				threeAdapter.setSelectItem(-1);
			}else {
				// The third column is filled only when the committed second-level entry has
				// children. After addCategory each has at least its "all" row.
				if (categoryBean.result.list.get(classifyOnePos).childrenTopics.list != null &&
						categoryBean.result.list.get(classifyOnePos).childrenTopics.list.get(classifyTwoPos).childrenTopics.list.size() > 0			) {
					threeAdapter.setData(categoryBean.result.list.get(classifyOnePos).childrenTopics.list.get(classifyTwoPos).childrenTopics.list);
					threeAdapter.setSelectItem(classifyThreePos);
				}
			}
		}
	}
}
