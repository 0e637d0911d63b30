/*
 * Lets the user rate and review one lesson, chosen by the courseInfo and position extras. Submit
 * checks for a score, some text and a network. It then shows a loading dialog and runs submit on a
 * pool thread. submit posts the form and passes handler a Message with what 1 on success or 2
 * otherwise, plus the server's message or a default failure text. The handler closes the dialog,
 * then finishes on success or shows the text as a toast.
 */
package com.veldelin.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.veldelin.entity.CourseContent;
import com.veldelin.entity.CourseInfo;
import com.veldelin.http.HttpHelper;
import com.veldelin.http.UrlHelper;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.DialogUtils;
import com.veldelin.utils.ThreadPoolUtil;
import com.veldelin.utils.ToastUtils;
import com.veldelin.utils.UIUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 发表课程评价（课程播放结束后从评价按钮进入）：课时 position 的评分和评价内容
 */
public class ReleaseEvaluateActivity extends BaseActivity implements View.OnClickListener {

	private CourseInfo courseInfo;
	private CourseContent courseContent;
	private RatingBar ratingBar;
	private EditText editText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_release_evaluate);
		courseInfo = getIntent().getParcelableExtra("courseInfo");
		// courseInfo must be present and position must lie inside its content list, or this line
		// throws. position defaults to 0.
		courseContent = courseInfo.getCourseContentLists().get(getIntent().getIntExtra("position", 0));
		((TextView) findViewById(org.xwalk.core.R.id.title)).setText("课时评价");
		((TextView) findViewById(R.id.evaluate_name)).setText(courseContent.getContentTitle());
		// The title bar's right text view is reused as the submit button.
		TextView submit = (TextView) findViewById(R.id.drawable_right1);
		submit.setText("提交");
		submit.setOnClickListener(this);
		findViewById(R.id.drawable_left).setOnClickListener(this);
		ratingBar = (RatingBar) findViewById(R.id.evaluate_score_item);
		editText = (EditText) findViewById(R.id.evaluate_content);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.drawable_left) {
			finish();
			return;
		}
		// The rating is truncated to an int. For example, 2.5 stars becomes 2, and 0.5 becomes 0,
		// which counts as no score.
		final int score = (int) ratingBar.getRating();
		final String content = editText.getText().toString().trim();
		if (score == 0 || TextUtils.isEmpty(content)) {
			ToastUtils.makeTip(this, "请打分并填写评价内容", 0);
		} else if (!UIUtils.isNetworkAvailable()) {
			ToastUtils.makeText(this, "网络不可用，请检查网络连接是否正常", Toast.LENGTH_SHORT);
		} else {
			DialogUtils.loading(this, "正在提交");
			ThreadPoolUtil.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					submit(score, content);
				}
			});
		}
	}

	/** Same parameters as the evaluation check of VideoPlayerFragment, with the score and the text. */
	private void submit(int score, String content) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("organizationId", courseInfo.getOrganizationId() + "");
		params.put("courseId", courseInfo.getId());
		params.put("courseContentId", courseContent.getId() + "");
		// A non-empty snapshot id selects type "sc" and also sends the content id as
		// courseContentSnapshotId. Otherwise the type is "nc".
		if (!TextUtils.isEmpty(courseInfo.getSnapshotId())) {
			params.put("courseContentSnapshotId", courseContent.getId() + "");
			params.put("type", "sc");
		} else {
			params.put("type", "nc");
		}
		params.put("courseType", courseInfo.getCourseType());
		params.put("score", score + "");
		params.put("feedbackContent", content);
		Message msg = Message.obtain();
		// This default text stays when the post or the JSON parsing throws.
		msg.obj = "提交失败，请检查网络设置!";
		try {
			JSONObject result = new JSONObject(HttpHelper.doCookiePost(appContext, UrlHelper.getSubmitEvaluateUrl, params));
			msg.what = result.optBoolean("success") ? 1 : 2;
			// The server's message replaces the default only when the "message" key is present.
			msg.obj = result.optString("message", (String) msg.obj);
		} catch (Exception e) {
			msg.what = 2;
		}
		handler.sendMessage(msg);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			DialogUtils.dismissLoading();
			if (msg.what == 1) {
				ToastUtils.makeTip(ReleaseEvaluateActivity.this, "评价成功！", 0);
				finish();
			} else {
				ToastUtils.makeText(ReleaseEvaluateActivity.this, (String) msg.obj, Toast.LENGTH_SHORT);
			}
		}
	};
}
