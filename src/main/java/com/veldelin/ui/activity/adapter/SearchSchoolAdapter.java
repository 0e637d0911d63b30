/*
 * Shows school search results in search_school_list_item rows, each with the school's photo, its
 * screen name and its course count. The adapter keeps the caller's list by reference and reads it
 * on every bind. Photos go through the shared Universal Image Loader, using options built once in
 * the constructor.
 */
package com.veldelin.ui.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldelin.app.entity.SearchSchoolBean.Result.SchoolBean;
import com.veldelin.ui.activity.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;

public class SearchSchoolAdapter extends BaseAdapter{
	private ArrayList<SchoolBean> schoolBeanDatas;
	private Context context;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	
	public SearchSchoolAdapter(Context context,ArrayList<SchoolBean> schoolBeanDatas){
		this.context = context;
		this.schoolBeanDatas = schoolBeanDatas;
		// This is the shared library singleton, and it must be initialized elsewhere before any
		// row is displayed.
		imageLoader = ImageLoader.getInstance();
			// These match the course adapter's options but use loading_pic2 as the image for
			// loading, empty URIs and failures. Images are cached in memory and on disk as
			// RGB_565.
			options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.loading_pic2)
			.showImageForEmptyUri(R.drawable.loading_pic2)
			.imageScaleType(ImageScaleType.EXACTLY)
			.showImageOnFail(R.drawable.loading_pic2)
			.displayer(new SimpleBitmapDisplayer())
			.cacheOnDisc(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.cacheInMemory(true)
			.build();
	}
	
	@Override
	public int getCount() {
		return schoolBeanDatas.size();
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
		ViewHolder viewHolder = null;
		if(convertView==null){
			// The row is inflated with parent and false, so the layout's size parameters apply
			// without attaching the row to the list early.
			convertView = LayoutInflater.from(context).inflate(R.layout.search_school_list_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.school_img = (ImageView) convertView.findViewById(R.id.school_img);
			viewHolder.school_org = (TextView) convertView.findViewById(R.id.school_org);
			viewHolder.school_lesson_num = (TextView) convertView.findViewById(R.id.school_lesson_num);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The count is joined with "门课程". For example, a contentCnt of 5 shows as "5门课程".
		viewHolder.school_lesson_num.setText(schoolBeanDatas.get(position).contentCnt+"门课程");
		viewHolder.school_org.setText(schoolBeanDatas.get(position).screenName);
		// photoURL may be empty or fail to load. In both cases the options show loading_pic2
		// instead.
		imageLoader.displayImage(schoolBeanDatas.get(position).photoURL, viewHolder.school_img, options);
		return convertView;
	}
	
	static class ViewHolder{
		ImageView school_img;
		TextView school_org;
		TextView school_lesson_num;
	}
	
}
