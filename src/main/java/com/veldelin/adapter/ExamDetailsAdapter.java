/*
 * Lists an exam's summary: row 0 is a header built from name_description, and each later row
 * describes one question type. The type rows read three parallel lists at index position - 1:
 * question_type for the type name, scoreLists for its score and typeLists for its question count.
 * getView picks the layout by position, and the two view types keep recycled rows matched to their
 * layout.
 */
package com.veldelin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldelin.ui.activity.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ExamDetailsAdapter extends BaseAdapter {

	private Context context;
	/**
	 * 各种题型对应的道数
	 */
	private List<Integer> typeLists = new ArrayList<Integer>();
	/**
	 * Score for each question type, parallel to typeLists.
	 */
	private List<Double> scoreLists = new ArrayList<Double>();
	/**
	 * Type code for each entry, turned into a name by getType.
	 */
	private List<Integer> question_type = new ArrayList<Integer>();
	/**
	 * Read by index in getView: 0 is the title, 1 the description, 2 the total score as text, and
	 * 3 the answer time in minutes.
	 */
	private String[] name_description = new String[4]; 
	
	public ExamDetailsAdapter(Context context, List<Integer> typeLists, List<Double> scoreLists,String[] name_description,List<Integer> question_type) {
		super();
		this.context = context;
		this.typeLists = typeLists;
		this.scoreLists = scoreLists;
		this.name_description = name_description;
		this.question_type = question_type;
	}

	@Override
	public int getCount() {

		// One header plus one row per question type: 3 types give 4 rows.
		return typeLists.size() + 1;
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
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Row 0 uses the header layout and every other row the question-type layout.
		return position == 0 ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are inflated only when none is recycled; row 0 and the others are two view
		// types, so a recycled view always has this row's layout, and its text is set on every
		// call.
		if (convertView == null) {
			holder = new ViewHolder();
			if(position == 0){
				convertView = View.inflate(context, R.layout.examdetails_item_title, null);
				holder.title = (TextView) convertView.findViewById(org.xwalk.core.R.id.title);
				holder.score_time = (TextView) convertView.findViewById(R.id.score_time);
				holder.description = (TextView) convertView.findViewById(R.id.description);
			}else{
				convertView = View.inflate(context, R.layout.examdetails_item, null);
				
				holder.question_type = (TextView) convertView.findViewById(R.id.question_type);
				holder.question_num = (TextView) convertView.findViewById(R.id.question_num);
			}
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		if(position == 0){
			holder.title.setText(name_description[0]);
			
			// An empty score string is shown as 0分; otherwise it is parsed with parseDouble and
			// must be numeric.
			if(TextUtils.isEmpty(name_description[2])){
				holder.score_time.setText("(总分"+oneDecimalPlaces(0)+"    答题时间"+name_description[3]+"分钟)");
			}else{
				holder.score_time.setText("(总分"+oneDecimalPlaces(Double.parseDouble(name_description[2]))+"    答题时间"+name_description[3]+"分钟)");
			}
			
			holder.description.setText(name_description[1]);
		}else{
			// For position 1 with type 1 and score 10.0 this shows "01  单选题  (10分)". The "0" is a
			// literal prefix, so position 12 gives "012".
			holder.question_type.setText("0"+position+"  "+getType(question_type.get(position-1))+"  ("+oneDecimalPlaces(scoreLists.get(position-1))+")");
			holder.question_num.setText(String.valueOf(typeLists.get(position-1))+"道");
		}
		
		return convertView;
	}

	// 将int类型转换成对应题型
	private String getType(int position) {
		// Codes outside 1 to 7 fall through the switch and give an empty name.
		String string = "";
		switch (position) {
		case 1:
			string = "单选题";
			break;
		case 2:
			string = "多选题";
			break;
		case 3:
			string = "判断题";
			break;
		case 4:
			string = "填空题";
			break;
		case 5:
			string = "问答题";
			break;
		case 6:
			string = "完形填空题";
			break;
		case 7:
			string = "综合题";
			break;
		}

		return string;
	}
	
	/** 自四舍五入：分数保留一位小数，如果最后一位是零，则不显示小数 */
	private String oneDecimalPlaces(double num){
		// Rounds to one decimal and drops a trailing ".0": 2.0 gives "2分", 2.45 gives "2.5分" or
		// "2.4分" depending on rounding, and anything under 0.05 gives "0分". It is formatted in
		// Locale.US, so parseDouble reads a dot whatever the device's locale is.
		double data = Double.parseDouble(String.format(Locale.US, "%.1f",num));
		String string = "";
		// After rounding, data * 10 truncates to 0 only when data itself is 0.0, which yields
		// "0分".
		double zero = (int)(data * 10);
		if(zero == 0){
			string = "0分";
		}else {
			// The remainder is non-zero when a tenths digit remains: 2.5 gives 25 % 10 = 5 and
			// "2.5分", while 2.0 gives 0 and takes the integer branch, "2分".
			double residue = (data * 10) % 10;
			if(residue > 0){
				string = data + "分";
			}else{
				string = (int)data +"分";
			}
		}
		return  string;
	}

	class ViewHolder {
		TextView title,score_time;
		TextView description;
		TextView question_type,question_num;
	}
	

}
