/*
 * Lists downloaded courseware straight from a download_info Cursor, moving it to each position and
 * reading columns by index. In edit mode each row shows a delete button. The button removes the
 * course file and its record, then sends message 6 so the owner can requery and refresh.
 */
package com.veldelin.ui.download;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.veldelin.ui.activity.R;

import java.io.File;

/**
 * 已下载的课件（下载表的行）。编辑状态下每行可删除：删掉文件与记录后通知列表刷新（消息 6）
 */
public class YixiazaiAdapter extends BaseAdapter {
	private Context context;
	private Cursor cursor;
	private Handler handler;
	private Dao dao;
	private boolean selectItem;

	public YixiazaiAdapter(Context context, Cursor cursor, Handler handler, Dao dao) {
		this.context = context;
		this.cursor = cursor;
		this.handler = handler;
		this.dao = dao;
	}

	/** true 为编辑状态 */
	public void setSelectItem(boolean selectItem) {
		// Only stores the flag. Button visibility changes when rows are next bound, for example
		// after notifyDataSetChanged.
		this.selectItem = selectItem;
	}

	@Override
	public int getCount() {
		return cursor.getCount();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.yixiazai_item, parent, false);
		}
		// All rows share one cursor, so it is repositioned before every read.
		cursor.moveToPosition(position);
		final String courseid = cursor.getString(8);
		// A null location falls back to a fixed directory. The file path is location plus courseid
		// with no separator added, so a stored location must end in a slash.
		final String location = cursor.getString(22) == null ? "/mnt/sdcard/veldelin/video/" : cursor.getString(22);
		((TextView) convertView.findViewById(R.id.yixiazai_title)).setText(cursor.getString(7));
		Button delete = (Button) convertView.findViewById(R.id.yixiazai_del);
		delete.setVisibility(selectItem ? View.VISIBLE : View.GONE);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The record is deleted even if File.delete returns false, for example when the
				// file is missing. This adapter's cursor still holds the old row until it is
				// replaced.
				new File(location + courseid).delete();
				dao.deleteone(courseid);
				handler.sendEmptyMessage(6);
			}
		});
		return convertView;
	}
}
