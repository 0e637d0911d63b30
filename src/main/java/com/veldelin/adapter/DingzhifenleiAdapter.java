/*
 * List adapter over first-level categories. A row is drawn in blue with a check mark when its
 * categoryId equals seletedFirstCategory, and in the content color without the mark otherwise. The
 * stored id starts empty, and the setter only stores a new one.
 */
package com.veldelin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldelin.entity.Dingzhifenlei;
import com.veldelin.ui.activity.R;

import java.util.List;

/**
 * 定制课程的一级分类列表，选中的分类高亮并打勾（第 0 行“全部”在 categoryId 为空时选中）
 */
public class DingzhifenleiAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private List<Dingzhifenlei> list;
	private String seletedFirstCategory = "";

	public DingzhifenleiAdapter(Context context, List<Dingzhifenlei> list) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.list = list;
	}

	/**
	 * 不刷新列表，调用者随后 notifyDataSetChanged
	 */
	public void setSeletedFirstCategory(String categoryId) {
		// The id must not be null, because getView calls equals on it.
		seletedFirstCategory = categoryId;
	}

	@Override
	public int getCount() {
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
			convertView = mInflater.inflate(R.layout.item_dingzhi_first_category, parent, false);
		}
		TextView title = (TextView) convertView.findViewById(R.id.first_category_title);
		ImageView checked = (ImageView) convertView.findViewById(R.id.first_category_checked);
		Dingzhifenlei category = list.get(position);
		title.setText(category.showName);
		// A null categoryId on a row simply never matches.
		boolean selected = seletedFirstCategory.equals(category.categoryId);
		// Color and check mark are set both ways on every call, so a recycled row does not keep an
		// old highlight.
		title.setTextColor(context.getResources().getColor(selected ? R.color.veldelin_blue : R.color.font_content_color));
		checked.setVisibility(selected ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
