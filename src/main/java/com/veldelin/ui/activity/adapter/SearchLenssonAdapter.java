/*
 * Shows ResultData course search results in knowlegdebase_item rows, filling in price, courseware
 * count, organization name and title, and hands each photo URL to the shared Universal Image
 * Loader. The adapter keeps the caller's list by reference, so the caller changes the content
 * through that list and then notifies the adapter. The display options are built once in the
 * constructor and reused for every row.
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

import com.veldelin.app.entity.ClassifyDetailsBean.ResultList.ResultData;
import com.veldelin.ui.activity.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;

public class SearchLenssonAdapter extends BaseAdapter {
	private ArrayList<ResultData> resultDatas;
	private Context context;

	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	public SearchLenssonAdapter(Context context,ArrayList<ResultData> resultDatas){
		this.context = context;
		this.resultDatas = resultDatas;
		// This is the library-wide singleton. It is not initialized here, so it must already have
		// a configuration before displayImage first runs.
		imageLoader = ImageLoader.getInstance();
		// loading_pic is shown while loading, for an empty URI and on failure. Images are cached
		// in memory and on disk and decoded as RGB_565, which uses 2 bytes per pixel.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.loading_pic)
		.showImageForEmptyUri(R.drawable.loading_pic)
		.imageScaleType(ImageScaleType.EXACTLY)
		.showImageOnFail(R.drawable.loading_pic)
		.displayer(new SimpleBitmapDisplayer())
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.cacheInMemory(true)
		.build();
	}

	@Override
	public int getCount() {
		return resultDatas.size();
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
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.knowlegdebase_item, parent, false);
			viewHolder.organization_name = (TextView) convertView.findViewById(R.id.baseorg);
			viewHolder.course_name = (TextView) convertView.findViewById(R.id.basetitle);
			viewHolder.coursephoto = (ImageView) convertView.findViewById(R.id.baseimage);
			viewHolder.coursetime = (TextView) convertView.findViewById(R.id.coursetime);
			viewHolder.price = (TextView) convertView.findViewById(R.id.price);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A position past the list size throws here, so the list must not shrink without notifying
		// the adapter.
		ResultData resultData = resultDatas.get(position);
		// Only the exact string "0" counts as free. A value like "0.00" is shown as "￥0.00", and a
		// null price throws.
		if(resultData.price.equals("0")){
			viewHolder.price.setText("免费");
		}else{
			viewHolder.price.setText("￥"+resultData.price);
		}
		// contentCnt is joined with the text "课件", so a count of 12 shows as "12课件".
		viewHolder.coursetime.setText(resultData.contentCnt+"课件");
		viewHolder.organization_name.setText(resultData.screenName);
		viewHolder.course_name.setText(resultData.title);
		// The options apply the stub image first, so a recycled row does not keep showing the
		// previous row's photo while the new one loads.
		imageLoader.displayImage(resultData.coursePhoto, viewHolder.coursephoto, options);
		return convertView;
	}

	static class ViewHolder {
		TextView organization_name;
		TextView course_name;
		ImageView coursephoto;
		TextView coursetime;
		TextView price;

	}

}
