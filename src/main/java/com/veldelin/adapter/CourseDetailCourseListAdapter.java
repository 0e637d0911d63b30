/*
 * Lists the child courses of a course detail, one row per course with its title and lesson count,
 * or a single placeholder row when the list is empty; getView reuses a recycled row when it
 * carries this adapter's ViewHolder.
 */
package com.veldelin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldelin.entity.ChildrenCourse;
import com.veldelin.ui.activity.R;

import java.util.List;

public class CourseDetailCourseListAdapter extends BaseAdapter {

	private List<ChildrenCourse> childrenCourses;
	private Context context;

	public CourseDetailCourseListAdapter(Context context, List<ChildrenCourse> childrenCourses) {
		this.context = context;
		// The list is held by reference, so the caller's changes show once notifyDataSetChanged
		// runs.
		this.childrenCourses = childrenCourses;
	}

	@Override
	public int getCount() {
		// An empty list still reports one row so that getView can show the placeholder.
		return childrenCourses.size()==0?1:childrenCourses.size();
	}

	@Override
	public Object getItem(int position) {
		return childrenCourses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		View layout_course;
		
		if (childrenCourses.size()==0) { // 蒙板
			convertView = View.inflate(context, R.layout.mask_layout, null);
			TextView mask_tv = (TextView) convertView.findViewById(R.id.mask_tv);
			mask_tv.setText("暂无数据");
		}else{
			// The placeholder row has no holder tag, so it is never reused for a course row.
			if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
				viewHolder = new ViewHolder();
				layout_course = LayoutInflater.from(context).inflate(R.layout.layout_item_coursedetail_course, null);
				viewHolder.textView_courseContentCount = (TextView) layout_course.findViewById(R.id.textView_courseContentCount);
				viewHolder.textView_courseTitle = (TextView) layout_course.findViewById(R.id.textView_courseTitle);
				layout_course.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
				layout_course = convertView;
			}
			
			// The count and the 课时 suffix are joined directly, so 12 gives 12课时.
			viewHolder.textView_courseContentCount.setText(childrenCourses.get(position).getCourseCount() + "课时");
			viewHolder.textView_courseTitle.setText(childrenCourses.get(position).getCourseTitle());

			convertView = layout_course;
		}

		return convertView;
	}

	class ViewHolder {
		TextView textView_courseContentCount;// 课时数
		TextView textView_courseTitle;// 课程标题
	}
}
