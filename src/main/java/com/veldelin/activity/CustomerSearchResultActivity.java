/*
 * Shows paged course results for a search keyword and organisation id taken from the launching
 * intent, and lets the user start a new search from the title bar. requestData posts the search on
 * a pool thread and reports back to mHandler with a message code: 1 for a first page, 22 for a
 * further page, 100 for no more data or an unparsable reply, and -1 for no network. The handler
 * appends pages to listData, which the adapter shares, and moves start back when a further page
 * fails. searchGeneration travels in arg1 so that further-page replies belonging to a replaced
 * search are dropped.
 */
package com.veldelin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veldelin.adapter.CustomerSearchResultAdapter;
import com.veldelin.app.AppContext;
import com.veldelin.entity.Myclass;
import com.veldelin.http.HttpHelper;
import com.veldelin.http.JsonParse;
import com.veldelin.http.UrlHelper;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.DialogUtils;
import com.veldelin.utils.StringUtils;
import com.veldelin.utils.ThreadPoolUtil;
import com.veldelin.utils.ToastUtils;
import com.veldelin.utils.UIUtils;
import com.veldelin.view.SingleLayoutListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定制课程key精确搜索结果
 */
public class CustomerSearchResultActivity extends BaseActivity implements
		View.OnClickListener {
	/** 标题栏 */
	private RelativeLayout rel_title;
	/** 返回 */
	private ImageView img_back;
	/** 搜索编辑框界面 */
	private RelativeLayout rel_search_edit;
	/** 关键字 */
	private TextView txt_key;
	/** 取消 */
	private TextView txt_cancel;
	/** 搜索编辑 */
	private EditText edt_search;
	/** 删除搜索信息的按钮 */
	private ImageView img_delete;
	/** 搜索结果列表 */
	private SingleLayoutListView list;
	/** 没有数据时显示 */
	private RelativeLayout rel_no_data;
	/** 没有网络时布局 */
	private LinearLayout lne_no_network;
	/** 蒙版 */
	private View view_mengban;
	/** 关键字 */
	private String key;
	/** 所属机构ID */
	private String orgID;

	/**
	 * Created on the first non-empty first page and reused afterwards; it holds listData itself,
	 * so later pages only need notifyDataSetChanged.
	 */
	private CustomerSearchResultAdapter resultAdapter;
	/**
	 * Page size sent as limit; a page shorter than this turns off loading more, e.g. 7 rows
	 * against 12.
	 */
	private int limit = 12;
	/**
	 * Offset of the next page to ask for: 0, then 12, 24 and so on as more pages load.
	 */
	private int start = 0;

	/**
	 * Set to 1 by a load-more pull and back to 0 by a new search; the worker thread reads it when
	 * the reply arrives, to choose between code 100 and the caller's code for an empty list.
	 */
	private int flag = 0;// 0默认刷新，1表示点击加载更多为加载

	/** Bumped on each new search so replies to requests of an earlier search can be told apart. */
	private int searchGeneration = 0;

	/**
	 * Rows of all loaded pages in order; cleared when a new search starts.
	 */
	private List<Myclass> listData = new ArrayList<Myclass>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_customized_search_result);
		key = getIntent().getStringExtra("key");
		orgID = getIntent().getStringExtra("orgId");

		appContext = (AppContext) getApplication();
		initView();
		// Without network only the no-network layout is shown and no request is made, though the
		// listeners below are still attached.
		if (!UIUtils.isNetworkAvailable()) {
			lne_no_network.setVisibility(View.VISIBLE);
			rel_no_data.setVisibility(View.GONE);
			list.setVisibility(View.GONE);
		} else {
			txt_key.setText(key);
			DialogUtils.loading(this, "正在加载");
			// Code 1 marks a first page, so the handler builds the adapter and decides whether
			// more pages exist.
			requestData(start, limit, 1, key);
		}
		initListener();
	}

	private void initView() {
		rel_title = (RelativeLayout) findViewById(R.id.rel_title);
		img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(this);
		rel_search_edit = (RelativeLayout) findViewById(R.id.rel_search_edit);
		txt_key = (TextView) findViewById(R.id.txt_key);
		txt_key.setOnClickListener(this);
		txt_cancel = (TextView) findViewById(R.id.txt_cancel);
		txt_cancel.setOnClickListener(this);
		edt_search = (EditText) findViewById(R.id.edt_search);
		img_delete = (ImageView) findViewById(R.id.img_delete);
		img_delete.setOnClickListener(this);
		list = (SingleLayoutListView) findViewById(R.id.list);
		rel_no_data = (RelativeLayout) findViewById(R.id.rel_no_data);
		lne_no_network = (LinearLayout) findViewById(R.id.lne_no_network);
		view_mengban = (View) findViewById(R.id.view_mengban);
	}

	/**
	 * 初始化搜索的请求
	 */
	private void requestData(final int start, final int limit,
			final int handlerType, final String searchWord) {
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("start", String.valueOf(start));
		params.put("limit", String.valueOf(limit));
		params.put("searchWord", searchWord);
		params.put("pageType", "pic");
		params.put("orgId", orgID);
		params.put("src", "forApp");
		// The generation is captured before the thread runs, so a reply carries the search it was
		// made for even if a new search starts meanwhile.
		final int generation = searchGeneration;

		ThreadPoolUtil.getInstance().execute(new Runnable() {
			public void run() {
				try {
					String json = HttpHelper.doCookiePost(appContext,
							UrlHelper.customerCourseUrl, params);
					JSONObject joj = new JSONObject(json);
					int totalCount = joj.optInt("totalCount");
					// A reply without result.list throws JSONException here and ends up as code
					// 100.
					JSONArray jsonArray = new JSONObject(json)
							.getJSONObject("result").getJSONArray("list");

					// A non-empty list is parsed into rows and sent under the caller's code; e.g.
					// the first 12 rows of a new search arrive as code 1.
					if (null != json && !"".equals(json)
							&& jsonArray.length() != 0) {
						List<Myclass> myclassInfo = JsonParse
								.MyclassInfo(json);
						Message msg = new Message();
						msg.obj = myclassInfo;
						msg.what = handlerType;
						msg.arg1 = generation;
						mHandler.sendMessage(msg);
					} else {
						// An empty list during load-more becomes code 100 (no more data); on a
						// first search it goes out as the caller's code with no rows, which the
						// handler shows as the no-data layout.
						if (flag != 0) {
							Message message = new Message();
							message.what = 100;
							message.arg1 = generation;
							mHandler.sendMessage(message);
						} else {
							Message msg = new Message();
							msg.what = handlerType;
							msg.arg1 = generation;
							mHandler.sendMessage(msg);
						}
					}

				} catch (Exception e) {
					// A JSON error is reported as code 100; any other failure, such as a network
					// error, goes out as the caller's code with a null list.
					if (e instanceof JSONException) {
						Message message = new Message();
						message.what = 100;
						message.arg1 = generation;
						mHandler.sendMessage(message);
					} else {
						e.printStackTrace();
						Message msg = new Message();
						msg.what = handlerType;
						msg.arg1 = generation;
						mHandler.sendMessage(msg);
					}
				}
			}
		});

	}

	private void initListener() {
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(CustomerSearchResultActivity.this,
						CourseDetailActivity.class);
				// List positions run one ahead of listData, so position 1 opens listData index 0.
				intent.putExtra("course_id", listData.get(position - 1).courseId
						+ "");
				startActivity(intent);
			}

		});

		list.setOnLoadListener(new SingleLayoutListView.OnLoadMoreListener() {
			public void onLoadMore() {
				// flag is set even when offline, so a later empty reply is still treated as a
				// load-more reply.
				flag = 1;
				if (UIUtils.isNetworkAvailable()) {
					// The offset is advanced before the request and is rolled back by the handler
					// if the request fails.
					start += limit;
					requestData(start, limit, 22, key);
				} else {
					// Offline: only a toast via code -1, and start is not advanced.
					Message msg = new Message();
					msg.what = -1;
					mHandler.sendMessage(msg);
				}

			}
		});

		edt_search.addTextChangedListener(new TextWatcher() {
			private int editStart;
			private int editEnd;
			CharSequence temp;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String tempStr = edt_search.getText().toString().trim();

				// The delete icon shows only while the trimmed text is non-empty.
				if (TextUtils.isEmpty(tempStr)) {
					img_delete.setVisibility(View.GONE);
				} else {
					img_delete.setVisibility(View.VISIBLE);
				}

				editStart = edt_search.getSelectionStart();
				editEnd = edt_search.getSelectionEnd();
				// Past 50 characters, the character before the cursor is removed and the text set
				// again; that setText re-enters this watcher, which then sees 50 characters and
				// changes nothing.
				if (temp.length() > 50) {
					ToastUtils.makeText(CustomerSearchResultActivity.this,
							"长度不能超过50个字", Toast.LENGTH_SHORT);
					s.delete(editStart - 1, editEnd);
					int tempSelection = editEnd;
					edt_search.setText(s);
					edt_search.setSelection(tempSelection);
				}

			}
		});

		edt_search
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Only the keyboard search action is consumed here (true); other actions
						// fall through to default handling.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							final String search_key = edt_search.getText()
									.toString().trim();
							if (TextUtils.isEmpty(search_key)) {
								ToastUtils.makeText(
										CustomerSearchResultActivity.this,
										"请输入搜索内容", Toast.LENGTH_SHORT);
							} else {
								UIUtils.hideSoftInput(appContext, edt_search);
								if (!StringUtils.isEmpty(search_key)) {
									DialogUtils.loading(
											CustomerSearchResultActivity.this,
											"正在加载");
									txt_key.setText(search_key);
									key = search_key;
									rel_title.setVisibility(View.VISIBLE);
									rel_search_edit
											.setVisibility(View.GONE);
									view_mengban.setVisibility(View.GONE);
									// A new search restarts paging at offset 0, leaves load-more
									// mode, bumps the generation and empties the list at once so
									// old rows are not shown while the request runs.
									start = 0;
									flag = 0;
									searchGeneration++;
									listData.clear();
									if (resultAdapter != null) {
										resultAdapter.notifyDataSetChanged();
									}
									requestData(start, limit, 1, key);
								}
							}
							return true;
						}
						return false;

					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.txt_cancel:
			// Closes the editor and keyboard without searching; key and results stay as they were.
			UIUtils.hideSoftInput(appContext, edt_search);
			rel_title.setVisibility(View.VISIBLE);
			rel_search_edit.setVisibility(View.GONE);
			view_mengban.setVisibility(View.GONE);
			break;
		case R.id.img_delete:
			edt_search.setText("");
			break;
		case R.id.txt_key:
			// Opens the editor filled with the current key, cursor at the end of the trimmed text;
			// the title is made INVISIBLE rather than GONE, so it keeps its layout space.
			edt_search.setText(key);
			edt_search.setSelection(edt_search.getText().toString().trim()
					.length());
			edt_search.requestFocus();// 获取焦点
			UIUtils.showSoftInput(appContext);
			rel_search_edit.setVisibility(View.VISIBLE);
			view_mengban.setVisibility(View.VISIBLE);
			rel_title.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Created on the thread that builds the activity, so its messages run there and all view and
	 * listData changes happen on that thread.
	 */
	private Handler mHandler = new Handler() {

		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			List<Myclass> temp = null;
			switch (msg.what) {
			// First page of a search; rows are appended to listData, which a new search empties
			// beforehand.
			case 1:
				temp = (List<Myclass>) msg.obj;
				if (temp != null && temp.size() > 0) {
					listData.addAll(temp);
					if (null == resultAdapter) {
						resultAdapter = new CustomerSearchResultAdapter(
								CustomerSearchResultActivity.this, listData);
						list.setAdapter(resultAdapter);
					} else {
						resultAdapter.notifyDataSetChanged();
					}
					// A short page ends paging and removes the footer; a full page keeps auto
					// loading on.
					if (temp.size() < limit) {
						list.setAutoLoadMore(false);
						list.setCanLoadMore(false);
						list.removeFooter();
					} else {
						list.setAutoLoadMore(true);
						list.setCanLoadMore(true);
					}
					list.setVisibility(View.VISIBLE);
					rel_no_data.setVisibility(View.GONE);
					lne_no_network.setVisibility(View.GONE);

				} else {
					list.setAutoLoadMore(false);
					rel_no_data.setVisibility(View.VISIBLE);
					list.setVisibility(View.GONE);
					lne_no_network.setVisibility(View.GONE);
				}
				// The loading dialog is closed only if it is still showing.
				if (!DialogUtils.isDissMissLoading()) {
					DialogUtils.dismissLoading();
				}
				break;

			case 22:
				temp = (List<Myclass>) msg.obj;
				// A page from an earlier search is discarded; only the load-more indicator is
				// finished.
				if (msg.arg1 != searchGeneration) {
					list.onLoadMoreComplete();
					break;
				}
				if (temp != null && temp.size() > 0) {
					listData.addAll(temp);
					if (temp.size() < limit) {
						list.setAutoLoadMore(false);
						list.setCanLoadMore(false);
					} else {
						list.setAutoLoadMore(true);
						list.setCanLoadMore(true);
					}
				} else {
					// A null or empty page from a failed request undoes the offset advance made in
					// onLoadMore, e.g. 24 back to 12, so the next pull asks for the same page
					// again.
					start -= limit;
				}
				resultAdapter.notifyDataSetChanged();
				list.onLoadMoreComplete();
				break;

			case -1:
				ToastUtils.makeText(CustomerSearchResultActivity.this,
						"网络连接异常，请检查网络", Toast.LENGTH_LONG);
				break;
			case 100:
				// In load-more mode this means the end was reached; the offset is rolled back only
				// for the current search, since a new search has already reset it to 0.
				if (flag != 0) {
					ToastUtils.makeTip(CustomerSearchResultActivity.this,
							"没有更多的数据可加载", Toast.LENGTH_SHORT);
					if (msg.arg1 == searchGeneration) {
						start -= limit;
					}
				}
				// In every case paging stops and both the load-more indicator and the loading
				// dialog are closed.
				list.setAutoLoadMore(false);
				list.setCanLoadMore(false);
				list.onLoadMoreComplete();
				DialogUtils.dismissLoading();
				break;
			default:
				break;
			}

		}
	};

}
