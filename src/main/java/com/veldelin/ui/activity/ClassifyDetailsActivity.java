/*
 * Shows one category's items on four sorted tabs (all, new, hot, free), with a sliding cursor
 * under the tabs and a pop-up grid of sub-topic filters. onCreate builds the views and pagers,
 * then starts a background request that fills filtrateData. The ViewPager and RadioGroup listeners
 * mirror each other so that swiping and tapping stay in step. Picking a filter in the pop-up
 * rebuilds all four pagers for the chosen topic id and updates the title. The pop-up is built
 * lazily on the first tap of the filter button.
 */
package com.veldelin.ui.activity;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.veldelin.app.AppContext;
import com.veldelin.app.AppException;
import com.veldelin.app.entity.FiltrateBean;
import com.veldelin.app.entity.FiltrateData;
import com.veldelin.ui.activity.adapter.ClassifyDetailsPagerAdapter;
import com.veldelin.ui.activity.adapter.FiltrateGridViewAdapter;
import com.veldelin.ui.domain.ClassifyDetailsBasePager;
import com.veldelin.ui.util.URLs;
import com.google.gson.Gson;
import com.veldelin.utils.UIUtils;
import com.veldelin.swipebacklayout.PreferenceUtils;
import com.veldelin.swipebacklayout.SwipeBackActivity;

import java.util.ArrayList;

public class ClassifyDetailsActivity extends SwipeBackActivity implements View.OnClickListener{
	/**
	 * Message code the handler treats as "dismiss the filter pop-up".
	 */
	protected static final int PW_DISMISS = 0;
	private TextView classify_details_back,classify_details_name,tv_filtrate;     //返回，标题名称，筛选
	private RadioGroup mRadioGroup;       //tab
	private ViewPager mViewPager;         //viewPager
	private ImageView scrollBar;          //游标
	/**
	 * one, two and three are the cursor's x positions for tabs 1 to 3, computed in initScrollBar;
	 * tab 0 sits at x = 0 relative to offset.
	 */
	private int scrollBarWidth,offset,one,two,three; //游标宽度，偏移量
	private ArrayList<ClassifyDetailsBasePager> vpData; //viewpager数据
	private ClassifyDetailsPagerAdapter pagerAdapter;//pager适配器
	private PopupWindow pw;//popupwindow
	private GridView filtrate_pw_gv;//popupwindow筛选框
	private FiltrateGridViewAdapter filtraterAdapter;
	private ArrayList<FiltrateData> filtrateData;//筛选项数据列表
	private FrameLayout fl_filtrate;
	private AppContext appContext;
	private String title;//标题
	
	/**
	 * Closes the pop-up on a delayed message, so the dismissal runs after the grid has been
	 * refreshed.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == PW_DISMISS){
				pw.dismiss();
			}
		}
	};
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View contentView = getLayoutInflater().inflate(R.layout.activity_classify_details, null);
		// From API 19 the content is padded down by the status bar height so it is not drawn under
		// the status bar.
		if(Build.VERSION.SDK_INT>=19){
			contentView.setPadding(0,UIUtils.getStatusBarHeight(this),0, 0);
		}
		setContentView(contentView);
		getSwipeBackLayout().setEdgeTrackingEnabled(1);
		PreferenceUtils.setPrefInt(getApplicationContext(), "key_tracking_mode", 1);
	    appContext=(AppContext) getApplication();
		// The title is kept as the base text that a chosen filter's name is appended to.
		title = getIntent().getStringExtra("title");
		String id = getIntent().getStringExtra("id");
		
		initView(id);
		classify_details_name.setText(title);
		requestNet(id);
	}

	/**
	 * Loads the filter list for the category on a background thread and stores it in filtrateData
	 * for openPopWin.
	 */
	private void requestNet(final String id) {
		new AsyncTask<Void, Void, String>() {
			String url = URLs.filtrate+id;

			@Override
			protected String doInBackground(Void... params) {
				String result = "";
				try {
					// If the request throws, result stays "" and onPostExecute returns early,
					// leaving filtrateData null.
					result = appContext.getClassifyInfo(url);
				} catch (AppException e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);

				if (result == null || "".equals(result))
					return;

				try {
					
						Gson gson = new Gson();
						FiltrateBean bean = gson.fromJson(result, FiltrateBean.class);
						// Replaces any earlier list with the server's topics.
						filtrateData = bean.topicList.list;
						// Prepends an "全部" entry that carries the category's own id, so choosing
						// position 0 brings back the unfiltered pages.
						FiltrateData filtrateData2 = new FiltrateData();
						filtrateData2.id = id;
						filtrateData2.topicName = "全部";
						filtrateData.add(0,filtrateData2);
				} catch (Exception e) {
					// 解析出错

				}
			}
		}.execute();
	}

