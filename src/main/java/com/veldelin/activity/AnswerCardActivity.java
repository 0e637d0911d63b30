/*
 * Shows an exam answer card and, depending on intent extras, either reviews a graded paper or
 * submits the student's work. In review mode the paper comes from the intent, from a JSON copy
 * saved in SpUtils, or from a server analysis request, and the handler's success case rebuilds
 * appContext.answerQuestion and the list adapter. In answer mode a confirmed submit or an expired
 * timer starts a chain: checkPicture uploads the entries of appContext.pictureQuestion one at a
 * time through reSubmitPicture and savePictureInfo, then checkQuestion sends the entries of
 * appContext.answerQuestion through reSubmitQuesion and saveQuesionInfo, and finally the whole
 * paper is submitted. keyList, isReStart and isSubimt are shared by the steps of that chain, and
 * appContext.isSubmiting keeps a second chain from starting. Results from pool threads reach the
 * UI through the handler, and a broadcast receiver resumes a walk that paused on an item still in
 * progress.
 */
package com.veldelin.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veldelin.adapter.AnswerCardAdapter;
import com.veldelin.app.AppContext;
import com.veldelin.entity.Answer;
import com.veldelin.entity.AnswerSlot;
import com.veldelin.entity.ExamPaper;
import com.veldelin.entity.PictureInfo;
import com.veldelin.entity.Subject;
import com.veldelin.http.HttpHelper;
import com.veldelin.http.JsonParse;
import com.veldelin.http.UrlHelper;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.AppLog;
import com.veldelin.utils.ConstantUtils;
import com.veldelin.utils.DialogUtils;
import com.veldelin.utils.ExamSubmitUtils;
import com.veldelin.utils.ExitAppUtils;
import com.veldelin.utils.ThreadPoolUtil;
import com.veldelin.utils.ToastUtils;
import com.veldelin.utils.UIUtils;
import com.google.gson.Gson;
import com.im.utils.SpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 答题卡
 */
@SuppressLint("HandlerLeak")
public class AnswerCardActivity extends BaseActivity {

