/*
 * List adapter over ListEntity items. Each row shows the course name and the organization logo,
 * loaded by Glide into an ImageView.
 */
package com.veldelin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldelin.entity.OpenCourseEntity;
import com.veldelin.ui.activity.R;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 开通了定制课程的机构列表：机构 logo 和定制课程名称
 */
public class OpenCourseAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private List<OpenCourseEntity.ResultEntity.ListEntity> list;

	public OpenCourseAdapter(Context context, List<OpenCourseEntity.ResultEntity.ListEntity> list) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		// The list must not be null, because its size is read directly.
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
			convertView = mInflater.inflate(R.layout.item_open_course, parent, false);
		}
		ImageView logo = (ImageView) convertView.findViewById(R.id.open_course_logo);
		TextView name = (TextView) convertView.findViewById(R.id.open_course_name);
		name.setText(list.get(position).getCustomCourseName());
		// The default school icon is shown while loading and stays if loading fails. dontAnimate
		// turns off Glide's fade-in. Calling into on a recycled ImageView replaces the earlier
		// request for that view.
		Glide.with(context).load(list.get(position).getOrgLogo()).dontAnimate()
				.placeholder(R.drawable.default_load_school_ico).error(R.drawable.default_load_school_ico).into(logo);
		return convertView;
	}
}
