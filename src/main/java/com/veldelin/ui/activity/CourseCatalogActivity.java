/*
 * Shows an organization's course catalog as expandable groups, each of which can open one nested
 * grid of sub-categories. onCreate builds the view, reads orgId from the launching intent and
 * starts initData. initData fetches the catalog on a pool thread and hands the list to the
 * handler. The handler binds it to the list through CourseCatalogAdapter, which in turn builds a
 * CourseCatalog_ChildGridViewAdapter for each expanded group. Tapping a group title or a grid cell
 * checks the network first and then opens CustomerSearchResultActivity with that entry's id, the
 * orgId and the entry's title.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veldelin.app.AppContext;
import com.veldelin.app.AppException;
import com.veldelin.ui.domain.CourseCatalogChildInfo;
import com.veldelin.ui.domain.CourseCatalogInfo;
import com.veldelin.ui.util.DialogHelper;
import com.veldelin.ui.util.URLs;
import com.veldelin.exercise.MyGridView;
import com.veldelin.utils.ThreadPoolUtil;
import com.veldelin.utils.UIUtils;
import com.veldelin.swipebacklayout.PreferenceUtils;
import com.veldelin.swipebacklayout.SwipeBackActivity;
import com.veldelin.activity.CustomerSearchResultActivity;

import java.util.List;

public class CourseCatalogActivity extends SwipeBackActivity implements View.OnClickListener {
	private AppContext appContext;
	private ExpandableListView elistview_coursecatalog;// 分组列表
	private String orgId;
	private String url;
	/**
	 * The handler is created while the activity is being constructed, so its messages run on that
	 * thread's looper. That lets the worker's result touch views here.
	 */
	Handler handler = new Handler(){
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg){
			switch (msg.what) {
			case 1:
				// A null result still reaches the dismiss call below, so the wait toast closes
				// even when nothing was loaded. If the worker throws AppException, it posts its own
				// dismiss and error toast instead.
				if(msg.obj!=null){
					List<CourseCatalogInfo> courseCatalogList = (List<CourseCatalogInfo>) msg.obj;
					// Removing the built-in group arrow leaves iv_spread in each group row as the
					// only expand indicator.
					elistview_coursecatalog.setGroupIndicator(null);
						CourseCatalogAdapter adapter = new CourseCatalogAdapter(courseCatalogList);
						elistview_coursecatalog.setAdapter(adapter);
				}
				DialogHelper.dismissSearchToast();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		View inflate = getLayoutInflater().inflate(R.layout.activity_coursecatalog, null);
		// From KitKat up, the main layout is padded down by the status bar height so content
		// starts below the bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { 
			View mainLayout = inflate.findViewById(R.id.mainLayout);
			mainLayout.setPadding(0, UIUtils.getStatusBarHeight(this), 0, 0);
		} 
        setContentView(inflate);
        getSwipeBackLayout().setEdgeTrackingEnabled(1);
		// The same tracking mode value passed to the swipe-back layout is saved under
		// "key_tracking_mode".
		PreferenceUtils.setPrefInt(getApplicationContext(), "key_tracking_mode", 1);
		appContext = (AppContext) getApplication();
		orgId = getIntent().getStringExtra("orgId");
		initUI();
		initData();

	}

	/**
	 * @TODO 获取列表数据
	 */
	private void initData() {
		// If the intent carried no orgId, string concatenation appends the text "null" to the URL.
		url = URLs.CourseCatalogURL + orgId;
		DialogHelper.showWaitToast(this);
		ThreadPoolUtil.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				try {
					Message msg = new Message();
					// The blocking fetch runs here on the pool thread, not on the UI thread. Its
					// result, possibly null, goes back to the handler as message 1.
					List<CourseCatalogInfo> courseCatalogList = appContext.getCourseCatalogInfoList(url);
					msg.obj = courseCatalogList;
					msg.what = 1;
					handler.sendMessage(msg);
				} catch (AppException e) {
					e.printStackTrace();
					handler.post(new Runnable() {
						@Override
						public void run() {
							DialogHelper.dismissSearchToast();
							Toast.makeText(CourseCatalogActivity.this, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
						}
					});
				}
				
			}
		});

	}

	private void initUI() {
		elistview_coursecatalog = (ExpandableListView) findViewById(R.id.elistview_coursecatalog);
		LinearLayout all_return = (LinearLayout) findViewById(R.id.all_return);
		all_return.setOnClickListener(this);
		View headView = View.inflate(this, R.layout.course_catalog_head, null);
		// The header is added here, before the handler later calls setAdapter; older ListView
		// versions reject addHeaderView once an adapter is set.
		elistview_coursecatalog.addHeaderView(headView);
		LinearLayout ll_head = (LinearLayout) headView.findViewById(R.id.ll_head);
		ll_head.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the return button is handled. Clicks on ll_head in the header fall through the
		// switch and do nothing.
		switch (v.getId()) {
		case R.id.all_return:
			finish();
			break;
		}

	}

	/**
	 * listview的适配器
	 */

	private class CourseCatalogAdapter extends BaseExpandableListAdapter {
		/**
		 * The list is held as given. Each group's position indexes into it, and so do the click
		 * handlers created later.
		 */
		private List<CourseCatalogInfo> courseCatalogList;
		/**
		 * A single field shared by all rows; it only holds the title of the group bound most
		 * recently.
		 */
		private String title;

		CourseCatalogAdapter(List<CourseCatalogInfo> courseCatalogList) {
			this.courseCatalogList = courseCatalogList;
		}

		// Group 总数
		@Override
		public int getGroupCount() {
			return courseCatalogList.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			List<CourseCatalogChildInfo> childList = courseCatalogList.get(groupPosition).getChildItemGrid();
			if (childList == null || childList.size() == 0) {
				return 0;
			}
			// A group has at most one child row, because that row's grid shows every sub-item. For
			// example, 5 sub-items give 1 child row with 5 cells, and an empty or null list gives
			// 0.
			return 1;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return 0;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		class ParentViewHolder {
			TextView miaoshu;// 显示Group的Title
			ImageView iv_spread;
			RelativeLayout rl_spread;
			MyGridView gv_child;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			// One holder class serves both row kinds. Group rows fill the title and spread fields,
			// and child rows fill only gv_child.
			ParentViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(CourseCatalogActivity.this).inflate(R.layout.course_catalog_group_item, null);
				holder = new ParentViewHolder();
				holder.miaoshu = (TextView) convertView.findViewById(R.id.bt_group_title);
				holder.rl_spread = (RelativeLayout) convertView.findViewById(R.id.rl_spread);
				holder.iv_spread = (ImageView) convertView.findViewById(R.id.ib_spread);
				convertView.setTag(holder);
			} else {
				holder = (ParentViewHolder) convertView.getTag();
			}
			title = courseCatalogList.get(groupPosition).getGroupTitle();
			holder.miaoshu.setText(title);
			holder.miaoshu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Each listener captures groupPosition, so it opens the group bound when the
					// row was last drawn.
					if(CheckNet()){
					Intent intent = new Intent(CourseCatalogActivity.this, CustomerSearchResultActivity.class);
					// The id is turned into a string by appending "" before it is put in the
					// intent.
					intent.putExtra("id", courseCatalogList.get(groupPosition).getId() + "");
					intent.putExtra("orgId", orgId);
					intent.putExtra("title", courseCatalogList.get(groupPosition).getGroupTitle());
					startActivity(intent);
					}else{
						Toast.makeText(CourseCatalogActivity.this, "网络异常，请检查网络设置", 0).show();
					}

				}
			});
			// getChildItemGrid is checked for null here, as in getChildrenCount.
			if (courseCatalogList.get(groupPosition).getChildItemGrid() == null || courseCatalogList.get(groupPosition).getChildItemGrid().size() == 0) {
				// INVISIBLE hides the expand control but keeps its space, so titles stay aligned
				// whether or not a group has children.
				holder.rl_spread.setVisibility(View.INVISIBLE);
			} else {
				holder.rl_spread.setVisibility(View.VISIBLE);
			}
			// The icon is set to jtop first and then replaced with jup when the group is
			// collapsed. The expanded state therefore shows jtop.
			holder.iv_spread.setBackgroundResource(R.drawable.jtop);
			if (!isExpanded) {
				holder.iv_spread.setBackgroundResource(R.drawable.jup);
			}
			// Tapping the spread area flips the group's current state through the list view rather
			// than the adapter.
			holder.rl_spread.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					System.out.println("-----------" + groupPosition);
					if (elistview_coursecatalog.isGroupExpanded(groupPosition)) {
						elistview_coursecatalog.collapseGroup(groupPosition);
					} else {
						elistview_coursecatalog.expandGroup(groupPosition);
					}
				}
			});
			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			ParentViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(CourseCatalogActivity.this).inflate(R.layout.course_catalog_child_item, null);
				holder = new ParentViewHolder();
				holder.gv_child = (MyGridView) convertView.findViewById(R.id.gv_child);

				convertView.setTag(holder);
			} else {
				holder = (ParentViewHolder) convertView.getTag();
			}
			// The grid is given a new adapter on every bind, including recycled rows. This method
			// is only reached for groups whose child list is non-null and non-empty.
			holder.gv_child.setAdapter(new CourseCatalog_ChildGridViewAdapter(groupPosition, courseCatalogList.get(groupPosition).getChildItemGrid()));
			holder.gv_child.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					if(CheckNet()){
					Intent intent = new Intent(CourseCatalogActivity.this, CustomerSearchResultActivity.class);
					// arg2 is the tapped cell's position, used directly as an index into that
					// group's child list.
					intent.putExtra("id", courseCatalogList.get(groupPosition).getChildItemGrid().get(arg2).getId() + "");
					intent.putExtra("orgId", orgId);
					intent.putExtra("title", courseCatalogList.get(groupPosition).getChildItemGrid().get(arg2).getChildTitle());
					startActivity(intent);
					}else{
						Toast.makeText(CourseCatalogActivity.this, "网络异常，请检查网络设置", 0).show();
					}

				}
			});
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}
	}

	/**
	 * 二级grdview的适配器
	 */
	private class CourseCatalog_ChildGridViewAdapter extends BaseAdapter {
		private List<CourseCatalogChildInfo> gridList;

		private CourseCatalog_ChildGridViewAdapter(int groupPosition, List<CourseCatalogChildInfo> gridList) {
			this.gridList = gridList;
		}

		@Override
		public int getCount() {
			// The list must be non-null. Only getChildView creates this adapter, and only for
			// groups that getChildrenCount reports as having a child.
			return gridList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(CourseCatalogActivity.this).inflate(R.layout.course_catalog_child_grid_item, null);
				holder = new Holder();
				holder.titleview = (TextView) convertView.findViewById(R.id.tv_grid_title);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			String childTitle = gridList.get(position).getChildTitle();
			holder.titleview.setText(childTitle);
			return convertView;
		}
		class Holder {
			TextView titleview;
		}
	}
	/**
	 * @TODO 检测网络是否可用
	 * @return
	 */
	public boolean CheckNet()
	{
		boolean flag=false;
		ConnectivityManager cwjManager =(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo=cwjManager.getActiveNetworkInfo();
		// The result is true only when an active network exists and reports itself available.
		if(networkinfo==null||!networkinfo.isAvailable()){
			flag=false;
		}else{
			flag=true;
		}
		
		return flag;
		}

}
