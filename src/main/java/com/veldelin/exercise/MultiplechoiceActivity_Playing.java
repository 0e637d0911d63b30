/*
 * Runs a paper of questions one at a time. onCreate reads a TestPaper and a canSkipTest flag from
 * the intent extras. InitData then redraws the screen for the question numbered currentNum, which
 * starts at 1 and is shared by every click handler. Questions are numbered single-choice first,
 * then multiple-choice, then judge questions. Ticks made in ChoiceContentAdapter are stored in
 * userCheckedAnswerList, one list per question, and the next button only works once the current
 * question has a tick. On the last question that button submits: the answers are stored on the
 * TestPaper and AnswersListActivity is started.
 */
package com.veldelin.exercise;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.veldelin.activity.BaseActivity;
import com.veldelin.ui.activity.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class MultiplechoiceActivity_Playing extends BaseActivity implements OnClickListener{
	private TextView skip;
	private TestPaper testPaper;
	private boolean canSkipTest;
	private String type;
	private int typeNum;
	/**
	 * Filled by InitData from each question's comma-separated answer string; every parsed value
	 * gets its own one-element list.
	 */
	private final LinkedList<LinkedList<Integer>> correctAnswer = new LinkedList<LinkedList<Integer>>();
	private int allCount = 0;
	/**
	 * The 1-based number of the question on screen; every index into the per-question lists uses
	 * currentNum-1.
	 */
	private int currentNum = 1;
	private final List<Integer> answerList = new ArrayList<Integer>();//答案
	/**
	 * One list of chosen option positions per question, preallocated in onCreate so
	 * get(currentNum-1) works before any tick; for single-choice and judge questions it holds at
	 * most one entry.
	 */
	private final LinkedList<LinkedList<Integer>> userCheckedAnswerList = new LinkedList<LinkedList<Integer>>();//用户选择的答案
	private final LinkedList<Map<String,String>> optionContentsAndRank = new LinkedList<Map<String,String>>();//选项内容和等级
	private final LinkedList<String> optionContents = new LinkedList<String>();//选项内容
	private LinkedList<ExercisesContent> singleExercisesContents = new LinkedList<ExercisesContent>();//单选题
	private LinkedList<ExercisesContent> judgeExercisesContents = new LinkedList<ExercisesContent>();//是非题
	private LinkedList<ExercisesContent> MultipleExercisesContents = new LinkedList<ExercisesContent>();//多选题	
	private ExercisesContent thisExercisesContent;
	private TextView nextExercise;//提交按钮
	private TextView lastExercise;//上一题
	private TextView title;//题干
	private TextView textView_questionType;//问题的类型
	private ListView listView_choiceContent;
	private ChoiceContentAdapter choiceContentAdapter;
	private ScrollView scrollView_multiplechoice;
	private LinearLayout layout;
	
	@SuppressLint("NewApi") @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While skipping is not allowed, the first back press is consumed so the paper cannot be
		// left this way; held-key repeats and other keys fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0&&!canSkipTest) {
			return true;
		            }
		    return super.onKeyDown(keyCode, event);
		}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.answers_multiplechoice_playing);
		scrollView_multiplechoice = (ScrollView)findViewById(R.id.scrollView_multiplechoice);
		nextExercise = (TextView)findViewById(R.id.nextExercise);//提交按钮
		lastExercise = (TextView)findViewById(R.id.lastExercise);
		textView_questionType = (TextView)findViewById(R.id.textView_questionType);
		skip = (TextView)findViewById(R.id.skip);
		skip.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		
		// Both extras are required: getExtras() and the TestPaper are used without a null check.
		testPaper = (TestPaper) bundle.getSerializable("testPaper"); 
		canSkipTest = bundle.getBoolean("canSkipTest");
		if(!canSkipTest)
			skip.setVisibility(View.GONE);
		singleExercisesContents = testPaper.getSingleList().getExercisesContentList();
		judgeExercisesContents = testPaper.getJudgeList().getExercisesContentList();
		MultipleExercisesContents = (LinkedList<ExercisesContent>) testPaper.getMultipleList().getExercisesContentList();
		// With 3 single, 2 multiple and 4 judge questions, allCount is 9 and currentNum runs from
		// 1 to 9.
		allCount = singleExercisesContents.size()+judgeExercisesContents.size()+MultipleExercisesContents.size();
		
		for(int i = 0 ;i < allCount ;i++){
			LinkedList<Integer> list = new LinkedList<Integer>();
			this.userCheckedAnswerList.add(i,list);
		}
		InitData();		
	}
	
	/**
	 * Rebuilds the screen for currentNum. It is called on every navigation and reassigns the
	 * button listeners each time, so the order of the steps below decides which listener wins.
	 */
	private void InitData(){
		nextExercise.setText("下一题");
		nextExercise.setTextColor(getResources().getColor(R.color.veldelin_blue));
		lastExercise.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				currentNum--;
				InitData();
			}
		});
		// Default next behaviour; the two checks that follow may replace or remove it.
		nextExercise.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				currentNum++;
				InitData();
			}
		});
		// On the last question the next button becomes submit, e.g. when currentNum is 9 of 9.
		if(currentNum == allCount){
			nextExercise.setText("提交");
			nextExercisesSetOnclick();
		}
		// With no tick yet, the button is greyed and its listener removed, overriding both
		// branches above, so an unanswered question cannot be passed. The adapter re-enables the
		// button once an option is checked.
		if(userCheckedAnswerList.get(currentNum-1).size() == 0){
			nextExercise.setTextColor(Color.parseColor("#555555"));
			nextExercise.setOnClickListener(null);
		}
		nextExercise.setVisibility(View.VISIBLE);
		lastExercise.setVisibility(View.VISIBLE);
		if(currentNum == 1){
			lastExercise.setVisibility(View.GONE);
		}
		// optionContents is rebuilt for each question because the adapter reads it directly for
		// its rows.
		optionContents.clear();
		answerList.clear();
		title = (TextView)findViewById(org.xwalk.core.R.id.title);
		listView_choiceContent = (ListView)findViewById(R.id.listView_choiceContent);
		layout = (LinearLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.answers_multiplechoice,null);
		// Maps currentNum to a group in single, multiple, judge order: with 3 single and 2
		// multiple questions, currentNum 4 gives multiple index 0 and currentNum 6 gives judge
		// index 0. Judge questions reuse typeNum 1, so they accept one tick like single-choice.
		thisExercisesContent = new ExercisesContent();
		//获取试卷
			if(currentNum<=singleExercisesContents.size())
			{
				thisExercisesContent = singleExercisesContents.get(currentNum-1);
				type = "单选题";
				typeNum = 1;
			}else if(currentNum<=singleExercisesContents.size()+MultipleExercisesContents.size())
			{
				thisExercisesContent = MultipleExercisesContents.get(currentNum-singleExercisesContents.size()-1);
				type = "多选题";
				typeNum = 2;
			}else
			{
				thisExercisesContent = judgeExercisesContents.get(currentNum-singleExercisesContents.size()-MultipleExercisesContents.size()-1);
				type = "是非题";
				typeNum = 1;
			}
		textView_questionType.setText("问题"+currentNum+"("+type+"):");
		title.setText(thisExercisesContent.getQuestionContent());
		LinkedHashMap<String,String> map = thisExercisesContent.getOptionContent();
		// Each comma-separated part must be a decimal integer or parseInt throws. All parts are
		// inserted at the same index currentNum-1, so for "0,2" the list [2] ends up ahead of [0].
		String []answers = thisExercisesContent.getAnswer().split(",");
		for(int i=0;i<answers.length;i++)
		{
			LinkedList<Integer> list = new LinkedList<Integer>();
			list.add(Integer.parseInt(answers[i]));
			correctAnswer.add((currentNum-1),list);
		}
		// Option texts are collected in the map's iteration order, which for a LinkedHashMap is
		// insertion order; that order fixes each option's list position and its letter.
		Set<Entry<String, String>> set = map.entrySet();
		for(final Iterator<Entry<String, String>> it = set.iterator();it.hasNext();){
			Entry<String, String> entry = it.next();
			Map<String,String> map2 = new LinkedHashMap<String, String>();
			map.put(entry.getKey(), entry.getValue());
			optionContentsAndRank.add(map2);
			optionContents.add(entry.getValue());
		}
		choiceContentAdapter = new ChoiceContentAdapter();
		listView_choiceContent.setAdapter(choiceContentAdapter);
		// Posted so the scroll runs after the new content is laid out, bringing the top of the new
		// question into view.
		scrollView_multiplechoice.post(new Runnable() { 
          @Override 
          public void run() { 
        	  scrollView_multiplechoice.fullScroll(ScrollView.FOCUS_UP);
          } 
      });
	}
	
	private void InitAnswerData(){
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
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Submit handler: stores the chosen answers on the TestPaper, opens the answer list with it
	 * and finishes this screen, so back does not return here.
	 */
	private void nextExercisesSetOnclick(){
		nextExercise.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MultiplechoiceActivity_Playing.this,AnswersListActivity.class);
				intent.putExtra("testPaper",testPaper);
				testPaper.setUserCheckedAnswerList(userCheckedAnswerList);
				startActivity(intent);
				finish();
			}
		});
	}
	
	/**
	 * 全角转半角
	 * 
	 * @param input
	 *            String.
	 * @return 半角字符串
	 */
	public static String ToDBC(String input)
	{
		// Converts full-width text to half-width: code 12288 becomes a plain space, codes strictly
		// between 65280 and 65375 are shifted down by 65248, and everything else is left as is.
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++)
		{
			if (c[i] == 12288)
			{
				c[i] = (char) 32;
				continue;
			}
			if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}

	public static String StringFilter(String str) throws PatternSyntaxException
	{
		// Swaps three full-width punctuation marks for their ASCII forms, then deletes the 『 and 』
		// corner brackets and trims the result.
		str = str.replaceAll("【", "[").replaceAll("】", "]").replaceAll("！", "!");// 替换中文标号
		String regEx = "[『』]"; // 清除掉特殊字符
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();
	}

	public static String asciiToString(String value){
		StringBuffer sbu = new StringBuffer();
		// Reads comma-separated decimal character codes, e.g. "72,105" gives "Hi"; a non-numeric
		// part throws NumberFormatException.
		String[] chars = value.split(",");
		for (int i = 0; i < chars.length; i++) {
			sbu.append((char) Integer.parseInt(chars[i]));
		}
		return sbu.toString();
	}
	
	/**
	 * Shows one row per entry of optionContents and edits userCheckedAnswerList for the question
	 * at currentNum-1 whenever a box changes.
	 */
	class ChoiceContentAdapter extends BaseAdapter{
		private final LayoutInflater inflater;
		public ChoiceContentAdapter()
		{
			inflater = LayoutInflater.from(getApplicationContext());
		}
		
		@Override
		public int getCount() {
			return optionContents.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		@SuppressLint("NewApi") @Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = null;
            ViewHolder holder = null;
                // view starts as null, so a new row is inflated on every call and convertView is
                // never reused; each row therefore starts unchecked.
                if (view == null) {
                    view = inflater.inflate(R.layout.item_listview_multiplechoice, parent, false);
                    holder = new ViewHolder();
                    holder.optionName = (TextView) view.findViewById(R.id.optionName);
                    holder.optionContent = (TextView) view.findViewById(R.id.optionContent);
                    holder.optionCheckBox = (CheckBox)view.findViewById(R.id.optionCheckBox);
                    view.setTag(holder);
                } else {
                    holder = (ViewHolder) view.getTag();
                }
                // Derives the option letter from the row position: position 0 gives code 65, shown
                // as A, and position 2 gives C.
                int i = position +65;
                holder.optionName.setText(asciiToString(i+""));
                holder.optionContent.setText(optionContents.get(position));
                holder.optionContent.setTextColor(Color.parseColor("#555555"));
                // Restores earlier ticks before the listener below is attached, so setChecked here
                // does not rerun the answer logic.
                for(int j=0;j<userCheckedAnswerList.get(currentNum-1).size();j++)
                {
                	if(userCheckedAnswerList.get(currentNum-1).get(j)==position)
                		holder.optionCheckBox.setChecked(true);
                }
                holder.optionCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {	
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if(isChecked)
						{
							// typeNum 1 replaces the selection, so single-choice and judge
							// questions keep one position; typeNum 2 appends a position only if it
							// is not already present.
							switch (typeNum) {
							case 1:
								userCheckedAnswerList.get(currentNum-1).clear();
								userCheckedAnswerList.get(currentNum-1).add(position);
								nextExercise.setTextColor(getResources().getColor(R.color.veldelin_blue));
								// Checking a box re-enables the next button, which advances or, on
								// the last question, submits.
								if(currentNum != allCount){
									nextExercise.setOnClickListener(new OnClickListener() {
										
										@Override
										public void onClick(View v) {
											
											currentNum++;
											InitData();
											
										}
									});
								}
								else{
									nextExercisesSetOnclick();
								}
								break;
							case 2:
								if(!userCheckedAnswerList.get(currentNum-1).contains(position)){
									userCheckedAnswerList.get(currentNum-1).add(position);
									nextExercise.setTextColor(getResources().getColor(R.color.veldelin_blue));
									if(currentNum != allCount){
										nextExercise.setOnClickListener(new OnClickListener() {
											
											@Override
											public void onClick(View v) {
												
												currentNum++;
												InitData();
												
											}
										});
									}
									else{
										nextExercisesSetOnclick();
									}
								}break;
							}
						}else
						{
							// Unticking removes the position; if the selection is then empty, the
							// button is greyed and its listener removed again.
							for(int j=0;j<userCheckedAnswerList.get(currentNum-1).size();j++)
		                    {
		                    	if(userCheckedAnswerList.get(currentNum-1).get(j)==position)
		                    		userCheckedAnswerList.get(currentNum-1).remove(j);
		                    }
							if(userCheckedAnswerList.get(currentNum-1).size() == 0){
								nextExercise.setTextColor(Color.parseColor("#555555"));
								nextExercise.setOnClickListener(null);
							}
						}
						// Redraws every row from userCheckedAnswerList; because rows are rebuilt
						// fresh, the previous tick of a single-choice question disappears here.
						choiceContentAdapter.notifyDataSetChanged();
					}
                });
			return view;
		}
		final class ViewHolder{
			public TextView optionName;
			public TextView optionContent;
			public CheckBox optionCheckBox;//选项	
		}
	}

	@Override
	public void onClick(View v) {
		
	}
}
