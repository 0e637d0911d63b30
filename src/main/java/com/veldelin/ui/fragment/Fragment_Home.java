/*
 * Builds the home tab: a scrolling list whose header holds an auto-advancing banner carousel and
 * four shortcut tiles, filled by two network requests run one after the other.
 * initRecommandCourseData fetches banners and recommended courses on a worker thread. It hands the
 * banners to a local handler that builds the carousel, then stores the recommended list and posts
 * message 2 to the shared Handler, which starts initCourseData for the main course list. Any fetch
 * failure posts message 3, which swaps the list for a tap-to-retry error view. A single-thread
 * scheduler advances currentItem every three seconds and posts message 1, so the page change
 * happens on the main thread; onDestroyView stops that scheduler.
 */
package com.veldelin.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veldelin.app.AppContext;
import com.veldelin.app.entity.Course;
import com.veldelin.app.entity.CourseList;
import com.veldelin.app.entity.IndexBanner;
import com.veldelin.app.entity.IndexBannerList;
import com.veldelin.ui.activity.CollectActivity;
import com.veldelin.ui.activity.CourseDetailActivity_New;
import com.veldelin.ui.activity.DingzhiActivity;
import com.veldelin.ui.activity.R;
import com.veldelin.ui.activity.SearchActivity;
import com.veldelin.ui.activity.adapter.AsHomeAdapter;
import com.veldelin.ui.util.BitmapManager;
import com.veldelin.ui.util.DialogHelper;
import com.veldelin.ui.util.UIHelper;
import com.veldelin.ui.util.URLs;
import com.nineoldandroids.view.ViewHelper;
import com.veldelin.activity.CaptureActivity;
import com.veldelin.utils.UIUtils;
import com.veldelin.activity.SearchResultsActivity;
import com.veldelin.activity.WebActivity;
import com.veldelin.activity.StudyRecordActivity;
import com.veldelin.activity.LoginActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Acts as its own click listener for the search button and tiles, page listener for the carousel
 * and touch listener for tile press feedback.
 */
public class Fragment_Home extends Fragment implements OnClickListener,OnPageChangeListener,OnTouchListener{

	private AppContext appContext;
	private Context mContext ;

	private View rootView; //inflate出来的布局
	private ListView home_mylistview; //主界面listview
	private View rootheader; //推荐课程的头文件
	private ImageButton home_iv_serch; //搜索按钮

	private ViewPager home_viewpager; //轮播的ViewPager
	/**
	 * Carousel pages: index 0 is a fixed default image and index i+1 shows banner i, so the length
	 * is the banner count plus one.
	 */
	private ImageView[] mImageViews; //轮播ViewPager的imageview
	private ViewGroup mViewGroup; //轮播点的背景区域
	/**
	 * One indicator per carousel page, in the same order as mImageViews; the focused drawable
	 * marks the page shown.
	 */
	private ImageView[] dots; //轮播点
	/**
	 * Index of the carousel page shown. ScrollTask writes it on the scheduler thread and
	 * onPageSelected on the main thread; the Handler reads it when message 1 arrives.
	 */
	private int currentItem = 0;
	private int oldPosition = 0;
	private LinearLayout home_loadview; //刷新界面
	private RelativeLayout rl_course_custom,rl_scan,rl_record_study,rl_mycollection; //自定义课程,扫一扫,学习记录,我的收藏

	/**
	 * Created once in onBindData, then shut down and cleared in onDestroyView, so a recreated view
	 * gets a new scheduler.
	 */
	private ScheduledExecutorService scheduledExecutorService;

	/**
	 * Recommended courses from the banner request; set on the worker thread before message 2 is
	 * posted, so initCourseData's handler finds it when it fills the course list.
	 */
	private List<Course> recommandList;
	AsHomeAdapter asHAdapter ;
	int flag = 0;
	int scrolledX = 0;
	int scrolledY = 0;
	int position = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = this.getActivity();
		appContext = (AppContext)getActivity().getApplication();
		
