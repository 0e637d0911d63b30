/*
 * Shows a list of child courses, each row with a title, an HTML description and a photo fetched by
 * the ImageLoader helper. getView gives each freshly inflated row its position as its view id and
 * asks the loader for that position's photo. The load callback finds the row again through the
 * ListView by that id and sets the icon. The constructor installs a scroll listener that calls
 * lock on the loader while the list is dragged or flung. When the list comes to rest, loadImage
 * passes the visible range to setLoadLimit and then calls unlock.
 */
package com.veldelin.ui.activity.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veldelin.ui.activity.R;
import com.veldelin.ui.domain.ChildrenCourse;
import com.veldelin.ui.util.ImageLoader;

import java.util.List;

/**
 * 可监听加载图片的课程内容列表Adapter
 * 
 */
public class CourseContent02ListAdapter extends BaseAdapter {
	LayoutInflater mInflater;
	List<ChildrenCourse> mChildrenCourse;
	ListView mCourseContent;
	ImageLoader imageLoader;

	/**
	 * Receives as t the position that getView passed to loadImage; if no attached row has that id
	 * any more, findViewById returns null and the drawable is dropped.
	 */
	ImageLoader.OnImageLoadListener imageLoadListener = new ImageLoader.OnImageLoadListener() {

		@Override
		public void OnImageLoad(Integer t, Drawable drawable) {
			View view = mCourseContent.findViewById(t);

			if (view != null) {
				ImageView iv = (ImageView) view
						.findViewById(R.id.course_icon_iv02);

				iv.setImageDrawable(drawable);
			}
		}
	};

	public CourseContent02ListAdapter(Context context,
			List<ChildrenCourse> childrenCourse, ListView CourseContent) {
		mInflater = LayoutInflater.from(context);
		mChildrenCourse = childrenCourse;
		mCourseContent = CourseContent;
		// The listener field is declared further down, but field initializers run before the
		// constructor body, so it is already set here.
		mCourseContent.setOnScrollListener(onScrollListener);
		imageLoader = new ImageLoader();
	}

	@Override
	public int getCount() {
		return mChildrenCourse.size();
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

		View view=mInflater.inflate(
				R.layout.activity_course_detail_content_layout_lv_item02, null);
		
		// The id equals the position so imageLoadListener can look the row up later; a new view is
		// inflated on every call, so convertView is never reused.
		view.setId(position);

		TextView course_name_tv = (TextView) view
				.findViewById(R.id.course_name_tv);// 课程名称
		course_name_tv.setText(mChildrenCourse.get(position).getCourseTitle());// 设置课程名称
		
		TextView course_content_tv=(TextView) view
				.findViewById(R.id.course_content_tv);//课程描述
		Log.i("getDescription", mChildrenCourse.get(position).getDescription());
		// Both a literal "null" text and an empty string hide the description view; anything else
		// is parsed as HTML.
		if(mChildrenCourse.get(position).getDescription().equals("null")||mChildrenCourse.get(position).getDescription().equals("")){
			course_content_tv.setVisibility(View.GONE);
		}else{
			course_content_tv.setText(Html.fromHtml(mChildrenCourse.get(position).getDescription()));
		}
		imageLoader.loadImage(position, mChildrenCourse.get(position)
				.getPhotoUrl(), imageLoadListener);
		return view;
	}

	/*** 以下是关于图片的异步加载 **/

	AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:

				imageLoader.lock();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				imageLoader.lock();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				loadImage();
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

	public void loadImage() {
		int start = mCourseContent.getFirstVisiblePosition();
		int end = mCourseContent.getLastVisiblePosition();

		// The last visible position can exceed the item count; for example, with 3 items and a
		// last visible position of 5, end becomes 2.
		if (end >= getCount()) {
			end = getCount() - 1;
		}
		imageLoader.setLoadLimit(start, end);
		imageLoader.unlock();
	}
}