	/**
	 * Tapping this view runs backOperation, the same path the hardware back key takes in
	 * dispatchKeyEvent.
	 */
	private ImageView drawable_left;
	private TextView title;
	private ListView listView;
	private Button btn_submit_exam;
	private AnswerCardAdapter answerCardAdapter;
	/**
	 * When true the screen reviews results: the submit button is hidden, the paper is loaded for
	 * display and the adapter is built with isCorrect.
	 */
	private boolean isfromAnswerResult;
	// true (答案解析)
	private boolean isCorrect;
	/**
	 * Stays -1 unless the answer-mode intent supplies it; it is echoed in the refreshCard and
	 * updateExerciseStatus broadcasts so the receiver of those can update that list item.
	 */
	private int examItemPosition = -1;
	/**
	 * Type 1 hides the submit button, type 2 shows it and can auto-submit when the timer has
	 * expired, and type 3 shows it and takes the question-bank path: local grading, distributeId
	 * in requests and a JSON copy stored in SpUtils.
	 */
	private int examPaperType;
	/**
	 * Replaced in onCreate by the intent extra, so it can be null until requestData or the local
	 * copy fills it.
	 */
	private ExamPaper examPaper = new ExamPaper();
	// 处理请求试卷数据
	private int recordId;
	/**
	 * Handler message codes; fail is -1, so every sendEmptyMessage(-1) in this class lands in the
	 * fail case.
	 */
	private final int fail = -1;
	private final int success = 1;
	private final int refresh = 2;
	/**
	 * Snapshot of the keys of whichever map is being walked, read by index during the walk; it
	 * holds picture keys first, is cleared at the end of checkPicture, and checkQuestion refills
	 * it with answer keys only when it is empty.
	 */
	private List<String> keyList = new ArrayList<String>();
	// 防止重复提交
	private int submitingPicPosition = -1;
	/**
	 * Index at which checkQuestion stopped because that answer was still in progress; the receiver
	 * resumes from it, and -1 means the walk is not paused.
	 */
	private int submitingPosition = -1;
	// true 当前图片提交失败 false 当前图片提交成功
	private boolean isReStart = false;
	/**
	 * Starts true and turns false whenever a submission step fails or finds an item not submitted;
	 * backOperation asks for confirmation only when this is false and the timer has expired.
	 */
	private boolean isSubimt = true;
	// true 考试时间已到
	private boolean isTimeover = false;
	/**
	 * Key under which mAnswer is written back as unSubmit when submitAllAnswer finds no network,
	 * so that answer is sent again on the next pass.
	 */
	private int beforePosition = 0;
	/**
	 * -1 when the intent has no value; type 3 uses it in request parameters and in the SpUtils key
	 * of the saved graded paper.
	 */
	private int distributeId = 0;
	private Answer mAnswer;
	/**
	 * Set in onCreate; submitAllAnswer turns the elapsed milliseconds into whole seconds as the
	 * answer duration.
	 */
	long intoTime;
	// 传过来的题库id
	private int bankId=-1;
	/**
	 * Reads the intent, then either prepares review (possibly loading the paper) or builds the
	 * answer card and, when the time is already over, starts submitting at once.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before initView, which writes appContext.isSubmiting.
		appContext = (AppContext) getApplicationContext();
		setBaseContentView(R.layout.exercise_answercard);
		// initView also registers the submission-state receiver that onDestroy unregisters.
		initView();
		initListener();

		intoTime = System.currentTimeMillis();

		isfromAnswerResult = this.getIntent().getBooleanExtra(ConstantUtils.isfromAnswerResult, false);
		// -1 marks a missing record: review then skips requestData, and a confirmed submit does
		// nothing.
		recordId = this.getIntent().getExtras().getInt("recordId", -1);
		examPaper = (ExamPaper) this.getIntent().getExtras().get("examPaper");
		courseTestRecordId = this.getIntent().getExtras().getInt("courseTestRecordId");
		mAnswer = (Answer) getIntent().getExtras().get("answer");
		// Used only by submitAllAnswer's no-network branch.
		beforePosition = getIntent().getIntExtra("beforePosition", -1);
		distributeId = getIntent().getIntExtra("distributeId", -1);
		bankId=getIntent().getIntExtra("bankId", -1);
		String titleStr;
		if (isfromAnswerResult) {
			// Review defaults to type 2, answer mode to type 1.
			examPaperType = getIntent().getIntExtra(ConstantUtils.examPaperType, 2);
			btn_submit_exam.setVisibility(View.GONE);
			isCorrect = getIntent().getBooleanExtra(ConstantUtils.isCorrect, true);
			// With no paper passed in, review needs a recordId to load one; with neither, no
			// adapter is set and the list stays empty.
			if (examPaper == null) {
				if (recordId != -1) {
					DialogUtils.loading(AnswerCardActivity.this);
					requestData();
				}
			} else {
				// Posted rather than run inline, so the handler builds the answers and adapter
				// after onCreate returns.
				handler.sendEmptyMessage(success);
			}
			if (isCorrect) {
				titleStr = "答案解析";
			} else {
				titleStr = "只看错题";
			}
		} else {
			titleStr = "答题卡";
			examItemPosition = getIntent().getIntExtra(ConstantUtils.examItemPosition, -1);
			examPaperType = getIntent().getIntExtra(ConstantUtils.examPaperType, 1);
			isTimeover = getIntent().getBooleanExtra("isTimeover", false);
			// Built with isCorrect false; the success case later refreshes this instance instead
			// of creating one.
			answerCardAdapter = new AnswerCardAdapter(this, this, examPaper, isfromAnswerResult, false, examPaperType,
					distributeId);
			listView.setAdapter(answerCardAdapter);
			if (examPaperType == 1) {
				btn_submit_exam.setVisibility(View.GONE);
			} else if (examPaperType == 2) {
				btn_submit_exam.setVisibility(View.VISIBLE);
				// An expired timer submits without asking: pictures first, then answers, as with
				// the submit button.
				if (isTimeover && !appContext.isSubmiting) {
					DialogUtils.forceLoading(AnswerCardActivity.this, "正在提交中");
					appContext.isSubmiting = true;
					// keyList is refilled from the picture map; checkPicture indexes into it with
					// the same positions it uses for pictureQuestion.
					if (keyList.size() > 0)
						keyList.clear();
					for (String key : appContext.pictureQuestion.keySet()) {
						keyList.add(key);
					}

					// With no pictures the walk starts directly on the answers.
					if (keyList.size() > 0) {
						checkPicture(0);
					} else {
						checkQuestion(0);
					}
					// Only informs the student; dismissing it does not stop the submission already
					// started.
					final DialogUtils dialogUtils = new DialogUtils(AnswerCardActivity.this, R.style.dialog_user);
					dialogUtils.setCanceledOnTouchOutside(false);
					dialogUtils.setDialog_text("考试时间到");
					dialogUtils.setDialog_ok("确定");
					dialogUtils.hideCancel();
					dialogUtils.setOnOkListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialogUtils.dismiss();
						}
					});
					dialogUtils.show();
				}

			} else if (examPaperType == 3) {
				btn_submit_exam.setVisibility(View.VISIBLE);
			}
		}
		title.setText(titleStr);
	}

	/**
	 * Wires views, registers for the two submission-state broadcasts and clears the shared
	 * isSubmiting flag so a value left on the application context does not block submitting from
	 * this screen.
	 */
	private void initView() {
		title = (TextView) findViewById(R.id.title);
		drawable_left = (ImageView) findViewById(R.id.drawable_left);
		listView = (ListView) findViewById(R.id.listView);
		btn_submit_exam = (Button) findViewById(R.id.btn_submit_exam);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.veldelin.submitstate");
		intentFilter.addAction("com.veldelin.picture_submitstate");
		registerReceiver(receiver, intentFilter);
		appContext.isSubmiting = false;
	}

