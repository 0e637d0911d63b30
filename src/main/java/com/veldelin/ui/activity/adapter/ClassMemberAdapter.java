/*
 * Lists class members, showing each one's name, a photo loaded from URLs.USERPHOTOURL joined with
 * the member's photo path, and an admin label only when authority is 1. The list starts empty and
 * is replaced as a whole through setList, and getView reuses the HolderView kept in a recycled
 * row's tag.
 */
package com.veldelin.ui.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldelin.ui.activity.R;
import com.veldelin.ui.message.db.ClassMembers;
import com.veldelin.ui.util.ImageLoader1;
import com.veldelin.ui.util.URLs;

import java.util.ArrayList;
import java.util.List;

public class ClassMemberAdapter extends BaseAdapter
{

	private List<ClassMembers> list=new ArrayList<ClassMembers>();
	private Context cx;
	public ClassMemberAdapter(Context cx)
	{
		this.cx=cx;
	}
	/**
	 * Replaces the backing list by reference and sends no change notice, so the caller has to call
	 * notifyDataSetChanged for the list to redraw.
	 */
	public void setList(List<ClassMembers> list)
	{
		this.list=list;
	}
	public int getCount()
	{
		return list.size();
	}

	public Object getItem(int position)
	{
		return list.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		HolderView hv=null;
		if(convertView==null)
		{
			hv=new HolderView();
			convertView=View.inflate(cx, R.layout.classmember_item, null);
			hv.admin=(TextView) convertView.findViewById(R.id.admin);
			hv.username=(TextView) convertView.findViewById(R.id.username);
			hv.userphoto=(ImageView) convertView.findViewById(R.id.userphoto);
			hv.member_del=(Button) convertView.findViewById(R.id.member_del);
			convertView.setTag(hv);
		}
		else
		{
			hv=(HolderView) convertView.getTag();
		}
		ClassMembers members=list.get(position);
		ImageLoader1 imageLoader1=new ImageLoader1(cx);
		imageLoader1.DisplayImage(URLs.USERPHOTOURL+members.getMemberPhoto(), hv.userphoto);
		// Authority 1 shows the admin label; any other value hides it with GONE, which also clears
		// the label from a recycled row that showed it.
		if(members.getAuthority()==1)
		{
			hv.admin.setVisibility(View.VISIBLE);
		}
		else
		{
			hv.admin.setVisibility(View.GONE);
		}
		hv.username.setText(members.getMemeberName());
		// INVISIBLE hides the delete button on every row while keeping its space in the layout.
		hv.member_del.setVisibility(View.INVISIBLE);
		return convertView;
	}

	private class HolderView
	{
		TextView admin;
		TextView username;
		ImageView userphoto;
		Button member_del;
	}
}
