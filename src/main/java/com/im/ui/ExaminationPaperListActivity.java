/*
 * Shows a paged, searchable list of exercise papers fetched from the server and returns the chosen
 * paper to the calling screen. onCreate reads the group and receiver details from the Intent,
 * wires the views and fetches the first page. Every fetch goes through loadSearchData, whose
 * background GET result is routed on the UI thread to one of three parsers by its pullrefresh and
 * loadMore flags. The first parse replaces exerciseInfos and builds a new adapter over it, while
 * refresh and load-more change that same list in place and notify the adapter. A tapped row is
 * sent back either as the paper item itself when opened for homework, or as a prepared chat
 * message otherwise.
 */
package com.im.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veldelin.activity.BaseActivity;
import com.veldelin.app.AppContext;
import com.veldelin.http.HttpHelper;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.ToastUtils;
import com.google.gson.Gson;
import com.im.IM;
import com.im.adapter.GroupExerciseAdapter;
import com.im.bean.GroupExerciseBean;
import com.im.bean.GroupExerciseBean.Result.GroupExerciseItem;
import com.im.bean.MsgBean;
import com.im.http.UrlHelper;
import com.veldelin.utils.AppLog;
import com.veldelin.utils.DialogUtils;
import com.veldelin.utils.UIUtils;
import com.im.view.SingleLayoutListView;
import com.im.view.SingleLayoutListView.OnLoadMoreListener;
import com.im.view.SingleLayoutListView.OnRefreshListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 在群聊界面发试卷，直接从这个界面选择试卷
 *
 */
