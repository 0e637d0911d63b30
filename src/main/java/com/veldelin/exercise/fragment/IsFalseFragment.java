/*
 * Shows one true/false question as a list page: the question and an audio control sit in the list
 * header, the two options fill the rows, and the analysis panel sits in the footer. The selection
 * is read from and written to appContext.answerQuestion, keyed by the pager position as a string.
 * Revealing the analysis fills the footer with the correct answer, the chosen answer, the
 * explanation and a video link, and sets isEnabled so that later option clicks are ignored. Audio
 * playback runs through PlayerAuto, which reports progress and state back through the handler.
 * onCreateView must run the init steps in its order, because each step uses views or fields set by
 * the ones before it.
 */
package com.veldelin.exercise.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.veldelin.activity.IJKPlayerActivity;
import com.veldelin.adapter.IsFalseAdapter;
import com.veldelin.app.AppContext;
import com.veldelin.entity.AnswerSlot;
import com.veldelin.entity.ChildQuestion;
import com.veldelin.entity.Option;
import com.veldelin.entity.Subject;
import com.veldelin.entity.VideoMarqueeAnalysis;
import com.veldelin.exercise.PlayerAuto;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.ConstantUtils;
import com.veldelin.utils.DialogUtils;
import com.veldelin.utils.ToastUtils;
import com.veldelin.utils.UIUtils;
import com.veldelin.view.HtmlTextView;
import com.im.utils.SpUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IsFalseFragment extends Fragment {

	private Context mContext;
	private AppContext appContext;
	private ChildQuestion childQuestion;
	private AnswerSlot answerSlot;
	private Subject subject;
	private ListView list_exercise;
	private List<Option> data;
	private IsFalseAdapter isFalseAdapter;
	private PlayerAuto playerAuto;

	private HtmlTextView mathview_answer;
	private HtmlTextView mathView_topic;
	private HtmlTextView webview_answer_analysis;
	private TextView txt_progress;
	private TextView txt_select_answer;
	private TextView txt_analysis;

	private ImageView img_play_analysis;
	private ProgressBar progress_audio;
	private ImageView img_audio;
	private FrameLayout frame_audio;
	private LinearLayout lne_analysis;

	/**
	 * Index of the chosen option in data, or -1 when nothing is chosen. It equals the clicked list
	 * position minus one, because the header takes row 0.
	 */
	private int currentPosition;

	/**
	 * Used as a map key in the form "" + pagerPosition, so page 3 looks up "3" in
	 * appContext.answerQuestion.
	 */
	private int pagerPosition;
	private String videoUrl = "";
	/**
	 * When true, option clicks do nothing. Only initAnalysisData sets it to true; it is never
	 * reset within this fragment.
	 */
	private boolean isEnabled = false;
	/**
	 * Chooses whether the content, audio and answer slot come from subject.getChildQuestion() or
	 * from subject itself.
	 */
	private boolean isGeneral;
	private int examPaperType;
	private String audioUrl;
	private DialogUtils dialogUtils;
	private VideoMarqueeAnalysis videoMarqueeAnalysis;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View isFalse = inflater.inflate(R.layout.exercise, container, false);
		this.mContext = getActivity();
		appContext = (AppContext) mContext.getApplicationContext();
		list_exercise = (ListView) isFalse.findViewById(R.id.list_exercise);

		// 当前页码
		pagerPosition = getArguments().getInt("position");

		isGeneral = getArguments().getBoolean("isGeneral");

		// subject
		subject = (Subject) getArguments().getSerializable("subject");
		
		examPaperType = getArguments().getInt(ConstantUtils.examPaperType);
		
		videoMarqueeAnalysis = (VideoMarqueeAnalysis) getArguments().getSerializable("videoMarqueeAnalysis");

		// The header comes first because initData writes the question and audio views into it. The
		// footer must exist before initOption, which may call initAnalysisData. The adapter is
		// built last because it needs currentPosition from initOption.
		initHeadView();
		initFootView();
		initData();
		initOption();

		isFalseAdapter = new IsFalseAdapter(mContext, data, currentPosition,
				answerSlot.getObjectiveAnswer(), pagerPosition);
		// selectItem drives which row the adapter highlights; the click handlers update it
		// alongside currentPosition.
		isFalseAdapter.selectItem = currentPosition;
		list_exercise.setAdapter(isFalseAdapter);

		initListener();
		return isFalse;
	}

	private void initHeadView() {
		View headerView = LayoutInflater.from(mContext).inflate(
				R.layout.exercise_list_header, null);
		mathView_topic = (HtmlTextView) headerView
				.findViewById(R.id.webview_question);
		frame_audio = (FrameLayout) headerView.findViewById(R.id.frame_audio);
		progress_audio = (ProgressBar) headerView
				.findViewById(R.id.progress_audio);
		img_audio = (ImageView) headerView.findViewById(R.id.img_audio);
		txt_progress = (TextView) headerView.findViewById(R.id.txt_progress);
		// The header and footer are added before setAdapter in onCreateView, which older ListView
		// versions require.
		list_exercise.addHeaderView(headerView);
	}

	private void initFootView() {
		View footView = LayoutInflater.from(mContext).inflate(
				R.layout.exercise_list_footview_analysis, null);
		lne_analysis = (LinearLayout) footView.findViewById(R.id.lne_analysis);
		// The footer stays hidden until initAnalysisData makes it visible.
		lne_analysis.setVisibility(View.GONE);
		mathview_answer = (HtmlTextView) footView
				.findViewById(R.id.mathview_answer);
		txt_select_answer = (TextView) footView
				.findViewById(R.id.txt_select_answer);
		webview_answer_analysis = (HtmlTextView) footView
				.findViewById(R.id.webview_answer_analysis);
		img_play_analysis = (ImageView) footView
				.findViewById(R.id.img_play_analysis);
		txt_analysis = (TextView) footView.findViewById(R.id.txt_analysis);
		// Only examPaperType 1 shows the analysis button; 2 and 3 hide it, and any other value
		// keeps the visibility set in the layout.
		if (examPaperType ==1) {
			txt_analysis.setVisibility(View.VISIBLE);
		} else if (examPaperType ==2) {
			txt_analysis.setVisibility(View.GONE);
		} else if (examPaperType ==3)  {
			txt_analysis.setVisibility(View.GONE);
		}
		list_exercise.addFooterView(footView);
	}

	private void initData() {
		data = new ArrayList<Option>();
		if (isGeneral) {// 如果是综合题
			childQuestion = subject.getChildQuestion();
			// Only the first answer slot is used, and its option list becomes the list rows.
			answerSlot = (AnswerSlot) childQuestion.getAnswerList().get(0);
			mathView_topic.setHtmlFromString(childQuestion.getContent());
			audioUrl = childQuestion.getAudioUrl();
		} else {
			answerSlot = (AnswerSlot) subject.getAnswerSlotList().get(0);
			mathView_topic.setHtmlFromString(subject.getContent());
			audioUrl = subject.getAudioUrl();
		}

		data.addAll(answerSlot.getOptionList());

		// The literal text "null" is treated the same as a missing audio address.
		if (!TextUtils.isEmpty(audioUrl) && !"null".equals(audioUrl)) {// 如果有音频地址就显示音频播放
			frame_audio.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 初始化试题选项
	 */
	private void initOption() {
		// 判断应该选中的选项
		if (appContext.answerQuestion.get("" + pagerPosition) != null) {

			// The first stored answer is the option index saved as a digit string by the click
			// handler, so "1" restores the second option. An empty string means no choice.
			if (appContext.answerQuestion.get("" + pagerPosition).answer.size() > 0) {
				if (TextUtils.isEmpty(appContext.answerQuestion.get(""
						+ pagerPosition).answer.get(0))) {
					currentPosition = -1;
				} else {
					currentPosition = Integer.parseInt(appContext.answerQuestion.get(""
							+ pagerPosition).answer.get(0));
				}
			} else {
				currentPosition = -1;
			}

			// 试题已经解析
			if (appContext.answerQuestion.get("" + pagerPosition).isShowAnalysis) {
				// A page whose analysis was already revealed reopens with the footer shown and
				// selection locked.
				initAnalysisData();
			} else {
				isEnabled = false;
			}
		} else {
			currentPosition = -1;
			isEnabled = false;
		}
	}

	private void initListener() {
		list_exercise.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(!isEnabled) {

					// Row 0 is the header and the last row is the footer. With two options the
					// count is 4, so only positions 1 and 2 select an option.
					if (position != 0 && list_exercise.getCount() - 1 != position) {

						// appContext.answer is a shared scratch list; when it is empty it is first
						// seeded with this page's stored answers.
						if (appContext.answer.size() == 0) {
							if (appContext.answerQuestion.get("" + pagerPosition) != null) {
								if (appContext.answerQuestion.get("" + pagerPosition).answer.size() > 0) {
									appContext.answer.addAll(appContext.answerQuestion.get(""
									+ pagerPosition).answer);
								}
							}
						}

						// 点击的和上次一样才算取消选择
						if (currentPosition != (position - 1)) {
							for (int i = 0; i < parent.getCount(); i++) {
								View v = parent.getChildAt(i);
								if (v != null) {
									isFalseAdapter.selectItem = currentPosition = (position - 1);
								}
							}
							// 用本次选择替换答案列表
							appContext.answer.clear();
							appContext.answer.add(""+(position - 1));
							
			                isFalseAdapter.selectItem = currentPosition = (position - 1);
							
							 // 将该题目的答案序列添加到所有题目集合中
							if (appContext.answerQuestion.get("" + pagerPosition) != null) {
								appContext.answerQuestion.get(""+pagerPosition).answer.clear();
								appContext.answerQuestion.get(""+pagerPosition).answer.addAll(appContext.answer);
								appContext.answer.clear();
							}
							isFalseAdapter.notifyDataSetChanged();
						} else {// 再次点击则取消选择
							// Clicking the option that is already chosen clears both the scratch
							// list and the stored answers.
							isFalseAdapter.selectItem = currentPosition = -1;
							appContext.answer.clear();
							if (appContext.answerQuestion.get("" + pagerPosition) != null) {
								appContext.answerQuestion.get("" + pagerPosition).answer.clear();
							}
							isFalseAdapter.notifyDataSetChanged();
							
						}
					}
				}
			}

		});

		/* 解析 */
		txt_analysis.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				initAnalysisData();
				
				// Without a page entry, the revealed state is kept only in the shared
				// appContext.isShowAnalysis flag.
				if (appContext.answerQuestion.get("" + pagerPosition) != null) {
					appContext.answerQuestion.get("" + pagerPosition).isShowAnalysis = true;
				} else {
					appContext.isShowAnalysis = true;
				}
				isFalseAdapter.selectItem = currentPosition;
				isFalseAdapter.notifyDataSetChanged();
				// Scrolls to the last row, which is the footer holding the analysis.
				list_exercise.setSelection(list_exercise.getCount()-1);
			}
		});

		frame_audio.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The first tap creates and starts the player, if the network is available. Later
				// taps call isPausePlay, and its result picks the drawables. The handler or
				// onPause drops the player, so the next tap starts a new one.
				if (playerAuto == null) {
					if (UIUtils.isNetworkAvailable()) {
						playerAuto = PlayerAuto.getInstance();
						playerAuto.updateData(mContext, appContext, audioUrl,
								handler);
					} else {
						ToastUtils.makeText(mContext, "网络异常，请检查网络！",
								Toast.LENGTH_LONG);
					}
				} else {
					if (playerAuto.isPausePlay(mContext)) {
						progress_audio.setProgressDrawable(getResources()
								.getDrawable(R.drawable.progressbar_layer));
						img_audio
								.setImageResource(R.drawable.onplay_auto_exam);
					} else {
						progress_audio
								.setProgressDrawable(getResources()
										.getDrawable(
												R.drawable.onpause_progressbar_layer));
						img_audio
								.setImageResource(R.drawable.onpause_auto_exam);
					}
				}
			}
		});
	}

	/**
	 * 初始化解析数据
	 */
	private void initAnalysisData() {
		// 设置正确答案
		if (!TextUtils.isEmpty(answerSlot.getObjectiveAnswer())
				&& !"null".equals(answerSlot.getObjectiveAnswer())) {

			// The objective answer is an option index as text: "0" shows the first option and "1"
			// the second. Any other non-empty value leaves the answer view as it was.
			if ("0".equals(answerSlot.getObjectiveAnswer())) {
				mathview_answer.setHtmlFromString(((Option) answerSlot.getOptionList().get(0)).getContent());
			} else if ("1".equals(answerSlot.getObjectiveAnswer())) {
				mathview_answer.setHtmlFromString(((Option) answerSlot.getOptionList().get(1)).getContent());
			}
		} else {
			mathview_answer.setHtmlFromString("");
		}

		// 设置你选择的答案
		txt_select_answer.setText("您选择：" + initSelectOption());

		// 设置解析
		String analysis = "";
		if (childQuestion != null) {
			analysis = childQuestion.getAnalysis();
		} else {
			analysis = subject.getAnalysis();
		}

		// 视频地址
		videoUrl = subject.getVideoUrl();
		if (!TextUtils.isEmpty(analysis)) {
			webview_answer_analysis.setVisibility(View.VISIBLE);
			webview_answer_analysis.setHtmlFromString(analysis);
		} else {
			webview_answer_analysis.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(videoUrl) && !"null".equals(videoUrl)) {
			img_play_analysis.setVisibility(View.VISIBLE);
			img_play_analysis.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 判断有没有网
					if (UIUtils.isNetworkAvailable()) {

						// These are plain substring checks: an address containing "doing" or
						// "done_fail" gets a toast instead of playback.
						Pattern mpattern3 = Pattern.compile("doing");
						Matcher mmatcher3 = mpattern3.matcher(videoUrl);
						boolean doing = mmatcher3.find();

						Pattern mpattern4 = Pattern.compile("done_fail");
						Matcher mmatcher4 = mpattern4.matcher(videoUrl);
						boolean done_fail = mmatcher4.find();

						if (doing) {
							ToastUtils.makeText(mContext, "该视频正在转换中",
									Toast.LENGTH_LONG);
						} else if (done_fail) {
							ToastUtils.makeText(mContext, "该视频转换失败，无法播放",
									Toast.LENGTH_LONG);
						} else {
							// When getNetState returns 1, a confirmation dialog is shown first
							// unless the stored "netStatus" preference is true. That case, and the
							// dialog's OK button, play with isPrompt false; every other network
							// state plays with isPrompt true.
							if (UIUtils.getNetState() == 1) {
								if (!SpUtils
										.getInstance(getActivity())
										.get("netStatus",
												false)) {
									setDialog();
								} else {
									gotoIJKPlayer(false);
								}
							} else {
								gotoIJKPlayer(true);
							}
						}
					} else { // 没有网络给出提示
						ToastUtils.makeText(mContext, "网络异常，请检查网络！",
								Toast.LENGTH_LONG);
					}
				}
			});
		}

		// Locks selection, shows the footer, hides the button and turns off list clicks, so the
		// reveal cannot be repeated.
		isEnabled = true;
		lne_analysis.setVisibility(View.VISIBLE);
		txt_analysis.setVisibility(View.GONE);
		list_exercise.setClickable(false);
	}
	
	/**
	 * Starts the player screen for the analysis video; the marquee and logo extras are added only
	 * when videoMarqueeAnalysis was passed in the arguments.
	 */
	private void gotoIJKPlayer(boolean isPrompt){
		Intent intent = new Intent(getActivity(),
				IJKPlayerActivity.class);
		intent.putExtra("playerWay",
				ConstantUtils.PlayerWay.PAPER_ANALYSIS);
		intent.putExtra("url", videoUrl);
		intent.putExtra("selected", 0);
		intent.putExtra("video_title", "视频解析");
		if(videoMarqueeAnalysis!=null){
			intent.putExtra("marqueeFontSize", videoMarqueeAnalysis.getMarqueeFontSize());//文字字体
			intent.putExtra("marqueeColor", videoMarqueeAnalysis.getMarqueeColor());//文字颜色
			intent.putExtra("showMarquee", videoMarqueeAnalysis.isShowMarquee());//文字是否显示
			intent.putExtra("orgLogoUrl", videoMarqueeAnalysis.getPlayLogoPath());//机构 LOGO的Url
			intent.putExtra("showOrgLogo", videoMarqueeAnalysis.isShowPlayLogo());//机构 LOGO是否显示
			intent.putExtra("orgLogoLocation", videoMarqueeAnalysis.getPlayLogoLocation());//机构 LOGO显示位置
		}
		intent.putExtra("isPrompt", isPrompt);
		startActivity(intent);
	}

	/**
	 * 设置选中的答案
	 */
	private String initSelectOption() {
		// Uses the page's stored answers when there are any, else the shared scratch list, and
		// turns index "0" or "1" into that option's text. "0" is checked first, and an empty
		// selection gives "".
		String selectAnswerString = "";
		ArrayList<String> selectAnswer;
		if (appContext.answerQuestion.get("" + pagerPosition) != null) {
			if (appContext.answerQuestion.get("" + pagerPosition).answer.size() > 0) {
				selectAnswer = appContext.answerQuestion.get(""
						+ pagerPosition).answer;
			} else {
				selectAnswer = appContext.answer;
			}
		} else {
			selectAnswer = appContext.answer;
		}

		if (selectAnswer != null && selectAnswer.size() > 0) {
			if (selectAnswer.contains("0")) {
				selectAnswerString = ((Option) answerSlot.getOptionList().get(0))
						.getContent();
			} else if(selectAnswer.contains("1")) {
				selectAnswerString = ((Option) answerSlot.getOptionList().get(1))
						.getContent();
			} 
		}
		return selectAnswerString;
	}

	/**
	 * Handles PlayerAuto messages on the main thread. Times arrive in milliseconds and are shown
	 * as m:ss.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 999: {// 播放进度
				Bundle bundle = msg.getData();
				// Example with a progress maximum of 100: currentPosition 65000 and duration
				// 200000 become 65 and 200 seconds. The bar is set to 100*65/200 = 32 and the text
				// reads "1:05/3:20".
				long position = bundle.getLong("currentPosition") / 1000;
				long duration = bundle.getLong("duration") / 1000;
				if (duration > 0) {
					// A position outside 0..duration resets the bar and shows only the total time.
					// A duration of 0 or less skips the update, which also avoids dividing by
					// zero.
					if(position>duration||position<0){
						progress_audio.setProgress(0);
						txt_progress.setText(duration / 60
								+ ":"
								+ new DecimalFormat("00").format(duration % 60));
					}else{
						long pos = progress_audio.getMax() * position / duration;
						progress_audio.setProgress((int)pos);
						txt_progress.setText(position / 60
								+ ":"
								
								+ new DecimalFormat("00").format(position % 60)
								+
								// 总时间
								"/"
								+ duration / 60
								+ ":"
								+ new DecimalFormat("00")
										.format(duration % 60));
					}
				}
			}
				break;
			case 998:// 开始播放
				progress_audio.setProgressDrawable(getResources().getDrawable(
						R.drawable.progressbar_layer));
				img_audio.setImageResource(R.drawable.onplay_auto_exam);
				break;
			case 1000: {// 播放完成
				// msg.obj holds the total length as an Integer in milliseconds; 125000 gives
				// "2:05/2:05".
				int duration = (Integer) msg.obj / 1000;
				String postion = duration / 60 + ":"
						+ new DecimalFormat("00").format(duration % 60);

				progress_audio.setProgress(100);
				txt_progress.setText(postion + "/" + postion);
				img_audio.setImageResource(R.drawable.onpause_auto_exam);
				// The player is dropped after completion only when offline, so the next tap must
				// build a new one.
				if (!UIUtils.isNetworkAvailable()) {
					if (playerAuto != null) {
						playerAuto = null;
					}
				}

			}

				break;
			case 997: {// 停止播放
				if (playerAuto != null) {
					playerAuto = null;
				}
				// getResources needs the fragment attached to an activity, and this stop message
				// can arrive after it has left.
				if (isAdded()) {
					progress_audio.setProgressDrawable(getResources()
							.getDrawable(R.drawable.onpause_progressbar_layer));
					img_audio.setImageResource(R.drawable.onpause_auto_exam);
				}
			}
				break;
			}
		}
	};

	// 当fragment不可见时停止音频播放
	@Override
	public void onPause() {
		super.onPause();
		// Pausing the fragment stops and discards the player and resets the progress display, so
		// audio never plays from a page that is not showing.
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
	 * Builds a new dialog on each call, so the earlier instance is no longer referenced. The
	 * dialog's OK button starts playback; Cancel and the back key only dismiss it.
	 */
	private void setDialog() {
		dialogUtils = new DialogUtils(getActivity(), R.style.dialog_user);
		dialogUtils.setDialog_text("您现在使用的是运营商网络，播放视频会产生超额流量费用");
		dialogUtils.setDialog_ok("播放");
		dialogUtils.setDialog_cancel("取消");
		dialogUtils.setCanceledOnTouchOutside(false);
		// 监听dialog 取消事件
		dialogUtils.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Returning false leaves the back key to the dialog's own default handling after
				// the dismiss.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						dialogUtils.dismiss();
						DialogUtils.dismissLoading();
						break;
					}

				}
				return false;
			}
		});
		dialogUtils.setOnCancelListener(new View.OnClickListener() {
			@Override	
			public void onClick(View v) {
				dialogUtils.dismiss();
				DialogUtils.dismissLoading();
			}
		});
		dialogUtils.setOnOkListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogUtils.dismiss();
				gotoIJKPlayer(false);
			}
		});

		if (dialogUtils.isShowing()) {
			dialogUtils.dismiss();
		} else {
			dialogUtils.show();
		}
	}
}
