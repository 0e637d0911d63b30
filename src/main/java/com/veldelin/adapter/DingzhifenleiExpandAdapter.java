/*
 * Drives a two-level category picker in an ExpandableListView. Each group is a
 * CustomerDingzhifeilei, and its children are the Dingzhifenlei entries in that group's list. The
 * selection is held as two categoryId strings set from outside. getGroupView and getChildView
 * compare each row's categoryId with them to colour the title blue and show a check mark. The
 * group arrow follows the expansion state read from the list view passed to the constructor. The
 * setters do not redraw anything, so rows show a new selection only when the list next rebinds
 * them.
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

import com.veldelin.entity.CustomerDingzhifeilei;
import com.veldelin.entity.Dingzhifenlei;
import com.veldelin.ui.activity.R;

import java.util.List;

public class DingzhifenleiExpandAdapter extends BaseExpandableListAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private List<CustomerDingzhifeilei> list;
	/**
	 * The list this adapter fills; it is queried only to tell whether a group is expanded when its
	 * arrow is drawn.
	 */
	private ExpandableListView listView;
	/**
	 * An empty string means no group is selected; each group's categoryId is compared with equals,
	 * so it must not be null.
	 */
	private String selectedSecondCategoryId="";
	/**
	 * Same rule as above for the selected child row.
	 */
	private String selectedThirdCategoryId="";

	

	public DingzhifenleiExpandAdapter(Context context, List<CustomerDingzhifeilei> list, ExpandableListView listView) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.list = list;
		this.listView = listView;
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The child count is the size of the group's child list.
		return list.get(groupPosition).getDingzhifenleis().size();
	}

	@Override
	public Object getGroup(int groupPosition) {

		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns the group's whole child list; childPosition is not used.
		return list.get(groupPosition).getDingzhifenleis();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ViewHodler viewHodler;
		
		if (convertView == null) {
			viewHodler = new ViewHodler();
			convertView = mInflater.inflate(R.layout.dingzhi_expand_group_list_item, parent, false);
			viewHodler.img_group = (ImageView) convertView.findViewById(R.id.img_group);
			viewHodler.image_checked = (ImageView) convertView.findViewById(R.id.image_checked);
			viewHodler.group_title = (TextView) convertView.findViewById(R.id.group_title);
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHodler) convertView.getTag();
		}
		
		viewHodler.group_title.setText(list.get(groupPosition).showName);
		// The selected group gets a blue title. With children it shows the expand arrow; without
		// children it shows the check mark instead.
		if(list.get(groupPosition).categoryId.equals(selectedSecondCategoryId)){
			viewHodler.group_title.setTextColor(context.getResources().getColor(R.color.veldelin_blue));
			if (list.get(groupPosition).hasChildren) {
				viewHodler.image_checked.setVisibility(View.GONE);
				viewHodler.img_group.setVisibility(View.VISIBLE);
				// The open or packup picture follows the list view's current expansion state for
				// this group.
				if (listView.isGroupExpanded(groupPosition)) {
					viewHodler.img_group.setImageResource(R.drawable.open);
				} else {
					viewHodler.img_group.setImageResource(R.drawable.packup);
				}
			} else {
				viewHodler.image_checked.setVisibility(View.VISIBLE);
				viewHodler.img_group.setVisibility(View.GONE);
			}
		}else{
			// Unselected groups use the default colour and never show the check mark; only groups
			// with children get the arrow.
			viewHodler.group_title.setTextColor(context.getResources().getColor(R.color.font_content_color));
			viewHodler.image_checked.setVisibility(View.GONE);
			if (list.get(groupPosition).hasChildren) {
				viewHodler.img_group.setVisibility(View.VISIBLE);
				if (listView.isGroupExpanded(groupPosition)) {
					viewHodler.img_group.setImageResource(R.drawable.open);
				} else {
					viewHodler.img_group.setImageResource(R.drawable.packup);
				}
			} else {
				viewHodler.img_group.setVisibility(View.GONE);
			}
			
		}
		
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHodler viewHodler;
		if (convertView == null) {
			viewHodler = new ViewHodler();
			convertView = mInflater.inflate(R.layout.dingzhi_expand_list_item, parent, false);
			viewHodler.img_child = (ImageView) convertView.findViewById(R.id.img_child);
			viewHodler.child_title = (TextView) convertView.findViewById(R.id.child_title);
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHodler) convertView.getTag();
		}
		// The child list is checked for null before its entries are cast to Dingzhifenlei and
		// read.
		if (list.get(groupPosition).getDingzhifenleis() != null) {
			viewHodler.child_title.setText(((Dingzhifenlei) list.get(groupPosition).getDingzhifenleis().get(childPosition)).showName);
		}
		// A child counts as selected when its categoryId equals selectedThirdCategoryId; it then
		// shows the check image and a blue title.
		if(list.get(groupPosition).getDingzhifenleis() != null&&((Dingzhifenlei) list.get(groupPosition).getDingzhifenleis().get(childPosition)).categoryId.equals(selectedThirdCategoryId)){
			viewHodler.img_child.setVisibility(View.VISIBLE);
			viewHodler.child_title.setTextColor(context.getResources().getColor(R.color.veldelin_blue));
		}else{
			viewHodler.img_child.setVisibility(View.GONE);
			viewHodler.child_title.setTextColor(context.getResources().getColor(R.color.font_content_color));
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	/**
	 * One holder class serves both row kinds; group rows fill only the group fields and child rows
	 * only the child fields.
	 */
	private class ViewHodler {
		ImageView img_child, img_group,image_checked;
		TextView child_title, group_title;
	}
	
	/**
	 * Neither setter refreshes the list, so the caller has to trigger a redraw to show the change.
	 */
	public void setSelectedSecondCategoryId(String selectedSecondCategoryId) {
		this.selectedSecondCategoryId = selectedSecondCategoryId;
	}
	public void setSelectedThirdCategoryId(String selectedThirdCategoryId) {
		this.selectedThirdCategoryId = selectedThirdCategoryId;
	}
}
