/*
 * Shows a paged list of courses priced between a floor and a ceiling taken from the launching
 * Intent, and lets the user open a course or add it to favourites. onCreate reads the bounds,
 * builds the UI and starts the first fetch. Pulling up or scrolling to the bottom advances start
 * by limit and fetches the next page. getKnowledgeBase blocks on a pool thread and posts parsing
 * to the main thread; each caller then sends a message to mHandler, which refreshes the adapter
 * and resets the footer and loading state. The static list is filled by the parser and read by the
 * adapter and the item-click handler.
 */
package com.veldelin.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldelin.app.AppContext;
import com.veldelin.app.AppException;
import com.veldelin.ui.activity.adapter.SearchByPricesAdapter;
import com.veldelin.ui.domain.Collect;
import com.veldelin.ui.domain.KnowledgeBaseInfo;
import com.veldelin.ui.util.DialogHelper;
import com.veldelin.ui.util.JsonUtil;
import com.veldelin.ui.util.UIHelper;
import com.veldelin.ui.util.URLs;
import com.veldelin.ui.widget.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.veldelin.app.CustomCrashHandler;
import com.veldelin.entity.Constants;
import com.veldelin.utils.ThreadPoolUtil;
import com.veldelin.utils.UIUtils;
import com.veldelin.swipebacklayout.PreferenceUtils;
import com.veldelin.swipebacklayout.SwipeBackActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SearchByPriceResultActivity extends SwipeBackActivity implements AdapterView.OnItemClickListener, Constants {

	/**
	 * Id of the row two above the last visible position, recomputed before each extra page load,
	 * and 0 when the list is empty.
	 */
	public int min = 0;
	/**
	 * Page size: each extra load moves start forward by this amount, so with 12 the requests use
	 * start=0, 12, 24 and so on.
	 */
	public int limit = 12;
	/**
	 * Offset sent as the start parameter; it only grows, because no path shown resets it.
	 */
	public int start = 0;
	public int i = 0;
	private PullToRefreshListView listView;
	private static AppContext appContext;

	/**
	 * Static, so rows outlive a single instance of this activity; DownInfoData clears it before
	 * the first fetch.
	 */
	public static List<KnowledgeBaseInfo> list = new ArrayList<KnowledgeBaseInfo>();
	private SearchByPricesAdapter kba;
	public static boolean enclick = true;
	public String type = "free";
	public String ti = "";
	public String st = "";
	/**
	 * Holds the result of the latest favourite attempt. It is written on the worker thread before
	 * code 102 or 103 is sent, and the handler reads it to pick the toast text.
	 */
	Collect m_collect;
	private Intent fromIntent;
	private final static int WHAT_DID_LOAD_DATA = 0;
	private final static int WHAT_DID_REFRESH = 1;
	private static final int WHAT_DID_MORE = 22;
	/**
	 * Both bounds come from Intent extras and are concatenated into the query URL; a missing extra
	 * is null, and Java string concatenation turns it into the text "null".
	 */
	public String priceCeilin;
	public String priceFloor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = getLayoutInflater().inflate(R.layout.knowledgebase, null) ;
		// From API 19 the root layout gets a top padding equal to the status-bar height.
		if (Build.VERSION.SDK_INT >= 19) {
			view.findViewById(R.id.mainLayout).setPadding(0, UIUtils.getStatusBarHeight(this), 0, 0);
		}
		setContentView(view);
		getSwipeBackLayout().setEdgeTrackingEnabled(1);
		PreferenceUtils.setPrefInt(getApplicationContext(), "key_tracking_mode", 1);
		// 获取AppContext对象
		appContext = (AppContext) getApplication();
		
		priceCeilin=getIntent().getStringExtra("priceCeilin");
		priceFloor=getIntent().getStringExtra("priceFloor");

		// 异常处理
		CustomCrashHandler.getInstance().setCustomCrashHanler(this);

		fromIntent = this.getIntent();// 获取Intent对象

		appContext.CUR_ACTIVITY = "";

		min = 0;

		ti = "";
		// initUI assigns listView, so init must run before the listener and adapter lines below.
		// The first fetch it starts is handled through message 11, which uses kba. kba is assigned
		// before onCreate returns, and main-thread messages are only handled after that.
		init();
		listView.setOnItemClickListener(this);
		kba = new SearchByPricesAdapter(this, listView, mHandler);
		listView.setAdapter(kba);

		// 加载更多
		listView.setOnLoadMoreListener(new PullToRefreshListView.IOnLoadMoreListener() {
			@Override
			public void OnLoadMore() {
				if (appContext.isNetworkConnected()) {
					if (list.size() > 0) {
						// Takes the id two rows above the last visible position: a last visible
						// position of 13 reads list[11]. A non-numeric id makes parseInt throw.
						min = Integer.parseInt(list.get(listView.getLastVisiblePosition() - 2).id);	
					} else {
						min = 0;
					}
					// The offset moves forward before the fetch, so the second page requests
					// start=12 when limit is 12.
					start = start + limit;
					ThreadPoolUtil.getInstance().execute(new Runnable() {
						@Override
						public void run() {
							// 更新数据
							getKnowledgeBase(priceFloor, priceCeilin, String.valueOf(start), String.valueOf(limit));
							// Sent only after getKnowledgeBase returns, so this message queues
							// behind the parse that getKnowledgeBase posted.
							Message msg = mHandler.obtainMessage(WHAT_DID_MORE);
							msg.sendToTarget();
						}
					});
				} else {
					// With no connection, code 1048577 makes the handler end the load-more state
					// and show the no-network toast.
					Message msg = new Message();
					msg.what = 1048577;
					mHandler.sendMessage(msg);
				}
			}
		});

		/**
		 * listView滚动事件监听
		 */
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				listView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				if (firstVisibleItem == 0) {
					Log.e("log", "滑到顶部");
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				listView.onScrollStateChanged(view, scrollState);
				boolean scrollEnd = false;// 是否滑动到低部
				try {
					// Any exception while locating the footer is swallowed and leaves scrollEnd
					// false.
					if (view.getPositionForView(listView.getFooterView()) == view.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
				}
				// Loads only when the footer is the last visible row and getCurLVSType is not 1.
				// The auto load-more listener is switched on first, and then the same steps as
				// OnLoadMore run.
				if (scrollEnd && listView.getCurLVSType() != 1) {
					Log.i("ListLoad", "loadMore.......");
					try {
						if (appContext.isNetworkConnected()) {
							listView.setAutoLoadMoreListener();
							if (list.size() > 0) {
								min = Integer.parseInt(list.get(listView.getLastVisiblePosition() - 2).id);

							} else {
								min = 0;
							}
							start = start + limit;
							ThreadPoolUtil.getInstance().execute(new Runnable() {
								@Override
								public void run() {
									// 更新数据
									getKnowledgeBase(priceFloor, priceCeilin, String.valueOf(start), String.valueOf(limit));

									// 通知handler更新数据完成
									Message msg = mHandler.obtainMessage(WHAT_DID_MORE);
									msg.sendToTarget();
								}
							});
						} else {
							Message msg = new Message();
							msg.what = 1048577;
							mHandler.sendMessage(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	public void init() {
		initUI();
		initData();
	}

	private void initData() {
		DownInfoData();
	}

	private void initUI() {
		TextView tv = (TextView) findViewById(R.id.all_title);
		tv.setText("按价格找");
		listView = (PullToRefreshListView) findViewById(R.id.main_list);
		
		LinearLayout returnback = (LinearLayout) findViewById(R.id.all_return);
		returnback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/* 添加收藏 */
	public void addcourseFavorite(final KnowledgeBaseInfo knowledgeBaseInfo) {
		// This progress dialog is closed by the first line of the handler, whichever message
		// arrives.
		DialogHelper.setSearchMsg(this, "正在收藏...");
		new Thread() {
			@Override
			public void run() {
				if (appContext.isLogin()) {// 判断用户是否登录
					if (appContext.isNetworkConnected()) {
						String url = URLs.BASE_URL03 + "/changeFavorite.do?action=addCourseToFavourite&id=" + knowledgeBaseInfo.id;
						try {
							String s = appContext.addcourseFavorite(url);
							String notlogin = new JSONObject(s).getString("message");
							// The server reports it is not logged in, so the course is saved
							// locally instead. A false result from saveLocalCollection means the
							// course was already saved, which gives code 103.
							if (notlogin.equalsIgnoreCase("notLogin")) { // 服务端未登录，保存到本地收藏
								m_collect = new Collect();
								try {
									Message msg = new Message();
									boolean i = appContext.saveLocalCollection(knowledgeBaseInfo);
									if (i) {// 添加到本地收藏成功
										msg.what = 102;
										m_collect.setMessage("收藏成功");
									} else {
										msg.what = 103;
										m_collect.setMessage("您已经收藏了!");
									}
									mHandler.sendMessage(msg);
								} catch (AppException e) {// 收藏失败设置Collect的message
									e.printStackTrace();
									Message msg = new Message();
									msg.what = 103;
									m_collect.setMessage("收藏失败");
									mHandler.sendMessage(msg);
								}
							} else if (notlogin.equalsIgnoreCase("courseId is not number")) {
								Message msg = new Message();
								msg.what = 103;
								m_collect = new Collect();
								m_collect.setMessage(new JSONObject(s).getString("message"));
								m_collect.setMessage("课件不存在");
								mHandler.sendMessage(msg);
							} else if (s == null || "".equals(s)) {
								Message msg = new Message();
								msg.what = 103;
								mHandler.sendMessage(msg);
							} else {
								m_collect = new Collect();
								m_collect.setMessage(new JSONObject(s).getString("message"));
								m_collect.setSuccess(new JSONObject(s).getBoolean("success"));
								Message msg = new Message();
								msg.what = 102;
								mHandler.sendMessage(msg);
							}
						} catch (Exception e) {// 收藏失败
							e.printStackTrace();
							m_collect = new Collect();
							m_collect.setMessage("收藏失败");
							Message msg = new Message();
							msg.what = 103;
							mHandler.sendMessage(msg);
						}
					} else {
						Message msg = new Message();
						// Code -2 makes the handler re-check the connection and show the
						// no-network or the no-result toast.
						msg.what = -2;
						mHandler.sendMessage(msg);
					}
				} else {// 没有登录，直接保存本地
					// When local storage is full, code 1048578 carries its toast text in msg.obj
					// instead of m_collect. A true result from saveLocalCollectionContants selects
					// the collection-full string.
					if (appContext.getLocalCollectioSizeIsFull()) {
						Message msg = new Message();
						msg.what = 1048578;
						try {
							boolean i = appContext.saveLocalCollectionContants(knowledgeBaseInfo);
							if (i) {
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
						m_collect = new Collect();
						try {
							Message msg = new Message();
							boolean i = appContext.saveLocalCollection(knowledgeBaseInfo);
							if (i) {// 添加到本地收藏成功
								msg.what = 102;
								m_collect.setMessage("收藏成功");
							} else {
								msg.what = 103;
								m_collect.setMessage("您已经收藏了!");
							}
							mHandler.sendMessage(msg);
						} catch (AppException e) {// 收藏失败设置Collect的message
							e.printStackTrace();
							Message msg = new Message();
							msg.what = 103;
							m_collect.setMessage("收藏失败");
							mHandler.sendMessage(msg);
						}
					}
				}
			};
		}.start();

	}

	/* 下载信息 */
	public void DownInfoData() {
		DialogHelper.setSearchMsg(this, "请稍候,正在努力加载信息...");
		// Clears rows left in the static list by an earlier instance before the first page
		// arrives.
		list.clear();
		ThreadPoolUtil.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				// 更新数据
				getKnowledgeBase(priceFloor, priceCeilin, String.valueOf(start), String.valueOf(limit));
				Message msg = new Message();
				// Code 11 re-attaches kba to the list and refreshes it after the first page.
				msg.what = 11;
				mHandler.sendMessage(msg);
			}
		});

	}

	public Handler mHandler = new Handler() {
		@Override
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {

			// Every message closes the progress dialog, including failures.
			DialogHelper.dismissSearchToast();
			switch (msg.what) {
			case 1048577:
				listView.onLoadMoreComplete(false);
				UIHelper.ToastMessage(SearchByPriceResultActivity.this, R.string.network_not_connected);

				break;
			case WHAT_DID_LOAD_DATA:
				if (msg.obj != null) {
					SearchByPricesAdapter kba = new SearchByPricesAdapter(SearchByPriceResultActivity.this, listView, mHandler);
					listView.setAdapter(kba);
					listView.setVisibility(View.GONE);
					listView.requestLayout();// important
					kba.notifyDataSetChanged();
					listView.setVisibility(View.VISIBLE);
				}

				break;
			case WHAT_DID_REFRESH:
				break;
			case WHAT_DID_MORE:
				kba.notifyDataSetChanged();
				break;
			case 11:
				listView.setAdapter(kba);
				kba.notifyDataSetChanged();
				break;
			case -2:
				if (appContext.isNetworkConnected()) {
					UIHelper.ToastMessage(SearchByPriceResultActivity.this, R.string.search_result_null);
				} else {
					UIHelper.ToastMessage(SearchByPriceResultActivity.this, R.string.network_not_connected);
				}
				break;
			case 102:
				String message = m_collect.getMessage();
				if ("success".equals(message)) {
					UIHelper.ToastMessage(SearchByPriceResultActivity.this, "收藏成功");
				} else {
					UIHelper.ToastMessage(SearchByPriceResultActivity.this, message);
				}
				break;
			case 1048578:
				DialogHelper.dismissSearchToast();
				UIHelper.ToastMessage(SearchByPriceResultActivity.this, msg.obj.toString());
				break;
			case 103:
				UIHelper.ToastMessage(SearchByPriceResultActivity.this, m_collect.getMessage());
				break;
			default:
				break;
			}
			// This runs after every message: fewer than 12 rows means no further page is expected,
			// so the footer is removed. A first page of 7 rows hides it.
			if (list.size() < 12) {
				listView.rmFooterView();
			}
			// Every message ends by refreshing the adapter and clearing both the load-more and the
			// pull-to-refresh state, so the spinner stops even when a load fails.
			kba.notifyDataSetChanged();
			listView.onLoadMoreComplete(false);
			listView.onRefreshComplete();
		}
	};

	/**
	 * Builds the query from the four string arguments and blocks on appContext.getKnowledgeBase,
	 * so the callers shown run it on a pool thread. An empty or null reply posts nothing and sends
	 * no error.
	 */
	public void getKnowledgeBase(String priceFloor,String priceCeilin,String start,String limit) {
		String url = URLs.BASE_URL01 + "mobile.do?action=course&start=" + start +
				"&priceCeilin="+priceCeilin+"&priceFloor="+priceFloor+"&limit="+limit;
		try {
			final String s = appContext.getKnowledgeBase(url);
			// Only non-empty replies are parsed, and JsonUtil.parserSearchByPrices fills the list
			// in place, on the main thread where the adapter reads it; the caller's message is
			// sent after this post, so it finds the page added. Network and parse errors are
			// sent to the handler as code -2.
			if (s != null && !"".equals(s)) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						try {
							JsonUtil.parserSearchByPrices(s);
						} catch (Exception e) {
							e.printStackTrace();
							mHandler.sendEmptyMessage(-2);
						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = -2;
			mHandler.sendMessage(msg);

		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		try {
			if (appContext.isNetworkConnected()) {
				// 点击进入课件详情页
				Intent intent = new Intent(SearchByPriceResultActivity.this, CourseDetailActivity_New.class);
				// position - 1 skips the list's first row, so tapping position 1 opens list[0]. An
				// out-of-range tap throws, and the empty catch below swallows it.
				intent.putExtra("course_id", list.get(position - 1).id);
				startActivity(intent);
			} else {
				UIHelper.ToastMessage(this, R.string.network_not_connected);
			}

		} catch (Exception e) {
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with onPause so the analytics library can time the visible session.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
