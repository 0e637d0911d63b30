/*
 * Binds the user's courses, one Myclass per row in list order, to the search-result row layout,
 * reusing views through a ViewHolder tag. The type field picks the row text: type 2 shows a
 * finished label and the last study date, and any other type shows watched and total lessons plus
 * a progress percentage.
 */
package com.veldelin.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldelin.entity.Myclass;
import com.veldelin.ui.activity.R;
import com.bumptech.glide.Glide;

import java.util.List;

public class CustomizedCoursesAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<Myclass> listData;
	/**
	 * 2 marks finished courses; any other value shows lesson counts and progress.
	 */
	private int type;
	private Context context;

	public CustomizedCoursesAdapter(Context context, List<Myclass> listData,int type) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.listData = listData;
		this.type = type;
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 
	 * ViewHolder is initialized to avoid Repeat instantiation findViewById etc.
	 */
	private class ViewHolder {
		ImageView photo;
		TextView  title;
		TextView class_hour;
		TextView progress;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Views are inflated only when no row is recycled; after that, every field is rebound on
		// each call.
		ViewHolder viewHolder;
		if(convertView==null){
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_search_result, parent, false);
			viewHolder.photo = (ImageView) convertView.findViewById(R.id.img);
			viewHolder.progress = (TextView) convertView.findViewById(R.id.count);
			viewHolder.class_hour = (TextView) convertView.findViewById(R.id.money);
			viewHolder.title = (TextView) convertView.findViewById(org.xwalk.core.R.id.title);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The text colour and the three-line title limit are set on every bind, not only when the
		// row is inflated.
		viewHolder.class_hour.setTextColor(ContextCompat.getColor(context, R.color.font_other_color));
		viewHolder.title.setMaxLines(3);
		
		Glide.with(context)
				.load(listData.get(position).coursePhotoUrl)
				.dontAnimate()
				.error(R.drawable.img_default_load_course)
				.placeholder(R.drawable.img_default_load_course)
				.into(viewHolder.photo);
		if(type == 2) {
			viewHolder.class_hour.setText("已学完全部课程");
			if (listData.get(position).dateLastStudy != null && !listData.get(position).dateLastStudy.equals("")) {
				// Takes the first ten characters of dateLastStudy, so a non-empty value must be at
				// least ten long, otherwise substring throws.
				String time = listData.get(position).dateLastStudy.substring(0,10);
				viewHolder.progress.setText(time);
				}
		}else{
			// For example, 3 watched of 10 lessons at 30 progress shows "已学习3/10课" and "进度:30%".
			viewHolder.class_hour.setText("已学习" + listData.get(position).watchCourseContentCount+"/"+listData.get(position).courseContentCount+"课");
			viewHolder.progress.setText("进度:"+listData.get(position).studyProgress + "%");
		}
		viewHolder.title.setText(listData.get(position).courseTitle);
		return convertView;
	}

}
