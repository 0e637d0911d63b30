/*
 * Feedback screen with a multi-line text box, a remaining-count label and a second field whose
 * text is appended to the message after a "QQ:" prefix. A TextWatcher measures the whole text with
 * a weighted length after each change and trims it back to the limit, then refreshes the label. On
 * submit, the trimmed text is URL-encoded and passed to AppContext.feedBack on a pooled thread.
 * The outcome comes back to mHandler as message 1 or 2, which closes the progress toast, shows a
 * message and finishes the activity.
 */
package com.veldelin.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.veldelin.app.AppContext;
import com.veldelin.app.AppException;
import com.veldelin.ui.util.DialogHelper;
import com.veldelin.ui.util.ThreadPoolUtil;
import com.veldelin.ui.util.UIHelper;
import com.veldelin.ui.util.UIUtils;
import com.veldelin.ui.widget.swipebacklayout.SwipeBackActivity;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;

/**
 * @ClassName: FankuiActivity
 * @Description: 反馈界面
 *
 */
public class FankuiActivity extends SwipeBackActivity {
	private EditText editText, editText2;
	private String feedback;
	private AppContext appContext;
	/**
	 * Limit in calculateLength units, not characters: 150 allows up to 300 ASCII characters or 150
	 * other characters.
	 */
	private static final int MAX_COUNT = 150;
	private TextView Textnumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View inflate = (View) getLayoutInflater().inflate(R.layout.fankui, null);
		// On API 19 and above the main layout gets top padding equal to the status bar height, so
		// its content starts below the bar.
		if(Build.VERSION.SDK_INT >= 19){
			View mainLayout = inflate.findViewById(R.id.mainLayout);
			mainLayout.setPadding(0,UIUtils.getStatusBarHeight(this),0,0);
		}
		setContentView(inflate);
		// Kept for the submit thread, which calls feedBack on it.
		appContext = (AppContext)getApplication();
		init();
	}

	/**
	 * 初始化各个控件
	 */
	private void init() {
		initUI();
		initData();
	}

	private void initData() {

	}
	/**
	 * 初始化界面
	 */
	private void initUI() {
		editText = (EditText) findViewById(R.id.fankui_text);
		editText.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		editText.setGravity(Gravity.TOP);
		editText.setSingleLine(false);
		editText.setHorizontallyScrolling(false);

		editText2 = (EditText) findViewById(R.id.qq);

		View return1 = findViewById(R.id.all_return);
		return1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
				imm.hideSoftInputFromWindow(editText.getWindowToken(), 0); 
				imm.hideSoftInputFromWindow(editText2.getWindowToken(), 0);
				finish();
			}
		});

		// Textnumber must be looked up before setLeftCount runs, since setLeftCount writes into
		// it.
		editText.addTextChangedListener(mTextWatcher);
		editText.setSelection(editText.length());
		Textnumber = (TextView) findViewById(R.id.Textnumber);
		setLeftCount();
	}

	// 输入的内容
	private final TextWatcher mTextWatcher = new TextWatcher() {
		// Cursor range captured at each change; the trim loop moves both back by one per deleted
		// character.
		private int editStart;
		private int editEnd;
		
	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	    }

	    public void onTextChanged(CharSequence s, int start, int before, int count) {            
	    }

	    public void afterTextChanged(Editable s) {

	        // 先去掉监听器，否则会出现栈溢出
	        editStart = editText.getSelectionStart();
	        editEnd = editText.getSelectionEnd();
			editText.removeTextChangedListener(mTextWatcher);
	        // 注意这里只能每次都对整个EditText的内容求长度，不能对删除的单个字符求长度
	        while (calculateLength(s.toString()) > MAX_COUNT) { // 当输入字符个数超过限制的大小时,进行截断操作
	            // Each pass deletes the character just before the cursor, shows a toast, and
	            // measures again. Example: at exactly 150 units, typing one Chinese character
	            // gives 151, so one pass removes it and leaves 150.
	            s.delete(editStart - 1, editEnd);
	            editStart--;
	            editEnd--;
				Toast.makeText(FankuiActivity.this, "字数达到上限", Toast.LENGTH_SHORT)
						.show();
	        }
	        // 恢复监听器
	        editText.setText(s);
			editText.setSelection(editStart);
	        editText.addTextChangedListener(mTextWatcher);
			setLeftCount();
	    }

	};

	// 计算输入长度，中文算两个，字母数字算一个
	private long calculateLength(CharSequence c) {
		// ASCII codes 1 to 126 count half a unit and every other char counts one. The total is
		// rounded half up: "ab中" is 0.5+0.5+1 = 2, and "abc" is 1.5, which rounds to 2.
		double len = 0;
		for (int i = 0; i < c.length(); i++) {
			int tmp = (int) c.charAt(i);
			if (tmp > 0 && tmp < 127) {
				len += 0.5;
			} else {
				len++;
			}
		}
		return Math.round(len);
	}

	// 更新剩余可输入的字数
	private void setLeftCount() {
		// Shows MAX_COUNT minus the current weighted length.
		Textnumber.setText("您还可以输入" + String.valueOf((MAX_COUNT - getInputCount())) + "个字");
	}

	// 得到输入的实际长度
	private long getInputCount() {
		return calculateLength(editText.getText().toString());
	}

	/**
	 * 提交反馈
	 *
	 * @param v
	 */
	public void onClick(View v) {
		// Only btn_yes is handled; any other id does nothing.
		switch (v.getId()) {
		case R.id.btn_yes:
			feedback = editText.getText().toString().trim();
			// Empty or whitespace-only text is rejected with a toast. The contact field is
			// appended untrimmed, and it is still appended when it is empty.
			if (!"".equals(feedback)) {
				feedback = feedback + "\n" +"QQ:"+ editText2.getText().toString();
				DialogHelper.showtijiaoToast(this);
				ThreadPoolUtil.getInstance().execute(new Runnable() {
					public void run() {
						try {
							//反馈字符串转码，防止传输过程中字符串截断
							appContext.feedBack(URLEncoder.encode(feedback));
							// Success posts what=1 and an AppException posts what=2. The UI work
							// happens in mHandler, not on this pool thread.
							Message msg = new Message();
							msg.what = 1;
							mHandler.sendMessage(msg);

						} catch (AppException e) {
							Message msg = new Message();
							msg.what = 2;
							mHandler.sendMessage(msg);
						}
					}
				});
			} else {
				UIHelper.ToastMessage(this, "内容不能为空!");
			}
			break;

		default:
			break;
		}
	}
	Handler mHandler = new Handler() {
		@SuppressLint({ "HandlerLeak", "HandlerLeak" })
		public void handleMessage(Message msg) {
			// Both outcomes close the progress toast opened by showtijiaoToast and finish the
			// activity, so a failed submission also leaves the screen.
			switch (msg.what) {
			case 1:
				DialogHelper.dismissSearchToast();
				UIHelper.ToastMessage(FankuiActivity.this, "感谢您对能力课堂的支持!");
				finish();
				break;
			case 2:
				DialogHelper.dismissSearchToast();
				UIHelper.ToastMessage(FankuiActivity.this, "提交失败，请检查网络设置!");
				finish();
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng analytics session tracking; onResume and onPause must stay paired.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
