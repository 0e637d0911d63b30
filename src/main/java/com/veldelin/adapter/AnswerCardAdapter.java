/*
 * Lists an exam paper's big questions, one row each, with a heading and a nested grid of that
 * question's subjects. Each row's grid gets a new AnswerCardGridViewAdapter built from that big
 * question, the paper's full subject list and the flags given to this constructor, which are
 * passed on unchanged. Row count and items come straight from examPaper.getBigQuestionList(), so
 * that list must be non-null.
 */
package com.veldelin.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.veldelin.entity.BigQuestions;
import com.veldelin.entity.ExamPaper;
import com.veldelin.ui.activity.R;

public class AnswerCardAdapter extends BaseAdapter{
	
	private LayoutInflater mlInflater;
	private ExamPaper examPaper;
	private Context context;
	private Activity activity;
	private boolean isfromAnswerResult;
	private boolean isCorrect;
	private int examPaperType;
	private int distributeId;
	/**
	 * activity is kept apart from context because the grid adapter uses it to start or finish
	 * activities; mlInflater is derived from context.
	 */
	public AnswerCardAdapter(Activity activity,Context context,ExamPaper examPaper,boolean isfromAnswerResult,boolean isCorrect,int examPaperType,int distributeId){
		this.context = context;
		this.activity = activity;
		this.examPaper = examPaper;
		mlInflater = LayoutInflater.from(context);
		this.isfromAnswerResult = isfromAnswerResult;
		this.isCorrect = isCorrect;
		this.examPaperType = examPaperType;
		this.distributeId = distributeId;
	}
	@Override
	public int getCount() {
		return examPaper.getBigQuestionList().size();
	}

	@Override
	public Object getItem(int position) {
		return examPaper.getBigQuestionList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflated with a null parent, so the inflater applies no layout params from the
			// parent to the row root.
			convertView = mlInflater.inflate(R.layout.listview_item_answer_card, null);
			viewHolder.textview_number = (TextView)convertView.findViewById(R.id.textview_number);
			viewHolder.gridView = (GridView)convertView.findViewById(R.id.listview_item_gridview);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag(); 
		}
		final BigQuestions bigQuestions = (BigQuestions)examPaper.getBigQuestionList().get(position);
		viewHolder.textview_number.setText((position+1)+"."+bigQuestions.getName()+"（总分："+bigQuestions.getTotalScore()+"分)");

		String type = bigQuestions.getType();
		String typeStr = "";
		// type is a string code; codes "1" to "7" map to a question-type label, and any other code
		// leaves typeStr empty.
		switch (type) {
			case "1":
				typeStr = "单选题";
				break;
			case "2":
				typeStr = "多选题";
				break;
			case "3":
				typeStr = "是非题";
				break;
			case "4":
				typeStr = "填空题";
				break;
			case "5":
				typeStr = "问答题";
				break;
			case "6":
				typeStr = "完形填空题";
				break;
			case "7":
				typeStr = "综合题";
				break;
		}

		// For paper type 3 the heading is only the row number and type label, e.g. position 1 with
		// type "2" gives "2." plus the label for "2", and an unknown code gives just "2.";
		// otherwise it is number, name and total, e.g. position 0, name "Part A", score 20 gives
		// "1.Part A（总分：20分)".
		if(examPaperType==3) {
			viewHolder.textview_number.setText((position+1)+"."+typeStr);
		}else {
			viewHolder.textview_number.setText((position+1)+"."+bigQuestions.getName()+"（总分："+bigQuestions.getTotalScore()+"分)");
		}
		
		// A new grid adapter is built on every getView call, recycled rows included, so each grid
		// reflects the current big question and the current answer state.
		AnswerCardGridViewAdapter gridViewAdapter = new AnswerCardGridViewAdapter(activity,context,(BigQuestions)examPaper.getBigQuestionList().get(position),examPaper.getSubjectList(),examPaper,isfromAnswerResult,isCorrect,examPaperType,distributeId);
		viewHolder.gridView.setAdapter(gridViewAdapter);
		
		return convertView;
	}
	/**
	 * Cached in the row's tag so that recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView textview_number;
		GridView gridView;
	}
}
