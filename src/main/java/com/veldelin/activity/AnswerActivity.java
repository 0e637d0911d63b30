/*
 * Drives a paged question-answering screen with three modes, chosen by the examPaperType extra: 1
 * keeps answers only in the shared application context, 2 runs a timed exam that submits each
 * answer to the server, and 3 loads questions from a bank and submits them by distribution id.
 * Unless it is opened from a result screen with the paper in the intent, the paper is downloaded
 * on a worker thread and parsed on the main thread through the Handler. The same Handler also
 * carries countdown, submission and audio-player messages. Answers live in
 * appContext.answerQuestion, keyed by question index as a string. Leaving a page, through a page
 * change or onPause, runs prepareSubmitQuestion on the index in beforePosition before that field
 * moves on. An empty Subject after the real questions makes swiping past the end open
 * AnswerCardActivity, whose result moves the pager to the chosen question.
 */
package com.veldelin.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.veldelin.adapter.TopicAdapter;
import com.veldelin.app.AppContext;
import com.veldelin.entity.Answer;
import com.veldelin.entity.BankInfoEntity;
import com.veldelin.entity.BankTopicBean;
import com.veldelin.entity.ExamPaper;
import com.veldelin.entity.Subject;
import com.veldelin.exercise.PlayerAuto;
import com.veldelin.http.HttpHelper;
import com.veldelin.http.JsonParse;
import com.veldelin.http.UrlHelper;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.AppLog;
import com.veldelin.utils.ConstantUtils;
import com.veldelin.utils.DialogUtils;
import com.veldelin.utils.ExamSubmitUtils;
import com.veldelin.utils.ThreadPoolUtil;
import com.veldelin.utils.ToastUtils;
import com.veldelin.utils.UIUtils;
import com.veldelin.view.HtmlTextView;
import com.google.gson.Gson;

import java.io.Serializable;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 答题页面（练习/模拟/ 题库）
 */
