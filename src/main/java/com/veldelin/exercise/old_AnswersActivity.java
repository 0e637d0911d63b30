/*
 * Shows a read-only review of answered questions from an exercise paper kept in the local
 * database, with the paper's total score and per-type scores, and lets the user step from question
 * to question. onCreate picks the paper and the starting question and tallies the scores once from
 * the three per-type content lists. It then calls InitData, which fills every view from the fields
 * newContent and newPaper. InitData also installs previous and next handlers, which replace those
 * fields and call InitData again. ChoiceContentAdapter reads the same fields to draw the options,
 * marking the correct ones and the user's picks. The restart button resets the paper's stored rows
 * and runs Analytical on a pool thread to download the paper again and open the answering screen;
 * the confirm button opens the answer card.
 */
package com.veldelin.exercise;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.veldelin.activity.BaseActivity;
import com.veldelin.activity.ExerciseActivity;
import com.veldelin.db.DatabaseUtil;
import com.veldelin.entity.newExercisesContent;
import com.veldelin.http.HttpHelper;
import com.veldelin.http.JsonParse;
import com.veldelin.http.UrlHelper;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.DialogUtils;
import com.veldelin.utils.ThreadPoolUtil;
import com.veldelin.utils.ToastUtils;
import com.veldelin.utils.UIUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class old_AnswersActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Type code (1, 2 or 3) of the first question type whose count on the paper is non-null,
	 * non-empty and not "0"; stays 0 when none qualifies. Only the database entry path uses it to
	 * choose the starting question.
	 */
	private int firstTypeNum;
	private DatabaseUtil mDatabaseUtil;
	private TextView title,exerciseName,lastExercise,nextExercise,exerciseUsedTime,exerciseScore,restartExercise,exerciseTypeAndCount,exerciseCorrectCountAndScore;
	/**
	 * Option indices the user picked for the shown question, parsed from the "_"-separated user
	 * option without duplicates; the adapter ticks these boxes.
	 */
	private final List<Integer> userCheckedItem = new ArrayList<Integer>();
	private ListView listView_choiceContent;
	private ScrollView scrollView_multiplechoice;
	private LinearLayout layout;
	private ChoiceContentAdapter choiceContentAdapter;
	private TextView correctOption,analysis;
	/**
	 * Correct option indices of the shown question, in sorted order; answerList holds the same
	 * values and is what the adapter reads to colour correct options.
	 */
	private final ArrayList<Integer> optionList = new ArrayList<Integer>();
	private final List<Integer> answerList = new ArrayList<Integer>();
	/**
	 * Every question of the paper of type 1, 2 and 3, loaded once in onCreate only to tally the
	 * scores.
	 */
	private LinkedList<newExercisesContent> danxuan;
	private LinkedList<newExercisesContent> duoxuan;
	private LinkedList<newExercisesContent> panduan;
	private newExercisesContent newContent;
	private int currentTypeNum=1;
	/**
	 * 1-based number of the shown question within its type; navigation changes it and rolls it
	 * back when no further question exists in that direction.
	 */
	private int exerciseNum=1;
	/**
	 * Sum of the per-question scores of each question whose record is "true"; score1 to score3 and
	 * correctCount1 to correctCount3 split the same sums and counts by type, and AllScore adds up
	 * the scores of all questions.
	 */
	private float score=0;
	private float score1=0,score2=0,score3=0;
	private int correctCount1=0,correctCount2=0,correctCount3=0;
	/**
	 * Number of option rows the adapter shows, parsed from the question's getAnalysize value.
	 */
	private int optionCount;
	private ArrayList<newExercisesContent> newContentList;
	private ExercisesName newPaper;
	/**
	 * Whether the answer footer is already attached to the list, so InitData can remove it before
	 * adding it again.
	 */
	private boolean haveFooter;
	/**
	 * Type code of the shown question (1, 2 or 3, from its type label) and the paper's question
	 * count for that type; navigation compares exerciseNum against typeAllCount.
	 */
	private int typeAllCount,typeNum;
	private float AllScore=0;
	private int paperId;
	private String type;
	/**
	 * Two entry paths: when the extras hold a serialized paper, that paper, question and
	 * exerciseNum are shown as given; otherwise the paper is looked up by the "PaperId" extra and
	 * question 1 of firstTypeNum is shown, with exerciseNum keeping its start value of 1.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_answers);
		mDatabaseUtil = DatabaseUtil.getInstance(this);
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		if(bundle.getSerializable("exercises")!=null){
			newPaper=(ExercisesName)bundle.getSerializable("exercises");
			if(newPaper.getSinglecount()!=null&&newPaper.getSinglecount().length() > 0 &&!newPaper.getSinglecount().equals("0") ){
				firstTypeNum=1;
			}else if(newPaper.getOptionalitycount()!=null&&newPaper.getOptionalitycount().length() > 0&&!newPaper.getOptionalitycount().equals("0")){
				firstTypeNum=2;
			}else if(newPaper.getJudgecount()!=null&&newPaper.getJudgecount().length() > 0&&!newPaper.getJudgecount().equals("0")){
				firstTypeNum=3;
			}
			newContent=(newExercisesContent) bundle.getSerializable("exercisesContent");
			exerciseNum=bundle.getInt("exerciseNum");
		}else{
			newPaper=mDatabaseUtil.selectPaperId(intent.getStringExtra("PaperId"));
			if(newPaper.getSinglecount()!=null&&newPaper.getSinglecount().length() > 0 &&!newPaper.getSinglecount().equals("0") ){
				firstTypeNum=1;
			}else if(newPaper.getOptionalitycount()!=null&&newPaper.getOptionalitycount().length() > 0&&!newPaper.getOptionalitycount().equals("0")){
				firstTypeNum=2;
			}else if(newPaper.getJudgecount()!=null&&newPaper.getJudgecount().length() > 0&&!newPaper.getJudgecount().equals("0")){
				firstTypeNum=3;
			}
			newContent=mDatabaseUtil.selectOne("1", newPaper.getPaperid(), firstTypeNum);
		}
		exerciseName=(TextView)this.findViewById(R.id.exerciseName);
		lastExercise=(TextView)this.findViewById(R.id.lastExercise);
		nextExercise=(TextView)this.findViewById(R.id.nextExercise);		
		exerciseUsedTime=(TextView)this.findViewById(R.id.exerciseUsedTime);
		exerciseScore=(TextView)this.findViewById(R.id.exerciseScore);
		restartExercise=(TextView)this.findViewById(R.id.restartExercise);
		exerciseTypeAndCount=(TextView)this.findViewById(R.id.exerciseTypeAndCount);
		exerciseCorrectCountAndScore=(TextView)this.findViewById(R.id.exerciseCorrectCountAndScore);
		title=(TextView)this.findViewById(org.xwalk.core.R.id.title);
		this.findViewById(R.id.all_okbtn).setOnClickListener(this);
		// The paper id must parse as an integer, otherwise this throws before the lists are
		// loaded.
		paperId=Integer.parseInt(newPaper.getPaperid());
		danxuan=mDatabaseUtil.selectListContent(paperId+"","1");
		duoxuan=mDatabaseUtil.selectListContent(paperId+"","2");
		panduan=mDatabaseUtil.selectListContent(paperId+"","3");
		// Each perScore must parse as a float. Example: three type-1 questions worth 2 each, two
		// of them recorded "true", give AllScore 6, score 4, score1 4 and correctCount1 2.
		for(int i=0;i<danxuan.size();i++){
			System.out.println("-----------3-"+(int)Double.parseDouble(danxuan.get(i).getPerScore()));
			float s=Float.parseFloat(danxuan.get(i).getPerScore());
			AllScore+=s;
			if(danxuan.get(i).getRecord()!=null&&danxuan.get(i).getRecord().equals("true")){
				score+=s;
				correctCount1++;
				score1+=s;
			}
		}
		for(int i=0;i<duoxuan.size();i++){
			float s=Float.parseFloat(duoxuan.get(i).getPerScore());
			AllScore+=s;
			if(duoxuan.get(i).getRecord()!=null&&duoxuan.get(i).getRecord().equals("true")){
				score+=s;
				correctCount2++;
				score2+=s;
			}
		}
		for(int i=0;i<panduan.size();i++){
			float s=Float.parseFloat(panduan.get(i).getPerScore());
			AllScore+=s;
			if(panduan.get(i).getRecord()!=null&&panduan.get(i).getRecord().equals("true")){
				score+=s;
				correctCount3++;
				score3+=s;
			}
		}
		this.findViewById(R.id.all_return).setOnClickListener(this);
		listView_choiceContent=(ListView)this.findViewById(R.id.listView_choiceContent);
		scrollView_multiplechoice=(ScrollView)this.findViewById(R.id.scrollView_multiplechoice);
		// The footer holding the correct letters and the analysis is inflated once here and
		// re-attached to the list on each InitData call.
		layout = (LinearLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.answers_multiplechoice,null);
		correctOption=(TextView)layout.findViewById(R.id.correctOption);
		analysis=(TextView)layout.findViewById(R.id.analysis);
		// Restart needs the network because Analytical downloads the paper again; without it only
		// a toast appears.
		restartExercise.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(UIUtils.isNetworkAvailable()){
					final DialogUtils dialogUtils=new DialogUtils(old_AnswersActivity.this,R.style.dialog_user);
					dialogUtils.setDialog_ok("确定");
					dialogUtils.setDialog_cancel("取消");
					dialogUtils.setDialog_text("点击后记录将被清除，确认重新练习?");
					dialogUtils.setOnCancelListener(new View.OnClickListener() {
						public void onClick(View v) {
							dialogUtils.dismiss();
						}
					});
					dialogUtils.setOnOkListener(new View.OnClickListener() {
						public void onClick(View v) {
							// Both calls must return true for the steps below to run; otherwise
							// the dialog just closes.
							boolean deleteName=mDatabaseUtil.deleteExercises(newPaper.getPaperid());
							boolean deleteContent=mDatabaseUtil.createExercisesContent(newPaper.getPaperid());
							if(deleteName&&deleteContent){
								// A fresh paper row is stored with the same id and name and an
								// empty orgid; Analytical treats an empty or null orgid as the cue
								// to download the questions from the server.
								ExercisesName exercisesName=new ExercisesName();
								exercisesName.setVideoid("");
								exercisesName.setSnapshot_id("");
								exercisesName.setOrgid("");
								exercisesName.setItemid("");
								exercisesName.setPaperid(newPaper.getPaperid());
								exercisesName.setPapername(newPaper.getPapername());
								exercisesName.setReadcount("2");
								mDatabaseUtil.Exercises(exercisesName);
								// This local re-reads the stored row and shadows the field, so the
								// per-type records keyed "<paperid>_1" to "<paperid>_3" and
								// Analytical use the row as just saved.
								ExercisesName newPaper = mDatabaseUtil.selectPaperId(old_AnswersActivity.this.newPaper.getPaperid());
								for(int i=1;i<4;i++){
									mDatabaseUtil.createExercise(newPaper.getPaperid() + "_"+i);
								}
								DialogUtils.loading(old_AnswersActivity.this,"正在加载");
								Analytical(newPaper);
								// Sends the updateExerciseStatus action so receivers registered
								// for it can refresh.
								sendBroadcast(new Intent(ExerciseActivity.updateExerciseStatus));
							}
							dialogUtils.dismiss();
						}
					});
					dialogUtils.show();
				}else{
					ToastUtils.makeText(old_AnswersActivity.this, "网络连接异常，请检查网络", Toast.LENGTH_SHORT);
				}
			}
		});
		InitData();
	}
	/**
	 * Redraws the whole screen from newContent and newPaper. The three lists are cleared first
	 * because each call re-parses the current question's answers and user choices, and the
	 * navigation handlers set below replace the previous ones.
	 */
	private void InitData(){
		answerList.clear();
		optionList.clear();
		userCheckedItem.clear();
		optionCount = Integer.parseInt(newContent.getAnalysize());
		exerciseName.setText(newPaper.getPapername());
		type = newContent.getType();
		// The type label decides typeNum and which paper count bounds navigation; a label other
		// than these three leaves both at their previous values.
		if(type.equals("选择题")){
			typeNum = 1;
			typeAllCount = Integer.parseInt(newPaper.getSinglecount());
		}else if(type.equals("多选题")){
			typeNum = 2;
			typeAllCount = Integer.parseInt(newPaper.getOptionalitycount());
		}else if(type.equals("判断题")){
			typeNum = 3;
			typeAllCount = Integer.parseInt(newPaper.getJudgecount());
		}
		// The correct count and score shown are those of the current type, from the tallies made
		// in onCreate.
		switch (typeNum) {
		case 1:
			exerciseCorrectCountAndScore.setText("(您共答对"+correctCount1+"题，得分"+score1+"分)");
			break;
		case 2:
			exerciseCorrectCountAndScore.setText("(您共答对"+correctCount2+"题，得分"+score2+"分)");
			break;
		case 3:
			exerciseCorrectCountAndScore.setText("(您共答对"+correctCount3+"题，得分"+score3+"分)");
			break;
		}
		// The heading joins the section prefix, the type label (with the single-choice label
		// substituted for type 1) and the paper's count for the type.
		String tihao = getTihao(newPaper, typeNum);
		if (newContent.getType().equals("选择题")) {
			exerciseTypeAndCount.setText(tihao+"单选题"+ "(" + typeAllCount + "题)");
		} else {
			exerciseTypeAndCount.setText(tihao+newContent.getType() + "(" + typeAllCount + "题)");
		}
		// Integer division truncates: a stored use time of 150 shows 2.
		int time = Integer.parseInt(newPaper.getUsetime())/60;
		exerciseUsedTime.setText(time+"分钟");
		// Only the full mark is formatted to two decimals (7.5 shows as 7.50); the earned score is
		// printed as the raw float.
		DecimalFormat fnum   = new  DecimalFormat("##0.00");  
		String zongfen= fnum.format(AllScore); 
		exerciseScore.setText(score+"分(满分"+zongfen+"分)");
		title.setText(newContent.getId() + "." + newContent.getTitlecontent());
		// Correct answers are comma-separated option indices, sorted as strings before parsing;
		// "2,0" becomes indices 0 and 2, so asciiToString receives codes 65 and 67, which are A
		// and C in ASCII.
		String[] answers = newContent.getAnswer().split(",");
		Arrays.sort(answers);
		StringBuffer correctOptionString=new StringBuffer();
		for (int i = 0; i < answers.length; i++) {
			optionList.add(i, Integer.parseInt(answers[i]));
			correctOptionString.append(old_MultiplechoiceActivity.asciiToString((optionList.get(i) + 65) + ""));
			answerList.add(optionList.get(i));
		}
		correctOption.setText(correctOptionString.toString());
		analysis.setText(newContent.getAnalysis());
		// The user's stored choices are "_"-separated option indices; a null or empty value leaves
		// no box ticked, and a repeat such as "1_1" is added once.
		String str = newContent.getUserOption();
		if (str != null && str.length() > 0) {
			String[] userCheck = newContent.getUserOption().split("_");
			for (int i = 0; i<userCheck.length; i++){
				if(!userCheckedItem.contains(Integer.parseInt(userCheck[i]))){
					userCheckedItem.add(Integer.parseInt(userCheck[i]));
				}
				Log.d("userOption1", ""+Integer.parseInt(userCheck[i]));
				
			}
		}
		// Next: within the current type it loads question exerciseNum. Past the end it jumps to
		// question 1 of the next type that has stored questions, checking type 2 and then type 3.
		// When none is left, exerciseNum is stepped back and a toast shows. Each jump reloads the
		// paper row and calls InitData, which reinstalls these handlers.
		nextExercise.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DialogUtils.loading(old_AnswersActivity.this,"正在加载");
				exerciseNum++;
				if(exerciseNum<=typeAllCount){
					newContent=mDatabaseUtil.selectOne(exerciseNum + "", newPaper.getPaperid(), typeNum);
					newPaper=mDatabaseUtil.selectPaperId(newPaper.getPaperid());
					currentTypeNum = 2;
					InitData();
					DialogUtils.dismissLoading();
				}else if(exerciseNum>typeAllCount){
					switch(typeNum){
					case 1:
						if(mDatabaseUtil.selectListContent(newPaper.getPaperid(), "2").size()>0){
							exerciseNum=1;
							currentTypeNum=2;
							newContent=mDatabaseUtil.selectOne(exerciseNum + "", newPaper.getPaperid(), 2);
							newPaper=mDatabaseUtil.selectPaperId(newPaper.getPaperid());
							InitData();
							DialogUtils.dismissLoading();
						}else {
							if(mDatabaseUtil.selectListContent(newPaper.getPaperid(), "3").size()>0){
								exerciseNum=1;
								currentTypeNum=2;
								newContent=mDatabaseUtil.selectOne(exerciseNum + "", newPaper.getPaperid(), 3);
								newPaper=mDatabaseUtil.selectPaperId(newPaper.getPaperid());
								InitData();
								DialogUtils.dismissLoading();
							}else{
								exerciseNum--;
								Toast.makeText(getApplicationContext(), "已经是最后一题了", Toast.LENGTH_SHORT).show();
								DialogUtils.dismissLoading();
							}
						}
						break;
					case 2:
							if(mDatabaseUtil.selectListContent(newPaper.getPaperid(), "3").size()>0){
								exerciseNum=1;
								currentTypeNum=2;
								newContent=mDatabaseUtil.selectOne(exerciseNum + "", newPaper.getPaperid(), 3);
								newPaper=mDatabaseUtil.selectPaperId(newPaper.getPaperid());
								InitData();
								DialogUtils.dismissLoading();
							}else{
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
		// Previous mirrors next: below 1 it jumps to the last question of the nearest earlier type
		// with stored questions, taking that number from the paper's count for the type, for
		// example question 5 of type 1 when the single count is "5". With no earlier type,
		// exerciseNum is restored and a toast shows.
		lastExercise.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DialogUtils.loading(old_AnswersActivity.this,"正在加载");
				exerciseNum--;
				if(exerciseNum>=1){
					newContent=mDatabaseUtil.selectOne(exerciseNum + "", newPaper.getPaperid(), typeNum);
					newPaper=mDatabaseUtil.selectPaperId(newPaper.getPaperid());
					currentTypeNum = 2;
					InitData();
					DialogUtils.dismissLoading();
				}else if(exerciseNum<1){
					switch(typeNum){
					case 1:
						exerciseNum++;
						Toast.makeText(getApplicationContext(), "已经是第一题了", Toast.LENGTH_SHORT).show();
						DialogUtils.dismissLoading();
						break;
					case 2:
						if(mDatabaseUtil.selectListContent(newPaper.getPaperid(), "1").size()>0){
							typeAllCount = Integer.parseInt(newPaper.getSinglecount());
							exerciseNum=typeAllCount;
							currentTypeNum = 2;
							newContent=mDatabaseUtil.selectOne(exerciseNum + "", newPaper.getPaperid(), 1);
							newPaper=mDatabaseUtil.selectPaperId(newPaper.getPaperid());
							InitData();
							DialogUtils.dismissLoading();
						}else {
							exerciseNum++;
							Toast.makeText(getApplicationContext(), "已经是第一题了", Toast.LENGTH_SHORT).show();
							DialogUtils.dismissLoading();
						}
						break;
					case 3:
						if(mDatabaseUtil.selectListContent(newPaper.getPaperid(), "2").size()>0){
							typeAllCount = Integer.parseInt(newPaper.getOptionalitycount());
							exerciseNum=typeAllCount;
							currentTypeNum = 2;
							newContent=mDatabaseUtil.selectOne(exerciseNum + "", newPaper.getPaperid(), 2);
							newPaper=mDatabaseUtil.selectPaperId(newPaper.getPaperid());
							InitData();
							DialogUtils.dismissLoading();
						}else {
							if(mDatabaseUtil.selectListContent(newPaper.getPaperid(), "1").size()>0){
								typeAllCount = Integer.parseInt(newPaper.getSinglecount());
								exerciseNum=typeAllCount;
								currentTypeNum = 2;
								newContent=mDatabaseUtil.selectOne(exerciseNum + "", newPaper.getPaperid(), 1);
								newPaper=mDatabaseUtil.selectPaperId(newPaper.getPaperid());
								InitData();
								DialogUtils.dismissLoading();
							}else{
								exerciseNum++;
								Toast.makeText(getApplicationContext(), "已经是第一题了", Toast.LENGTH_SHORT).show();
								DialogUtils.dismissLoading();
							}
						}
						break;
					}
				}
			}
		});
		choiceContentAdapter = new ChoiceContentAdapter();
		// A ListView keeps every footer added to it, so the old one is removed first to keep a
		// single footer.
		if (haveFooter)
			listView_choiceContent.removeFooterView(layout);
		listView_choiceContent.addFooterView(layout);
		haveFooter = true;
		listView_choiceContent.setAdapter(choiceContentAdapter);
		// Posting defers the scroll until the new content is laid out, so each question opens at
		// the top.
		scrollView_multiplechoice.post(new Runnable() {
			public void run() {
				scrollView_multiplechoice.fullScroll(ScrollView.FOCUS_UP);
			}
		});
	}
	/**
	 * Draws optionCount rows for the current question: the letter label, the option text coloured
	 * grey or green, and a checkbox ticked for the user's picks. It reads newContent, answerList
	 * and userCheckedItem directly, so InitData sets a new adapter after refreshing them.
	 */
	class ChoiceContentAdapter extends BaseAdapter {
		private final LayoutInflater inflater;
		public ChoiceContentAdapter() {
			inflater = LayoutInflater.from(getApplicationContext());
		}
		public int getCount() {
			return optionCount;
		}
		public Object getItem(int position) {
			return position;
		}
		public long getItemId(int position) {
			return position;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			ViewHolder holder = null;
			if (view == null) {
				view = inflater.inflate(R.layout.item_listview_multiplechoice,parent, false);
				holder = new ViewHolder();
				holder.optionName = (TextView) view.findViewById(R.id.optionName);
				holder.optionContent = (TextView) view.findViewById(R.id.optionContent);
				holder.optionCheckBox = (CheckBox) view.findViewById(R.id.optionCheckBox);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// Row labels come from code 65 + position, A for row 0 in ASCII. The checkbox is made
			// non-clickable so the row only displays the stored answer.
			int i=65+position;
			holder.optionName.setText(old_MultiplechoiceActivity.asciiToString(i+""));
			holder.optionCheckBox.setClickable(false);
			// the first "_"-separated segment of an option is skipped
			switch (position) {
			// Rows 0 to 6 take options A to G. An option "A_first_second" shows as "firstsecond",
			// with the remaining segments joined without separators. Rows past 6 get no text from
			// this switch.
			case 0:
				String[] contentA=newContent.getOptionA().split("_");
				StringBuffer strContentA=new StringBuffer();
				for(int j=0;j<contentA.length;j++){
					if(j==0){
						
					}else{
						strContentA.append(contentA[j]);
					}
				}
				holder.optionContent.setText(strContentA.toString());
				break;
			case 1:
				String[] contentB=newContent.getOptionB().split("_");
				StringBuffer strContentB=new StringBuffer();
				for(int j=0;j<contentB.length;j++){
					if(j==0){
						
					}else{
						strContentB.append(contentB[j]);
					}
				}
				holder.optionContent.setText(strContentB.toString());
				break;
			case 2:
				String[] contentC=newContent.getOptionC().split("_");
				StringBuffer strContentC=new StringBuffer();
				for(int j=0;j<contentC.length;j++){
					if(j==0){
						
					}else{
						strContentC.append(contentC[j]);
					}
				}
				holder.optionContent.setText(strContentC.toString());
				break;
			case 3:
				String[] contentD=newContent.getOptionD().split("_");
				StringBuffer strContentD=new StringBuffer();
				for(int j=0;j<contentD.length;j++){
					if(j==0){
						
					}else{
						strContentD.append(contentD[j]);
					}
				}
				holder.optionContent.setText(strContentD.toString());
				break;
			case 4:
				String[] contentE=newContent.getOptionE().split("_");
				StringBuffer strContentE=new StringBuffer();
				for(int j=0;j<contentE.length;j++){
					if(j==0){
						
					}else{
						strContentE.append(contentE[j]);
					}
				}
				holder.optionContent.setText(strContentE.toString());
				break;
			case 5:
				String[] contentF=newContent.getOptionF().split("_");
				StringBuffer strContentF=new StringBuffer();
				for(int j=0;j<contentF.length;j++){
					if(j==0){
						
					}else{
						strContentF.append(contentF[j]);
					}
				}
				holder.optionContent.setText(strContentF.toString());
				break;
			case 6:
				String[] contentG=newContent.getOptionG().split("_");
				StringBuffer strContentG=new StringBuffer();
				for(int j=0;j<contentG.length;j++){
					if(j==0){
						
					}else{
						strContentG.append(contentG[j]);
					}
				}
				holder.optionContent.setText(strContentG.toString());
				break;
			}
			// The colour is reset to grey first, then turned green when the row index is among the
			// correct answers.
			holder.optionContent.setTextColor(Color.parseColor("#555555"));
			if (answerList != null && answerList.size() > 0) {
				for (int j = 0; j < answerList.size(); j++) {
					if (answerList.get(j) == position) {
						holder.optionContent.setTextColor(Color.parseColor("#88CC55"));
					}
				}
			}
			// A row is ticked when its index appears among the user's parsed choices, whether or
			// not it is correct.
			if (userCheckedItem != null && userCheckedItem.size() > 0) {
				for (int j = 0; j < userCheckedItem.size(); j++) {
					if (userCheckedItem.get(j) == position) {
						holder.optionCheckBox.setChecked(true);
					}
				}
			}
			return view;
		}
		class ViewHolder {
			TextView optionName;
			TextView optionContent;
			CheckBox optionCheckBox;
		}
	}
	/**
	 * Return closes the screen. The confirm button opens the answer card with the current
	 * position, type, paper id and name, then finishes this screen.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.all_return:
			this.finish();
			break;
		case R.id.all_okbtn:
			Intent intent=new Intent(this, old_AnswerCard_AnswersActivity.class);
			intent.putExtra("exerciseNum", exerciseNum);		
			intent.putExtra("typeNum", typeNum);
			intent.putExtra("PaperId", newPaper.getPaperid());
			intent.putExtra("PaperName", newPaper.getPapername());
			startActivity(intent);
			finish();
			break;
		}
	}
	/**
	 * Builds the section prefix from which earlier sections exist. Type 1 is always first. Type 2
	 * is second when the single count is non-null, non-empty and not "0", else first. Type 3 is
	 * third when both earlier counts qualify, second when one does, and first when neither does. A
	 * typeNum outside 1 to 3 yields an empty string.
	 */
	public static String getTihao(ExercisesName newPaper,int typeNum){
		String tihao = "";
		String danxuanNum = newPaper.getSinglecount();
		String duoxuanNum = newPaper.getOptionalitycount();
		if(typeNum==1){
			tihao = "一、";
		}else if(typeNum==2){
			if(danxuanNum!=null&&!danxuanNum.equals("")&&!danxuanNum.equals("0")){
				tihao = "二、";
			}else{
				tihao = "一、";
			}
		}else if(typeNum==3){
			if(danxuanNum!=null&&!danxuanNum.equals("")&&!danxuanNum.equals("0")){
				if(newPaper.getOptionalitycount()!=null&&!newPaper.getOptionalitycount().equals("")&&!newPaper.getOptionalitycount().equals("0")){
					tihao = "三、";
				}else{
					tihao = "二、";
				}
			}else{
				if(duoxuanNum!=null&&!duoxuanNum.equals("")&&!duoxuanNum.equals("0")){
					tihao = "二、";
				}else{
					tihao = "一、";
				}
			}
		}
		return tihao;
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();	
	}
	/**
	 * Runs on a pool thread. It either downloads and stores the paper's questions or locates the
	 * saved position, then opens the answering screen with the reloaded paper and the chosen first
	 * question. Each exit dismisses the loading dialog, and toasts are posted through handler so
	 * they run on the main thread.
	 */
	private void Analytical(final ExercisesName newPaper){
		ThreadPoolUtil.getInstance().execute(new Runnable() {
			
			@Override
			public void run() {
				try {
					ExercisesName newPaper_now=null;
					newExercisesContent newContent=null;
					String NowCount=newPaper.getOrgid();
					int tabname = 0;
					// A null or empty orgid means no saved position, so the questions are fetched
					// with a cookie POST carrying epId and stored under the result id returned by
					// the server.
					if(NowCount==null||NowCount.length()==0){
						System.out.println("getTest--"+UrlHelper.exerciseTestUrl);
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("epId", newPaper.getPaperid());
						String json=HttpHelper.doCookiePost(appContext, UrlHelper.exerciseTestUrl,params);
						TestPaper test=JsonParse.CourseTestInfoJson(json);
						if(test==null){DialogUtils.dismissLoading();return;}
						String id=test.getResultId();
						List<ExercisesContent>  Singlelist;
						List<ExercisesContent> Multiplelist; 
						List<ExercisesContent>  Judgelist;
						// A list the parser left null becomes an empty list, so the size checks
						// below need no null test.
						if( test.getSingleList()==null){
							Singlelist=new ArrayList<ExercisesContent>();
						}else{
							Singlelist= test.getSingleList().getExercisesContentList();
						}
						if(test.getMultipleList()==null){
							Multiplelist=new ArrayList<ExercisesContent>();
						}else{
							Multiplelist = test.getMultipleList().getExercisesContentList();
						}
						if(test.getJudgeList()==null){
							Judgelist=new ArrayList<ExercisesContent>();
						}else{
							Judgelist= test.getJudgeList().getExercisesContentList();
						}
						// Each question is stored with its 0-based index in its list, its type
						// code and its type label, the same labels InitData maps to typeNum.
						if(Singlelist.size()>0){
							for(int i=0;i<Singlelist.size();i++){					
								mDatabaseUtil.createExercisesContent(id, Singlelist.get(i), i, 1, "选择题");
							}
						}
						if(Multiplelist.size()>0){
							for(int i=0;i<Multiplelist.size();i++){
								mDatabaseUtil.createExercisesContent(id, Multiplelist.get(i), i, 2, "多选题");
							}
						}
						if(Judgelist.size()>0){
							for(int i=0;i<Judgelist.size();i++){
								mDatabaseUtil.createExercisesContent(id, Judgelist.get(i), i, 3, "判断题");
							}
						}
						// The first type that has questions decides which question opens first;
						// with no questions at all, newContent stays null.
						if(Singlelist.size()>0){
							tabname = 1;
						}else if(Multiplelist.size()>0){
							tabname = 2;
						}else if(Judgelist.size()>0){
							tabname = 3;
						}
						// The three values ExercisesCount returns for the result id are passed
						// with it to Exercises in index order 0, 1, 2.
						int three[]=mDatabaseUtil.ExercisesCount(id);
						mDatabaseUtil.Exercises(three[0],three[1],three[2],id);
						if(tabname!=0){
							newContent=mDatabaseUtil.selectOne("1", id+"", tabname);
						}
					}else{
						// stored position is "<type>_<number>"
						String[] NowArray=NowCount.split("_");
						// For an orgid of "2_4" this loads question 4 of type 2; a value without
						// "_" throws and ends in the busy toast.
						int contentType=Integer.parseInt(NowArray[0]);
						String NowNumber=NowArray[1];
						newContent=mDatabaseUtil.selectOne(NowNumber, newPaper.getPaperid()+"", contentType);
					}
					newPaper.getPaperid();
					newPaper_now=mDatabaseUtil.selectPaperId(newPaper.getPaperid());
					// All three counts must parse as integers; a null or non-numeric count throws
					// into the catch below.
					int Singlecount=Integer.parseInt(newPaper_now.getSinglecount());//选择题数
					final int Optionalitycount=Integer.parseInt(newPaper_now.getOptionalitycount());//多选题数
					final int Judgecount=Integer.parseInt(newPaper_now.getJudgecount());//判断题数
					// A paper with no counted questions only gets a long toast and stays on this
					// screen. Otherwise the answering screen receives the paper and the first
					// question under the same keys onCreate reads, and this screen finishes.
					if(Singlecount==0&&Optionalitycount==0&&Judgecount==0){
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(old_AnswersActivity.this, "全语音/图片试题的课后练习，请使用PC浏览器进行操作！", Toast.LENGTH_LONG).show();
							}
						});
					}else{
						Intent intent = new Intent(old_AnswersActivity.this, old_MultiplechoiceActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("exercises", newPaper_now);
						bundle.putSerializable("exercisesContent", newContent);
						intent.putExtras(bundle);
						startActivity(intent);
						finish();
					}
					DialogUtils.dismissLoading();
					
				} catch (Exception e) {
					e.printStackTrace();
					DialogUtils.dismissLoading();
					handler.post(new Runnable() {
						public void run() {
							Toast.makeText(old_AnswersActivity.this, "服务器繁忙，请稍后再试", Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		});
	}
	/**
	 * Created while the activity is constructed on the main thread, so it is bound to the main
	 * looper; it only serves the post calls from Analytical and handles no messages of its own.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
}
