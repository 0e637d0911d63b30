/*
 * Course-search home screen: a grid of categories loaded from the bundled course.json asset, plus
 * a search box. The asset is read into one string, and JsonUtil.getCourseSort parses it into the
 * static courseSort list. Both the grid adapter and the item-click handler index into that list. A
 * grid tap starts a follow-up screen and passes a FindCourseBean as the "coursesort" extra.
 * Positions 5 and 6 go to their own search screens. The search button hides the keyboard and
 * checks the network, then clears SearchAllActivity's static result list and starts it with the
 * typed key.
 */
package com.veldelin.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldelin.app.AppContext;
import com.veldelin.app.entity.FindCourseBean;
import com.veldelin.ui.activity.adapter.FindCourseHomeAdapter;
import com.veldelin.ui.util.JsonUtil;
import com.veldelin.ui.util.UIHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FindCourseHomeActivity extends AbsSubActivity {
	private static final String TAG = "FindCourseHomeActivity";
	AppContext ac;
	private GridView mGridView;
	private EditText searchKey;
	private Resources res;
	/**
	 * Static and reassigned in initData, so each new instance replaces the list seen by all code
	 * that reads it.
	 */
	public static List<FindCourseBean> courseSort;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findcourse_home_layout);
		res = getResources();
		ac = (AppContext) getApplication();
		initUI();
		initData();
	}

	/**
	 * Reads while the reader reports ready and appends lines with no separator, so line breaks are
	 * dropped from the result. An IOException is swallowed and whatever was read so far is
	 * returned, possibly an empty string.
	 */
	public String converts(InputStream is) {
		StringBuilder sb = new StringBuilder();
		String readline;
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(is,
					"UTF-8"));
			while (br.ready()) {
				readline = br.readLine();
				sb.append(readline);
			}
			br.close();
		} catch (IOException e) {
		}
		return sb.toString();
	}

	private void initData() {
		try {
			// Any failure in reading or parsing is only logged and the grid keeps no adapter, but
			// the click listener below is still attached.
			InputStream open = res.getAssets().open("course.json");
			String converts = converts(open);
			 courseSort = JsonUtil.getCourseSort(converts);
			FindCourseHomeAdapter adapter = new FindCourseHomeAdapter(this,
					courseSort);
			mGridView.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int postion, long id) {
				Intent intent;
				FindCourseBean findCourseBean;
				// Position 5 opens SearchByJiGou with the bean at index 7 (postion+2). Position 6
				// opens SearchByJiPrice with the bean at index 6. Every other position opens
				// FindCourseSecondActivity with the bean at the same index. A tap on position 5
				// therefore needs at least 8 entries in courseSort.
				if(postion == 5){
					Log.d(TAG, "选择机构查找");
					intent = new Intent(FindCourseHomeActivity.this,SearchByJiGou.class);
					 findCourseBean = courseSort.get(postion+2);
					intent.putExtra("coursesort", findCourseBean);
					startActivity(intent);
				}else if(postion == 6){
					Log.d(TAG, "选择价格查找");
					intent = new Intent(FindCourseHomeActivity.this,SearchByJiPrice.class);
					findCourseBean = courseSort.get(postion);
					intent.putExtra("coursesort", findCourseBean);
					startActivity(intent);
				}else{
					 intent = new Intent(FindCourseHomeActivity.this,
							FindCourseSecondActivity.class);
					 findCourseBean = courseSort.get(postion);
					intent.putExtra("coursesort", findCourseBean);
					startActivity(intent);
				}
			}
		});
	}

	private void initUI() {
		mGridView = (GridView) findViewById(R.id.find_course_gridView);

		LinearLayout return1 = (LinearLayout) findViewById(R.id.all_return);
		//okay,我已经把它藏起来了
		return1.setVisibility(View.INVISIBLE);
		searchKey = (EditText) findViewById(R.id.search_et_search_com);
		searchKey.setHint("请输入您想要学习的课程名称...");
		searchKey.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When the field is not already the input-method target, onFocusChange(true)
				// toggles the keyboard after 100 ms.
				boolean focus = searchKey.isInputMethodTarget();
				if (!focus) {
					onFocusChange(true);
				}
			}
		});
		searchKey.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});

		TextView title = (TextView) findViewById(R.id.all_title);
		title.setText("找课程");

		TextView searchBT = (TextView) findViewById(R.id.menu_iv_search);
		searchBT.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				m.hideSoftInputFromWindow(searchKey.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				// Without a connection only a toast is shown and the typed key is kept.
				if (ac.isNetworkConnected()) {
					// The clear is wrapped so that any exception, such as sfinfo still being null,
					// is only logged and the search continues.
					try {
						SearchAllActivity.sfinfo.clear();
					} catch (Exception e) {
						e.printStackTrace();
					}
					String key = searchKey.getText().toString();
					if (!"".equals(key)) {
						Intent search = new Intent(FindCourseHomeActivity.this,
								SearchAllActivity.class);
						search.putExtra("key", key);
						// The box is cleared before launching, so it is empty on return.
						searchKey.setText("");
						startActivity(search);
					} else {
						UIHelper.ToastMessage(FindCourseHomeActivity.this,
								"搜索内容不能为空");
					}
				} else {
					UIHelper.ToastMessage(FindCourseHomeActivity.this,
							R.string.network_not_connected);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		// On every resume, focus moves from the search box to the grid before the soft input mode
		// is set.
		searchKey.clearFocus();
		mGridView.requestFocus();
		mGridView.setFocusable(true);
		getWindow().setSoftInputMode(3);
		super.onResume();
	}
	/**
	 * The activity must have a focused view, because getCurrentFocus() returns null when none has
	 * focus.
	 */
	public static void hideSoftInput(Context c, Activity a) {
		InputMethodManager inputManager = (InputMethodManager) c
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(a.getCurrentFocus()
				.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	// 弹出输入法
	public static void popSoftInput(final Context c) {
		// The toggle runs 100 ms later on the Timer's own background thread, not on the caller's
		// thread.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) c
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 100);
	}
	private void onFocusChange(final boolean hasFocus) {
		final boolean isFocus = hasFocus;
		// Both values of hasFocus lead to the same toggleSoftInput call. It runs 100 ms later on
		// the Looper of the thread that created the Handler.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				InputMethodManager imm = (InputMethodManager) searchKey
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				if (isFocus) {
				imm.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
				} else {
					imm.toggleSoftInput(0,
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}, 100);
	}
}
