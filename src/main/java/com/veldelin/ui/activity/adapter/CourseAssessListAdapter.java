/*
 * Shows course comments, each with HTML-rendered content, the user name and a photo requested
 * asynchronously from the ImageLoader. Each row view gets its position as its view id, so the load
 * callback can find the row inside the ListView by that id and set the bitmap. The constructor
 * attaches a scroll listener to that ListView. It locks the loader while the list is dragged or
 * flung, and when scrolling stops loadImage limits loading to the visible positions and unlocks
 * it.
 */
package com.veldelin.ui.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veldelin.ui.activity.R;
import com.veldelin.ui.domain.CourseInfoComment;
import com.veldelin.ui.util.ImageUtil;
import com.veldelin.utils.ImageLoader;

import java.util.List;

public class CourseAssessListAdapter extends BaseAdapter
{

	LayoutInflater mInflater;
	List<CourseInfoComment> mCourseInfoCommentList;
	ListView mAssessList;
	ImageLoader imageLoader;
	public CourseAssessListAdapter(Context context, List<CourseInfoComment> CourseInfoCommentList, ListView AssessList)
	{
		mInflater = LayoutInflater.from(context);
		mCourseInfoCommentList = CourseInfoCommentList;
		mAssessList = AssessList;
		mAssessList.setOnScrollListener(onScrollListener);
		imageLoader = new ImageLoader();
	}
	public int getCount()
	{
		// A null comment list counts as empty.
		return mCourseInfoCommentList == null ? 0 : mCourseInfoCommentList.size();
	}

	public Object getItem(int position)
	{
		return null;
	}

	public long getItemId(int position)
	{
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Inflates a new row on every call instead of reusing convertView, and sets its id to the
		// position that keys the image callback.
		View view = mInflater.inflate(R.layout.tongxuepinglun, null);
		view.setId(position);
		TextView user_assess_content_tv = (TextView) view.findViewById(R.id.pinglun);
		user_assess_content_tv.setText(Html.fromHtml(mCourseInfoCommentList.get(position).getContent()));
		TextView username = (TextView) view.findViewById(R.id.pl_username);
		username.setText(mCourseInfoCommentList.get(position).getUserName());
		// The position is passed as the request id that OnImageLoad later receives.
		imageLoader.loadImage(position, mCourseInfoCommentList.get(position).getPhotoUrl(), imageLoadListener);

		return view;
	}

	ImageLoader.OnImageLoadListener imageLoadListener = new ImageLoader.OnImageLoadListener()
	{

		public void OnImageLoad(Integer id, Drawable drawable)
		{
			// Finds the row by the id set in getView; when no such row is attached any more,
			// nothing is found and the image is not applied.
			View view = (View) mAssessList.findViewById(id);
			if (view != null)
			{
				ImageView iv = (ImageView) view.findViewById(R.id.userphoto);
				Bitmap bitmap = ImageUtil.drawableToBitmap(drawable);
				iv.setImageBitmap(bitmap);
			}
		}
	};

	AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener()
	{

		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
		{
		}

		public void onScrollStateChanged(AbsListView view, int scrollState)
		{
			switch (scrollState)
			{
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				imageLoader.lock();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				loadImage();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				imageLoader.lock();
				break;
			default:
				break;
			}
		}
	};

	public void loadImage()
	{
		// The last visible position can reach or pass the comment count, for example position 10
		// with 10 comments; end is then clamped to 9, so the load limit covers only real comments.
		int start = mAssessList.getFirstVisiblePosition();
		int end = mAssessList.getLastVisiblePosition();
		if (end >= getCount())
		{
			end = getCount() - 1;
		}
		imageLoader.setLoadLimit(start, end);
		imageLoader.unlock();
	}

}
