/*
 * Shows the sort options of a search result menu, with the chosen option blue and the others
 * black. The caller reports a choice through setSelect, which stores the position and redraws the
 * list.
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
 * 搜索结果的排序菜单，选中的一项为蓝色
 */
public class MenuSortAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ClassifyDetailsBean.SearchSortList.SearchSortData> data;
	/**
	 * Index of the highlighted option. It starts at 0, so the first option is blue until setSelect
	 * is called.
	 */
	private int select;

	public MenuSortAdapter(Context context, ArrayList<ClassifyDetailsBean.SearchSortList.SearchSortData> data) {
		this.context = context;
		this.data = data;
	}

	public void setSelect(int position) {
		select = position;
		notifyDataSetChanged();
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_sort, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(R.id.item_sort);
		text.setText(data.get(position).sortName);
		// The color is set on every bind because rows are recycled. A select value outside the
		// list highlights nothing.
		text.setTextColor(context.getResources().getColor(position == select ? R.color.blue : R.color.text_black));
		return convertView;
	}
}
