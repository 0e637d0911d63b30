/*
 * Lists the courses from the static no_courseDetailList of CustomizedCoursesActivity, each row
 * showing a title, a read-only progress bar with its percentage, a course-type icon and a cover
 * image. The constructor keeps the views and handler it is given, computes a 1.8:1 cover size from
 * the screen width, and sets up the shared ImageLoader. getView reuses rows through Holder tags
 * and rebinds every field on each call. The type icon is the exception: it is only set for the
 * four known type values. The context must be an Activity.
 */
package com.veldelin.ui.activity.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.veldelin.ui.activity.R;
import com.veldelin.ui.domain.Custom_courseDetailInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.veldelin.activity.CustomizedCoursesActivity;

import java.util.List;

/**
 * 未订制课程的适配器
 * 
 */
@SuppressLint({ "ParserError", "ParserError", "ParserError", "ParserError" })
public class No_Dinzhi_CourseDetailAdapter extends BaseAdapter {
	// The static field is read once, when the adapter is created. If the activity later assigns a
	// new list to that field, this adapter keeps the old one, but changes made inside the same
	// list are seen.
	List<Custom_courseDetailInfo> lists = CustomizedCoursesActivity.no_courseDetailList;
	LayoutInflater mInflater;
	Handler handler;
	ListView mListView;
	Context mContext;
	DisplayImageOptions options;
	private final double width;
	private final double height;
	private final ImageLoader imageLoader;

	public No_Dinzhi_CourseDetailAdapter(Context mContext, ListView mListView,
			Handler handler) {
		this.mListView = mListView;
		mInflater = LayoutInflater.from(mContext);
		this.handler = handler;
		this.mContext = mContext;
		// 获取屏幕的宽度，并且使图片的长宽比为1.8:1
		WindowManager wm = ((Activity) mContext).getWindowManager();
		// For a 720 px wide display: width = 720 / 2.5 = 288 and height = 288 / 1.8 = 160.
		width = (double) wm.getDefaultDisplay().getWidth() / 2.5;
		height = (double) width / 1.8;
		imageLoader = ImageLoader.getInstance();
		// The singleton is initialised before any displayImage call. The options show loading_pic
		// while loading, for an empty URL or on failure, and cache decoded images in memory and on
		// disk.
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		// 图片效果设置
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.loading_pic)
				.showImageForEmptyUri(R.drawable.loading_pic)
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageOnFail(R.drawable.loading_pic)
				.displayer(new SimpleBitmapDisplayer()).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.build();
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		// No item or id is offered, so callers read the list by position directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("ParserError")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			// Inflated with a null parent, so the root's XML layout attributes are not applied to
			// the row.
			convertView = mInflater.inflate(R.layout.zixuan_item, null);
			holder = new Holder();
			holder.course_name = (TextView) convertView
					.findViewById(R.id.choose_organization);
			holder.progress = (TextView) convertView
					.findViewById(R.id.custom_choose_progress);
			holder.coursephoto = (ImageView) convertView
					.findViewById(R.id.custom_choose_head);
			holder.coursetype = (ImageView) convertView
					.findViewById(R.id.custom_choose_coursetype);
			holder.seekbar = (SeekBar) convertView
					.findViewById(R.id.custom_choose_sb);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The view id follows the position and is reset on each rebind.
		convertView.setId(position);
		// 设置不能拖动
		holder.seekbar.setEnabled(false);
		// 课程名称
		String course_name = lists.get(position).courseTitle;
		// The progress integer read next feeds both the text, e.g. 45 becomes "45%", and the
		// SeekBar, whose default maximum is 100. Disabling the bar above keeps it from being
		// dragged.
		holder.course_name.setText(course_name);
		// 学习进度
		int course_progress = lists.get(position).studyProgress;
		// 显示进度文字
		holder.progress.setText(course_progress + "%");
		// 修改seekbar的进度
		holder.seekbar.setProgress(course_progress);
		// 课程类型
		String course_type = lists.get(position).courseType;
		// "package" gets studycenter_number2, and "normal", "threewin" and "external_link" get
		// studycenter_number1. Any other value, including a different letter case, sets nothing,
		// so the icon stays as the layout or the row's previous binding left it.
		if (course_type.equals("package")) {
			holder.coursetype.setImageResource(R.drawable.studycenter_number2);
		}
		if (course_type.equals("normal")) {
			holder.coursetype.setImageResource(R.drawable.studycenter_number1);
		}
		if (course_type.equals("threewin")) {
			holder.coursetype.setImageResource(R.drawable.studycenter_number1);
		}
		if (course_type.equals("external_link")) {
			holder.coursetype.setImageResource(R.drawable.studycenter_number1);
		}
		// 设置图片的长宽比设置为1.8
		ViewGroup.LayoutParams layoutParams = holder.coursephoto
				.getLayoutParams();
		// Applied on every bind, so each cover is forced to the constructor's size, e.g. 288 × 160
		// on a 720 px screen.
		layoutParams.width = (int) width;
		layoutParams.height = (int) height;
		holder.coursephoto.setLayoutParams(layoutParams);
		imageLoader.displayImage(lists.get(position).coursePhoto,
				holder.coursephoto, options);
		return convertView;
	}

	/**
	 * 内部类，实例Item对象
	 */
	static class Holder {
		/**
		 * Views are found once per inflated row and reused from the tag on rebinding.
		 */
		TextView course_name, progress;
		SeekBar seekbar;
		ImageView coursephoto, coursetype;
	}
}