	private void initListener() {
		drawable_left.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				backOperation();
			}
		});
		// Asks for confirmation; on yes it starts the same picture-then-answer chain as the
		// expired-timer path, guarded so a tap while a chain runs does nothing.
		btn_submit_exam.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				final DialogUtils dialogUtils = new DialogUtils(AnswerCardActivity.this, R.style.dialog_user);
				dialogUtils.setDialog_text("提交答案");
				dialogUtils.setDialog_cancel("否");
				dialogUtils.setDialog_ok("是");
				dialogUtils.setOnCancelListener(new OnClickListener() {

					public void onClick(View v) {
						dialogUtils.dismiss();
					}
				});
				dialogUtils.setOnOkListener(new OnClickListener() {

					public void onClick(View v) {
						if (UIUtils.isNetworkAvailable()) {
							// Both a known record and no chain in progress are required; otherwise
							// the dialog just closes.
							if (recordId != -1 && !appContext.isSubmiting) {
								DialogUtils.forceLoading(AnswerCardActivity.this, "正在提交中");

								appContext.isSubmiting = true;
								if (keyList.size() > 0)
									keyList.clear();
								for (String key : appContext.pictureQuestion.keySet()) {
									keyList.add(key);
								}

								if (keyList.size() > 0) {
									checkPicture(0);
								} else {
									checkQuestion(0);
								}
							}
						} else {
							ToastUtils.makeText(AnswerCardActivity.this, "网络异常，请检查网络！", 0);
						}
						// Closes the dialog in every outcome, including when no network was found.
						dialogUtils.dismiss();
					}
				});
				dialogUtils.show();
			}
		});
	}
	// 答案提交到服务器
	private void submitAllAnswer() {
		// Reached for type 3 once checkQuestion finds every answer submitted, posting the
		// whole-paper submission with the time spent.
		if (UIUtils.isNetworkAvailable()) {
			try {
				//答题时长
				long  outTime=System.currentTimeMillis();
				// Whole seconds since onCreate, truncated: 95,500 ms gives 95.
				final int dtTime = (int)((outTime-intoTime)/1000);
				new AsyncTask<Void, Void, String>() {
					protected void onPreExecute() {
						DialogUtils.loading(AnswerCardActivity.this);
					}

					@Override
					protected String doInBackground(Void... params) {
						// Runs off the main thread; an empty or null reply skips all handling in
						// onPostExecute apart from closing the loading dialog.
						return HttpHelper.doCookieGet(appContext,
								UrlHelper.getSubmitLibAllQuestionURL(appContext.userInfo.accountid, distributeId,dtTime,false));
					}
					protected void onPostExecute(String result) {
						DialogUtils.dismissLoading();
						if (!TextUtils.isEmpty(result)) {
							try {
								JSONObject json = new JSONObject(result);
								boolean success = json.optBoolean("success");
								// On success examPaper, whose slots submitAllTopicLibrary filled
								// with the student's answers and right flags, is saved as JSON;
								// the key expression must match the one requestData reads for type
								// 3.
								if (success) {
									//带答案的题把它存到本地
									Gson gson = new Gson();
									String questionWithAnswer = gson.toJson(examPaper);
									SpUtils.getInstance(AnswerCardActivity.this).put(
											"" + (appContext.userInfo.accountid + distributeId), questionWithAnswer);
									// 题库是否做过卷子的标记
									SpUtils.getInstance(AnswerCardActivity.this).put(
											"" + appContext.userInfo.accountid + bankId,true);
									
									// Closes the answer screens and tells the list, via
									// refreshCard, which item was done.
									ExitAppUtils.getInstance().clearAllExam(AnswerCardActivity.class);
									ExitAppUtils.getInstance().clearAllExam(AnswerActivity.class);

									Intent intent = new Intent();
									intent.setAction("refreshCard");

									intent.putExtra(ConstantUtils.examItemPosition, examItemPosition);
									sendBroadcast(intent);
								} else {
									// A reply without success goes to the fail case with no text,
									// so the toast depends on network state.
									handler.sendEmptyMessage(-1);
								}
							} catch (Exception e) {

							}
						}
					}
				}.execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Without network the chain stops: the flags are reset so the student can retry, and
			// mAnswer is put back as unSubmit.
			DialogUtils.dismissLoading();
			appContext.isSubmiting = false;
			isSubimt = false;
			if (mAnswer != null) {
				mAnswer.submitState = ConstantUtils.unSubmit;
				appContext.answerQuestion.put("" + beforePosition, mAnswer);
			}
			ToastUtils.makeText(AnswerCardActivity.this, "网络异常，请检查网络！", 0);
		}
	}

	// 请求试卷数据
	private void requestData() {

		// Type 3 reads the graded copy saved by submitAllAnswer instead of calling the server; an
		// empty stored string leaves examPaper unchanged, which reports failure when it is still
		// null.
		if (examPaperType == 3) {
			String questionWithAnswer = SpUtils.getInstance(AnswerCardActivity.this).get(
					"" + (appContext.userInfo.accountid + distributeId), "");
			if (!TextUtils.isEmpty(questionWithAnswer)) {
				Gson gson = new Gson();
				examPaper = gson.fromJson(questionWithAnswer, ExamPaper.class);
			}
			if (examPaper != null) {
				handler.sendEmptyMessage(success);
			} else {
				Message msg = new Message();
				msg.obj = "试卷数据请求失败，请稍后再试！";
				msg.what = fail;
				handler.sendMessage(msg);
			}

		} else {
			// Other types post recordId and isCorrect as "true" or "false" to the analysis URL on
			// a pool thread; examPaper is assigned there and the handler reads it after the
			// message is sent.
			final Map<String, String> params = new HashMap<String, String>();
			params.put("recordId", "" + recordId);
			params.put("isCorrect", "" + isCorrect);
			ThreadPoolUtil.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					String json = HttpHelper.doCookiePost(appContext, UrlHelper.getPaperAnalysis, params);
					Message msg;
					try {
						if (!TextUtils.isEmpty(json)) {
							examPaper = JsonParse.getExamPaper(json);
							// A parsed paper with success false passes its own message to the
							// toast when it has one.
							if (examPaper != null && examPaper.isSuccess()) {
								handler.sendEmptyMessage(success);
							} else {
								msg = new Message();
								if (!TextUtils.isEmpty(examPaper.getMessage())) {
									msg.obj = examPaper.getMessage();
								} else {
									msg.obj = "试卷数据请求失败，请稍后再试！";
								}
								msg.what = fail;
								handler.sendMessage(msg);
							}
						} else {
							msg = new Message();
							msg.obj = "试卷数据请求失败，请稍后再试！";
							msg.what = fail;
							handler.sendMessage(msg);
						}
					} catch (Exception e) {
						// Any parse or runtime error becomes the generic failure toast.
						e.printStackTrace();
						msg = new Message();
						msg.obj = "试卷数据请求失败，请稍后再试！";
						msg.what = fail;
						handler.sendMessage(msg);
					}
				}
			});
		}
	}
	/**
	 * Created on the main thread, so messages posted from pool threads are handled there.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Failure of loading or of any submission step: clears isSubmiting so the student can
			// try again, shows msg.obj or a message chosen by network state, and marks isSubimt
			// false.
			case fail:
				appContext.currentPager = 0;
				DialogUtils.dismissLoading();
				appContext.isSubmiting = false;
				if (msg.obj != null) {
					ToastUtils.makeText(AnswerCardActivity.this, (String) msg.obj, 1);
				} else {
					if (UIUtils.isNetworkAvailable()) {
						ToastUtils.makeText(AnswerCardActivity.this, "服务器异常，您有部分试题提交失败，请稍后再试！", 0);
					} else {
						ToastUtils.makeText(AnswerCardActivity.this, "网络异常，您有部分试题提交失败，请稍后再试！", 0);
					}
				}
				isSubimt = false;
				break;

			case success:
				appContext.currentPager = 0;
				// Loading succeeded: the shared answer maps are emptied and answerQuestion rebuilt
				// from the paper, keyed by subject index as a string; a subject with a null type
				// gets no entry, so with three subjects and the second untyped the keys are "0"
				// and "2".
				if (appContext.answerQuestion.size() > 0) {
					appContext.answerQuestion.clear();
				}
				if (appContext.pictureQuestion.size() > 0) {
					appContext.pictureQuestion.clear();
				}
				appContext.answer.clear();
				appContext.isShowAnalysis = false;

				if (examPaper.getSubjectList() != null && examPaper.getSubjectList().size() > 0) {
					for (int i = 0; i < examPaper.getSubjectList().size(); i++) {
						if (examPaper.getSubjectList().get(i).getType() != null) {
							appContext.answerQuestion.put("" + i,
									ExamSubmitUtils.setAnswerData(examPaper.getSubjectList().get(i)));
						}

					}
				}
				// Answer mode already has an adapter; review mode creates it here with isCorrect.
				if (answerCardAdapter != null) {
					answerCardAdapter.notifyDataSetChanged();
				} else {
					answerCardAdapter = new AnswerCardAdapter(AnswerCardActivity.this, AnswerCardActivity.this,
							examPaper, isfromAnswerResult, isCorrect, examPaperType, distributeId);
					listView.setAdapter(answerCardAdapter);
				}
				DialogUtils.dismissLoading();
				break;

			// Paper submitted for types other than 3: the list is told to update the item, the
			// result screen opens with recordId and this screen is closed.
			case refresh:

				Intent intent = new Intent();

				intent.setAction(ExerciseActivity.updateExerciseStatus);

				intent.putExtra(ConstantUtils.examItemPosition, examItemPosition);

				sendBroadcast(intent);

				DialogUtils.dismissLoading();
				Intent answerIntent = new Intent(AnswerCardActivity.this, AnswerResultActivity.class);
				answerIntent.putExtra("recordId", recordId);
				startActivity(answerIntent);
				ExitAppUtils.getInstance().clearAllExam(AnswerCardActivity.class);
				break;
			}
		}

	};
	/**
	 * Read in onCreate; the final paper submission for types other than 3 is its only use.
	 */
	private int courseTestRecordId;


	/**
	 * 检查当前图片提交状态
	 * 
	 * @param position
	 *            key值
	 */
	private void checkPicture(int position) {
		// Cleared on each pass and set again only if the walk stops at a picture still uploading.
		submitingPicPosition = -1;
		// Bounded by the map size while indexing keyList, which works because keyList is the
		// snapshot of pictureQuestion's keys; savePictureInfo replaces entries under existing
		// keys, so the size stays the same during a walk.
		for (int i = position; i < appContext.pictureQuestion.size(); i++) {
			switch (appContext.pictureQuestion.get(keyList.get(i)).submitState) {
			case 0:// 未提交

			case 3:// 提交失败
				// Unsubmitted and failed pictures are uploaded and the walk returns, to continue
				// from savePictureInfo. When isReStart is set, the upload just made for this
				// picture failed, so the flag is cleared and the picture skipped: a failing
				// picture is tried once per pass. With keys a and b, a fails, checkPicture(0) sees
				// a failed with isReStart set, skips it and uploads b.
				if (!isReStart) {
					reSubmitPicture(i);
					return;
				}
				isReStart = false;
				break;
			case 1:// 正在提交
				// A picture already uploading pauses the walk; the picture_submitstate broadcast
				// resumes it from this index.
				submitingPicPosition = i;
				return;

			// An uploaded picture's local file is no longer needed, so it is deleted; a question
			// bank practice (type 3) keeps it, as the graded copy it saves shows the picture from
			// that path.
			case 2:// 提交成功
				File file = new File(appContext.pictureQuestion.get(keyList.get(i)).path);
				if (file.exists() && examPaperType != 3) {
					file.delete();
				}
				break;
			}
		}
		// Any picture not uploaded, including one skipped after failing, fails the whole
		// submission before answers are sent.
		for (int i = 0; i < appContext.pictureQuestion.size(); i++) {
			if (appContext.pictureQuestion.get(keyList.get(i)).submitState == ConstantUtils.submitSuccess) {
				isSubimt = true;
			} else {
				isSubimt = false;
				break;
			}
		}
		// Emptying keyList makes checkQuestion load the answer keys.
		if (keyList.size() > 0)
			keyList.clear();

		if (isSubimt) {
			checkQuestion(0);
		} else {
			handler.sendEmptyMessage(-1);
		}
	}

	/**
	 * 检查当前题提交状态
	 * 
	 * @param position
	 *            key值
	 */
	private void checkQuestion(int position) {
		// Same pause marker as for pictures, for answers.
		submitingPosition = -1;
		// keyList is empty here when the picture phase has finished or never ran; on re-entry from
		// saveQuesionInfo it already holds the answer keys, so positions stay stable.
		if (keyList.size() == 0) {
			for (String key : appContext.answerQuestion.keySet()) {
				keyList.add(key);
			}
		}
		if (keyList.size() > 0) {
			// i advances only after an entry is handled in place; branches that start a request or
			// pause return, and the walk resumes from saveQuesionInfo or the receiver at the same
			// index.
			for (int i = position; i < appContext.answerQuestion.size();) {
				if (appContext.answerQuestion.get(keyList.get(i)) != null) {
					AppLog.d("AnswerCardActivity",
							keyList.get(i) + " mAnswer.submitState = "
									+ appContext.answerQuestion.get(keyList.get(i)).submitState);
					//答过了做判断
					switch (appContext.answerQuestion.get(keyList.get(i)).submitState) {
					case 0:// 未提交

					case 3:// 上次提交失败
						// Same once-per-pass rule as for pictures: after a failed send isReStart
						// is set, so the failed answer is skipped and the walk moves on.
						if (!isReStart) {
							reSubmitQuesion(i);
							return;
						}
						isReStart = false;
						break;
					case 1:// 正在提交
						// Paused until the submitstate broadcast shows this answer is no longer in
						// the submission state.
						submitingPosition = i;
						return;

					case 2:// 本题提交成功
						// Type 3 grades each answer locally as the walk passes it in the submitted
						// state, filling examPaper before it is saved.
						if (examPaperType==3){
							submitAllTopicLibrary(i);
						}
						break;
					}
					i++;
				} else {//没有做的部分也提交答案
					AppLog.d("AnswerCardActivity", keyList.get(i) + " mAnswer.submitState = 0");
					// A key whose value is null gets an empty unsubmitted Answer and is sent like
					// any other.
					final Answer mAnswer = new Answer();
					mAnswer.submitState = ConstantUtils.unSubmit;
					appContext.answerQuestion.put(keyList.get(i), mAnswer);
					reSubmitQuesion(i);
					return;
				}
			}

			// Every answer must be submitted for the paper to go out; one that is not sends the
			// fail message instead.
			for (int i = 0; i < appContext.answerQuestion.size(); i++) {
				if (appContext.answerQuestion.get(keyList.get(i)).submitState == ConstantUtils.submitSuccess) {
					isSubimt = true;
				} else {
					isSubimt = false;
					break;
				}
			}
			if (keyList.size() > 0)
				keyList.clear();
		} else {
			// No answers at all counts as fully submitted, so the paper submission still runs.
			isSubimt = true;
		}

		if (isSubimt) {
			if (examPaperType == 3) {
				// The walk may end on a pool thread; the submit task and its dialog need the main thread.
				runOnUiThread(new Runnable() {
					public void run() {
						submitAllAnswer();
					}
				});
			} else {
				// Other types submit the paper with recordId, its start time and
				// courseTestRecordId on a pool thread.
				final Map<String, String> params = new HashMap<String, String>();
				params.put("recordId", "" + recordId);
				// 开始做卷时间
				params.put("startTime", examPaper.getStartTime());
				params.put("courseTestRecordId", "" + courseTestRecordId);
				Log.e("==AnserCardActivity", ""+courseTestRecordId);

				ThreadPoolUtil.getInstance().execute(new Runnable() {
					@Override
					public void run() {
						AppLog.d("AnswerCardActivity", "提交试卷接口");
						String json = HttpHelper.doCookiePost(appContext, UrlHelper.getSubmitExampaperURL, params);

						AppLog.d("AnswerCardActivity", "提交试卷完成" + json);

						try {
							// A null or non-JSON reply throws here and is reported through the
							// fail case.
							JSONObject jsonObject = new JSONObject(json);
							if (jsonObject.optBoolean("success")) {
								// On success the answer screens are closed before the handler
								// opens the result screen.
								ExitAppUtils.getInstance().clearAllExam(AnswerActivity.class);
								handler.sendEmptyMessage(refresh);
							} else {
								Message msg = new Message();
								// The server's message text is passed to the fail case for the
								// toast.
								msg.obj = jsonObject.optString("message");
								msg.what = -1;
								handler.sendMessage(msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
							handler.sendEmptyMessage(-1);
						}
					}
				});
			}

		} else {
			handler.sendEmptyMessage(-1);
		}
	}

    /*
        根据作答记录设置该题的对错和学生答案
    */
	private void submitAllTopicLibrary(int position){
		// Answer keys are subject indexes as strings, as set by the handler's success case, so the
		// key maps back to its subject; the type code selects how the student's answer is compared
		// with the objective answer and written into the answer slots.
		Subject subject = examPaper.getSubjectList().get(Integer.parseInt(keyList.get(position)));
		Answer answer=appContext.answerQuestion.get(keyList.get(position));
		switch (Integer.parseInt(subject.getType())) {
            // Type 1 compares only the first answer item with the first slot's objective answer;
            // an empty answer is marked wrong and stored as "".
            case 1:
                if (answer.answer.size() > 0){
                    if (answer.answer.get(0).equals(subject.getAnswerSlotList().get(0).getObjectiveAnswer())) {
                        subject.getAnswerSlotList().get(0).setRight(true);
                    } else {
                        subject.getAnswerSlotList().get(0).setRight(false);
                    }
                    subject.getAnswerSlotList().get(0).setStuObjectiveAnswer(answer.answer.get(0));
                }else{
					subject.getAnswerSlotList().get(0).setRight(false);
					subject.getAnswerSlotList().get(0).setStuObjectiveAnswer("");
                }
                break;
            case 2:
                // Type 2 joins all items with commas and compares the whole string, so order and
                // exact text matter: ["A","C"] gives "A,C", which does not match "C,A".
                String fullanswer = "";
                ArrayList<String> answerList = answer.answer;
                for (int j = 0; j < answerList.size(); j++) {
                    String subanswer = answerList.get(j);
                    if (j != 0) {
                        fullanswer = fullanswer + "," + subanswer;
                    } else {
                        fullanswer = fullanswer + subanswer;
                    }
                }
                String stuObjectiveAnswer = subject.getAnswerSlotList().get(0).getObjectiveAnswer();
                if (fullanswer.equals(stuObjectiveAnswer)){
                    subject.getAnswerSlotList().get(0).setRight(true);
                }else{
                    subject.getAnswerSlotList().get(0).setRight(false);
                }
                subject.getAnswerSlotList().get(0).setStuObjectiveAnswer(fullanswer);
                break;
            // Type 3 follows the same first-item rule as type 1.
            case 3:
                if (answer.answer.size() > 0){
                    if (answer.answer.get(0).equals(subject.getAnswerSlotList().get(0).getObjectiveAnswer())) {
                        subject.getAnswerSlotList().get(0).setRight(true);
                    } else {
                        subject.getAnswerSlotList().get(0).setRight(false);
                    }
                    subject.getAnswerSlotList().get(0).setStuObjectiveAnswer(answer.answer.get(0));
                }else{
                    subject.getAnswerSlotList().get(0).setRight(false);
                    subject.getAnswerSlotList().get(0).setStuObjectiveAnswer("");
                }
                break;
            // Type 4 marks every slot right and stores per slot either the picture path, when the
            // answer item is a key of pictureQuestion with a path, or the text itself; fewer items
            // than slots stores "" in every slot.
            case 4:
                List<AnswerSlot> answerSlotList = subject.getAnswerSlotList();
                if (answer.answer.size() >= answerSlotList.size()){
                    for (int j = 0; j < answerSlotList.size(); j++) {
                        subject.getAnswerSlotList().get(j).setRight(true);
                        if (appContext.pictureQuestion.get(answer.answer.get(j)) != null
                                && !TextUtils.isEmpty(appContext.pictureQuestion.get(answer.answer.get(j)).path))
                            subject.getAnswerSlotList().get(j).setStuSubjectiveAnswer(
                                    appContext.pictureQuestion.get(answer.answer.get(j)).path);
                        else
                            subject.getAnswerSlotList().get(j).setStuSubjectiveAnswer(answer.answer.get(j));
                    }
                }else{
                    for (int j = 0; j < answerSlotList.size(); j++) {
                        subject.getAnswerSlotList().get(j).setRight(true);
                        subject.getAnswerSlotList().get(j).setStuSubjectiveAnswer("");
                    }
                }
                break;
            // Type 5 writes every item into slot 0, each overwriting the previous, so with two
            // items slot 0 keeps the second.
            case 5:
                List<AnswerSlot> list=subject.getAnswerSlotList();
                if (answer.answer.size() >= list.size()){
                    subject.getAnswerSlotList().get(0).setRight(true);
                    for (int j = 0; j < list.size(); j++) {
                        if (appContext.pictureQuestion.get(answer.answer.get(j)) != null
                                && !TextUtils.isEmpty(appContext.pictureQuestion.get(answer.answer.get(j)).path))
                            subject.getAnswerSlotList().get(0).setStuSubjectiveAnswer(
                                    appContext.pictureQuestion.get(answer.answer.get(j)).path);
                        else
                            subject.getAnswerSlotList().get(0).setStuSubjectiveAnswer(answer.answer.get(j));
                    }
                }else{
                    subject.getAnswerSlotList().get(0).setRight(true);
                    for (int j = 0; j < list.size(); j++) {
						subject.getAnswerSlotList().get(0).setStuSubjectiveAnswer("");
                    }
                }


                break;
            // Type 6 uses the single answer slot rather than the slot list.
            case 6:
                if (answer.answer.size() > 0) {
                    if (answer.answer.get(0).equals(subject.getAnswerSlot().getObjectiveAnswer())) {
                        subject.getAnswerSlot().setRight(true);
                    } else {
                        subject.getAnswerSlot().setRight(false);
                    }
                    subject.getAnswerSlot().setStuObjectiveAnswer(answer.answer.get(0));
                }else{
                    subject.getAnswerSlot().setRight(false);
                    subject.getAnswerSlot().setStuObjectiveAnswer("");
                }
                break;
            // Type 7 applies the rules above to the child question by its own type; child types
            // outside 1 to 5 leave it unchanged.
            case 7:
                switch (Integer.parseInt(subject.getChildQuestion().getType())) {
                    case 1:
                        if (answer.answer.size() > 0){
                            if (answer.answer.get(0).equals(subject.getChildQuestion().getAnswerList().get(0).getObjectiveAnswer())) {
                                subject.getChildQuestion().getAnswerList().get(0).setRight(true);
                            } else {
                                subject.getChildQuestion().getAnswerList().get(0).setRight(false);
                            }
                            subject.getChildQuestion().getAnswerList().get(0).setStuObjectiveAnswer(answer.answer.get(0));
                        }else{
                            subject.getChildQuestion().getAnswerList().get(0).setRight(false);
                            subject.getChildQuestion().getAnswerList().get(0).setStuObjectiveAnswer("");
                        }
                        break;
                    case 2:
                        String subfullanswer = "";
                        ArrayList<String> childAnswerList = answer.answer;
                        for (int j = 0; j < childAnswerList.size(); j++) {
                            String subanswer = childAnswerList.get(j);
                            if (j != 0) {
                                subfullanswer = subfullanswer + "," + subanswer;
                            } else {
                                subfullanswer = subfullanswer + subanswer;
                            }
                        }
                        String childObjectiveAnswer = subject.getChildQuestion().getAnswerList().get(0).getObjectiveAnswer();
                        if (subfullanswer.equals(childObjectiveAnswer)){
                            subject.getChildQuestion().getAnswerList().get(0).setRight(true);
                        }else{
                            subject.getChildQuestion().getAnswerList().get(0).setRight(false);
                        }
                        subject.getChildQuestion().getAnswerList().get(0).setStuObjectiveAnswer(subfullanswer);
                        break;
                    case 3:
                        if (answer.answer.size() > 0) {
                            if (answer.answer.get(0).equals(subject.getChildQuestion().getAnswerList().get(0).getObjectiveAnswer())) {
                                subject.getChildQuestion().getAnswerList().get(0).setRight(true);
                            } else {
                                subject.getChildQuestion().getAnswerList().get(0).setRight(false);
                            }
                            subject.getChildQuestion().getAnswerList().get(0).setStuObjectiveAnswer(answer.answer.get(0));
                        }else{
                            subject.getChildQuestion().getAnswerList().get(0).setRight(false);
                            subject.getChildQuestion().getAnswerList().get(0).setStuObjectiveAnswer("");
                        }
                        break;
                    case 4:
                        List<AnswerSlot> childAnswerSlotList = subject.getChildQuestion().getAnswerList();
                        if (answer.answer.size() >= childAnswerSlotList.size()){
                            for (int j = 0; j < childAnswerSlotList.size(); j++) {
                                subject.getChildQuestion().getAnswerList().get(j).setRight(true);
                                if (appContext.pictureQuestion.get(answer.answer.get(j)) != null
                                        && !TextUtils.isEmpty(appContext.pictureQuestion.get(answer.answer.get(j)).path))
                                    subject.getChildQuestion().getAnswerList().get(j).setStuSubjectiveAnswer(
                                            appContext.pictureQuestion.get(answer.answer.get(j)).path);
                                else
                                    subject.getChildQuestion().getAnswerList().get(j).setStuSubjectiveAnswer(answer.answer.get(j));
                            }
                        }else{
                            for (int j = 0; j < childAnswerSlotList.size(); j++) {
                                subject.getChildQuestion().getAnswerList().get(j).setRight(true);
                                subject.getChildQuestion().getAnswerList().get(j).setStuSubjectiveAnswer("");
                            }
                        }
                        break;
                    case 5:
                        List<AnswerSlot> childAnswerSlotList1 = subject.getChildQuestion().getAnswerList();
                        if (answer.answer.size() >= childAnswerSlotList1.size()){
                            subject.getChildQuestion().getAnswerList().get(0).setRight(true);
                            for (int j = 0; j < childAnswerSlotList1.size(); j++) {
                                if (appContext.pictureQuestion.get(answer.answer.get(j)) != null
                                        && !TextUtils.isEmpty(appContext.pictureQuestion.get(answer.answer.get(j)).path))
                                    subject.getChildQuestion().getAnswerList().get(0).setStuSubjectiveAnswer(
                                            appContext.pictureQuestion.get(answer.answer.get(j)).path);
                                else
                                    subject.getChildQuestion().getAnswerList().get(0).setStuSubjectiveAnswer(answer.answer.get(j));
                            }
                        }else{
                            subject.getChildQuestion().getAnswerList().get(0).setRight(true);
                            for (int j = 0; j < childAnswerSlotList1.size(); j++) {
                                subject.getChildQuestion().getAnswerList().get(0).setStuSubjectiveAnswer("");
                            }
                        }
                        break;
                }
                break;
            default:
                break;
		}
	}
	/**
	 * 重新提交当前图片
	 * 
	 * @param position
	 */
	private void reSubmitPicture(final int position) {
		// The picture is first stored in the submission state, which saves without walking, and
		// then uploaded on a pool thread; each outcome sets isReStart before savePictureInfo,
		// because checkPicture reads it at once.
		if (UIUtils.isNetworkAvailable()) {
			final String rasId = keyList.get(position);

			final String path = appContext.pictureQuestion.get(rasId).path;
			savePictureInfo(path, rasId, ConstantUtils.submission, position);
			ThreadPoolUtil.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					try {
						String json = ExamSubmitUtils.submitPicture(appContext, path, rasId);
						if (!TextUtils.isEmpty(json)) {
							JSONObject jsonObject = new JSONObject(json);
							boolean isSuccess = jsonObject.optBoolean("success");
							if (isSuccess) {
								isReStart = false;
								savePictureInfo(path, rasId, ConstantUtils.submitSuccess, position);
							} else {
								isReStart = true;
								savePictureInfo(path, rasId, ConstantUtils.submitFial, position);
							}
						} else {
							isReStart = true;
							savePictureInfo(path, rasId, ConstantUtils.submitFial, position);
						}
					} catch (Exception e) {
						e.printStackTrace();
						isReStart = true;
						savePictureInfo(path, rasId, ConstantUtils.submitFial, position);
					}
				}
			});
		} else {
			// No network stops the chain and resets the flags so the student can retry.
			DialogUtils.dismissLoading();
			appContext.isSubmiting = false;
			isSubimt = false;
			ToastUtils.makeText(AnswerCardActivity.this, "网络异常，请检查网络！", 0);
		}
	}

	/**
	 * 保存图片提交状态
	 * 
	 * @param path
	 * @param submitState
	 * @param position
	 */
	private void savePictureInfo(String path, String rasId, int submitState, int position) {
		// Replaces the entry with a new PictureInfo keeping the same path.
		PictureInfo pictureInfo = new PictureInfo(path, submitState);
		appContext.pictureQuestion.put(rasId, pictureInfo);
		// Storing the submission state does not walk; a final state re-enters checkPicture at the
		// same index, so the walk continues on the pool thread that finished the upload.
		if (submitState != ConstantUtils.submission) {
			checkPicture(position);
		}
	}

	/**
	 * 重新提交未提交的题
	 * 
	 * @param position
	 */
	private void reSubmitQuesion(final int position) {
		if (UIUtils.isNetworkAvailable()) {
			final String answerPosition = keyList.get(position);
			final Answer mAnswer = appContext.answerQuestion.get(answerPosition);

			// The key is the subject index; a key outside the paper's subject list is stored as
			// failed without a request.
			if (examPaper.getSubjectList().size() > Integer.parseInt(answerPosition)) {
				Subject subject = examPaper.getSubjectList().get(Integer.parseInt(answerPosition));
				try {
					// Marked as being submitted before the request, so a receiver-driven resume
					// does not start it again.
					mAnswer.submitState = ConstantUtils.submission;
					// ExamSubmitUtils.studentAnswer formats the answer for the subject; an
					// exception there is stored as a failed send.
					String studentAnswer = ExamSubmitUtils.studentAnswer(subject, mAnswer.answer);
					final Map<String, String> map = new HashMap<String, String>();
					map.put("studentAnswer", studentAnswer);
					// Only type 3 adds distributeId.
					if (examPaperType == 3) {
						map.put("distributeId", "" + distributeId);
					}
					map.put("recordId", "" + recordId);

					ThreadPoolUtil.getInstance().execute(new Runnable() {
						@Override
						public void run() {
							String json = HttpHelper.doCookiePost(appContext, UrlHelper.getSubmitQuestionURL, map);
							if (!TextUtils.isEmpty(json)) {
								try {
									JSONObject jsonObject = new JSONObject(json);
									boolean isSuccess = jsonObject.optBoolean("success");
									if (isSuccess) {
										isReStart = false;
										saveQuesionInfo(mAnswer, position, answerPosition, ConstantUtils.submitSuccess);
									} else {
										isReStart = true;
										saveQuesionInfo(mAnswer, position, answerPosition, ConstantUtils.submitFial);
									}
								} catch (Exception e) {
									e.printStackTrace();
									isReStart = true;
									saveQuesionInfo(mAnswer, position, answerPosition, ConstantUtils.submitFial);
								}
							} else {
								isReStart = true;
								saveQuesionInfo(mAnswer, position, answerPosition, ConstantUtils.submitFial);
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					isReStart = true;
					saveQuesionInfo(mAnswer, position, answerPosition, ConstantUtils.submitFial);
				}
			} else {
				isReStart = true;
				saveQuesionInfo(mAnswer, position, answerPosition, ConstantUtils.submitFial);
			}
		} else {
			DialogUtils.dismissLoading();
			appContext.isSubmiting = false;
			isSubimt = false;
			ToastUtils.makeText(AnswerCardActivity.this, "网络异常，请检查网络！", 0);
		}
	}

	/**
	 * 保存当前题提交结果状态
	 * 
	 * @param mAnswer
	 * @param position
	 */
	private void saveQuesionInfo(Answer mAnswer, int position, String answerPosition, int submitState) {
		// Writes the state back under the same key and re-enters checkQuestion at the same index,
		// where the walk reads the new state.
		mAnswer.submitState = submitState;
		appContext.answerQuestion.put("" + answerPosition, mAnswer);
		AppLog.d("AnswerCardActivity", answerPosition + " mAnswer = " + mAnswer.toString());
		checkQuestion(position);
	}

	/**
	 * Resumes a paused walk; for answers it checks the paused entry first so an answer still in
	 * the submission state is not resent.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.veldelin.picture_submitstate".equals(action)) {
				// -1 means no picture walk is paused, so the broadcast is ignored.
				if (submitingPicPosition != -1) {
					checkPicture(submitingPicPosition);
				}
			} else if ("com.veldelin.submitstate".equals(action)) {
				if (submitingPosition != -1) {
					// Reads keyList at the paused index, which needs keyList to still hold the
					// answer keys.
					if (appContext.answerQuestion.get(keyList.get(submitingPosition)).submitState != ConstantUtils.submission) {
						checkQuestion(submitingPosition);
					}
				}
			}
		}
	};

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is handled and consumed on key down; other events are passed on to super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			backOperation();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * After an expired timer with an unfinished submission, leaving needs confirmation and clears
	 * the shared answer state and exam screens; in every other case the screen just closes and the
	 * shared maps are left as they are.
	 */
	private void backOperation() {

		if (!isSubimt && isTimeover) {
			final DialogUtils dialogUtils = new DialogUtils(AnswerCardActivity.this, R.style.dialog_user);
			dialogUtils.setDialog_text("退出考试");
			dialogUtils.setDialog_ok("是");
			dialogUtils.setDialog_cancel("否");
			dialogUtils.setOnOkListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// A confirmed exit discards the shared answers, pictures and page position so
					// none of them stay on the application context.
					appContext.currentPager = 0;
					if (appContext.answerQuestion.size() > 0) {
						appContext.answerQuestion.clear();
					}
					if (appContext.pictureQuestion.size() > 0) {
						appContext.pictureQuestion.clear();
					}
					if (keyList.size() > 0)
						keyList.clear();
					appContext.answer.clear();
					appContext.isShowAnalysis = false;
					dialogUtils.dismiss();
					ExitAppUtils.getInstance().clearAllExam(AnswerActivity.class);
					finish();
				}
			});
			dialogUtils.setOnCancelListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialogUtils.dismiss();
				}
			});
			dialogUtils.show();
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in initView.
		unregisterReceiver(receiver);
	}

}
