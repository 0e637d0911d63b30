/*
 * Runs the search screen: it shows the user's saved search history and a set of hot-keyword tags,
 * and turns a submitted keyword into a launch of SearchResultsActivity. Hot keywords load first
 * from a SharedPreferences cache under "localHotKey", stored as one string joined by "-_-". An
 * AsyncTask then fetches a fresh list from the server, which replaces both the tags and that
 * cache. History is stored per username through SearchHistoryUtils and is reloaded on every
 * onResume, so a keyword saved just before navigating shows up on return. The IME search action, a
 * history row and a tag tap all end in jumpToSearchResult; history row taps do not save the
 * keyword again.
 */
package com.veldelin.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.lujun.androidtagview.TagContainerLayout;
import co.lujun.androidtagview.TagView;

import com.veldelin.adapter.SearchHistoryAdapter;
import com.veldelin.app.AppContext;
import com.veldelin.entity.SearchHotKey;
import com.veldelin.http.HttpHelper;
import com.veldelin.http.UrlHelper;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.AppLog;
import com.veldelin.utils.SearchHistoryUtils;
import com.veldelin.utils.StringUtils;
import com.veldelin.utils.ToastUtils;
import com.veldelin.utils.UIUtils;
import com.im.view.ListViewInScrollView;
import com.veldelin.view.NoEmojiEditText;
import com.google.gson.Gson;
import com.im.utils.SpUtils;

import java.util.ArrayList;

/**
 * 搜索页
 */
public class SearchsActivity extends BaseActivity {
	protected static final String TAG = "SearchsActivity";
	/**
	 * Upper bound on the field's text length, enforced in PwdTextWatcher and shown in its toast.
	 */
	private static final int MAX_COUNT = 100; // 长度设为100

