/*
 * Feeds a list widget with first-level course categories. Each row uses the findcourse_item layout
 * and shows the bean's firstName. The list is stored as given, not copied, so changes to it appear
 * after notifyDataSetChanged.
 */
package com.veldelin.ui.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldelin.app.entity.FindCourseBean;
import com.veldelin.ui.activity.R;

import java.util.List;

/**
 * 找课的一级分类
 */
public class FindCourseHomeAdapter extends BaseAdapter {
	private Context context;
	private List<FindCourseBean> courses;

	public FindCourseHomeAdapter(Context context, List<FindCourseBean> courses) {
		this.context = context;
		this.courses = courses;
	}

	@Override
	public int getCount() {
		return courses.size();
	}

	@Override
	public Object getItem(int position) {
		return courses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when the widget has none to recycle. The text is set on every
		// call, so a reused row always shows the item at the current position.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.findcourse_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.find_cpurse_txt)).setText(courses.get(position).firstName);
		return convertView;
	}
}
