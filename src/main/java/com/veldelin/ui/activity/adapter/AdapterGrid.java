/*
 * Binds a list of Course objects to grid cells, one cell per list element, showing each course's
 * title, a badge chosen from its serviceType and a photo loaded through BitmapManager. getView
 * inflates grid_item only when no recycled view is offered, and otherwise reuses the Holder kept
 * in the view's tag. Tapping a cell opens CourseDetailActivity_New with that course's id when the
 * network is connected, and shows a toast otherwise.
 */
package com.veldelin.ui.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldelin.app.AppContext;
import com.veldelin.app.entity.Course;
import com.veldelin.ui.activity.CourseDetailActivity_New;
import com.veldelin.ui.activity.R;
import com.veldelin.ui.util.BitmapManager;
import com.veldelin.ui.util.UIHelper;

import java.util.List;

public class AdapterGrid extends BaseAdapter {
	/**
	 * Caches the cell's child views in the view tag, so recycled cells skip the findViewById
	 * lookups.
	 */
	static class Holder {
		LinearLayout course_select;
		ImageView icon;
		TextView tilte;
		ImageView coursetype;

	}
	/**
	 * Overwritten on every getView call with the course being bound; the click listener does not
	 * read it and looks the course up again by position.
	 */
	private Course course;
	Context context;

	List<Course> tCourseList;
	private BitmapManager bitmapManager;
	AppContext appContext;

	public AdapterGrid(Context context, List<Course> tCourseList) {
		this.context = context;
		this.tCourseList = tCourseList;
		bitmapManager = new BitmapManager();
		// AppContext supplies the network check that gates every tap.
		appContext = (AppContext) context.getApplicationContext();
	}

	@Override
	public int getCount() {
		return tCourseList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) 
		{
			convertView = LayoutInflater.from(context).inflate(
					R.layout.grid_item, null);
			holder = new Holder();
			holder.course_select = (LinearLayout) convertView
					.findViewById(R.id.course_select);
			holder.icon = (ImageView) convertView.findViewById(R.id.ItemImage);
			holder.coursetype = (ImageView) convertView
										.findViewById(R.id.basetype);
			holder.tilte = (TextView) convertView.findViewById(R.id.ItemText);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		course = tCourseList.get(position);


		holder.tilte.setText(course.title);
		// Badge choice: "cs" or "course" gives number1, "pk" or "package" gives number2, and "ps"
		// or any other value gives number3.
		if (course.serviceType.equals("cs")
				|| course.serviceType.equals("course")) {

			holder.coursetype.setImageResource(R.drawable.studycenter_number1);
		} else if (course.serviceType.equals("pk")
				|| course.serviceType.equals("package")) {
			holder.coursetype.setImageResource(R.drawable.studycenter_number2);

		} else if (course.serviceType.equals("ps")) {
			holder.coursetype.setImageResource(R.drawable.studycenter_number3);
		} else {
			holder.coursetype.setImageResource(R.drawable.studycenter_number3);

		}

		// A null coursePhoto makes trim throw; that or any other exception from loadBitmap leaves
		// the img placeholder in the cell.
		try {
			bitmapManager.loadBitmap(course.coursePhoto.trim(), holder.icon);

		} catch (Exception e) {
			holder.icon.setImageResource(R.drawable.img);

		}
		// The listener captures the position bound in this call, and rebinding a recycled cell
		// replaces it, so a tap opens the course the cell currently shows.
		holder.course_select.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (appContext.isNetworkConnected()) {
				Intent intent=new Intent(context, CourseDetailActivity_New.class);
				intent.putExtra("course_id", tCourseList.get(position).id);
				context.startActivity(intent);
				}
				else
               {
             	  UIHelper.ToastMessage(context,
             			  R.string.network_not_connected);
               }
			}
		});
		return convertView;

	}
}
