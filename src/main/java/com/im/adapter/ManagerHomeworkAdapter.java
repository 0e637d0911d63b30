/*
 * Shows a homework list that mixes two row kinds: date separator rows (model type 0) and homework
 * rows (type 1 or any other value). getViewTypeCount and getItemViewType tell the list view to
 * recycle a row only into a row of the same kind. That is what lets getView cast a recycled view's
 * tag straight to the matching holder. Separator rows show a formatted date with weekday, and
 * homework rows show a title and a status badge.
 */
package com.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldelin.ui.activity.R;
import com.im.bean.GroupHomework;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ManagerHomeworkAdapter extends BaseAdapter {
	/**
	 * These constants double as the view-type ids, so they must stay within 0 to
	 * getViewTypeCount() - 1.
	 */
	public static final int TYPE_TIME = 0;
	public static final int TYPE_HOMEWORK = 1;
	private Context context;
	private List<GroupHomework> listData;
	private LayoutInflater mInflater;
	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public ManagerHomeworkAdapter(Context context, List<GroupHomework> data){
		this.context=context;
		listData = data;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Model type 0 maps to TYPE_TIME. Every other value, including unknown ones, falls back to
	 * TYPE_HOMEWORK.
	 */
	@Override
	public int getItemViewType(int position) {
		int type = 1;
		switch (listData.get(position).getType()) {
			case 0: {
				type = 0;
				break;
			}
			case 1: {
				type = 1;
				break;
			}
			default:
				type = 1;
		}
		return type;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder casts below rely on convertView having been made for the same view type,
		// which the type count and type mapping ensure.
		int type = getItemViewType(position);

		ViewHodler viewHodler;
		TimeHodler timeHodler;
		switch (type) {
			case TYPE_TIME:
				if (convertView==null){
					timeHodler=new TimeHodler();
					convertView = mInflater.inflate(R.layout.homework_list_time_item, parent,false);
					timeHodler.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
					convertView.setTag(timeHodler);
				}else {
					timeHodler=(TimeHodler)convertView.getTag();
				}

				Date date=new Date(listData.get(position).getTime());
				// Produces, for example, "2024-05-01   Wednesday", with three spaces and a weekday
				// name from the default locale.
				SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd   EEEE");
				String time=dateFormat.format(date);
				timeHodler.txt_time.setText(time);

				break;
			case TYPE_HOMEWORK:
				if (convertView==null){
					viewHodler=new ViewHodler();
					convertView = mInflater.inflate(R.layout.homework_list_item, parent, false);
					viewHodler.txt_homework_title = (TextView) convertView.findViewById(R.id.txt_homework_title);
					viewHodler.txt_homework_content = (TextView) convertView.findViewById(R.id.txt_homework_content);
					viewHodler.homework_status = (ImageView) convertView.findViewById(R.id.homework_status);
					convertView.setTag(viewHodler);
				}else {
					viewHodler=(ViewHodler)convertView.getTag();
				}

				viewHodler.txt_homework_title.setText(listData.get(position).getTitle());
				// Status 1 shows the draft badge. Status 2 shows the timed-send badge only when
				// publishTime is positive and hides it otherwise.
				if (listData.get(position).getStatus()==1){
					viewHodler.homework_status.setVisibility(View.VISIBLE);
					viewHodler.homework_status.setBackgroundResource(R.drawable.draftbox);
				}else if (listData.get(position).getStatus()==2){
					if (listData.get(position).getPublishTime()<=0){
						viewHodler.homework_status.setVisibility(View.GONE);
					}else{
						viewHodler.homework_status.setVisibility(View.VISIBLE);
						viewHodler.homework_status.setBackgroundResource(R.drawable.timesent);
					}

				}

				break;
		}
		return convertView;
	}

	private class TimeHodler{
		TextView txt_time;
	}

	private class ViewHodler {
		TextView txt_homework_title;
		TextView txt_homework_content;
		ImageView homework_status;
	}
}
