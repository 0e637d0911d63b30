/*
 * Shows the user's purchased courses as three swipeable pages: unfinished (page 0), finished (page
 * 1) and all (page 2), each with its own list, adapter, data list and paging offset. Loading runs
 * as a chain on the main-thread handler: the all-courses request's reply triggers the finished
 * request, whose reply triggers the unfinished request, and only that last reply dismisses the
 * loading dialog. requestData runs the POST on a pool thread and answers only through mHandler
 * messages, so every list and adapter change happens on the main thread. Scrolling to the end of
 * the visible page requests the next 12 items, and selecting a page recolours the tabs and slides
 * the cursor beneath them.
 */
package com.veldelin.activity;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldelin.adapter.CustomizedCoursesAdapter;
import com.veldelin.entity.Myclass;
import com.veldelin.http.HttpHelper;
import com.veldelin.http.JsonParse;
import com.veldelin.http.UrlHelper;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.DialogUtils;
import com.veldelin.utils.ThreadPoolUtil;
import com.veldelin.utils.ToastUtils;
import com.veldelin.utils.UIUtils;
import com.veldelin.view.SingleLayoutListView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseCourseActivity extends BaseActivity implements View.OnClickListener {
	
	private TextView title;
	private ImageView drawable_left;
	private TextView course_all;
	private TextView course_finished;
	private TextView course_not_finished;
	
	private View all_layout;
	private View finished_layout;
	private View unfinish_layout;

	private SingleLayoutListView allList;
	private SingleLayoutListView finishList;
	private SingleLayoutListView unfinishedList;

	private CustomizedCoursesAdapter allListAdapter;
	private CustomizedCoursesAdapter finishListAdapter;
	private CustomizedCoursesAdapter unfinishedListAdapter;

	private RelativeLayout all_no_data;
	private RelativeLayout finish_no_data;
	private RelativeLayout unfinish_no_data;
	private TextView all_txt_no_data;
	private TextView finish_txt_no_data;
	private TextView unfinish_txt_no_data;
	
	private View view_bg;

	/**
	 * Page size sent to the server, together with one start offset per list; each offset grows by
	 * 12 per load-more and is wound back by 12 when that load returns nothing.
	 */
	private int limit = 12;
	private int startall = 0;
	private int startfinish = 0;
	private int startunfinished = 0;

	/**
	 * Stays 0 during the initial loading chain and becomes 1 after the first load-more, which
	 * changes how an empty reply is reported in requestData and whether case 100 shows its toast.
	 */
	private int flag = 0;
	
	/**
	 * Filled in page order (unfinished, finished, all), so a page index from the pager also
	 * indexes the matching tab here.
	 */
	private LinkedList<TextView> txt_tab;
	
	/**
	 * 所有的课程数据
	 */
	private List<Myclass> allListData = new ArrayList<Myclass>();

	/**
	 * 已完成的课程数据
	 */
	private List<Myclass> finishListData = new ArrayList<Myclass>();

	/**
	 * 未完成的课程数据
	 */
	private List<Myclass> unfinishedListData = new ArrayList<Myclass>();
	
	private ViewPager viewpager;
	/**
	 * Page views in the same order as the choosed codes: 0 unfinished, 1 finished, 2 all.
	 */
	private List<View> viewList = new ArrayList<View>();
	/**
	 * Static, so it holds the last selected page index across instances of this activity.
	 */
	public static int currentPageIndex = 0;
	/**
	 * 动画图片
	 */
	private ImageView cursor;
	private int pageOffset;    //光标滑动一次的距离
	/**
	 * Page index the cursor currently rests on; resetCursorPostion animates from it and then
	 * updates it.
	 */
	private int currIndex ;	
	/**
	 * Previously and currently selected page, kept so changeTabView can reset the old tab colour
	 * and highlight the new one.
	 */
	private int position_current;
	private int position_change;
	
	// 0为未完成的课程，1为已完成的课程，2为全部的课程
	private int choosed = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before initListener because the listeners attach to the lists it looks
		// up; initData comes last so replies find adapters and listeners in place.
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activit_purchase_course);
		initView();
		initListener();
		initData();
	}
	
	private void initView() {
		title = (TextView) findViewById(org.xwalk.core.R.id.title);
		title.setText("已购课程");
		drawable_left = (ImageView) findViewById(R.id.drawable_left);
		drawable_left.setOnClickListener(this);
		view_bg = findViewById(R.id.view_bg);
		
		// All three pages inflate the same layout, so each following lookup is made on its own
		// inflated view to get that page's list and empty-state views.
		all_layout = getLayoutInflater().inflate(R.layout.list_customized_course, null);
		finished_layout = getLayoutInflater().inflate(R.layout.list_customized_course, null);
		unfinish_layout = getLayoutInflater().inflate(R.layout.list_customized_course, null);
		
		all_no_data = (RelativeLayout) all_layout.findViewById(R.id.rel_no_data);
		finish_no_data = (RelativeLayout) finished_layout.findViewById(R.id.rel_no_data);
		unfinish_no_data = (RelativeLayout) unfinish_layout.findViewById(R.id.rel_no_data);
		
		all_txt_no_data = (TextView) all_layout.findViewById(R.id.txt_no_data);
		finish_txt_no_data = (TextView) finished_layout.findViewById(R.id.txt_no_data);
		unfinish_txt_no_data = (TextView) unfinish_layout.findViewById(R.id.txt_no_data);
		
		allList = (SingleLayoutListView) all_layout.findViewById(R.id.custom_course_class_list);
		finishList = (SingleLayoutListView) finished_layout.findViewById(R.id.custom_course_class_list);
		unfinishedList = (SingleLayoutListView) unfinish_layout.findViewById(R.id.custom_course_class_list);
		
		course_all = (TextView) findViewById(R.id.course_all);
		course_all.setOnClickListener(this);
		course_finished = (TextView) findViewById(R.id.course_finished);
		course_finished.setOnClickListener(this);
		course_not_finished = (TextView) findViewById(R.id.course_not_finished);
		course_not_finished.setOnClickListener(this);
		
		txt_tab = new LinkedList<TextView>();
		txt_tab.add(course_not_finished);
		txt_tab.add(course_finished);
		txt_tab.add(course_all);
		
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		
		viewList.add(unfinish_layout);
		viewList.add(finished_layout);
		viewList.add(all_layout);
		
		// Lets each list ask for more data by itself when scrolled to the end; cases 18 to 20
		// switch this off once a list has no more items.
		allList.setAutoLoadMore(true);
		finishList.setAutoLoadMore(true);
		unfinishedList.setAutoLoadMore(true);
		
		// The adapter registers itself with the pager in its constructor, so no reference needs to
		// be kept.
		new ViewPagerAdapter(viewList, viewpager);
		viewpager.setCurrentItem(0);
		
		cursor = (ImageView) findViewById(R.id.cursor);
		
		// Must run after cursor is found, since it sets the cursor's image matrix.
		initCursorPostion();
	}

	/**
	 * Starts the chain at the all-courses list (start 0, type 1, handler code 1); with no network
	 * only a toast is shown and none of the three lists is requested.
	 */
	private void initData() {
		allListData.clear();
		if (UIUtils.isNetworkAvailable() == false) {
			ToastUtils.makeText(this, "网络异常", 0);
		} else {
			DialogUtils.loading(this, "正在加载");
				requestData(startall,limit, 1, 1, "");
		}
	}
	
	private void initListener() {
		allList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent(PurchaseCourseActivity.this,
						CourseDetailActivity.class);
				// The clicked position is reduced by one before indexing the data, so position 1
				// opens the first course in allListData; the id and snapshot id are passed as
				// strings.
				intent.putExtra("course_id", ""+allListData.get(position - 1 ).courseId);
				intent.putExtra("snapshot_id", ""+allListData.get(position - 1 ).courseSnapshotInfoId);
				startActivity(intent);
			}
		});
		
		finishList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(PurchaseCourseActivity.this,
								CourseDetailActivity.class);
						intent.putExtra("course_id", ""+finishListData.get(position - 1 ).courseId);
						intent.putExtra("snapshot_id", ""+finishListData.get(position - 1 ).courseSnapshotInfoId);
						startActivity(intent);
					}
				});
		
		unfinishedList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(PurchaseCourseActivity.this,
								CourseDetailActivity.class);
						intent.putExtra("course_id", ""+unfinishedListData.get(position - 1 ).courseId);
						intent.putExtra("snapshot_id", ""+unfinishedListData.get(position - 1 ).courseSnapshotInfoId);
						startActivity(intent);
					}
				});
		
		allList.setOnLoadListener(new SingleLayoutListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// Marks that paging has started, so a later empty reply shows the no-more-data
				// toast instead of the empty-state view.
				flag = 1;
				// Loads only when this list's page is the selected one; otherwise, or with no
				// network, the spinner is stopped and message -1 shows the network toast.
				if (UIUtils.isNetworkAvailable() == true && choosed == 2) {
					// Advances by one page before requesting: 0 becomes 12, then 24; handler case
					// 22 subtracts 12 again if nothing comes back.
					startall = startall + 12;
					requestData(startall,limit, 1, 22, "");
				} else {
					// 没有网络 要提示
					allList.onLoadMoreComplete();
					Message msg = new Message();
					msg.what = -1;
					mHandler.sendMessage(msg);
				}
			}
		});

		finishList.setOnLoadListener(new SingleLayoutListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				flag = 1;
				if (UIUtils.isNetworkAvailable() == true && choosed == 1) {
					startfinish = startfinish + 12;
					requestData(startfinish,limit, 2, 23, "completed");
				} else {
					// 没有网络 要提示
					finishList.onLoadMoreComplete();
					Message msg = new Message();
					msg.what = -1;
					mHandler.sendMessage(msg);
				}
			}
		});
		
		unfinishedList.setOnLoadListener(new SingleLayoutListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				flag = 1;
				if (UIUtils.isNetworkAvailable() == true && choosed == 0) {
					startunfinished = startunfinished
							+ 12;
					requestData(startunfinished,limit, 3,
							24, "unCompleted");
				} else {
					// 没有网络 要提示
					unfinishedList.onLoadMoreComplete();
					Message msg = new Message();
					msg.what = -1;
					mHandler.sendMessage(msg);
				}
			}
		});
	}
	
	/**
	 * Runs on the main thread and receives every result of requestData: codes 1 to 3 are the
	 * initial chain, 18 to 20 stop paging, 22 to 24 append load-more pages, -1 is the network
	 * toast and 100 is the end-of-data reply.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				List<Myclass> temp_all = (List<Myclass>) msg.obj;
				
				// A null or empty result shows the empty-state text in place of the list;
				// otherwise the new items are appended to the list the adapter reads.
				if (temp_all != null && temp_all.size() > 0) {
					allListData.addAll(temp_all);
					allList.setVisibility(View.VISIBLE);
					all_no_data.setVisibility(View.GONE);
				} else {
					all_txt_no_data.setText("暂时没有已购课程,快去购买吧!" );
					all_no_data.setVisibility(View.VISIBLE);
					allList.setVisibility(View.GONE);
				}
				
				// The adapter is created on the first reply and only notified afterwards, since it
				// keeps reading allListData.
				if (allListAdapter != null) {
					allListAdapter.notifyDataSetChanged();
					allList.onLoadMoreComplete();
				} else {
					allListAdapter = new CustomizedCoursesAdapter(PurchaseCourseActivity.this, allListData, 1);
					allList.setAdapter(allListAdapter);
				}
				// Continues the chain only after the all list is filled; the finished list is
				// cleared first so a repeated chain does not duplicate items.
				finishListData.clear();
				requestData(startfinish,limit, 2, 2, "completed");
				break;
			case 2:
				List<Myclass> temp_finish = (List<Myclass>) msg.obj;
				if (temp_finish != null && temp_finish.size() > 0) {
					finishListData.addAll(temp_finish);
					finishList.setVisibility(View.VISIBLE);
					finish_no_data.setVisibility(View.GONE);
				} else {
					finish_txt_no_data.setText("暂时没有已购课程,快去购买吧!" );
					finish_no_data.setVisibility(View.VISIBLE);
					finishList.setVisibility(View.GONE);
				}
				if (finishListAdapter != null) {
					finishListAdapter.notifyDataSetChanged();
					finishList.onLoadMoreComplete();
				} else {
					finishListAdapter = new CustomizedCoursesAdapter(PurchaseCourseActivity.this, finishListData, 2);
					finishList.setAdapter(finishListAdapter);
				}
				unfinishedListData.clear();
				requestData(startunfinished,limit, 3, 3, "unCompleted");
				break;
			case 3:
				List<Myclass> temp_unfinish = (List<Myclass>) msg.obj;
				// Unlike cases 1 and 2 only null selects the empty state here, so an empty list
				// still shows the list view.
				if (temp_unfinish != null) {
					unfinishedListData.addAll(temp_unfinish);
					unfinishedList.setVisibility(View.VISIBLE);
					unfinish_no_data.setVisibility(View.GONE);
				} else {
					unfinish_txt_no_data.setText("暂时没有已购课程,快去购买吧!" );
					unfinish_no_data.setVisibility(View.VISIBLE);
					unfinishedList.setVisibility(View.GONE);
				}
				
				if (unfinishedListAdapter != null) {
					unfinishedListAdapter.notifyDataSetChanged();
					unfinishedList.onLoadMoreComplete();
				} else {
					unfinishedListAdapter = new CustomizedCoursesAdapter(PurchaseCourseActivity.this, unfinishedListData, 3);
					unfinishedList.setAdapter(unfinishedListAdapter);
				}
				// Last step of the initial chain: hides the background view and the loading
				// dialog.
				view_bg.setVisibility(View.GONE);
				DialogUtils.dismissLoading();
				break;
			// Sent when a reply held fewer than 12 items or none: turns off auto-load and removes
			// the footer so the list stops asking for more.
			case 18:
				allList.setAutoLoadMore(false);
				allList.removeFooter();
				allList.onLoadMoreComplete();
				break;
			case 19:
				finishList.setAutoLoadMore(false);
				finishList.removeFooter();
				finishList.onLoadMoreComplete();
				break;
			case 20:
				unfinishedList.setAutoLoadMore(false);
				unfinishedList.removeFooter();
				unfinishedList.onLoadMoreComplete();
				break;
			// Load-more reply for the all list; it relies on allListAdapter having been created by
			// case 1.
			case 22:
				if (msg.obj != null) {
					allListData.addAll((Collection<? extends Myclass>) msg.obj);
				} else {
					// An empty or failed page returns the offset, so with startall at 24 it goes
					// back to 12 and the next scroll asks for 24 again.
					startall = startall - 12;
				}
				allListAdapter.notifyDataSetChanged();
				allList.onLoadMoreComplete();
				break;
			case 23:
				if (msg.obj != null) {
					finishListData.addAll((Collection<? extends Myclass>) msg.obj);
				} else {
					startfinish = startfinish - 12;
				}
				finishListAdapter.notifyDataSetChanged();
				finishList.onLoadMoreComplete();
				break;
			case 24:
				if (msg.obj != null) {
					unfinishedListData.addAll((Collection<? extends Myclass>) msg.obj);
				} else {
					startunfinished = startunfinished - 12;
				}
				unfinishedListAdapter.notifyDataSetChanged();
				unfinishedList.onLoadMoreComplete();
				break;
			case -1:
				ToastUtils.makeText(PurchaseCourseActivity.this,
						"网络连接异常，请检查网络", 1);
				break;
			// Reached when paging finds no more items or a reply cannot be parsed; the toast
			// appears only after paging has started, and only the selected page's list is
			// completed and loses its footer.
			case 100:
				if (flag != 0) {
					ToastUtils.makeTip(PurchaseCourseActivity.this,
							"没有更多的数据可加载", 0);
				}
				if (choosed == 2) {
					allList.onLoadMoreComplete();
					allList.removeFooter();
				}
				if (choosed == 1) {
					finishList.onLoadMoreComplete();
					finishList.removeFooter();
				}
				if (choosed == 0) {
					unfinishedList.onLoadMoreComplete();
					unfinishedList.removeFooter();
				}
				DialogUtils.dismissLoading();
				break;
			}
		}
	};
	
	// 根据isCompleted请求已完成、未完成或全部的课程，type决定更新哪个列表
	private void requestData(final int start,final int limit,final int type,final int handlerType,final String isCompleted) {

		// start and limit select the page, and isCompleted picks the set: "completed",
		// "unCompleted", or an empty string for all courses.
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("start", String.valueOf(start));
		params.put("limit", String.valueOf(limit));
		params.put("isCompleted", isCompleted);//completed 为已完成的，unCompleted为未完成的
		params.put("pageType","pic");
		// The current time in milliseconds is sent as pt, so every request carries a different
		// value.
		params.put("pt",System.currentTimeMillis()+"");
		
		// The network call runs on a pool thread; all results go back through mHandler so views
		// are touched only on the main thread.
		ThreadPoolUtil.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				try {
					String json = HttpHelper.doCookiePost(appContext,
							UrlHelper.purchaseCourseUrl, params);
					
					new JSONObject(json).optInt("totalCount");
					// A reply without result.list throws JSONException, which is reported as
					// message 100 below.
					JSONArray jsonArray = new JSONObject(json).getJSONObject("result").getJSONArray("list");

					if (json != null && !"".equals(json)
							&& jsonArray.length() != 0) {
						// 解析json串
						List<Myclass> myclassInfo = JsonParse
								.MyclassInfo(json);

						Message msg = new Message();
						msg.obj = myclassInfo;

						// A page shorter than 12 means the server has no more, so the stop-paging
						// message for this type is queued before the data; both are handled in
						// send order.
						if (myclassInfo.size() < 12) {
							switch (type) {
							case 1:
								mHandler.sendEmptyMessage(18);
								break;
							case 2:
								mHandler.sendEmptyMessage(19);
								break;
							case 3:
								mHandler.sendEmptyMessage(20);
								break;
							}
						}
						// handlerType decides which handler case appends the list: 1 to 3 during
						// the initial chain, 22 to 24 for load-more.
						msg.what = handlerType;
						mHandler.sendMessage(msg);

					} else {
						// An empty list stops paging for this type; during the initial chain (flag
						// 0) handlerType is still sent with a null obj so the chain reaches the
						// next list and shows its empty state.
						switch (type) {
						case 1:
							mHandler.sendEmptyMessage(18);
							break;
						case 2:
							mHandler.sendEmptyMessage(19);
							break;
						case 3:
							mHandler.sendEmptyMessage(20);
							break;
						}
						if (flag != 0) {
							Message m = new Message();
							m.what = 100;
							mHandler.sendMessage(m);
						} else {
							Message msg = new Message();
							msg.what = handlerType;
							mHandler.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					// Parse errors end as message 100; any other failure sends handlerType with a
					// null obj, so the chain continues or the load-more offset is wound back.
					if (e instanceof JSONException) {
						Message m = new Message();
						m.what = 100;
						mHandler.sendMessage(m);
					} else {
						e.printStackTrace();
						Message msg = new Message();
						msg.what = handlerType;
						mHandler.sendMessage(msg);
					}
				}
			}
		});
	}
	
	
	@Override
	public void onClick(View v) {
		
		// The tab views only move the pager; page indices 0, 1 and 2 match the choosed codes, and
		// onPageSelected does the rest.
		switch (v.getId()) {
		case R.id.course_not_finished: //未完成
			viewpager.setCurrentItem(0);
			
			break;
		case R.id.course_finished: //已完成
			viewpager.setCurrentItem(1);
			break;
		case R.id.course_all: //全部
			viewpager.setCurrentItem(2);
			break;
		case R.id.drawable_left:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Gives the previous tab the normal font colour and the new one the highlight colour; both
	 * indices are page indices into txt_tab.
	 */
	private void changeTabView(int position_change, int position_current) {
		txt_tab.get(position_change).setTextColor(
				getResources().getColor(R.color.font_other_color));
		txt_tab.get(position_current).setTextColor(
				getResources().getColor(R.color.veldelin_blue));
	}
	
	
	private void resetCursorPostion(int position,int one){
		// Ignores indices outside 0 to 3 and reselecting the current page, so no animation starts.
		if(position<0||position>3||currIndex==position) {
			return;
		}
		// Slides from the old slot to the new one: with a page offset of 360, going from page 0 to
		// page 2 moves the cursor from 0 to 720 pixels.
		Animation animation = new TranslateAnimation(one * currIndex, one * position, 0, 0);
		currIndex = position;
		animation.setFillAfter(true);// True:图片停在动画结束位置
		animation.setDuration(200);
		cursor.startAnimation(animation);
	}
	
	private void initCursorPostion(){
		int bmpW = getResources().getDimensionPixelSize(R.dimen.dp160);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// Centres the cursor under the first third of the screen: with a 1080-pixel screen and a
		// 320-pixel bmpW, (360 - 320) / 2 gives 20 pixels.
		int pointerOffset = (screenW / 3 - bmpW )/2;
		
		Matrix matrix = new Matrix();
		matrix.postTranslate(pointerOffset, 0);
		cursor.setImageMatrix(matrix);// 设置动画初始位置
		// One step is the cursor width plus both margins, 20 * 2 + 320 = 360 in that example,
		// which is one third of the screen up to integer rounding.
		pageOffset = pointerOffset*2+bmpW;
	}
	
	
	// ViewPager适配器
	private class ViewPagerAdapter extends PagerAdapter implements
			ViewPager.OnPageChangeListener {
		private List<View> viewLists;
		private ViewPager viewPager;

		/**
		 * Attaching itself as both adapter and page listener means creating the object is enough
		 * to wire the pager.
		 */
		public ViewPagerAdapter(List<View> list, ViewPager viewPager) {
			this.viewLists = list;// 获得页卡的view
			this.viewPager = viewPager;
			// Allows up to three pages on each side of the current one to stay attached, which
			// covers all three pages.
			this.viewPager.setOffscreenPageLimit(3);
			this.viewPager.setAdapter(this);// 设置页卡适配器
			this.viewPager.setOnPageChangeListener(this);// 设置页卡滑动监听器
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(viewLists.get(position));
		}

		/**
		 * Adds the page view at child index 0 and returns the view itself as the page's key, which
		 * isViewFromObject then compares by identity.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(viewLists.get(position), 0);
			return viewLists.get(position);
		}

		@Override
		public int getCount() {
			return viewLists.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		
		@Override
		public void onPageScrollStateChanged(int position) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * choosed decides which list may load more and which list case 100 completes, so it must
		 * follow the visible page before the user scrolls.
		 */
		@Override
		public void onPageSelected(int arg0) {
			if (choosed!=arg0) {
				choosed = arg0;
			}
			currentPageIndex = arg0;
			// Shifts the old current page into position_change so changeTabView can reset that tab
			// while highlighting the new one.
			position_change = position_current;
			position_current = arg0;
			changeTabView(position_change, position_current);
			resetCursorPostion(arg0,pageOffset);
		}
	}
}
