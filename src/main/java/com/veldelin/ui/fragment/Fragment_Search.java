/*
 * Builds a search screen with a keyword box and search button, a link that opens
 * SearchCourseActivity, and a grid of course categories read from the bundled course.json asset.
 * onCreateView inflates the layout, and initUI finds and wires the views before initData fills
 * courseSort and the grid. The search button either opens course details for a pasted course link
 * or passes the text to SearchAllActivity. onPause moves focus to the grid and keeps the keyboard
 * hidden.
 */
package com.veldelin.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veldelin.app.AppContext;
import com.veldelin.app.entity.FindCourseBean;
import com.veldelin.ui.activity.CourseDetailActivity_New;
import com.veldelin.ui.activity.FindCourseSecondActivity;
import com.veldelin.ui.activity.R;
import com.veldelin.ui.activity.SearchAllActivity;
import com.veldelin.ui.activity.SearchByJiGou;
import com.veldelin.ui.activity.SearchCourseActivity;
import com.veldelin.ui.activity.adapter.FindCourseHomeAdapter;
import com.veldelin.ui.util.JsonUtil;
import com.veldelin.ui.util.UIHelper;
import com.veldelin.utils.UIUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Fragment_Search extends Fragment {

	private TextView lianjiezhaoke;// 链接招客

	private GridView mGridView;
	/**
	 * Static, so the parsed list is shared across instances; if reading or parsing course.json
	 * throws, it keeps its previous value, null at first.
	 */
	public static List<FindCourseBean> courseSort;// 课程分类列表
	private EditText searchKey;
	private View rootView;
	private Resources res;
	AppContext ac;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.findcourse_home_layout, container,false);
		// From API 19 the content is padded down by the status bar height so it starts below the
		// status bar.
		if (Build.VERSION.SDK_INT >= 19) {
			rootView.setPadding(0, UIUtils.getStatusBarHeight(getActivity()), 0, 0);
		}
		res = getResources();
		// The cast requires the application class to be AppContext, whose network check gates
		// every search.
		ac = (AppContext) getActivity().getApplication();
		initUI();
		initData();
		return rootView;
	}

	private void initUI() {
		lianjiezhaoke = (TextView) rootView.findViewById(R.id.lianjiezhaoke);
		lianjiezhaoke.setOnClickListener(new mylianjielistener());// 点击事件

		mGridView = (GridView) rootView.findViewById(R.id.find_course_gridView);
		
		LinearLayout all_return=(LinearLayout) rootView.findViewById(R.id.all_return);
		all_return.setVisibility(View.INVISIBLE);

		searchKey = (EditText) rootView.findViewById(R.id.search_et_search_com);
		searchKey.setHint("请输入您想要学习的课程名称...");
		searchKey.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A keyboard toggle is scheduled only when the box is not already the input method
				// target, so tapping an active field does not toggle the keyboard off.
				boolean inputMethodTarget = searchKey.isInputMethodTarget();
				if (!inputMethodTarget)
					onFocusChange(true);

			}
		});
		searchKey.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {

			}
		});

		TextView title = (TextView) rootView.findViewById(R.id.all_title);
		title.setText("搜索");

		TextView search_iv = (TextView) rootView.findViewById(R.id.menu_iv_search);
		// 点击搜索：课程链接打开课程详情，否则按关键字搜索
		search_iv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) searchKey.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				// Flag 2 is HIDE_NOT_ALWAYS, so a keyboard that was shown explicitly stays up.
				imm.hideSoftInputFromWindow(searchKey.getWindowToken(), 2);
				// 点击搜索 进入搜索页面
				if (ac.isNetworkConnected()) {
					try {
						// Results from an earlier search are cleared first; any exception here is
						// printed and ignored so the search still proceeds.
						SearchAllActivity.sfinfo.clear();
					} catch (Exception e) {
						e.printStackTrace();

					}
					String key = searchKey.getText().toString();
					if (!"".equals(key)) {
						if (key.contains("http://www.veldelin.com/kecheng/detail_")) {
							try {
								// The id is the second piece after splitting on underscores: the
								// link prefix followed by 123 gives 123. With nothing after the
								// prefix, the index fails and the catch shows the invalid-link
								// toast.
								String[] courseid = key.split("_");
								Intent intent = new Intent(getActivity(),CourseDetailActivity_New.class);
								intent.putExtra("course_id", courseid[1]);
								startActivity(intent);
								// Only this path empties the box; a keyword search keeps its text.
								searchKey.setText("");

							} catch (Exception e) {
								Toast.makeText(getActivity(), "非法链接", 1).show();
							}

						} else {
							Intent intent = new Intent(getActivity(),SearchAllActivity.class);
							intent.putExtra("key", key);
							startActivity(intent);
						}

					} else
						UIHelper.ToastMessage(getActivity(), "搜索内容不能为空");

				} else
					UIHelper.ToastMessage(getActivity(),R.string.network_not_connected);
			}
		});
	}

	/**
	 * Decodes the stream as UTF-8 and joins its lines with no separator, so line breaks are
	 * dropped; reading stops once ready() reports false, and an IOException returns whatever was
	 * read so far.
	 */
	public String converts(InputStream is) {// 将课程json转为string类型
		StringBuilder builder = new StringBuilder();
		BufferedReader br;
		try {
			String coursename;
			br = new BufferedReader(
					new InputStreamReader(is, "UTF-8"));
			while (br.ready()) {

				coursename = br.readLine();

				builder.append(coursename);
			}

			br.close();
		} catch (IOException e) {
		}

		return builder.toString();

	}

	/**
	 * 
	 * 处理课程分类
	 */

	private void initData() {
		/**
		 * GridView 课程分类模块的初始化
		 */
		try {
			// A failure opening or parsing the asset is printed and skipped, leaving the grid
			// without an adapter while the click listener below is still attached.
			InputStream is = res.getAssets().open("course.json");
			String ics = converts(is);
			courseSort = JsonUtil.getCourseSort(ics);
			FindCourseHomeAdapter adapter = new FindCourseHomeAdapter(
					getActivity(), courseSort);
			mGridView.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
		}

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
				// Position 5 sends the entry one past it, courseSort.get(6), to SearchByJiGou; any
				// other position sends its own entry to FindCourseSecondActivity, so tapping
				// position 2 sends courseSort.get(2).
				if (postion == 5)// 机构
				{
					Intent intent = new Intent(getActivity(),SearchByJiGou.class);
					FindCourseBean secondLevelSortList = courseSort.get(postion+1);
					intent.putExtra("coursesort", secondLevelSortList);
					startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(),FindCourseSecondActivity.class);

					FindCourseBean secondLevelSortList = courseSort.get(postion);
					intent.putExtra("coursesort", secondLevelSortList);

					startActivity(intent);
				}
			}

		});

	}

	/**
	 * Uses the window token of the activity's currently focused view, so some view must hold focus
	 * when this is called.
	 */
	public static void hideSoftInput(Context c, Activity a) {// 隐藏软键盘
		InputMethodManager inputManager = (InputMethodManager) c
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(a.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 弹出软键盘
	 */
	public static void popSoftInput(final Context c) {
		// A new Timer runs the toggle on its own thread after 100 ms; toggling shows a hidden
		// keyboard and hides a shown one.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) c
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

			}
		}, 100);
	}

	private void onFocusChange(boolean hasFocus) {
		final boolean isFocus = hasFocus;
		// The Handler posts to the calling thread's looper, and both branches toggle, so the
		// result depends on whether the keyboard is showing, not on hasFocus.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				InputMethodManager imm = (InputMethodManager) searchKey.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				if (isFocus)
					 imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				else{
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}, 100L);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Focus leaves the search box and the window keeps the keyboard hidden when it regains
		// focus.
		searchKey.clearFocus();
		mGridView.requestFocus();
		mGridView.setFocusable(true);
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	

	/**
	 * Bound to lianjiezhaoke in initUI; opens SearchCourseActivity without extras.
	 */
	class mylianjielistener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent inte = new Intent();
			inte.setClass(getActivity(), SearchCourseActivity.class);
			startActivity(inte);
		}

	}
	

}