	private void initView(String id) {
		classify_details_back = (TextView) findViewById(R.id.classify_details_back);
		classify_details_name = (TextView) findViewById(R.id.classify_details_name);
		tv_filtrate = (TextView) findViewById(R.id.tv_filtrate);
		fl_filtrate = (FrameLayout) findViewById(R.id.fl_filtrate);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		// The filter button takes one fifth of the screen width, the same unit that initScrollBar
		// uses for the cursor slots.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth/5, LinearLayout.LayoutParams.MATCH_PARENT);
		fl_filtrate.setLayoutParams(params);
		
		mRadioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		mViewPager = (ViewPager) findViewById(R.id.classify_viewpager);
		scrollBar = (ImageView) findViewById(R.id.classify_cursor);
		initScrollBar();
		
		// Page order must match the tab order in mOnCheckedChange and mOnPageChange: index 0 to 3
		// map to "", "new", "hot" and "free".
		vpData = new ArrayList<ClassifyDetailsBasePager>();
		vpData.add(new ClassifyDetailsBasePager(appContext, this,id,""));
		vpData.add(new ClassifyDetailsBasePager(appContext, this,id,"new"));
		vpData.add(new ClassifyDetailsBasePager(appContext, this,id,"hot"));
		vpData.add(new ClassifyDetailsBasePager(appContext, this,id,"free"));
		
		pagerAdapter = new ClassifyDetailsPagerAdapter(appContext, vpData);
		mViewPager.setAdapter(pagerAdapter);
		mViewPager.setOnPageChangeListener(mOnPageChange);
		mRadioGroup.setOnCheckedChangeListener(mOnCheckedChange);
		
		classify_details_back.setOnClickListener(this);
		tv_filtrate.setOnClickListener(this);
		
		// Starts on the first page with its tab checked, which matches the listener's initial
		// currIndex of 0.
		mViewPager.setCurrentItem(0);
		mRadioGroup.check(R.id.rb_comprehensive);
	}
	
	
	/**
	 * 初始化滚动条
	 */
	private void initScrollBar() {
		// The cursor's width is taken from the decoded bitmap's pixel width.
		scrollBarWidth = BitmapFactory.decodeResource(getResources(), R.drawable.tiao).getWidth();// 获取滚动条的宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// Centers the cursor inside a slot one fifth of the screen wide. For example, with a
		// screen 1080 px wide and a 60 px bar, offset = (216 - 60) / 2 = 78.
		offset = (screenW/5 - scrollBarWidth)/2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		scrollBar.setImageMatrix(matrix);
		// Distance from one slot to the next is 2*offset + barWidth; with the numbers above, one =
		// 216, two = 432, three = 648.
		one = offset*2+scrollBarWidth;
		two = one*2;
		three = one*3;
	}
	
	
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.classify_details_back:
			finish();
			break;

		case R.id.tv_filtrate:
			// Swaps in the "open" arrow and highlight colour; mOnDismiss restores both when the
			// pop-up closes.
			Drawable drawable2 = getResources().getDrawable(R.drawable.classify_filtrate_open);
			drawable2.setBounds(0, 0, drawable2.getMinimumWidth(),drawable2.getMinimumHeight());
			tv_filtrate.setCompoundDrawables(null, null, drawable2, null);
			tv_filtrate.setTextColor(getResources().getColor(R.color.a5));
			openPopWin();
			break;

