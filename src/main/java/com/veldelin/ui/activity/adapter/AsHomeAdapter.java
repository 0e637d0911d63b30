/*
 * Builds the home screen as six fixed sections, one list row each: recommended, qualification,
 * postgraduate exam, civil service, IT and language exam courses, each read from a different
 * getter of the shared CourseList. getItemViewType maps row position n to view type n, so a
 * recycled view always comes back to the same section. getView passes that section's course list,
 * heading and search arguments to itemIU, which fills up to four course tiles sized from the
 * screen width. Tile taps open the course detail screen, and heading taps open a search screen. A
 * section whose list is null or empty keeps the view it was given, or gets a blank View when that
 * is null.
 */
package com.veldelin.ui.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldelin.app.AppContext;
import com.veldelin.app.entity.Course;
import com.veldelin.app.entity.CourseList;
import com.veldelin.ui.activity.CourseDetailActivity_New;
import com.veldelin.ui.activity.R;
import com.veldelin.ui.activity.SearchAllActivity;
import com.veldelin.ui.util.UIHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.veldelin.activity.SearchResultsActivity;

import java.util.List;

public class AsHomeAdapter extends BaseAdapter {
	/**
	 * View type ids; their values equal the row positions 0 to 5 that getItemViewType assigns, and
	 * TYPE_COUNT is both the row count and the number of view types.
	 */
	private final int Type_one = 0;
	private final int Type_two = 1;
	private final int Type_three = 2;
	private final int Type_four = 3;
	private final int Type_six= 4;
	private final int Type_seven = 5;
	private final int TYPE_COUNT = 6;
	
	
	Context mContext;
	private final AppContext appContext;
	CourseList mData;
	private final LayoutInflater listContainer;
	/**
	 * Tile width in pixels and the image height derived from it, both set once in the constructor.
	 */
	double screenWidth;
	double screenHeight;
	private final ImageLoader imageLoader = ImageLoader.getInstance();
	private final DisplayImageOptions options;
	private int currentType;

	public AsHomeAdapter(Context context, CourseList data) {
		mContext = context;
		appContext = (AppContext) mContext.getApplicationContext();
		mData = data;
		listContainer = LayoutInflater.from(context);
		// Universal Image Loader options: loading_pic is shown while loading, for an empty URI and
		// on failure; images are cached in memory and on disc and decoded as RGB_565 with EXACTLY
		// scaling.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.loading_pic)
				.showImageForEmptyUri(R.drawable.loading_pic)
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageOnFail(R.drawable.loading_pic)
				.displayer(new SimpleBitmapDisplayer()).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).build();
		// The context must be an Activity, because the cast is needed to reach the window manager
		// and read the display metrics.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		// Two tiles share a row after 30 pixels of spacing; widthPixels and 30 are ints, so the
		// halving is integer division. For a 1080 pixel screen, (1080-30)/2 = 525 wide, and
		// 525/1.8 ≈ 291.7, which becomes 291 when cast in photosize.
		screenWidth = (dm.widthPixels-30) / 2;
		screenHeight = (screenWidth / 1.8);
	}

	@Override
	public int getCount() {
		// Six rows whenever data is present, however many sections have courses; empty sections
		// are handled in getView.
		return mData == null ? 0 : TYPE_COUNT;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		// Any position above 4 falls to Type_seven; getCount never yields more than six rows, so
		// only position 5 reaches it.
		int type=Type_two;
		if (position == 0) {
			type = Type_one;
		}else if (position == 1) {
			type = Type_two;
		}else if (position == 2) {
			type = Type_three;
		}else  if (position == 3) {
			type = Type_four;
		}else  if (position == 4) {
			type = Type_six;
		}else {
			type = Type_seven;
		}  return type;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		currentType =  getItemViewType(position);
		if (currentType == Type_one) {
			final List<Course> tmpCourseList = mData
					.getRecommandList(); 		
			if (tmpCourseList!=null&&tmpCourseList.size() > 0) {
			// Arguments are the heading text, the type id, the search type for
			// SearchResultsActivity, the title sent with it and a category code sent as "ti"; only
			// this section sets a type ("rec"), while the others send a code instead.
			convertView = itemIU(convertView,  "推荐课程", Type_one, "rec", "推荐课程","",tmpCourseList);
	
			}
			}else if (currentType == Type_two) {
				final List<Course> tmpCourseList = mData
						.getWorkCourseList();
	
			if (tmpCourseList!=null&&tmpCourseList.size() > 0) {
					convertView = itemIU(convertView,  "资质认证", Type_two, "", "资质认证","3003",tmpCourseList);
				}
			}else if (currentType == Type_three) {
				final List<Course> tmpCourseList = mData
						.getStudyCourseList();
				
			
				if (tmpCourseList!=null&&tmpCourseList.size() > 0) {
					convertView = itemIU(convertView,  "考研 ", Type_three, "",
							"考研","3101",tmpCourseList);
	
				}
			}else if (currentType == Type_four) {
				final List<Course> tmpCourseList = mData
						.getFreeCourseList();
			
				if (tmpCourseList!=null&&tmpCourseList.size() > 0) {
					convertView = itemIU(convertView,  "公务员 ", Type_four, "",
							"公务员","3001",tmpCourseList);
	
				}
			}else if (currentType == Type_six) {
				final List<Course> tmpCourseList = mData
						.getLifeCourseList();
			
				if (tmpCourseList!=null&&tmpCourseList.size() > 0) {
					convertView = itemIU(convertView,  "IT", Type_six, "",
							"IT","3106",tmpCourseList);
	
				}
			}else if (currentType == Type_seven) {
				final List<Course> tmpCourseList = mData
						.getYuyanList();
			
				if (tmpCourseList!=null&&tmpCourseList.size() > 0) {
					convertView = itemIU(convertView,  "语言考试", Type_seven, "",
							"语言考试","3102",tmpCourseList);
	
				}
			}
		// ListView needs a non-null view, so an empty section with no recycled view gets an empty
		// placeholder View.
		return convertView == null ? new View(mContext) : convertView;	
	}
