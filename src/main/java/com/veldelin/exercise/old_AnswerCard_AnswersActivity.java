/*
 * Shows the graded answer card for one paper, using the same three question lists by type code.
 * Each circle is coloured by the stored record: "true" marks a correct answer, "false" a wrong
 * one, and null or empty an unanswered one. Each section also shows a line with the number of
 * correct answers and the summed score. Scores are computed once in onCreate by adding each
 * question's perScore when its record equals "true", and the submit bar is made invisible. Tapping
 * a number opens old_AnswersActivity on that question with its shown number. The return button and
 * the back key open it with the content chosen by the launch extras, and every one of these paths
 * finishes this screen.
 */
package com.veldelin.exercise;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldelin.activity.BaseActivity;
import com.veldelin.db.DatabaseUtil;
import com.veldelin.entity.newExercisesContent;
import com.veldelin.ui.activity.R;

import java.io.Serializable;
import java.util.LinkedList;

public class old_AnswerCard_AnswersActivity extends BaseActivity implements OnClickListener {

	private LinearLayout layout_submit;	//交试卷
	private TextView textView_danxuan, textView_duoxuan, textView_panduan;
	// 各题型得分的控件（单选单独控件，多选单独控件，判断单独控件）
	private TextView score_danxuan, score_duoxuan, score_panduan; 
	private MyGridView gridview, gridview2, gridview3;
	
	private newExercisesContent newContent;	//从数据库中取出内容
	private ExercisesName newPaper;			//从数据库中取出试卷名称
	private int typeNum;
	private int exerciseNum;
	private String PaperId;
	private String PaperName;
	
	private DatabaseUtil mDatabaseUtil;
	
	private LinkedList<newExercisesContent> danxuan;	//单选
	private LinkedList<newExercisesContent> duoxuan;	//多选
	private LinkedList<newExercisesContent> panduan;	//判断
	
	private boolean danxuanTh;
	private boolean duoxuanTh;
	
	// 本场考试的得分(单选得分，多选得分，判断得分)
	private float score1 = 0, score2 = 0, score3 = 0;
	// 本场考试对的道数
	private int correctCount1 = 0;
	private int correctCount2 = 0;
	private int correctCount3 = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the answer card layout, whose score views are made visible below.
		setBaseContentView(R.layout.activity_answercard);
		
		mDatabaseUtil = DatabaseUtil.getInstance(this);
		
		Intent intent = getIntent();
		typeNum = intent.getIntExtra("typeNum", 1);
		exerciseNum = intent.getIntExtra("exerciseNum", 1);
		PaperId = intent.getStringExtra("PaperId");
		PaperName = intent.getStringExtra("PaperName");
		newPaper = mDatabaseUtil.selectPaperId(PaperId);
		newContent = mDatabaseUtil.selectOne(exerciseNum+"", newPaper.getPaperid(), typeNum);
		danxuan = mDatabaseUtil.selectListContent(PaperId, "1");
		duoxuan = mDatabaseUtil.selectListContent(PaperId, "2");
		panduan = mDatabaseUtil.selectListContent(PaperId, "3");
		
		textView_danxuan = (TextView) findViewById(R.id.textView_danxuan);
		textView_duoxuan = (TextView) findViewById(R.id.textView_duoxuan);
		textView_panduan = (TextView) findViewById(R.id.textView_panduan);
		
		score_danxuan = (TextView) findViewById(R.id.score_danxuan);
		score_duoxuan = (TextView) findViewById(R.id.score_duoxuan);
		score_panduan = (TextView) findViewById(R.id.score_panduan);
		
		layout_submit = (LinearLayout) findViewById(R.id.layout_submit);
		
		// INVISIBLE hides the submit bar and blocks taps on it, but keeps its space in the layout.
		layout_submit.setVisibility(View.INVISIBLE);
		score_danxuan.setVisibility(View.VISIBLE);
		score_duoxuan.setVisibility(View.VISIBLE);
		score_panduan.setVisibility(View.VISIBLE);
	
		gridview = (MyGridView) findViewById(R.id.gridView1);
		gridview2 = (MyGridView) findViewById(R.id.gridView2);
		gridview3 = (MyGridView) findViewById(R.id.gridView3);
		
		gridview.setAdapter(new MyAdapter(danxuan, 1));
		gridview2.setAdapter(new MyAdapter(duoxuan, 2));
		gridview3.setAdapter(new MyAdapter(panduan, 3));
		
		findViewById(R.id.all_return).setOnClickListener(this);
		
		// perScore is parsed for every question, answered or not, so each one must hold a parsable
		// float string or parseFloat throws. Only a record equal to "true" adds to the totals. For
		// example, perScores "2", "2" and "3" with records "true", null and "true" give
		// correctCount1 2 and score1 5.0.
		for (int i = 0; i<danxuan.size(); i++) {
			float perScore = Float.parseFloat(danxuan.get(i).getPerScore());
			if (danxuan.get(i).getRecord() != null) {
				if (danxuan.get(i).getRecord().equals("true")) {
					correctCount1++;
					score1 += perScore;
				}
			}
		}
		
		// Same tally for multi-choice questions.
		for (int i = 0; i<duoxuan.size(); i++) {
			float perScore = Float.parseFloat(duoxuan.get(i).getPerScore());
			if (duoxuan.get(i).getRecord() != null) {
				if (duoxuan.get(i).getRecord().equals("true")) {
					correctCount2++;
					score2 += perScore;
				}
			}
			
		}
		
