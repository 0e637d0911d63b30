/*
 * Binds a list of KnowledgeBaseInfo records to rows of the knowlegdebase_item layout, showing
 * price, courseware count, organization name, title and a cover image loaded from a URL. The
 * constructor sets up the shared ImageLoader and its display options once and works out a cover
 * size from the screen width. getView then reuses rows through ViewHolder tags and has the loader
 * fill each row's image in the background. The context passed in must be an Activity, because its
 * WindowManager is read.
 */
package com.veldelin.ui.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veldelin.ui.activity.R;
import com.veldelin.ui.domain.KnowledgeBaseInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

public class MyShooLlistAdapter extends BaseAdapter {
	List<KnowledgeBaseInfo> lists;
	LayoutInflater mInflater;
	ListView mListView;
	Context mContext;
	DisplayImageOptions options; 
	double width;
	private final ImageLoader imageLoader ;
	double screenWidth;
	double screenHeight;
	/**
	 * The list is held by reference, so changes the caller makes to it show up in getCount and
	 * getView once the adapter is notified.
	 */
	public MyShooLlistAdapter(Context mContext,ListView mListView, List<KnowledgeBaseInfo> lists) {
		this.lists = lists;
		this.mListView=mListView;
		mInflater = LayoutInflater.from(mContext);
		this.mContext = mContext;
		imageLoader = ImageLoader.getInstance();
		
		// The ImageLoader singleton must be initialised before any displayImage call in getView.
		// The options that follow show loading_pic while loading, for an empty URL and on failure,
		// decode to RGB_565 (2 bytes per pixel), and cache in memory and on disk.
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		//图片效果设置
				options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.loading_pic) .showImageForEmptyUri(R.drawable.loading_pic)
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageOnFail(R.drawable.loading_pic).displayer(new SimpleBitmapDisplayer()).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true) 
				.build(); 
		// The cover size comes from the display width: at 1080 px, screenWidth = 1080 / 2.5 = 432
		// and screenHeight = (int)(432 / 1.8) = 240, a 1.8:1 ratio. A context that is not an
		// Activity makes this cast throw ClassCastException.
		WindowManager wm=((Activity) mContext).getWindowManager();
		width=wm.getDefaultDisplay().getWidth();
		screenWidth = (double) width /2.5;
		screenHeight = (int) (screenWidth / 1.8);
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the record, so callers index lists themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if(convertView==null){
			holder = new ViewHolder();
			// Passing the parent with attachToRoot false applies the row root's layout attributes
			// but leaves attaching the row to the ListView.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.knowlegdebase_item, parent, false);
			holder.organization_name=(TextView) convertView.findViewById(R.id.baseorg);
			holder.course_name=(TextView)convertView.findViewById(R.id.basetitle);
			holder.coursephoto=(ImageView) convertView.findViewById(R.id.baseimage);
			holder.coursetime=(TextView) convertView.findViewById(R.id.coursetime);
			holder.price=(TextView) convertView.findViewById(R.id.price);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// The view id follows the position and changes each time a recycled row is rebound.
		convertView.setId(position);
		// Only the exact text "0.00" counts as free; "0" would be shown as "￥0".
		if(lists.get(position).price.equals("0.00")){   //如果为0.00 则为免费
			holder.price.setText("免费");
		}else{
			holder.price.setText("￥"+lists.get(position).price);
		}
		holder.coursetime.setText(lists.get(position).contentCnt+"课件");
		holder.organization_name.setText(lists.get(position).screenName);
		holder.course_name.setText(lists.get(position).title);
		
		// Called on every bind, so a recycled row's ImageView is pointed at the new URL and shows
		// loading_pic until that image arrives.
		imageLoader.displayImage(lists.get(position).coursePhoto, holder.coursephoto, options);
		
		
		
		return convertView;
	}

	// 修改图片的大小
		private void photosize(ImageView imge) {
			// Forces the ImageView to the size computed in the constructor, e.g. 432 × 240 on a
			// 1080 px screen.
			ViewGroup.LayoutParams layoutParams = imge.getLayoutParams();
			layoutParams.width = (int) screenWidth;
			layoutParams.height = (int) screenHeight;
			imge.setLayoutParams(layoutParams);

		}
	
	/**
	 * 内部类，实例Item对象
	 */
	static class ViewHolder {
		/**
		 * Child views are looked up once per inflated row and kept in the tag, so rebinding a
		 * recycled row skips findViewById.
		 */
		TextView organization_name, course_name,coursetime,price;
		ImageView coursephoto;
	}
}
