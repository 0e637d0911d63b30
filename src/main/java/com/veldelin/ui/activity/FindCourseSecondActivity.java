/*
 * Second-level course category screen. It reads the FindCourseBean passed as "coursesort", shows
 * its first-level name as the title and fills a grid with its second-level entries. A tap on a
 * cell either opens SearchResultsActivity directly or shows a drop-down PopupWindow listing that
 * cell's third-level entries. The direct path applies when there is no third-level data, or when
 * the first third-level id is 3299. The popup and its inner grid are built once and reused.
 * oldView remembers the highlighted cell so it can be reset when another cell is tapped or the
 * popup closes. Picking a third-level entry closes the popup and, when online, opens
 * SearchResultsActivity.
 */
package com.veldelin.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veldelin.app.AppContext;
import com.veldelin.app.entity.FindCourseBean;
import com.veldelin.app.entity.FindCourseSecondBean;
import com.veldelin.ui.activity.adapter.FindCourseSecondAdapter;
import com.veldelin.ui.activity.adapter.FindCourseThreeAdapter;
import com.veldelin.ui.util.UIHelper;
import com.umeng.analytics.MobclickAgent;
import com.veldelin.utils.UIUtils;
import com.veldelin.swipebacklayout.PreferenceUtils;
import com.veldelin.swipebacklayout.SwipeBackActivity;
import com.veldelin.activity.SearchResultsActivity;

import java.util.List;

/**
 * @ClassName: FindCourseSecondActivity
 * @Description: 找课的二级界面，点击后弹出三级列表
 *
 */
public class FindCourseSecondActivity extends SwipeBackActivity {
	private GridView mGridView;
	private FindCourseBean serializableExtra;
	private Intent fromIntent;
	private GridView threeGridView;
	private View view;
	private PopupWindow popupWindow;
	private AppContext ac;
	View oldView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View inflate = (View) getLayoutInflater().inflate(R.layout.findcourse_second_layout, null);
		// On API 19 and above the main layout is padded by the status bar height so it starts
		// below the bar.
		if(Build.VERSION.SDK_INT >= 19){
			View mainLayout = inflate.findViewById(R.id.mainLayout);
			mainLayout.setPadding(0,UIUtils.getStatusBarHeight(this),0,0);
		}
		setContentView(inflate);
		// 只允许从左边缘滑动返回
		getSwipeBackLayout().setEdgeTrackingEnabled(1);
		// Also stores tracking mode 1 under "key_tracking_mode" in shared preferences.
		PreferenceUtils.setPrefInt(getApplicationContext(),
				"key_tracking_mode", 1);
		ac = (AppContext) getApplication();
		fromIntent = getIntent();
		// The caller must supply this extra, otherwise reading firstName on the next lines fails.
		serializableExtra = (FindCourseBean) getIntent().getSerializableExtra("coursesort");
		//获取一级标题
		TextView title=(TextView) findViewById(R.id.all_title);
		title.setText(serializableExtra.firstName);
		initUI();
		FindCourseSecondAdapter adapter = new FindCourseSecondAdapter(this,serializableExtra);
		mGridView.setAdapter(adapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int postion, long id) {
				// threeName is indexed by the same position as secondName, so it must either be
				// empty or run parallel to it.
				if(serializableExtra.threeName.size() == 0){
					//当第三级没有数据的时候
					Intent intent = new Intent(FindCourseSecondActivity.this,SearchResultsActivity.class);
					// Ids and titles are passed as strings under "ti" and "title", the same keys
					// the popup path uses.
					intent.putExtra("title", serializableExtra.secondName.get(postion).getTitle()+"");
					intent.putExtra("ti", serializableExtra.secondName.get(postion).getId()+"");
					startActivity(intent);
				}else{
					List<FindCourseSecondBean> list = serializableExtra.threeName.get(postion);
					//特殊处理其他，其他后台配的id是3299不代表具体类级别
					if(list.get(0).getId()==3299){
						Intent intent = new Intent(FindCourseSecondActivity.this,SearchResultsActivity.class);
						intent.putExtra("title", list.get(0).getTitle()+"");
						intent.putExtra("ti", list.get(0).getId()+"");
						startActivity(intent);
					}else{
						showWindow(view,list);
						// The previous highlighted cell's background is reset first. Then the
						// tapped cell gets the highlight background and white text and is
						// remembered as oldView.
						if (oldView != null) {
							oldView.setBackgroundResource(R.drawable.lanmubackground2);
							TextView	textView = (TextView)view.findViewById(R.id.find_cpurse_txt);
							textView.setTextColor(Color.parseColor("#23b5eb"));
						}
						oldView = view;
						view.setBackgroundResource(R.drawable.lanmubackground1);
						TextView	textView = (TextView)view.findViewById(R.id.find_cpurse_txt);
						textView.setTextColor(Color.parseColor("#FFFFFF"));
					}
				}
			}
			
		});
	}

	private void initUI() {
		mGridView = (GridView) findViewById(R.id.find_course_second_gridView);
		LinearLayout return1 = (LinearLayout) findViewById(R.id.all_return);
		return1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	/**
	 * 弹出三级界面
	 * @param parent 
	 */
	private void showWindow(final View parent, final List<FindCourseSecondBean> list) {
		// Created lazily on first use; view and threeGridView are reused on later calls.
		if (popupWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.findcourse_three_pop, null);
			threeGridView = (GridView) view.findViewById(R.id.find_course_three_gridView);
			popupWindow = new PopupWindow(view,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}

		// A new adapter is made on each call so the grid shows the tapped cell's list.
		FindCourseThreeAdapter basketAdapter = new FindCourseThreeAdapter(FindCourseSecondActivity.this,list);
		threeGridView.setAdapter(basketAdapter);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A non-null background combined with outside touch lets a tap outside the popup dismiss
		// it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		WindowManager windowManager2 = (WindowManager) getSystemService(WINDOW_SERVICE);
		
		popupWindow.showAsDropDown(parent);
		// Replaced on each call, so parent refers to the most recently tapped cell when the popup
		// closes.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (oldView != null) {
					oldView.setBackgroundResource(R.drawable.lanmubackground2);
					TextView	textView = (TextView)parent.findViewById(R.id.find_cpurse_txt);
					textView.setTextColor(Color.parseColor("#23b5eb"));
				}
			}
		});
		// Re-set on each call so clicks read the current list. The popup is dismissed before the
		// network check, so it closes even when offline.
		threeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int postion, long id) {
				if(popupWindow != null){
					popupWindow.dismiss();
				}
				if (ac.isNetworkConnected()) {
					Intent intent = new Intent(FindCourseSecondActivity.this,SearchResultsActivity.class);
					intent.putExtra("ti", list.get(postion).getId()+"");
					intent.putExtra("title", list.get(postion).getTitle()+"");
					startActivity(intent);
				}else{
					UIHelper.ToastMessage(FindCourseSecondActivity.this,R.string.network_not_connected);
				}
			}
		});
		// Any touch that reaches the popup's root view dismiss it. Returning false leaves the
		// event unconsumed.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(popupWindow != null){
					popupWindow.dismiss();
				}
				return false;
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Umeng analytics session tracking; onResume and onPause must stay paired.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
