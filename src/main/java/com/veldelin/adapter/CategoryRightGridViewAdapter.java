/*
 * Grid adapter over ClassifyThreeBean items, with a null list counting as empty. Each cell is a
 * TextView colored by the bean's flags. Tapping a cell opens SearchResultsActivity with the bean's
 * id, as a string, in "categoryId".
 */
package com.veldelin.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldelin.activity.SearchResultsActivity;
import com.veldelin.entity.ClassifyThreeBean;
import com.veldelin.ui.activity.R;

import java.util.List;

/**
 * 分类右边每个二级分类下的三级分类格子（标红、标蓝的分类用红、蓝字），点击打开该分类的课程列表
 */
public class CategoryRightGridViewAdapter extends BaseAdapter {
	private Context mContext;
	private List<ClassifyThreeBean> list;

	public CategoryRightGridViewAdapter(Context context, List<ClassifyThreeBean> list) {
		mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.category_right_grid_item, parent, false);
		}
		final ClassifyThreeBean bean = list.get(position);
		// The cast requires the root of category_right_grid_item to be a TextView itself.
		TextView name = (TextView) convertView;
		name.setText(bean.name);
		// Red wins over blue. A bean with neither flag gets black text.
		name.setTextColor(mContext.getResources().getColor(bean.redFlag ? R.color.red : bean.blueFlag ? R.color.veldelin_blue : R.color.text_black));
		// The listener is rebound on every call, so a recycled cell opens the bean it now shows.
		name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SearchResultsActivity.class);
				intent.putExtra("categoryId", bean.id + "");
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
}
