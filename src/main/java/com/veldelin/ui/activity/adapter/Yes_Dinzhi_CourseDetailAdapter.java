/*
 * Lists the customized courses held in the static CustomizedCoursesActivity.yes_courseDetailList
 * as zixuan_item rows. Each row shows the course title, its percent progress as text, a disabled
 * SeekBar at the same progress, a badge chosen by course type, and a photo. The constructor works
 * out the photo size once from the screen width, initializes the shared Universal Image Loader
 * with the default configuration, and builds the display options. Each getView then resizes the
 * row's ImageView to that fixed size before asking the loader to display the photo URL.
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
 * 定制课程适配器
 *
 */
@SuppressLint({ "ParserError", "ParserError", "ParserError", "ParserError" })
public class Yes_Dinzhi_CourseDetailAdapter extends BaseAdapter{
	
	// The static list reference is taken once, when the adapter is created. Later changes inside
	// that list are seen here, but assigning a new list to the static is not.
	List<Custom_courseDetailInfo> lists=CustomizedCoursesActivity.yes_courseDetailList;

	/**
	 * 宿主的ListView实例。
	 */
    ListView mListView;
    /**
     * 布局填充器, 可从一个XML资源文件中拿到。
     */
    LayoutInflater mInflater;
    
    Handler handler;
    Context mContext;
    private final double width;
    private final double height;
    
    
    //图片下载器
    private final ImageLoader imageLoader;
	DisplayImageOptions options;
    
    @SuppressWarnings("deprecation")
	// 构造函数
    public Yes_Dinzhi_CourseDetailAdapter(Context ct,ListView listView,Handler handler2) {
    	mListView=listView;
        mInflater = LayoutInflater.from(ct);
        this.handler=handler2;
		mContext =  ct;
        // mContext must be an Activity, because the cast throws for any other Context.
        WindowManager wm = ((Activity)mContext).getWindowManager();
		// For example, a display 1080 px wide gives a width of 432.0 and a height of 432.0 / 1.8 =
		// 240.0, which keeps a 1.8 width-to-height ratio.
		width = wm.getDefaultDisplay().getWidth() / 2.5;//按屏幕宽度确定图片宽度
		//确定图片高度值
		height = width / 1.8;
		
		//配置图片下载器
		imageLoader = ImageLoader.getInstance();
		// The singleton gets the library's default configuration here, so displayImage below has a
		// configuration to work with.
		imageLoader.init(ImageLoaderConfiguration.createDefault(ct));
		//配置图片配置参数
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
    
    // 数据的条目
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
   	
	@SuppressLint("ParserError")
	@Override
	public View getView(int position,  View convertView, ViewGroup parent) {
		        Holder holder;
		        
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
		        // The position is stored as the view id on every bind, including for recycled
		        // rows.
		        convertView.setId(position);
		        // The SeekBar only shows progress, so it is disabled to stop the user from
		        // dragging it.
		        holder.seekbar.setEnabled(false);
		        // 设置文本和图片，然后返回这个View，用于ListView的Item的展示
		        
		        	String course_name= lists.get(position).courseTitle;
					holder.course_name.setText(course_name);
					
					// The same value feeds both the text and the SeekBar. With the SeekBar's
					// default maximum of 100, a studyProgress of 45 shows "45%" and fills the bar
					// to 45.
					int course_progress = lists.get(position).studyProgress;
					holder.progress.setText(new StringBuilder(
							String.valueOf(course_progress)).append("%")
							.toString());
					holder.seekbar.setProgress(course_progress);
					
					String course_type = lists.get(position).courseType;
					// 课程类型不一样, 切换不同的头像
					if (course_type.equals("package")) {
						holder.coursetype
								.setImageResource(R.drawable.studycenter_number2);
					}
					if (course_type.equals("normal")) {
						holder.coursetype
								.setImageResource(R.drawable.studycenter_number1);
					}
					if (course_type.equals("threewin")) {
						holder.coursetype
								.setImageResource(R.drawable.studycenter_number1);
					}
					if (course_type.equals("external_link")) {
						holder.coursetype
								.setImageResource(R.drawable.studycenter_number1);
					}
					
					// The size is reapplied on every bind. The int casts truncate the values, so
					// 432.0 by 240.0 becomes 432 by 240 pixels.
					ViewGroup.LayoutParams layoutParams = holder.coursephoto.getLayoutParams();
					layoutParams.width = (int) width;
					layoutParams.height = (int) height;
					holder.coursephoto.setLayoutParams(layoutParams);
					// The loader loads the photo into the ImageView at the size set above. The
					// stub image covers both the loading time and any failure.
					imageLoader.displayImage(lists.get(position).coursePhoto, holder.coursephoto, options);
		        	
		  
		        return convertView;
		
	}
	static class Holder {
		TextView course_name;
		TextView progress;
		ImageView coursephoto;
		ImageView coursetype;
		SeekBar seekbar;
	}
	
}