public class AnswerActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	private static final String TAG = "AnswerActivity";
	public ImageView mBack;

	public TextView currentPage;
	public TextView totalPage;
	public ImageView answerCard;

	public RelativeLayout outsideLayout;

	public ScrollView insideLayout;
	public HtmlTextView insideView;
	public ImageView handles;
	public ViewPager mViewPager;

	private TopicAdapter topicAdapter;

	/**
	 * Request code for AnswerCardActivity; onActivityResult acts only when this code comes back
	 * with RESULT_OK.
	 */
	private final int ANSWER_CARD = 1;
	/**
	 * Questions shown by the pager, plus one trailing empty Subject once loaded, so index size - 1
	 * is not a real question and onPageSelected treats it as the way to the answer card.
	 */
	private List<Subject> subjectList = new ArrayList<Subject>();
	private ExamPaper examPaper;
	/**
	 * Mode from the examPaperType extra, matching the exit dialog texts: 1 practice, 2 exam, 3
	 * question bank. The default is 2 when opened from a result screen and 1 otherwise.
	 */
	private int isExercise;
	private boolean isfromAnswerResult;
	/**
	 * Raw server response, written by a worker thread just before it sends downInfoHandler, then
	 * read on the main thread.
	 */
	private String resultJson;
	private int recordId;
	private int mScreenHigh;
	private LinearLayout lne_count_time;
	private TextView txt_count_time;
	/**
	 * Remaining exam time. count_minute is set from getExamLength when the paper loads, and
	 * timeRunnable counts both fields down once per second.
	 */
	private int count_minute = 0;
	private int count_second = 0;
	/**
	 * Index of the question last shown. prepareSubmitQuestion and handleQuestionAnswer read it, so
	 * onPageSelected updates it only after they run, and never to the trailing empty page.
	 */
	private int beforePosition = 0;
	private int courseTestRecordId;
	/**
	 * Set when the answer card returns to a different question. The next onPageSelected then skips
	 * pausing the old fragment and skips prepareSubmitQuestion, because that answer was already
	 * processed when the card opened, and clears the flag.
	 */
	private boolean fromTheAnswerCard = false;
	/**
	 * Answer for beforePosition as last built by prepareSubmitQuestion; also passed to the answer
	 * card as the "answer" extra.
	 */
	private Answer mAnswer;

	// 题库 顺序练习，题库推荐练习
	private ArrayList<BankTopicBean.TopicListEntity> topicList;
	/**
	 * Bank data from the bankEntity extra. The card extras use it only when non-null, while mode 3
	 * requires it for download and submission.
	 */
	private BankInfoEntity mBankEntity;

	// 听力音频控件
	private RelativeLayout frame_audio;
	/**
	 * Held only while this screen has started playback. pauseAudio and message 997 drop it, so the
	 * next tap on frame_audio starts playback again through updateData.
	 */
	private PlayerAuto playerAuto;
	private ProgressBar progress_audio;
	private ImageView img_audio;
	private TextView txt_progress;

	/**
	 * Current split between material and question. top is outsideLayout's top margin and bottom is
	 * insideLayout's bottom margin; they persist across pages, so showHandles reapplies the last
	 * split.
	 */
	private int top = 0;
	private int bottom = 0;

	/**
	 * When true, onPause does not save the current answer. It is set on a confirmed exit and on
	 * the trailing-page hand-off, and cleared in onResume and on a card result.
	 */
	private boolean isExit = false;

	// 倒计时
	private final Runnable timeRunnable = new Runnable() {
		public void run() {
			// Ticks on the main thread. While appContext.isSubmiting is true the displayed time
			// holds, but the runnable keeps rescheduling itself.
			if (count_minute >= 0) {
				if (!appContext.isSubmiting) {
					// Example: 10 minutes starts as 10 and 0; the first tick takes seconds to -1,
					// so minutes drop to 9 and seconds reset to 59, showing 9:59. At 0 minutes the
					// exam-over message is sent instead.
					count_second = count_second - 1;
					if (count_second == -1) {
						if (count_minute == 0) {
							handler.removeCallbacks(timeRunnable);
							handler.sendEmptyMessage(examOver);
							return;
						} else if (examPaper.getExamLength() >= 10 && 5 == count_minute) {
							// The five-minute warning fires on the tick where 5:00 rolls to 4:59,
							// and only for exams of ten minutes or more.
							handler.sendEmptyMessage(countTimeHandler);
						}
						count_minute = count_minute - 1;
						count_second = 59;
					}
					txt_count_time.setText(count_minute + ":" + new DecimalFormat("00").format(count_second));

				}
				// The loop stops only through the return above or when onDestroy removes the
				// callback.
				handler.postDelayed(timeRunnable, 1000);
			}
		}
	};
	/**
	 * Message codes for handler. The audio codes 997 to 1000 are handled below and arrive from the
	 * player that is given this handler in updateData.
	 */
	private final int countTimeHandler = 1;
	private final int downInfoHandler = 2;
	private final int saveAnswerHandler = 3;
	private final int examOver = 4;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {

			case countTimeHandler:
				ToastUtils.makeText(AnswerActivity.this, "考试时间还剩5分钟，请尽快答题，提交试卷", 1);
				lne_count_time.setBackgroundResource(R.drawable.count_down_red);
				txt_count_time.setTextColor(getResources().getColor(R.color.a12));
				break;

			case downInfoHandler:
				// Mode 3 uses the bank parser and the other modes the exam parser. A null or
				// unsuccessful paper shows its own message when it has one, or the generic one
				// otherwise.
				if (!TextUtils.isEmpty(resultJson)) {
					if (isExercise == 3) {
						examPaper = JsonParse.getLibPaper(resultJson);
					} else {
						examPaper = JsonParse.getExamPaper(resultJson);
					}
					if (examPaper != null && examPaper.isSuccess()) {
						// A successful paper without questions keeps the card button hidden. It
						// dismisses the loading dialog itself, because the return skips the
						// dismiss at the end.
						if (examPaper.getSubjectList() == null) {
							answerCard.setVisibility(View.GONE);
							DialogUtils.dismissLoading();
							return;
						}
						answerCard.setVisibility(View.VISIBLE);
						if (subjectList != null && subjectList.size() > 0)
							subjectList.clear();
						subjectList.addAll(examPaper.getSubjectList());

						// Answer slots are rebuilt only when their count differs from the question
						// count, so answers already stored for a paper of the same size are kept.
						// Each new key i holds null until answered.
						if (appContext.answerQuestion.size() != subjectList.size()) {
							if (appContext.answerQuestion.size() > 0)
								appContext.answerQuestion.clear();

							for (int i = 0; i < subjectList.size(); i++) {
								appContext.answerQuestion.put(i + "", null);
							}
						}
						// The trailing empty page is added after answerQuestion is sized, so it
						// gets no answer slot.
						Subject subject = new Subject();
						subjectList.add(subject);
						initData();
						// Only the exam mode shows the clock and starts it, from the paper's
						// length in minutes.
						if (isExercise == 2) {
							lne_count_time.setVisibility(View.VISIBLE);
							count_minute = examPaper.getExamLength();
							handler.post(timeRunnable);
						} else if (isExercise == 1) {
							lne_count_time.setVisibility(View.GONE);
						} else if (isExercise == 3) {
							lne_count_time.setVisibility(View.GONE);
						}
					} else {
						String message = "试卷数据请求失败，请稍后再试！";
						if (!TextUtils.isEmpty(examPaper != null ? examPaper.getMessage() : null)) {
							message = examPaper.getMessage();
						}
						ToastUtils.makeText(AnswerActivity.this, message, 0);
					}
				} else {
					ToastUtils.makeText(AnswerActivity.this, "试卷数据请求失败，请稍后再试！", 0);
				}
				DialogUtils.dismissLoading();
				break;

			// Result of submitQuesion: the submitted Answer carried in msg.obj is marked success
			// or failure and stored again under the position it was submitted for.
			case saveAnswerHandler:
				if (msg.getData() != null) {
					Answer submittedAnswer = (Answer) msg.obj;
					if (msg.getData().getBoolean("success")) {
						// 提交成功
						submittedAnswer.submitState = ConstantUtils.submitSuccess;
					} else {
						submittedAnswer.submitState = ConstantUtils.submitFial;
					}

					// The slot index comes from the bundle, not from beforePosition, because the
					// user may have moved to another page while the request ran.
					int position = msg.getData().getInt("beforePosition");
					appContext.answerQuestion.put(position + "", submittedAnswer);
					AppLog.d(TAG, position + " mAnswer = " + submittedAnswer.toString());

					// 发送广播通知提交状态
					Intent intent = new Intent("com.veldelin.submitstate");
					// The broadcast carries no extras; the new state is only in
					// appContext.answerQuestion.
					sendBroadcast(intent);
				}

				break;
			case 998:// 音频播放中
				progress_audio.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_layer));
				img_audio.setImageResource(R.drawable.onplay_auto_exam);

				break;

			case 997:// 音频暂停播放
				if (playerAuto != null) {
					playerAuto = null;
				}

				progress_audio.setProgressDrawable(getResources().getDrawable(R.drawable.onpause_progressbar_layer));
				img_audio.setImageResource(R.drawable.onpause_auto_exam);
				break;

			case 1000:
				// msg.obj is the total duration in milliseconds. For example, 125000 gives max 125
				// and the text 2:05/2:05, with the bar set to 100.
				int duration_max = (Integer) msg.obj;
				int max = duration_max / 1000;

				String max_t = (max / 60) + ":" + new DecimalFormat("00").format(max % 60);
				progress_audio.setProgress(100);
				txt_progress.setText(max_t + "/" + max_t);
				img_audio.setImageResource(R.drawable.onpause_auto_exam);
				// Without network the player is dropped, so the next tap goes back through the
				// network check before calling updateData.
				if (!UIUtils.isNetworkAvailable()) {
					if (playerAuto != null) {
						playerAuto = null;
					}
				}
				break;

			case 999:// 音频进度条
				Bundle bundle = msg.getData();
				// Positions arrive in milliseconds and are shown in whole seconds. A zero duration
				// skips the update, and a position outside 0..duration resets the bar and shows
				// only the total.
				long ms = bundle.getLong("currentPosition") / 1000;
				long md = bundle.getLong("duration") / 1000;

				if (md > 0) {
					if (ms > md || ms < 0) {
						progress_audio.setProgress(0);
						String md_t = (md / 60) + ":" + new DecimalFormat("00").format(md % 60);
						txt_progress.setText(md_t);
						break;
					}
					// Example: with a bar max of 100, 30 s of 120 s gives 100 * 30 / 120 = 25 and
					// the text 0:30/2:00. Multiplying before dividing keeps the integer result
					// from collapsing to 0.
					long m = progress_audio.getMax() * ms / md;
					progress_audio.setProgress((int) m);
					String a_t = (ms / 60) + ":" + new DecimalFormat("00").format(ms % 60)
							+ "/" + (md / 60) + ":" + new DecimalFormat("00").format(md % 60);
					txt_progress.setText(a_t);
				}
				break;
			case examOver:
				// With auto-submit, the card opens at once with isTimeover true. Otherwise a
				// dialog offers to submit, while its ok button only dismisses it; the countdown
				// has already stopped either way.
				if (examPaper.isAutoSubmit()) {
					saveAnswerGotoActivity(true);
					return;
				}
				final DialogUtils dialogUtils = new DialogUtils(AnswerActivity.this,
						R.style.dialog_user);
				dialogUtils.setDialog_text("考试时间到");
				dialogUtils.setDialog_ok("继续");
				dialogUtils.setDialog_cancel("提交");
				dialogUtils.setOnCancelListener(new View.OnClickListener() {
					public void onClick(View v) {
						saveAnswerGotoActivity(true);
						dialogUtils.dismiss();
					}
				});
				dialogUtils.setOnOkListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogUtils.dismiss();
					}

				});
				dialogUtils.show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_answer, false);
		appContext = (AppContext) getApplication();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Screen height in pixels sets the drag range and the collapsed size of the material
		// panel.
		mScreenHigh = dm.heightPixels;

		mBack = (ImageView) findViewById(R.id.img_back);
		currentPage = (TextView) findViewById(R.id.current_page);
		totalPage = (TextView) findViewById(R.id.total_page);
		answerCard = (ImageView) findViewById(R.id.answer_card);

		// initHeadView must run before the layout params are read, because it assigns
		// insideLayout.
		initHeadView();
		outsideLayout = (RelativeLayout) findViewById(R.id.outside_layout);
		inLayoutParams = (RelativeLayout.LayoutParams) insideLayout.getLayoutParams();
		outLayoutParams = (RelativeLayout.LayoutParams) outsideLayout.getLayoutParams();
		handles = (ImageView) findViewById(R.id.handle);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		lne_count_time = (LinearLayout) findViewById(R.id.lne_count_time);
		txt_count_time = (TextView) findViewById(R.id.txt_count_time);
		// Clears the shared submitting flag, which would otherwise freeze the countdown.
		appContext.isSubmiting = false;

		// getExtras() is dereferenced directly, so every launch of this screen must carry extras.
		isfromAnswerResult = getIntent().getExtras().getBoolean(ConstantUtils.isfromAnswerResult,
				false);
		// Result-screen path: the paper comes in the intent, nothing is downloaded, no clock runs,
		// and the pager opens on questionNumber, which is 1-based.
		if (isfromAnswerResult) {
			isExercise = getIntent().getIntExtra(ConstantUtils.examPaperType, 2);
			lne_count_time.setVisibility(View.GONE);
			int questionNumber = getIntent().getExtras().getInt("questionNumber", 1);
			examPaper = (ExamPaper) getIntent().getExtras().get("examPaper");
			if (examPaper != null) {
				subjectList.clear();
				if (examPaper.getSubjectList() != null) {
					subjectList.addAll(examPaper.getSubjectList());
					Subject subject = new Subject();
					subjectList.add(subject);
				}
				initData();
				mViewPager.setCurrentItem(questionNumber - 1);
			}
		} else {
			// Fresh attempt: the card button stays hidden until a paper with questions loads.
			answerCard.setVisibility(View.GONE);
			isExercise = getIntent().getIntExtra(ConstantUtils.examPaperType, 1);
			recordId = getIntent().getExtras().getInt("recordId", 0);
			courseTestRecordId = getIntent().getExtras().getInt("courseTestRecordId");
			topicList = (ArrayList<BankTopicBean.TopicListEntity>) getIntent().getSerializableExtra("topicList");
			mBankEntity = getIntent().getParcelableExtra("bankEntity");
			// Loads the paper asynchronously; initData runs later from downInfoHandler.
			DownInfoData();
		}
		initListener();
	}

	/**
	 * Shared params objects for the two panels. onPageSelected and showHandles change these
	 * instances and set them again to trigger a relayout.
	 */
	RelativeLayout.LayoutParams inLayoutParams;
	RelativeLayout.LayoutParams outLayoutParams;
	/**
	 * Distance between the touch y and the panel's top margin at ACTION_DOWN, so a drag moves the
	 * panel relative to where it was grabbed.
	 */
	private int StartY;

	private void initHeadView() {
		insideLayout = (ScrollView) findViewById(R.id.inside_layout);
		insideView = (HtmlTextView) findViewById(R.id.webview_question);

		frame_audio = (RelativeLayout) findViewById(R.id.frame_audio);
		progress_audio = (ProgressBar) findViewById(R.id.progress_audio);
		img_audio = (ImageView) findViewById(R.id.img_audio);
		txt_progress = (TextView) findViewById(R.id.txt_progress);
	}

	/**
	 * Requires examPaper to be set. It restores the pager to appContext.currentPager, so the
	 * screen reopens on the last question viewed.
	 */
	private void initData() {
		int distributeId = getIntent().getIntExtra("distributeId", -1);
		currentPage.setText("" + (appContext.currentPager + 1));
		totalPage.setText("/" + examPaper.getAllQuestionCount());
		topicAdapter = new TopicAdapter(getSupportFragmentManager(), subjectList, isExercise,
				recordId, examPaper.getVieoAnalysis(), distributeId);
		mViewPager.setAdapter(topicAdapter);
		mViewPager.setOffscreenPageLimit(1);// 三个页面
		mViewPager.setCurrentItem(appContext.currentPager);
		// The listener is added after setCurrentItem, so the initial page does not trigger
		// onPageSelected.
		mViewPager.addOnPageChangeListener(this);

		// 当前页不是最后一页，并且题型为6，7时显示handles
		if (subjectList.size() - 1 > appContext.currentPager) {
			if (subjectList.get(appContext.currentPager).getType().equals("6")
					|| subjectList.get(appContext.currentPager).getType().equals("7")) {
				showHandles(appContext.currentPager);
			}
		}
	}

	private void initListener() {
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Outside result mode, back asks for confirmation. Confirming wipes all shared
				// answer state so the next attempt starts empty, and sets isExit so onPause does
				// not save the abandoned answer.
				if (!isfromAnswerResult) {
					final DialogUtils dialogUtils = new DialogUtils(AnswerActivity.this,
							R.style.dialog_user);
					if (isExercise == 1) {
						dialogUtils.setDialog_text("退出练习");
					} else if (isExercise == 2) {
						dialogUtils.setDialog_text("退出考试");
					} else if (isExercise == 3) {
						dialogUtils.setDialog_text("退出题库");
					}
					dialogUtils.setDialog_ok("是");
					dialogUtils.setDialog_cancel("否");
					dialogUtils.setOnOkListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							isExit = true;

							if (appContext.answerQuestion.size() > 0) {
								appContext.answerQuestion.clear();
							}

							if (appContext.pictureQuestion.size() > 0) {
								appContext.pictureQuestion.clear();
							}

							appContext.answer.clear();
							appContext.isShowAnalysis = false;
							appContext.currentPager = 0;
							finish();
							dialogUtils.dismiss();
						}
					});
					dialogUtils.setOnCancelListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialogUtils.dismiss();
						}
					});
					dialogUtils.show();
				} else {
					// Result mode just leaves, resetting the shared page so the next opening
					// starts at the first question.
					appContext.currentPager = 0;
					finish();
				}
			}
		});

		answerCard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveAnswerGotoActivity(false);
			}
		});

		handles.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int y = (int) event.getRawY();
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) outsideLayout.getLayoutParams();

					StartY = y - lp.topMargin;
					break;

				case MotionEvent.ACTION_MOVE:
					// deltaY is the drag range. Within it, top follows the finger and bottom is
					// (deltaY - top) + inMax, so top + bottom stays deltaY + inMax; beyond the
					// range both are clamped. For example, deltaY 400, inMax 300 and a drag to 150
					// give top 150 and bottom 550.
					int deltaY = mScreenHigh - getResources().getDimensionPixelSize(R.dimen.dp580);
					int inMax = getResources().getDimensionPixelSize(R.dimen.dp370);

					RelativeLayout.LayoutParams outLayoutParams = (RelativeLayout.LayoutParams) outsideLayout.getLayoutParams();
					RelativeLayout.LayoutParams inLayoutParams = (RelativeLayout.LayoutParams) insideLayout.getLayoutParams();

					if (y - StartY > 0 && y - StartY < deltaY) {
						top = y - StartY;
						bottom = (deltaY - (y - StartY)) + inMax;
					} else if (y - StartY >= deltaY) {
						top = deltaY;
						bottom = inMax;
					} else {
						top = 0;
						bottom = deltaY + inMax;
					}

					outLayoutParams.topMargin = top;

					outsideLayout.setLayoutParams(outLayoutParams);

					inLayoutParams.bottomMargin = bottom;

					insideLayout.setLayoutParams(inLayoutParams);
					break;
				default:
					break;
				}
				// Returning true consumes every event, so the handle keeps receiving the move
				// stream.
				return true;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Allows onPause to save again after the screen returns from the answer card.
		isExit = false;
	}

	/**
	 * Opens the answer card with the paper, the mAnswer last set by prepareSubmitQuestion, which
	 * is null if none has run yet, and the current position. isTimeover tells the card that the
	 * exam clock ran out.
	 */
	private void saveAnswerGotoActivity(boolean isTimeover) {
		Intent intent = new Intent(AnswerActivity.this, AnswerCardActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("answer", mAnswer);
		intent.putExtras(bundle);
		intent.putExtra("examPaper", examPaper);
		intent.putExtra("beforePosition", beforePosition);
		if (mBankEntity != null) {
			intent.putExtra("distributeId", mBankEntity.getDistributeId());
			intent.putExtra("bankId", mBankEntity.getBankId());
		}
		intent.putExtra("recordId", recordId);
		intent.putExtra("isTimeover", isTimeover);
		intent.putExtra("courseTestRecordId", courseTestRecordId);
		intent.putExtra(ConstantUtils.examPaperType, isExercise);
		// examItemPosition and isCorrect are forwarded from the launching intent as they are, as
		// -1 and false when absent.
		intent.putExtra(ConstantUtils.examItemPosition,
				getIntent().getIntExtra(ConstantUtils.examItemPosition, -1));
		intent.putExtra(ConstantUtils.isfromAnswerResult, isfromAnswerResult);
		intent.putExtra(ConstantUtils.isCorrect, getIntent().getExtras()
				.getBoolean(ConstantUtils.isCorrect));
		startActivityForResult(intent, ANSWER_CARD);
	}

	/**
	 * Exam and practice modes POST recordId and courseTestRecordId. Bank mode first GETs the
	 * analysis endpoint and, only if that reports success, GETs the bank questions. Both paths
	 * store resultJson and post downInfoHandler from a worker thread.
	 */
	private void DownInfoData() {
		DialogUtils.loading(AnswerActivity.this);
		final HashMap<String, String> params = new HashMap<String, String>();
		if (isExercise != 3) {
			params.put("recordId", String.valueOf(recordId));
			params.put("courseTestRecordId", "" + courseTestRecordId);
			ThreadPoolUtil.getInstance().execute(new Runnable() {

				@Override
				public void run() {
					resultJson = HttpHelper.doCookiePost(appContext,
							UrlHelper.getExamPaperUrl, params);
					AppLog.d(TAG, "resultJson = " + resultJson);
					handler.sendEmptyMessage(downInfoHandler);
				}
			});
		} else {
			new AsyncTask<Void, Void, String>() {

				@Override
				protected void onPreExecute() {
					DialogUtils.loading(AnswerActivity.this);
				}

				@Override
				protected String doInBackground(Void... voids) {
					String url = UrlHelper.getAnalyseQuestionURL(
							appContext.userInfo.accountid, mBankEntity.getDistributeId());
					return HttpHelper.doCookieGet(appContext, url);
				}

				@Override
				protected void onPostExecute(String result) {
					DialogUtils.dismissLoading();
					// An empty result, an unsuccessful response or invalid JSON ends here, with no
					// toast and no message to the handler.
					if (!TextUtils.isEmpty(result)) {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(result);
							boolean success = jsonObject.optBoolean("success");
							if (success) {
								BankTopicBean topicBean = new BankTopicBean();
								topicBean.setTopicList(topicList);
								// Gson serializes a BankTopicBean that holds only topicList, and
								// that JSON goes into the question URL.
								final String topicJson = new Gson().toJson(topicBean);
								ThreadPoolUtil.getInstance().execute(new Runnable() {

									@Override
									public void run() {
										String url = UrlHelper.getBankQuestions(
												appContext.userInfo.accountid,
												mBankEntity.getDistributeId(), topicJson);
										resultJson = HttpHelper.doCookieGet(appContext, url);
										AppLog.d(TAG, "resultJson = " + resultJson);
										handler.sendEmptyMessage(downInfoHandler);
									}
								});
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}.execute();
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(final int position) {
		// Pauses the fragment of the page being left and hides its keyboard, unless the move came
		// from the answer card.
		if (!fromTheAnswerCard) {
			if (topicAdapter.fragmentList.get(beforePosition) != null) {
				topicAdapter.fragmentList.get(beforePosition).onPause();
				UIUtils.hideSoftInput(AnswerActivity.this, topicAdapter.fragmentList
						.get(beforePosition).getView());
			}
			System.gc();
		}

		// On a real question, the page counter and shared page are updated. Types 6 and 7 then get
		// the draggable material panel; other types stop audio and reset the panels.
		if (position != subjectList.size() - 1) {
			currentPage.setText("" + (position + 1));
			appContext.currentPager = position;

			if (subjectList.get(position).getType().equals("6")
					|| subjectList.get(position).getType().equals("7")) {
				showHandles(position);
			} else {
				pauseAudio();

				// A top margin of 0 and a bottom margin of screen height minus dp210 shrink the
				// material ScrollView, and the handle is hidden.
				outLayoutParams.topMargin = 0;
				outsideLayout.setLayoutParams(outLayoutParams);
				inLayoutParams.bottomMargin = mScreenHigh
						- getResources().getDimensionPixelSize(R.dimen.dp210);
				insideLayout.setLayoutParams(inLayoutParams);

				handles.setVisibility(View.GONE);
			}
		} else {
			// Trailing page: steps back to the last real question and opens the card. isExit stops
			// the following onPause from saving again, because the save below already handles
			// beforePosition in this call.
			isExit = true;

			mViewPager.setCurrentItem(subjectList.size() - 2);
			Intent intent = new Intent(AnswerActivity.this, AnswerCardActivity.class);
			intent.putExtra("examPaper", examPaper);
			intent.putExtra("recordId", recordId);
			if (mBankEntity != null) {
				intent.putExtra("distributeId", mBankEntity.getDistributeId());
				intent.putExtra("bankId", mBankEntity.getBankId());
			}
			intent.putExtra("courseTestRecordId", courseTestRecordId);
			intent.putExtra(ConstantUtils.examPaperType, isExercise);
			intent.putExtra(ConstantUtils.examItemPosition,
					getIntent().getIntExtra(ConstantUtils.examItemPosition, -1));
			intent.putExtra(ConstantUtils.isfromAnswerResult, isfromAnswerResult);
			intent.putExtra(ConstantUtils.isCorrect, getIntent().getExtras()
					.getBoolean(ConstantUtils.isCorrect));
			startActivityForResult(intent, ANSWER_CARD);

		}

		// The answer for the page just left is processed before beforePosition moves on; result
		// mode never saves.
		if (!isfromAnswerResult) {
			if (!fromTheAnswerCard) {
				prepareSubmitQuestion();
				appContext.isShowAnalysis = false;
			} else {
				fromTheAnswerCard = false;
			}
		}

		// The trailing page never becomes beforePosition, so after the step back it still names
		// the last real question.
		if (position != subjectList.size() - 1) {
			beforePosition = position;
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * Rebuilds the material text and audio only when the HTML differs from what insideView shows,
	 * so consecutive questions with the same content keep their text and player. The default split
	 * is applied only the first time a Subject is shown (isFrist); after that the shared top and
	 * bottom are reapplied.
	 */
	private void showHandles(final int position) {

		if (insideView.getmText() == null
				|| !insideView.getmText().equals(subjectList.get(position).getContent())) {
			insideView.setHtmlFromString(subjectList.get(position).getContent());

			pauseAudio();

			// The literal string "null" counts as no audio, the same as empty.
			if (!TextUtils.isEmpty(subjectList.get(position).getAudioUrl())
					&& !"null".equals(subjectList.get(position).getAudioUrl())) {
				frame_audio.setVisibility(View.VISIBLE);

				frame_audio.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The first tap starts playback of this position's URL. Later taps toggle
						// pause through isPausePlay, whose result picks the playing or paused
						// look.
						if (playerAuto == null) {
							if (UIUtils.isNetworkAvailable()) {
								playerAuto = PlayerAuto.getInstance();
								playerAuto.updateData(AnswerActivity.this, appContext,
										subjectList.get(position).getAudioUrl(),
										handler);
							} else {
								ToastUtils.makeText(AnswerActivity.this, "网络异常，请检查网络！",
										0);
							}
						} else {
							if (playerAuto.isPausePlay(AnswerActivity.this)) {

								progress_audio
										.setProgressDrawable(getResources().getDrawable(
												R.drawable.progressbar_layer));
								img_audio.setImageResource(R.drawable.onplay_auto_exam);
							} else {
								progress_audio.setProgressDrawable(getResources().getDrawable(
										R.drawable.onpause_progressbar_layer));
								img_audio.setImageResource(R.drawable.onpause_auto_exam);
							}
						}
					}
				});
			} else {
				frame_audio.setVisibility(View.GONE);
			}
		}

		if (subjectList.get(position).isFrist()) {
			// The default split matches the fully dragged clamp: top at deltaY and bottom at
			// inMax.
			top = mScreenHigh - getResources().getDimensionPixelSize(R.dimen.dp580);
			bottom = getResources().getDimensionPixelSize(R.dimen.dp370);
			subjectList.get(position).setFrist(false);
		}

		outLayoutParams.topMargin = top;
		outsideLayout.setLayoutParams(outLayoutParams);
		inLayoutParams.bottomMargin = bottom;
		insideLayout.setLayoutParams(inLayoutParams);

		handles.setVisibility(View.VISIBLE);
	}

	private void pauseAudio() {

		// Resets the audio display and drops the player reference; does nothing when no player is
		// held.
		if (playerAuto != null) {
			progress_audio.setProgressDrawable(getResources().getDrawable(
					R.drawable.onpause_progressbar_layer));
			progress_audio.setProgress(0);
			txt_progress.setText("");
			img_audio.setImageResource(R.drawable.onpause_auto_exam);
			playerAuto.onPause();
			playerAuto = null;
		}
	}

	/**
	 * 准备提交
	 */
	public void prepareSubmitQuestion() {

		// Reuses the stored Answer for beforePosition if there is one. Otherwise it builds one
		// from the values gathered in appContext.answer and empties that list so they are not
		// carried into the next question.
		if (appContext.answerQuestion.get(beforePosition + "") != null) {
			mAnswer = appContext.answerQuestion.get(beforePosition + "");
		} else {
			mAnswer = new Answer();
			mAnswer.answer.addAll(appContext.answer);
			mAnswer.isShowAnalysis = false;
			mAnswer.submitState = ConstantUtils.unSubmit;
			appContext.answer.clear();
		}

		// 对题型答案处理
		handleQuestionAnswer();
		// 对练习状态处理，考试进行提交，练习进行缓存

		// 1.考试提交记录
		if (isExercise == 2) {

			// 当前题目保存或提交中，则不进行提交
			// 已保存或提交成功则不进行提交
			if (mAnswer.submitState == ConstantUtils.unSubmit) {
				// Only unsubmitted answers are sent. handleQuestionAnswer resets the state to
				// unSubmit when the answer changed, so an edited answer is sent again, while one
				// already submitting or submitted is not.
				submitQuesion(beforePosition);
			}
		} else if (isExercise == 1) {
			// 2.练习缓存记录
			appContext.answerQuestion.put(beforePosition + "", mAnswer);

		} else if (isExercise == 3) {
			// 3.题库记录
			if (mAnswer.submitState == ConstantUtils.unSubmit) {
				submitQuesion(beforePosition);
			}
		}
	}

	/**
	 * 对答案进行优化，为了统一获取结果进行答题结果比较，缓存
	 */
	private void handleQuestionAnswer() {
		// 1.多选题答案排序
		// 表示当前其有多个值
		if (mAnswer.answer.size() > 1) {
			// Sorting makes multiple-choice answers independent of the order chosen, so the
			// comparison with oldAnswer below does not count a reordering as a change.
			if (subjectList.get(beforePosition).getType().equals("2")) {// 多选题类型
				Collections.sort(mAnswer.answer);
			} else if (subjectList.get(beforePosition).getType().equals("7")) {
				if (subjectList.get(beforePosition).getChildQuestion().getType().equals("2")) {
					// 材料题子题为多选题
					Collections.sort(mAnswer.answer);
				}
			}
		}

		// 2.当完型填空及匹配题全为空时，进行list置空
		if (subjectList.get(beforePosition).getType().equals("4")
				|| subjectList.get(beforePosition).getType().equals("5")) {
			// An all-blank fill or match answer becomes empty, so it compares equal to an empty
			// oldAnswer.
			clearUselessAnswer();
		} else if (subjectList.get(beforePosition).getType().equals("7")) {
			// 材料题
			if (subjectList.get(beforePosition).getChildQuestion().getType().equals("4")
					|| subjectList.get(beforePosition).getChildQuestion().getType().equals("5")) {
				clearUselessAnswer();
			}
		}

		// 3.对答案答题情况进行处理
		// 当前答案与缓存答案不同，进行缓存，并存于其中，
		if (!mAnswer.answer.equals(mAnswer.oldAnswer)) {
			// Example: choices [B, A] sort to [A, B]; if oldAnswer is [A] they differ, so
			// oldAnswer becomes [A, B] and the state returns to unSubmit.
			mAnswer.oldAnswer.clear();
			mAnswer.oldAnswer.addAll(mAnswer.answer);
			mAnswer.submitState = ConstantUtils.unSubmit;
		}

		// 4.为了防止在同一页面进行在切换解析出现不能答题的问题
		if (isExercise == 1) {

			// 当前页面的已经解析并且全局解析为true， 置当前页面解析为true
			if (!mAnswer.isShowAnalysis && appContext.isShowAnalysis) {
				// Carries the global analysis flag into this answer in practice mode, so the page
				// keeps showing analysis once it has been shown.
				mAnswer.isShowAnalysis = true;
			}
		}
	}

	/**
	 * 当前填空题，连线题答题后，置空全部的答案
	 */
	private void clearUselessAnswer() {
		// Example: ["", " "] is cleared to []; ["", "x"] is kept with its blank entries.
		boolean isClear = true;
		for (int i = 0; i < mAnswer.answer.size(); i++) {
			if (!TextUtils.isEmpty(mAnswer.answer.get(i).trim())) {
				isClear = false;
				break;
			}
		}
		if (isClear) {
			mAnswer.answer.clear();
		}
	}

	/**
	 * Marks the answer as submitting and stores it before the request. The worker always replies
	 * with saveAnswerHandler, with success true or false, and the main thread records the final
	 * state. The parameter shadows the field, so a later page change cannot change which slot the
	 * reply updates.
	 */
	private void submitQuesion(final int beforePosition) {
		if (UIUtils.isNetworkAvailable()) {
			final Message message = new Message();
			final Bundle bundle = new Bundle();
			bundle.putInt("beforePosition", beforePosition);
			message.what = saveAnswerHandler;
			// The handler updates this same Answer object, which is also the one stored under the
			// slot.
			message.obj = mAnswer;
			try {
				// 提交之前置当前答案为提交中
				mAnswer.submitState = ConstantUtils.submission;
				appContext.answerQuestion.put(beforePosition + "", mAnswer);

				// The answer is formatted for this subject and URL-encoded as UTF-8 before it goes
				// into the request map.
				final String studentAnswer = ExamSubmitUtils.studentAnswer(
						subjectList.get(beforePosition), mAnswer.answer);
				final Map<String, String> map = new HashMap<String, String>();
				map.put("studentAnswer", URLEncoder.encode(studentAnswer, "utf-8"));
				// Bank answers are identified by distributeId and paper answers by recordId.
				if (isExercise == 3) {
					// 做题库的题目
					map.put("distributeId", "" + mBankEntity.getDistributeId());
				} else {
					// 做试卷
					map.put("recordId", "" + recordId);
				}
				ThreadPoolUtil.getInstance().execute(new Runnable() {

					@Override
					public void run() {
						String json = HttpHelper.doCookiePost(appContext,
								UrlHelper.getSubmitQuestionURL, map);
						// A missing, unparsable or unsuccessful response all report success false.
						if (!TextUtils.isEmpty(json)) {
							try {
								JSONObject jsonObject = new JSONObject(json);
								bundle.putBoolean("success", jsonObject.optBoolean("success"));
								message.setData(bundle);
								handler.sendMessage(message);
							} catch (Exception e) {
								e.printStackTrace();
								bundle.putBoolean("success", false);
								message.setData(bundle);
								handler.sendMessage(message);
							}
						} else {
							bundle.putBoolean("success", false);
							message.setData(bundle);
							handler.sendMessage(message);
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				// A failure before the worker starts, such as in formatting or encoding, is
				// reported as a failed submission the same way.
				bundle.putBoolean("success", false);
				message.setData(bundle);
				handler.sendMessage(message);
			}
		} else {
			// 网络不可用，置当前答案为未提交
			mAnswer.submitState = ConstantUtils.unSubmit;
			appContext.answerQuestion.put(beforePosition + "", mAnswer);

			ToastUtils.makeText(AnswerActivity.this, "网络异常，请检查网络！", 0);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Same confirmation as the back button; result mode falls through to the superclass.
			if (!isfromAnswerResult) {
				final DialogUtils dialogUtils = new DialogUtils(AnswerActivity.this,
						R.style.dialog_user);
				if (isExercise == 1) {
					dialogUtils.setDialog_text("退出练习");
				} else if (isExercise == 2) {
					dialogUtils.setDialog_text("退出考试");
				} else if (isExercise == 3) {
					dialogUtils.setDialog_text("退出题库");
				}
				dialogUtils.setDialog_ok("是");
				dialogUtils.setDialog_cancel("否");
				dialogUtils.setOnOkListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						isExit = true;

						if (appContext.answerQuestion.size() > 0) {
							appContext.answerQuestion.clear();
						}

						if (appContext.pictureQuestion.size() > 0) {
							appContext.pictureQuestion.clear();
						}

						appContext.answer.clear();
						appContext.isShowAnalysis = false;
						appContext.currentPager = 0;
						finish();
						dialogUtils.dismiss();
					}
				});
				dialogUtils.setOnCancelListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialogUtils.dismiss();
					}
				});
				dialogUtils.show();
				return true;
			}
		}
		// Outside review the exit dialog consumes the back press; other events are passed to
		// the superclass.
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the question list, including the trailing page; onRestoreInstanceState refills
		// subjectList from it when the list is empty.
		if (subjectList != null) {
			AppLog.d(TAG, "onSaveInstanceState" + subjectList.size());
			outState.putSerializable("subjectList", (Serializable) subjectList);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (subjectList == null) {
			subjectList = new ArrayList<Subject>();
		}

		// Fills only an empty list, so a list already loaded in onCreate is not doubled.
		if (subjectList.size() == 0
				&& (List<Subject>) savedInstanceState.getSerializable("subjectList") != null) {
			subjectList.addAll((List<Subject>) savedInstanceState
					.getSerializable("subjectList"));
		}
		AppLog.d(TAG, "onRestoreInstanceState" + subjectList.size());
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onPause() {
		super.onPause();

		// Saves the current answer whenever the screen is left, except in result mode, after a
		// confirmed exit or during the trailing-page hand-off; audio stops in every case.
		if (!isfromAnswerResult && !isExit) {
			prepareSubmitQuestion();
			appContext.isShowAnalysis = false;
		}

		pauseAudio();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so it does not keep posting to the handler after the activity is
		// gone.
		handler.removeCallbacks(timeRunnable);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ANSWER_CARD && resultCode == RESULT_OK) {
			isExit = false;

			// questionNumber is 1-based. The flag is set only when the target differs from
			// beforePosition, because only then does setCurrentItem select a new page and consume
			// it in onPageSelected.
			int questionNumber = data.getExtras().getInt("questionNumber", 1);
			fromTheAnswerCard = (questionNumber - 1 == beforePosition ? false : true);
			mViewPager.setCurrentItem(questionNumber - 1);
		}
	}
}
