/*
 * Shows the logged-in user's favorites as a paged list, 12 rows per request, and lets the user
 * open an item, remove one favorite with a long press, or clear them all. Network calls run on
 * ThreadPoolUtil workers, which post integer codes to mHandler. mHandler updates the shared list,
 * the adapter and the visible views. The shared state is list (every row loaded so far),
 * favoriteInfos (the last fetched page), the paging offset start and listPosition. The views must
 * exist before any fetch is posted, so initUI runs before initData.
 */
package com.veldelin.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veldelin.app.AppContext;
import com.veldelin.entity.FavoriteInfo;
import com.veldelin.http.HttpHelper;
import com.veldelin.http.JsonParse;
import com.veldelin.http.UrlHelper;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.ConstantUtils;
import com.veldelin.utils.DialogUtils;
import com.veldelin.utils.HttpErrorInfo;
import com.veldelin.utils.ThreadPoolUtil;
import com.veldelin.utils.ToastUtils;
import com.veldelin.utils.UIUtils;
import com.veldelin.view.SingleLayoutListView;
import com.bumptech.glide.Glide;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class CollectActivity extends BaseActivity implements
		OnItemClickListener {

	/**
	 * Code the clear-all worker posts when the server reply parsed as JSON; handleMessage case 5
	 * reads success and message from the attached bundle.
	 */
	private final int CLEAR_COLLECT_SUCCESS = 5;

	/**
	 * Code posted when the clear-all reply is null or its JSON cannot be read; case 6 then shows a
	 * network error toast.
	 */
	private final int CLEAR_COLLECT_FAIL = 6;

	public FavoriteAdapter favoriteAdapter;
	private Context mContext;
	private SingleLayoutListView listView;
	/**
	 * Page parsed by getFavoritelist on a worker thread; handler case 11 appends it to list on the
	 * main thread.
	 */
	private ArrayList<FavoriteInfo> favoriteInfos;
	/**
	 * Index into list, not an adapter position: row positions are one ahead of list indexes, so
	 * clicks subtract one.
	 */
	private int click_postion = -1;
	private String courseid;
	private TextView title;
	private TextView clear;
	private ImageView drawable_left;
	double width;
	double screenWidth, screenHeight, txtscreenWidth;
	public static boolean isCancel = false;
	/**
	 * Every favorite loaded so far, in server order, and the data the adapter reads directly; it
	 * is emptied before each reload from offset 0.
	 */
	public ArrayList<FavoriteInfo> list = new ArrayList<FavoriteInfo>();
	public int limit = 12;
	/**
	 * Server offset of the next page: it grows by 12 per load-more, drops by one per removed row
	 * and returns to 0 on reload or destroy.
	 */
	public int start = 0;
	private RelativeLayout no_data_layout;
	private TextView tvFoot, txt_no_data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.shoucangjia);
		mContext = CollectActivity.this;
		appContext = (AppContext) getApplication();
		// Image size for photosize, worked for a 1080-pixel display: screenWidth 432, screenHeight
		// (int)(432 / 1.8) = 240, txtscreenWidth 1080 / 2 - 100 = 440.
		WindowManager wm = this.getWindowManager();
		width = wm.getDefaultDisplay().getWidth();
		screenWidth = width / 2.5;
		screenHeight = (int) (screenWidth / 1.8);
		txtscreenWidth = (double) width / (double) 2 - 100;
		init();
	}

	/**
	 * initUI must finish first, because any fetch ends in handler cases that touch title, clear,
	 * listView and the no-data views.
	 */
	public void init() {
		initUI();
		initData();
	}

	/**
	 * The loading dialog appears first; only a logged-in user gets list emptied and the page at
	 * the current start requested.
	 */
	private void initData() {
		DialogUtils.loading(this, "正在加载");
		if (appContext.isLogin()) {
			list.clear();
			getFavorite();
		}
	}

	private void initUI() {
		title = (TextView) findViewById(R.id.title);
		title.setText("我的收藏");
		clear = (TextView) findViewById(R.id.drawable_right2);
		clear.setText("清空");
		clear.setTextColor(ContextCompat.getColor(mContext, R.color.veldelin_blue));
		drawable_left = (ImageView) findViewById(R.id.drawable_left);
		drawable_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		no_data_layout = (RelativeLayout) findViewById(R.id.rel_no_data);
		listView = (SingleLayoutListView) findViewById(R.id.shoucangjialist);
		txt_no_data = (TextView) findViewById(R.id.txt_no_data);
		listView.setOnItemClickListener(this);
		listView.setCanLoadMore(true);
		listView.setAutoLoadMore(true);
		tvFoot = new TextView(this);
		tvFoot.setText("正在加载...");
		tvFoot.setTextSize(18);
		tvFoot.setGravity(Gravity.CENTER);
		// The long press asks for confirmation. On OK it sends the delete request for the row at
		// position - 1, and handler case 9 or 10 handles the result.
		listView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				final DialogUtils dialogUtils = new DialogUtils(
						CollectActivity.this, R.style.dialog_user);
				dialogUtils.setDialog_ok("确定");
				dialogUtils.setDialog_cancel("取消");
				dialogUtils.setDialog_text("您确定要取消收藏该课程吗?");
				dialogUtils.setOnDismissListener(new OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						dialogUtils.dismiss();
					}

				});
				dialogUtils.setOnCancelListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialogUtils.dismiss();
					}
				});
				dialogUtils.setOnOkListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Kept in fields because the worker reads courseid, and handler case 9
						// later removes list[listPosition].
						courseid = list.get(position - 1).itemId + "";
						listPosition = position - 1;
						// With no network a toast is shown; when not logged in, nothing is sent.
						// In both cases the dialog still closes below.
						if (UIUtils.isNetworkAvailable()) {
							if (appContext.isLogin()) {
								DialogUtils.loading(CollectActivity.this, "正在加载");
								ThreadPoolUtil.getInstance().execute(new Runnable() {
									@Override
									public void run() {
										String returns;
										returns = delectcourseFavorite(courseid,list.get(position - 1).itemType); // 返回删除成功还是失败的json
										// Success means the reply text contains "true" anywhere. A
										// failed request returns "" or partial text without it, so
										// code 10 is posted.
										Pattern p = Pattern.compile("true");
										Matcher m = p.matcher(returns);
										boolean flag = m.find();
										System.out.println(">>>>" + returns);
										if (flag) {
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

							}

						} else {
							ToastUtils.makeText(CollectActivity.this,
									"网络异常，请检查网络设置", Toast.LENGTH_LONG);
						}
						dialogUtils.dismiss();
					}
				});
				dialogUtils.show();
				return true;
			}
		});
		// Each load-more moves start forward by one page before fetching; the worker reads start
		// and limit when it runs.
		listView.setOnLoadListener(new SingleLayoutListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				Log.e("==onload", "=");
				if (UIUtils.isNetworkAvailable()) {
					// For example, after the first page at 0, the request goes out for 12; after
					// one removal (start -1), it goes out for 11.
					start = start + 12;
					getFavorite();
				} else {
					ToastUtils.makeText(CollectActivity.this,
							"网络异常，请检查网络设置", Toast.LENGTH_LONG);
				}
			}
		});
		clear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final DialogUtils dialogUtils = new DialogUtils(mContext,
						R.style.dialog_user);
				dialogUtils.setDialog_ok("确认");
				dialogUtils.setDialog_cancel("取消");
				dialogUtils.setDialog_text("确认清空收藏列表?");
				dialogUtils.setOnDismissListener(new OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						dialogUtils.dismiss();
					}

				});
				dialogUtils.setOnCancelListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialogUtils.dismiss();
					}
				});
				// Clearing sends a single cookie GET and maps its reply to CLEAR_COLLECT_SUCCESS
				// with a bundle or to CLEAR_COLLECT_FAIL.
				dialogUtils.setOnOkListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (UIUtils.isNetworkAvailable()) {
							DialogUtils.loading(mContext);
							ThreadPoolUtil.getInstance().execute(
									new Runnable() {

										@Override
										public void run() {
											String result = HttpHelper.doCookieGet(
													appContext,
													UrlHelper.clearCollectUrl);
											if (result != null) {
												try {
													JSONObject jsonObject = new JSONObject(
															result);
													// getBoolean and getString throw when a key is
													// missing, which lands in the catch and reports
													// CLEAR_COLLECT_FAIL.
													boolean success = jsonObject
															.getBoolean("success");
													String message = jsonObject
															.getString("message");
													Message msg = new Message();
													msg.what = CLEAR_COLLECT_SUCCESS;
													Bundle bundle = new Bundle();
													bundle.putBoolean(
															"success", success);
													bundle.putString("message",
															message);
													msg.setData(bundle);
													mHandler.sendMessage(msg);
												} catch (Exception e) {
													e.printStackTrace();
													mHandler.sendEmptyMessage(CLEAR_COLLECT_FAIL);
												}
											} else {
												mHandler.sendEmptyMessage(CLEAR_COLLECT_FAIL);
											}
										}
									});
						} else {
							ToastUtils.makeText(mContext,
									"网络异常,请检查网络设置", Toast.LENGTH_SHORT);
						}
						dialogUtils.dismiss();
					}
				});
				dialogUtils.show();
			}
		});
	}

	/**
	 * Runs the blocking fetch off the main thread; the result comes back only through mHandler
	 * codes 11 or 2.
	 */
	public void getFavorite() {
		ThreadPoolUtil.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				getFavoritelist(start, limit);
			}
		});

	}

	/**
	 * Posts start and limit as form fields with the session cookie. A non-empty reply is parsed
	 * into favoriteInfos and code 11 is posted; a null or empty reply, or any exception, posts
	 * code 2.
	 */
	@SuppressLint("NewApi")
	public void getFavoritelist(int start, int limit) {

		HashMap<String, String> params = new HashMap<String, String>();

		params.put("start", String.valueOf(start));
		params.put("limit", String.valueOf(limit));
		try {
			String json = HttpHelper.doCookiePost(appContext,
					UrlHelper.myCollectUrl, params); // 返回字符串
			if (json != null && !"".equals(json)) {
				// The page goes into favoriteInfos, not list; list is appended only inside the
				// handler, so the adapter never sees it change off the main thread.
				favoriteInfos = JsonParse.FavoriteInfoJson(json);
				mHandler.sendEmptyMessage(11);
			} else {
				mHandler.sendEmptyMessage(2);
			}
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(2);
		}
	}

	/**
	 * Opens CourseDetailActivity for the tapped favorite with from_collect set, and reloads when
	 * it returns through onActivityResult.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (UIUtils.isNetworkAvailable()) {
			click_postion = position - 1;
			Intent intent = new Intent(this, CourseDetailActivity.class);
			intent.putExtra("from_collect", true);
			// Types 1, 6 and 7 open as non-live with course_id. Type 5 opens as live unless
			// liveType is 0, which only shows a toast. Any other type starts the activity without
			// course_id or isLive.
			switch (list.get(click_postion).itemType) {
			case 5:
				// 直播
				if (list.get(click_postion).liveType == 0) {
					ToastUtils.makeText(
							mContext,
							"暂不支持手机端观看，请您到PC客户端观看该直播课...",
							Toast.LENGTH_SHORT);
					return;
				}
				intent.putExtra("course_id", list.get(click_postion).itemId+"");
				intent.putExtra("isLive", true);
				break;
			case 1:
			case 6:
			case 7:
				intent.putExtra("course_id", list.get(click_postion).itemId+"");
				intent.putExtra("isLive", false);
				break;

			default:
				break;
			}
			// ConstantUtils.COLLECT is the request code that onActivityResult checks to trigger a
			// full reload.
			startActivityForResult(intent, ConstantUtils.COLLECT);
		} else {
			ToastUtils.makeText(this, "网络异常，请检查网络设置", Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Caches one row's child views in the row's tag, so a recycled row skips the findViewById
	 * lookups.
	 */
	public class Holder {
		ImageView coursephoto;
		TextView course_name;
		TextView coursePrice;
		TextView courseSource;
		TextView courseType;
	}

	/**
	 * Reads the activity's list directly, so every change to list must be followed by
	 * notifyDataSetChanged on the main thread.
	 */
	public class FavoriteAdapter extends BaseAdapter {

		private final boolean flag = true;
		Holder holder = null;
		int selectItem = -1;
		int setitem = -1;
		LayoutInflater mInflater;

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

		/**
		 * Inflates item_search_result only when no recycled view is given, then fills photo,
		 * title, provider, price and type from list[position].
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_search_result,
						null);
				holder = new Holder();
				holder.coursephoto = (ImageView) convertView
						.findViewById(R.id.img);
				holder.course_name = (TextView) convertView
						.findViewById(R.id.title);
				holder.coursePrice = (TextView) convertView
						.findViewById(R.id.money);
				holder.courseType = (TextView) convertView
						.findViewById(R.id.count);
				holder.courseSource = (TextView) convertView
						.findViewById(R.id.source);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			//图片加载
			Glide.with(appContext).load(list.get(position).photo).dontAnimate()
					.error(R.drawable.img_default_load_course).placeholder(R.drawable.img_default_load_course)
					.into(holder.coursephoto);
			holder.course_name.setText(list.get(position).itemTitle);
			holder.courseSource.setText(list.get(position).providerScreenName);
			// A price of zero shows the free label; any other value is shown after the yuan sign.
			if (list.get(position).price!=0) {
				holder.coursePrice.setText("￥"+list.get(position).price);
			}else {
				holder.coursePrice.setText("免费");
			}
			switch (list.get(position).itemType) {
			case 1:
				holder.courseType.setText("点播课");
				break;
			case 5:
				holder.courseType.setText("直播课");
				break;
			case 6:
				holder.courseType.setText("打包课");
				break;
			case 7:
				holder.courseType.setText("面授班");
				break;
			}
			return convertView;
		}

		/**
		 * Joins name and body with a space and colors only the name part; for name "ab" and body
		 * "cd" the text is "ab cd", with characters 0 to 2 in veldelin_blue.
		 */
		public SpannableString parseActiveReply(String name, String body) {
			SpannableString sp = new SpannableString(name + " " + body);
			sp.setSpan(
					new ForegroundColorSpan(getResources().getColor(
							R.color.veldelin_blue)), 0, name.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			return sp;
		}

		/**
		 * 刷新列表
		 */
		@Override
		public void notifyDataSetChanged() {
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

	/**
	 * Built in a field initializer on the main thread, so every code is handled on that thread.
	 * Workers use it to hand over pages, errors and delete results.
	 */
	private final Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			case 1:// 加载listview
				// More pages may follow, so load-more stays on; onLoadMoreComplete ends the
				// current footer loading state.
				if (list != null && list.size() > 0) {
					listView.setVisibility(View.VISIBLE);
					no_data_layout.setVisibility(View.GONE);
					clear.setVisibility(View.VISIBLE);
					if (favoriteAdapter != null) {
						favoriteAdapter.notifyDataSetChanged();
					} else {
						Log.e("=====122222", "222222222");
						favoriteAdapter = new FavoriteAdapter();
						listView.setAdapter(favoriteAdapter);
					}

				} else {
					txt_no_data.setText("暂时没有收藏");
					no_data_layout.setVisibility(View.VISIBLE);
					clear.setVisibility(View.GONE);
					listView.setVisibility(View.GONE);
				}
				listView.setAutoLoadMore(true);
				listView.setCanLoadMore(true);
				listView.onLoadMoreComplete();
				if (!DialogUtils.isDissMissLoading()) {
					DialogUtils.dismissLoading();
				}
				break;
			// Fetch failure: rows already loaded stay visible, and the no-data layout appears only
			// when list is empty.
			case 2:
				if (!DialogUtils.isDissMissLoading()) {
					DialogUtils.dismissLoading();
				}
				if (list != null && list.size() > 0) {
					listView.setVisibility(View.VISIBLE);
					no_data_layout.setVisibility(View.GONE);
					clear.setVisibility(View.VISIBLE);
				} else {
					txt_no_data.setText("暂时没有收藏");
					no_data_layout.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
					clear.setVisibility(View.GONE);
				}
				ToastUtils.makeText(CollectActivity.this, "服务器异常,请重试", Toast.LENGTH_SHORT);
				break;

			// Last page reached: the list shows what is loaded, or the no-data layout if nothing
			// is, and auto load-more and the footer are removed.
			case 3:
				if (!DialogUtils.isDissMissLoading()) {
					DialogUtils.dismissLoading();
				}
				if (list.size() != 0) {
					if (favoriteAdapter != null) {
						favoriteAdapter.notifyDataSetChanged();
					} else {
						favoriteAdapter = new FavoriteAdapter();
						listView.setAdapter(favoriteAdapter);
					}
				} else {
					listView.setVisibility(View.GONE);
					txt_no_data.setText("暂时没有收藏");
					no_data_layout.setVisibility(View.VISIBLE);
					clear.setVisibility(View.GONE);
				}
				listView.setAutoLoadMore(false);
				listView.removeFooter();
				listView.onLoadMoreComplete();
				break;
			// Same end-of-list handling as case 3, but favoriteAdapter must already exist.
			case 4:
				if (!DialogUtils.isDissMissLoading()) {
					DialogUtils.dismissLoading();
				}
				// 刷新列表
				favoriteAdapter.notifyDataSetChanged();
				listView.setAutoLoadMore(false);
				listView.removeFooter();
				listView.onLoadMoreComplete();
				break;

			// list is emptied only when the server reports success; otherwise the server's message
			// is shown and the rows stay.
			case 5:
				Bundle data = msg.getData();
				String message = data.getString("message");
				boolean success = data.getBoolean("success");
				if (success) {
					list.clear();
					favoriteAdapter.notifyDataSetChanged();
					txt_no_data.setText("暂时没有收藏");
					no_data_layout.setVisibility(View.VISIBLE);
					clear.setVisibility(View.GONE);
				} else {
					ToastUtils.makeText(mContext, message,
							Toast.LENGTH_SHORT);
				}
				DialogUtils.dismissLoading();
				break;
			case 6:
				DialogUtils.dismissLoading();
				ToastUtils.makeText(mContext, "网络异常,请重新尝试",
						Toast.LENGTH_SHORT);
				break;
			// With 12 rows loaded at start 0, one removal leaves 11 rows and start -1. When the
			// last row goes, a fresh fetch from 0 runs instead.
			case 9:
				list.remove(listPosition);
				// The server list shifts left by one, so the next page offset moves back by one.
				start--;
				favoriteAdapter.notifyDataSetChanged();
				if (list != null && list.size() > 0) {
					listView.setVisibility(View.VISIBLE);
					no_data_layout.setVisibility(View.GONE);
					clear.setVisibility(View.VISIBLE);
				} else {
					start = 0;
					getFavorite();
				}
				DialogUtils.dismissLoading();
				break;
			case 10:
				ToastUtils.makeText(CollectActivity.this, "删除失败,请稍候重试",
						Toast.LENGTH_SHORT);
				DialogUtils.dismissLoading();
				break;
			case 11:// 加载listview
				
				// Appends the page fetched by the worker, then picks 3 or 1. The end is reached
				// when the accumulated total is under 12, equals the totalCount carried by the
				// first item, or the fetched page is shorter than limit. For example, with 12
				// shown and a totalCount of 30, case 1 keeps loading.
				list.addAll(favoriteInfos);
				// Checking size first also makes sure list.get(0) below has an element to read.
				if (list.size()<12) {
					mHandler.sendEmptyMessage(3);
				} else {
					if (list.size() == list.get(0).totalCount || favoriteInfos.size() < limit) {
						// 没有加载更多数据
						mHandler.sendEmptyMessage(3);
					} else {
						mHandler.sendEmptyMessage(1);
					}
				}
				break;
			}
		}
	};
	/**
	 * Index in list of the row being removed; set by the long-press OK handler and read by case 9.
	 */
	private int listPosition;

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Any return from the detail screen reloads from offset 0, whatever resultCode is.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == ConstantUtils.COLLECT) {
			DialogUtils.loading(this, "正在加载");
			start = 0;
			list.clear();
			// Notifying right after the clear keeps the adapter count in step with the emptied
			// list while the fetch runs.
			if (favoriteAdapter != null) {
				favoriteAdapter.notifyDataSetChanged();
			}
			getFavorite();
		}
	}

	/**
	 * 课程取消收藏
	 */

	public String delectcourseFavorite(String coursId, int type) {
		// Blocking GET for the delete URL that sends the session cookie and user agent, so it must
		// run off the main thread. It returns the body with its lines joined without separators.
		// On an exception it returns what was read so far, often "", and also posts an
		// HttpErrorInfo code to mHandler.
		String delecturl = UrlHelper.deleteCollectUrl(coursId, type);
		HttpURLConnection con = null;
		URL urLs = null;
		String info = "";
		try {
			urLs = new URL(delecturl);
			con = (HttpURLConnection) urLs.openConnection();
			// The read timeout is 20 seconds, given in milliseconds.
			con.setReadTimeout(20 * 1000);
			con.setRequestProperty("Cookie", AppContext.Cookie);
			con.setRequestProperty("User-Agent",
					HttpHelper.getUserAgent(appContext));
			con.setRequestProperty("asfilter",
					HttpHelper.getUserAgent(appContext));
			InputStreamReader inStream = new InputStreamReader(
					con.getInputStream(), "UTF-8");
			BufferedReader buffer = new BufferedReader(inStream);
			String inputline = null;
			while ((inputline = buffer.readLine()) != null) {
				info += inputline;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Message m = new Message();
			m.what = HttpErrorInfo.ErrorInfo(e.toString());
			mHandler.sendMessage(m);
		}
		return info;
	}

	/**
	 * Sets the image to the size worked out in onCreate, for example 432 by 240 on a 1080-pixel
	 * display.
	 */
	private void photosize(ImageView imge) {
		android.view.ViewGroup.LayoutParams layoutParams = imge.getLayoutParams();
		layoutParams.width = (int) screenWidth;
		layoutParams.height = (int) screenHeight;
		imge.setLayoutParams(layoutParams);
	}

	/**
	 * Puts the paging fields back to page size 12 at offset 0.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		limit = 12;
		start = 0;
	}
}
