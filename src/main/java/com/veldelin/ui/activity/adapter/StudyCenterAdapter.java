/*
 * Builds a fixed settings menu of seven rows from two parallel static arrays: a label and an icon
 * for each index. Index 3 is a blank separator inflated from study_line, and every other index is
 * an icon-and-text row from studycenter_item. The adapter reports two view types, so the ListView
 * recycles separator views and item views separately and never passes one kind to the other.
 */
package com.veldelin.ui.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldelin.ui.activity.R;

public class StudyCenterAdapter extends BaseAdapter {
	/**
	 * names and namesphoto are read with the same index, so both arrays must keep the same length
	 * and order.
	 */
	private static final String[] names = {"意见反馈", "关于我们", "新手引导","  ","清理缓存","网络设置","检查更新"};
	// 第 3 项为分隔线，没有图标
	private static final int[] namesphoto = {R.drawable.yijianfankui,
			R.drawable.guangyuwomen, R.drawable.xinshouyindao,0,R.drawable.qinglihuancun,R.drawable.network,R.drawable.update};
	private Context cx;
	private final int TYPE_COUNT = 2;
	private final int FIRST_TYPE = 0;
	private final int OTHERS_TYPE = 1;
	/**
	 * This is overwritten on every getView call. It holds no state between rows.
	 */
	private int currentType;

	public StudyCenterAdapter(Context cx) {
		this.cx = cx;
	}

	@Override
	public int getCount() {
		return names.length;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	
	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		// Position 3 is fixed as the separator. If the arrays are reordered, this index must move
		// with them.
		return position == 3 ? FIRST_TYPE : OTHERS_TYPE;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		currentType = getItemViewType(position);

		if (currentType == FIRST_TYPE) {
			HolderView1 hv = null;
			if (convertView == null) {
				hv = new HolderView1();
				
				convertView = View.inflate(cx, R.layout.study_line, null);
			} else {
				hv = (HolderView1) convertView.getTag();
			}
		} else {
			HolderView hv = null;
			if (convertView == null) {
				hv = new HolderView();
				convertView = View.inflate(cx, R.layout.studycenter_item, null);
				hv.name = (TextView) convertView.findViewById(R.id.tv_item);
				hv.namephoto = (TextView) convertView.findViewById(R.id.avdvdvd);
				convertView.setTag(hv);
			} else {
				hv = (HolderView) convertView.getTag();
			}
			hv.name.setText(names[position]);
			// The icon is set as the TextView's background, using the icon entry at the same index
			// as the label.
			hv.namephoto.setBackgroundResource(namesphoto[position]);
		}
		
		return convertView;
	}

	private class HolderView {
		TextView name;
		TextView namephoto;
	}
	
	private class HolderView1 {
		TextView name1;
	}

}
