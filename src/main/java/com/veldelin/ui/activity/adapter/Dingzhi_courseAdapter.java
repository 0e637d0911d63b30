/*
 * Lists the user's custom course plans, each with a name, study time, completed over total
 * courses, a progress bar and an organization photo. The rows come from the static dingzhiList on
 * DingzhiActivity, captured when the adapter is created, and are recycled through Holder tags.
 * Photos go through the Universal Image Loader singleton, which getView initializes with a default
 * configuration before binding each row. A scroll listener field calls lock on a SyncImageLoader
 * during drags and flings and takes no action when the list comes to rest.
 */
package com.veldelin.ui.activity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veldelin.ui.activity.DingzhiActivity;
import com.veldelin.ui.activity.R;
import com.veldelin.ui.domain.Dingzhi_CourseInfo;
import com.veldelin.ui.util.SyncImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

@SuppressLint("ParserError")
public class Dingzhi_courseAdapter extends BaseAdapter {
	LayoutInflater mInflater;
	/**
	 * Refers to the list object in the activity's static field at construction time; a later
	 * reassignment of that field is not seen here.
	 */
	List<Dingzhi_CourseInfo> lists = DingzhiActivity.dingzhiList;
	ListView mListView;
	Handler handler;
	Context mContext;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	public Dingzhi_courseAdapter(Context context, ListView listview,
			Handler handler) {
		mListView = listview;
		mInflater = LayoutInflater.from(context);
		syncImageLoader = new SyncImageLoader();
		this.handler = handler;
		this.mContext = context;

		// The loading, empty-URI and failure states all show loading_pic; bitmaps are RGB_565 and
		// cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.loading_pic)
				.showImageForEmptyUri(R.drawable.loading_pic)
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageOnFail(R.drawable.loading_pic)
				.displayer(new SimpleBitmapDisplayer()).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).build();
	}

	SyncImageLoader syncImageLoader;

	/**
	 * Keeps a row's child views in its tag so recycled rows skip the lookups.
	 */
	public class Holder {
		TextView org_name;
		TextView studytime;
		TextView study_progress;
		TextView studycourses;
		ImageView org_photo;
		ProgressBar pb_study;

	}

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
		// Runs on each getView call, configuring the process-wide singleton with the default
		// configuration built from mContext.
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		Holder holder = null;

		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.dingzhikecheng_item, null);
			holder = new Holder();
			holder.org_photo = (ImageView) convertView
					.findViewById(R.id.custom_courseitem_orgphoto);
			holder.org_name = (TextView) convertView
					.findViewById(R.id.custom_course_org_name);
			holder.studytime = (TextView) convertView
					.findViewById(R.id.custom_course_studytime);
			holder.studycourses = (TextView) convertView
					.findViewById(R.id.custom_course_studycourse);
			holder.pb_study = (ProgressBar) convertView
					.findViewById(R.id.bus_pb);
			holder.study_progress = (TextView) convertView
					.findViewById(R.id.custom_course_study_progress);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		convertView.setId(position);
		String orgname = lists.get(position).customCourseName;
		holder.org_name.setText(orgname);

		String studytime = lists.get(position).studyTime;
		holder.studytime.setText(studytime);
		int compcourse = lists.get(position).completeCourseCount;
		int coursecount = lists.get(position).courseCount;
		// Shown as completed over total, for example "3/10".
		holder.studycourses.setText(compcourse + "/" + coursecount);

		String studyprogress = lists.get(position).studyProgress;
		// Expects text such as "45%", which split turns into "45", so the bar is set to 45; a
		// value such as "45.5%" makes parseInt throw NumberFormatException.
		int pro = Integer.parseInt(studyprogress.split("%")[0]);
		holder.study_progress.setText(studyprogress);
		holder.pb_study.setProgress(pro);

		String photo = lists.get(position).photoUrl;
		imageLoader.displayImage(photo, holder.org_photo, options);

		return convertView;
	}

	/*** 以下是关于图片的异步加载 **/

	AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

			// Drag and fling call lock; the idle state and any other state only break.
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:

				syncImageLoader.lock();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				syncImageLoader.lock();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				break;

			default:
				break;
			}

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

	};

}
