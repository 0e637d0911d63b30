/*
 * Shows the score summary for one finished answer session, named by the recordId extra. resultData
 * posts the recordId to the result-analysis URL on a thread-pool worker. The worker hands the
 * main-thread Handler either a parsed AnswerResult (what 1) or an error (what -1), and case 1
 * fills the list header and the per-question-type rows through initData. Leaving through the back
 * icon or the back key clears the answer state shared in AppContext. The analysis button opens
 * AnswerCardActivity in review mode for the record.
 */
package com.veldelin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.veldelin.adapter.AnswerResultAdapter;
import com.veldelin.app.AppContext;
import com.veldelin.entity.AnswerResult;
import com.veldelin.entity.QuestionTypeStatistics;
import com.veldelin.http.HttpHelper;
import com.veldelin.http.JsonParse;
import com.veldelin.http.UrlHelper;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.ConstantUtils;
import com.veldelin.utils.DialogUtils;
import com.veldelin.utils.ThreadPoolUtil;
import com.veldelin.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 答题结果界面
 */

public class AnswerResultActivity extends BaseActivity {
	private ImageView img_back;
	private TextView txt_getScore;
	private TextView is_include_subjective;
	private TextView txt_total_score;
	private Button btn_answer_analysis;
	
	private AnswerResultAdapter resultAdapter;
	/**
	 * Backing list of resultAdapter. initData appends to this same instance and then notifies the
	 * adapter, so it must not be reassigned.
	 */
	private List<QuestionTypeStatistics> questionTypeList = new ArrayList<>();
	/**
	 * Starts as an empty instance, so the analysis button has an object to read recordId from
	 * before any response arrives.
	 */
	private AnswerResult answerResult = new AnswerResult();
	private int recordId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_answer_result);
		appContext = (AppContext) getApplication();
		// -1 marks a missing recordId, but getExtras() itself must be non-null or this line
		// throws.
		recordId = getIntent().getExtras().getInt("recordId",-1);
		initView();
		resultData();
		initListener();
	}

	private void initView(){
		img_back = (ImageView) findViewById(R.id.img_back);
		ListView list_type_score = (ListView) findViewById(R.id.list_type_score);
		btn_answer_analysis = (Button) findViewById(R.id.btn_answer_analysis);
		
		//列表的头布局
		View headView = LayoutInflater.from(this).inflate(R.layout.list_answer_result_header, null);
		txt_getScore = (TextView) headView.findViewById(R.id.txt_getScore);
		is_include_subjective = (TextView) headView.findViewById(R.id.is_include_subjective);
		txt_total_score = (TextView) headView.findViewById(R.id.txt_total_score);
		list_type_score.addHeaderView(headView);
		
		//设置列表数据
		resultAdapter = new AnswerResultAdapter(this, questionTypeList);
		list_type_score.setAdapter(resultAdapter);
	}
	
	/**
	 * 请求数据
	 */
	private void resultData() {
		DialogUtils.loading(this);
		// With no recordId passed, no request is made and the Handler never receives a message.
		if(-1 == recordId){
			return;
		}else{
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("recordId", recordId + "");
		ThreadPoolUtil.getInstance().execute(new Runnable() {
			
			@Override
			public void run() {
				// Runs on the pool thread. A null or non-JSON result makes the JSONObject
				// constructor throw, which the catch turns into an empty -1 message.
				String result = HttpHelper.doCookiePost(appContext, UrlHelper.getResultAnalysisURL, params);
				 try {
					JSONObject jsonObject = new JSONObject(result);
					// optBoolean yields false when "success" is missing, so that case is treated
					// like a server-reported failure and forwards the "message" field.
					if(jsonObject.optBoolean("success")){
						Message msg = new Message();
						msg.obj = JsonParse.answerResult(result);
						msg.what = 1;
						handler.sendMessage(msg);
					}else{
						Message message = new Message();
						message.obj = jsonObject.optString("message");
						message.what = -1;
						handler.sendMessage(message);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(-1);
				}
			}
		});
		}
	}
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch views. Case 1 carries an AnswerResult in obj; case -1 carries a String or
	 * nothing.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				answerResult = (AnswerResult) msg.obj;
				initData(answerResult);
				DialogUtils.dismissLoading();
				break;
			case -1:
				DialogUtils.dismissLoading();
			 // obj is set only on the server-failure path. The exception path sends an empty
			 // message, so it gets the generic retry toast.
			 if(msg.obj!=null){
				 ToastUtils.makeText(AnswerResultActivity.this, (String)msg.obj, Toast.LENGTH_LONG);
			 }else{
			ToastUtils.makeText(AnswerResultActivity.this, "答题结果请求失败，请稍后再试！", Toast.LENGTH_SHORT);
			 }
				break;
			}
		};
	};
	private void initData(AnswerResult answerResult) {
		if(answerResult != null){
			txt_getScore.setText(answerResult.scored+"分");
			if(answerResult.isMarked){
				// The is_include_subjective notice shows only while the result is not yet marked.
				is_include_subjective.setVisibility(View.GONE);
			}else{
				is_include_subjective.setVisibility(View.VISIBLE);
			}
			txt_total_score.setText("总分:"+answerResult.totalScore+"分");
			// questionTypeStatisticses must be non-null. Rows are appended, not replaced, which is
			// correct because one response arrives per screen.
			if(answerResult.questionTypeStatisticses.size() > 0){
				questionTypeList.addAll(answerResult.questionTypeStatisticses);
				resultAdapter.notifyDataSetChanged();
			}
		}
	}

	private void initListener(){
		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//退出时清空所有数据
				if(appContext.answerQuestion.size()>0){
					appContext.answerQuestion.clear();
				}
				if(appContext.pictureQuestion.size()>0){
					appContext.pictureQuestion.clear();
				}
				// The answer store and the analysis flag are reset unconditionally, unlike the two
				// question lists, so the next session starts with no saved answers.
				appContext.answer.clear();
				appContext.isShowAnalysis = false;
				finish();
			}
		});
		btn_answer_analysis.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Page 0 makes the answer card start at the first question.
				appContext.currentPager = 0;
				Intent intent = new Intent(AnswerResultActivity.this,AnswerCardActivity.class);
				intent.putExtra(ConstantUtils.isfromAnswerResult, true);
				intent.putExtra(ConstantUtils.isCorrect, true);
				// Uses the recordId from the parsed response, not the intent's. Before a response
				// arrives, this is the empty default instance's value.
				intent.putExtra("recordId", answerResult.recordId);
				startActivity(intent);
			}
		});
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Acting only on ACTION_DOWN runs the cleanup and finish once per press, not again on key
		// up. The event is still passed to super afterwards.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			if(appContext.answerQuestion.size()>0){
				appContext.answerQuestion.clear();
			}
			if(appContext.pictureQuestion.size()>0){
				appContext.pictureQuestion.clear();
			}
			appContext.answer.clear();
			appContext.isShowAnalysis = false;
			finish();
		}
		return super.dispatchKeyEvent(event);
	}
}
