/*
 * Adapter for the indexable RecyclerView library. The library groups IndexGroupMembersInfo entries
 * by the index it takes from getFieldIndexBy and asks this class for two kinds of holder: a plain
 * TextView for each index title, and an item_group_member row for each member. Title and content
 * rows are created and bound through separate callbacks.
 */
package com.im.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.im.bean.IndexGroupMembersInfo;
import com.veldelin.ui.activity.R;

import me.yokeyword.indexablerv.IndexableAdapter;

/**
 * 按首字母分组的群成员列表
 */
public class GroupMembersAdapter extends IndexableAdapter<IndexGroupMembersInfo> {
	private final Context context;

	public GroupMembersAdapter(Context context) {
		this.context = context;
	}

	@Override
	public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
		TextView title = new TextView(context);
		// These padding values are raw pixels, not dp, so the title looks thinner on dense
		// screens.
		title.setPadding(24, 8, 24, 8);
		title.setBackgroundColor(context.getResources().getColor(R.color.gray_f2f4f7));
		// ViewHolder is abstract, so an empty anonymous subclass is used. Because no view
		// references are stored, each bind looks its views up again.
		return new RecyclerView.ViewHolder(title) {
		};
	}

	@Override
	public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
		return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_group_member, parent, false)) {
		};
	}

	@Override
	public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle) {
		((TextView) holder.itemView).setText(indexTitle);
	}

	@Override
	public void onBindContentViewHolder(RecyclerView.ViewHolder holder, IndexGroupMembersInfo entity) {
		((TextView) holder.itemView.findViewById(R.id.tv_name)).setText(entity.getMemberName());
		// Uses the same placeholder and error image as GroupMemberAdapter, so a member with no
		// photo looks the same in both lists.
		Glide.with(context).load(entity.getPhotoUrl()).placeholder(R.drawable.numbers_default).error(R.drawable.numbers_default)
				.into((ImageView) holder.itemView.findViewById(R.id.img));
	}
}
