/*
 * Supplies the left column of the filter screen, one text row per top-level TopicData. The row at
 * selectedPosition gets a white background and a5 text, and all others get the search_pop_left
 * background and a1 text. The caller sets the highlight with setSelectedPosition, then refreshes
 * the list so the colours change.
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
 * 筛选界面的左边那部分
 */
public class ScreenFirstAdapter extends BaseAdapter {
	private Context context;
	/**
	 * -1 matches no position, so no row is highlighted until a selection is set.
	 */
	private int selectedPosition = -1;// 选中的位置
	private ArrayList<ClassifyDetailsBean.TopicList.TopicData> topicDatas;
	public ScreenFirstAdapter(Context context,ArrayList<ClassifyDetailsBean.TopicList.TopicData> topicDatas) {
		this.context = context;
		this.topicDatas = topicDatas;
	}


	@Override
	public int getCount() {
		return topicDatas.size();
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
		// Only stores the index; rows keep their old colours until the owner calls
		// notifyDataSetChanged.
		selectedPosition = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.purchased_all_text_item, null);
		}
		final TextView textView = (TextView) convertView.findViewById(R.id.text);
		textView.setText(topicDatas.get(position).topicName);
		// Both branches set background and text colour, so a recycled row never keeps an earlier
		// highlight.
		if (selectedPosition == position) {
			convertView.setBackgroundColor(0xffffffff);
			textView.setTextColor(context.getResources().getColor(R.color.a5));
		} else {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.search_pop_left));
			textView.setTextColor(context.getResources().getColor(R.color.a1));
		}
		return convertView;
	}

}
