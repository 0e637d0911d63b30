/*
 * Shows one cloze-test question's options in a list, stores a single chosen option index in the
 * application-wide answer store under this page's position, and can reveal a footer with the
 * correct answer, the user's choice, analysis HTML and an optional analysis video. onCreateView
 * reads the arguments, builds the footer, loads the answer slot, restores any earlier selection
 * and analysis state from appContext.answerQuestion, and then creates the adapter and listeners. A
 * click goes through appContext.answer as a scratch list before being copied into the per-question
 * entry. Once analysis is shown, isEnabled is true and option clicks are ignored. Playing the
 * video first checks the network, markers in the video URL, and consent for mobile data.
 */
package com.veldelin.exercise.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.veldelin.activity.IJKPlayerActivity;
import com.veldelin.adapter.ClozeTestAdapter;
import com.veldelin.app.AppContext;
import com.veldelin.entity.AnswerSlot;
import com.veldelin.entity.Option;
import com.veldelin.entity.Subject;
import com.veldelin.entity.VideoMarqueeAnalysis;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.ConstantUtils;
import com.veldelin.utils.DialogUtils;
import com.veldelin.utils.ToastUtils;
import com.veldelin.utils.UIUtils;
import com.veldelin.view.HtmlTextView;
import com.im.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 测验/作业/模拟考试：完型填空题
 */
public class ClozeTestFragment extends Fragment {

	private Context mContext;
	private Subject subject;
	private ListView list_exercise;
	private ClozeTestAdapter clozeTestAdapter;
	/**
	 * Maps an option index to its label, so index 0 is "A" and 2 is "C"; an index of 26 or more
	 * has no label.
	 */
	private String[] letters;
	private List<Option> data;
	/**
	 * Read from the arguments: 1 shows the analysis button, while 2 and 3 hide it.
	 */
	private int examPaperType;

	private LinearLayout lne_analysis;
	private HtmlTextView mathview_answer;
	private HtmlTextView webview_answer_analysis;
	private TextView txt_select_answer;
	private TextView txt_analysis;
	// 播放解析视频
	private ImageView img_play_analysis;

	/**
	 * Index of the selected option, or -1 for none; it is kept equal to the adapter's selectItem.
	 */
	private int currentPosition;
	/**
	 * Its string form is the key into appContext.answerQuestion for this question's stored answer
	 * and analysis flag.
	 */
	private int pagerPosition;
	private AppContext appContext;
	// 为true时listItem不可选
	private boolean isEnabled = false;
	private DialogUtils dialogUtils;
	/**
	 * Source of the option list, the correct answer index and the analysis HTML.
	 */
	private AnswerSlot answerSlot;
	private VideoMarqueeAnalysis videoMarqueeAnalysis;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View clozeTest = inflater.inflate(R.layout.exercise, container, false);
		mContext = getActivity();
		appContext = (AppContext) mContext.getApplicationContext();

		list_exercise = (ListView) clozeTest.findViewById(R.id.list_exercise);
		// 获取数据
		pagerPosition = getArguments().getInt("position");
		subject = (Subject) getArguments().getSerializable("subject");
		letters = new String[] { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
		examPaperType = getArguments().getInt(ConstantUtils.examPaperType);
		videoMarqueeAnalysis = (VideoMarqueeAnalysis) getArguments().getSerializable("videoMarqueeAnalysis");
		// initFootView runs before initOption because initOption may call initAnalysisData, which
		// fills the footer views; initData must also run first because it sets answerSlot. The
		// footer is added before setAdapter, which ListView requires on older platform versions.
		initFootView();
		initData();
		initOption();
		clozeTestAdapter = new ClozeTestAdapter(mContext, data, letters, answerSlot.getObjectiveAnswer(), pagerPosition);
		clozeTestAdapter.selectItem = currentPosition;
		list_exercise.setAdapter(clozeTestAdapter);
		initListener();
		return clozeTest;
	}
	private void initFootView(){
		View footView = LayoutInflater.from(mContext).inflate(R.layout.exercise_list_footview_analysis, null);
		lne_analysis = (LinearLayout) footView.findViewById(R.id.lne_analysis);
		lne_analysis.setVisibility(View.GONE);
		
		mathview_answer = (HtmlTextView) footView.findViewById(R.id.mathview_answer);
		txt_select_answer = (TextView) footView.findViewById(R.id.txt_select_answer);
		webview_answer_analysis = (HtmlTextView) footView.findViewById(R.id.webview_answer_analysis);
		img_play_analysis = (ImageView) footView.findViewById(R.id.img_play_analysis);
		txt_analysis = (TextView) footView.findViewById(R.id.txt_analysis);
		// Other values leave the button's visibility as the layout defines it.
		if (examPaperType == 1) {
			txt_analysis.setVisibility(View.VISIBLE);
		} else if (examPaperType == 2) {
			txt_analysis.setVisibility(View.GONE);
		} else if (examPaperType == 3) {
			txt_analysis.setVisibility(View.GONE);
		}

		// The footer becomes the last list row, so the item click handler skips position
		// getCount() - 1.
		list_exercise.addFooterView(footView);
	}
	
