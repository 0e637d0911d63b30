/*
 * Binds the recommended courses of a MyshoolBean to schoolgridview cells, each showing a cover
 * loaded by Glide and a title.
 */
package com.veldelin.ui.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.veldelin.app.entity.MyshoolBean;
import com.veldelin.app.entity.TuijianBean;
import com.veldelin.ui.activity.R;

/**
 * 我的网校的推荐课程：封面与标题
 */
public class myshooltuijianAdapter extends BaseAdapter {
	private Context context;
	private MyshoolBean shooldata;

	public myshooltuijianAdapter(Context context, MyshoolBean shooldata) {
		this.context = context;
		this.shooldata = shooldata;
	}

	@Override
	public int getCount() {
		// The list is fetched from the bean on every call rather than cached. Count, item and view
		// therefore match whatever getTuijianList() returns at the time.
		return shooldata.getTuijianList().size();
	}

	@Override
	public Object getItem(int position) {
		return shooldata.getTuijianList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.schoolgridview, parent, false);
		}
		TuijianBean course = shooldata.getTuijianList().get(position);
		// Views are looked up on each call without a holder. The image load is replaced when the
		// cell is reused for another course.
		Glide.with(context).load(course.getTijian_img()).into((ImageView) convertView.findViewById(R.id.schoolimg));
		((TextView) convertView.findViewById(R.id.schooltitle)).setText(course.getTijian_title());
		return convertView;
	}
}
