/*
 * Backs an ExpandableListView of categories, where each group may hold a child list. The caller
 * marks the selected group and child through setexpandGroupPostion and setexpandChildPostion. The
 * view methods then give the matching titles the highlight color and show a check mark. Group rows
 * read the list view's own expansion state to pick the arrow icon. onGroupExpanded collapses the
 * other groups from index 1 on when a group with children opens.
 */
package com.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldelin.ui.activity.R;
import com.im.bean.ThirdF;

import java.util.ArrayList;

public class SelectCategoryExpandAdapter extends BaseExpandableListAdapter {
    private Context context;
    private ArrayList<ThirdF> list;
    private LayoutInflater mInflater;
    /**
     * Selected group and child indices. The starting value -1 matches no position, so nothing is
     * highlighted until a setter is called.
     */
    public int expand_group_postion = -1;
    public int expand_child_postion = -1;

    private ExpandableListView listView;

    public SelectCategoryExpandAdapter(Context context, ArrayList<ThirdF> list, ExpandableListView listView) {

        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.list = list;
        this.listView = listView;
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    /**
     * This only swaps the list reference; the rows redraw only after notifyDataSetChanged is
     * called separately.
     */
    public void update(ArrayList<ThirdF> list) {
        this.list = list;
    }

    @Override
    public int getChildrenCount(int i) {
        // A group without the hasChild flag reports zero children and its children field is not
        // read here. getChild and getChildView read that field directly, so they rely on being
        // called only for children counted here.
        if (list.get(i).hasChild) {
            return list.get(i).children.list.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getGroup(int i) {
        return list.get(i);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        return list.get(groupPosition).children.list.get(childPosition);
    }

    /**
     * Ids are plain positions, and hasStableIds below declares them stable.
     */
    @Override
    public long getGroupId(int i) {
        return i;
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
            convertView = mInflater.inflate(R.layout.expand_group_list_item, parent, false);
            viewHodler.img_group = (ImageView) convertView.findViewById(R.id.img_group);
            viewHodler.image_checked = (ImageView) convertView.findViewById(R.id.image_checked);
            viewHodler.group_title = (TextView) convertView.findViewById(R.id.group_title);
            convertView.setTag(viewHodler);
        } else {
            viewHodler = (ViewHodler) convertView.getTag();
        }
        viewHodler.group_title.setText(list.get(groupPosition).categoryName);

        if (groupPosition == 0) {
            viewHodler.img_group.setVisibility(View.VISIBLE);
        }
        // A group with children shows an arrow: the down image while the list view reports the
        // group expanded, the packup image otherwise. A group without children hides the arrow.
        if (list.get(groupPosition).hasChild) {
            viewHodler.img_group.setVisibility(View.VISIBLE);
            if (listView.isGroupExpanded(groupPosition)) {
                viewHodler.img_group.setImageResource(R.drawable.expand_list_expand_down);
            } else {
                viewHodler.img_group.setImageResource(R.drawable.packup);
            }
        } else {
            viewHodler.img_group.setVisibility(View.GONE);
        }
        // The selected group gets the highlight color. Its check mark appears only when that group
        // has no children.
        if (groupPosition == expand_group_postion) {
            viewHodler.group_title.setTextColor(context.getResources().getColor(R.color.veldelin_blue));
            if (list.get(groupPosition).hasChild) {
                viewHodler.image_checked.setVisibility(View.GONE);
            } else {
                viewHodler.image_checked.setVisibility(View.VISIBLE);
            }
        } else {
            viewHodler.group_title.setTextColor(context.getResources().getColor(R.color.font_content_color));
            viewHodler.image_checked.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHodler viewHodler;
        if (convertView == null) {
            viewHodler = new ViewHodler();
            convertView = mInflater.inflate(R.layout.expand_child_list_item, parent, false);
            viewHodler.img_child = (ImageView) convertView.findViewById(R.id.img_child);
            viewHodler.child_title = (TextView) convertView.findViewById(R.id.child_title);
            viewHodler.image_checked = (ImageView) convertView.findViewById(R.id.image_checked);
            convertView.setTag(viewHodler);
        } else {
            viewHodler = (ViewHodler) convertView.getTag();
        }
        viewHodler.child_title.setText(list.get(groupPosition).children.list.get(childPosition).categoryName);

        // Only the first child row of each group shows the child icon.
        if (childPosition == 0) {
            viewHodler.img_child.setVisibility(View.VISIBLE);
            if (list.get(groupPosition).hasChild && "全部".equals(list.get(groupPosition).children.list.get(childPosition).categoryName)) {
            }

        } else {
            viewHodler.img_child.setVisibility(View.GONE);
        }
        // The child highlight compares only the child index with expand_child_postion; the group
        // index is not part of the test.
        if (childPosition == expand_child_postion) {
            viewHodler.child_title.setTextColor(context.getResources().getColor(R.color.veldelin_blue));
            viewHodler.image_checked.setVisibility(View.VISIBLE);
        } else {
            viewHodler.child_title.setTextColor(context.getResources().getColor(R.color.font_content_color));
            viewHodler.image_checked.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private class ViewHodler {
        ImageView img_group;
        TextView group_title;
        ImageView image_checked;
        ImageView img_child;
        TextView child_title;
    }

    /**
     * Runs after a group opens, and acts only for a group other than 0 that has children. The loop
     * walks groups from index 1. While the opened group reports itself expanded, each other group
     * is collapsed and the opened group is expanded again. The loop never touches group 0.
     */
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
        if (groupPosition != 0 && list.get(groupPosition).hasChild) {
            for (int i = 1; i < getGroupCount(); i++) {
                if (groupPosition != i && listView.isGroupExpanded(groupPosition)) {
                    listView.collapseGroup(i);
                } else {
                    listView.expandGroup(i);
                }
            }
        }
    }

    public void setexpandGroupPostion(int postion) {
        this.expand_group_postion = postion;
    }

    public void setexpandChildPostion(int postion) {
        this.expand_child_postion = postion;
    }
}
