/*
 * Shows a course's lessons as checkable rows for choosing downloads, keeping the chosen positions
 * in userChoosePosition and the external select-all CheckBox in step with them. The constructor
 * counts the selectable lessons (those not downloaded and with viewing times left) into
 * userCanChooseSize, and getView applies the same test to decide whether a row shows a checkbox or
 * a tip. Checking a row updates the chosen positions and calls notifyDataSetChanged; each getView
 * call then restores its row's check state and sets select-all when the chosen count equals the
 * selectable count.
 */
package com.veldelin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldelin.entity.CourseContent;
import com.veldelin.ui.activity.R;

import java.util.ArrayList;
import java.util.List;

public class CourseDetailDownloadCourseContentListAdapter extends BaseAdapter {

	private List<CourseContent> courseContents;
	private Context context;
	private List<Integer> downloadedIds;// 当前课程已下载的课时id
	/**
	 * Cleared while getView restores a row's check state, so that the listener does not record
	 * that programmatic change.
	 */
	private boolean monitorOnchek = true;
	private CheckBox checkAll;// 全选
	public List<String> userChoosePosition;// 保存用户选择的position位置，用于更新全选状态，listview存在复用问题
	public int userCanChooseSize = 0;// 可选大小

	public CourseDetailDownloadCourseContentListAdapter(Context context, List<CourseContent> courseContents,
			List<Integer> downloadedIds, CheckBox checkAll) {
		this.context = context;
		this.courseContents = courseContents;
		this.downloadedIds = downloadedIds;
		this.checkAll = checkAll;

		userChoosePosition = new ArrayList<String>();

		// 初始化可下载个数
		for (int i = 0; i < courseContents.size(); i++) {
			// Uses the same test as getView, so the count matches the rows that show a checkbox;
			// for example, 5 lessons with one downloaded and one at 0 times left give 3.
			if (courseContents.get(i).getTimesLeft() == 0 || downloadedIds.contains(courseContents.get(i).getId())) {
				continue;
			}
			userCanChooseSize++;
		}
	}

	@Override
	public int getCount() {
		return courseContents.size();
	}

	@Override
	public Object getItem(int position) {
		return courseContents.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("static-access")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row and ignores convertView, so no view state or listener
		// carries over between positions.
		ViewHolder_CourseContent viewHolder_courseContent = new ViewHolder_CourseContent();
		View layout_courseContent = LayoutInflater.from(context).inflate(
				R.layout.layout_item_coursedetail_coursecontent_download, parent, false);
		viewHolder_courseContent.imageView_courseContentType = (ImageView) layout_courseContent
				.findViewById(R.id.imageView_courseContentType);
		viewHolder_courseContent.textView_courseContentRemainingTimes = (TextView) layout_courseContent
				.findViewById(R.id.textView_courseContentRemainingTimes);
		viewHolder_courseContent.textView_courseContentTitle = (TextView) layout_courseContent
				.findViewById(R.id.textView_courseContentTitle);
		viewHolder_courseContent.textView_textView_courseContentProgress = (TextView) layout_courseContent
				.findViewById(R.id.textView_textView_courseContentProgress);
		viewHolder_courseContent.textView_tips = (TextView) layout_courseContent.findViewById(R.id.tips);
		viewHolder_courseContent.ck_check = (CheckBox) layout_courseContent.findViewById(R.id.ck_check);
		layout_courseContent.setTag(viewHolder_courseContent);

		/* ---------------------------------按课时类型改变图标-------------------------------- */
		switch (courseContents.get(position).getLessonType()) {
		case 1:// 播放视频
			viewHolder_courseContent.imageView_courseContentType.setImageResource(R.drawable.classdetails_video);
			break;
		case 2:// 文档
			if (TextUtils.equals(courseContents.get(position).getContentType(), "swf")) {
				viewHolder_courseContent.imageView_courseContentType.setImageResource(R.drawable.classdetails_swf);
			} else {
				viewHolder_courseContent.imageView_courseContentType.setImageResource(R.drawable.classdetails_pdf);
			}
			viewHolder_courseContent.textView_textView_courseContentProgress.setVisibility(View.GONE);
			break;
		case 3:// 播放音频
			viewHolder_courseContent.imageView_courseContentType.setImageResource(R.drawable.classdetails_voice);
			break;

		default:
			break;
		}
		/* ---------------------------------设置标题与进度以及剩余次数-------------------------------- */
		viewHolder_courseContent.textView_courseContentTitle.setText(courseContents.get(position).getContentTitle());
		viewHolder_courseContent.textView_textView_courseContentProgress.setText("进度："
				+ courseContents.get(position).getStudyProgress() + "%");
		int timesLeft = courseContents.get(position).getTimesLeft();
		// A timesLeft of -1 is shown as unlimited, while 2 gives 可看：2次.
		viewHolder_courseContent.textView_courseContentRemainingTimes.setText("可看："
				+ (timesLeft == -1 ? "无限" : timesLeft) + "次");

		// 授权用尽或已下载的课时不可选择
		if (courseContents.get(position).getTimesLeft() == 0
				|| downloadedIds.contains(courseContents.get(position).getId())) {
			// When a lesson is both downloaded and out of views, the downloaded tip wins.
			if (downloadedIds.contains(courseContents.get(position).getId())) {
				viewHolder_courseContent.textView_tips.setText("已下载");
			} else {
				viewHolder_courseContent.textView_tips.setText("授权用尽");
			}

			layout_courseContent.setAlpha(0.8f);
			viewHolder_courseContent.textView_tips.setVisibility(View.VISIBLE);
			viewHolder_courseContent.ck_check.setVisibility(View.GONE);
		} else {
			viewHolder_courseContent.textView_tips.setVisibility(View.GONE);
			viewHolder_courseContent.ck_check.setVisibility(View.VISIBLE);
			// Tapping anywhere on the row toggles the checkbox, which in turn fires the listener
			// below.
			layout_courseContent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewHolder_courseContent.ck_check.setChecked(!viewHolder_courseContent.ck_check.isChecked());
				}
			});

			viewHolder_courseContent.ck_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (monitorOnchek) {
						if (isChecked) {
							// Positions are kept as strings so that remove(position + "") removes
							// by value instead of taking the argument as an index.
							userChoosePosition.add(position + "");
						} else {
							userChoosePosition.remove(position + "");
						}
						// Redraws all rows so that getView recomputes the select-all state.
						notifyDataSetChanged();
					}
				}
			});
		}

		// 恢复选中状态时不触发选中监听
		monitorOnchek = false;
		// Rows that cannot be selected have no listener and never enter userChoosePosition, so
		// they stay unchecked.
		viewHolder_courseContent.ck_check.setChecked(userChoosePosition.contains(position + ""));
		monitorOnchek = true;

		// Select-all is checked exactly when every selectable row is chosen, such as 3 of 3; with
		// no selectable rows, 0 equals 0 and it shows as checked.
		checkAll.setChecked(userCanChooseSize == userChoosePosition.size());// 全部选中

		convertView = layout_courseContent;
		return convertView;
	}

	class ViewHolder_CourseContent {
		TextView textView_courseContentTitle;
		ImageView imageView_courseContentType;
		TextView textView_courseContentRemainingTimes;
		TextView textView_textView_courseContentProgress;
		TextView textView_tips;
		CheckBox ck_check;
	}

}
