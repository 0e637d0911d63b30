/*
 * Binds course entries to list rows, recycling row views through a ViewHolder that caches the
 * child views. Each bind loads the cover with Glide and fills the title, teacher, price and play
 * count from the entry at that position. The adapter reads the list it was given, so changes to it
 * show after the list view refreshes.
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
import com.veldelin.app.entity.ClassifyDetailsBean;
import com.veldelin.ui.activity.R;

import java.util.ArrayList;

/**
 * 分类下的课程：封面、标题、讲师、价格、播放次数
 */
public class ClassifyDetailsPagerListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ClassifyDetailsBean.ResultList.ResultData> data;

	public ClassifyDetailsPagerListAdapter(Context context, ArrayList<ClassifyDetailsBean.ResultList.ResultData> data) {
		this.context = context;
		this.data = data;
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
		// The position serves as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when no recycled one is offered; a recycled row brings its
		// holder through the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.knowlegdebase_item, parent, false);
			holder = new ViewHolder();
			holder.photo = (ImageView) convertView.findViewById(R.id.baseimage);
			holder.title = (TextView) convertView.findViewById(R.id.basetitle);
			holder.teacher = (TextView) convertView.findViewById(R.id.baseorg);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.playCnt = (TextView) convertView.findViewById(R.id.coursetime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ClassifyDetailsBean.ResultList.ResultData course = data.get(position);
		// Glide cancels any earlier load into the same ImageView, so a recycled row does not show
		// the previous course's cover.
		Glide.with(context).load(course.coursePhoto).into(holder.photo);
		holder.title.setText(course.title);
		holder.teacher.setText(course.screenName);
		// A price of 99 shows as "￥99"; string concatenation turns a null price into "￥null".
		holder.price.setText("￥" + course.price);
		// A playCnt of 120 shows as "120次播放".
		holder.playCnt.setText(course.playCnt + "次播放");
		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs once per inflated row.
	 */
	class ViewHolder {
		ImageView photo;
		TextView title;
		TextView teacher;
		TextView price;
		TextView playCnt;
	}
}