		// Same tally for true/false questions.
		for (int i = 0; i<panduan.size(); i++) {
			float perScore = Float.parseFloat(panduan.get(i).getPerScore());
			if (panduan.get(i).getRecord() != null) {
				if (panduan.get(i).getRecord().equals("true")) {
					correctCount3++;
					score3 += perScore;
				}
			}
		}
		
		if ( danxuan.size() > 0) {
			textView_danxuan.setText("一、单选题（"+danxuan.size()+"题）");
			// score1 is a float, so the text shows a decimal, for example 得分5.0分.
			score_danxuan.setText("(您共答对"+correctCount1+"题，得分"+score1+"分)");
			danxuanTh = true;
		} else {
			// When the section is empty its score line is hidden along with the heading and the
			// grid.
			textView_danxuan.setVisibility(View.GONE);
			score_danxuan.setVisibility(View.GONE);
			gridview.setVisibility(View.GONE);
			danxuanTh = false;
		}
		
		if ( duoxuan.size() > 0) {
			String prefix = "一";
			if ( danxuanTh ) {
				prefix = "二";
			}
			textView_duoxuan.setText(prefix + "、多选题（"+duoxuan.size()+"题）");
			score_duoxuan.setText("(您共答对"+correctCount2+"题，得分"+score2+"分)");
			duoxuanTh = true;
		} else {
			textView_duoxuan.setVisibility(View.GONE);
			score_duoxuan.setVisibility(View.GONE);
			gridview2.setVisibility(View.GONE);
			duoxuanTh = false;
		}
		
		// The ordinal counts the sections shown before this one, as for the multi-choice heading
		// above.
		if (panduan.size() > 0) {
			String prefix = "一";
			
			if ( danxuanTh && duoxuanTh ) {
				prefix = "三";
			} else if ( danxuanTh || duoxuanTh ){
				prefix = "二";
			} else {
				prefix = "一";
			}
			
			textView_panduan.setText(prefix + "、判断题（"+panduan.size()+"题）");
			score_panduan.setText("(您共答对"+correctCount3+"题，得分"+score3+"分)");
		} else {
			textView_panduan.setVisibility(View.GONE);
			score_panduan.setVisibility(View.GONE);
			gridview3.setVisibility(View.GONE);
		}
	}
	
	//按下手机回退键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to old_AnswersActivity with the same extras as the return button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(old_AnswerCard_AnswersActivity.this, old_AnswersActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("exercisesContent", newContent);
			bundle.putSerializable("exercises", newPaper);
			intent.putExtras(bundle);
			startActivity(intent);
			old_AnswerCard_AnswersActivity.this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	

	@Override
	public void onClick(View v) {
		// Only the return button is registered with this listener; it hands back newContent and
		// newPaper.
		switch (v.getId()) {
		case R.id.all_return: {
			Intent intent = new Intent(old_AnswerCard_AnswersActivity.this, old_AnswersActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("exercisesContent", newContent);
			bundle.putSerializable("exercises", newPaper);
			intent.putExtras(bundle);
			startActivity(intent);
			old_AnswerCard_AnswersActivity.this.finish();
			break;
		}
		default:
			break;
		}
	}
	
	/**
	 * Backs one grid with one question list; the position is both the list index and the shown
	 * number minus one.
	 */
	class MyAdapter extends BaseAdapter {

		private ExercisesName newPaper;
		private final LayoutInflater inflater;
		private final LinkedList<newExercisesContent> newExercisesContents;
		private final int type;

		public MyAdapter(LinkedList<newExercisesContent> newExercisesContents, int type) {
			this.newExercisesContents = newExercisesContents;
			this.inflater = LayoutInflater.from(getApplicationContext());
			this.type = type;
		}

		@Override
		public int getCount() {
			return newExercisesContents.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled cells keep their holder in the tag, so only new cells inflate the layout.
			if (convertView == null) {
				
				convertView = inflater.inflate(R.layout.item_gridview_answercardactivity, parent, false);
				
				holder = new ViewHolder();
				holder.textView_number = (TextView) convertView.findViewById(R.id.textView_number);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.textView_number.setText((position+1) + "");
			
			// The listener is set on every bind because a recycled cell may now stand for another
			// position.
			holder.textView_number.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Reloads the paper on each tap into the adapter's own field. Unlike the
					// return path, this one adds exerciseNum as position+1, the number shown on
					// the cell.
					newPaper = mDatabaseUtil.selectPaperId(PaperId);
					Intent intent = new Intent(old_AnswerCard_AnswersActivity.this, old_AnswersActivity.class);

					Bundle bundle = new Bundle();
					bundle.putSerializable("exercisesContent",(Serializable)newExercisesContents.get(position));
					bundle.putSerializable("exercises", newPaper);
					bundle.putInt("exerciseNum", position+1);

					intent.putExtras(bundle);
					
					startActivity(intent);

					old_AnswerCard_AnswersActivity.this.finish();
				}
				
			});
			
			// A record of "true" gives circle2, "false" gives circle3, and null or empty gives
			// circle0. Any other non-empty value leaves the background as it was.
			String record = newExercisesContents.get(position).getRecord();

			if (record != null && record.equals("true")) {
				holder.textView_number.setBackgroundResource(R.drawable.circle2);
			} else if (record != null && record.length() > 0) {
				if (record != null && record.equals("false")) {
					holder.textView_number.setBackgroundResource(R.drawable.circle3);
				}
			} else {
				holder.textView_number.setBackgroundResource(R.drawable.circle0);
			}

			return convertView;
		}

		class ViewHolder {
			TextView textView_number;
		}
	}
	/**
	 * These lifecycle hooks only pass through to BaseActivity.
	 */
	protected void onResume() {
		super.onResume();
	};
	protected void onPause() {
		super.onPause();
	};
}
