/*
 * Shows a three-page screen of exercise papers and exam papers in a ViewPager, with tab labels and
 * a sliding cursor. requestData builds paged queries and runs them on a thread pool; results come
 * back only as messages to mHandler, which fills the lists on the main thread. On start the first
 * exercise page is requested, and handling that reply chains the first exam page request.
 * Filtering the exam list through a popup restarts it from offset 0. A broadcast marks one exam
 * row as submitted. The paging offsets, the load-more flags, the selected page (choosed) and
 * examPaperStatus are state shared by the listeners, the worker runnable and the handler.
 */
package com.veldelin.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldelin.adapter.ExerciseAdapter;
import com.veldelin.app.AppContext;
import com.veldelin.entity.ExercisesName;
import com.veldelin.http.HttpHelper;
import com.veldelin.http.JsonParse;
import com.veldelin.http.UrlHelper;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.AppLog;
import com.veldelin.utils.ConstantUtils;
import com.veldelin.utils.DialogUtils;
import com.veldelin.utils.ThreadPoolUtil;
import com.veldelin.utils.ToastUtils;
import com.veldelin.utils.UIUtils;
import com.veldelin.view.SingleLayoutListView;
import com.im.utils.SpUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExerciseActivity extends BaseActivity {
	/**
	 * All three pages are inflated from the same list layout; only the first two get their list
	 * and no-data views looked up.
	 */
	private View exercise_layout,exam_layout, question_bank_layout;  //三个布局
	private TextView title, img_operate;
	private TextView exercise_paper, exam_paper, exam_question_bank;  // 堂堂练  考试 题库 
	private SingleLayoutListView exerciseList,examList;
	private LinkedList<TextView> txt_tab;
	private ImageView drawable_left;
	private LinearLayout lne_no_network;
	private View  view_bg;
	/**
	 * Backs exerciseAdapter and is only appended to in this class, so each page of results adds to
	 * it.
	 */
	private List<ExercisesName> exercisesListData =new ArrayList<ExercisesName>(); //堂堂练
	private List<ExercisesName> examListData =new ArrayList<ExercisesName>(); //考试
	/**
	 * Order here is the page order: index 0 exercises, 1 exams, 2 question bank, matching the
	 * order of txt_tab.
	 */
	private List<View> viewList = new ArrayList<View>();
	private ViewPager viewpager;
	/**
	 * Page index the cursor was last animated to; it is the start point of the next
	 * TranslateAnimation.
	 */
	private int currIndex; // 当前页卡编号
	private ImageView cursor;
	/**
	 * Width in pixels of one tab slot, set in initCursorPostion and used to scale cursor moves.
	 */
	private int pageOffset; // viewpage切换时偏移量
	private PopupWindow popupWindow;
	private RelativeLayout exercise_no_data, exam_no_data;
	/**
	 * Broadcast action registered in onCreate; the receiver at the end of the class handles it.
	 */
	public static String updateExerciseStatus = "action.refresh.exam.status";
	/**
	 * Static copy of the selected page index, written on every page change.
	 */
	public static int currentPageIndex = 0;

	/**
	 * Set to 1 on the first load-more of that list; after that an empty or failed reply sends
	 * noMore (a toast) instead of the first-page code that shows the empty-state view.
	 */
	private int exercisreFlag = 0; // exercisreFlag == 1，说明加载过下一页
	private int examFlag = 0;//  examFlag == 1，说明加载过下一页
	
	private ExerciseAdapter exerciseAdapter,examAdapter;
	/**
	 * Previous and current page index, shifted on each page change so the old tab can be
	 * uncoloured and the new one highlighted.
	 */
	private int position_change,position_current;
	
	/**
	 * Page size sent to the server; the load-more offset step and the short-page check both use a
	 * literal 12 rather than this field, so they must change together.
	 */
	private  int limit = 12;  //每页查询数量
	private  int startExercise = 0; //堂堂练起始位置
	private  int startExam = 0;//考试起始位置
	
	/**
	 * Index of the selected page; load-more requests only go out while the matching page is
	 * selected, and noMore picks which list to finish by it.
	 */
	private int choosed = 0;
	//handler
	private final int exerciseHandler = 1,loadMoreExercise = 20, noMoreExercise = 18;
	private final int examHandler = 2,loadMoreExam = 21, noMoreExam = 19, screenExam = 22;
	private final int noMore = 100;
	
	/**
	 * Created without an explicit Looper, so it binds to the thread building the activity (the
	 * main thread); worker threads only reach the UI through it.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// First exercise page: shows the list or the empty-state view based on this reply
			// alone, then binds the adapter the first time or refreshes it later.
			case exerciseHandler: //堂堂练  数据
				List<ExercisesName> list = (List<ExercisesName>) msg.obj;
				if (list != null && list.size() > 0) {
					exercisesListData.addAll(list);
					exerciseList.setVisibility(View.VISIBLE);
					exercise_no_data.setVisibility(View.GONE);
				}else {
					exercise_no_data.setVisibility(View.VISIBLE);
					exerciseList.setVisibility(View.GONE);
				}
				if (null!= exerciseAdapter) {//绑定适配器
					exerciseAdapter.notifyDataSetChanged();
					exerciseList.onLoadMoreComplete();
				}else {
					exerciseAdapter = new ExerciseAdapter(ExerciseActivity.this,exercisesListData,1);
					exerciseList.setAdapter(exerciseAdapter); 
				}
				//获取堂堂考试第一页数据
				examListData.clear();
				examPaperStatus = "All";
				requestData(startExam, limit, examType, examHandler);
				break;
			// obj is null when a load-more reply was empty but the list had not paged before, so
			// nothing is appended; the adapter already exists because the first page always
			// creates it.
			case loadMoreExercise:
				if (null!=msg.obj) {
					exercisesListData.addAll((Collection<ExercisesName>) msg.obj);
				}
				exerciseAdapter.notifyDataSetChanged();
				exerciseList.onLoadMoreComplete();
				break;
			// Sent before the data message when a page is short or empty, so the list stops
			// auto-loading and drops its footer. Example: a page of 7 items queues noMoreExercise
			// and then the data.
			case noMoreExercise:
				exerciseList.setAutoLoadMore(false);
				exerciseList.removeFooter();
				exerciseList.onLoadMoreComplete();
				break;
			case examHandler:
				List<ExercisesName> list2 = (List<ExercisesName>) msg.obj;
				if (list2 != null && list2.size() > 0) {
					examListData.addAll(list2);
					examList.setVisibility(View.VISIBLE);
					exam_no_data.setVisibility(View.GONE);
				}else {
					exam_no_data.setVisibility(View.VISIBLE);
					examList.setVisibility(View.GONE);
				}
				if (null!= examAdapter) {//绑定适配器
					examAdapter.notifyDataSetChanged();
					examList.onLoadMoreComplete();
				}else {
					examAdapter = new ExerciseAdapter(ExerciseActivity.this,examListData,2);
					examList.setAdapter(examAdapter); 
				}
				// End of the start-up sequence: the background overlay is hidden and the dialog
				// closed only once the exam reply is applied.
				view_bg.setVisibility(View.GONE);
				DialogUtils.dismissLoading();
				break;
			case loadMoreExam:
				if (null!=msg.obj) {
					examListData.addAll((Collection<ExercisesName>) msg.obj);
				}
				examAdapter.notifyDataSetChanged();
				examList.onLoadMoreComplete();
				break;
			case  noMoreExam:
				examList.setAutoLoadMore(false);
				examList.removeFooter();
				examList.onLoadMoreComplete();
				break;

			// Filter results: examListData was cleared by the popup option before the request, so
			// this fills a fresh list; unlike examHandler it does not create the adapter when none
			// exists.
			case screenExam: //筛选考试数据
				List<ExercisesName> tempList = (List<ExercisesName>) msg.obj;
				if (tempList != null && tempList.size() > 0) {
					examListData.addAll(tempList);
					examList.setVisibility(View.VISIBLE);
					exam_no_data.setVisibility(View.GONE);
				}else {
					exam_no_data.setVisibility(View.VISIBLE);
					examList.setVisibility(View.GONE);
				}
				if (null!= examAdapter) {//绑定适配器
					examAdapter.notifyDataSetChanged();
					examList.onLoadMoreComplete();
				}
				DialogUtils.dismissLoading();
				break;
				
			// A toast appears only if either list has already loaded a next page; the load-more
			// spinner of the selected page is finished either way.
			case noMore:
				if (!(exercisreFlag == 0 && examFlag == 0)) {
					ToastUtils.makeTip(ExerciseActivity.this, "没有更多的数据可加载", 0);
				}
				if (choosed == 0) {
					exerciseList.onLoadMoreComplete();
				}
				if (choosed == 1) {
					examList.onLoadMoreComplete();
				}
				DialogUtils.dismissLoading();
				break;
			// Closes the loading dialog and shows the network error toast.
			case -1:
				DialogUtils.dismissLoading();
				ToastUtils.makeText(ExerciseActivity.this, "网络连接异常，请检查网络", 1);
				break;
			}
		}
	};
	/**
	 * Values of requestData's type argument; they equal the third argument given to each
	 * ExerciseAdapter.
	 */
	private final int exerciseType = 1,examType = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run before initListener, because the listeners attach to views it looks
		// up. Without a network only the no-network layout is shown and no request is made.
		setBaseContentView(R.layout.activity_exercise);
		appContext = (AppContext) getApplication();
		initView();
		initListener();
		if (!UIUtils.isNetworkAvailable()) {
			lne_no_network.setVisibility(View.VISIBLE);
		}else {
			DialogUtils.loading(this);
			requestData(startExercise,limit,exerciseType,exerciseHandler);  //获取堂堂练的第一页数据
		}
		
		//注册广播
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(updateExerciseStatus);
		registerReceiver(receiver, intentFilter);
	}
	
	@Override
	protected void onDestroy() {
		//解绑广播
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		title = (TextView) findViewById(R.id.title);
		title.setText("考试练习");
		drawable_left = (ImageView) findViewById(R.id.drawable_left);
		img_operate = (TextView) findViewById(R.id.drawable_right1);
		img_operate.setText("筛选");
		img_operate.setVisibility(View.INVISIBLE);
		
		view_bg = findViewById(R.id.view_bg);
		
		lne_no_network = (LinearLayout) findViewById(R.id.lne_no_network);
		//三个布局
		exercise_layout = getLayoutInflater().inflate(R.layout.list_customized_course, null);
		exam_layout = getLayoutInflater().inflate(R.layout.list_customized_course, null);
		question_bank_layout = getLayoutInflater().inflate(R.layout.list_customized_course, null);
		
		//设置没有数据
		exercise_no_data = (RelativeLayout) exercise_layout.findViewById(R.id.rel_no_data);
		exam_no_data = (RelativeLayout) exam_layout.findViewById(R.id.rel_no_data);
		//设置后面listView
		exerciseList = (SingleLayoutListView) exercise_layout.findViewById(R.id.custom_course_class_list);
		examList = (SingleLayoutListView) exam_layout.findViewById(R.id.custom_course_class_list);
		// Auto-load starts on; noMore messages switch it off, and the exam filter options switch
		// it back on for the exam list.
		exerciseList.setAutoLoadMore(true);
		examList.setAutoLoadMore(true);
		
		txt_tab = new LinkedList<TextView>();
		exercise_paper = (TextView) findViewById(R.id.exercise_paper);
		exam_paper = (TextView) findViewById(R.id.exam_paper);
		exam_question_bank = (TextView) findViewById(R.id.exam_question_bank);
		txt_tab.add(exercise_paper);
		txt_tab.add(exam_paper);
		txt_tab.add(exam_question_bank);
		
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		viewList.add(exercise_layout);
		viewList.add(exam_layout);
		viewList.add(question_bank_layout);
		
		// The adapter constructor installs itself on the pager as both adapter and page listener,
		// so no reference needs to be kept.
		new ViewPagerAdapter(viewList, viewpager);
		viewpager.setCurrentItem(0);
		
		//--------------游标------------------
		cursor = (ImageView) findViewById(R.id.cursor);
		// Needs the cursor view looked up first and reads the window's display metrics to size the
		// slots.
		initCursorPostion();
		
	}
	

	/**
	 * 初始化监听
	 */
	private void initListener() {
		drawable_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		img_operate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				initPopupWindow();
			}
		});
		
		exercise_paper.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				viewpager.setCurrentItem(0);
			}
		});
		
		exam_paper.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				viewpager.setCurrentItem(1);
			}
		});
		
		question_bank_layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				viewpager.setCurrentItem(2);
			}
		});
		
		exerciseList.setOnLoadListener(new SingleLayoutListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// The flag is set even when no request is made, so later empty replies for this
				// list report through noMore.
				exercisreFlag = 1;
				if (UIUtils.isNetworkAvailable() && choosed == 0) {
					// The offset moves before the request: the first load-more asks for start=12,
					// the next for 24.
					startExercise = startExercise + 12;  //堂后练起始下标
					requestData(startExercise, limit, exerciseType,loadMoreExercise);
				}else {
					ToastUtils.makeText(ExerciseActivity.this, "网络连接异常，请检查网络", 1);
				}
			}
		});
		
		examList.setOnLoadListener(new SingleLayoutListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				examFlag = 1;
				if (UIUtils.isNetworkAvailable() && choosed == 1) {
					startExam = startExam + 12;  //考试下一页
					requestData(startExam, limit, examType,loadMoreExam);
				}else {
					ToastUtils.makeText(ExerciseActivity.this, "网络连接异常，请检查网络", 1);
				}
			}
		});
		
		//设置堂后练监听
		exerciseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The data index is position minus one, so list position 1 opens the first entry
				// of exercisesListData.
				appContext.currentPager = 0;
				Intent intent = new Intent(ExerciseActivity.this,ExamDetailsActivity.class);
				intent.putExtra("examPaperId", exercisesListData.get(position-1).examPaperId);
				intent.putExtra("recordId", exercisesListData.get(position-1).examRecordId);
				intent.putExtra(ConstantUtils.examPaperType, 1);
				startActivity(intent);
				
			}
		});
		
		//设置考试监听
		examList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				appContext.currentPager = 0;
				Intent intent = new Intent(ExerciseActivity.this,ExamDetailsActivity.class);
				intent.putExtra("examPaperId", examListData.get(position-1).examPaperId);
				intent.putExtra("recordId", examListData.get(position-1).examRecordId);
				intent.putExtra(ConstantUtils.examPaperType, 2);
				intent.putExtra("examStatus", examListData.get(position-1).examStatus);
				// The row index goes to the detail screen; the receiver below reads an index back
				// from the key examItemPosition and marks that row submitted.
				intent.putExtra(ConstantUtils.examItemPosition, position-1);
				startActivity(intent);
			}
		});
	}

	/**
	 * 网络请求数据
	 * @param start
	 * @param limit
	 * @param type  堂堂练： type = 1;  考试：type = 2
	 */
	private void requestData(final int start,final int limit,final int type, final int handType) {
		// Parameters are built on the calling thread before the runnable is queued, so the
		// examPaperStatus in effect at call time is what gets sent.
		final HashMap<String,String> params = new HashMap<String, String>();
		params.put("start", String.valueOf(start));
		params.put("limit", String.valueOf(limit));
		Log.e("==exer",appContext.userInfo.accountid + "");
		params.put("accountId", String.valueOf(appContext.userInfo.accountid));
		
		// Exercise requests always ask for every status and pass examPaperType "true"; exam
		// requests use the current filter and pass "false".
		if (type == 1) { //堂堂练
			params.put("examPaperStatus", "All");
			params.put("examPaperType", "true");
		}else {
			params.put("examPaperStatus", examPaperStatus);
			params.put("examPaperType", "false");
		}
		params.put("orgId", SpUtils.getInstance(this).get("netschoolId", ""));
		// The worker touches no views; every outcome is one or two messages queued on mHandler,
		// handled in send order.
		ThreadPoolUtil.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				try {
					String json = HttpHelper.doCookiePost(appContext, UrlHelper.exerciseUrl, params);
					AppLog.d("----课后练习题请求----", "json =" + json);
					// The reply is parsed before the null check, so a null or non-JSON reply
					// throws and lands in the catch block, which takes the same steps as the empty
					// case.
					JSONArray jsonArray = new JSONObject(json).getJSONObject("result").getJSONArray("list");
					if (null != json && !"".equals(json) && jsonArray.length() != 0) {
						List<ExercisesName> exerciseInfos = JsonParse.getExerciseList(json);
						Message msg = new Message();
						msg.obj = exerciseInfos;
						// Fewer than 12 rows means the last page: the matching noMore code is
						// queued ahead of the data message, so auto-load stops before the rows are
						// appended.
						if (exerciseInfos.size() < 12) {
							switch (type) {
							case exerciseType:
								mHandler.sendEmptyMessage(noMoreExercise);
								break;
							case examType:
								mHandler.sendEmptyMessage(noMoreExam);
								break;
							}
						}
						msg.what = handType;
						mHandler.sendMessage(msg);
					}else{
						// Empty list: auto-load is stopped, then either a noMore toast (list has
						// paged before) or the handType code with a null obj, which on a
						// first-page code shows the empty-state view.
						switch (type) {
						case exerciseType:
							mHandler.sendEmptyMessage(noMoreExercise);
							if (exercisreFlag != 0) {  //加载过下一页，不再显示界面
								Message m = new Message();
								m.what = noMore;
								mHandler.sendMessage(m);
							}else {
								Message msg = new Message();
								msg.what = handType;
								mHandler.sendMessage(msg);
							}
							break;
						case examType:
							mHandler.sendEmptyMessage(noMoreExam);
							if (examFlag != 0) {  //加载过下一页，不再显示界面
								Message m = new Message();
								m.what = noMore;
								mHandler.sendMessage(m);
							}else {
								Message msg = new Message();
								msg.what = handType;
								mHandler.sendMessage(msg);
							}
							break;
						}
					}
				} catch (Exception e) {
					// Any failure in the request or parse is reported exactly like an empty reply.
					switch (type) {
					case exerciseType:
						mHandler.sendEmptyMessage(noMoreExercise);
						if (exercisreFlag != 0) {  //加载过下一页，不再显示界面
							Message m = new Message();
							m.what = noMore;
							mHandler.sendMessage(m);
						}else {
							Message msg = new Message();
							msg.what = handType;
							mHandler.sendMessage(msg);
						}
						break;
					case examType:
						mHandler.sendEmptyMessage(noMoreExam);
						if (examFlag != 0) {  //加载过下一页，不再显示界面
							Message m = new Message();
							m.what = noMore;
							mHandler.sendMessage(m);
						}else {
							Message msg = new Message();
							msg.what = handType;
							mHandler.sendMessage(msg);
						}
						break;
					}
				}
			}
		});
	}
	
	/**
	 * viewpager适配器
	 */
	private class ViewPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
		private ViewPager viewPager;
		private List<View> viewLists;

		public ViewPagerAdapter(List<View> list, ViewPager viewPager) {
			this.viewLists = list;
			this.viewPager = viewPager;
			// With three pages, an offscreen limit of 3 keeps every page attached, so each list
			// keeps its scroll position and data when swiping.
			this.viewPager.setOffscreenPageLimit(3);
			this.viewPager.setAdapter(this);
			this.viewPager.setOnPageChangeListener(this);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(viewLists.get(position));
		}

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
		public boolean isViewFromObject(View view, Object object) {
			return (view == object);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		/**
		 * Updates choosed, shows the filter button only on the exam page (hidden on page 0, left
		 * as is on page 2), then recolours the tabs and slides the cursor.
		 */
		@Override
		public void onPageSelected(int position) {
			if (choosed != position) {
				choosed = position;
			}
			//调用显示筛选
			if (choosed == 0) {
				img_operate.setVisibility(View.GONE);
			}else if (1 == choosed)
				img_operate.setVisibility(View.VISIBLE);
			
			currentPageIndex = position;
			// Example: swiping from page 0 to 1 leaves position_change = 0 and position_current =
			// 1, so tab 0 is greyed and tab 1 turned blue.
			position_change = position_current;
			position_current = position;
			changeTabView(position_change,position_current);
			resetCursorPostion(position,pageOffset);
		}
	}

	/**
	 * 改变选项卡颜色
	 */
	private void changeTabView(int position_change, int position_current) {
		txt_tab.get(position_change).setTextColor(this.getResources().getColor(R.color.font_other_color));
		txt_tab.get(position_current).setTextColor(this.getResources().getColor(R.color.veldelin_blue));
	}
	/**
	 * 重设游标位置
	 * 
	 * @param position
	 */
	private void resetCursorPostion(int position,int one) {
		// Moves only for indexes 0 to 3 that differ from currIndex. Example with pageOffset 360
		// going from 0 to 2: the cursor animates from x 0 to x 720.
		if (position >= 0 && position <= 3 && currIndex != position) {
			Animation animation = new TranslateAnimation(currIndex * one, position * one, 0f, 0f);
			currIndex = position;
			// fillAfter keeps the cursor drawn at its end point, since a view animation does not
			// move the view itself.
			animation.setFillAfter(true);
			animation.setDuration(200);
			cursor.startAnimation(animation);
		}
	}

	/**
	 * 初始化游标位置
	 */
	private void initCursorPostion() {
		// Example: screen width 1080 and image width 200 give a slot of 360, pointerOffset (360 -
		// 200) / 2 = 80, and pageOffset 80 * 2 + 200 = 360, one slot width.
		int bmpW = (int) getResources().getDimensionPixelSize(R.dimen.dp160);// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		int pointerOffset = ((screenW/3) - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(pointerOffset, 0);
		cursor.setImageMatrix(matrix);// 设置动画初始位置
		pageOffset = (pointerOffset * 2) + bmpW;
	}
	

	/**
	 * 初始化popupwindow
	 */
	private void initPopupWindow() {
		View view = LayoutInflater.from(this).inflate(R.layout.popupwind_exam_type, null);
		// The true flag makes the popup focusable; with the background drawable set, a touch
		// outside dismisses it.
		popupWindow = new PopupWindow(view, (int)getResources().getDimension(R.dimen.dp230),
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setOutsideTouchable(true);//设置点击外部隐藏
		popupWindow.setTouchable(true);	
		popupWindow.setBackgroundDrawable(new BitmapDrawable());// 设置背景
		// Returning false lets every touch pass on to the popup's normal handling.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		
		TextView all = (TextView) view.findViewById(R.id.all);
		// Each option resets the exam paging (offset 0, cleared data, examFlag 0, auto-load on)
		// and requests with screenExam; the three options differ only in the status string sent.
		all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				if (UIUtils.isNetworkAvailable()) {
					startExam = 0;
					DialogUtils.loading(ExerciseActivity.this);
					examListData.clear();
					examFlag = 0;
					examPaperStatus = "All";
					examList.setAutoLoadMore(true);
					requestData(startExam,limit,examType,screenExam);
				}else {
					ToastUtils.makeText(ExerciseActivity.this, "网络连接异常，请检查网络", 1);
				}
			}
		});
		
		TextView complete = (TextView) view.findViewById(R.id.complete);
		complete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				if (UIUtils.isNetworkAvailable()) {
					startExam = 0;
					DialogUtils.loading(ExerciseActivity.this);
					examListData.clear();
					examFlag = 0;
					examPaperStatus = "unscore";
					examList.setAutoLoadMore(true);
					requestData(startExam,limit,examType,screenExam);
				}else {
					ToastUtils.makeText(ExerciseActivity.this, "网络连接异常，请检查网络", 1);
				}
			}
		});
		
		TextView uncomplete = (TextView) view.findViewById(R.id.uncomplete);
		uncomplete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				if (UIUtils.isNetworkAvailable()) {
					startExam = 0;
					DialogUtils.loading(ExerciseActivity.this);
					examListData.clear();
					examFlag = 0;
					examPaperStatus = "unsubmit";
					examList.setAutoLoadMore(true);
					requestData(startExam,limit,examType,screenExam);
				}else {
					ToastUtils.makeText(ExerciseActivity.this, "网络连接异常，请检查网络", 1);
				}
			}
		});
		
		// Anchored just below the filter button, one dp down.
		popupWindow.showAsDropDown(img_operate, 0, (int)getResources().getDimension(R.dimen.dp1));
	}
	
	
	/**
	 * Current exam filter: "All", "unscore" or "unsubmit". It is read by requestData for exam
	 * requests and reset to "All" whenever the first exercise page is handled.
	 */
	private String examPaperStatus = "All";
	/**
	 * 接收广播
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			AppLog.e("----提交接受广播----", context.getPackageName()+"");
			if (null != intent) {
				// -1 means the intent has no index; otherwise the index refers to examListData as
				// it was when the row was clicked, and that row's status becomes "submit".
				int examItemPosition = intent.getExtras().getInt("examItemPosition",-1);
				if (-1 != examItemPosition) {
					examListData.get(examItemPosition).examStatus = "submit";
					examAdapter.notifyDataSetChanged();
				}
			}
		}
	};
	
}
