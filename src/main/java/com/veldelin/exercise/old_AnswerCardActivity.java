/*
 * Shows an answer card for one paper. Questions are loaded from the database into three lists by
 * type code "1", "2" and "3", and each list is shown as a grid of numbered circles. Tapping a
 * number reopens old_MultiplechoiceActivity on that question. The return button and the back key
 * reopen it on the question chosen by the typeNum and exerciseNum extras, and every one of these
 * paths finishes this screen. The submit button asks for confirmation, stamps the paper with a
 * read count and a submit time, opens old_AnswersActivity and sends the
 * ExerciseActivity.updateExerciseStatus broadcast.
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
import com.veldelin.activity.ExerciseActivity;
import com.veldelin.db.DatabaseUtil;
import com.veldelin.entity.newExercisesContent;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.DialogUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

//答题卡
public class old_AnswerCardActivity extends BaseActivity implements OnClickListener {

	private LinearLayout layout_submit;	//交试卷
	private TextView submit;	//交试卷
	
	private MyGridView gridview, gridview2, gridview3;
	
	private newExercisesContent newContent;	//从数据库中取出内容
	/**
	 * Looked up by PaperId in onCreate; its paper id feeds the single-question query and the
	 * update made on submit.
	 */
	private ExercisesName newPaper;			//从数据库中取出试卷名称
	/**
	 * Question type and number from the launching intent, each defaulting to 1; with the paper id
	 * they select newContent, which is handed back on return.
	 */
	private int typeNum;
	private int exerciseNum;
	private String PaperId;
	private String PaperName;
	
	private DatabaseUtil mDatabaseUtil;
	
	/**
	 * Lists for type codes "1", "2" and "3"; their sizes decide which sections are shown and how
	 * they are numbered.
	 */
	private LinkedList<newExercisesContent> danxuan;
	private LinkedList<newExercisesContent> duoxuan;
	private LinkedList<newExercisesContent> panduan;
	
	private TextView textView_danxuan, textView_duoxuan, textView_panduan;
	
	/**
	 * Record whether the first two sections are shown, so later headings can take the next
	 * ordinal.
	 */
	private boolean danxuanTh;
	private boolean duoxuanTh;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_answercard);
		
		mDatabaseUtil = DatabaseUtil.getInstance(this);
		
		Intent intent = getIntent();
		typeNum = intent.getIntExtra("typeNum", 1);
		exerciseNum = intent.getIntExtra("exerciseNum", 1);
		PaperId = intent.getStringExtra("PaperId");
		PaperName = intent.getStringExtra("PaperName");
		// newPaper has to be found here, because its paper id is read on the next line and again
		// on submit.
		newPaper = mDatabaseUtil.selectPaperId(PaperId);
		newContent = mDatabaseUtil.selectOne(exerciseNum+"", newPaper.getPaperid(), typeNum);
		danxuan = mDatabaseUtil.selectListContent(PaperId, "1");
		duoxuan = mDatabaseUtil.selectListContent(PaperId, "2");
		panduan = mDatabaseUtil.selectListContent(PaperId, "3");
		
		submit = (TextView) findViewById(R.id.submit);
		layout_submit = (LinearLayout) findViewById(R.id.layout_submit);
		
		textView_danxuan = (TextView) findViewById(R.id.textView_danxuan);
		textView_duoxuan = (TextView) findViewById(R.id.textView_duoxuan);
		textView_panduan = (TextView) findViewById(R.id.textView_panduan);
		
		gridview = (MyGridView) findViewById(R.id.gridView1);
		gridview2 = (MyGridView) findViewById(R.id.gridView2);
		gridview3 = (MyGridView) findViewById(R.id.gridView3);
		
		// The type passed to each adapter matches the code used for its list above.
		gridview.setAdapter(new MyAdapter(danxuan, 1));
		gridview2.setAdapter(new MyAdapter(duoxuan, 2));
		gridview3.setAdapter(new MyAdapter(panduan, 3));
		
		((LinearLayout)findViewById(R.id.all_return)).setOnClickListener(this);
		
		// An empty list hides both its heading and its grid instead of showing a zero count.
		if ( danxuan.size() > 0) {
			textView_danxuan.setText("一、单选题（"+danxuan.size()+"题）");
			danxuanTh = true;
		} else {
			textView_danxuan.setVisibility(View.GONE);
			gridview.setVisibility(View.GONE);
			danxuanTh = false;
		}
		
		if ( duoxuan.size() > 0) {
			String prefix = "一";
			if ( danxuanTh ) {
				prefix = "二";
			}
			textView_duoxuan.setText(prefix + "、多选题（"+duoxuan.size()+"题）");
			duoxuanTh = true;
		} else {
			textView_duoxuan.setVisibility(View.GONE);
			gridview2.setVisibility(View.GONE);
			duoxuanTh = false;
		}
		
		// The ordinal counts the sections shown before this one: 三 if both are shown, 二 if one is,
		// otherwise 一. For example, 4 single-choice, 0 multi-choice and 5 true/false give
		// 一、单选题（4题） and 二、判断题（5题）.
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
		} else {
			textView_panduan.setVisibility(View.GONE);
			gridview3.setVisibility(View.GONE);
		}
		
		layout_submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showSubmitDialog();
			}
		});
		
	}
	
	//按下手机回退键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the question screen with the same extras as the return button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(old_AnswerCardActivity.this, old_MultiplechoiceActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("exercisesContent", newContent);
			bundle.putSerializable("exercises", newPaper);
			intent.putExtras(bundle);
			startActivity(intent);
			old_AnswerCardActivity.this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// Only the return button is registered with this listener; it passes newContent and
		// newPaper so the question screen opens at the question from the launch extras.
		switch (v.getId()) {
		case R.id.all_return: {
			Intent intent = new Intent(old_AnswerCardActivity.this, old_MultiplechoiceActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("exercisesContent", newContent);
			bundle.putSerializable("exercises", newPaper);
			intent.putExtras(bundle);
			startActivity(intent);
			old_AnswerCardActivity.this.finish();
			break;
		}
		default:
			break;
		}
	}
	
	/**
	 * Backs one grid with one question list; the position is both the index into the list and the
	 * shown number, position+1.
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
			// Recycled cells keep their holder in the tag, so only new cells inflate the layout
			// and look up the text view.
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
					// Reloads the paper on each tap into the adapter's own newPaper field, not the
					// activity's.
					newPaper = mDatabaseUtil.selectPaperId(PaperId);
					Intent intent = new Intent(old_AnswerCardActivity.this, old_MultiplechoiceActivity.class);

					Bundle bundle = new Bundle();
					bundle.putSerializable("exercisesContent",(Serializable)newExercisesContents.get(position));
					bundle.putSerializable("exercises", newPaper);

					intent.putExtras(bundle);
					
					startActivity(intent);

					old_AnswerCardActivity.this.finish();
				}
				
			});
			
			// A non-null, non-empty user option counts as answered and gets circle1; null or ""
			// gets circle0. Both branches set a background, so a recycled cell never keeps its old
			// look.
			String userOption = newExercisesContents.get(position).getUserOption();

			if ( userOption != null && userOption.length() > 0) {
				holder.textView_number.setBackgroundResource(R.drawable.circle1);
			} else {
				holder.textView_number.setBackgroundResource(R.drawable.circle0);
			}

			return convertView;
		}

		class ViewHolder {
			TextView textView_number;
		}
	}
	
	//交试卷对话框
	public void showSubmitDialog() {
		
		// Cancel only closes the dialog; OK carries out the submit.
		final DialogUtils dialog = new DialogUtils(old_AnswerCardActivity.this,R.style.dialog_user);
		dialog.setDialog_ok("确定");
		dialog.setDialog_cancel("取消");
		dialog.setDialog_text("交卷后会对试卷判分,是否提交试卷?");
		dialog.setOnCancelListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setOnOkListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new ExercisesName carries only the values to write: read count "1" and the
				// current time, formatted as yyyy-MM-dd HH:mm:ss in the device's default time
				// zone.
				ExercisesName exName = new ExercisesName();
				exName.setReadcount("1");
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");     
			    Date curDate = new Date(System.currentTimeMillis());//获取当前时间     
			    String submitTime = formatter.format(curDate);     
				exName.setLastsubmittime(submitTime);
				// The update is keyed by the paper id of the newPaper loaded in onCreate.
				mDatabaseUtil.updateExercisesTime(exName, newPaper.getPaperid());
				Intent intent = new Intent(old_AnswerCardActivity.this, old_AnswersActivity.class);
				intent.putExtra("PaperName", newPaper.getPapername());
				intent.putExtra("PaperId", newPaper.getPaperid());
				startActivity(intent);
				// Sent after the results screen is started and before this screen finishes.
				sendBroadcast(new Intent(ExerciseActivity.updateExerciseStatus));
				dialog.dismiss();
				old_AnswerCardActivity.this.finish();
			}
		});
		dialog.show();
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