	private TextView search_cancel;
	private ListViewInScrollView search_history_listView;
	private TextView footview;
	/**
	 * Keyword currently being searched. It is set from the intent extra, the typed text, a tapped
	 * tag or a history row, and the delete icon resets it to "".
	 */
	private String search_key = "";
	private SearchHistoryAdapter searchHistoryAdapter;
	private ImageView edit_delete;
	/**
	 * Owner key passed to SearchHistoryUtils. It is "" when not logged in or when userInfo is
	 * null.
	 */
	private String username;
	private NoEmojiEditText mSearch_edit;
	private TagContainerLayout mTagContainerLayout;
	private View module_line;
	private View hotkey_line;
	private View below_hostory_line;
	/**
	 * Same instance is handed to SearchHistoryAdapter, so clearing and refilling it in place and
	 * then notifying is enough to update the list view.
	 */
	private ArrayList<String> mHistoryList;
	private LinearLayout lne_history_layout; // 搜索历史模块
	private LinearLayout lne_hotkey_layout; // 热门搜索模块
	private RelativeLayout rl_search;
	/**
	 * Tag texts shown in the hot module, filled from the cache first and replaced wholesale by a
	 * successful server response.
	 */
	private ArrayList<String> localHotKeyDatas = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_search, true, R.color.veldelin_blue);
		this.appContext = (AppContext) this.getApplicationContext();
		initView();
		// Normalises a missing extra to "", so search_key is never null when onResume checks it.
		search_key = TextUtils.isEmpty(getIntent().getStringExtra("search_key")) ? "" : getIntent().getStringExtra("search_key");
		// 1.初始化搜索历史, 收集用户名
		if (this.appContext.isLogin() == true) {
			this.username = this.appContext.userInfo == null ? "" : this.appContext.userInfo.username;
		} else {
			username = "";
		}
		// 本地热门搜索数据
		initLocalHotKeyData();
		// 请求热门关键字数据，回调填充数据
		requestHotKeyData();
		// 3.监听搜索、清空、返回键、搜索事件
		initListener();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Refills the field on each resume with the last keyword and puts the cursor at its end.
		if (!TextUtils.isEmpty(search_key)) {
			// 填充历史搜索记录
			this.mSearch_edit.setText(search_key);
			this.mSearch_edit.setSelection(search_key.length());
		}
		// Rebuilds history each time the screen comes back, picking up keywords saved before
		// jumping to results.
		initHistoryData();
	}

	private void initLocalHotKeyData() {
		// Reads the cache written by ParseData; null means nothing has been cached yet and no tags
		// are set here.
		String hotkey = SpUtils.getInstance(appContext).get("localHotKey", null);
		String[] hotKeyList = null;
		if (hotkey != null) {
			// Splits on the same separator ParseData joins with, e.g. "java-_-css" becomes
			// ["java", "css"].
			hotKeyList = hotkey.split("-_-");
		}
		if (hotKeyList != null && hotKeyList.length > 0) {
			localHotKeyDatas.clear();
			for (int i = 0; i < hotKeyList.length; i++) {
				localHotKeyDatas.add(hotKeyList[i]);
			}
			initHotSearch();
		}
	}

	private void initListener() {
		this.search_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SearchsActivity.this.finish();
			}
		});
		this.edit_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the stored keyword as well as the field, so the next onResume does not
				// put the old text back.
				search_key = "";
				mSearch_edit.setText("");
				mSearch_edit.setFocusable(true);
			}
		});
		mSearch_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the IME search action is handled and consumed (true); any other action
				// returns false and keeps default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search_key = mSearch_edit.getText().toString().trim();
					if (TextUtils.isEmpty(search_key)) {
						ToastUtils.makeText(SearchsActivity.this, "请输入搜索内容", Toast.LENGTH_SHORT);
					} else {
						// The keyboard is hidden, the trimmed keyword is saved under username, and
						// only then is the results screen started.
						UIUtils.hideSoftInput(SearchsActivity.this.appContext, mSearch_edit);
						// 1.收集关键字 保存到sp
						if (!StringUtils.isEmpty(search_key)) {
							SearchHistoryUtils.saveSearchHistoryToSP(SearchsActivity.this, search_key, username);
							// 2.跳转
							jumpToSearchResult(search_key);
						}
					}

					return true;
				}
				return false;
			}
		});
		this.search_history_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// When the list is empty or position equals its size, search_key keeps its
				// previous value, and that value is searched if it is non-empty.
				if (mHistoryList != null && mHistoryList.size() > 0) {
					if (mHistoryList.size() != position) { // 去掉【清除】，点击【清除】直接去清除，不用addword跳转
						search_key = mHistoryList.get(position).toString();
					}
				}
				// 关键字跳转搜索
				if (!StringUtils.isEmpty(search_key)) {
					jumpToSearchResult(search_key);
				}
			}
		});

		this.footview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mHistoryList != null && mHistoryList.size() > 0) {
					// Stored history is cleared first, then the shared in-memory list. The views
					// are hidden the same way initHistoryListView hides them for an empty list.
					SearchHistoryUtils.clearSearchHistoryFromSP(SearchsActivity.this, SearchsActivity.this.username);
					mHistoryList.clear();
					if (searchHistoryAdapter != null) {
						// 刷新
						searchHistoryAdapter.refresh();
					}
					SearchsActivity.this.footview.setVisibility(View.GONE);
					below_hostory_line.setVisibility(View.GONE);
					module_line.setVisibility(View.GONE);
					lne_history_layout.setVisibility(View.GONE);
				}
			}

		});
	}

	private void requestHotKeyData() {
		// Without network no request is made, and the cached tags stay as they are.
		if (UIUtils.isNetworkAvailable()) {
			new AsyncTask<Void, Void, String>() {
				@Override
				protected String doInBackground(Void... params) {
					// Runs off the main thread; the response string is handed to onPostExecute on
					// the UI thread, where ParseData may change views.
					return HttpHelper.doCookieGet(SearchsActivity.this.appContext, UrlHelper.getKeyWordsForNengLi);
				}

				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					AppLog.d(TAG, UrlHelper.getKeyWordsForNengLi);
					ParseData(result);
				}
			}.execute();
		}
	}

	/**
	 * A Gson failure, a null result or success == false all return without touching the tags or
	 * the cache. A non-empty list replaces both; an empty list removes the tags and hides the
	 * module, but leaves the cached string as it was.
	 */
	protected void ParseData(String result) {
		SearchHotKey hotKey;
		try {
			Gson gson = new Gson();
			hotKey = gson.fromJson(result, SearchHotKey.class);
		} catch (Exception e) {
			return;
		}
		if (hotKey == null) {
			return;
		}
		if (hotKey.success) {

			if (hotKey.keywordList != null && hotKey.keywordList.list != null && hotKey.keywordList.list.size() > 0) {
				localHotKeyDatas.clear();
				String localHotKey = "";
				// Builds the cache string with the separator only between words, e.g.
				// ["a","b","c"] gives "a-_-b-_-c".
				for (int i = 0; i < hotKey.keywordList.list.size(); i++) {
					localHotKeyDatas.add(hotKey.keywordList.list.get(i).hotWord);
					// 储存本地，分割符
					if (i == (hotKey.keywordList.list.size() - 1)) {
						localHotKey += hotKey.keywordList.list.get(i).hotWord;
					} else {
						localHotKey += hotKey.keywordList.list.get(i).hotWord + "-_-";
					}
				}
				// 储存本地热门预搜索数据
				SpUtils.getInstance(appContext).put("localHotKey", localHotKey);

				// 先清除，后添加
				mTagContainerLayout.removeAllTags();
				// Tags were removed just above, so initHotSearch sets the new list on an empty
				// container and registers the click listener again.
				initHotSearch();
			} else {
				// 热门搜索模块隐藏
				mTagContainerLayout.removeAllTags();
				hideHotKeyModule();
			}

		}
	}

	/**
	 * TagClick监听
	 */
	private void initHotSearch() {
		// The module is shown only when at least one tag was set; this method never hides it.
		mTagContainerLayout.setTags(localHotKeyDatas);
		if (mTagContainerLayout.getTags().size() > 0) {
			showHotKeyModule();
		}
		mTagContainerLayout.setOnTagClickListener(new TagView.OnTagClickListener() {

			@Override
			public void onTagLongClick(final int position, String text) {

			}

			@Override
			public void onTagClick(int position, String text) {
				// 收集关键字
				SearchHistoryUtils.saveSearchHistoryToSP(SearchsActivity.this, text, username);

				search_key = text;
				// 关键字跳转搜索
				jumpToSearchResult(search_key);
			}

			@Override
			public void onTagCrossClick(int position) {
			}
		});
	}

	/**
	 * Reads the stored history for the current username and rebuilds mHistoryList in place rather
	 * than replacing it.
	 */
	private void initHistoryData() {
		String[] historyFromSP = SearchHistoryUtils.getSearchHistoryFromSP(this, this.username);
		if (mHistoryList == null) {
			mHistoryList = new ArrayList<String>();
		} else {
			mHistoryList.clear();
		}

		if (historyFromSP != null && historyFromSP.length > 0) {
			for (int i = 0; i < historyFromSP.length; i++) {
				// 2.1 将搜集记录显示listview
				mHistoryList.add(historyFromSP[i]);
			}
		}
		initHistoryListView();
	}

	private void initHistoryListView() {
		// The adapter is created once, bound to mHistoryList; later calls only notify, since the
		// list instance never changes.
		if (searchHistoryAdapter == null) {
			searchHistoryAdapter = new SearchHistoryAdapter(SearchsActivity.this, mHistoryList);
			search_history_listView.setAdapter(searchHistoryAdapter);
		} else {
			searchHistoryAdapter.notifyDataSetChanged();
		}
		// The list, footer, both divider lines and the history block are toggled together, so they
		// always share one visibility.
		if (mHistoryList.size() > 0) {
			search_history_listView.setVisibility(View.VISIBLE);
			footview.setVisibility(View.VISIBLE);
			below_hostory_line.setVisibility(View.VISIBLE);
			module_line.setVisibility(View.VISIBLE);
			lne_history_layout.setVisibility(View.VISIBLE);
		} else {
			search_history_listView.setVisibility(View.GONE);
			footview.setVisibility(View.GONE);
			below_hostory_line.setVisibility(View.GONE);
			module_line.setVisibility(View.GONE);
			lne_history_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * 跳转到搜索结果界面
	 * 
	 * @param search_key2 搜索关键字
	 */
	protected void jumpToSearchResult(String search_key2) {
		// The keyword travels as extra "search_key" together with "isSearch" = true. This screen
		// is not finished, so going back resumes it and triggers onResume.
		Intent intent = new Intent(SearchsActivity.this, SearchResultsActivity.class);
		intent.putExtra("search_key", search_key2);
		intent.putExtra("isSearch", true);
		startActivity(intent);
	}

	private void initView() {

		lne_hotkey_layout = (LinearLayout) findViewById(R.id.lne_hotkey_layout);
		hotkey_line = findViewById(R.id.hotkey_line);
		lne_history_layout = (LinearLayout) findViewById(R.id.lne_history_layout);
		module_line = findViewById(R.id.module_line);
		below_hostory_line = findViewById(R.id.below_hostory_line);
		rl_search = (RelativeLayout) findViewById(R.id.rl_search);
		this.search_cancel = (TextView) findViewById(R.id.search_cancel);
		this.search_history_listView = (ListViewInScrollView) findViewById(R.id.search_history_listView);
		footview = (TextView) findViewById(R.id.footview);
		edit_delete = (ImageView) findViewById(R.id.edit_delete);
		mSearch_edit = (NoEmojiEditText) findViewById(R.id.search_edit);
		mTagContainerLayout = (TagContainerLayout) findViewById(R.id.tagView_hot);
		// Attaches the watcher that toggles the delete icon and enforces MAX_COUNT.
		mSearch_edit.addTextChangedListener(new PwdTextWatcher(mSearch_edit));

	}

	private void showHotKeyModule() {
		lne_hotkey_layout.setVisibility(View.VISIBLE);
		hotkey_line.setVisibility(View.VISIBLE);
		mTagContainerLayout.setVisibility(View.VISIBLE);
	}

	private void hideHotKeyModule() {
		lne_hotkey_layout.setVisibility(View.GONE);
		hotkey_line.setVisibility(View.GONE);
		mTagContainerLayout.setVisibility(View.GONE);
	}

/**
 * Returns true only for an EditText touched outside its window bounds. For example, left 20 and
 * width 300 give right 320, so a touch at rawX 350 returns true; non-EditText views return false.
 */
private boolean isShouldHideInput(View v, MotionEvent event) {
        if ((v != null) && (v instanceof EditText)) {
            System.out.println("2----" + v.getClass());
           
            int[] leftTop = { 0, 0 };
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getRawX() > left && event.getRawX() < right
                    && event.getRawY() > top && event.getRawY() < bottom) {
                //点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
	/**
	 * Hides the soft keyboard for the given window token with HIDE_NOT_ALWAYS; a null token does
	 * nothing.
	 */
	private void hideSoftInput(IBinder token) {
	        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(
                    INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
	/**
	 * Text watcher for the search field. temp holds the latest text from onTextChanged and is
	 * checked in afterTextChanged.
	 */
	class PwdTextWatcher implements TextWatcher {

		private CharSequence temp;
		private EditText editText;
		private int editStart;
		private int editEnd;

		public PwdTextWatcher(EditText edittext) {
			this.editText = edittext;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			temp = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			// Any text containing a space moves the cursor to the end.
			if (s.toString().contains(" ")) {
				this.editText.setSelection(this.editText.getText().length());
			}

			// The delete icon is visible only while the field holds text.
			if (mSearch_edit.getText().toString().equals("")) {

				edit_delete.setVisibility(View.GONE);

			} else {
				edit_delete.setVisibility(View.VISIBLE);
			}
			editStart = this.editText.getSelectionStart();
			editEnd = this.editText.getSelectionEnd();
			// Once over the limit, the span from one before the selection start to the selection
			// end is deleted. With the cursor at 101 in 101 characters that is delete(100, 101),
			// leaving 100, and the setText that follows no longer exceeds the limit.
			if (temp.length() > MAX_COUNT) {
				ToastUtils.makeText(SearchsActivity.this, "长度不能超过" + MAX_COUNT + "个字", Toast.LENGTH_SHORT);
				s.delete(editStart - 1, editEnd);
				int tempSelection = editStart;
				this.editText.setText(s);
				editText.setSelection(tempSelection);
			}

		}

	}

}
