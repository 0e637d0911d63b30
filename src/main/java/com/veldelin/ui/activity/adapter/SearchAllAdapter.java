/*
 * Binds search results held as KnowledgeBaseInfo records to knowlegdebase_item rows, showing raw
 * price and content count, an organization name, a title and a cover image. The constructor keeps
 * the given list and sets up the shared ImageLoader with stub-image and caching options. getView
 * reuses rows through HolderKnowledge tags. It falls back to username when screenName is the text
 * "null", and it shortens names longer than nine characters.
 */
package com.veldelin.ui.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veldelin.ui.activity.R;
import com.veldelin.ui.activity.SearchAllActivity;
import com.veldelin.ui.domain.KnowledgeBaseInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.Iterator;
import java.util.List;

/**
 * 模糊查询时的适配器
 * 
 */
public class SearchAllAdapter extends BaseAdapter {
	/**
	 * The constructor replaces this initial value with its own list argument, so the static field
	 * only matters until construction finishes.
	 */
	List<KnowledgeBaseInfo> lists = SearchAllActivity.sfinfo;
	LayoutInflater mInflater;
	ListView mListView;
	Context mContext;
	DisplayImageOptions options;
	private final ImageLoader imageLoader;

	public SearchAllAdapter(Context mContext, ListView mListView,
			List<KnowledgeBaseInfo> lists) {
		this.lists = lists;
		this.mListView = mListView;
		mInflater = LayoutInflater.from(mContext);
		this.mContext = mContext;
		imageLoader = ImageLoader.getInstance();

		// The singleton is initialised before displayImage runs; the options show loading_pic
		// while loading, for an empty URL or on failure, and cache in memory and on disk.
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		// 图片效果设置
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.loading_pic)
				.showImageForEmptyUri(R.drawable.loading_pic)
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageOnFail(R.drawable.loading_pic)
				.displayer(new SimpleBitmapDisplayer()).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.build();
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the record; callers index lists themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderKnowledge holder = null;
		if (convertView == null) {
			// Inflated with a null parent, so the root's XML layout attributes are not applied.
			convertView = mInflater.inflate(R.layout.knowlegdebase_item, null);
			holder = new HolderKnowledge();
			holder.organization_name = (TextView) convertView
					.findViewById(R.id.baseorg);
			holder.course_name = (TextView) convertView
					.findViewById(R.id.basetitle);
			holder.coursephoto = (ImageView) convertView
					.findViewById(R.id.baseimage);
			holder.coursetime = (TextView) convertView
					.findViewById(R.id.coursetime);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			convertView.setTag(holder);
		} else {
			holder = (HolderKnowledge) convertView.getTag();
		}
		convertView.setId(position);

		// The loop body runs at most once because it ends in break; it runs whenever the list has
		// an element, which holds whenever getView is called, since getCount is then above zero.
		Iterator<KnowledgeBaseInfo> itea = lists.iterator();
		while (itea.hasNext()) {
			// Price and content count are shown as given, with no free label or currency sign
			// added.
			holder.price.setText(lists.get(position).price);
			holder.coursetime.setText(lists.get(position).contentCnt);
			String organization_name = "";
			try {
				organization_name = lists.get(position).screenName;
				// Only the literal text "null", in any case, triggers the username fallback; a
				// real null skips it, and the length check then throws.
				if ("null".equalsIgnoreCase(organization_name)) {
					organization_name = lists.get(position).username;
				}
				// Names over nine characters are cut to eight plus "...": "ABCDEFGHIJ" (10
				// characters) becomes "ABCDEFGH...", while a nine-character name is kept whole.
				if (organization_name.length() > 9) {
					organization_name = organization_name.substring(0, 8)
							+ "...";
				}
				holder.organization_name.setText(organization_name);
			} catch (Exception e) {
				e.printStackTrace();
			}

			String course_name = lists.get(position).title;
			holder.course_name.setText(course_name);
			imageLoader.displayImage(lists.get(position).coursePhoto,
					holder.coursephoto, options);
			break;
		}

		return convertView;
	}

	/**
	 * 内部类，实例化item对象
	 */
	static class HolderKnowledge {
		TextView organization_name, course_name, coursetime, price;
		ImageView coursephoto;
	}
}
