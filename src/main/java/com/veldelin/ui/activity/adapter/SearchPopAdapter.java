/*
 * Adapts a list of keyword strings for the search box drop-down, one item_search_history row per
 * string, with the string used as both the item and the text.
 */
package com.veldelin.ui.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldelin.ui.activity.R;

import java.util.List;

/**
 * 搜索框下拉的关键字
 */
public class SearchPopAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;

	public SearchPopAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only new rows are inflated. The text is reset each time, so a recycled row shows the
		// current keyword.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_search_history, parent, false);
		}
		((TextView) convertView.findViewById(R.id.txt_history)).setText(list.get(position));
		return convertView;
	}
}
