/*
 * Binds a list of GroupMember to item_group_member rows, showing each member's name and loading
 * the photo with Glide. The adapter keeps the list it is given, so the caller's later changes
 * appear after notifyDataSetChanged.
 */
package com.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.im.bean.GroupMember;
import com.veldelin.ui.activity.R;

import java.util.ArrayList;

/**
 * 群成员列表：头像和名字
 */
public class GroupMemberAdapter extends BaseAdapter {
	private final Context context;
	private final ArrayList<GroupMember> members;

	public GroupMemberAdapter(Context context, ArrayList<GroupMember> members) {
		this.context = context;
		this.members = members;
	}

	@Override
	public int getCount() {
		return members.size();
	}

	@Override
	public Object getItem(int position) {
		return members.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids are not stable when items are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is. inflate gets the parent for layout params, but
		// attachToRoot is false because the list attaches the row itself.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_group_member, parent, false);
		}
		GroupMember member = members.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(member.memberName);
		// numbers_default shows while loading and when the URL is null or fails. Calling into() on
		// a recycled ImageView replaces that view's earlier request, so a fast scroll does not
		// leave another member's photo in the row.
		Glide.with(context).load(member.photoUrl).placeholder(R.drawable.numbers_default).error(R.drawable.numbers_default)
				.into((ImageView) convertView.findViewById(R.id.img));
		return convertView;
	}
}
