/*
 * Fills rows of a student list with each student's avatar, name and a status tip, in one of two
 * modes chosen by type. With type 1, each row shows a right-side label and a tip based on the
 * student's status. Any other type shows whether the student was reminded, and also enables or
 * disables the shared remind_all view by comparing remindNum with needRemindTotalNumber. Both
 * counters are public, so the owner can update them before the list redraws.
 */
package com.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldelin.ui.activity.R;
import com.bumptech.glide.Glide;
import com.im.bean.StudentFinishCondition;

import java.util.List;

public class FinishworkConditionAdapter extends BaseAdapter  {

	private Context context;
	public List<StudentFinishCondition> listData;
	private LayoutInflater mInflater;
	private int type;
	private TextView remind_all;
	/**
	 * Starts at 0 and is not written anywhere in this class; getView only reads it to set the
	 * remind_all state.
	 */
	public int remindNum;
	public int needRemindTotalNumber;

	public FinishworkConditionAdapter(Context context, List<StudentFinishCondition> list, int type, TextView remind_all, int number) {
	
		this.context = context;
		this.listData = list;
		this.mInflater = LayoutInflater.from(context);
		this.type = type;
		this.remind_all = remind_all;
		this.needRemindTotalNumber = number;
	}

	public int getCount() {
		return listData.size();
	}

	public Object getItem(int position) {
		return listData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHodler viewHodler;
		
		if (convertView == null) {

			viewHodler = new ViewHodler();
			// Inflated against parent with attachToRoot false, so the row gets layout params from
			// the parent without being added to it here.
			convertView = mInflater.inflate(R.layout.finishwork_list_item,
					parent, false);
			
			viewHodler.stu_head = (ImageView) convertView
					.findViewById(R.id.stu_head);
			viewHodler.stu_name = (TextView) convertView
					.findViewById(R.id.stu_name);
			viewHodler.stu_tip = (TextView) convertView
					.findViewById(R.id.stu_tip);
			viewHodler.right_label = (ImageView) convertView
					.findViewById(R.id.right_label);
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHodler) convertView.getTag();
		}
		
		Glide.with(context)
				.load(listData.get(position).getIconUrl())
				.placeholder(R.drawable.default_head)
				.error(R.drawable.default_head)
				.into(viewHodler.stu_head);
		viewHodler.stu_name.setText(listData.get(position).getAnswerName());
		 
		if (type == 1) {
			viewHodler.right_label.setVisibility(View.VISIBLE);
			// Status 3 shows the not-commented tip in blue and status 4 the commented tip in
			// black. Any other status hides the tip.
			if (listData.get(position).getStatus() == 3) {
				viewHodler.stu_tip.setVisibility(View.VISIBLE);
				viewHodler.stu_tip.setTextColor(context.getResources()
						.getColor(R.color.veldelin_blue));
				viewHodler.stu_tip.setText(R.string.not_comment);

			} else if (listData.get(position).getStatus() == 4) {
				viewHodler.stu_tip.setVisibility(View.VISIBLE);
				viewHodler.stu_tip.setTextColor(context.getResources()
						.getColor(R.color.text_black));
				viewHodler.stu_tip.setText(R.string.has_comment);

			} else {
				viewHodler.stu_tip.setVisibility(View.GONE);
			}

		} else {
			viewHodler.right_label.setVisibility(View.GONE);
			viewHodler.stu_tip.setVisibility(View.VISIBLE);
			if ((listData.get(position)).isRemind()) {
				viewHodler.stu_tip.setTextColor(context.getResources()
						.getColor(R.color.text_black));
				viewHodler.stu_tip.setText(R.string.has_remind);

			} else {
				viewHodler.stu_tip.setTextColor(context.getResources()
						.getColor(R.color.veldelin_blue));
				viewHodler.stu_tip.setText(R.string.not_remind);
			}
			
			// Evaluated each time a row is drawn in remind mode, so the shared view reflects the
			// counters as of the last drawn row. For example, with needRemindTotalNumber 5 and
			// remindNum 5 it is grey and disabled; with remindNum 3 it is blue and clickable.
			if (needRemindTotalNumber == remindNum) {
				remind_all.setBackgroundResource(R.color.shallow_gray);
				remind_all.setEnabled(false);
				remind_all.setClickable(false);
				remind_all.setFocusable(false);

			} else {

				remind_all.setBackgroundResource(R.color.veldelin_blue);
				remind_all.setEnabled(true);
				remind_all.setClickable(true);
				remind_all.setFocusable(true);
			}
		}

		return convertView;
	}

	private class ViewHodler {
		ImageView stu_head;
		TextView stu_name;
		TextView stu_tip;
		ImageView right_label;

	}
}
