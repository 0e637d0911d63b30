/*
 * Drives an ExpandableListView of ThirdF categories, where a group has children in children.list
 * only when hasChild is set. The caller sets the selected group and child indexes through the two
 * setters, and the row views compare against them to pick the title colour and the check mark;
 * neither setter nor update calls a notify method, so the caller must refresh the list. The
 * adapter also holds the ExpandableListView itself, so group rows can choose their arrow from its
 * expansion state and onGroupExpanded can expand or collapse other groups.
 */
package com.veldelin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldelin.entity.ThirdF;
import com.veldelin.ui.activity.R;

import java.util.ArrayList;

public class SelectCategoryExpandAdapter extends BaseExpandableListAdapter {

	private Context context;
	private LayoutInflater mInflater;
	// 默认选中的位置值
	private int expand_group_postion = -1;
	private int expand_child_postion = -1;

	private ArrayList<ThirdF> list;
	private ExpandableListView listView;

	public SelectCategoryExpandAdapter(Context context,
			ArrayList<ThirdF> list,
			ExpandableListView listView) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
		this.listView = listView;
	}

	public void setExpand_group_postion(int expand_group_postion) {
		this.expand_group_postion = expand_group_postion;
	}

	public void setExpand_child_postion(int expand_child_postion) {
		this.expand_child_postion = expand_child_postion;
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	public void update(ArrayList<ThirdF> list) {
		this.list = list;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group without hasChild reports zero children even if its children object is present.
		boolean hasChild = (list.get(groupPosition).hasChild);
		if (hasChild) {
			return (list.get(groupPosition).children.list.size());
		} else {
			return 0;
		}
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// getChild does not check hasChild, so it is only valid for positions within the counts
		// from getChildrenCount.
		return list.get(groupPosition).children.list.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are plain child positions, so children in different groups share ids.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHodler viewHodler;
		// Group rows fill only img_group, image_checked and group_title of the shared holder; the
		// child fields stay null.
		if (convertView == null) {
			viewHodler = new ViewHodler();
			convertView = mInflater.inflate(
					R.layout.expand_group_list_item, parent,
					false);

			viewHodler.img_group = (ImageView) convertView
					.findViewById(R.id.img_group);
			viewHodler.image_checked = (ImageView) convertView
					.findViewById(R.id.image_checked);
			viewHodler.group_title = (TextView) convertView
					.findViewById(R.id.group_title);

			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHodler) convertView.getTag();
		}
		viewHodler.group_title.setText(list.get(groupPosition).categoryName);
		if (groupPosition == 0) {
			viewHodler.img_group.setVisibility(View.VISIBLE);
		}
		// The arrow shows only for groups with children, and its image follows
		// listView.isGroupExpanded for that group.
		if (list.get(groupPosition).hasChild) {
			viewHodler.img_group.setVisibility(View.VISIBLE);
			if (listView.isGroupExpanded(groupPosition)) {
				viewHodler.img_group
						.setImageResource(R.drawable.expand_list_expand_down);
			} else {
				viewHodler.img_group
						.setImageResource(R.drawable.packup);
			}
		} else {
			viewHodler.img_group.setVisibility(View.GONE);
		}

		// The selected group's title turns blue; the check mark shows only for a childless group,
		// because a group with children is marked through its selected child instead.
		if (groupPosition == expand_group_postion) {
			viewHodler.group_title.setTextColor(context
					.getResources().getColor(
							R.color.veldelin_blue));
			if (list.get(groupPosition).hasChild) {
				viewHodler.image_checked.setVisibility(View.GONE);
			} else {
				viewHodler.image_checked.setVisibility(View.VISIBLE);
			}
		} else {
			viewHodler.group_title.setTextColor(context
					.getResources().getColor(
							R.color.font_content_color));
			viewHodler.image_checked.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHodler viewHodler;
		if (convertView == null) {
			viewHodler = new ViewHodler();
			convertView = mInflater.inflate(
					R.layout.expand_child_list_item, parent,
					false);

			viewHodler.img_child = (ImageView) convertView
					.findViewById(R.id.img_child);
			viewHodler.child_title = (TextView) convertView
					.findViewById(R.id.child_title);
			viewHodler.image_checked = (ImageView) convertView
					.findViewById(R.id.image_checked);

			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHodler) convertView.getTag();
		}
		viewHodler.child_title.setText(list.get(groupPosition).children.list
				.get(childPosition).categoryName);
		// Only the first child row shows img_child; every other child hides it.
		if (childPosition == 0) {
			viewHodler.img_child.setVisibility(View.VISIBLE);
			if (list.get(groupPosition).hasChild
					&& "全部".equals(list.get(groupPosition).children.list
							.get(childPosition).categoryName)) {
			}
		} else {
			viewHodler.img_child.setVisibility(View.GONE);
		}

		// Only childPosition is compared, so the same child index is highlighted in every expanded
		// group.
		if (childPosition == expand_child_postion) {
			viewHodler.child_title.setTextColor(context
					.getResources().getColor(
							R.color.veldelin_blue));
			viewHodler.image_checked.setVisibility(View.VISIBLE);
		} else {
			viewHodler.child_title.setTextColor(context
					.getResources().getColor(
							R.color.font_content_color));
			viewHodler.image_checked.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
		// 判断是否有二级列表
		if(groupPosition==0||!list.get(groupPosition).hasChild){
			return;
		}
		// The loop starts at 1, so group 0 is never collapsed or expanded here. When groupPosition
		// reports expanded, every other group is collapsed and groupPosition itself is expanded
		// again.
		for (int i = 1; i < getGroupCount(); i++) {
			if (groupPosition != i && listView.isGroupExpanded(groupPosition)) {
				listView.collapseGroup(i);
			} else {
				listView.expandGroup(i);
			}
		}
	}

	/**
	 * One holder type serves both group and child rows; each row kind fills only the fields it
	 * uses.
	 */
	private class ViewHodler {
		ImageView img_group,img_child,image_checked;
		TextView group_title,child_title;
	}

	

}
