/*
 * Shows live courses as three swipeable list pages under three tab labels, with a sliding cursor
 * image under the selected tab. onCreate reads the "liveTag" intent extra to pick the list URL and
 * title, then builds the views and three LiveCourseFragment pages of types 1, 2 and 3. Tapping a
 * tab calls setCurrentItem, and a swipe also reaches onPageSelected, which recolors the tabs,
 * moves the cursor and tells the chosen page to load its data. A static Handler subclass lets
 * other code switch pages by message codes while this activity is alive.
 */
package com.veldelin.activity;

import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldelin.fragment.LiveCourseFragment;
import com.veldelin.http.UrlHelper;
import com.veldelin.ui.activity.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;

//直播课程列表
public class LiveCoursesActivity extends BaseActivity implements View.OnClickListener {

	private TextView txt_title;

	private ImageView txt_back;
	
	public View view_load;
	
	private TextView txt_all, txt_living, txt_over;
	
	private int choosed = 0;
	
	private LinkedList<TextView> txt_tab;
	
	public ViewPager viewpager;
	
	private LivePagerAdapter mAdapter;
	
	private ArrayList<LiveCourseFragment> mFragmentsList;
	
	private ImageView cursor;
	
	private int currIndex;
	
	private int pageOffset;
	
	/**
	 * Index of the previously selected page; with position_current it starts at 0, so page 0 is
	 * the first current tab.
	 */
	private int position_change;
	
	private int position_current;
	
	public String url = "";
	
	private int liveTag;
	
	public LiveCoursesHandler handler;
	
