/*
 * Shows a paged list of practice or exam papers for one account, where type 1 selects practice
 * papers and 2 selects exam papers, and loads it lazily once the fragment's views exist.
 * onCreateView inflates the views and resolves the account id. lazyLoad then checks the network,
 * starts the first request, wires the list listeners and registers a broadcast receiver.
 * requestNet posts the paging and filter values from a background task, and parseDatas either
 * builds the adapter over datas or appends to it. For exam lists, a popup clears the list and
 * reloads with another status filter, and a broadcast marks one row as submitted.
 */
package com.veldelin.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veldelin.activity.ExamDetailsActivity;
import com.veldelin.activity.ExercisesActivity;
import com.veldelin.adapter.ExerciseAdapter;
import com.veldelin.entity.ExercisesName;
import com.veldelin.http.HttpHelper;
import com.veldelin.http.JsonParse;
import com.veldelin.http.UrlHelper;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.AppLog;
import com.veldelin.utils.ConstantUtils;
import com.veldelin.utils.DialogUtils;
import com.veldelin.utils.IntentUtils;
import com.veldelin.utils.ToastUtils;
import com.veldelin.utils.UIUtils;
import com.veldelin.view.SingleLayoutListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类描述：考试和练习的Fragment界面
 * 
 */
public class ExamAndExerFragment extends BaseExercisesFragment {

	private ExercisesActivity mActivity;
	private int flag = 0;
	/**
	 * Page size sent to the server. onLoadMore advances start by a literal 12 and parseDatas
	 * compares the page length with 12, so these three values must change together.
	 */
	private int limit = 12;
	/**
	 * Row offset of the next page to request. It is 0 for the first page and is reset to 0 by each
	 * popup filter choice.
	 */
	private int start;
	private ExerciseAdapter mAdapter;

	private int type;

	// 判断是否有网络标记
	private boolean mHasNet;
	// 是否已经加载过
	private boolean mHasLoadedOnce;
	private SingleLayoutListView mSingleLayoutListView;
	private RelativeLayout noData;
	private LinearLayout noNet;
	private int accountId;
	/**
	 * Rows shown by the list. This same list is handed to the adapter and changed in place, then
	 * followed by notifyDataSetChanged.
	 */
	private List<ExercisesName> datas = new ArrayList<ExercisesName>();

	/**
	 * Tells onPostExecute and parseDatas whether a result belongs to a later page, which appends
	 * to the current adapter, or to a fresh first page, which builds a new one.
	 */
	private boolean isLoadMore;
	private PopupWindow popupWindow;
	// 考卷的状态，全部，已完成，未完成
	private String examPaperStatus = "All";
	private TextView txt_no_data;

