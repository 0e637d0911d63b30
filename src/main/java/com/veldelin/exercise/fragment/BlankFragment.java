/*
 * Shows one fill-in-the-blank or subjective question, with optional audio and a hidden answer and
 * analysis footer, and saves photo answers. onCreateView reads the arguments, builds the list
 * header and footer, and loads the question text and answer slots into a BlankAdapter. The shared
 * AppContext stores the answers, the analysis-shown flags and the photo upload states, so they
 * outlast this fragment. A Handler receives audio player events and updates the progress bar and
 * time label. Photos come back through onActivityResult; for exam and special-practice papers they
 * are uploaded on a thread pool, and the upload state is broadcast.
 */
package com.veldelin.exercise.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.veldelin.activity.IJKPlayerActivity;
import com.veldelin.adapter.BlankAdapter;
import com.veldelin.app.AppContext;
import com.veldelin.entity.AnswerSlot;
import com.veldelin.entity.ChildQuestion;
import com.veldelin.entity.PictureInfo;
import com.veldelin.entity.Subject;
import com.veldelin.entity.VideoMarqueeAnalysis;
import com.veldelin.exercise.PlayerAuto;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.ConstantUtils;
import com.veldelin.utils.DialogUtils;
import com.veldelin.utils.ExamSubmitUtils;
import com.veldelin.utils.FileUtils;
import com.veldelin.utils.ThreadPoolUtil;
import com.veldelin.utils.ToastUtils;
import com.veldelin.utils.UIUtils;
import com.veldelin.view.HtmlTextView;
import com.im.utils.SpUtils;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 填空、主观题
 */
@SuppressLint("NewApi")
public class BlankFragment extends Fragment {
	/**
	 * Footer view that shows the reference answers once initAnalysis runs.
	 */
	private HtmlTextView mathview_answer;
	private ImageView img_play_analysis;
	private LinearLayout lne_analysis;

	private TextView txt_analysis;// 查看解析
	/**
	 * Slots from either the child question or the subject, set in getData; the adapter, the scroll
	 * listener and the photo handling all index into this list.
	 */
	private List<AnswerSlot> answerSlotList;// 填空题答案槽集合
	private boolean isBlank;// 是否是填空题
	private BlankAdapter blankAdapter;// 填空题adapter
	private int pagerPosition;
	private Context mContext;
	private boolean isGeneral;// 是否是综合题,true:是综合题,false:不是综合题
	private Subject subject; // 试题
	private ChildQuestion childQuestion;