	private void initData() {
		data = new ArrayList<Option>();
		answerSlot=subject.getAnswerSlot();
		data.addAll(answerSlot.getOptionList());
		
	}

	// 初始化选项
	private void initOption() {
		// The stored answer holds the option index as a string, so "2" restores currentPosition 2
		// (label C); an empty or missing answer gives -1. A saved isShowAnalysis flag reopens the
		// analysis and locks the list.
		if(appContext.answerQuestion.get(pagerPosition + "") != null) {
			if (appContext.answerQuestion.get(pagerPosition + "").answer.size() > 0 && !TextUtils.isEmpty(appContext.answerQuestion.get(pagerPosition + "").answer.get(0))) {
				currentPosition = Integer.parseInt(appContext.answerQuestion.get(pagerPosition + "").answer.get(0));
			} else {
				currentPosition = -1;
			}
			if (appContext.answerQuestion.get(pagerPosition + "").isShowAnalysis) {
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
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only handles clicks while the analysis is hidden and the row is not the footer.
				if (!isEnabled && list_exercise.getCount() - 1 != position) {
					// An empty scratch list is first seeded with this question's stored answer.
					if (appContext.answer.size() == 0) {
						if(appContext.answerQuestion.get(pagerPosition + "") != null && appContext.answerQuestion.get(pagerPosition + "").answer.size() > 0) {
							appContext.answer.addAll(appContext.answerQuestion.get(pagerPosition + "").answer);
						}
					}
					// Tapping a new option selects it; tapping the selected one clears it.
					if (currentPosition != position) {
						for (int i = 0; i < parent.getCount(); i++) {
							View items = parent.getChildAt(i);
							if (items != null) {
								clozeTestAdapter.selectItem = currentPosition = position;
							}
						}
						// The scratch list is reduced to the new index and copied into the stored
						// entry, then cleared. When no entry exists, the index stays in
						// appContext.answer, and initSelectOption falls back to it.
						appContext.answer.clear();
						appContext.answer.add(position + "");
						clozeTestAdapter.selectItem = currentPosition = position;
						if(appContext.answerQuestion.get(pagerPosition + "") != null) {
							appContext.answerQuestion.get(pagerPosition + "").answer.clear();
							appContext.answerQuestion.get(pagerPosition + "").answer.addAll(appContext.answer);
							appContext.answer.clear();
						}
						clozeTestAdapter.notifyDataSetChanged();
					} else {
						// Deselecting clears both the scratch list and the stored answer.
						clozeTestAdapter.selectItem = currentPosition = -1;
						appContext.answer.clear();
						if(appContext.answerQuestion.get(pagerPosition + "") != null) {
							appContext.answerQuestion.get(pagerPosition + "").answer.clear();
						}
						clozeTestAdapter.notifyDataSetChanged();
					}
				}
			}
		});

