/*
 * A question screen for one exercise paper: it shows one single-choice, multiple-choice or
 * true/false question at a time, lets the user tick options in a ListView, and saves the ticks and
 * the elapsed seconds back through DatabaseUtil. onCreate reads the paper and the starting
 * question from the Intent extras, then InitData rebuilds the view state for each question. The
 * next and previous buttons move exerciseNum within a type and, at its ends, cross into the next
 * or previous type that has questions. Each way of leaving a question (navigating, back key,
 * swipe, answer card, submit) calls getUserInfo first, so the answer is written before newContent
 * is replaced. A Timer thread counts usedTime and a main-thread Handler repaints the clock.
 */
package com.veldelin.exercise;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.veldelin.activity.BaseActivity;
import com.veldelin.activity.ExerciseActivity;
import com.veldelin.db.DatabaseUtil;
import com.veldelin.entity.newExercisesContent;
import com.veldelin.swipebacklayout.SwipeBackLayout;
import com.veldelin.swipebacklayout.SwipeBackLayout.SwipeListener;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.AppLog;
import com.veldelin.utils.DialogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Holds per-question state in fields that InitData resets, plus paper-wide state (timer, usedTime,
 * isSubmit) that lives for the whole screen.
 */
public class old_MultiplechoiceActivity extends BaseActivity implements OnClickListener{
	/**
	 * Created lazily by Start and cancelled in onDestroy; the task adds one to usedTime each
	 * second.
	 */
	private TimerTask tt;
	private Timer mTimer;
	private TextView title;			//试题题目
	private TextView all_okbtn;		//答题卡
	private TextView submit;		//提交按钮
	private TextView exercise_time;	//用时时间
	private TextView answerTips;	//答案解析按钮
	private TextView textView_questionType;//题型
	private TextView textView_questionNum;//题号
	private TextView nextExercise;//下一题
	private TextView lastExercise;//上一题
	private ListView listView_choiceContent; //选项ListView
	private ScrollView scrollView_multiplechoice; //滚动条
	
	private newExercisesContent newContent;		//当前试题内容
	private int optionCount;		//试题选项数量
	/**
	 * Seconds spent on the paper; restored from the paper's usetime string and written back by
	 * getUserInfo.
	 */
	private int usedTime;			//已经用时
	private String type;			//试题类型
	private int typeNum ;         //题类型　1:选择题 2:多选题 3:判断题
	private int typeAllCount = 0; //某一题型的总数
	/**
	 * Position of the last ticked option, used only by types 1 and 3 to keep a single tick.
	 */
	private int currentSelect ;   //当前选中的选项
	/**
	 * 1-based index within the current type; it is passed as a string id to selectOne.
	 */
	private int exerciseNum = 1;  //当前题号
	/**
	 * Set to 2 by every navigation so InitData no longer starts the timer after the first load.
	 */
	private int currentTypeNum =1;
	/**
	 * Id of the question that opened the screen; InitData starts the timer only while exerciseNum
	 * still equals it.
	 */
	private int enterNum; //进入到次页面的题号,只记录一次时间,和能否重新计时
	/**
	 * True while the answer footer is at full size; a 1x1 LayoutParams is how the footer is
	 * hidden.
	 */
	private boolean haveFooter=false; //是否显示了底部的答案和解析视图
	
	private ExercisesName newPaper;//试题库名
	private ExercisesName userExercisesName;//用户记录的试题库名
	private newExercisesContent userNewExercisesContent;//用户记录的试题类新内容
	
	private DatabaseUtil mDatabaseUtil;			//数据库工具类
	private ChoiceContentAdapter choiceContentAdapter; //选项的适配器
	private LinearLayout layout;	//隐藏的正确答案和解析布局
	private TextView correctOption; //正确答案
	private TextView analysis;		//答案解析
	
	/**
	 * answerList and optionList both hold the correct 0-based option indices parsed from the
	 * answer string; the user lists hold the ticked row positions.
	 */
	private final List<Integer> answerList=new ArrayList<Integer>(); //正确答案列表
	private final ArrayList<Integer> optionList=new ArrayList<Integer>();	//选项列表
	private final List<Integer> userCheckedItem = new ArrayList<Integer>(); //用户所选的位置集合
	
