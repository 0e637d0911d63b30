/*
 * Supplies the middle column of the filter screen, one row per child topic of the chosen top-level
 * topic. Each row is set to the dp80 height. The row at selectedPosition gets an a5 background and
 * the rest get white, while the text colour stays as the layout defines it. The owner calls
 * setSelectedPosition, then refreshes the list to move the highlight.
 */
package com.veldelin.ui.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldelin.app.entity.ClassifyDetailsBean;
import com.veldelin.ui.activity.R;

import java.util.ArrayList;

/**
 * 筛选界面的中间那部分
 */
public class ScreenSecAdapter extends BaseAdapter {

	private Context context;
	/**
	 * -1 matches no position, so nothing is highlighted at first.
	 */
	private int selectedPosition = -1;
	private ArrayList<ClassifyDetailsBean.TopicList.TopicData.ChildrenTopics.Childrentopics> childrenTopics;
	public ScreenSecAdapter(Context context,ArrayList<ClassifyDetailsBean.TopicList.TopicData.ChildrenTopics.Childrentopics> childrenTopics) {
		this.context = context;
		this.childrenTopics = childrenTopics;
	}

	@Override
	public int getCount() {
		return childrenTopics.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public void setSelectedPosition(int position) {
		// Stores the index only; colours change on the next getView after the list is notified.
		selectedPosition = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.purchased_all_text_item, null);
			// -1 as an ARGB int is 0xFFFFFFFF, opaque white; getView also repaints the background
			// on every bind.
			convertView.setBackgroundColor(-1);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.text);
		String categorySecName=childrenTopics.get(position).topicName;
		// The row height is set on every bind from the dp80 dimension, so all rows match whatever
		// the XML says.
		textView.setHeight(context.getResources().getDimensionPixelOffset(R.dimen.dp80));
		textView.setText(categorySecName);
		// Both branches set the background, so a recycled row drops an earlier highlight.
		if (selectedPosition == position) {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.a5));
		} else {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
		}
		return convertView;
	}
}
