/*
 * Lists the course messages of one group from the local chat database. initView builds the table
 * name from the logged-in account id and the group id, so it must run before initData. initData
 * runs the same query for rows whose msgType is 105, oldest first, in one of three modes picked by
 * its flags. The first load stores the result as courseList and builds the adapter over it;
 * refresh and load-more later change that same list in place and notify the adapter.
 */
package com.im.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.veldelin.activity.BaseActivity;
import com.veldelin.app.AppContext;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.ToastUtils;
import com.im.IM;
import com.im.adapter.GroupCourseAdapter;
import com.im.bean.MsgBean;
import com.im.db.IMDAO;
import com.veldelin.utils.UIUtils;
import com.im.view.SingleLayoutListView;
import com.im.view.SingleLayoutListView.OnLoadMoreListener;
import com.im.view.SingleLayoutListView.OnRefreshListener;

import java.util.ArrayList;

/**
 * 群课程列表界面
 */
public class GroupCourseActivity extends BaseActivity implements OnClickListener {
	private SingleLayoutListView listview;
	private RelativeLayout no_data_layout;
	private GroupCourseAdapter adapter;
	private String gId;
	private ArrayList<MsgBean> courseList;
	private IMDAO mDAO;
	private String tableName;

	// 首次加载起始位置
	private int start = 0;
	// 每次上拉或者下拉更新加载条数
	private final int limit = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_group_course);
		gId = getIntent().getStringExtra("gId");
		initView();
		initData(start,limit,false,false);

	}

	/**
	 * 初始化相关控件和数据
	 */
	private void initView() {
		// One table per user and group: account a1 in group g7 reads table chata1g7.
		tableName = "chat" + AppContext.application.userInfo.accountid + gId;
		ImageView img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(this);
		listview = (SingleLayoutListView) findViewById(R.id.listview);
		no_data_layout = (RelativeLayout) findViewById(R.id.rel_no_data);

	}
	private void initData(int start,int limit ,boolean pullrefresh, boolean loadMore) {
		// The DAO is fetched again on each call from the IM instance's room database.
		mDAO = IMDAO.getInstance(IM.getInstance().roomDB);
		if(loadMore){
			//更多数据
			ArrayList<MsgBean>moreItems= mDAO.queryMsg(tableName, null, "msgType=?",new String[]{"105"}, null, null, "msgTime ASC", null);
			// An empty result ends loading: the footer is removed, a toast is shown and the list
			// is left unchanged.
			if(moreItems!=null&&moreItems.size()==0){
				listview.removeFooter();
				listview.onLoadMoreComplete();
				ToastUtils.makeText(this, "没有过多内容", Toast.LENGTH_SHORT);
			}else{
				courseList.addAll(moreItems);
				adapter.notifyDataSetChanged();
				listview.onLoadMoreComplete();
				if(courseList.size()<6){
					listview.removeFooter();
				}
				moreItems.clear();
		 }
		}else if(pullrefresh){
			//下拉刷新
			courseList.clear();
			ArrayList<MsgBean> arrayList=mDAO.queryMsg(tableName, null, "msgType=?",new String[]{"105"}, null, null, "msgTime ASC", null);
			courseList.addAll(arrayList);
			arrayList.clear();
			adapter.notifyDataSetChanged();
			listview.onRefreshComplete();
			if(courseList.size()<6){
				listview.removeFooter();
			}
		}else{
			//初始化加载
			courseList = mDAO.queryMsg(tableName, null, "msgType=?",new String[]{"105"}, null, null, "msgTime ASC", null);
			// initListView is reached only with a non-null result; otherwise no adapter is set and
			// the later branches have no list to change.
			if(courseList!=null){
				initListView();
			}
		}
		

	}
	/**
	 * 初始化群课程列表
	 */
	private void initListView() {
		adapter = new GroupCourseAdapter(this, courseList, no_data_layout);
		listview.setAdapter(adapter);
		// Auto load-more is switched on here, but mOnLoad is attached to the list only inside
		// onRefresh.
		listview.setAutoLoadMore(true);
		listview.setOnItemClickListener(new OnItemClickListener() {

			// Row taps do nothing.
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		// Fewer than 6 courses removes the load-more footer.
		if (courseList.size() < 6) {
			listview.removeFooter();
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.img_back) {
			finish();
		}

	}
	/**
	 * 群课程列表加载更多的监听器
	 */
	private OnLoadMoreListener mOnLoad = new OnLoadMoreListener() {

		@Override
		public void onLoadMore() {
			if (!UIUtils.isNetworkAvailable(GroupCourseActivity.this)) {
				ToastUtils.makeText(GroupCourseActivity.this,
						getResources().getString(R.string.no_net),
						Toast.LENGTH_SHORT);
				// Auto load-more stays off until onRefresh turns it back on.
				listview.setAutoLoadMore(false);
			} else {
				// start is the number of courses already shown, e.g. 10 after one full page.
				start = courseList.size();
				initData(start, limit, false, true);// 更多数据
			}
		}
	};
	
	/**
	 * 群课程列表下拉刷新的监听器
	 */
	private OnRefreshListener mOnRefresh = new OnRefreshListener() {

		@Override
		public void onRefresh() {
			if (!UIUtils.isNetworkAvailable(GroupCourseActivity.this)) {
				ToastUtils.makeText(GroupCourseActivity.this,
						getResources().getString(R.string.no_net),
						Toast.LENGTH_SHORT);
			} else {
				// A refresh is skipped while courseList is still null.
				if (courseList != null) {
					start = 0;
					listview.setAutoLoadMore(true);
					listview.setOnLoadListener(mOnLoad);
					initData(start, limit, true, false);// 下拉刷新
				}
			}
		}
	};
	
}
