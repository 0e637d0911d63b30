/*
 * Lists child courses, each with a title, an optional HTML description and an icon loaded
 * asynchronously by ImageLoader. The adapter installs its own scroll listener on the ListView.
 * While the user drags or flings, the listener locks the loader. When scrolling stops, it limits
 * loading to the visible rows and unlocks. Each row view gets its list position as its id, which
 * is how the load callback finds the row to set the image.
 */
package com.veldelin.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veldelin.entity.ChildrenCourse;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.ImageLoader;

import java.util.List;

public class CourseContent02ListAdapter extends BaseAdapter  {

	List<ChildrenCourse> mChildrenCourse;
	LayoutInflater mInflater;
	ListView mCourseContent;
	ImageLoader imageLoader;
	
	
	public CourseContent02ListAdapter(Context context,List<ChildrenCourse> childrenCourse, ListView CourseContent) {
		mInflater = LayoutInflater.from(context);
		mChildrenCourse = childrenCourse;
		mCourseContent = CourseContent;
		
		mCourseContent.setOnScrollListener(onScrollListener);
		imageLoader = new ImageLoader();
	}
	
	@Override
	public int getCount() {
		return mChildrenCourse.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so a hidden description
		// never carries over to another position.
		View view = mInflater.inflate(R.layout.activity_course_detail_content_layout_lv_item02, null);
		// The view id equals the position, e.g. row 4 gets id 4, so the image callback can find
		// the row with findViewById(4).
		view.setId(position);

		TextView course_name_tv=(TextView) view.findViewById(R.id.course_name_tv);
		course_name_tv.setText(mChildrenCourse.get(position).getCourseTitle());
		
		TextView course_content_tv=(TextView) view.findViewById(R.id.course_content_tv);
		Log.i("getDescription",mChildrenCourse.get(position).getDescription());
	
		// A description that is the literal text "null" or empty hides the text view; otherwise it
		// is rendered as HTML. The value must be non-null, since equals is called on it.
		if(mChildrenCourse.get(position).getDescription().equals("null")||mChildrenCourse.get(position).getDescription().equals("")){
			course_content_tv.setVisibility(View.GONE);
		}else{
			course_content_tv.setText(Html.fromHtml(mChildrenCourse.get(position).getDescription()));
		}
		
		
		//==============加载图片=========================
		imageLoader.loadImage(position,mChildrenCourse.get(position).getPhotoUrl(),imageLoadListener);
		return view;
	}
	
	
	
	
	
	   OnScrollListener onScrollListener = new OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_IDLE:
					loadImage();
					break;
				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					imageLoader.lock();// 锁定任务队列
					break;
				case OnScrollListener.SCROLL_STATE_FLING:
					imageLoader.lock();
					break;
				}
			}
		};

		ImageLoader.OnImageLoadListener imageLoadListener = new ImageLoader.OnImageLoadListener() {

			@Override
			public void OnImageLoad(Integer t, Drawable drawable) {
				// t is the position passed to loadImage. If that row is off-screen, no view
				// carries that id and the drawable is not shown.
				View view = mCourseContent.findViewById(t);
				if (view != null) {
					ImageView iv_book = (ImageView) view
							.findViewById(R.id.course_icon_iv02);
					iv_book.setImageDrawable(drawable);
				}
			}
		};


		public void loadImage() {
			int start = mCourseContent.getFirstVisiblePosition();
			int end = mCourseContent.getLastVisiblePosition(); 
								
			// Clamps the visible range to existing items, e.g. with 10 items and a last visible
			// position of 10 the end becomes 9.
			if (end >= getCount()) {
				end = getCount() - 1;
			}
			imageLoader.setLoadLimit(start, end);
			imageLoader.unlock();
		}
	   	
	
	
	

}