	/**
	 * Static, so it holds the last selected page index across instances; written on every page
	 * selection.
	 */
	public static int currentPageIndex = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_live_course);

		handler = new LiveCoursesHandler(this);
		
		// A missing extra gives 1, so only an explicit 0 selects the personal list.
		liveTag = getIntent().getIntExtra("liveTag", 1);

		// Must run before the title is set and before initViewPager, since it assigns txt_title
		// and viewpager.
		initView();

		if(liveTag == 0){
			url = UrlHelper.getMyCourseListForApp;
			txt_title.setText("我的直播");
		}else{
			url = UrlHelper.getLiveCourseForApp;
			txt_title.setText("直播课程");
		}

		initViewPager();
	}

	private void initView(){
		// The title view id comes from the org.xwalk.core resources, not this app's R.
		txt_title = (TextView) findViewById(org.xwalk.core.R.id.title);
		
		txt_back = (ImageView) findViewById(R.id.drawable_left);
		txt_back.setOnClickListener(this);
		view_load = findViewById(R.id.view_load);

		txt_all = (TextView) findViewById(R.id.txt_all);
		txt_all.setOnClickListener(this);
		txt_living = (TextView) findViewById(R.id.txt_living);
		txt_living.setOnClickListener(this);
		txt_over = (TextView) findViewById(R.id.txt_over);
		txt_over.setOnClickListener(this);

		// List order must match page indices 0, 1 and 2, because changeTabView looks up tabs by
		// page index.
		txt_tab = new LinkedList<TextView>();
		txt_tab.add(txt_all);
		txt_tab.add(txt_living);
		txt_tab.add(txt_over);

		viewpager = (ViewPager) findViewById(R.id.viewpager);
		cursor = (ImageView) findViewById(R.id.cursor);
		
		// pageOffset is computed here, so it is ready before any page selection moves the cursor.
		initCursorPostion();
	}
	
	private void initViewPager(){
		mFragmentsList = new ArrayList<LiveCourseFragment>(3);
		
		LiveCourseFragment allLiveCourse = new LiveCourseFragment();
		allLiveCourse.setContext(this);
		// Fragment types run 1 to 3 while their page indices run 0 to 2.
		allLiveCourse.setType(1);
		allLiveCourse.setActivity(this);
		
		LiveCourseFragment livingLiveCourse = new LiveCourseFragment();
		livingLiveCourse.setContext(this);
		livingLiveCourse.setType(2);
		livingLiveCourse.setActivity(this);
		
		LiveCourseFragment overLiveCourse = new LiveCourseFragment();
		overLiveCourse.setContext(this);
		overLiveCourse.setType(3);
		overLiveCourse.setActivity(this);
		
		mFragmentsList.add(allLiveCourse);
		mFragmentsList.add(livingLiveCourse);
		mFragmentsList.add(overLiveCourse);
		
		mAdapter = new LivePagerAdapter(getSupportFragmentManager());
		viewpager.setAdapter(mAdapter);
		// With three pages, a limit of 3 keeps both other pages alive, so their fragments stay in
		// memory while swiping.
		viewpager.setOffscreenPageLimit(3);
		viewpager.addOnPageChangeListener(mOnPagerChanger);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.txt_all:
			viewpager.setCurrentItem(0);
			break;
		case R.id.txt_living:
			viewpager.setCurrentItem(1);
			break;
		case R.id.txt_over:
			viewpager.setCurrentItem(2);
			break;
		case R.id.drawable_left:
			finish();
			break;
		default :
			break;
		}
	}
	
	@SuppressWarnings("deprecation")
	private void changeTabView(int position_change, int position_current){
		// Grays the previous tab, then highlights the current one; if both indices are equal, the
		// second call wins and the tab ends up blue.
		txt_tab.get(position_change).setTextColor(getResources().getColor(R.color.font_other_color));
		txt_tab.get(position_current).setTextColor(getResources().getColor(R.color.veldelin_blue));
	}
	
	private void resetCursorPostion(int position, int offset){
		// Skips the animation when the cursor is already at the target page. For offset 360,
		// moving from page 0 to page 2 slides the cursor from x 0 to x 720.
		if(position >= 0 && position <= 3 && currIndex != position){
			Animation animation = new TranslateAnimation(currIndex * offset, position * offset, 0, 0);
			currIndex = position;
			// The animation does not move the view itself, so fill-after keeps the cursor drawn at
			// its end spot.
			animation.setFillAfter(true);
			animation.setDuration(200);
			cursor.startAnimation(animation);
		}
	}
	
	private ViewPager.OnPageChangeListener mOnPagerChanger = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			//重新赋值activity
			mFragmentsList.get(position).setActivity(LiveCoursesActivity.this);
			
			if(choosed != position){
				choosed = position;
			}
			currentPageIndex = position;
			// The old current index must be saved as the previous one before it is overwritten, or
			// changeTabView could not gray the old tab.
			position_change = position_current;

			position_current = position;
			
			changeTabView(position_change, position_current);
			
			resetCursorPostion(position, pageOffset);
			
			// Data is requested again on every selection, including returns to a page seen before.
			mFragmentsList.get(position).LoadData();
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};
	
	private void initCursorPostion(){
		int bmpW = getResources().getDimensionPixelSize(R.dimen.dp160);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// Centers the cursor within one third of the screen: screenW 1080 and bmpW 240 give (360 -
		// 240) / 2 = 60, so pageOffset = 60 * 2 + 240 = 360, one tab width.
		int pointerOffset = (screenW / 3 - bmpW) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(pointerOffset, 0);
		cursor.setImageMatrix(matrix);
		
		// 每页游标移动的距离
		pageOffset = pointerOffset * 2 + bmpW;
	}
	
	/**
	 * Serves pages straight from mFragmentsList, so the page count equals that list's size.
	 */
	class LivePagerAdapter extends FragmentPagerAdapter {

		public LivePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return mFragmentsList.get(position);
		}

		@Override
		public int getCount() {
			return mFragmentsList.size();
		}
	}
	
	public static class LiveCoursesHandler extends Handler{

		private WeakReference<LiveCoursesActivity> mOuter;
		
		private LiveCoursesActivity context;
		
		public LiveCoursesHandler(LiveCoursesActivity activity){
			mOuter = new WeakReference<LiveCoursesActivity>(activity);
			context = mOuter.get();
		}
		
		@Override
		public void handleMessage(Message msg) {
			// onDestroy nulls context, so messages handled after destroy do nothing.
			if(context != null){
				switch(msg.what){
				case GOTO_UNFINISHED_COURSE:
					// Selects page 1, recolors the tabs using the stored previous index, and loads
					// page 1's data directly.
					context.viewpager.setCurrentItem(1);
					context.changeTabView(context.position_change, 1);
					context.mFragmentsList.get(1).LoadData();
					break;
				case GOTO_ALL_COURSE:
					context.viewpager.setCurrentItem(0);
					break;
				default:
					break;
				}
			}
		}
	}
	
	/**
	 * Values for Message.what, read by LiveCoursesHandler.
	 */
	public static final int GOTO_UNFINISHED_COURSE = 1000;
	public static final int GOTO_ALL_COURSE = 1001;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the handler's activity reference so any messages still queued become no-ops.
		handler.context = null;
	}
	
}
