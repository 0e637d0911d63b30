/*
 * Renders a list of first-level categories. Each row shows the category name indented by four
 * spaces and an arrow for categories that have children, and one chosen row is highlighted. The
 * chosen index starts at 0 and is changed with setChoosePosition; rows pick it up the next time
 * they are drawn.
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
import com.veldelin.entity.Category;

import java.util.ArrayList;

public class FirstFCategoryAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Index of the highlighted row. It is not range-checked, so a value outside the list leaves
	 * every row unhighlighted.
	 */
	int first_list_postion = 0;
	private ArrayList<Category> list;
	private boolean showAllF;


	public FirstFCategoryAdapter(final Context context,
			final ArrayList<Category> list, boolean showAllF) {

		this.list = list;
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.showAllF = showAllF;
	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(final int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		ViewHolder viewHolder = null;

		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.first_level_popwindow_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		String f_name = list.get(position).categoryName;
		viewHolder.course_name.setText("    " + f_name);
		// Row 0 starts with the arrow hidden, but the next check shows it again when the row has
		// children and showAllF is true.
		if (position == 0) {
			viewHolder.imageView.setVisibility(View.GONE);
		}
		// When a category has children but showAllF is false, the arrow's visibility is not set
		// here.
		if ((list.get(position)).hasChild) {
			if (showAllF) {
				viewHolder.imageView.setVisibility(View.VISIBLE);
			}
		} else {
			viewHolder.imageView.setVisibility(View.GONE);
		}

		if (position == first_list_postion) {
			viewHolder.course_name.setTextColor(this.mContext.getResources()
					.getColor(R.color.veldelin_blue));

			// The selected row shows the check mark only when it has no children; a selected
			// parent category is marked by its blue text alone.
			if ((list.get(position)).hasChild) {

				viewHolder.image_checked.setVisibility(View.GONE);
			} else {

				viewHolder.image_checked.setVisibility(View.VISIBLE);
			}
		}

		else {
			viewHolder.course_name.setTextColor(this.mContext.getResources()
					.getColor(R.color.font_content_color));
			viewHolder.image_checked.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	public void setChoosePosition(int position) {

		first_list_postion = position;
	}

	private class ViewHolder {

		TextView course_name;

		ImageView imageView;
		ImageView image_checked;

		ViewHolder(View view) {
			course_name = (TextView) view.findViewById(R.id.tv_fenlei);
			imageView = (ImageView) view.findViewById(R.id.image);
			image_checked = (ImageView) view.findViewById(R.id.image_checked);

		}
	}

}