	private AppContext appContext;
	private int examPaperType;// 试卷类型1:练习卷,2:考试卷,3:专项练习
	private int recordId;
	private int distributeId;
	/**
	 * Request code that onActivityResult checks to recognise a returning photo.
	 */
	public final static int PHOTORESOULT = 3;
	/**
	 * Parsed from the returned file name in onActivityResult; it picks both the slot and the
	 * blankAnswer entry to fill.
	 */
	private int position = 0;// 控制拍照输入时交卷后答案的填充
	private FileUtils fileUtils;
	private ImageView img_audio;
	private HtmlTextView mathView;
	private ProgressBar progress_audio;
	private FrameLayout frame_audio;
	private TextView txt_progress;
	/**
	 * Set in initAnalysis and read later by gotoIJKPlayer when the analysis video is opened.
	 */
	private String vieoUrl;
	private String audioUrl;
	/**
	 * Null until the first audio tap; nulling it makes the next tap start playback afresh rather
	 * than toggle pause.
	 */
	PlayerAuto playerAuto;
	private HtmlTextView webview_answer_analysis;
	private VideoMarqueeAnalysis videoMarqueeAnalysis;
	private DialogUtils dialogUtils;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The order of steps matters: list_exercise must exist before the header and footer are
		// added to it. The arguments, including examPaperType, must be read before initFootView
		// uses them. getData needs the header views created by initHeadView.
		View view = inflater.inflate(R.layout.exercise, container, false);
		mContext = getActivity();
		appContext = (AppContext) mContext.getApplicationContext();
		list_exercise = (ListView) view.findViewById(R.id.list_exercise);
		isBlank = getArguments().getBoolean("isBlank");// 是否是填空题
		pagerPosition = getArguments().getInt("position");// 刚进去时读取参数值
		isGeneral = getArguments().getBoolean("isGeneral");
		subject = (Subject) getArguments().getSerializable("subject");
		examPaperType = getArguments().getInt(ConstantUtils.examPaperType);
		recordId = getArguments().getInt("recordId");
		distributeId = getArguments().getInt("distributeId");
		videoMarqueeAnalysis = (VideoMarqueeAnalysis) getArguments().getSerializable("videoMarqueeAnalysis");
		initHeadView();
		initFootView();
		getData();
		// 填空题做过的情况下
		if (appContext.answerQuestion.get(pagerPosition + "") != null
				&& appContext.answerQuestion.get(pagerPosition + "").isShowAnalysis) {
			initAnalysis();
		}
		// 控制加载对应的填空题还是其他主观题
		if (isBlank) {
			blankAdapter = new BlankAdapter(this, mContext, answerSlotList,
					1, pagerPosition);
		} else {
			blankAdapter = new BlankAdapter(this, mContext, answerSlotList,
					2, pagerPosition);
		}
		list_exercise.setAdapter(blankAdapter);
		list_exercise.setSelection(0);
		initListener();
		if (fileUtils != null) {
			fileUtils = new FileUtils(getActivity());
		}
		return view;
	}

	/**
	 * For a composite question the content, slots and audio come from the child question,
	 * otherwise from the subject itself. The audio frame is shown only when the URL is non-empty
	 * and not the literal text "null".
	 */
	private void getData() {
		if (isGeneral) {// 综合题
			childQuestion = subject.getChildQuestion();
			answerSlotList = childQuestion.getAnswerList();
			mathView.setHtmlFromString(childQuestion.getContent());
			// 音频
			audioUrl = childQuestion.getAudioUrl();
		} else {
			answerSlotList = subject.getAnswerSlotList();
			mathView.setHtmlFromString(subject.getContent());
			// 音频
			audioUrl = subject.getAudioUrl();
		}
		if (!TextUtils.isEmpty(audioUrl) && !"null".equals(audioUrl)) {
			frame_audio.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 初始化头布局
	 */
	private void initHeadView() {
		View head = LayoutInflater.from(mContext).inflate(
				R.layout.exercise_list_header, null);
		mathView = (HtmlTextView) head.findViewById(R.id.webview_question);
		frame_audio = (FrameLayout) head.findViewById(R.id.frame_audio);
		progress_audio = (ProgressBar) head.findViewById(R.id.progress_audio);
		img_audio = (ImageView) head.findViewById(R.id.img_audio);
		txt_progress = (TextView) head.findViewById(R.id.txt_progress);
		list_exercise.addHeaderView(head);
	}

	/**
	 * 初始化尾布局
	 */
	private void initFootView() {
		View foot = LayoutInflater.from(mContext).inflate(
				R.layout.exercise_list_footview_analysis, null);
		// 解析
		lne_analysis = (LinearLayout) foot.findViewById(R.id.lne_analysis);
		lne_analysis.setVisibility(View.GONE);
		mathview_answer = (HtmlTextView) foot
				.findViewById(R.id.mathview_answer);
		TextView txt_select_answer = (TextView) foot
				.findViewById(R.id.txt_select_answer);
		txt_select_answer.setVisibility(View.GONE);
		webview_answer_analysis = (HtmlTextView) foot.findViewById(R.id.webview_answer_analysis);
		img_play_analysis = (ImageView) foot.findViewById(R.id.img_play_analysis);
		txt_analysis = (TextView) foot.findViewById(R.id.txt_analysis);
		if (examPaperType == 1) {// 练习卷
			txt_analysis.setVisibility(View.VISIBLE);
		} else if (examPaperType == 2) {// 考试卷
			txt_analysis.setVisibility(View.GONE);
		} else if (examPaperType == 3) {//专项练习
			txt_analysis.setVisibility(View.GONE);
		}
		list_exercise.addFooterView(foot);
	}

	/** 点击事件 */
	private void initListener() {
		list_exercise.setOnScrollListener(new OnScrollListener() {
			// 输入内容的左右可滑动列表滑动时，键盘消失
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Only lists with more than three slots react to scrolling. Scroll state 1 is
				// SCROLL_STATE_TOUCH_SCROLL, so a finger drag clears focus from the focused input,
				// which dismisses editing.
				if (answerSlotList.size() > 3) {// 控制填空题，粘贴内容的多少大小滑动
					// 1.填空 2.滑动
					if (1 == scrollState) {
						// 当前获得焦点的是一个edittext
						View view2 = getActivity().getCurrentFocus();
						if (null != view2) {// 键盘出现了
							// 清除掉当前控件的焦点
							view2.clearFocus();
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		// 查看解析
		txt_analysis.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is stored on the page's saved answer entry when one exists, or on the
				// app-wide flag otherwise. Selecting the last item then scrolls the list to the
				// footer holding the analysis.
				initAnalysis();
				if (appContext.answerQuestion.get(pagerPosition + "") != null) {
					appContext.answerQuestion.get(pagerPosition + "").isShowAnalysis = true;
				} else {
					appContext.isShowAnalysis = true;
				}
				blankAdapter.notifyDataSetChanged();
				list_exercise.setSelection(list_exercise.getCount() - 1);
			}
		});
		
		//音频的播放
		frame_audio.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The first tap fetches the PlayerAuto singleton and hands it this fragment's
				// handler, but only when the network is up. Later taps toggle pause, and the
				// return value of isPausePlay chooses the icons: true shows the playing drawables,
				// false the paused ones.
				if (playerAuto == null) {//第一次播放音频
					if (UIUtils.isNetworkAvailable()) {
						playerAuto = PlayerAuto.getInstance();
						playerAuto.updateData(mContext, appContext, audioUrl, handler);
					} else {
						ToastUtils.makeText(mContext, "网络异常，请检查网络！", Toast.LENGTH_LONG);
					}
				} else {//在播放过的音频上点击
					if(playerAuto.isPausePlay(mContext)){//恢复播放
						progress_audio.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_layer));
						img_audio.setImageResource(R.drawable.onplay_auto_exam);//点击给播放效果
					}else {
						progress_audio.setProgressDrawable(getResources().getDrawable(R.drawable.onpause_progressbar_layer));
						img_audio.setImageResource(R.drawable.onpause_auto_exam);//点击给暂停效果
					}
				}
			}
		});
	}

	/**
	 * 解析
	 */
	private void initAnalysis() {
		if (isBlank) {
			StringBuilder objectAnswerString = new StringBuilder();
			for (int i = 0; i < answerSlotList.size(); i++) {
				objectAnswerString.append(i + 1).append(".")
						.append(answerSlotList.get(i).getSubjectiveAnswer().replace("###", "　"))
						.append("<br>");
			}
			mathview_answer.setHtmlFromString(objectAnswerString.toString());
		} else {
			mathview_answer.setHtmlFromString(answerSlotList.get(0).getSubjectiveAnswer().replace("###", "　"));
		}

		String textAnalys;
		// The text analysis comes from the child question when this is a composite item. The video
		// URL is always taken from the subject.
		if (childQuestion != null) {
			textAnalys = childQuestion.getAnalysis();
		} else {
			textAnalys = subject.getAnalysis();
		}
		vieoUrl = subject.getVideoUrl();
		// 文字解析
		if (!TextUtils.isEmpty(textAnalys)) {
			webview_answer_analysis.setVisibility(View.VISIBLE);
			webview_answer_analysis.setHtmlFromString(textAnalys);
		} else {
			webview_answer_analysis.setVisibility(View.GONE);
		}
		// 视频解析
		if (!TextUtils.isEmpty(vieoUrl) && !"null".equals(vieoUrl)) {
			img_play_analysis.setVisibility(View.VISIBLE);
			img_play_analysis.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (UIUtils.isNetworkAvailable()) {
						Pattern mpattern3 = Pattern.compile("doing");
						Matcher mmatcher3 = mpattern3.matcher(vieoUrl);
						boolean doing = mmatcher3.find();
				        Pattern mpattern4 = Pattern.compile("done_fail");
						Matcher mmatcher4 = mpattern4.matcher(subject.getVideoUrl());
						boolean done_fail = mmatcher4.find();
						//判断视频是否转换完成
						if(doing){
							ToastUtils.makeText(mContext, "该视频正在转换中", Toast.LENGTH_LONG);
						} else if(done_fail){
							ToastUtils.makeText(mContext, "该视频转换失败，无法播放", Toast.LENGTH_LONG);
						} else {
							if(UIUtils.getNetState() == 1){
								if (!SpUtils.getInstance(getActivity()).get("netStatus", false)) {
									setDialog();
								} else {
									gotoIJKPlayer(false);
								}
							}else {
								gotoIJKPlayer(true);
							}
						}
					} else {
						ToastUtils.makeText(mContext, "网络异常，请检查网络！", Toast.LENGTH_LONG);
					}
				}
			});
		}

		// Revealing the analysis swaps the button for the analysis block and makes the list
		// non-clickable.
		lne_analysis.setVisibility(View.VISIBLE);
		txt_analysis.setVisibility(View.GONE);
		// 解析后不能输入
		list_exercise.setClickable(false);
	}
	private void gotoIJKPlayer(boolean isPrompt) {
		// The URL, title and player mode always go into the intent. The marquee and logo extras
		// are added only when marquee settings came in the arguments.
		Intent intent = new Intent(getActivity(), IJKPlayerActivity.class);
		intent.putExtra("playerWay", ConstantUtils.PlayerWay.PAPER_ANALYSIS);
		intent.putExtra("url", vieoUrl);
		intent.putExtra("selected", 0);
		intent.putExtra("video_title", "视频解析");
		if (videoMarqueeAnalysis != null) {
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
	/**                 音频的播放                   */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		// The player reports through four message codes. 997 drops the player and shows the paused
		// look. 998 shows the playing look. 999 carries the position and duration. 1000 carries
		// the total length in msg.obj.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 997:
				if(playerAuto!=null){
					playerAuto=null;
				}
				// getResources needs an attached fragment, so the paused drawable is applied only
				// while isAdded is true.
				if(isAdded()){
					progress_audio
							.setProgressDrawable(getResources().getDrawable(R.drawable.onpause_progressbar_layer));
					img_audio.setImageResource(R.drawable.onpause_auto_exam);
				}
				break;
			case 998:
				progress_audio
						.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_layer));
				img_audio.setImageResource(R.drawable.onplay_auto_exam);
				break;
			case 999:
				Bundle bundle = msg.getData();
				// Both values arrive in milliseconds and are divided down to whole seconds.
				// Example: 65000 and 200000 become 65 and 200. With a bar maximum of 100 the
				// progress is 100*65/200 = 32, and the label reads "1:05/3:20".
				long currentPosition = bundle.getLong("currentPosition")/1000;// 毫秒
				long duration = bundle.getLong("duration")/1000;// 毫秒
				if (duration > 0) {
					if(currentPosition<=duration && currentPosition>=0){
						long pos = progress_audio.getMax() * currentPosition / duration;
						progress_audio.setProgress((int) pos);
						DecimalFormat df=new DecimalFormat("00");
						String currentTime = currentPosition/60 + ":" + df.format(currentPosition%60);
						String durationTime = duration/60 + ":" + df.format(duration%60);
						txt_progress.setText(currentTime + "/" + durationTime);
					}else{
						progress_audio.setProgress(0);
						DecimalFormat df=new DecimalFormat("00");
						String durationTime = duration/60 + ":" + df.format(duration%60);
						txt_progress.setText(durationTime);
					}
				}
				break;
			case 1000:
				// msg.obj must be an Integer in milliseconds. Example: 95000 gives 95 seconds,
				// shown as "1:35/1:35", with the bar filled to 100.
				int musicTime = (Integer) msg.obj / 1000;
				DecimalFormat df=new DecimalFormat("00");
				String timeStr = musicTime / 60 + ":"  + df.format(musicTime % 60);
				progress_audio.setProgress(100);
				txt_progress.setText(timeStr + "/" + timeStr);
				img_audio.setImageResource(R.drawable.onpause_auto_exam);
				// If the network is gone when playback ends, the player is dropped so the next tap
				// goes through the network check again.
				if(!UIUtils.isNetworkAvailable()){
					if(playerAuto != null){
						playerAuto = null;
					}
				}
				break;
			}
		};
	};
	@Override
	public void onPause() {
		super.onPause();
		// Leaving the page resets the audio UI, pauses the player and drops it, so coming back
		// starts fresh.
		if(playerAuto != null){
			progress_audio
					.setProgressDrawable(getResources().getDrawable(R.drawable.onpause_progressbar_layer));
			progress_audio.setProgress(0);
			txt_progress.setText("");
			img_audio.setImageResource(R.drawable.onpause_auto_exam);
			playerAuto.onPause();
			playerAuto=null;
		}
	}

	/**
	 * 拍照之后的数据操作
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PHOTORESOULT) { // 识别码作比较
			// -1 is Activity.RESULT_OK. The path extra falls back to the adapter's pending file
			// name.
			if (resultCode == -1) {
				String fileName = data.getExtras().getString("path",
						blankAdapter.fileName);
				if (fileName != null) {
					try {
						// The slot index is the text after the first underscore, so "img_2" gives
						// 2. A name with no underscore is parsed whole, and any parse failure
						// means slot 0.
						position = Integer.parseInt(fileName.substring(
								fileName.indexOf("_") + 1, fileName.length()));
					} catch (Exception e) {
						position = 0;
					}
				}
				if (examPaperType == 2 || examPaperType == 3) {// 考试卷、专项练习上传照片
					// 填充答案
					String rasId;
					// The stored answer is an id string rather than the file: recordId for exams,
					// distributeId for special practice, joined to the slot id. For example 15 and
					// 7 give "15_7".
					if (examPaperType == 2){
						rasId = recordId + "_" + answerSlotList.get(position).getId();
					} else {
						rasId = distributeId + "_" + answerSlotList.get(position).getId();
					}
					blankAdapter.blankAnswer[position] = rasId;
					if (!UIUtils.isNetworkAvailable()) {
						ToastUtils.makeText(getActivity(), "网络异常，请检查网络！",
								Toast.LENGTH_LONG);
						// Without network the id is already in blankAnswer, but the method returns
						// before the answers are saved to AppContext or the list is refreshed.
						return;
					}
					// 1.没有提交的状态
					savePictureInfo(rasId, fileName, ConstantUtils.submission);
					// 2.正在提交的状态
					final String finalRasId = rasId;
					ThreadPoolUtil.getInstance().execute(new Runnable() {
						@Override
						public void run() {
							try {
								String result = ExamSubmitUtils.submitPicture(
										appContext, fileName, finalRasId);
								JSONObject json = new JSONObject(result);
								boolean isSuccess = json.optBoolean("success");
								if (isSuccess) {
									savePictureInfo(finalRasId, fileName,
											ConstantUtils.submitSuccess);
								} else {
									savePictureInfo(finalRasId, fileName,
											ConstantUtils.submitFial);
								}
							} catch (Exception e) {
								PictureInfo pictureInfo = appContext.pictureQuestion
										.get(finalRasId);
								if (pictureInfo != null) {
									e.printStackTrace();
									savePictureInfo(finalRasId, fileName,
											ConstantUtils.submitFial);
								}
							}
						}
					});

				} else if (examPaperType == 1) {
					// Practice papers keep the local file path as the answer and do not upload.
					blankAdapter.blankAnswer[position] = fileName;
				}
				// 保存答案
				if (appContext.answer.size() > 0) {
					appContext.answer.clear();
				}
				Collections.addAll(appContext.answer, blankAdapter.blankAnswer);
				// 再次进入的时候把之前的答案加入进来--->>不清空而只是覆盖
				if (appContext.answerQuestion.get(pagerPosition + "") != null) {
					appContext.answerQuestion.get(pagerPosition + "").answer
							.clear();
					appContext.answerQuestion.get(pagerPosition + "").answer
							.addAll(appContext.answer);
					appContext.answer.clear();
				}
				blankAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 根据提交状态保存数据
	 */
	private void savePictureInfo(String rasId, String fileName,
			int submitSuccess) {
		// Each id maps to one PictureInfo, so a later call replaces the earlier state. The
		// broadcast is sent only for final states, not for the initial submission state.
		PictureInfo pictureInfo = new PictureInfo(fileName, submitSuccess);
		appContext.pictureQuestion.put(rasId, pictureInfo);

		if (submitSuccess != ConstantUtils.submission) {
			// 发送广播
			Intent intent = new Intent("com.veldelin.picture_submitstate");
			appContext.sendBroadcast(intent);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the adapter's camera request is handled. The length check covers an empty result
		// array before index 0 is read.
		if (requestCode == BlankAdapter.REQUEST_PERMISSION_CAMERA_CODE) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// The camera opens for the slot whose tap asked for the permission.
				blankAdapter.opCamera(blankAdapter.cameraPosition);
			} else {
				//用户不允许
				ToastUtils.makeTip(getActivity(), "请打开相机权限", Toast.LENGTH_LONG);
			}
		}
	}
	/**
	 * Back key and Cancel both close the dialog and any loading indicator; OK closes it and opens
	 * the player with isPrompt false. onKey returns false, so the key event is not consumed.
	 */
	private void setDialog() {
		dialogUtils = new DialogUtils(getActivity(), R.style.dialog_user);
		//设置dialog_text
		dialogUtils.setDialog_text("您现在使用的是运营商网络，播放视频会产生超额流量费用");
		//设置OK颜色
	    dialogUtils.setDialog_ok("播放");
		//设置cancel颜色
	    dialogUtils.setDialog_cancel("取消");
	    //设置外界不能点击消失
	    dialogUtils.setCanceledOnTouchOutside(false);
	    //系统返回键监听
	    dialogUtils.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if(event.getAction()==KeyEvent.ACTION_DOWN){
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dialogUtils.dismiss();
						DialogUtils.dismissLoading();
					}
				}
				return false;
			}
		});
	    //取消点击事件监听
	    dialogUtils.setOnCancelListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogUtils.dismiss();
				DialogUtils.dismissLoading();
			}
		});
	    //确定点击事件监听
	    dialogUtils.setOnOkListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogUtils.dismiss();
				gotoIJKPlayer(false);
			}
		});
	    //控制展示与隐藏
	    if (dialogUtils.isShowing()) {	
	    	dialogUtils.dismiss();
		} else {
			dialogUtils.show();
		}
	}
	/**
	 * The ListView that holds the header, the adapter's answer rows and the analysis footer.
	 */
	public ListView list_exercise;
}