/**
 * Adds a 15 pixel top margin; the cast requires the title layout to sit inside a LinearLayout.
 */
private void layouttop(LinearLayout layout){
	LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout
			.getLayoutParams();
	params.topMargin = 15;
	layout.setLayoutParams(params);
}
/**
 * Sets a tile's width to the computed half-screen width, so two tiles fit side by side.
 */
private void layoutsize(LinearLayout layout){
	
	ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
	layoutParams.width = (int) screenWidth ;
	layout.setLayoutParams(layoutParams);
	
}
/**
 * Gives a tile image the computed width and the height of width / 1.8.
 */
private void photosize(ImageView imge){
	ViewGroup.LayoutParams layoutParams = imge.getLayoutParams();
	layoutParams.width = (int) screenWidth;
	layoutParams.height = (int) screenHeight;
	imge.setLayoutParams(layoutParams);
}
/**
 * Inflates the ashome layout on first use and caches its views in a ViewHolder; the heading, tile
 * sizes, images, names and listeners are applied on every call, so a recycled view is rebound for
 * the given list.
 */
private View itemIU(View convertView ,String miantitle,int id,final String type,final String title,final String ti,final List<Course> tmpCourseList){
	final ViewHolder holder;
	if (convertView == null) {
		
		convertView = listContainer.inflate(R.layout.ashome, null);
		holder = new ViewHolder();
		
		holder.channel_title = (TextView) convertView
				.findViewById(R.id.TextTitle);
		holder.layouttitle = (LinearLayout) convertView
				.findViewById(R.id.layouttitle);
		layouttop(holder.layouttitle);
		holder.layout1 = (LinearLayout) convertView.findViewById(R.id.layout1);
		holder.layout2 = (LinearLayout) convertView.findViewById(R.id.layout2);
		holder.layout3 = (LinearLayout) convertView.findViewById(R.id.layout3);
		holder.layout4 = (LinearLayout) convertView.findViewById(R.id.layout4);
		
		holder.channel_more = (ImageView) convertView
				.findViewById(R.id.tuijian1);
		holder.channel_name = (TextView) convertView
				.findViewById(R.id.tujianname1);
		
		holder.channel_more1 = (ImageView) convertView
				.findViewById(R.id.tuijian2);
		holder.channel_name1 = (TextView) convertView
				.findViewById(R.id.tujianname2);
		
		holder.channel_more2 = (ImageView) convertView
				.findViewById(R.id.tuijian3);
		holder.channel_name2 = (TextView) convertView
				.findViewById(R.id.tujianname3);
	
		holder.channel_more3 = (ImageView) convertView
				.findViewById(R.id.tuijian4);
		holder.channel_name3 = (TextView) convertView
				.findViewById(R.id.tujianname4);
		
		convertView.setTag(holder);
	} else{
		holder = (ViewHolder) convertView.getTag();	

	}
	
	holder.channel_title.setText(miantitle);

	layoutsize(holder.layout1);
	layoutsize(holder.layout2);
	layoutsize(holder.layout3);
	layoutsize(holder.layout4);
	// Tile k is filled only when the list holds more than k courses, and is hidden with GONE
	// otherwise; with three courses, tiles 1 to 3 show and layout4 is hidden.
	if (tmpCourseList.size() > 0) {
		imageLoader.displayImage(tmpCourseList.get(0).coursePhoto,
				holder.channel_more, options);
		holder.channel_name.setText(tmpCourseList.get(0).title);
	    photosize(holder.channel_more);
		holder.layout1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intenitem(tmpCourseList, 0);
			}
		});
	} else {
		holder.layout1.setVisibility(View.GONE);
	}

	if (tmpCourseList.size() > 1) {
		imageLoader.displayImage(tmpCourseList.get(1).coursePhoto,
				holder.channel_more1, options);
		holder.channel_name1.setText(tmpCourseList.get(1).title);
		photosize(holder.channel_more1);
		holder.layout2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intenitem(tmpCourseList, 1);
			}
		});
	} else {
		holder.layout2.setVisibility(View.GONE);
	}
	if (tmpCourseList.size() > 2) {
		imageLoader.displayImage(tmpCourseList.get(2).coursePhoto,
				holder.channel_more2, options);
		holder.channel_name2.setText(tmpCourseList.get(2).title);
		photosize(holder.channel_more2);
		holder.layout3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intenitem(tmpCourseList, 2);
			}
		});	
	} else {
		holder.layout3.setVisibility(View.GONE);
	}
	if (tmpCourseList.size() > 3) {
		imageLoader.displayImage(tmpCourseList.get(3).coursePhoto,
				holder.channel_more3, options);
		holder.channel_name3.setText(tmpCourseList.get(3).title);
	
		photosize(holder.channel_more3);
		holder.layout4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intenitem(tmpCourseList, 3);
			}
		});
	} else {
		holder.layout4.setVisibility(View.GONE);
	}
	
	
	// A heading whose title is the free-course label clears SearchAllActivity's static sfinfo and
	// opens SearchAllActivity with a blank key, isFree set and isFromHomePage raised; any other
	// heading goes through Intentmore.
	holder.layouttitle.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			
			if(title.equals("免费课程")){
				if (appContext.isNetworkConnected()) {
					try{
					// An exception while clearing the shared static list is printed, and the
					// navigation still goes ahead.
					SearchAllActivity.sfinfo.clear();
					}catch(Exception e){
						
						e.printStackTrace();
					}
					Intent letIntent = new Intent(mContext,
							SearchAllActivity.class);
					letIntent.putExtra("key", " ");
					letIntent.putExtra("isFree", true);
					letIntent.putExtra("title",  "免费课程");
					SearchAllActivity.isFromHomePage = true;
					mContext.startActivity(letIntent);
				} else {
					UIHelper.ToastMessage(mContext,
							R.string.network_not_connected);
				}
			}else{
				Intentmore(type,title,ti);

			}
		}
	});
	
	holder.layout1.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intenitem(tmpCourseList, 0);
		}
	});
	
	holder.layout2.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intenitem(tmpCourseList, 1);
		}
	});
	
	holder.layout3.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intenitem(tmpCourseList, 2);
		}
	});
	
	holder.layout4.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intenitem(tmpCourseList, 3);
		}
	});
		
	return convertView;

}
	/**
	 * Puts the section's search type, title and code, plus havemin set to 1, into an intent for
	 * SearchResultsActivity; it is started only when the network is connected, otherwise a toast
	 * is shown.
	 */
	private void Intentmore(String type, String title,String ti) {
		Intent intent = new Intent(mContext, SearchResultsActivity.class);
		System.out.println("homeIntent--"+type);
		intent.putExtra("type", type);
		intent.putExtra("title", title);
		intent.putExtra("ti", ti);
		intent.putExtra("havemin", 1);
		if (appContext.isNetworkConnected()) {
			mContext.startActivity(intent);
		} else {
			UIHelper.ToastMessage(mContext, R.string.network_not_connected);
		}
	}

	/**
	 * Opens the detail screen for the course at the given index of the section's list, passing its
	 * id as course_id; without a network connection only a toast appears.
	 */
	private void Intenitem(List<Course> tmpCourseList, int position) {
		if (appContext.isNetworkConnected()) {
			Intent intent= new Intent(mContext, CourseDetailActivity_New.class);
			intent.putExtra("course_id", tmpCourseList.get(position).id );
			mContext.startActivity(intent);
		} else {
			UIHelper.ToastMessage(mContext, R.string.network_not_connected);
		}
	}
	/**
	 * One heading plus four tiles; each tile has a layout, an image (channel_more…) and a name
	 * (channel_name…), matching layout ids numbered 1 to 4.
	 */
	static class ViewHolder {
		TextView channel_title;
		TextView channel_name;
		TextView channel_name1;
		TextView channel_name2;
		TextView channel_name3;
		ImageView channel_more;
		ImageView channel_more1;
		ImageView channel_more2;
		ImageView channel_more3;
		LinearLayout layouttitle;
		LinearLayout layout1;
		LinearLayout layout2;
	    LinearLayout layout3;
		LinearLayout layout4;
	}
}
