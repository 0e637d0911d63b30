/*
 * Feedback form: the user types up to 150 characters plus a contact field, and the title-bar
 * button submits them. A TextWatcher enables the button only for non-blank text, cuts text beyond
 * 150 characters and updates the remaining-count label. Submitting posts on a pool thread, parses
 * the JSON reply and sends message 1 or 2 to mHandler. On the main thread, the handler dismisses
 * the loading dialog, shows a toast and finishes in both cases.
 */
package com.veldelin.activity;

import android.annotation.SuppressLint;
import android.content.Context;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.veldelin.http.HttpHelper;
import com.veldelin.http.UrlHelper;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.AppLog;
import com.veldelin.utils.DialogUtils;
import com.veldelin.utils.ThreadPoolUtil;
import com.veldelin.utils.ToastUtils;
import com.veldelin.utils.UIUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class FankuiActivity extends BaseActivity implements View.OnClickListener {
    
    private static final String TAG = "FankuiActivity";
    private TextView btn_yes;
    private ImageView drawable_left;
    /**
     * editText is the feedback body; editText2 is the contact field whose text follows the "QQ:"
     * prefix.
     */
    private EditText editText, editText2;
    private TextView title;
    /**
     * Remaining-character label, starting at 150.
     */
    private TextView Textnumber;
    private static final int MAX_COUNT = 150;
    /**
     * Written on the main thread in onClick and read by the pool thread.
     */
    private String feedback;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.fankui);
        init();
    }
    
    private void init() {
        initUI();
    }
    
    private void initUI() {
        btn_yes = (TextView)findViewById(R.id.drawable_right1);
        btn_yes.setText("提交");
        title = (TextView)findViewById(org.xwalk.core.R.id.title);
        title.setText("意见反馈");
        drawable_left = (ImageView)findViewById(R.id.drawable_left);
        drawable_left.setOnClickListener(this);
        editText = (EditText)findViewById(R.id.fankui_text);
        // A multi-line text class with top gravity makes the box read like a text area.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        editText.setGravity(Gravity.TOP);
        editText.setSingleLine(false);
        editText.setHorizontallyScrolling(false);
        editText2 = (EditText)findViewById(R.id.qq);
        editText.addTextChangedListener(mTextWatcher);
        editText.setSelection(editText.length());
        Textnumber = (TextView)findViewById(R.id.Textnumber);
        Textnumber.setText("150");
        // The button looks disabled until the watcher sees non-blank text.
        btn_yes.setAlpha(0.5f);
        btn_yes.setClickable(false);
        btn_yes.setOnClickListener(this);
    }
    
    private final TextWatcher mTextWatcher = new TextWatcher() {
        int editStart;
        int editEnd;
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        
        @Override
        public void afterTextChanged(Editable s) {
            // Every branch uses the trimmed length, so whitespace-only input keeps the button
            // dimmed.
            if (editText.getText().toString().trim().length() == 0) {
                btn_yes.setAlpha(0.5f);
                btn_yes.setClickable(false);
            } else if (editText.getText().toString().trim().length() <= 150) {
                btn_yes.setAlpha(1f);
                btn_yes.setClickable(true);
            } else if (editText.getText().toString().trim().length() > MAX_COUNT) {
                btn_yes.setAlpha(1f);
                btn_yes.setClickable(true);
                editText
                    .setText(editText.getText().toString().trim().substring(0, MAX_COUNT));
                // Moves the caret to the end of the shortened text.
                editText.setSelection(editText.getText().toString().trim()
                    .length());
                ToastUtils.makeText(FankuiActivity.this, "不能超过150个字", Toast.LENGTH_SHORT);
            }
            
            int length = editText.getText().toString().trim().length();
            // Remaining count from the trimmed length; for example, 40 characters leave 110.
            int leftCO = 150 - length;
            Textnumber.setText(leftCO + "");
        }
        
    };
    
    /**
     * ASCII codes 1 to 126 count as half a character and anything else as one, with the total
     * rounded. For example, two Latin letters and one Chinese character give 0.5 + 0.5 + 1 = 2.
     */
    private long calculateLength(CharSequence c) {
        double len = 0;
        for (int i = 0; i < c.length(); i++) {
            int tmp = (int)c.charAt(i);
            if (tmp > 0 && tmp < 127) {
                len += 0.5;
            } else {
                len++;
            }
        }
        
        return Math.round(len);
    }
    
    /**
     * Shows MAX_COUNT minus the weighted length that calculateLength gives for the body.
     */
    private void setLeftCount() {
        Textnumber.setText("您还可以输入" +
            String.valueOf((MAX_COUNT - getInputCount())) + "个字");
    }
    
    private long getInputCount() {
        return calculateLength(editText.getText().toString());
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.drawable_right1:
                feedback = editText.getText().toString().trim();
                // Empty trimmed text shows a tip and sends nothing.
                if (!"".equals(feedback)) {
                    // The contact field is appended untrimmed, on a new line after the "QQ:"
                    // prefix.
                    feedback += "\nQQ:" + editText2.getText().toString();
                    // The dialog opens before the network check, so the offline branch has to
                    // dismiss it.
                    DialogUtils.loading(FankuiActivity.this, "正在提交");
                    if (UIUtils.isNetworkAvailable()) {
                        ThreadPoolUtil.getInstance().execute(new Runnable() {
                            
                            @Override
                            public void run() {
                                // Runs off the main thread, and its outcome returns through
                                // mHandler.
                                feedBack(feedback);
                                
                            }
                        });
                    } else {
                        DialogUtils.dismissLoading();
                        ToastUtils.makeText(FankuiActivity.this, "网络不可用，请检查网络连接是否正常", Toast.LENGTH_SHORT);
                    }
                    
                } else {
                    ToastUtils.makeTip(FankuiActivity.this, "内容不能为空", 0);
                }
                break;
            
            case R.id.drawable_left:
                // Hides the keyboard for both fields before finishing.
                InputMethodManager imm =
                    (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                // 隐藏软键盘
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(editText2.getWindowToken(), 0);
                finish();
                break;
        }
    }
    
    /**
     * Created on the main thread, so handleMessage runs there. Message 1 is success and 2 is
     * failure, and both finish the screen.
     */
    Handler mHandler = new Handler() {
        @Override
        @SuppressLint("HandlerLeak")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    DialogUtils.dismissLoading();
                    ToastUtils.makeTip(FankuiActivity.this, "感谢您对能力课堂的支持！", 0);
                    finish();
                    break;
                
                case 2:
                    DialogUtils.dismissLoading();
                    ToastUtils.makeText(FankuiActivity.this, "提交失败，请检查网络设置!", Toast.LENGTH_SHORT);
                    finish();
                    break;
                
                default:
                    break;
            }
        }
    };
    
    /**
     * Blocking POST with a single "content" parameter, called from the pool thread.
     */
    private void feedBack(String submitContent) {
        
        String url = UrlHelper.feedBack;
        AppLog.d("Fan", "feedbackUrl--" + url);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("content", submitContent);
        String json = HttpHelper.doCookiePost(appContext, url, params);
        AppLog.i(TAG, "feedBack json = " + json);
        try {
            // A null or non-JSON reply throws and counts as failure. A missing "success" key reads
            // as false through optBoolean.
            JSONObject jsonObj = new JSONObject(json);
            boolean requestResult = jsonObj.optBoolean("success");
            if (requestResult) {
                // 发送提交成功消息
                mHandler.sendEmptyMessage(1);
            } else {
                // 发送提交失败的消息
                mHandler.sendEmptyMessage(2);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // 发送提交失败的消息
            mHandler.sendEmptyMessage(2);
        }
        
    }
    
}