		rootView = inflater.inflate(R.layout.home_fragment, container, false);

		// From KitKat on, the root gets top padding equal to the status bar height, shifting all
		// content down by that amount.
		if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.KITKAT) {
			rootView.setPadding(0, UIUtils.getStatusBarHeight(getActivity()), 0, 0);
		} 

		home_iv_serch = (ImageButton) rootView.findViewById(R.id.home_iv_serch);
		home_mylistview = (ListView) rootView.findViewById(R.id.aaaaaaaaaa);

		// scrolledX is not written anywhere else in this class, so this selects the first row.
		home_mylistview.setSelection(scrolledX);
		home_mylistview.setDivider(null);

		rootheader = inflater.inflate(R.layout.home_header, container,false);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		System.out.println("screenWidth"+screenWidth);
		home_viewpager = (ViewPager) rootheader.findViewById(R.id.home_viewpager);
		
		// The banner takes the full screen width and half that as height, a 2:1 ratio; a 1080 px
		// wide screen gives a 1080 x 540 pager.
		ViewGroup.LayoutParams params = (ViewGroup.LayoutParams) home_viewpager.getLayoutParams();
		params.width = screenWidth;
		params.height = screenWidth / 2 ;

		home_viewpager.setLayoutParams(params); 


		mViewGroup = (ViewGroup) rootheader.findViewById(R.id.viewGroup);
		home_loadview = (LinearLayout) rootView.findViewById(R.id.home_loadview);

		rl_course_custom = (RelativeLayout) rootheader.findViewById(R.id.rl_course_custom);
		rl_scan = (RelativeLayout) rootheader.findViewById(R.id.rl_scan);
		rl_record_study = (RelativeLayout)rootheader.findViewById(R.id.rl_record_study);
		rl_mycollection = (RelativeLayout)rootheader.findViewById(R.id.rl_mycollection);

		//设置监听器
		home_iv_serch.setOnClickListener(this);
		rl_course_custom.setOnClickListener(this);
		rl_scan.setOnClickListener(this);
		rl_record_study.setOnClickListener(this);
		rl_mycollection.setOnClickListener(this);

		// The touch listeners only dim the tiles while pressed; onTouch returns false, so the
		// click listeners set above still fire.
		rl_course_custom.setOnTouchListener(this);
		rl_mycollection.setOnTouchListener(this);
		rl_record_study.setOnTouchListener(this);
		rl_scan.setOnTouchListener(this);


		// Offline at creation: the retry view replaces the list. Tapping it restarts the load
		// chain and also sends the refresh broadcast, which the retry set up for message 3 does
		// not.
		if(!appContext.isNetworkConnected()){
			home_loadview.setVisibility(View.VISIBLE);
			home_loadview.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					initRecommandCourseData();
					getActivity().sendBroadcast(new Intent("conm.veldelin.refresh"));
				}
			});
			rootView.findViewById(R.id.as_home_lsitview_parentlayout).setVisibility(View.GONE);
			((TextView) rootView.findViewById(R.id.network_error_msg)).setText(Html.fromHtml("网络连接失败,试试下载课程,没网也能看免费课程哦!"));
		}else{
			initRecommandCourseData();
		}
		return rootView;
	}

	@Override
	public void onClick(View v) {
		// Search and scan open directly. The three account tiles first need a connection, then a
		// login; without a login, LoginActivity is started for a result with request code 10001.
		switch(v.getId()){
		case R.id.home_iv_serch:
			Intent intent = new Intent(getActivity(),SearchActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_course_custom:
			if(appContext.isNetworkConnected()){
				if(appContext.isLogin()){
					startActivity(new Intent(getActivity(),DingzhiActivity.class));
				}else{
					startActivityForResult(new Intent(getActivity(),LoginActivity.class), 10001);
				}
			}else{
				Toast.makeText(getActivity(), "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.rl_mycollection:
			if(appContext.isNetworkConnected()){
				if(appContext.isLogin()){
					startActivity(new Intent(getActivity(),CollectActivity.class));
				}else{
					startActivityForResult(new Intent(getActivity(),LoginActivity.class), 10001);
				}
			}else{
				Toast.makeText(getActivity(), "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.rl_record_study:
			if(appContext.isNetworkConnected()){
				if(appContext.isLogin()){
					startActivity(new Intent(getActivity(),StudyRecordActivity.class));
				}else{
					startActivityForResult(new Intent(getActivity(),LoginActivity.class), 10001);
				}
			}else{
				Toast.makeText(getActivity(), "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.rl_scan:
			Intent intentCapture = new Intent(getActivity(),CaptureActivity.class);
			startActivity(intentCapture);
			break;
			default:
				break;

		}
	}

	/**
	 * Banner type per carousel page, parallel to mImageViews: index 0 holds "def" and index i+1
	 * the type of banner i; page clicks choose their target from it.
	 */
	private String[] titles ;

	/**
	 * Builds the carousel pages. For example, two banners give three views and titles {"def",
	 * type0, type1}; each banner image loads through BitmapManager from its trimmed photo URL.
	 */
	private ArrayList<ImageView> initBannerData(List<IndexBanner> bannerList){
		mBanners=bannerList;
		BitmapManager bitmapManager = new BitmapManager();
		titles = new String[bannerList.size()+1];
		BitmapFactory.decodeResource(getResources(), R.drawable.img);
		ImageView imageViewdef = new ImageView(getActivity());
		ArrayList<ImageView> imageList = new ArrayList<ImageView>();
		imageViewdef.setBackgroundResource(R.drawable.img);
		imageViewdef.setScaleType(ImageView.ScaleType.CENTER_CROP);
		titles[0]="def";
		imageList.add(imageViewdef);
		for(int i=0;i<bannerList.size();i++){
			ImageView imageView = new ImageView(getActivity());
			bitmapManager.loadBitmap(bannerList.get(i).photoUrl.trim(),imageView);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageList.add(imageView);
			titles[i+1]=bannerList.get(i).type;
		}
		return imageList;
	}

	/**
	 * Runs on the main thread once banners arrive: builds the pages and one 14x14 dot per page
	 * with the first focused, sets the adapter and starts auto-scrolling.
	 */
	public void onBindData(List<IndexBanner> bannerList) {
		ArrayList<ImageView> imgList = initBannerData(bannerList);
		mImageViews = imgList.toArray(new ImageView[imgList.size()]);

		dots = new ImageView[mImageViews.length];
		for (int i = 0; i < dots.length; i++) {
			ImageView imageView = new ImageView(mContext);
			LayoutParams layoutParams = new LayoutParams(14, 14);
			layoutParams.setMargins(5, 5, 5, 5);
			imageView.setLayoutParams(layoutParams);
			dots[i] = imageView;

			//设置显示哪个小圆点为白色
			if (i == 0){
				dots[i].setBackgroundResource(R.drawable.page_indicator_focused);
			}
			else{
				dots[i].setBackgroundResource(R.drawable.page_indicator_unfocused);

			}
			mViewGroup.addView(imageView);
		}

		//设置适配器
		home_viewpager.setAdapter(new BannerAdapter());
		home_viewpager.setOnPageChangeListener(this);

		home_viewpager.setCurrentItem(mImageViews.length*100);
		//每3秒,就进行图片的自动切换.
		if(scheduledExecutorService == null){
			scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
			scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 3,
					TimeUnit.SECONDS);

		}
		
	}

	// 当viewpager发生改变时的选中状态,参数代表的是选中的图片的位置
	private void setImageBackground(int selectItems) {
		// Exactly one dot gets the focused drawable; an index outside the dots array leaves every
		// dot unfocused.
		for (int i = 0; i < dots.length; i++) {
			if (i == selectItems) {
				dots[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				dots[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
		}
	}


	/**
	 * Runs on the scheduler thread, so it only computes the next index and posts message 1; the
	 * Handler moves the pager on the main thread, where views must be changed. With 3 banners (4
	 * pages), currentItem goes 1, 2, 3, 0 and wraps.
	 */
	private class ScrollTask implements Runnable {
		public void run() {
			synchronized (home_viewpager) {
				currentItem = (currentItem + 1) % (mImageViews.length );

				Message msg = Message.obtain();

				msg.what = 1;
				Handler.sendMessage(msg);
			}
		}
	}


	/**
	 * Pages map one to one to mImageViews with no looping. Views are added when the pager asks for
	 * them and removed when it drops them; saveState returns null, so no adapter state is kept.
	 */
	private class BannerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mImageViews.length;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		
		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public Object instantiateItem(View view, final int position) {
			((ViewPager) view).addView(mImageViews[position]);
			// Page 0 is the default image, so page p reads mBanners.get(p - 1). "course" opens
			// course details with the banner's linkurl as course_id, "activity" opens the trimmed
			// linkurl in WebActivity, and "def" opens the recommended-course results; other types
			// do nothing. Offline, only a toast shows.
			mImageViews[position].setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(appContext.isNetworkConnected()){
						if(titles[position].equals("course")){
							Intent intent = new Intent(getActivity(), CourseDetailActivity_New.class);
							intent.putExtra("course_id", mBanners.get(position-1).linkurl+"");
							getActivity().startActivity(intent);
						}else if(titles[position].equals("activity")){
							Intent intent = new Intent(getActivity(), WebActivity.class);
							String content_url = mBanners.get(position-1).linkurl.trim();
							intent.putExtra("URL", content_url);
							getActivity().startActivity(intent);
						}else if(titles[position].equals("def")){
							Intent intent = new Intent(getActivity(),SearchResultsActivity.class);
							intent.putExtra("type", "rec");
							intent.putExtra("title", "推荐课程");
							intent.putExtra("ti", "");
							getActivity().startActivity(intent);
						}
					}else{
						UIHelper.ToastMessage(getActivity(), R.string.network_not_connected);
					}
				}
			});
			return mImageViews[position];
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView((View) arg2);
		}

		@Override
		public void finishUpdate(View arg0) {
		}
	}

	@Override
	public void onPageScrollStateChanged(int status) {

	}


	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Syncing currentItem makes the next auto-scroll tick continue from the page the user
		// swiped to.
		currentItem = position;
		setImageBackground(position);

		oldPosition = position;
	}
	/**
	 * Fetches the course list on a worker thread and builds the list on the main thread. If the
	 * fetch fails, message 3 dismisses the wait dialog and shows the retry view.
	 */
	private void initCourseData() {

		// Created on the main thread, so handleMessage runs there and may touch views; only the
		// success message is sent to it.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				rootView.findViewById(R.id.as_home_lsitview_parentlayout).setVisibility(View.VISIBLE);
				CourseList parseourse = (CourseList)msg.obj;

				// Attaches the recommended courses from the banner request, so the adapter gets
				// both lists in one CourseList.
				parseourse.setRecommandList(recommandList);

				// The header is added only once per view. The adapter is set after it, as
				// ListView requires headers before setAdapter on older platform versions.
				if(home_mylistview.getHeaderViewsCount() == 0){
					home_mylistview.addHeaderView(rootheader);
				}
				asHAdapter = new AsHomeAdapter(getActivity(), parseourse);
				home_mylistview.setAdapter(asHAdapter);

				// Success ends the loading begun in initRecommandCourseData: the retry view is
				// hidden and the wait dialog closed.
				home_loadview.setVisibility(View.GONE);
				DialogHelper.dismissSearchToast();

			}
		};
		new Thread(){
			public void run() {
				Message msg = new Message();
				try {
					CourseList parseourse = appContext.getFreeCourse(URLs.indexCourse);
					msg.obj = parseourse;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();	
					Message message = new Message();
					message.what = 3;
					Handler.sendMessage(message);
				}
			}
		}.start();

	}
	
	/**
	 * Shared main-thread handler: 1 moves the carousel to currentItem, 2 starts the course list
	 * load after the banner request succeeds, and 3 shows the error view with a retry that
	 * restarts the whole chain.
	 */
	private final Handler Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				home_viewpager.setCurrentItem(currentItem);
				// Keeps up to five pages on each side of the current one attached to the pager.
				home_viewpager.setOffscreenPageLimit(5);
				break;
			case 2 :
				initCourseData();
				break;
			case 3:
				DialogHelper.dismissSearchToast();
				home_loadview.setVisibility(View.VISIBLE);

				home_loadview.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						initRecommandCourseData();
					}
				});
				rootView.findViewById(R.id.as_home_lsitview_parentlayout).setVisibility(View.GONE);
				((TextView) rootView.findViewById(R.id.network_error_msg)).setText(Html.fromHtml("网络连接失败,试试下载课程,没网也能看免费课程哦!"));
				break;

			}
		}
	};

