/*
 * Shows the user's selected courses, each with a title, study progress as text and on a disabled
 * seek bar, a course-type badge and a photo loaded by Universal Image Loader. The rows come from
 * the static list on ZixuanCourseActivity, read once when the adapter is built. The constructor
 * reads the screen width to size every photo, builds the shared display options and initializes
 * the loader singleton before any row is drawn. getView reuses rows through Holder tags and
 * applies the computed photo size on each bind.
 */
package com.veldelin.ui.activity.adapter;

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
import com.veldelin.ui.activity.ZixuanCourseActivity;
import com.veldelin.ui.domain.Custom_courseInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

public class Custom_courseInfoAdapter extends BaseAdapter {
	LayoutInflater mInflater;
	/**
	 * Holds the list object itself: changes to its contents appear after notifyDataSetChanged, but
	 * a new list assigned to the static field later is not seen here.
	 */
	List<Custom_courseInfo> lists = ZixuanCourseActivity.list;
	ListView mListView;
	Handler handler;
	Context mContext;
	ZixuanCourseActivity scac = null;
	class Holder {
		TextView course_name;
		TextView progress;
		ImageView coursephoto;
		SeekBar seekbar;
		ImageView coursetype;
	}


	public Custom_courseInfoAdapter(Context context, ListView listview,
			Handler handler) {
		mListView = listview;
		mInflater = LayoutInflater.from(context);
		this.handler=handler;
		scac = new ZixuanCourseActivity();
		this.mContext = context;
		WindowManager wm = ((Activity) context).getWindowManager();

		// For a 1080-pixel-wide display the photo is 1080 / 2.5 = 432 wide and 432 / 1.8 = 240
		// high; photosize truncates both values to int.
		width = wm.getDefaultDisplay().getWidth();
		screenWidth = width / 2.5;
		screenHeight = (int) (screenWidth / 1.8);
		// The stub, empty-URI and failure states all show loading_pic; bitmaps use RGB_565, which
		// stores 2 bytes per pixel, and are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.loading_pic)
				.showImageForEmptyUri(R.drawable.loading_pic)
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageOnFail(R.drawable.loading_pic)
				.displayer(new SimpleBitmapDisplayer()).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).build();
		// imageLoader is declared below, but its initializer runs before the constructor body, so
		// it is non-null here.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}

	/***** 图片加载 ***/
	private final ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	/** 拿到屏幕的宽 */
	double width;
	/** 设置图片的宽 */
	double screenWidth;
	/** 设置图片的长 */
	double screenHeight;

	@Override
	public int getCount() {
		return lists.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder = null;

		if (convertView == null) {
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

		convertView.setId(position);
		// Disabled so the bar only displays progress and cannot be dragged.
		holder.seekbar.setEnabled(false);
		String course_name = lists.get(position).courseTitle;
		holder.course_name.setText(course_name);
		int course_progress = lists.get(position).studyProgress;
		holder.progress.setText(course_progress + "%");
		holder.seekbar.setProgress(course_progress);
		String course_type = lists.get(position).courseType;
		// "package" gets badge 2, and "normal", "threewin" and "external_link" get badge 1; any
		// other type sets no image, so the view keeps the layout's or a recycled row's image.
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
		String photo = lists.get(position).coursePhoto;
		imageLoader.displayImage(photo, holder.coursephoto, options);

		// Applied on every bind, so a newly inflated row is also switched from its layout size to
		// the computed size.
		photosize(holder.coursephoto);

		return convertView;
	}

	private void photosize(ImageView imge) {
		ViewGroup.LayoutParams layoutParams = imge.getLayoutParams();
		layoutParams.width = (int) screenWidth;
		layoutParams.height = (int) screenHeight;
		imge.setLayoutParams(layoutParams);
	}

}