public class ExaminationPaperListActivity extends BaseActivity implements
		OnClickListener {
	private SingleLayoutListView search_result_list;
	private RelativeLayout no_data_layout;
	private GroupExerciseAdapter resultAdapter;
	private List<GroupExerciseItem> exerciseInfos;
	private EditText search_edit;
	private TextView search_btn;
	private ImageView edit_delete;
	
	/**
	 * Set from the homeworkpager extra; decides whether a tapped row is returned as the paper item
	 * or as a chat message.
	 */
	private boolean fromHomework=false;
	private String gId;
	private String name;
	/**
	 * A recvType of 0 makes the outgoing message use groupName as the sender name; any other value
	 * uses the current user's screen name.
	 */
	private int recvType;
	private String groupName;
	
	/**
	 * Upper limit on the search text length, enforced by PwdTextWatcher.
	 */
	private final static int MAX_COUNT = 100;
	
	/**
	 * Empty until a search is submitted, so the first load and any refresh or load-more before
	 * that request the unfiltered list.
	 */
	private String search_key = "";
	/**
	 * Built just before each request and read by the background task, so a second request started
	 * before the first finishes overwrites it.
	 */
	private String searchResultUrl;
	// 首次加载起始位置
	private int start = 0;
	// 每次上拉或者下拉更新加载条数
	private final int limit = 10;
	protected final String TAG = this.getClass().getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_examination_paper_list);
		
		Intent intent = getIntent();
		gId = intent.getStringExtra("gId");
		name = intent.getStringExtra("name");
		recvType = intent.getIntExtra("recvType", 0);
		groupName = intent.getStringExtra("groupName");
		fromHomework=intent.getBooleanExtra("homeworkpager", false);
		
		
		initView();
		// Both flags are false, so the result goes to parseSearchData, which creates the adapter
		// and the list listeners.
		loadSearchData(search_key, null, start, limit, false,false);

	}


	/**
	 * 根据起始位置和加载数据的条数加载相应的信息
	 */
	private void loadSearchData(String search_key, String orgId, int start, int limit, boolean pullrefresh, boolean loadMore) {
		getIntent();
		// Without a network the method returns before the loading dialog is shown, so no dialog is
		// left open.
		if (!UIUtils.isNetworkAvailable(this)) { 
			ToastUtils.makeText(this,getResources().getString(R.string.no_net), 0);
			return;
		}
		DialogUtils.loading(this, "加载中");
		// Every caller in this class passes null for orgId.
		searchResultUrl = UrlHelper.getGroupExerciseUrl(start, limit, search_key, orgId);
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				// Runs off the UI thread; the cookie-carrying GET returns the raw JSON text.
				String stringGet = HttpHelper.doCookieGet(appContext, searchResultUrl);
				return stringGet;

			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				AppLog.d(TAG, result);
				if (!DialogUtils.isDissMissLoading())
					DialogUtils.dismissLoading();
				// An empty or null result skips parsing and leaves the list as it was. loadMore is
				// checked first, so it wins if both flags were set.
				if (!TextUtils.isEmpty(result)) {
					if(loadMore){
						parseSearchMoreData(result);
					}
					else if(pullrefresh){
						parseSearchPullData(result);
					}else{
					parseSearchData(result);
					}
				}
			};
		}.execute();

	}

	/**
	 * 解析试卷列表数据并创建列表界面
	 * @param result
	 */
	protected void parseSearchData(String result) {
		
		// Only a successful response replaces exerciseInfos, and the bean's list becomes the
		// backing list itself.
		GroupExerciseBean bean = new Gson().fromJson(result, GroupExerciseBean.class);
		if(bean != null && bean.success){
			exerciseInfos = bean.result.list;
			showOrHideNodata();
			initListView();
		}
	}
	//判断没有数据时候隐藏的组件
	private void showOrHideNodata() {
		// exerciseInfos must be non-null here; an empty list shows the no-data layout in place of
		// the list.
		if (exerciseInfos.size() <= 0) {
			no_data_layout.setVisibility(View.VISIBLE);
			search_result_list.setVisibility(View.GONE);
		} else {
			no_data_layout.setVisibility(View.GONE);
			search_result_list.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 下拉刷新的时候重新加载试卷数据，并刷新adapter
	 * @param result
	 */
	protected void parseSearchPullData(String result) {
		// The old items are cleared only after a successful response, so a failed response keeps
		// the list the adapter is showing.
		GroupExerciseBean bean = new Gson().fromJson(result, GroupExerciseBean.class);
		if(bean != null && bean.success){
			exerciseInfos.clear();
			ArrayList<GroupExerciseItem> moreItems = bean.result.list;
			exerciseInfos.addAll(moreItems);
			moreItems.clear();
			showOrHideNodata();
			resultAdapter.notifyDataSetChanged();
			search_result_list.onRefreshComplete();
			// With fewer than 6 items the load-more footer is removed, the same rule used in
			// initListView and parseSearchMoreData.
			if (exerciseInfos.size() < 6) {
				search_result_list.removeFooter();
			}
		}
	}


	/**
	 * 添加试卷列表的更多数据,并刷新adapter
	 * @param result
	 */
	protected void parseSearchMoreData(String result) {
		GroupExerciseBean bean = new Gson().fromJson(result, GroupExerciseBean.class);
		if(bean != null && bean.success){
			ArrayList<GroupExerciseItem> moreData = bean.result.list;
			exerciseInfos.addAll(moreData);
			// An empty page marks the end of the data: the footer is removed and a toast shown
			// instead of notifying the adapter.
			if (moreData != null && moreData.size() == 0) {
				search_result_list.removeFooter();
				search_result_list.onLoadMoreComplete();
				ToastUtils.makeText(this, "没有过多内容", Toast.LENGTH_SHORT);
			} else {
				resultAdapter.notifyDataSetChanged();
				search_result_list.onLoadMoreComplete();
				if (exerciseInfos.size() < 6) {
					search_result_list.removeFooter();
				}
				moreData.clear();
			}
		}
	}

	/**
	 * 初始化试卷列表设置相关属性
	 */
	private void initListView() {
		// The adapter wraps exerciseInfos itself, so in-place changes by the refresh and load-more
		// parsers appear after notifyDataSetChanged.
		resultAdapter = new GroupExerciseAdapter(this, exerciseInfos, no_data_layout);
		search_result_list.setAdapter(resultAdapter);
		search_result_list.setAutoLoadMore(true);
		search_result_list.setOnLoadListener(mOnLoad);
		search_result_list.setOnRefreshListener(mOnRefresh);
		search_result_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(fromHomework){
					Intent intent=new Intent(ExaminationPaperListActivity.this,ReleaseHomeworkActivity.class);
					// Row positions are one above the list index, so position 1 maps to
					// exerciseInfos.get(0).
					intent.putExtra("pagerInfo", (Serializable)exerciseInfos.get(position-1));
					intent.putExtra("gId", gId);
					setResult(RESULT_OK, intent);
					finish();
				}else{
				GroupExerciseItem item = exerciseInfos.get(position - 1);
				Log.d("TAG", "groupExerciseItem:" + item);
				MsgBean bean = new MsgBean();
				bean.setContent(item.name);
				bean.setTestId(item.id);
				bean.setCourseIcon(item.photourl);
				bean.setMsgTime(System.currentTimeMillis());
				// The id is the millisecond send time cast to int, which keeps only its low 32
				// bits.
				bean.setMsgId((int) bean.getMsgTime());
				bean.setSenderId(AppContext.application.userInfo.accountid);
				bean.setSenderIcon(IM.getInstance().userInfo.photoUrl);
				bean.setSenderName(recvType == 0 ? groupName : IM.getInstance().userInfo.screenName);
				bean.setRecvId(gId);
				bean.setRecvType(recvType);
				bean.setMsgType(106);
				// The message goes back through the activity result; this screen does not send it
				// itself.
				setResult(RESULT_OK, new Intent(ExaminationPaperListActivity.this,ChatGroupActivity.class).putExtra("msgBean", bean));
				finish();
				}
			}

		});
		// A first page of, say, 4 papers is below 6, so the load-more footer is removed.
		if (exerciseInfos.size() < 6) {
			search_result_list.removeFooter();
		}

	}
	/**
	 * 试卷列表加载更多的监听器
	 */
	private OnLoadMoreListener mOnLoad = new OnLoadMoreListener() {

		@Override
		public void onLoadMore() {
			if (!UIUtils.isNetworkAvailable(ExaminationPaperListActivity.this)) {
				ToastUtils.makeText(ExaminationPaperListActivity.this,
						getResources().getString(R.string.no_net),
						Toast.LENGTH_SHORT);
				// Auto load-more stays off until a pull refresh turns it back on.
				search_result_list.setAutoLoadMore(false);
			} else {
				// The next page begins after the items already held: with 20 loaded, start is 20
				// and the request asks for the next 10 from that offset.
				start = exerciseInfos.size();
				loadSearchData(search_key,null, start, limit, false,true);// 加载更多
			}
		}
	};
	/**
	 * 试卷列表下拉刷新的监听器
	 */
	private OnRefreshListener mOnRefresh = new OnRefreshListener() {

		@Override
		public void onRefresh() {
			if (!UIUtils.isNetworkAvailable(ExaminationPaperListActivity.this)) {
				ToastUtils.makeText(ExaminationPaperListActivity.this,
						getResources().getString(R.string.no_net),
						Toast.LENGTH_SHORT);
			} else {
				// A refresh is ignored until the first load has set exerciseInfos.
				if (exerciseInfos != null) {
					start = 0;
					search_result_list.setAutoLoadMore(true);
					search_result_list.setOnLoadListener(mOnLoad);
					loadSearchData(search_key, null,start, limit, true,false);// 下拉刷新
				}
			}
		}
	};

	private void initView() {
		ImageView img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(this);
		search_result_list = (SingleLayoutListView) findViewById(R.id.search_result_list);
		no_data_layout = (RelativeLayout) findViewById(R.id.rel_no_data);
		search_edit = (EditText) findViewById(R.id.search_edit);
		search_btn = (TextView) findViewById(R.id.cancel_btn);
		search_btn.setOnClickListener(this);
		edit_delete = (ImageView) findViewById(R.id.edit_delete);
		edit_delete.setOnClickListener(this);
		search_edit.addTextChangedListener(new PwdTextWatcher(search_edit));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.img_back) {
			finish();
		} else if (id == R.id.edit_delete) {
			// The field is cleared only when it holds non-blank text, and the text change then
			// hides this button through the watcher. search_key goes back to empty, so later
			// refresh and load-more requests are unfiltered, though the current list is not
			// reloaded here.
			search_key = search_edit.getText().toString().trim();
			if (!TextUtils.isEmpty(search_key)) {
				search_key = "";
				search_edit.setText(search_key);
			}
		} else if (id == R.id.cancel_btn) {
			// The untrimmed text becomes the key; an empty field shows a prompt instead of
			// searching.
			String keyword = search_edit.getText().toString();
			if (!TextUtils.isEmpty(keyword)) {
				search_key = keyword;
			// The search starts again from the first result and replaces the list with a new
			// adapter.
			start = 0;
			loadSearchData(search_key, null, start, limit, false,false);
			}else{
				ToastUtils.makeText(this, "请输入试卷名称", Toast.LENGTH_SHORT);
			}
		}

	}
	class PwdTextWatcher implements TextWatcher {
		private EditText editText;

		public PwdTextWatcher(EditText edittext) {
			this.editText = edittext;
		}


		private CharSequence temp;//监听前的文本  
		private int editStart;//光标开始位置  
		private int editEnd;//光标结束位置  

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Keeps the latest text for the length check in afterTextChanged.
			temp = s;  
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Whenever the text contains a space, the cursor is moved to the end.
			if (s.toString().contains(" ")) {
				int index = editText.getText().length();
				editText.setSelection(index);
			}
			if (search_edit.getText().toString().equals("")) {
				edit_delete.setVisibility(View.GONE);
			} else {
				edit_delete.setVisibility(View.VISIBLE);
			}

			editStart = editText.getSelectionStart();
			editEnd = editText.getSelectionEnd();
			// Above 100 characters the character just before the cursor is removed: with the
			// cursor at 101, the range 100 to 101 is deleted and a toast is shown.
			if (temp.length() > MAX_COUNT) {
				ToastUtils.makeText(ExaminationPaperListActivity.this, "长度不能超过100个字", Toast.LENGTH_SHORT);
				s.delete(editStart - 1, editEnd);
				int tempSelection = editStart;  
				editText.setText(s);  
				editText.setSelection(tempSelection);
			}

		}

	}
}
