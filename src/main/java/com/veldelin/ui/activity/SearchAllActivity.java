/*
 * Runs a course search screen that combines a typed keyword with a three-level category filter and
 * shows paged results in a list that loads more as it scrolls. The category tree is read once from
 * a bundled asset, and each level's filter button opens a popup grid of names ending in a "全部类型"
 * entry. Each pick resets the page, clears the shared result list and calls searchCourse.
 * searchCourse runs searchorg on a pool thread, and searchorg does the HTTP GET and posts messages
 * to mHandler, which fills sfinfo and refreshes the adapter on the main thread. addcourseFavorite
 * reports its outcome through the same handler via the shared m_collect field.
 */
package com.veldelin.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veldelin.app.ApiClient;
import com.veldelin.app.AppContext;
import com.veldelin.app.AppException;
import com.veldelin.app.entity.FindCourseBean;
import com.veldelin.app.entity.FindCourseSecondBean;
import com.veldelin.ui.activity.adapter.SearchAllAdapter;
import com.veldelin.ui.activity.adapter.SearchPopAdapter;
import com.veldelin.ui.domain.Collect;
import com.veldelin.ui.domain.KnowledgeBaseInfo;
import com.veldelin.ui.util.DialogHelper;
import com.veldelin.ui.util.JsonUtil;
import com.veldelin.ui.util.UIHelper;
import com.veldelin.ui.util.URLs;
import com.veldelin.ui.widget.LoadingDialog;
import com.umeng.analytics.MobclickAgent;
import com.veldelin.entity.Constants;
import com.veldelin.utils.ThreadPoolUtil;
import com.veldelin.utils.UIUtils;
import com.veldelin.view.SingleLayoutListView;
import com.veldelin.swipebacklayout.PreferenceUtils;
import com.veldelin.swipebacklayout.SwipeBackActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchAllActivity extends SwipeBackActivity implements View.OnClickListener, Constants {

	private TextView mSearchBtn;

	private EditText mSearchEdt;

	private Collect m_collect;

	private AppContext appContext;

	private SearchAllAdapter searchAdapter;

	/**
	 * Static flag that the code here only initialises.
	 */
	public static boolean enclick = true;

	/**
	 * Static result list shared by the handler, the adapter and the item click. It holds its
	 * contents across instances until a new search clears it.
	 */
	public static List<KnowledgeBaseInfo> sfinfo = new ArrayList<KnowledgeBaseInfo>();

	LoadingDialog mDialog;

	private SingleLayoutListView listView;

	// 筛选器
	private PopupWindow popupWindow;

	private GridView threeGridView;

	private View view;

	private int[] firstArrIds;

	private List<Integer[]> secondArrId;

	private TextView all_type1;

	private TextView all_type2;

	private TextView all_type3;

	private TextView start1;

	private TextView start2;

	private TextView start3;

	/**
	 * Position chosen in the first-level popup, or -1 when none has been chosen. The second-level
	 * button only opens when it is not -1.
	 */
	int curFirstStep = -1;

	/**
	 * Position chosen in the second-level popup, or -1 when none has been chosen. The third-level
	 * button only opens when it is not -1.
	 */
	int curSecondStep = -1;

	/**
	 * Page number sent as curPage. It is reset to 1 for every new search or filter and incremented
	 * by load-more.
	 */
	public int page = 1;

	/**
	 * Category id sent as the ti parameter. The empty string means no category filter.
	 */
	private String ti = "";

	private Resources res;

	private List<FindCourseBean> courseSort;

	private Intent frontIntent;

	private static final String TAG = "SearchAllActivity";

	/**
	 * Set by searchorg for the length of a request. While it is set, the search button ignores
	 * taps.
	 */
	private static boolean isSearch = false;

	/**
	 * When true, searches send a blank key and skip the empty-keyword check. A search typed into
	 * the search field clears it.
	 */
	public static boolean isFromHomePage = false;

	private static final int INIT_DATA_TYPE = 1;

	/**
	 * initData must run before initUI because initUI reads frontIntent. firstSearch must come last
	 * because it reads the text that initUI puts into the search field.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View v = getLayoutInflater().inflate(R.layout.search_all_layout, null);
		// On KitKat and later, the status-bar height is added as top padding so the layout starts
		// below the status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			int dp = UIUtils.getStatusBarHeight(this);
			v.findViewById(R.id.mainLayout).setPadding(0, dp, 0, 0);
		}
		setContentView(v);
		getSwipeBackLayout().setEdgeTrackingEnabled(1);
		PreferenceUtils.setPrefInt(getApplicationContext(), "key_tracking_mode", 1);
		initData();
		initUI();
		firstSearch();
	}

	/**
	 * Starts the first query from onCreate. From the home page it sends a single space as the key;
	 * otherwise it sends the text passed in the "key" extra.
	 */
	public void firstSearch() {
		DialogHelper.showWaitToast(SearchAllActivity.this);
		if (isFromHomePage) {
			searchCourse(" ", ti, 1);
		} else {
			searchCourse(getEdtText(), ti, 1);
		}
	}

	/**
	 * Reads the stream as UTF-8 and joins its lines with their terminators removed. An IOException
	 * is swallowed and whatever was read up to that point is returned.
	 */
	public String converts(InputStream is) {
		StringBuilder builder = new StringBuilder();
		BufferedReader br;
		try {
			br = new BufferedReader(new InputStreamReader(is, "UTF-8"));

			// ready() stops the loop as soon as no more input is buffered.
			while (br.ready()) {
				String readline = br.readLine();
				builder.append(readline);
			}
			br.close();

		} catch (IOException e) {
		}
		return builder.toString();
	}

	/**
	 * Returns a new, mutable list of names for one popup level. Step 1 uses curFirstStep, and step
	 * 2 uses both curFirstStep and curSecondStep to pick the nested third-level list. showWindow
	 * appends "全部类型" to the returned list.
	 */
	private List<String> getData(int step) {
		List<String> data = new ArrayList<String>();
		switch (step) {
		case 0:
			// 第一级分类
			for (int i = 0; i < courseSort.size(); i++)
				data.add(courseSort.get(i).firstName);
			break;
		case 1:
			// 第二级分类
			FindCourseBean fcb2 = courseSort.get(curFirstStep);
			for (int i = 0; i < fcb2.secondName.size(); i++) {
				data.add(fcb2.secondName.get(i).getTitle());
			}
			break;
		case 2:
			// 第三级分类
			FindCourseBean fcb3 = courseSort.get(curFirstStep);
			List<FindCourseSecondBean> findCourseSecondBean = fcb3.threeName.get(curSecondStep);
			for (int i = 0; i < findCourseSecondBean.size(); i++) {
				data.add(findCourseSecondBean.get(i).getTitle());
			}
			break;
		}
		return data;
	}

	/** 解析json数据，保存知识体系数据 */
	private void initData() {
		// Parses the bundled category asset into courseSort. If opening or parsing fails, the
		// exception is only printed and courseSort stays null.
		appContext = (AppContext) getApplication();
		res = getResources();
		frontIntent = getIntent();
		InputStream is;
		try {
			is = res.getAssets().open("gxs.json");
			String getjson = converts(is);
			this.courseSort = JsonUtil.getCourseSort(getjson);
		} catch (Exception e) {
			e.printStackTrace();
		}
		initCourseId();
	}

	/**
	 * Sets the title from the "title" extra when there is one, binds the three filter buttons and
	 * the search field, and installs the load-more and item-click listeners.
	 */
	private void initUI() {
		String title = frontIntent.getStringExtra("title");
		if (title != null) {
			((TextView) findViewById(R.id.all_title)).setText(title);
		} else {
			((TextView) findViewById(R.id.all_title)).setText("找课程");
		}
		// 字符串快速筛选按钮
		all_type1 = (TextView) findViewById(R.id.all_type1);
		all_type2 = (TextView) findViewById(R.id.all_type2);
		all_type3 = (TextView) findViewById(R.id.all_type3);
		// 下拉箭头
		start1 = (TextView) findViewById(R.id.all_start1);
		start2 = (TextView) findViewById(R.id.all_start2);
		start3 = (TextView) findViewById(R.id.all_start3);

		findViewById(R.id.search_pop_btn1).setOnClickListener(this);
		findViewById(R.id.search_pop_btn2).setOnClickListener(this);
		findViewById(R.id.search_pop_btn3).setOnClickListener(this);

		((LinearLayout) findViewById(R.id.all_return)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mSearchEdt = (EditText) this.findViewById(R.id.search_et_search_com);
		mSearchEdt.setHint("请输入您想要学习的课程名称...");
		// Pre-fills the search field with the keyword passed by the caller, which firstSearch then
		// submits.
		mSearchEdt.setText(frontIntent.getStringExtra("key"));
		mSearchBtn = (TextView) this.findViewById(R.id.menu_iv_search);

		listView = (SingleLayoutListView) findViewById(R.id.findall_list);
		listView.setAutoLoadMore(true);
		mSearchBtn.setOnClickListener(this);

		listView.setOnLoadListener(new SingleLayoutListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				if (appContext.isNetworkConnected()) {
					// The page is incremented before the request is posted, so searchorg sends the
					// next page, and the handler appends those rows to sfinfo.
					page++;
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (isFromHomePage) {
								searchCourse("", ti, 1);
							} else {
								searchCourse(getEdtText(), ti, 1);
							}
						}
					});
				} else {
					// Offline load-more posts this code, so the handler ends the list's loading
					// state and shows a network toast.
					Message msg = new Message();
					msg.what = 1048577;
					mHandler.sendMessage(msg);
				}
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {

					if (appContext.isNetworkConnected()) {
						Intent i = new Intent(SearchAllActivity.this, CourseDetailActivity_New.class);
						// The list position is one ahead of the sfinfo index, so position 1 opens
						// the course at sfinfo[0].
						i.putExtra("course_id", sfinfo.get(position - 1).id + "");
						startActivity(i);
					} else {
						UIHelper.ToastMessage(SearchAllActivity.this, R.string.network_not_connected);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * The search button starts a fresh keyword search with the current category id. The three
	 * filter buttons open their popup level and flip the arrow to ▲.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menu_iv_search:
			if (!isSearch) {
				page = 1;
				sfinfo.clear();
				if (searchAdapter != null) {
					searchAdapter.notifyDataSetChanged();
				}

				// An empty keyword only shows a toast. A non-empty one also leaves home-page mode,
				// so later filters and load-more send the typed text.
				if (getEdtText() != null && !"".equals(getEdtText())) {
					isFromHomePage = false;
					listView.setCanLoadMore(true);
					searchCourse(getEdtText(), ti, 1);
				} else {
					UIHelper.ToastMessage(SearchAllActivity.this, "搜索内容不能为空");
				}
			}
			break;
		case R.id.search_pop_btn1:
			showWindow(v, getData(0), 0);
			start1.setText("▲");
			break;
		case R.id.search_pop_btn2:
			// getData(1) and getData(2) index courseSort with the chosen positions. Any exception
			// they throw is swallowed here, and the popup is not shown.
			if (curFirstStep != -1) {
				try {
					showWindow(v, getData(1), 1);
					start2.setText("▲");
				} catch (Exception e) {

				}
			}
			break;
		case R.id.search_pop_btn3:
			if (curSecondStep != -1) {
				try {
					showWindow(v, getData(2), 2);
					start3.setText("▲");
				} catch (Exception e) {

				}
			}
			break;
		}
	}

	// 初始化课程分类id
	private void initCourseId() {
		// First-level ids are indexed by first-level position. secondArrId holds one array per
		// first-level position, indexed by second-level position.
		firstArrIds = new int[] { 30, 31, 32, 0 };
		secondArrId = new ArrayList<Integer[]>();
		Integer[] three = { 3001, 3002, 3003, 3099, 3101 };
		Integer[] four = { 3101, 3102, 3103, 3104, 3105, 3106, 3199 };
		Integer[] five = { 3201, 3202, 3203, 3204, 3299 };
		secondArrId.add(three);
		secondArrId.add(four);
		secondArrId.add(five);
	}

	/**
	 * The popup and its grid are created once and reused. The adapter and all listeners are
	 * replaced on every call, so the click handler always sees the current list and level.
	 */
	private void showWindow(final View parent, final List<String> list, final int type) {
		// The added entry is always last. For example, with three first-level names, positions 0
		// to 2 are names and position 3 means all types.
		list.add("全部类型");
		if (popupWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.findcourse_three_pop, null);
			threeGridView = (GridView) view.findViewById(R.id.find_course_three_gridView);
			int width = getWindowManager().getDefaultDisplay().getWidth();
			int height = getWindowManager().getDefaultDisplay().getHeight();
			popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}

		SearchPopAdapter stadapter = new SearchPopAdapter(this, list);
		threeGridView.setAdapter(stadapter);

		// 使其聚集
		popupWindow.setFocusable(true);
		// 设置允许在外点击消失
		popupWindow.setOutsideTouchable(true);
		// 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		// 设置弹窗出现的位置，在v的左下角

		popupWindow.showAsDropDown(parent);
		// Every pick sends message 21 so load-more is enabled again, then sets the label and ti
		// for that level, resets page to 1, clears sfinfo and searches again.
		threeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				DialogHelper.showWaitToast(SearchAllActivity.this);
				mHandler.sendEmptyMessage(21);
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				if (type == 0) {
					curFirstStep = position;
					// Labels longer than four characters are cut to three plus "...". A
					// six-character name shows three characters and "...", while a four-character
					// name is shown whole.
					if (list.get(position).length() > 4) {
						all_type1.setText(list.get(position).substring(0, 3) + "...");
					} else {
						all_type1.setText(list.get(position));
					}
					all_type2.setText("全部类型");
					all_type3.setText("全部类型");
					// 如果是全部默认不传值
					if (list.get(position).equals("全部类型")) {
						ti = "";
						page = 1;
						sfinfo.clear();
						if (isFromHomePage) {
							searchCourse("", ti, 1);
						} else {
							searchCourse(getEdtText(), ti, 1);
						}
						searchNullShowToast();
					} else {
						// For a specific first-level pick, ti becomes that position's id from
						// firstArrIds.
						ti = firstArrIds[position] + "";
						page = 1;
						sfinfo.clear();
						if (searchAdapter != null) {
							searchAdapter.notifyDataSetChanged();
						}
						if (isFromHomePage) {
							searchCourse("", ti, 1);
						} else {
							searchCourse(getEdtText(), ti, 1);
						}
						searchNullShowToast();
					}
				}
				if (type == 1) {
					curSecondStep = position;
					if (list.get(position).length() > 4) {
						all_type2.setText(list.get(position).substring(0, 3) + "...");
					} else {
						all_type2.setText(list.get(position));
					}
					all_type3.setText("全部类型");

					// 如果是全部默认传第一级分类id
					if (list.get(position).equals("全部类型")) {
						ti = "";
						page = 1;
						// Choosing all types at level two falls back to the chosen first-level id,
						// so the search stays inside that branch.
						ti = firstArrIds[curFirstStep] + "";
						sfinfo.clear();
						if (isFromHomePage) {
							searchCourse("", ti, 1);
						} else {
							searchCourse(getEdtText(), ti, 1);
						}
						searchNullShowToast();
					} else {
						// A specific second-level pick looks up its id in the array for the chosen
						// first-level position.
						ti = secondArrId.get(curFirstStep)[position] + "";
						page = 1;
						sfinfo.clear();
						if (isFromHomePage) {
							searchCourse("", ti, 1);
						} else {
							searchCourse(getEdtText(), ti, 1);
						}
						searchNullShowToast();
					}
				}
				if (type == 2) {
					if (list.get(position).length() > 4) {
						all_type3.setText(list.get(position).substring(0, 3) + "...");
					} else {
						all_type3.setText(list.get(position));
					}
					// 如果是全部默认传第二级分类id
					if (list.get(position).equals("全部类型")) {
						ti = "";
						page = 1;
						// Choosing all types at level three falls back to the chosen second-level
						// id.
						ti = secondArrId.get(curFirstStep)[curSecondStep] + "";
						sfinfo.clear();
						if (isFromHomePage) {
							searchCourse("", ti, 1);
						} else {
							searchCourse(getEdtText(), ti, 1);
						}
						searchNullShowToast();
					} else {
						page = 1;
						// A specific third-level pick takes its id directly from the parsed course
						// tree, not from the hard-coded arrays.
						ti = courseSort.get(curFirstStep).threeName.get(curSecondStep).get(position).getId() + "";
						sfinfo.clear();
						if (isFromHomePage) {
							searchCourse("", ti, 1);
						} else {
							searchCourse(getEdtText(), ti, 1);
						}
						searchNullShowToast();
					}
				}
				if (searchAdapter != null) {
					searchAdapter.notifyDataSetChanged();
				}
			}
		});

		// Any touch on the popup content dismisses it. Returning false leaves the touch
		// unconsumed.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				return false;
			}
		});

		// However the popup closes, all three arrows return to ▼.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				start1.setText("▼");
				start2.setText("▼");
				start3.setText("▼");
			}
		});
	}

	private String getEdtText() {
		return mSearchEdt.getText().toString();
	}

	/**
	 * In home-page mode the request is queued with whatever key was given. Otherwise an empty key
	 * only shows a toast, and a non-empty key first sends message 21 to re-enable load-more. Every
	 * call in this class passes 1 as type.
	 */
	private void searchCourse(final String searchKey, final String ti, final int type) {
		if (isFromHomePage) {
			ThreadPoolUtil.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					searchorg(searchKey, ti, type);
				}
			});
		} else {
			if (searchKey != null && !"".equals(searchKey)) {
				mHandler.sendEmptyMessage(21);
				ThreadPoolUtil.getInstance().execute(new Runnable() {
					@Override
					public void run() {
						searchorg(searchKey, ti, type);
					}
				});
			} else {
				UIHelper.ToastMessage(this, "搜索内容不能为空");
			}
		}
	}

	/**
	 * Runs on a pool thread. It builds the searchCourse URL from the key, ti and page, performs a
	 * blocking GET, and reports back through mHandler rather than touching views.
	 */
	public void searchorg(String key, String ti, int type) {
		isSearch = true;
		String requesturl = URLs.BASE_URL01 + "mobile.do?action=searchCourse";
		Map<String, Object> params = new HashMap<String, Object>();
		// The key is URL-encoded before being added to the parameter map.
		params.put("key", URLEncoder.encode(key));
		params.put("ti", ti);
		params.put("curPage", page);
		// When the caller passed isFree, the request also carries type=free.
		boolean isFree = frontIntent.getBooleanExtra("isFree", false);
		if (isFree) {
			params.put("type", "free");
		}
		String fullurl = URLs._MakeURL(requesturl, params);
		Log.i(TAG, fullurl);
		AppContext appContext = (AppContext) getApplication();
		try {
			String json = ApiClient.http_get(appContext, fullurl);
			List<KnowledgeBaseInfo> sortList = JsonUtil.parserSearchAll(json);
			Message msg = new Message();
			// An empty page is reported as -3, which the handler turns into either "no results" or
			// "no more results".
			if (sortList.size() == 0) {
				msg = new Message();
				msg.what = -3;
				mHandler.sendMessage(msg);
			} else {
				// Fewer than 20 rows means this is the last page, so 22 removes the list footer.
				// It is sent before the result message, so the footer is gone before the list
				// refreshes. For example, 13 rows send 22 and then the result list.
				if (sortList.size() < 20) {
					mHandler.sendEmptyMessage(22);
				}
				msg.obj = sortList;
				// The parsed list rides in obj, and the handler appends it to sfinfo before it
				// handles the message code.
				msg.what = type;
				mHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			// A JSON failure is treated like an empty result. Any other failure sends the plain
			// type code with no list, so the handler only re-checks what is already in sfinfo.
			if (e instanceof JSONException) {
				Message msg = new Message();
				msg.what = -3;
				mHandler.sendMessage(msg);
				e.printStackTrace();
			} else {
				Message msg = new Message();
				msg.what = type;
				mHandler.sendMessage(msg);
				e.printStackTrace();
			}

		}

		// Clearing the flag lets the search button start a new search.
		isSearch = false;
	}

	/**
	 * Runs on a new thread. A logged-in user online goes through the server; a server reply of
	 * notLogin, or a user who is not logged in, saves the course locally. m_collect is set before
	 * each 102/103 message because the handler reads its text from there.
	 */
	public void addcourseFavorite( final KnowledgeBaseInfo knowledgeBaseInfo) {
		Thread thread = new Thread() {
			@Override
			public void run() {
				if (appContext.isLogin()) {
					if (appContext.isNetworkConnected()) {
						String favoriteUri = URLs.BASE_URL03 + "/changeFavorite.do" + "?action=addCourseToFavourite" + "&id="
								+ knowledgeBaseInfo.id;
						try {
							String json = appContext.addcourseFavorite(favoriteUri);

							String datastate = new JSONObject(json).getString("message");
							// The server's message field picks the branch: notLogin falls back to
							// local saving, a non-numeric course id reports that the courseware
							// does not exist, and any other reply is shown as the server sent it.
							if (datastate.equalsIgnoreCase("notLogin")) {
								m_collect = new Collect();
								try {
									Message msg = new Message();
									boolean iscollect = appContext.saveLocalCollection(knowledgeBaseInfo);
									if (iscollect) {
										msg.what = 102;
										m_collect.setMessage("收藏成功");
									} else {
										msg.what = 103;
										m_collect.setMessage("您已经收藏了!");
									}
									mHandler.sendMessage(msg);
								} catch (AppException e) {
									e.printStackTrace();
									Message msg = new Message();
									msg.what = 103;
									m_collect.setMessage("收藏失败");
									mHandler.sendMessage(msg);
								}
							} else if (datastate.equalsIgnoreCase("courseId is not number")) {
								Message msg = new Message();
								msg.what = 103;
								m_collect = new Collect();
								m_collect.setMessage(new JSONObject(json).getString("message"));
								m_collect.setMessage("课件不存在");
								mHandler.sendMessage(msg);
							} else if (json != null && !"".equals(json)) {
								m_collect = new Collect();
								m_collect.setMessage(new JSONObject(json).getString("message"));
								m_collect.setSuccess(new JSONObject(json).getBoolean("success"));
								Message msg = new Message();
								msg.what = 102;
								mHandler.sendMessage(msg);

							} else {
								Message msg = new Message();
								m_collect.setMessage("收藏失败");
								msg.what = 103;
								mHandler.sendMessage(msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
							Message msg = new Message();
							m_collect = new Collect();
							m_collect.setMessage("收藏失败");
							msg.what = 103;
							mHandler.sendMessage(msg);
						}
					} else {
						Message msg = new Message();
						msg.what = -2;
						mHandler.sendMessage(msg);
					}
				} else {
					// When the local collection is full, the result text is sent in obj with code
					// 1048578 and does not go through m_collect.
					if (appContext.getLocalCollectioSizeIsFull()) {
						Message msg = new Message();
						msg.what = 1048578;
						try {
							boolean iscollect = appContext.saveLocalCollectionContants(knowledgeBaseInfo);
							if (iscollect) {
								msg.obj = getResources().getString(R.string.collection_size_full);
							} else {
								msg.obj = "您已经收藏了!";
							}
						} catch (AppException e) {
							e.printStackTrace();
							msg.obj = "收藏失败";
						}
						mHandler.sendMessage(msg);
					} else {
						// A save that is not full reports 102 for a new entry and 103 when the
						// course was already collected or the save threw.
						m_collect = new Collect();
						try {
							Message msg = new Message();
							boolean iscollect = appContext.saveLocalCollection(knowledgeBaseInfo);
							if (iscollect) {
								msg.what = 102;
								m_collect.setMessage("收藏成功");
							} else {
								msg.what = 103;
								m_collect.setMessage("您已经收藏了!");
							}
							mHandler.sendMessage(msg);
						} catch (AppException e) {
							e.printStackTrace();
							Message msg = new Message();
							msg.what = 103;
							m_collect.setMessage("收藏失败");
							mHandler.sendMessage(msg);
						}
					}
				}

			}
		};
		thread.start();
	}

	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// only search results carry a list; other messages may carry a text
			if (msg.obj instanceof Collection) {
				sfinfo.addAll((Collection<? extends KnowledgeBaseInfo>) msg.obj);
			}
			// Because a result list is appended above, sfinfo already holds the new page when case
			// 1 checks its size.
			switch (msg.what) {
			// A server reply whose message is exactly "success" is shown as the local success
			// text; any other message is shown as-is.
			case 102:
				String mSuccessMessage = m_collect.getMessage();
				if ("success".equals(mSuccessMessage)) {
					UIHelper.ToastMessage(SearchAllActivity.this, "收藏成功");
				} else {
					UIHelper.ToastMessage(SearchAllActivity.this, mSuccessMessage);
				}
				break;
			case 103:
				UIHelper.ToastMessage(SearchAllActivity.this, m_collect.getMessage());
				break;
			case -2:
				UIHelper.ToastMessage(SearchAllActivity.this, R.string.network_not_connected);
				break;
			case 1048578:
				DialogHelper.dismissSearchToast();
				UIHelper.ToastMessage(SearchAllActivity.this, msg.obj.toString());
				break;
			case 1048577:
				listView.onLoadMoreComplete();
				UIHelper.ToastMessage(SearchAllActivity.this, R.string.network_not_connected);
				break;
			// Sent before each new request so the list may page again after case -3 turned paging
			// off.
			case 21:
				listView.setCanLoadMore(true);
				break;
			// Result of a search. If sfinfo is still empty, a toast says there are no results, or
			// that the network is off. A load-more with an existing adapter just refreshes it;
			// otherwise a new adapter is bound over sfinfo. Either way the filter bar is then
			// shown.
			case 1:
				DialogHelper.dismissSearchToast();
				if (sfinfo.size() == 0) {
					if (appContext.isNetworkConnected()) {
						UIHelper.ToastMessage(SearchAllActivity.this, "没有搜索到任何内容！");
						page = 1;
						sfinfo.clear();
						if (searchAdapter != null) {
							searchAdapter.notifyDataSetChanged();
						}
					} else {
						UIHelper.ToastMessage(SearchAllActivity.this, R.string.network_not_connected);
					}
				}
				if (listView.isCanLoadMore() && searchAdapter != null) {
					searchAdapter.notifyDataSetChanged();
					listView.onLoadMoreComplete();
				} else {
					try {
						searchAdapter = new SearchAllAdapter(SearchAllActivity.this, listView, sfinfo);
						listView.setAdapter(searchAdapter);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				findViewById(R.id.search_pop).setVisibility(View.VISIBLE);
				break;
			case 22:
				listView.removeFooter();
				break;
			// Empty page or bad JSON. With nothing shown it reports no results; with rows already
			// shown it reports that there is no more. Either way load-more stops and the footer is
			// removed.
			case -3:
				DialogHelper.dismissSearchToast();
				if (sfinfo.size() == 0) {
					UIHelper.ToastMessage(SearchAllActivity.this, R.string.search_result_null);
					page = 1;
					sfinfo.clear();
					if (searchAdapter != null) {
						searchAdapter.notifyDataSetChanged();
					}
				} else {
					UIHelper.ToastMessage(SearchAllActivity.this, R.string.load_more_isnull);
				}

				listView.onLoadMoreComplete();
				listView.setCanLoadMore(false);
				listView.removeFooter();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * After a filter pick, warns when the search field is empty and refreshes the adapter, which
	 * must already exist at that point.
	 */
	private void searchNullShowToast() {
		if (mSearchEdt == null || "".equals(mSearchEdt.getText().toString())) {
			UIHelper.ToastMessage(SearchAllActivity.this, "搜索内容不能为空");
			searchAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * onResume and onPause pass the Activity to MobclickAgent so the analytics library can track
	 * this screen's sessions.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
