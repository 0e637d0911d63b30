/*
 * Adapter over a public list of search keywords, one TextView row each. Callers change the list in
 * place, then call refresh, which only runs notifyDataSetChanged.
 */
package com.veldelin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldelin.ui.activity.R;

import java.util.ArrayList;

/**
 * 搜索历史列表，一行一个关键字
 */
public class SearchHistoryAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Public so callers can edit the history directly, and they must call refresh afterwards.
	 */
	public ArrayList<String> list;

	public SearchHistoryAdapter(Context context, ArrayList<String> list) {
		mInflater = LayoutInflater.from(context);
		this.list = list;
	}

	/**
	 * 历史记录清空或改变后刷新
	 */
	public void refresh() {
		notifyDataSetChanged();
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
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_search_history, parent, false);
		}
		((TextView) convertView.findViewById(R.id.txt_history)).setText(list.get(position));
		return convertView;
	}
}