		default:
			break;
		}
	}
	
	
	
	
	private AdapterView.OnItemClickListener mOnGVItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Checks the network first, so without a connection the selection, pages and title
			// stay unchanged.
			if (!appContext.isNetworkConnected()) {
				Toast.makeText(appContext, "网络异常,请检查网络设置", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			filtraterAdapter.setSelectedPosition(position);
			filtraterAdapter.notifyDataSetChanged();
			// The pop-up closes 100 ms later through the handler rather than at once.
			handler.sendEmptyMessageDelayed(PW_DISMISS, 100);
			// Clears and refills the same list the adapter holds, then notifies it, so the four
			// tabs reload for the chosen topic id.
			vpData.clear();
			vpData.add(new ClassifyDetailsBasePager(appContext,
					ClassifyDetailsActivity.this, filtrateData.get(position).id,""));
			vpData.add(new ClassifyDetailsBasePager(appContext,
					ClassifyDetailsActivity.this, filtrateData.get(position).id,"new"));
			vpData.add(new ClassifyDetailsBasePager(appContext,
					ClassifyDetailsActivity.this, filtrateData.get(position).id,"hot"));
			vpData.add(new ClassifyDetailsBasePager(appContext,
					ClassifyDetailsActivity.this, filtrateData.get(position).id,"free"));
			pagerAdapter.notifyDataSetChanged();
			// The "全部" entry shows the plain title, and any other topic is shown as "title-topic".
			if(!"全部".equals(filtrateData.get(position).topicName)){
				classify_details_name.setText(title + "-"
						+ filtrateData.get(position).topicName);
			} else {
				classify_details_name.setText(title);
			}

		}

	};
	

	
	
	/**
	 * Registered only when the grid adapter is created, so it restores the button's look only
	 * after the data has loaded.
	 */
	private PopupWindow.OnDismissListener mOnDismiss = new PopupWindow.OnDismissListener() {

		@Override
		public void onDismiss() {
			Drawable drawable2 = getResources().getDrawable(R.drawable.classify_filtrate_back);
			drawable2.setBounds(0, 0, drawable2.getMinimumWidth(),drawable2.getMinimumHeight());
			tv_filtrate.setCompoundDrawables(null, null, drawable2, null);
			tv_filtrate.setTextColor(getResources().getColor(R.color.filtrate_normal));
		}
	};
	
	private ViewPager.OnPageChangeListener mOnPageChange = new ViewPager.OnPageChangeListener() {
		// Index of the page the cursor currently sits under; each case animates from that slot's x
		// to the new one.
		private int currIndex = 0;

		@Override
		public void onPageSelected(int position) {
			Animation animation = null;
			switch (position) {
			case 0:
				if (currIndex == 1) {
					animation = new TranslateAnimation(one, 0, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, 0, 0, 0);
				} else if (currIndex == 3) {
					animation = new TranslateAnimation(three, 0, 0, 0);
				}
				currIndex = position;
				// Checking the matching radio button keeps the tabs in step when the user swipes.
				mRadioGroup.check(R.id.rb_comprehensive);
				break;

			case 1:
				if (currIndex == 0) {
					animation = new TranslateAnimation(0, one, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, one, 0, 0);
				} else if (currIndex == 3) {
					animation = new TranslateAnimation(three, one, 0, 0);
				}
				currIndex = position;
				mRadioGroup.check(R.id.rb_new);
				break;

			case 2:
				if (currIndex == 0) {
					animation = new TranslateAnimation(0, two, 0, 0);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(one, two, 0, 0);
				} else if (currIndex == 3) {
					animation = new TranslateAnimation(three, two, 0, 0);
				}
				currIndex = position;
				mRadioGroup.check(R.id.rb_popularity);
				break;

			case 3:
				if (currIndex == 0) {
					animation = new TranslateAnimation(0, three, 0, 0);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(one, three, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, three, 0, 0);
				}
				currIndex = position;
				mRadioGroup.check(R.id.rb_free);
				break;

			default:
				break;
			}
			// setFillAfter keeps the cursor at its end position, since the view itself is never
			// moved.
			animation.setFillAfter(true);
			animation.setDuration(200);
			animation.setInterpolator(new LinearInterpolator());
			scrollBar.startAnimation(animation);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};
	
	/**
	 * Tapping a tab moves the ViewPager, and that in turn drives the cursor animation in
	 * mOnPageChange.
	 */
	private RadioGroup.OnCheckedChangeListener mOnCheckedChange = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.rb_comprehensive:
				mViewPager.setCurrentItem(0);
				break;
			case R.id.rb_new:
				mViewPager.setCurrentItem(1);
				break;
			case R.id.rb_popularity:
				mViewPager.setCurrentItem(2);
				break;
			case R.id.rb_free:
				mViewPager.setCurrentItem(3);
				break;
			}
		}
	};
	
	
	
	
	private void openPopWin() {
		initPopWin();// 初始化
		// The adapter is built once, and only once the list has arrived; until then the pop-up
		// opens with an empty grid. Its default selection is position 0, the "全部" entry.
		if (filtraterAdapter == null) {
			if (filtrateData!=null && filtrateData.size()!= 0) {
				filtraterAdapter = new FiltrateGridViewAdapter(filtrateData,this);
				filtraterAdapter.setSelectedPosition(0);
				filtrate_pw_gv.setAdapter(filtraterAdapter);
				filtrate_pw_gv.setOnItemClickListener(mOnGVItemClick);
				pw.setOnDismissListener(mOnDismiss);
			}
		}

		
		// Anchored under the cursor, so the pop-up drops down just below the tab row.
		pw.showAsDropDown(scrollBar);
	}
	
	/**
	 * 初始化popupwindow
	 */
	private void initPopWin() {
		// The pop-up view is inflated once and then reused on every later open.
		if (pw == null) {
			View view = getLayoutInflater().inflate(R.layout.classify_details_filtrate_pw, null);
			filtrate_pw_gv = (GridView) view.findViewById(R.id.filtrate_pw_gv);

			// The window is focusable and touchable outside it, with a white background drawable,
			// so touches outside can close it and fire mOnDismiss.
			pw = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, true);
			pw.setOutsideTouchable(true);
			pw.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
