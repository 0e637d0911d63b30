/*
 * Renders the organizations for finding courses by organization: each row shows a photo, a screen
 * name and the joined topic names. Child views are looked up once per inflated row and cached in a
 * ViewHolder stored as the row's tag, so a scrolled-in row only rebinds data.
 */
package com.veldelin.ui.activity.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.veldelin.app.entity.FindCourseByOrganizationBean;
import com.veldelin.ui.activity.R;

import java.util.List;

/**
 * 按机构找课的机构：头像、名称、擅长的领域
 */
public class FindOrgAdapter extends BaseAdapter {
	private Context context;
	private List<FindCourseByOrganizationBean> list;

	public FindOrgAdapter(Context context, ListView listView, List<FindCourseByOrganizationBean> list, Handler handler) {
		this.context = context;
		this.list = list;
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
		ViewHolder holder;
		// On a row's first use it is inflated and its three child views are cached. Later uses
		// take the holder back from the tag set here.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.search_school_list_item, parent, false);
			holder = new ViewHolder();
			holder.photo = (ImageView) convertView.findViewById(R.id.school_img);
			holder.name = (TextView) convertView.findViewById(R.id.school_org);
			holder.topics = (TextView) convertView.findViewById(R.id.school_lesson_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FindCourseByOrganizationBean org = list.get(position);
		// Glide loads the photo asynchronously. A new load into the same ImageView replaces the
		// load started for the row's earlier position.
		Glide.with(context).load(org.photoURL).into(holder.photo);
		holder.name.setText(org.screenName);
		// Topics are joined with a full-width comma, so [A, B] shows as "A，B". A null list sets
		// empty text, so a recycled row drops its old topics.
		holder.topics.setText(org.topicNames == null ? "" : TextUtils.join("，", org.topicNames));
		return convertView;
	}

	class ViewHolder {
		ImageView photo;
		TextView name;
		TextView topics;
	}
}
