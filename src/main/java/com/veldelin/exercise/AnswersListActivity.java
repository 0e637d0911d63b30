/*
 * Shows a read-only answer review for a submitted test paper. onCreate reads the serialized
 * TestPaper from the launching Intent and joins its single-choice, multiple-choice and judge lists
 * into one index range, in that order. For each question it builds the option texts and the
 * 0-based positions of the correct options. AnswersListAdapter then renders one row per question
 * from those lists. For each row it creates a ChoiceContentAdapter that ticks the user's checked
 * options and colours the correct ones. All the lists must be filled before the adapter is set,
 * because both adapters read them by position.
 */
package com.veldelin.exercise;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.veldelin.activity.BaseActivity;
import com.veldelin.ui.activity.R;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

public class AnswersListActivity extends BaseActivity{

	private TextView close;
	private TextView skip;
	private ListView listView_answersList;
	
	private TestPaper testPaper;
	/**
	 * One list of option texts per question, kept in the option map's iteration order and indexed
	 * like the joined question range.
	 */
	private final LinkedList<LinkedList<String>> allChoiceContents = new LinkedList<LinkedList<String>>();
	/**
	 * Answer numbers parsed from each question's comma-separated answer string, one list per
	 * question.
	 */
	private final LinkedList<LinkedList<Integer>> correctAnswer = new LinkedList<LinkedList<Integer>>();
	/**
	 * For each question, the 0-based positions of the options whose key matches an answer number.
	 * It is pre-filled with allCount empty lists so that get(i) in the loop below is valid.
	 */
	private final LinkedList<LinkedList<Integer>> correctAnswerPositions = new LinkedList<LinkedList<Integer>>();
	private LinkedList<ExercisesContent> singleExercisesContents = new LinkedList<ExercisesContent>();//题库中所有的单选题
	private LinkedList<ExercisesContent> judgeExercisesContents = new LinkedList<ExercisesContent>();//题库中所有的判断题
	private LinkedList<ExercisesContent> MultipleExercisesContents = new LinkedList<ExercisesContent>();//题库中所有的多选题
	/**
	 * Positions the user checked, one list per question. AnswersListAdapter reads the entry at
	 * each row position, so it needs at least allCount entries.
	 */
	private LinkedList<LinkedList<Integer>> userCheckedAnswerList ;
	/**
	 * Total question count, used both as the loop bound in onCreate and as the row count of the
	 * question list.
	 */
	private int allCount;
	/**
	 * Question currently being bound in AnswersListAdapter.getView; it is replaced on every call.
	 */
	private ExercisesContent thisExercisesContent;
	/**
	 * Question being processed in the current iteration of onCreate's loop.
	 */
	private ExercisesContent exercisesContent;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_answerslist);
		listView_answersList = (ListView) findViewById(R.id.listView_answers);
		close = (TextView) findViewById(R.id.close);
		skip = (TextView) findViewById(R.id.skip);


		// Skip and close share this one listener, which simply finishes the activity.
		View.OnClickListener closeActivity = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		skip.setOnClickListener(closeActivity);
		close.setOnClickListener(closeActivity);

		Intent intent = getIntent();
		// The launching Intent must carry a "testPaper" extra. getSerializableExtra returns null
		// otherwise, and the next line then throws.
		testPaper = (TestPaper) intent.getSerializableExtra("testPaper");
		userCheckedAnswerList =	testPaper.getUserCheckedAnswerList();
		singleExercisesContents = testPaper.getSingleList()
				.getExercisesContentList();
		judgeExercisesContents = testPaper.getJudgeList()
				.getExercisesContentList();
		MultipleExercisesContents = (LinkedList<ExercisesContent>) testPaper
				.getMultipleList().getExercisesContentList();
		allCount = singleExercisesContents.size()+judgeExercisesContents.size()+MultipleExercisesContents.size();

		// 初始化正确答案的多维数组，大小与题目数一致
		for (int i = 0; i < allCount; i++) {
			LinkedList<Integer> list = new LinkedList<Integer>();
			correctAnswerPositions.add(i, list);
		}

		// Maps one index onto the three lists. With 3 single, 2 multiple and 4 judge questions,
		// i=3 gives multiple index 0, and i=5 gives judge index 5-3-2=0.
		for (int i = 0; i < allCount; i++) {
			if (i + 1 <= singleExercisesContents.size()) {
				exercisesContent = singleExercisesContents.get(i);// 获取单选
			} else if (i + 1 <= singleExercisesContents.size()
					+ MultipleExercisesContents.size()) {
				exercisesContent = MultipleExercisesContents.get(i
						- singleExercisesContents.size());// 获取多选
			} else {
				exercisesContent = judgeExercisesContents.get(i
						- singleExercisesContents.size()
						- MultipleExercisesContents.size());// 获取判断
			}

			LinkedList<String> optionContents = new LinkedList<String>();
			//获取选项的正确答案
			String[] answers = exercisesContent.getAnswer().split(",");
			// An answer of "1,3" becomes [1, 3]. A non-numeric part makes Integer.parseInt throw
			// NumberFormatException, and nothing in onCreate catches it.
			LinkedList<Integer> list  = new LinkedList<Integer>();
			for(int h = 0;h<answers.length;h++)
				list.add(Integer.parseInt(answers[h]));
			correctAnswer.add(i, list);
			
			// The letter an option gets comes from its place in this map's iteration order, not
			// from its key. With keys "1".."4" and answer [1, 3], positions 0 and 2 are recorded.
			LinkedHashMap<String, String> map = exercisesContent.getOptionContent();
			Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
			while(it.hasNext()){
				Map.Entry<String, String> entry = it.next();
				map.put(entry.getKey(), entry.getValue());
				optionContents.add(entry.getValue());
				
				// 判断该选项是否为正确答案
				for (int j = 0; j < list.size(); j++) {
					// Compares the key with the answer number turned into text, so key "1" matches
					// 1 but "01" would not.
					if (entry.getKey().equals(list.get(j) + "")) {
						correctAnswerPositions.get(i).add(
								optionContents.size() - 1);// 选项的位置，从0开始
					}
				}
			}
			allChoiceContents.add(optionContents);
			// Prints each option text and each correct position to standard output.
			for (int j = 0; j < optionContents.size(); j++) {
				System.out.println("ABCcorrectAnswerPositions"
						+ optionContents.get(j));
			}
			for (int j = 0; j < correctAnswerPositions.get(i).size(); j++) {
				System.out.println("correctAnswerPositions"
						+ correctAnswerPositions.get(i).get(j));
			}
		}
		// Only adapter creation is inside this try; exceptions thrown in the loop above propagate
		// out of onCreate.
		try {
			listView_answersList.setAdapter(new AnswersListAdapter());
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds one row per question, reusing a row's ViewHolder when the list passes back a recycled
	 * view.
	 */
	class AnswersListAdapter extends BaseAdapter {
		private final LayoutInflater inflater = LayoutInflater
				.from(getApplicationContext());

		public AnswersListAdapter() {
		}

		@Override
		public int getCount() {
			return allCount;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the question object.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			thisExercisesContent = new ExercisesContent();
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_answerlist, parent,
						false);
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.textView_questionType = (TextView) convertView.findViewById(R.id.textView_questionType);
				holder.analysis = (TextView) convertView.findViewById(R.id.analysis);
				holder.correctOption = (TextView) convertView.findViewById(R.id.correctOption);
				holder.listView_choiceContent = (MyListView) convertView
						.findViewById(R.id.listView_choiceContent);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Uses the same single, multiple, judge split as onCreate, so row positions line up
			// with correctAnswerPositions, allChoiceContents and userCheckedAnswerList.
			String type = null;
			//整合单多判题目
			if (position + 1 <= singleExercisesContents.size()) {
				thisExercisesContent = singleExercisesContents.get(position);
				type = "单选题";
			}else if(position+1<=singleExercisesContents.size()
						+MultipleExercisesContents.size()){
				thisExercisesContent = MultipleExercisesContents.get(position-singleExercisesContents.size());
				type = "多选题";
			}else{
				thisExercisesContent = judgeExercisesContents.get(position-singleExercisesContents.size()
						-MultipleExercisesContents.size());
				type = "是非题";
			}


			//在题目的前方加上题目类型

			holder.textView_questionType.setText("问题"+(position+1)+"("+type+"):");
			holder.title.setText(thisExercisesContent.getQuestionContent());
			holder.analysis.setText(thisExercisesContent.getAnalysis());
			// Positions [0, 2] become codes 65 and 67 and are shown as "AC". An empty position
			// list leaves the label empty.
			String correctString = "";
			for(int i = 0;i<correctAnswerPositions.get(position).size();i++){
				//解析正确答案
				correctString +=	asciiToString(""+(correctAnswerPositions.get(position).get(i)+65));
			}
			
			holder.correctOption.setText(correctString);
			// A new inner adapter is created on every bind, so a recycled row always shows the
			// current question's options.
			holder.listView_choiceContent
					.setAdapter(new ChoiceContentAdapter(allChoiceContents
							.get(position), correctAnswerPositions.get(position),userCheckedAnswerList.get(position)));
			return convertView;
		}

		class ViewHolder {
			TextView title;
			TextView textView_questionType;
			TextView analysis;
			TextView correctOption;
			MyListView listView_choiceContent;
		}

	}

	/**
	 * Lists the options of one question, ticking the user's picks and colouring the correct ones.
	 */
	class ChoiceContentAdapter extends BaseAdapter {
		LayoutInflater inflater = LayoutInflater
				.from(getApplicationContext());
		LinkedList<String> optionContents;
		LinkedList<Integer> correctPositions;
		LinkedList<Integer> userCheckedList;

		public ChoiceContentAdapter(LinkedList<String> optionContents,
				LinkedList<Integer> correctAnswerPositions,LinkedList<Integer> userCheckedList) {
			this.optionContents = optionContents;
			this.correctPositions = correctAnswerPositions;
			this.userCheckedList = userCheckedList;
			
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Ignores convertView and inflates a new view on every call, so each option row is
			// built from scratch.
			View view = inflater.inflate(
					R.layout.item_listview_multiplechoice, parent, false);
			ViewHolder holder = new ViewHolder();
			holder.optionName = (TextView) view.findViewById(R.id.optionName);
			holder.optionContent = (TextView) view
					.findViewById(R.id.optionContent);
			holder.optionCheckBox = (CheckBox) view.findViewById(R.id.optionCheckBox);
			
			view.setTag(holder);
			// Position 0 gives code 65, which asciiToString turns into "A"; position 2 gives "C".
			int i = position + 65;
			holder.optionName.setText(asciiToString(i + ""));
			holder.optionContent.setText(optionContents.get(position));
			// Sets the default grey first, because the loop below overrides it only for correct
			// options.
			holder.optionContent.setTextColor(Color.parseColor("#555555"));
			
			for(int j = 0;j<userCheckedList.size();j++){//被用户选择的选项
				if(userCheckedList.get(j)==position)
					holder.optionCheckBox.setChecked(true);
			}
			// The checkbox is made unclickable, so the review cannot change the shown selection.
			holder.optionCheckBox.setClickable(false);
			
			for (int j = 0; j < correctPositions.size(); j++) {
				if (correctPositions.get(j) == position) {//正确答案的position 
					holder.optionContent.setTextColor(Color.parseColor("#88CC55"));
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
	 * Splits on commas and appends each decimal code as one char, so "65,66" gives "AB". A
	 * non-numeric part throws NumberFormatException.
	 */
	public static String asciiToString(String asciiList) {
		StringBuffer sbu = new StringBuffer();
		String[] chars = asciiList.split(","); // 以 , 分割
		for (int i = 0; i < chars.length; i++) {
			sbu.append((char) Integer.parseInt(chars[i]));
		}
		return sbu.toString();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

}
