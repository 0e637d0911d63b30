/*
 * Shows subcategory names in a grid, tinting the selected position blue and every other item the
 * a1 color.
 */
package com.veldelin.ui.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldelin.app.entity.FiltrateData;
import com.veldelin.ui.activity.R;

import java.util.ArrayList;

/**
 * 分类筛选的子分类，选中的一项为蓝色
 */
public class FiltrateGridViewAdapter extends BaseAdapter {
	private ArrayList<FiltrateData> data;
	private Context context;
	/**
	 * Starts at 0, so the first item shows as selected until setSelectedPosition is called.
	 */
	private int selectedPosition;

	public FiltrateGridViewAdapter(ArrayList<FiltrateData> data, Context context) {
		this.data = data;
		this.context = context;
	}

	public void setSelectedPosition(int position) {
		// Only stores the position; the grid keeps its old colors until the caller asks the
		// adapter to refresh.
		selectedPosition = position;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused as is, and the cast needs the item layout's root to be a
		// TextView.
		TextView text = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.category_right_grid_item, parent, false));
		text.setText(data.get(position).topicName);
		// Both branches set a color, so a recycled view that was blue turns back to a1 when it
		// shows another position.
		text.setTextColor(context.getResources().getColor(position == selectedPosition ? R.color.blue : R.color.a1));
		return text;
	}
}
