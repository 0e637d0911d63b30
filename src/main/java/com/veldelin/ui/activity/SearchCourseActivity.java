/*
 * Takes a pasted course link and opens that course's detail page. The search button checks that
 * the text is non-empty and contains a fixed course-detail prefix. It then passes the piece after
 * the first underscore as course_id, and any other text shows an invalid-link toast. The results
 * list stays hidden and the placeholder view stays visible, because this screen only opens courses
 * by link.
 */
package com.veldelin.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.veldelin.app.AppContext;
import com.umeng.analytics.MobclickAgent;
import com.veldelin.utils.UIUtils;
import com.veldelin.swipebacklayout.PreferenceUtils;
import com.veldelin.swipebacklayout.SwipeBackActivity;

public class SearchCourseActivity extends SwipeBackActivity {
	private EditText mEdit;
	private TextView searchbutton;
	private LinearLayout backhbutton, tubiao;
	public static AppContext appContext;
	TextView tiltle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = getLayoutInflater().inflate(R.layout.exercises_search, null) ;
		if (Build.VERSION.SDK_INT >= 19) {
			view.findViewById(R.id.mainLayout).setPadding(0, UIUtils.getStatusBarHeight(this), 0, 0);
		}
		setContentView(view);
		tiltle = (TextView) findViewById(R.id.all_title);
		tiltle.setText("课程搜索");
		getSwipeBackLayout().setEdgeTrackingEnabled(1);
		PreferenceUtils.setPrefInt(getApplicationContext(), "key_tracking_mode", 1);
		appContext = (AppContext) getApplication();
		mEdit = (EditText) findViewById(R.id.search_et_search_com);
		mEdit.setSingleLine(true);
		mEdit.setHint("长按这里，点击“粘贴”");
		searchbutton = (TextView) findViewById(R.id.menu_iv_search);
		searchbutton.setText("找课程");
		backhbutton = (LinearLayout) findViewById(R.id.all_return);
		tubiao = (LinearLayout) findViewById(R.id.ll_nopic);
		tubiao.setVisibility(View.VISIBLE);
		ListView mlist = (ListView) findViewById(R.id.listView_searchActivity);
		mlist.setVisibility(View.GONE);
		searchbutton.setOnClickListener(new serachButtonListemer());
		backhbutton.setOnClickListener(new backhButtonListemer());
	}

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

	class backhButtonListemer implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}
	}

	class serachButtonListemer implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// An empty field shows a toast asking the user to paste content first and does nothing
			// else.
			if (mEdit.getText().toString().equals("")) {
				Toast.makeText(SearchCourseActivity.this, "您还没有复制内容", Toast.LENGTH_LONG).show();
			} else {
				try {
					if (mEdit.getText().toString().contains("http://www.coursesite.example/kecheng/detail_")) {
						/*
						 * 以下划线分割链接，取课程ID
						 */
						String[] courseid = mEdit.getText().toString().split("_");
						// 点击进入课件详情页
						Intent intent = new Intent(SearchCourseActivity.this, CourseDetailActivity_New.class);
						// split drops trailing empty strings, so text ending in detail_123 gives
						// "123", and detail_123_x also gives "123". Text that ends right after
						// detail_ has no element 1, which throws and lands in the catch below.
						intent.putExtra("course_id", courseid[1]);
						startActivity(intent);
						// 搜索关键字完成之后自动关闭输入法
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						// Once the detail page has started, the keyboard is hidden and the field
						// is cleared, so returning here shows an empty box.
						imm.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);
						mEdit.setText("");
					} else {
						System.out.println("您输入的URL地址不正确");
						Toast.makeText(SearchCourseActivity.this, "非法链接", Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					// Any exception in the lookup is reported as an invalid link, like a missing
					// prefix.
					Toast.makeText(SearchCourseActivity.this, "非法链接", Toast.LENGTH_LONG).show();
				}
			}
		}
	}

}