	private final ArrayList<Integer> userCheckedAnswerList = new ArrayList<Integer>(); //用户CheckBox所选选项的集合
	/**
	 * 0 until the submit dialog is confirmed; getUserInfo records reading progress only while it
	 * is 0.
	 */
	private int isSubmit=0;
	/**
	 * The question id from the extras must be a numeric string, because it seeds both enterNum and
	 * exerciseNum.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setBaseContentView(R.layout.activity_multiplechoice);
		mDatabaseUtil = DatabaseUtil.getInstance(this);
		all_okbtn = (TextView) findViewById(R.id.all_okbtn);
		all_okbtn.setOnClickListener(this);
		answerTips = (TextView) findViewById(R.id.answerTips);
		nextExercise = (TextView) findViewById(R.id.nextExercise);
		lastExercise = (TextView) findViewById(R.id.lastExercise);
		exercise_time = (TextView) findViewById(R.id.exercise_time);
		textView_questionType = (TextView) findViewById(R.id.textView_questionType);
		textView_questionNum = (TextView) findViewById(R.id.textView_questionNum);
		LinearLayout all_return=(LinearLayout)findViewById(R.id.all_return);
		all_return.setOnClickListener(this);
		// Saves the current answer before newContent is replaced; getUserInfo uses newContent and
		// typeNum, which still describe the question being left.
		nextExercise.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtils.loading(old_MultiplechoiceActivity.this, "正在加载");
				exerciseNum ++;
				getUserInfo();
				if (exerciseNum <= typeAllCount) {
					// Collapses the footer so the next question opens with its answer hidden.
					if(haveFooter){
						LayoutParams params = new LayoutParams(1,1);
						haveFooter=false;
						layout.setLayoutParams(params);
					}
					
					newContent= mDatabaseUtil.selectOne(exerciseNum+"", newPaper.getPaperid(), typeNum);
					// InitData reads the counts and usetime from this freshly loaded paper record.
					newPaper = mDatabaseUtil.selectPaperId(newPaper.getPaperid());
					// Keeps InitData from calling Start again while the timer is already running.
					currentTypeNum =2;
					InitData();
					DialogUtils.dismissLoading();
				} else if (exerciseNum > typeAllCount) {
					//如果当前题号大于某个类型的总题数
					switch (typeNum) {
					case 1:
						//当前是选择题
						List<newExercisesContent> listDuo = mDatabaseUtil.selectListContent(newPaper.getPaperid(),"2" );
						if (listDuo.size() > 0) {
							if(haveFooter){
								LayoutParams params = new LayoutParams(1,1);
								haveFooter=false;
								layout.setLayoutParams(params);
							}
							
							// Numbering restarts at 1 in the new type; InitData then sets typeNum
							// and typeAllCount from the loaded question's type.
							exerciseNum = 1;
							currentTypeNum =2;
							newContent= mDatabaseUtil.selectOne(exerciseNum+"", newPaper.getPaperid(), 2);
							newPaper = mDatabaseUtil.selectPaperId(newPaper.getPaperid());
							InitData();
							DialogUtils.dismissLoading();
						} else if (mDatabaseUtil.selectListContent(newPaper.getPaperid(),"3" ).size() > 0) {
							if(haveFooter){
								LayoutParams params = new LayoutParams(1,1);
								haveFooter=false;
								layout.setLayoutParams(params);
							}
							
							exerciseNum = 1;
							currentTypeNum =2;
							newContent= mDatabaseUtil.selectOne(exerciseNum+"", newPaper.getPaperid(), 3);
							newPaper = mDatabaseUtil.selectPaperId(newPaper.getPaperid());
							InitData();
							DialogUtils.dismissLoading();
						} else {
							// Undoes the increment so exerciseNum stays on the last question.
							exerciseNum--;
							Toast.makeText(getApplicationContext(), "已经是最后一题了", Toast.LENGTH_SHORT).show();
							DialogUtils.dismissLoading();
						}
						break;
					case 2:
						//当前是多选题
						List<newExercisesContent> listPanDuo = mDatabaseUtil.selectListContent(newPaper.getPaperid(),"3" );
						if (listPanDuo.size() > 0) {
							if(haveFooter){
								LayoutParams params = new LayoutParams(1,1);
								haveFooter=false;
								layout.setLayoutParams(params);
							}
							
							exerciseNum = 1;
							currentTypeNum =2;
							newContent= mDatabaseUtil.selectOne(exerciseNum+"", newPaper.getPaperid(), 3);
							newPaper = mDatabaseUtil.selectPaperId(newPaper.getPaperid());
							InitData();
							DialogUtils.dismissLoading();
						} else {
							exerciseNum--;
							Toast.makeText(getApplicationContext(), "已经是最后一题了", Toast.LENGTH_SHORT).show();
							DialogUtils.dismissLoading();
						}
						break;
					case 3:
						exerciseNum--;
						Toast.makeText(getApplicationContext(), "已经是最后一题了", Toast.LENGTH_SHORT).show();
						DialogUtils.dismissLoading();
						break;
					}
				}
			}
		});
		// Mirrors the next button: saves first, steps back within the type, and below 1 moves to
		// the last question of an earlier type.
		lastExercise.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtils.loading(old_MultiplechoiceActivity.this, "正在加载");
				exerciseNum--;
				getUserInfo();
				if (exerciseNum >= 1) {
					if(haveFooter){
						LayoutParams params = new LayoutParams(1,1);
						haveFooter=false;
						layout.setLayoutParams(params);
					}
					
					newContent= mDatabaseUtil.selectOne(exerciseNum+"", newPaper.getPaperid(), typeNum);
					newPaper = mDatabaseUtil.selectPaperId(newPaper.getPaperid());
					currentTypeNum =2;
					InitData();DialogUtils.dismissLoading();
				} else if (exerciseNum < 1) {
					//如果当前题号小于1
					switch (typeNum) {
					case 1:
						//当前是选择题
						exerciseNum++;
						Toast.makeText(getApplicationContext(), "已经是第一题了", Toast.LENGTH_SHORT).show();
						DialogUtils.dismissLoading();
						break;
					case 2:
						//当前是多选题
						List<newExercisesContent> listDanXuan = mDatabaseUtil.selectListContent(newPaper.getPaperid(),"1" );
						if (listDanXuan.size() > 0) {
							if(haveFooter){
								LayoutParams params = new LayoutParams(1,1);
								haveFooter=false;
								layout.setLayoutParams(params);
							}
							
							// Jumps to the last question of the earlier type, e.g. singlecount "5"
							// loads id "5" of type 1.
							typeAllCount = Integer.parseInt(newPaper.getSinglecount());
							exerciseNum = typeAllCount;
							currentTypeNum =2;
							newContent= mDatabaseUtil.selectOne(exerciseNum+"", newPaper.getPaperid(), 1);
							newPaper = mDatabaseUtil.selectPaperId(newPaper.getPaperid());
							InitData();DialogUtils.dismissLoading();
						} else {
							exerciseNum++;
							Toast.makeText(getApplicationContext(), "已经是第一题了", Toast.LENGTH_SHORT).show();
							DialogUtils.dismissLoading();
						}
						break;
					case 3:
						// A true/false question first falls back to type 2 (sized by
						// optionalitycount), then to type 1 (sized by singlecount).
						List<newExercisesContent> listDanXuan2 = mDatabaseUtil.selectListContent(newPaper.getPaperid(),"2" );
						if (listDanXuan2.size() > 0) {
							if(haveFooter){
								LayoutParams params = new LayoutParams(1,1);
								haveFooter=false;
								layout.setLayoutParams(params);
							}
							
							typeAllCount = Integer.parseInt(newPaper.getOptionalitycount());
							exerciseNum = typeAllCount;
							currentTypeNum =2;
							newContent= mDatabaseUtil.selectOne(exerciseNum+"", newPaper.getPaperid(), 2);
							newPaper = mDatabaseUtil.selectPaperId(newPaper.getPaperid());
							InitData();
							DialogUtils.dismissLoading();
						} else if (mDatabaseUtil.selectListContent(newPaper.getPaperid(),"1" ).size() > 0) {
							if(haveFooter){
								LayoutParams params = new LayoutParams(1,1);
								haveFooter=false;
								layout.setLayoutParams(params);
							}
							
							typeAllCount = Integer.parseInt(newPaper.getSinglecount());
							exerciseNum = typeAllCount;
							currentTypeNum =2;
							newContent= mDatabaseUtil.selectOne(exerciseNum+"", newPaper.getPaperid(), 1);
							newPaper = mDatabaseUtil.selectPaperId(newPaper.getPaperid());
							InitData();
							DialogUtils.dismissLoading();
						} else {
							exerciseNum++;
							Toast.makeText(getApplicationContext(), "已经是第一题了", Toast.LENGTH_SHORT).show();
							DialogUtils.dismissLoading();
						}
						break;
					}
				}
			}
		});
		
		// Saves the current answer and time each time a swipe-back gesture reaches the settling
		// state.
		getSwipeBackLayout().addSwipeListener(new SwipeListener() {
			@Override
			public void onScrollStateChange(int state, float scrollPercent) {
				if(SwipeBackLayout.STATE_SETTLING==state)
				{
					getUserInfo();
					AppLog.d("--------onScrollStateChange", "执行getUserInfo();");
				}
			}
			@Override
			public void onScrollOverThreshold() {
				AppLog.d("--------onScrollOverThreshold", "onScrollOverThreshold");
			}
			
			@Override
			public void onEdgeTouch(int edgeFlag) {
				AppLog.d("--------onEdgeTouch", "onEdgeTouch");
			}
		});
		
		new Bundle();
		// The extras must carry "exercises" as an ExercisesName and "exercisesContent" as a
		// newExercisesContent.
		Bundle bundle = getIntent().getExtras();
		newPaper = (ExercisesName) bundle.getSerializable("exercises");
		newContent = (newExercisesContent) bundle.getSerializable("exercisesContent");
		enterNum = Integer.parseInt(newContent.getId());
		exerciseNum = Integer.parseInt(newContent.getId());
		InitData();
	}
	
	/**
	 * 初始化数据
	 */
	private void InitData() {
		// Rebuilds everything for newContent: clears the answer lists, reads the type and counts,
		// restores earlier ticks, handles the timer, fills the labels and footer, and installs a
		// new adapter and button listeners.
		answerList.clear();
		optionList.clear();
		userCheckedItem.clear();
		userCheckedAnswerList.clear();
		System.out.println("userCheckedAnswerList.clear");
		title=(TextView)findViewById(org.xwalk.core.R.id.title);
		title.setText(newContent.getId()+"."+newContent.getTitlecontent());
		submit=(TextView)findViewById(R.id.submit);
		listView_choiceContent=(ListView) findViewById(R.id.listView_choiceContent);
		scrollView_multiplechoice = (ScrollView) findViewById(R.id.scrollView_multiplechoice);
		// A new footer is inflated for every question; correctOption and analysis point into this
		// instance.
		layout = (LinearLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.answers_multiplechoice, null);
		correctOption=(TextView)layout.findViewById(R.id.correctOption);
		analysis=(TextView)layout.findViewById(R.id.analysis);
		
		userExercisesName = new ExercisesName();
		userNewExercisesContent = new newExercisesContent();
		
		// Becomes the adapter row count; getView fills option text only for positions 0 to 6.
		optionCount = Integer.parseInt(newContent.getAnalysize());
		type = newContent.getType();

		// dangqian is the question's place across the whole paper in the order single, multiple,
		// true/false, e.g. singlecount "10", optionalitycount "5" and true/false id "3" give 18;
		// null or empty counts are skipped.
		int all = Integer.parseInt(newPaper.getCount());//试卷总题数
		int dangqian =1;//当前题数
		if(type.equals("选择题")){
			typeNum = 1;
			typeAllCount = Integer.parseInt(newPaper.getSinglecount());
			dangqian = Integer.parseInt(newContent.getId());
		}else if(type.equals("多选题")){
			typeNum = 2;
			typeAllCount = Integer.parseInt(newPaper.getOptionalitycount());
			if(newPaper.getSinglecount()!=null && newPaper.getSinglecount().length() >0){
				dangqian =Integer.parseInt(newPaper.getSinglecount())+Integer.parseInt(newContent.getId());
			}else{
				dangqian = Integer.parseInt(newContent.getId());
			}
		}else if(type.equals("判断题")){
			typeNum = 3;
			typeAllCount = Integer.parseInt(newPaper.getJudgecount());
			
			if(newPaper.getSinglecount()!=null && newPaper.getSinglecount().length() >0){
				if(newPaper.getOptionalitycount()!=null && newPaper.getOptionalitycount().length()>0){
					dangqian =Integer.parseInt(newPaper.getSinglecount())+Integer.parseInt(newPaper.getOptionalitycount())+Integer.parseInt(newContent.getId());
				}else{
					dangqian =Integer.parseInt(newPaper.getSinglecount())+Integer.parseInt(newContent.getId());
				}
			}else{
				if(newPaper.getOptionalitycount()!=null && newPaper.getOptionalitycount().length()>0){
					dangqian =Integer.parseInt(newPaper.getOptionalitycount())+Integer.parseInt(newContent.getId());
				}else{
					dangqian = Integer.parseInt(newContent.getId());
				}
			}
		}
		
		// Earlier ticks are stored as 0-based indices joined by "_", so "0_2" restores A and C;
		// duplicates are dropped.
		String userOption = newContent.getUserOption();
		if(userOption!=null && userOption.length()>0){
			String[] userCheck=newContent.getUserOption().split("_");
			Log.d("userCheck",newContent.getUserOption());
			
			for(int i=0;i<userCheck.length;i++){
				//遍历字符串数组，若列表中不存在时，则保存进去
				if(!userCheckedItem.contains(Integer.parseInt(userCheck[i]))){
					userCheckedItem.add(Integer.parseInt(userCheck[i]));
				}
				if(!userCheckedAnswerList.contains(Integer.parseInt(userCheck[i]))){
					userCheckedAnswerList.add(Integer.parseInt(userCheck[i]));
				}
			}
			if(typeNum==1 || typeNum==3){
				Integer.parseInt(userCheck[0]);
			}
		}
		
		// With no stored usetime the clock starts from 0 at once; otherwise it resumes from the
		// stored seconds, but only on the entry question before any navigation.
		if(newPaper.getUsetime()!=null && !newPaper.getUsetime().equals("")){
			usedTime=Integer.parseInt(newPaper.getUsetime());
			if(exerciseNum == enterNum && currentTypeNum != 2){
				Start();
			}
		}else{
			usedTime = 0;
			Start();
		}
	
		
		// Type "选择题" is shown as "单选题"; other types show their own name with the type's question
		// count.
		String tihao = old_AnswersActivity.getTihao(newPaper,typeNum);
		if(type.equals("选择题")){
			textView_questionType.setText(tihao+"单选题（"+typeAllCount+"题）");
		}
		else{
			textView_questionType.setText(tihao+type+"（"+typeAllCount+"题）");
		}
		textView_questionNum.setText("（全部题目"+dangqian+"/"+all+"）");
		
		// The answer is comma-separated 0-based indices, e.g. "1,3" gives optionList [1, 3] and
		// the text "BD" through 65 + index.
		String[] answers = newContent.getAnswer().split(",");
		System.out.println("answers"+newContent.getAnswer());
		StringBuffer correctOptionString = new StringBuffer();
		for (int i = 0; i < answers.length; i++) {
			optionList.add(i, Integer.parseInt(answers[i]));
			correctOptionString.append(asciiToString((optionList.get(i)+65)+""));
			answerList.add(optionList.get(i));
		}
		correctOption.setText(correctOptionString.toString());
		analysis.setText(newContent.getAnalysis());
		
		
		 //将解析的View对象放到listView的底部--使隐藏答案和解析
		LayoutParams params = new LayoutParams(1,1);
		layout.setLayoutParams(params);
		listView_choiceContent.addFooterView(layout);
		
		
		choiceContentAdapter =new ChoiceContentAdapter();
		listView_choiceContent.setAdapter(choiceContentAdapter);
		Log.d("listView_choiceContent", listView_choiceContent.getCount()+"");
		// Posted so the scroll happens after the new list is laid out, bringing the new question
		// to the top.
		scrollView_multiplechoice.post(new Runnable() {
			@Override
			public void run() {
				scrollView_multiplechoice.fullScroll(ScrollView.FOCUS_UP);
			}
		});
		
		submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showSubmitDialog();
				Collections.sort(userCheckedAnswerList);
				Collections.sort(optionList);
			}
		});
		// Toggles the footer size and redraws the rows so getView colours the correct options only
		// while the footer is shown.
		answerTips.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(haveFooter){
					LayoutParams params = new LayoutParams(1,1);
					haveFooter=false;
					layout.setLayoutParams(params);
					choiceContentAdapter.notifyDataSetChanged();
				}else{
					LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					layout.setLayoutParams(params);
					haveFooter=true;
					choiceContentAdapter.notifyDataSetChanged();
				}
			}
		});
	}
	/**
	 * Cancelling the Timer stops the task from counting usedTime after the screen is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		AppLog.d("------------onDestroy()","执行onDestroy()");
	}
	//全角转半角；
	public static String ToDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// U+3000 becomes an ASCII space, and 65281..65374 shift down by 65248 into ASCII
			// 33..126, e.g. 65313 becomes 65, "A".
			if (c[i] == 12288) {
				c[i] = (char) 32;
			} else if (c[i] > 65280 && c[i] < 65375) {
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}
	/**过滤特殊字符
	 * @param str
	 * @return
	 * @throws PatternSyntaxException
	 */
	public static String StringFilter(String str) throws PatternSyntaxException {
		// Replaces the full-width brackets and exclamation mark with ASCII ones, deletes 『 and 』,
		// then trims.
		String h = str.replaceAll("【", "[");
		String s = h.replaceAll("】", "]");
		String m = s.replaceAll("！", "!");
		String regEx = "[『』]";
		Pattern pattern = Pattern.compile(regEx);
		Matcher matcher = pattern.matcher(m);
		return matcher.replaceAll("").trim();
	}
	/**
	 * 用于将ASCII编码转化成字符串
	 * @param value 以逗号分隔的ASCII编码
	 * @return 字母
	 */
	public static String asciiToString(String value) {
		// Each comma-separated decimal code becomes one char, e.g. "66" gives "B" and "65,67"
		// gives "AC"; a non-number throws NumberFormatException.
		StringBuffer sbu = new StringBuffer();
		String[] chars = value.split(","); // 以逗号分割
		for (int i = 0; i < chars.length; i++) {
			sbu.append((char) Integer.parseInt(chars[i]));
		}
		return sbu.toString();
	}
	@Override
	public void onClick(View v) {
		// Both cases save before leaving; the answer card gets the position, type, paper id and
		// paper name, and this screen finishes.
		switch (v.getId()) {
		case R.id.all_return:
			getUserInfo();
			finish();
			break;
		case R.id.all_okbtn:
			getUserInfo();
			Intent intent = new Intent(this,old_AnswerCardActivity.class);
			intent.putExtra("exerciseNum", exerciseNum);
			intent.putExtra("typeNum",typeNum );
			intent.putExtra("PaperId", newPaper.getPaperid());
			intent.putExtra("PaperName", newPaper.getPapername());
			startActivity(intent);
			finish();
			break;
		}
	}
	public void showSubmitDialog() {
		// 	创建交卷对话框
		final DialogUtils dialogUtils = new DialogUtils(this, R.style.dialog_user);
		dialogUtils.setDialog_ok("确定");
		dialogUtils.setDialog_cancel("取消");
		dialogUtils.setDialog_text("交卷后会对试卷判分,是否提交试卷?");
		dialogUtils.setOnCancelListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogUtils.dismiss();
			}
		});

		// getUserInfo runs before isSubmit is set, so this last save still records progress; the
		// paper is then marked read with the current time, the answers screen opens and a status
		// broadcast is sent.
		dialogUtils.setOnOkListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getUserInfo();
				ExercisesName newExercisesName = new ExercisesName();
				newExercisesName.setReadcount("1");
				isSubmit=1;
				//记录试卷的上次提交时间
				SimpleDateFormat formatter =   new SimpleDateFormat   ("yyyy-MM-dd HH:mm:ss");
				Date   curDate   =   new   Date(System.currentTimeMillis());
				String str = formatter.format(curDate);
				newExercisesName.setLastsubmittime(str);
				
				//同步更新该试卷的上次提交时间
				mDatabaseUtil.updateExercisesTime(newExercisesName, newPaper.getPaperid());
				Intent intent = new Intent(old_MultiplechoiceActivity.this, old_AnswersActivity.class);
				intent.putExtra("PaperName", newPaper.getPapername());
				intent.putExtra("PaperId", newPaper.getPaperid());
				startActivity(intent);
				sendBroadcast(new Intent(ExerciseActivity.updateExerciseStatus));
				dialogUtils.dismiss();
				finish();
			}
		});
		dialogUtils.show();
	}
	public void Start() {// 开始计时
		// Shows the current time at once; the task first fires after 1 s and then every 1 s on the
		// Timer thread, sending message 0 so the label is set on the main thread.
		exercise_time.setText(getTime(usedTime));
		if (tt == null) {
			tt = new TimerTask() {
				@Override
				public void run() {
					usedTime++;
					handler.sendEmptyMessage(0);
				}
			};
		}
		if (mTimer == null) {
			mTimer = new Timer();
		}
		mTimer.schedule(tt, 1000, 1000);
	}
	// 更新计时显示
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				exercise_time.setText(getTime(usedTime));
				break;
			default:
				break;
			}
		}
	};
	private String getTime(int usedTime) {
		// Formats seconds as zero-padded HH:mm:ss, e.g. 3725 gives 1 h, 2 min (125 / 60) and 5 s
		// (125 % 60): "01:02:05"; hours above 99 print all their digits.
		return new StringBuilder()
		.append(usedTime / 3600<10?"0"+usedTime / 3600:usedTime / 3600)
		.append(":")
		.append(usedTime % 3600 / 60<10?"0"+usedTime % 3600 / 60:usedTime % 3600 / 60)
		.append(":")
		.append(usedTime % 3600 % 60<10?"0"+usedTime % 3600 % 60:usedTime % 3600 % 60)
		.toString();
	}
	private void getUserInfo() {
		// Sorting both lists makes the equals check below ignore tick order, e.g. ticks [2, 0]
		// become [0, 2] and match answer [0, 2].
		Collections.sort(userCheckedAnswerList);
		Collections.sort(optionList);
		StringBuffer userOption = new StringBuffer();
		//将用户选择的答案的集合转成字符串
		for(int i = 0;i < userCheckedAnswerList.size();i++){
			if(i!=(userCheckedAnswerList.size()-1)){
				userOption.append(userCheckedAnswerList.get(i)+"_");
			}else{
				userOption.append(userCheckedAnswerList.get(i));
			}
		}
		userNewExercisesContent.setUserOption(userOption.toString());
		Log.d("userOption",userOption.toString());
		// A result is stored as "true" or "false" only when something is ticked; the write is
		// keyed by paper id, type and question id.
		if(userCheckedAnswerList!=null && userCheckedAnswerList.size()>0){
			
			userNewExercisesContent.setRecord(userCheckedAnswerList.equals(optionList)+"");
		}
		
		mDatabaseUtil.updateExercises(userNewExercisesContent,newContent.getPaperId(), typeNum, newContent.getId());
		
		userExercisesName.setUsetime(usedTime+"");
		
		// Before submission, reading progress is kept as "type_id", e.g. "2_4" for question 4 of
		// the multiple-choice part.
		if(isSubmit==0){
			//未提交时记录做题进度
			userExercisesName.setReadcount("0");
			userExercisesName.setOrgid(typeNum+"_"+newContent.getId());
			mDatabaseUtil.updateExercisesTime(userExercisesName, newContent.getPaperId());
			AppLog.d("------------isSubmit",isSubmit+"");
			AppLog.d("------------newExercisesContent",mDatabaseUtil.selectPapers(newContent.getPaperId()).toString());
			sendBroadcast(new Intent(ExerciseActivity.updateExerciseStatus));
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK  && event.getAction() == KeyEvent.ACTION_DOWN) {
			AppLog.d("-----------dispatchKeyEvent","dispatchKeyEvent");
			getUserInfo();
			finish();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	/**
	 * 选项的适配器
	 */
	class ChoiceContentAdapter extends BaseAdapter  {
		private final LayoutInflater inflater; //转换器
		/**
		 * 构造方法
		 */
		public ChoiceContentAdapter() {
			inflater = LayoutInflater.from(getApplicationContext());
		}
		@Override
		public int getCount() {
			return optionCount;
		}
		@Override
		public Object getItem(int position) {
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		/**
		 * 每个item index指向position
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call, so each row starts unchecked with a fresh
			// holder.
			View view = null;
			ViewHolder holder;
			if (view == null) {
				view = inflater.inflate(R.layout.item_listview_multiplechoice, parent, false);
				holder = new ViewHolder();
				holder.optionName = (TextView) view.findViewById(R.id.optionName);
				holder.optionContent = (TextView) view.findViewById(R.id.optionContent);
				holder.optionCheckBox = (CheckBox) view.findViewById(R.id.optionCheckBox);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// For types 1 and 3, rows other than currentSelect are unchecked, so at most one stays
			// ticked after a redraw.
			switch (typeNum) {
			case 1:
				if(currentSelect != position){
					holder.optionCheckBox.setChecked(false);
				}
				break;
			case 3:
				if(currentSelect != position){
					holder.optionCheckBox.setChecked(false);
				}
				break;
			}
			holder.optionContent.setTextColor(Color.parseColor("#555555"));
			// While the answer footer is shown, rows whose position is in answerList get the
			// highlight colour.
			if(haveFooter){
				for (int j = 0; j < answerList.size(); j++) {
					if(answerList.get(j)==position){
						holder.optionContent.setTextColor(Color.parseColor("#88CC55"));
					}
				}
			} 
			int i = 65 + position;
			switch (position) {
			// The part before the first "_" is dropped and the remaining pieces are joined with no
			// separator, e.g. "x_ab_c" shows "abc".
			case 0:
				String[] contentA=newContent.getOptionA().split("_");
				StringBuffer strContentA = new StringBuffer();
				for (int j = 0; j < contentA.length; j++) {
					if(j!=0){
						strContentA.append(contentA[j]);
					}
				}
				holder.optionContent.setText(strContentA.toString());
				System.out.println("content"+position+strContentA.toString());
				break;
			case 1:
				String[] contentB=newContent.getOptionB().split("_");
				StringBuffer strContentB = new StringBuffer();
				for (int j = 0; j < contentB.length; j++) {
					if(j!=0){
						strContentB.append(contentB[j]);
					}
				}
				holder.optionContent.setText(strContentB.toString());
				break;
			case 2:
				String[] contentC=newContent.getOptionC().split("_");
				StringBuffer strContentC = new StringBuffer();
				for (int j = 0; j < contentC.length; j++) {
					if(j!=0){
						strContentC.append(contentC[j]);
					}
				}
				holder.optionContent.setText(strContentC.toString());
				break;
			case 3:
				String[] contentD=newContent.getOptionD().split("_");
				StringBuffer strContentD = new StringBuffer();
				for (int j = 0; j < contentD.length; j++) {
					if(j!=0){
						strContentD.append(contentD[j]);
					}
				}
				holder.optionContent.setText(strContentD.toString());
				break;
			case 4:
				String[] contentE=newContent.getOptionE().split("_");
				StringBuffer strContentE = new StringBuffer();
				for (int j = 0; j < contentE.length; j++) {
					if(j!=0){
						strContentE.append(contentE[j]);
					}
				}
				holder.optionContent.setText(strContentE.toString());
				break;
			case 5:
				String[] contentF=newContent.getOptionF().split("_");
				StringBuffer strContentF = new StringBuffer();
				for (int j = 0; j < contentF.length; j++) {
					if(j!=0){
						strContentF.append(contentF[j]);
					}
				}
				holder.optionContent.setText(strContentF.toString());
				break;
			case 6:
				String[] contentG=newContent.getOptionG().split("_");
				StringBuffer strContentG = new StringBuffer();
				for (int j = 0; j < contentG.length; j++) {
					if(j!=0){
						strContentG.append(contentG[j]);
					}
				}
				holder.optionContent.setText(strContentG.toString());
				break;
			}
			holder.optionName.setText(asciiToString(i+""));
			//用户已选过选项时，勾选对应的CheckBox
			if (userCheckedAnswerList != null && userCheckedAnswerList.size() > 0) {
				for (int j = 0; j < userCheckedAnswerList.size(); j++) {
					if (userCheckedAnswerList.get(j) == position) {
						holder.optionCheckBox.setChecked(true);
					}
				}
			}
			/*
			 * CheckBox点击事件
			 */
			holder.optionCheckBox
			.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// For types 1 and 3, ticking a new row first removes the previous
					// currentSelect from both lists, e.g. [0] then ticking C gives [2] and
					// currentSelect 2.
					if (isChecked) {
						switch (typeNum) {
						case 1:
							if(currentSelect != position){
								for (int j = 0; j < userCheckedItem.size(); j++) {
									if (userCheckedItem.get(j) == currentSelect) {
										userCheckedItem.remove(j);
									}
								}
								
								for (int k = 0; k < userCheckedAnswerList.size(); k++) {
									if (userCheckedAnswerList.get(k) == currentSelect) {
										userCheckedAnswerList.remove(k);
										System.out.println("userCheckedAnswerList.remove---"+k);
									}
								}
							}
							currentSelect = position;
							break;
						case 3:
							if(currentSelect != position){
								for (int j = 0; j < userCheckedItem.size(); j++) {
									if (userCheckedItem.get(j) == currentSelect) {
										userCheckedItem.remove(j);
									}
								}
								
								for (int k = 0; k < userCheckedAnswerList.size(); k++) {
									if (userCheckedAnswerList.get(k) == currentSelect) {
										userCheckedAnswerList.remove(k);
										System.out.println("userCheckedAnswerList.remove---"+k);
									}
								}
							}
							currentSelect = position;
							break;
						}
						if (!userCheckedItem.contains(position)) {
							userCheckedItem.add(position);
						}
						
						if (!userCheckedAnswerList.contains(position)) {
							userCheckedAnswerList.add(position);
						}
					} else {
						
						// Unticking removes the position from both lists; the redraw below then
						// unchecks the other rows for types 1 and 3.
						for (int j = 0; j < userCheckedItem.size(); j++) {
							if (userCheckedItem.get(j) == position) {
								userCheckedItem.remove(j);
							}
						}
						for (int k = 0; k < userCheckedAnswerList.size(); k++) {
							if (userCheckedAnswerList.get(k) == position) {
								userCheckedAnswerList.remove(k);
							}
						}
					}
					choiceContentAdapter.notifyDataSetChanged();
				}
				});
				System.out.println("userCheckedAnswerList.size()+"+userCheckedAnswerList.size());
				return view;
			}
			/**
			 * 带缓冲的ViewHolder
			 */
			class ViewHolder {
				/**选项名,如A、B、C...*/
				TextView optionName;	
				/**选项内容*/
				TextView optionContent;	
				/**选项的CheckBox*/
				CheckBox optionCheckBox;
			}
		}
}
