/*
 * Shows a paged list of live courses that it fetches by POST to the hosting activity's url,
 * sending start, limit and a type filter. The shared datas list backs the adapter and is filled in
 * one of three modes chosen by loadData's flags: the first load, pull-to-refresh (which replaces
 * the contents) and load-more (which appends). A type 1 fragment loads as soon as its view is
 * created; other types load only when LoadData is called after the view exists. After a type 1
 * first load, the activity's handler is sent message 1000 or 1001 depending on the response's
 * isUnfinish flag.
 */
package com.veldelin.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.veldelin.activity.CourseDetailActivity;
import com.veldelin.activity.LiveCoursesActivity;
import com.veldelin.adapter.LiveCourseAdapter;
import com.veldelin.app.AppContext;
import com.veldelin.entity.LiveCourse;
import com.veldelin.entity.LiveCourseEntity;
import com.veldelin.http.HttpHelper;
import com.veldelin.http.JsonParse;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.AppLog;
import com.veldelin.utils.DialogUtils;
import com.veldelin.utils.ToastUtils;
import com.veldelin.utils.UIUtils;
import com.veldelin.view.SingleLayoutListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LiveCourseFragment extends Fragment {

	/**
	 * Page size sent as limit. The checks for a short last page compare against a literal 12, so
	 * changing this value means changing those checks too.
	 */
	private int limit=12;
	/**
	 * Offset of the next page: 0 for the first load and for a refresh, and datas.size() for
	 * load-more.
	 */
	private int start=0;
	private SingleLayoutListView live_list;
	private RelativeLayout rel_no_data;
	private LinearLayout lne_no_network;
	public LiveCoursesActivity context;
	/**
	 * Copied from the activity by setContext. Only a type 1 first load uses it, so setContext must
	 * run before that load finishes.
	 */
	public Handler handler;

	private LiveCourseAdapter liveCourseAdapter;
	private LiveCoursesActivity liveCourseDetailActivity;
	private List<LiveCourse> datas=new ArrayList<LiveCourse>();
	private AppContext appContext;
	/**
	 * Set once an adapter is bound; a refresh uses it to decide whether to create an adapter or
	 * just notify the existing one.
	 */
	private boolean alreadyLoaded;
	/**
	 * 1, 2 and 3 send type all, unfinish and finished; any other value sends no type parameter.
	 */
	private int type;
	private SwipeRefreshLayout swipeRefreshLayout;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {

		View view=inflater.inflate(R.layout.list_activity, container,false);
		// Overwrites whatever setActivity stored, so the activity the fragment is attached to
		// always wins.
		liveCourseDetailActivity = (LiveCoursesActivity) getActivity();
		appContext=(AppContext) liveCourseDetailActivity.getApplication();
		live_list=(SingleLayoutListView) view.findViewById(R.id.custom_course_class_list);
		rel_no_data=(RelativeLayout) view.findViewById(R.id.rel_no_data);
		lne_no_network=(LinearLayout) view.findViewById(R.id.lne_no_network);
		swipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipeRefreshLayout);

		// Only the type 1 list loads here; the other lists wait for LoadData.
		if(UIUtils.isNetworkAvailable()){
			//直播全部类型直接加载
			if(type==1){
				DialogUtils.loading(liveCourseDetailActivity);
				loadData(false, false);
			}
		}else{
			live_list.setVisibility(View.GONE);
			rel_no_data.setVisibility(View.GONE);
			liveCourseDetailActivity.view_load.setVisibility(View.GONE);
			lne_no_network.setVisibility(View.VISIBLE);
		}
		initListener();
		return view;
	}

	public void setContext(LiveCoursesActivity context){
		this.context=context;
		handler=context.handler;
	}

	/**
	 * isLoadMore is checked before isRefresh, so if both are true the call behaves as a load-more.
	 */
	private void loadData(final boolean isLoadMore,final boolean isRefresh) {

		new AsyncTask<Void, Void, LiveCourseEntity>() {
			final HashMap<String, String> params = new HashMap<String, String>();
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// start is read when the task begins, so a later change to start does not affect a
				// request that is already running.
				params.put("start", String.valueOf(start));
				params.put("limit", String.valueOf(limit));

				if(type==1){
					params.put("type", "all");
				}else if(type==2){
					params.put("type", "unfinish");
				}else if(type==3){
					params.put("type", "finished");
				}
			}
			@Override
			protected LiveCourseEntity doInBackground(Void... paramss) {
				String json;
				if (!isCancelled()) {
					try {
						// A null response or any exception gives a null result, which
						// onPostExecute handles as an empty page.
						json = HttpHelper.doCookiePost(appContext, liveCourseDetailActivity.url,  params);
						AppLog.d("Live", "json=" + json);
						if (json != null) {
							LiveCourseEntity liveCourseEntity = JsonParse.getLiveCourseList(json);
							return liveCourseEntity;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return null;
			}
			@Override
			protected void onPostExecute(LiveCourseEntity s) {
				super.onPostExecute(s);
				/**上拉加载更多*/
				if (isLoadMore) {
					if (s != null && s.getLiveCourses() != null
							&& s.getLiveCourses().size() > 0) {
						datas.addAll(s.getLiveCourses());
						// A page of fewer than 12 items is treated as the last page: a response of
						// 7 items is appended and the footer is removed.
						if (s.getLiveCourses().size() < 12) {
							live_list.removeFooter();
						}
						liveCourseAdapter.notifyDataSetChanged();
						live_list.onLoadMoreComplete();
					} else {
						//没有更多了
						live_list.removeFooter();
						live_list.onLoadMoreComplete();
						ToastUtils.makeText(appContext, "加载完成", Toast.LENGTH_SHORT);
					}
					if(!DialogUtils.isDissMissLoading()){
						DialogUtils.dismissLoading();
					}
					/**下拉刷新*/
				} else if (isRefresh) {
					// The list is cleared and refilled in place, so an existing adapter keeps the
					// same list and only needs to be notified.
					if (datas != null && datas.size() > 0) {
						datas.clear();
					}
					if (s != null && s.getLiveCourses() != null
							&& s.getLiveCourses().size() > 0) {
						datas.addAll(s.getLiveCourses());
					}

					if (alreadyLoaded) {
						liveCourseAdapter.notifyDataSetChanged();
					} else {
						liveCourseAdapter=new LiveCourseAdapter(appContext, datas);
						live_list.setAdapter(liveCourseAdapter);
						alreadyLoaded=true;
					}

					live_list.onRefreshComplete();
					// A null result also stops auto load-more. If the result is non-null but its
					// course list is null, auto load-more stays on.
					if (s == null || (s != null && s.getLiveCourses() != null && s.getLiveCourses().size() < 12)) {
						live_list.setAutoLoadMore(false);
						live_list.removeFooter();
						live_list.onLoadMoreComplete();
					}
					swipeRefreshLayout.setRefreshing((false));
					showOrHideView();
					liveCourseDetailActivity.view_load.setVisibility(View.GONE);
					if(!DialogUtils.isDissMissLoading()){
						DialogUtils.dismissLoading();
					}
					/**进入页面初始化数据*/
				} else {
					if (s != null && s.getLiveCourses() != null
							&& s.getLiveCourses().size() > 0) {
						datas.addAll(s.getLiveCourses());
					}

					// The first load always binds a new adapter to datas.
					liveCourseAdapter=new LiveCourseAdapter(appContext, datas);
					live_list.setAdapter(liveCourseAdapter);
					alreadyLoaded=true;

					if (s == null || (s != null && s.getLiveCourses() != null && s.getLiveCourses().size() < 12)) {
						live_list.setAutoLoadMore(false);
						live_list.removeFooter();
						live_list.onLoadMoreComplete();
					}

					showOrHideView();

					// Only type 1 signals the activity; it sends 1000 when the response reports
					// unfinish and 1001 otherwise, and in the 1001 case it also hides the loading
					// views.
					switch (type) {
						case 1:
							if(s!=null && s.isUnfinish()){
								handler.sendEmptyMessage(1000);
							}else{
								DialogUtils.dismissLoading();
								liveCourseDetailActivity.view_load.setVisibility(View.GONE);
								handler.sendEmptyMessage(1001);
							}
							break;
						case 2:
							DialogUtils.dismissLoading();
							liveCourseDetailActivity.view_load.setVisibility(View.GONE);
							break;
						case 3:
							DialogUtils.dismissLoading();
							break;
						default:
							break;
					}

				}
			}
		}.execute();
	}

	private void showOrHideView(){
		if(datas!=null && datas.size()>0){
			live_list.setVisibility(View.VISIBLE);
			lne_no_network.setVisibility(View.GONE);
			rel_no_data.setVisibility(View.GONE);
		}else{
			live_list.setVisibility(View.GONE);
			lne_no_network.setVisibility(View.GONE);
			rel_no_data.setVisibility(View.VISIBLE);
		}
	}

	private void initListener() {
		live_list.setAutoLoadMore(true);
		swipeRefreshLayout.setOnRefreshListener(onRefresh);
		live_list.setOnLoadListener(mOnLoad);
		live_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				if (UIUtils.isNetworkAvailable()) {
					Intent intent=new Intent(liveCourseDetailActivity, CourseDetailActivity.class);
					// List positions are one ahead of datas, so position 1 opens datas.get(0).
					intent.putExtra("course_id",datas.get(i-1).getId());
					intent.putExtra("isLive",true);
					startActivity(intent);
				} else {
					ToastUtils.makeText(liveCourseDetailActivity, getResources().getString(R.string.network_not_connected), Toast.LENGTH_SHORT);
				}
			}
		});
	}

	private final SingleLayoutListView.OnLoadMoreListener mOnLoad = new SingleLayoutListView.OnLoadMoreListener() {

		public void onLoadMore() {
			if (!UIUtils.isNetworkAvailable()) {
				live_list.onLoadMoreComplete();
				ToastUtils.makeText(liveCourseDetailActivity,getResources().getString(R.string.network_not_connected),Toast.LENGTH_SHORT);
			} else {
				live_list.setOnLoadListener(mOnLoad);
				// With 24 items already loaded, the next request asks for start=24 and limit=12.
				start = datas.size();
				loadData(true, false);
			}
		}
	};

	private SwipeRefreshLayout.OnRefreshListener onRefresh = new SwipeRefreshLayout.OnRefreshListener() {

		@Override
		public void onRefresh() {
			if (!UIUtils.isNetworkAvailable()){
				ToastUtils.makeText(liveCourseDetailActivity, getResources().getString(R.string.network_not_connected), Toast.LENGTH_SHORT);
				swipeRefreshLayout.setRefreshing(false);
			}else{
				DialogUtils.loading(liveCourseDetailActivity);
				// Earlier short pages may have turned auto load-more off, so a refresh turns it
				// back on and starts again from the first page.
				start = 0;
				live_list.setAutoLoadMore(true);
				loadData(false, true);
			}
		}
	};

	/**
	 * Any value stored here is replaced in onCreateView.
	 */
	public void setActivity(LiveCoursesActivity liveCourseDetailActivity) {
		this.liveCourseDetailActivity=liveCourseDetailActivity;
	}

	public void setType(int type) {
		this.type=type;
	}

	/**
	 * Used by the non-type-1 lists and needs the views created in onCreateView. alreadyLoaded is
	 * set as soon as the request starts, so calling this again before the response arrives does
	 * not start a second load.
	 */
	public void LoadData() {
		if(type!=1){
			if(!alreadyLoaded){
				if (UIUtils.isNetworkAvailable()) {
					// Shows the loading dialog only if none is already showing.
					if(DialogUtils.isDissMissLoading()){
						DialogUtils.loading(liveCourseDetailActivity);
					}
					loadData(false, false);
					alreadyLoaded=true;
				} else{
					live_list.setVisibility(View.GONE);
					liveCourseDetailActivity.view_load.setVisibility(View.GONE);
					lne_no_network.setVisibility(View.VISIBLE);
					rel_no_data.setVisibility(View.GONE);
				}
			}
		}
	}

}
