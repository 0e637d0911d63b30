/*
 * Shows the user's favourite courses in a list whose rows can be swiped to reveal a delete button.
 * When the user is logged in, pages are fetched from the server on a pool thread, parsed on the
 * main thread, and appended to the static list that the adapter reads. Otherwise the whole locally
 * stored collection is loaded at once. Every outcome is posted to mHandler as a numeric code, and
 * the handler refreshes the adapter, hides the footer or shows a toast. Reaching the bottom of the
 * list while idle advances the static start offset and fetches the next page.
 */
package com.veldelin.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veldelin.app.AppContext;
import com.veldelin.app.AppException;
import com.veldelin.ui.domain.FavoriteInfo;
import com.veldelin.ui.util.DialogHelper;
import com.veldelin.ui.util.JsonUtil;
import com.veldelin.ui.util.URLs;
import com.veldelin.ui.widget.swipemenulistview.SwipeMenu;
import com.veldelin.ui.widget.swipemenulistview.SwipeMenuCreator;
import com.veldelin.ui.widget.swipemenulistview.SwipeMenuItem;
import com.veldelin.ui.widget.swipemenulistview.SwipeMenuListView;
import com.umeng.analytics.MobclickAgent;
import com.veldelin.utils.HttpErrorInfo;
import com.veldelin.utils.ThreadPoolUtil;
import com.veldelin.utils.UIUtils;
import com.veldelin.swipebacklayout.PreferenceUtils;
import com.veldelin.swipebacklayout.SwipeBackActivity;
import com.veldelin.swipebacklayout.SwipeBackLayout;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;
import in.srain.cube.image.impl.DefaultImageLoadHandler;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CollectActivity extends SwipeBackActivity implements
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

	private AppContext appContext;
	public FavoriteAdapter favoriteAdapter;

	DefaultImageLoadHandler handler;
	private ImageLoader imageLoader;
	private Dialog dialog;
	private SwipeMenuListView listView;
	/**
	 * Static, so the list outlives the activity. initData clears it only on the logged-in path;
	 * the logged-out path replaces it with the stored collection.
	 */
	public static ArrayList<FavoriteInfo> list = new ArrayList<FavoriteInfo>();

	private int courseid;

	private TextView tvFoot;
	/**
	 * While false, scrolling to the bottom may start another fetch. Case 12 sets it to true to
	 * stop paging, and case 1 sets it back to false.
	 */
	private boolean isloading = false;
	public static int limit = 12;
	/**
	 * Server offset of the next page. It is static and shared, grows by 12 in
	 * onScrollStateChanged, and is reset to 0 in onDestroy.
	 */
	public static int start = 0;
	double txtscreenWidth;
	double screenWidth;
	double screenHeight;
	double width;
	/**
	 * Row chosen for deletion. It is kept here because handler case 9 runs later, after the server
	 * has answered.
	 */
	private int listPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View contentView = getLayoutInflater()
				.inflate(R.layout.shoucangjia, null);
		// On KitKat and later, the main layout is padded down by the status bar height.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// 计算statua高度
			contentView.findViewById(R.id.mainLayout).setPadding(0,
					UIUtils.getStatusBarHeight(this), 0, 0);
		}
		// 把布局导入到滑动侧栏中
		setContentView(contentView);
		getSwipeBackLayout().setEdgeTrackingEnabled(
				SwipeBackLayout.EDGE_LEFT);

		// Saves the same left-edge mode set just above under "key_tracking_mode".
		PreferenceUtils
				.setPrefInt(
						getApplicationContext(),
						"key_tracking_mode",
						SwipeBackLayout.EDGE_LEFT);
		appContext = (AppContext) getApplication();
		WindowManager wm = this.getWindowManager();
		// Worked example for a 1080 px wide screen: screenWidth = 432 and screenHeight = (int)(432
		// / 1.8) = 240, which photosize applies to each thumbnail; txtscreenWidth = 440.
		width = wm.getDefaultDisplay().getWidth();// 手机屏幕的宽度
		screenWidth = (double) width / 2.5;
		screenHeight = (int) (screenWidth / 1.8);
		txtscreenWidth = width / 2 - 100;
		init();

	}

	/**
	 * initUI must run first so that listView and tvFoot exist before any handler case touches
	 * them.
	 */
	public void init() {
		initUI();
		initData();
	}

	private void initData() {
		// The image loader must exist before any row is bound, because getView passes it to
		// loadImage.
		handler = new DefaultImageLoadHandler(this);
		handler.setLoadingResources(R.drawable.loading_pic);
		imageLoader = ImageLoaderFactory.create(this, handler);
		DialogHelper.showWaitToast(CollectActivity.this);
		if (appContext.isLogin()) {
			// Starts from an empty list, so getFavorite's before-and-after size check counts only
			// the items this fetch adds.
			list.clear();
			getFavorite();
		} else {
			try {
				// Not logged in, so there is no paging: the stored collection becomes the list,
				// and code 13 shows it and removes the footer. If reading throws, no message is
				// sent.
				list = appContext.getLocalCollection();
				Message msg = new Message();
				msg.what = 13;
				mHandler.sendMessage(msg);
			} catch (AppException e) {
				e.printStackTrace();
			}
		}

	}

	private void initUI() {
		listView = (SwipeMenuListView) findViewById(R.id.shoucangjialist);
		listView.setDivider(null);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);

		tvFoot = new TextView(this);
		tvFoot.setText("正在加载...");
		tvFoot.setTextSize(18f);
		tvFoot.setGravity(Gravity.CENTER);

		// The footer is added before any adapter is set, which is required on older Android
		// versions. Case 12 hides it and case 13 removes it.
		listView.addFooterView(tvFoot);
		LinearLayout all_return = (LinearLayout) this
				.findViewById(R.id.all_return);
		all_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				CollectActivity.this.finish();

			}
		});

		// step 1. create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				deleteItem.setBackground(R.color.red);
				// set item width
				deleteItem.setWidth(dp2px(90));
				// set item title
				deleteItem.setTitle("删 除");
				// set item title fontsize
				deleteItem.setTitleSize(18);
				// set item title font color
				deleteItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		listView.setMenuCreator(creator);

		// step 2. listener item click event
		listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {

				// Index 0 is the only button the creator adds, the delete item.
				switch (index) {
				case 0:
					// The course id and row are copied into fields so the worker runnable and
					// handler case 9 can read them later.
					courseid = list.get(position).courseId;
					listPosition = position;
					if (CheckNet()) {
						if (appContext.isLogin()) {
							DialogHelper.showWaitToast(CollectActivity.this);
							ThreadPoolUtil.getInstance().execute(
									new Runnable() {

										@Override
										public void run() {
											// Any occurrence of "true" anywhere in the body counts
											// as success and posts 9. Anything else, including the
											// empty string returned after a failed request, posts
											// 10.
											String returns = delectcourseFavorite(courseid);
											Pattern pattern = Pattern
													.compile("true");
											Matcher matcher = pattern
													.matcher(returns);

											boolean bool = matcher.find();
											System.out.println(">>>>" + returns);
											if (bool == true) {

												Message msg = new Message();
												msg.what = 9;
												mHandler.sendMessage(msg);
											} else {
												Message msg = new Message();
												msg.what = 10;
												mHandler.sendMessage(msg);
											}
										}

									});
						} else {
							// Logged out: the row index is applied to the stored "localc" list, so
							// that list must be in the same order as the displayed one. Code 11
							// then reloads the list from storage.
							list = (ArrayList<FavoriteInfo>) appContext
									.readObject("localc");
							list.remove(position);
							appContext.saveObject(list, "localc");
							Message msg = new Message();
							msg.what = 11;
							mHandler.sendMessage(msg);
						}

					} else {
						Toast.makeText(CollectActivity.this, "网络异常，请检查网络设置",
								Toast.LENGTH_LONG).show();
					}
					break;
				}

			}
		});

	}

	/**
	 * applyDimension multiplies by the display density, and the cast drops any fraction.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	/** 收藏 */
	public void getFavorite() {

		ThreadPoolUtil.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				// If the fetch fails or returns an empty body, nothing is parsed, the size stays
				// at i, and code 12 follows.
				final int i = list.size();
				// The list size is compared before and after this fetch to classify the page:
				// nothing added sends 12 (end reached), 12 or more added sends 1 (a full page, so
				// more may follow), and 1 to 11 added sends 13 (a last, partial page). The page
				// is added on the main thread, so the comparison is posted there after it.
				getFavoritelist(start, limit);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						Message msg = new Message();
						if (list.size() == i) {
							msg.what = 12;
						} else if (list.size() - i >= 12) {
							msg.what = 1;
						} else {
							msg.what = 13;
						}

						mHandler.sendMessage(msg);
					}
				});
			}
		});

	}

	@SuppressLint("NewApi")
	public void getFavoritelist(int start, int limit) {
		// For example, start 12 and limit 12 produce "...start=12&limit=12&query=1".
		String url = URLs.MObileURL + "myFavorite.do?action=list&start="
				+ start + "&limit=" + limit + "&query=1";
		System.out.println("myFavorite---" + url);
		try {
			// Blocking network call, so this must run on a worker thread, as getFavorite does.
			final String json = appContext.getFavoritelist(url);
			// Parsed on the main thread, where the adapter reads the list it fills.
			if (json != null && !"".equals(json)) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						try {
							JsonUtil.FavoriteInfoJson(json);
						} catch (Exception e) {
							e.printStackTrace();
							Message m = new Message();
							// HttpErrorInfo turns the exception text into a code, and that code
							// decides which handler case reacts, if any.
							m.what = HttpErrorInfo.ErrorInfo(e.toString());
							mHandler.sendMessage(m);
						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
			Message m = new Message();
			start = start - 12;
			m.what = HttpErrorInfo.ErrorInfo(e.toString());
			mHandler.sendMessage(m);
		}

	}

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the activity (the
	 * main thread), so every case below runs on the UI thread.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// Full page: the adapter is created the first time and refreshed afterwards.
			case 1:
				isloading = false;

				if (list != null && list.size() > 0) {
					if (favoriteAdapter != null) {
						favoriteAdapter.notifyDataSetChanged();
					} else {
						favoriteAdapter = new FavoriteAdapter();
						listView.setAdapter(favoriteAdapter);
					}
				}

				DialogHelper.dismissSearchToast();

				break;
			case 6:
				// Assumes an adapter already exists.
				favoriteAdapter.notifyDataSetChanged();
				break;
			case 2:

				DialogHelper.dismissSearchToast();
				Toast.makeText(CollectActivity.this, "服务器异常,请重试",
						Toast.LENGTH_SHORT).show();

				break;

			// The server confirmed the deletion, so the same row is now removed locally.
			case 9:
				list.remove(listPosition);
				favoriteAdapter.notifyDataSetChanged();
				DialogHelper.dismissSearchToast();
				break;
			case 10:
				Toast.makeText(CollectActivity.this, "删除失败,请稍候重试",
						Toast.LENGTH_SHORT).show();
				break;
			// Rebuilds from local storage after a local delete. When nothing is left, the stored
			// collection is cleared as well.
			case 11:
				try {
					list = appContext.getLocalCollection();
				} catch (AppException e) {
					e.printStackTrace();
				}

				if (list.size() == 0) {
					appContext.clearLocalCollection();
				}
				favoriteAdapter = new FavoriteAdapter();
				listView.setAdapter(favoriteAdapter);
				DialogHelper.dismissSearchToast();
				break;

			case 3:
				DialogHelper.dismissSearchToast();
				Toast.makeText(CollectActivity.this, "服务器异常,请重试",
						Toast.LENGTH_SHORT).show();
				break;
			case 4:
				DialogHelper.dismissSearchToast();
				Toast.makeText(CollectActivity.this, "服务器异常,请重试",
						Toast.LENGTH_SHORT).show();

				break;
			// Setting isloading to true blocks any further scroll fetches. The negative top
			// padding collapses the hidden footer's height.
			case 12:
				Toast.makeText(CollectActivity.this, "没有更多了", Toast.LENGTH_SHORT)
						.show();
				isloading = true;
				/** 隐藏底部 */
				tvFoot.setVisibility(View.GONE);
				tvFoot.setPadding(0, -tvFoot.getHeight(), 0, 0);
				break;
			// Last, partial page: the footer is removed because no further page is expected.
			case 13:
				if (list != null && list.size() > 0) {
					if (favoriteAdapter != null) {
						favoriteAdapter.notifyDataSetChanged();
					} else {
						favoriteAdapter = new FavoriteAdapter();
						listView.setAdapter(favoriteAdapter);
					}
				}
				DialogHelper.dismissSearchToast();

				listView.removeFooterView(tvFoot);
				if (favoriteAdapter != null) {
					favoriteAdapter.notifyDataSetChanged();
				}
			}
		}
	};

	/**
	 * Reads the static list directly, so getCount and getView reflect whatever the list holds at
	 * the moment they are called.
	 */
	public class FavoriteAdapter extends BaseAdapter {

		int selectItem = -1;
		int setitem = -1;
		LayoutInflater mInflater;
		Holder holder = null;

		public FavoriteAdapter() {
			mInflater = LayoutInflater.from(CollectActivity.this);

		}

		@Override
		public int getCount() {

			return list.size();

		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private final boolean flag = true;

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Each row layout is inflated only once; its child views are cached in a Holder stored
			// as the view's tag and reused when the view is recycled.
			if (convertView == null) {
				convertView = LayoutInflater.from(CollectActivity.this)
						.inflate(R.layout.knowlegdebase_item, parent, false);
				holder = new Holder();

				holder.coursephoto = (CubeImageView) convertView
						.findViewById(R.id.baseimage);
				holder.course_name = (TextView) convertView
						.findViewById(R.id.basetitle);
				holder.new_course_name = (TextView) convertView
						.findViewById(R.id.baseorg);
				holder.coursetime = (TextView) convertView
						.findViewById(R.id.coursetime);
				holder.price = (TextView) convertView.findViewById(R.id.price);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			Iterator<FavoriteInfo> it = list.iterator();
			// This check only tests that the list is non-empty.
			if (it.hasNext()) {
				String fa_coursename = list.get(position).courseName;

				holder.course_name.setText(fa_coursename);

				// A zero price is shown as "免费"; any other value is shown after a "￥" prefix.
				if (list.get(position).coursePrice != 0) {
					holder.price.setText("￥" + list.get(position).coursePrice);
				} else {
					holder.price.setText("免费");
				}

				holder.coursetime.setText(list.get(position).courseContentCount
						+ "课件");
				try {

					String org_name = list.get(position).organizationName;
					// The literal text "null" from the data, in any case, is treated as missing,
					// and the provider name is used instead.
					if ("null".equalsIgnoreCase(org_name)) {
						org_name = list.get(position).providerName;
					}
					// Names longer than 9 characters keep their first 8 plus "...": a 12-character
					// name shows 8 characters and "...", while a 9-character name is shown whole.
					// A null name throws here and is caught, so the row still binds.
					if (org_name.length() > 9) {
						org_name = org_name.substring(0, 8) + "...";
					}
					holder.new_course_name.setText(org_name);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			holder.coursephoto.loadImage(imageLoader,
					list.get(position).coursePhoto);
			// Forces the thumbnail to the size derived from the screen width in onCreate.
			photosize(holder.coursephoto);

			return convertView;
		}

		/**
		 * Builds "author replies" with only the author part coloured #23b5eb. For example, "Amy"
		 * and "hi" give "Amy hi" with indices 0 to 3 coloured. The exclusive flags keep text
		 * inserted at the span's edges uncoloured.
		 */
		public SpannableString parseActiveReply(String author, String replies) {

			SpannableString sp = new SpannableString(author + " " + replies);

			ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(
					Color.parseColor("#23b5eb"));

			sp.setSpan(foregroundSpan, 0, author.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			return sp;

		}

		@Override
		public void notifyDataSetChanged() {
			// Focus is cleared before the rows are rebound.
			listView.clearFocus();
			super.notifyDataSetChanged();

		}

		public void setSelectItem(int selectItem) {
			this.selectItem = selectItem;
		}

		public void setitem(int setitem) {
			this.setitem = setitem;
		}

	}

	public class Holder {

		CubeImageView coursephoto;
		TextView course_name;
		TextView coursetime;
		TextView new_course_name;
		TextView price;
		TextView baseorg;
		ImageView collect_goto;
	}

	/** OnItemClickListener */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (CheckNet()) {
			Intent intent = new Intent(this, CourseDetailActivity_New.class);
			intent.putExtra("course_id", String.valueOf(list.get(position).courseId));
			startActivity(intent);
		} else {
			Toast.makeText(CollectActivity.this, "网络异常，请检查网络设置",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Returns false when there is no active network or it is not available. It does not check
	 * whether the server can be reached.
	 */
	public boolean CheckNet() {
		ConnectivityManager conManager = (ConnectivityManager) this
				.getSystemService(Activity.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = conManager.getActiveNetworkInfo();
		if (networkinfo == null || !networkinfo.isAvailable()) {
			return false;
		}
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session tracking; onResume and onPause are called as a pair.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Sends a GET request with the stored cookie and reads the body, joining its lines without
	 * separators. On any exception it posts an error code to mHandler and returns whatever was
	 * read, possibly "". It must run off the main thread.
	 */
	public String delectcourseFavorite(int id) {
		String delecturl = URLs.MObileURL
				+ "changeFavorite.do?action=deleteCourseFromFavourite&id="
				+ id;

		URL urLs = null;

		HttpURLConnection conn;
		String info = "";
		BufferedReader buffer;
		try {
			urLs = new URL(delecturl);
			conn = (HttpURLConnection) urLs.openConnection();
			// Read timeout of 20000 ms.
			conn.setReadTimeout(20000);
			conn.setRequestProperty("Cookie", appContext.getProperty("cookie"));
			conn.setRequestProperty("User-Agent", "ableskyapp");
			InputStreamReader inStream = new InputStreamReader(conn.getInputStream(),
					"UTF-8");
			buffer = new BufferedReader(inStream);

			while (true) {
				String inputline = buffer.readLine();
				if (inputline == null) {

					break;
				} else {

					info += inputline;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			Message m = new Message();
			m.what = HttpErrorInfo.ErrorInfo(e.toString());
			mHandler.sendMessage(m);
		}
		return info;

	}

	private void photosize(ImageView imge) {
		ViewGroup.LayoutParams layoutParams = imge.getLayoutParams();
		layoutParams.width = (int) screenWidth;// 设置图片宽度
		layoutParams.height = (int) screenHeight;// 设置图片高度
		imge.setLayoutParams(layoutParams);

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets the shared paging state so the next instance starts at offset 0.
		limit = 12;
		start = 0;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		switch (scrollState) {

		// getLastVisiblePosition counts the footer. With 12 items in rows 0 to 11 and the footer
		// at row 12, position 12 gives 12 - 1 == 11, which matches total - 1 and triggers the next
		// page with start raised by 12.
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			/** 判断滚动到底部 **/
			int position = listView.getLastVisiblePosition();

			int total = list.size();
			if (isloading == false && position - 1 == total - 1) {
				start += 12;
				getFavorite();
			}
			break;
		}

	}

}
