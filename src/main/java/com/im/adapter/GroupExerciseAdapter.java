/*
 * Lists group exercises, each row showing the exercise name and its picture, and keeps the
 * analysis link in every row hidden. getCount shows or hides an empty-state layout depending on
 * whether the list has items.
 */
package com.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldelin.ui.activity.R;
import com.bumptech.glide.Glide;
import com.im.bean.GroupExerciseBean;

import java.util.List;

public class GroupExerciseAdapter extends BaseAdapter {
	private Context context;

	private LayoutInflater mInflater;

	private List<GroupExerciseBean.Result.GroupExerciseItem> list;
	private RelativeLayout no_data_layout;

	public GroupExerciseAdapter(Context context,
			List<GroupExerciseBean.Result.GroupExerciseItem> list, RelativeLayout no_data_layout) {
		this.no_data_layout = no_data_layout;
		this.context = context;
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Called whenever the list widget measures the data, so the empty-state layout tracks the
		// current size without a separate call.
		if (list.size() > 0){
			no_data_layout.setVisibility(View.GONE);
		}else{
			no_data_layout.setVisibility(View.VISIBLE);
		}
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

		ViewHodler viewHodler;

		// New rows are inflated against parent without being attached, and their child views are
		// cached in the tag. Recycled rows reuse that cache.
		if (convertView == null) {

			viewHodler = new ViewHodler();
			convertView = mInflater.inflate(R.layout.group_exercise_list_item,
					parent, false);

			viewHodler.txt_exercise_title = (TextView) convertView
					.findViewById(R.id.txt_exercise_title);
			viewHodler.txt_see_analysis = (TextView) convertView
					.findViewById(R.id.txt_see_analysis);
			viewHodler.img_picture = (ImageView) convertView
					.findViewById(R.id.img_picture);

			convertView.setTag(viewHodler);

		} else {
			viewHodler = (ViewHodler) convertView.getTag();
		}

		viewHodler.txt_exercise_title.setText(list.get(position).name);

		// The picture loads asynchronously, with the default course image shown while loading and
		// if loading fails.
		Glide.with(viewHodler.img_picture.getContext()).load(list.get(position).photourl)
				.placeholder(R.drawable.img_default_load_course)
				.error(R.drawable.img_default_load_course)
				.into(viewHodler.img_picture);
		// Set on every bind, so a recycled row never shows the analysis link.
		viewHodler.txt_see_analysis.setVisibility(View.GONE);
		return convertView;
	}

	private class ViewHodler {

		TextView txt_exercise_title;
		TextView txt_see_analysis;
		ImageView img_picture;

	}
}