		txt_analysis.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stores the shown state on the question's entry, or on the global flag when there
				// is no entry, and then scrolls to the footer, which is the last row.
				initAnalysisData();
				if(appContext.answerQuestion.get(pagerPosition + "") != null) {
					appContext.answerQuestion.get(pagerPosition + "").isShowAnalysis = true;
				} else {
					appContext.isShowAnalysis = true;
				}
				clozeTestAdapter.selectItem = currentPosition;
				clozeTestAdapter.notifyDataSetChanged();
				list_exercise.setSelection(list_exercise.getCount() - 1);
			}
		});
	}
	private void initAnalysisData() {
		// The correct answer is an index string, so "1" shows "B". Empty values and the literal
		// "null" are skipped.
		if(!TextUtils.isEmpty(answerSlot.getObjectiveAnswer())&&!"null".equals(answerSlot.getObjectiveAnswer())){
			mathview_answer.setHtmlFromString(letters[Integer.parseInt(answerSlot.getObjectiveAnswer())]);
		}
		txt_select_answer.setText("您选择：" + initSelectOption());
		if (!TextUtils.isEmpty(answerSlot.getAnalysis()) && !"null".equals(answerSlot.getAnalysis())) {
			webview_answer_analysis.setVisibility(View.VISIBLE);
			webview_answer_analysis.setHtmlFromString(answerSlot.getAnalysis());
		} else {
			webview_answer_analysis.setVisibility(View.GONE);
		}
		// The play button shows only when the subject has a video URL that is neither empty nor
		// "null".
		if (!TextUtils.isEmpty(subject.getVideoUrl()) && !"null".equals(subject.getVideoUrl())) {
			img_play_analysis.setVisibility(View.VISIBLE);
			img_play_analysis.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					boolean result = UIUtils.isNetworkAvailable();
					if (result) {
						// 检查视频地址中是否含有doing（正在处理）、done_fail（处理失败）
						Pattern mpattern3 = Pattern.compile("doing");
						Matcher mmatcher3 = mpattern3.matcher(subject.getVideoUrl());
						boolean doing = mmatcher3.find();
						Pattern mpattern4 = Pattern.compile("done_fail");
						Matcher mmatcher4 = mpattern4.matcher(subject.getVideoUrl());
						boolean done_fail = mmatcher4.find();
						if (doing) {
							// 正在转换中
							ToastUtils.makeText(mContext, "该视频正在转换中", Toast.LENGTH_LONG);
						} else if (done_fail) {
							// 转换失败，无法播放
							ToastUtils.makeText(mContext, "该视频转换失败，无法播放", Toast.LENGTH_LONG);
						} else {
							// When the network state is 1, the code treats it as mobile data and
							// asks for consent unless the stored "netStatus" preference (default
							// false) already allows it.
							boolean isMobile = UIUtils.getNetState() == 1;
							if (isMobile) {
								boolean isPrompt = SpUtils.getInstance(getActivity()).get("netStatus", false);// 是否允许非wifi状态下播放视频
								if (!isPrompt) {
									setDialog();
								} else {
									gotoIJKPlayer(false);
								}
							} else {
								// The isPrompt extra is true on the non-mobile path and false
								// after mobile consent.
								gotoIJKPlayer(true);
							}
						}
					} else {
						ToastUtils.makeText(mContext, "网络异常，请检查网络！", Toast.LENGTH_LONG);
					}
				}
			});
		} else {
			img_play_analysis.setVisibility(View.GONE);
		}
		// Locks option selection and hides the analysis button, so the analysis cannot be opened a
		// second time.
		isEnabled = true;
		lne_analysis.setVisibility(View.VISIBLE);
		txt_analysis.setVisibility(View.GONE);
		list_exercise.setClickable(false);
	}

	/**
	 * Starts the player for the analysis video. Marquee and logo extras are added only when
	 * videoMarqueeAnalysis was passed in the arguments.
	 */
	private void gotoIJKPlayer(boolean isPrompt){
		Intent intent = new Intent(getActivity(), IJKPlayerActivity.class);
		intent.putExtra("playerWay", ConstantUtils.PlayerWay.PAPER_ANALYSIS);//播放方式
		intent.putExtra("url", subject.getVideoUrl());
		intent.putExtra("selected", 0);
		intent.putExtra("video_title", "视频解析");
		if(videoMarqueeAnalysis != null){
			intent.putExtra("marqueeFontSize", videoMarqueeAnalysis.getMarqueeFontSize());
			intent.putExtra("marqueeColor", videoMarqueeAnalysis.getMarqueeColor());
			intent.putExtra("showMarquee", videoMarqueeAnalysis.isShowMarquee());
			intent.putExtra("orgLogoUrl", videoMarqueeAnalysis.getPlayLogoPath());
			intent.putExtra("showOrgLogo", videoMarqueeAnalysis.isShowPlayLogo());
			intent.putExtra("orgLogoLocation", videoMarqueeAnalysis.getPlayLogoLocation());
		}
		intent.putExtra("isPrompt", isPrompt);
		startActivity(intent);
	}
	/**
	 * Prefers this question's non-empty stored answer and otherwise uses the scratch list. Only
	 * the first element is used, turned into its letter, and the result is "" when nothing was
	 * chosen.
	 */
	private String initSelectOption() {
		StringBuilder objectAnswerString = new StringBuilder();
		ArrayList<String> selectAnswer;
		if(appContext.answerQuestion.get(pagerPosition + "") != null) {
			if (appContext.answerQuestion.get(pagerPosition + "").answer.size() > 0) {
				selectAnswer = appContext.answerQuestion.get(pagerPosition + "").answer;
			} else {
				selectAnswer = appContext.answer;
			}
		} else {
			selectAnswer = appContext.answer;
		}
		if (selectAnswer != null && selectAnswer.size() > 0) {
			if (!TextUtils.isEmpty(selectAnswer.get(0))) {
				objectAnswerString.append(letters[Integer.parseInt(selectAnswer.get(0))]);
			}
		}
		return objectAnswerString.toString();
	}
	/**
	 * Builds a new confirm dialog on each call. OK dismisses it and opens the player, while cancel
	 * or the back key only dismisses it.
	 */
	private void setDialog() {
		dialogUtils = new DialogUtils(getActivity(), R.style.dialog_user);
		dialogUtils.setDialog_text("您现在使用的是运营商网络，播放视频会产生超额流量费用");
		dialogUtils.setDialog_ok("播放");
		dialogUtils.setDialog_cancel("取消");
		dialogUtils.setCanceledOnTouchOutside(false);

		dialogUtils.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dialogUtils.dismiss();
						DialogUtils.dismissLoading();
					}
				}
				// Returning false leaves the key event to the dialog's default handling as well.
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
		// The dialog is a new instance, so this branch normally reaches show().
		if (dialogUtils.isShowing()) {
			dialogUtils.dismiss();
		} else {
			dialogUtils.show();
		}
	}

}