/**
 * Last banner response, stored by the handler in initRecommandCourseData.
 */
private IndexBannerList parseRecommendCourse;
	/**
	 * Banners behind carousel pages 1..n; set in initBannerData and read with position - 1 by page
	 * clicks.
	 */
	List<IndexBanner> mBanners;
	/**
	 * 加载轮播图和推荐课程,成功后再加载课程列表
	 */
	private void initRecommandCourseData() {

		// The wait dialog opened here closes either when the course list is built or on message 3.
		DialogHelper.showWaitToast(mContext);
		System.out.println("showdialog");
		final Handler handler = new Handler() {
			private ArrayList<ImageView> imageList;
			@Override
			public void handleMessage(Message msg) {

				super.handleMessage(msg);
				// The carousel is built only when the response holds at least one banner;
				// otherwise the header has no pages.
				parseRecommendCourse = (IndexBannerList) msg.obj;
				if(parseRecommendCourse.getBannerList()!=null && parseRecommendCourse.getBannerList().size()>0)
					onBindData(parseRecommendCourse.getBannerList());
			}
		};

		new Thread() {
			Message msg = new Message();

			public void run() {  
				IndexBannerList HomeRecommandList;
				String url = URLs.BASE_URL03+"mobileIndexBanner.do?action=mobileIndexList";
				 Map<String, Object> params = new HashMap<String,Object>();
	                params.put("type", "android");
				// Request URL built from URLs.mobileIndexList plus the parameter type=android.
				String _MakeURL = URLs._MakeURL(URLs.mobileIndexList,params);
				try {
					HomeRecommandList = appContext.getRecommendCourse(_MakeURL);
					// This message 1 goes to the local handler above, not to the shared Handler,
					// whose case 1 is the carousel tick.
					msg.what = 1;
					msg.obj = HomeRecommandList;
					handler.sendMessage(msg);

					Message message = new Message();
					message.what = 2;
					// recommandList is set before message 2 is sent, so initCourseData, started by
					// that message, reads the new list. If the request throws, neither message is
					// sent and message 3 shows the error view.
					recommandList = HomeRecommandList.getRecommandList();
					Handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();	
					Message message = new Message();
					message.what = 3;
					Handler.sendMessage(message);
				}
			}

		}.start();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops auto-scrolling and drops queued page-change messages, so neither touches this view
		// after it is destroyed; clearing the field lets the next onBindData start a new
		// scheduler.
		if(scheduledExecutorService != null){
			scheduledExecutorService.shutdownNow();
			scheduledExecutorService = null;
		}
		Handler.removeMessages(1);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Dims a tile to 70% opacity on press and restores full opacity on release, cancel or any
		// other non-move action; returning false leaves the event to the click listener.
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			ViewHelper.setAlpha(v, (float) 0.7);
		}else if(event.getAction() == MotionEvent.ACTION_MOVE){
		}else{
			ViewHelper.setAlpha(v, 1.0f);
		}
		return false;
	}

}