	/**
	 * Action the receiver below is registered for in lazyLoad.
	 */
	public static String updateExerciseStatus = "action.refresh.exam.status";
	private boolean isRegister;

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			AppLog.e("----提交接受广播----", context.getPackageName() + "");
			if (intent != null) {
				int examItemPosition = intent.getIntExtra(
						"examItemPosition", -1);
				// The position comes from the intent, and -1 stands for a missing extra. The
				// bounds check keeps a stale or missing index from reaching datas.get.
				if (examItemPosition >= 0 && examItemPosition < datas.size()
						&& mAdapter != null) {
					// Only exam rows carry a status that the adapter shows as submitted, so
					// practice lists ignore the broadcast.
					if (type == 2) {
						datas.get(examItemPosition).examStatus = "submit";
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	};
	private boolean isPrepared;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Restores the account id saved by onSaveInstanceState, so a recreated fragment keeps the
		// same account.
		if (savedInstanceState != null) {
			accountId = savedInstanceState.getInt("accountId");
		}
		View view = inflater.inflate(R.layout.list_customized_course,
				container, false);
		
		mSingleLayoutListView = (SingleLayoutListView) view
				.findViewById(R.id.custom_course_class_list);
		noData = (RelativeLayout) view.findViewById(R.id.rel_no_data);
		noNet = (LinearLayout) view.findViewById(R.id.lne_no_network);
		txt_no_data = (TextView) view.findViewById(R.id.txt_no_data);
		mActivity = (ExercisesActivity) getActivity();
		// Set before returning so lazyLoad knows the view fields are assigned and may be used.
		isPrepared = true;
		// A value restored from saved state wins; the current user's account is used only when
		// none was saved. A guest is asked to sign in (once for both lists) and the screen closes.
		if (accountId == 0 && appContext.isLogin()) {
			accountId = appContext.userInfo.accountid;
		} else if (accountId == 0 && !mActivity.isFinishing()) {
			IntentUtils.goToLogin(mActivity);
			mActivity.finish();
		}
		return view;
	}

	@Override
	protected void lazyLoad() {
		// 这里进行双重标记判断是否需要刷新
		if (!isVisible || !isPrepared || !mHasLoadedOnce || !mHasNet) {
			if (isPrepared) {
				// Without a network, the list is hidden and the no-network layout is shown.
				// Tapping that layout runs lazyLoad again as a retry.
				if (!UIUtils.isNetworkAvailable()) {
					mSingleLayoutListView.setVisibility(View.GONE);
					if (type == 1) {
						txt_no_data.setText("暂时没有练习卷");
					} else {
						txt_no_data.setText("暂时没有考试卷");
					}
					noNet.setVisibility(View.VISIBLE);
					noNet.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							lazyLoad();
						}
					});
				} else {
					mSingleLayoutListView.setVisibility(View.VISIBLE);
					noNet.setVisibility(View.GONE);
					// The request is started before the listeners are attached, and the receiver
					// is registered only on this path. isRegister records this so onDestroyView
					// unregisters the receiver only when it was registered.
					requestNet();
					initListener();
					IntentFilter intentFilter = new IntentFilter();
					intentFilter.addAction(updateExerciseStatus);
					mActivity.registerReceiver(receiver, intentFilter);
					isRegister = true;
				}
			}

		}

	}

	/**
	 * 初始化监听
	 */
	private void initListener() {
		mSingleLayoutListView.setAutoLoadMore(true);
		mSingleLayoutListView
				.setOnLoadListener(new SingleLayoutListView.OnLoadMoreListener() {
					@Override
					public void onLoadMore() {
						isLoadMore = true;
						if (UIUtils.isNetworkAvailable()) {
							// Each scroll to the bottom requests the next page. For example, the
							// first load uses start 0, and the next uses start 12 with limit 12.
							start += 12;
							requestNet();
						} else {
							ToastUtils.makeText(mActivity,
									getString(R.string.network_not_connected),
									Toast.LENGTH_LONG);
						}
					}
				});
		mSingleLayoutListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Item positions are offset by one from datas, so position 1 maps to
						// datas[0].
						if (datas.get(position - 1).paperStatus == 2) {
							ToastUtils.makeText(
									parent.getContext(),
									"该" + (type == 1 ? "练习" : "考试") + "卷已过期",
									Toast.LENGTH_SHORT);
						} else {
							// Practice papers open with the paper and record ids. Exam papers also
							// pass their status and their index in datas.
							switch (type) {
							case 1:
								Intent intent1 = new Intent(mActivity,
										ExamDetailsActivity.class);
								intent1.putExtra(
										"examPaperId",
										datas.get(position - 1).examPaperId);
								intent1.putExtra(
										"recordId",
										datas.get(position - 1).examRecordId);
								
								intent1.putExtra(
										ConstantUtils.examPaperType,
										1);
								startActivity(intent1);
								
								
								break;
							case 2:
								Intent intent = new Intent(mActivity,
										ExamDetailsActivity.class);
								intent.putExtra("examPaperId",
										datas.get(position - 1).examPaperId);
								intent.putExtra("recordId",
										datas.get(position - 1).examRecordId);
								intent.putExtra(
										ConstantUtils.examPaperType,
										2);
								intent.putExtra("examStatus",
										datas.get(position - 1).examStatus);
								intent.putExtra(
										ConstantUtils.examItemPosition,
										position - 1);
								startActivity(intent);
								break;
							}
						}
					}
				});

		// The status filter popup is wired only for exam lists.
		if (type == 2) {
			mActivity.img_operate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					initPopupWindow();
				}
			});
		}
	}

	/**
	 * 请求网络数据
	 */
	private void requestNet() {
		Log.e("======qwe", "2222222222222");
		new AsyncTask<Void, Void, List<ExercisesName>>() {
			// Filled in onPreExecute on the UI thread, so the request uses start, accountId and
			// examPaperStatus as they were when the task began.
			final HashMap<String, String> params = new HashMap<String, String>();

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				DialogUtils.loading(mActivity);
				params.put("start", String.valueOf(start));
				params.put("limit", String.valueOf(limit));
				params.put("accountId", String.valueOf(accountId));
				// Practice lists are always requested with status "All". The filter applies only
				// to exams.
				if (type == 1) {
					params.put("examPaperStatus", "All");
					params.put("examPaperType", "true");
				} else {
					params.put("examPaperStatus", examPaperStatus);
					params.put("examPaperType", "false");
				}
			}

			@Override
			protected List<ExercisesName> doInBackground(Void... params) {
				try {
					String jsonStr = HttpHelper.doCookiePost(appContext,
							UrlHelper.exerciseUrl, this.params);

					// A missing "result.list", a parse failure or an empty array all fall through
					// and return null. onPostExecute treats null as no data.
					JSONObject jsonObject = new JSONObject(jsonStr);
					JSONArray jsonArray = jsonObject.getJSONObject("result")
							.getJSONArray("list");
					if (jsonStr != null && !"".equals(jsonStr)
							&& jsonArray.length() != 0) {
						return JsonParse.getExerciseList(jsonStr);
					}
				} catch (Exception e) {
					// 请求或解析失败时按无数据处理
				}
				mHasNet = false;
				mHasLoadedOnce = false;
				DialogUtils.dismissLoading();
				return null;
			}

			@Override
			protected void onPostExecute(List<ExercisesName> result) {
				super.onPostExecute(result);
				// Set on every completion, including an empty result. After that, lazyLoad does
				// not request again while the fragment stays visible.
				mHasNet = true;
				mHasLoadedOnce = true;
				if (result == null || result.isEmpty()) {
					// An empty page after a load-more turns off auto-loading and removes the
					// footer. An empty first page instead hides the list and shows the no-data
					// message.
					if (isLoadMore) {
						mSingleLayoutListView.setAutoLoadMore(false);
						mSingleLayoutListView.removeFooter();
						mSingleLayoutListView.onLoadMoreComplete();
					} else {
						mSingleLayoutListView.setVisibility(View.GONE);
						if (type == 1) {
							txt_no_data.setText("暂时没有练习卷");
						} else {
							txt_no_data.setText("暂时没有考试卷");
						}
						noData.setVisibility(View.VISIBLE);
					}
				} else {
					parseDatas(result);
				}

				DialogUtils.dismissLoading();
			}

		}.execute();
	}

	/**
	 * 填充到adapter
	 * 
	 * @param result
	 */
	private void parseDatas(List<ExercisesName> result) {
		mSingleLayoutListView.setVisibility(View.VISIBLE);
		noData.setVisibility(View.GONE);
		// A page shorter than 12 rows is taken as the last one. For example, 5 rows stop further
		// automatic loading.
		if (result.size() < 12) {
			mSingleLayoutListView.setAutoLoadMore(false);
			mSingleLayoutListView.removeFooter();
			mSingleLayoutListView.onLoadMoreComplete();
		}
		if (isLoadMore) {
			datas.addAll(result);
			mAdapter.notifyDataSetChanged();
			mSingleLayoutListView.onLoadMoreComplete();
			isLoadMore = false;
		} else {
			datas.addAll(result);
			// A first page, or the first page after a filter change, gets a new adapter over
			// datas. This is why the filter handlers clear datas and reset isLoadMore before
			// requesting.
			mAdapter = new ExerciseAdapter(mActivity, datas, type);
			mSingleLayoutListView.setAdapter(mAdapter);

			// 标志位特殊处理，我们要看是否已经加载过了
			mHasLoadedOnce = true;
		}
	}

	private void initPopupWindow() {
		View view = LayoutInflater.from(mActivity).inflate(
				R.layout.popupwind_exam_type, null);
		// The last argument makes the popup focusable, and its width comes from the dp230
		// dimension.
		popupWindow = new PopupWindow(view, (int) getResources().getDimension(
				R.dimen.dp230), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);

		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Returning false lets every touch continue to the popup's normal handling.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		TextView all = (TextView) view.findViewById(R.id.all);
		all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				if (UIUtils.isNetworkAvailable()) {
					// Resets paging and clears the rows so the response is built as a new first
					// page. Auto-loading is turned back on in case a short page had turned it off.
					start = 0;
					DialogUtils.loading(mActivity);
					datas.clear();
					isLoadMore = false;
					examPaperStatus = "All";
					mSingleLayoutListView.setAutoLoadMore(true);
					requestNet();
				} else {
					ToastUtils.makeText(mActivity,
							getString(R.string.network_not_connected),
							Toast.LENGTH_LONG);
				}
			}
		});
		TextView complete = (TextView) view.findViewById(R.id.complete);
		complete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				if (UIUtils.isNetworkAvailable()) {
					start = 0;
					DialogUtils.loading(mActivity);
					datas.clear();
					isLoadMore = false;
					examPaperStatus = "unscore";
					mSingleLayoutListView.setAutoLoadMore(true);
					requestNet();
				} else {
					ToastUtils.makeText(mActivity,
							getString(R.string.network_not_connected),
							Toast.LENGTH_LONG);
				}
			}
		});
		TextView uncomplete = (TextView) view.findViewById(R.id.uncomplete);
		uncomplete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				if (UIUtils.isNetworkAvailable()) {
					start = 0;
					DialogUtils.loading(mActivity);
					datas.clear();
					isLoadMore = false;
					examPaperStatus = "unsubmit";
					mSingleLayoutListView.setAutoLoadMore(true);
					requestNet();
				} else {
					ToastUtils.makeText(mActivity,
							getString(R.string.network_not_connected),
							Toast.LENGTH_LONG);
				}
			}
		});
		// Drops down below the activity's img_operate view, offset by the dp1 dimension.
		popupWindow.showAsDropDown(mActivity.img_operate, 0,
				(int) getResources().getDimension(R.dimen.dp1));

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Keeps the account id across recreation. onCreateView prefers this saved value over the
		// logged-in user's id.
		outState.putInt("accountId", accountId);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The isRegister flag ensures the receiver is unregistered only if lazyLoad registered it.
		// Unregistering a receiver that was never registered throws IllegalArgumentException.
		if (isRegister) {
			mActivity.unregisterReceiver(receiver);
			isRegister = false;
		}
	}

	/**
	 * Sets which list this fragment shows. Every request, row click and the popup wiring read this
	 * value, so it should be set before loading.
	 */
	public void setType(int type) {
		this.type = type;
	}

}
