/*
 * Lists the second-level entries of one first-level category. The rows come from the bean's
 * secondName list and show each entry's getTitle() in the same findcourse_item layout as the other
 * category adapters.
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

/**
 * 找课一级分类下的二级分类
 */
public class FindCourseSecondAdapter extends BaseAdapter {
	private Context context;
	private FindCourseBean course;

	public FindCourseSecondAdapter(Context context, FindCourseBean course) {
		this.context = context;
		this.course = course;
	}

	@Override
	public int getCount() {
		// Count, item and view all read secondName on each call, so the adapter follows that list
		// if it is changed in place. A null list throws here.
		return course.secondName.size();
	}

	@Override
	public Object getItem(int position) {
		return course.secondName.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.findcourse_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.find_cpurse_txt)).setText(course.secondName.get(position).getTitle());
		return convertView;
	}
}
