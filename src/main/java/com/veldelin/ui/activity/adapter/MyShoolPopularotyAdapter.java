/*
 * Feeds a grid of popular items from a MyshoolBean, one schoolgridview cell per element of
 * getRnqiList(), each with an image and a title read from a RenqiBean. The constructor sets up the
 * shared ImageLoader and derives a cell width of half the screen after a 30 px gap. Each getView
 * call reapplies the top margin, cell width and image size through the private helpers, then loads
 * the image and sets the title. The context must be an Activity, and every list element must be a
 * RenqiBean, or the casts throw.
 */
package com.veldelin.ui.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldelin.app.entity.MyshoolBean;
import com.veldelin.app.entity.RenqiBean;
import com.veldelin.ui.activity.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public class MyShoolPopularotyAdapter extends BaseAdapter {
	private Context context;
	private MyshoolBean shooldata;
	private final ImageLoader imageLoader;
	private DisplayImageOptions options;
	private double screenWidth;
	private double screenHeight;

	public MyShoolPopularotyAdapter(Context context, MyshoolBean shooldata) {
		this.shooldata = shooldata;
		this.context = context;
		imageLoader = ImageLoader.getInstance();
		// The loader is initialised before getView uses it; the options show loading_pic while
		// loading, for an empty URL or on failure, and cache in memory and on disk.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		// 图片效果设置
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.loading_pic)
				.showImageForEmptyUri(R.drawable.loading_pic)
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageOnFail(R.drawable.loading_pic)
				.displayer(new SimpleBitmapDisplayer()).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.build();

		// Integer division happens before the value becomes a double: 1080 px gives (1080 - 30) /
		// 2 = 525, and 1081 px also gives 525; screenHeight is then 525 / 1.8 ≈ 291.67.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		screenWidth = (dm.widthPixels - 30) / 2;
		screenHeight = (double) screenWidth / 1.8;

	}

	@Override
	public int getCount() {
		// The size is read from the bean on each call, so the grid follows the list as it is when
		// notified.
		return shooldata.getRnqiList().size();
	}

	@Override
	public Object getItem(int position) {
		// No item or id is offered, so click handling must look up getRnqiList() by position.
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
			// Inflated with a null parent, so the root's layout attributes from the XML are not
			// applied; sizing is done on inner views instead.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.schoolgridview, null);
			holder = new Holder();
			holder.layout = (LinearLayout) convertView
					.findViewById(R.id.schooladapter);
			holder.img = (ImageView) convertView.findViewById(R.id.schoolimg);
			holder.titleview = (TextView) convertView
					.findViewById(R.id.schooltitle);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Applied on every bind, not only at inflation, so fresh and recycled cells get the same
		// geometry.
		layouttop(holder.layout);
		layoutsize(holder.layout);// 布局的宽度
		photosize(holder.img);
		// Each element is cast to RenqiBean because getRnqiList() is read without a type here.
		imageLoader.displayImage(((RenqiBean) shooldata.getRnqiList().get(position))
				.getRenqi_img(), holder.img, options);

		holder.titleview.setText(((RenqiBean) shooldata.getRnqiList().get(position))
				.getRenqi_title());
		return convertView;
	}

	class Holder {
		LinearLayout layout;
		ImageView img;
		TextView titleview;
	}

	// 布局的外边距
	private void layouttop(LinearLayout layout) {

		// The cast requires the schooladapter view to sit inside a LinearLayout in the XML;
		// otherwise it throws ClassCastException. The 15 is in pixels, not dp.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout
				.getLayoutParams();
		params.topMargin = 15;
		layout.setLayoutParams(params);
	}

	// 修改图片的大小
	private void photosize(ImageView imge) {
		ViewGroup.LayoutParams layoutParams = imge.getLayoutParams();
		layoutParams.width = (int) screenWidth;
		// The cast binds before the subtraction: (int) 291.67 - 5 = 286.
		layoutParams.height = (int) screenHeight - 5;
		imge.setLayoutParams(layoutParams);

	}

	// 布局的大小
	private void layoutsize(LinearLayout layout) {

		ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
		// Only the width changes; the height stays as the XML sets it.
		layoutParams.width = (int) screenWidth;
		layout.setLayoutParams(layoutParams);

	}

}
