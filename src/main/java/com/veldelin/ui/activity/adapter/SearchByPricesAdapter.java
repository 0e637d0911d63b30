/*
 * Binds the shared search result list held in SearchByPriceResultActivity.list to rows built from
 * knowlegdebase_item, and loads each row's course photo through SyncImageLoader. The constructor
 * attaches a scroll listener to the host ListView. While the list is dragged or flung, that
 * listener locks the loader and clears the activity's static enclick flag. When scrolling stops,
 * loadImage limits loading to the visible rows and unlocks the loader. getView sets each row's
 * view id to its position, so the image callback can find the row with findViewById and put the
 * drawable into the ImageView kept in that row's Holder.
 */
package com.veldelin.ui.activity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veldelin.ui.activity.R;
import com.veldelin.ui.activity.SearchByPriceResultActivity;
import com.veldelin.ui.domain.KnowledgeBaseInfo;
import com.veldelin.ui.util.SyncImageLoader;
import com.veldelin.utils.ImageLoader.OnImageLoadListener;

import java.util.Iterator;
import java.util.List;

public class SearchByPricesAdapter extends BaseAdapter {
	
	
	/**
	 * The static reference is read once, when the adapter is created. Changes made inside that
	 * same list object show up here, but assigning a new list to the static later does not reach
	 * this adapter.
	 */
	List<KnowledgeBaseInfo> lists=SearchByPriceResultActivity.list;
	SearchByPriceResultActivity askb = null; 
	int selectItem=-1;

	/**
	 * 宿主的ListView实例。加载图像时设置 ListView 滚动监听器会用到此对象。
	 */
    private ListView mListView;
    /**
     * 布局填充器, 可从一个XML资源文件中拿到。
     */
    LayoutInflater mInflater;
    
    SyncImageLoader syncImageLoader;
    Handler handler;
    Context mContext;
    
    // 构造函数
    public SearchByPricesAdapter(Context ct,ListView listView,Handler handler2) {
    	mListView=listView;
        mInflater = LayoutInflater.from(ct);
        
        // The ListView holds only one scroll listener, so registering here replaces any earlier
        // one. From this point on, its scroll state drives the image loader's lock and unlock.
        mListView.setOnScrollListener(onScrollListener);
		//大量异步下载图片任务
		syncImageLoader=new SyncImageLoader();
		
		this.handler=handler2;
		askb = new SearchByPriceResultActivity();
		mContext =  ct;
		// This cast replaces the instance made on the line above, and it throws ClassCastException
		// unless ct is a SearchByPriceResultActivity.
		askb = (SearchByPriceResultActivity) ct;
    }
    
    // 数据的条目
    public int getCount() {
        return lists.size();
    }

   
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }
   

	public View getView(int position,  View convertView, ViewGroup parent) {
		        Holder holder;
		        
		        if (convertView == null) {
		            convertView = mInflater.inflate(R.layout.knowlegdebase_item, null);	        
		            holder = new Holder();
		            holder.organization_name = (TextView)convertView.findViewById(R.id.baseorg);
		            holder.course_name = (TextView)convertView.findViewById(R.id.basetitle);
		            holder.coursephoto = (ImageView) convertView.findViewById(R.id.baseimage);
		            holder.coursetime = (TextView) convertView.findViewById(R.id.coursetime);
		            holder.price = (TextView) convertView.findViewById(R.id.price);
		            convertView.setTag(holder);
		        } else {
		            holder = (Holder) convertView.getTag();
		        }
		        // The id is reset on every bind, including recycled views. The image callback
		        // looks up rows by this position. A row that has been reused for another position
		        // no longer matches the old one.
		        convertView.setId(position);
		        // 设置文本和图片，然后返回这个View，用于ListView的Item的展示
		        Iterator<KnowledgeBaseInfo> iterator = lists.iterator(); 
		        // This only checks that the list is not empty. The row's data comes from
		        // get(position), not from the iterator.
		        if (iterator.hasNext()) {
		        	try {
		        		String organization_name = lists.get(position).screenName;
			        	// The data can carry the literal text "null" instead of a real screen
			        	// name. In that case the username is shown.
			        	if("null".equalsIgnoreCase(organization_name)){
			        		organization_name = lists.get(position).username;
			        	}
			        	// 名称过长，截断
			        	if(organization_name.length() > 9){
			        		organization_name = organization_name.substring(0, 8) + "...";
			        	}
			        	holder.organization_name.setText(organization_name);
					} catch (Exception e) {
						e.printStackTrace();
					}
		        	String course_name= lists.get(position).title;
		        	holder.course_name.setText(course_name);
					// The position is the load key. It comes back as t in imageLoadListener and is
					// matched against the view id set above.
					syncImageLoader.loadImage(position, lists.get(position).coursePhoto,imageLoadListener);
		        }	
		  
		        return convertView;
	}
	static class Holder {
		TextView organization_name;
		TextView course_name;
		ImageView coursephoto;
		TextView coursetime;
		TextView price;
		
		
	}
	
	
    /**
     * 加载图片
     */
    public void loadImage(){
		// The end is clamped to the last data index. For example, with 20 items and a last visible
		// position of 20, end becomes 19. The range is handed to the loader before it is unlocked.
		int start = mListView.getFirstVisiblePosition();
		int end = mListView.getLastVisiblePosition();
		if(end >= getCount()){
			end = getCount() -1;
		}
		
		syncImageLoader.setLoadLimit(start, end);
		syncImageLoader.unlock();
    }
    
    /**
     *  滚动监听参数
     */
    OnScrollListener onScrollListener = new OnScrollListener() {
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Dragging and flinging both lock image loading and disable clicks in the activity.
			// Only the idle state loads the visible rows and turns clicks back on.
			switch (scrollState) {
			case OnScrollListener.SCROLL_STATE_FLING:
				syncImageLoader.lock();
				SearchByPriceResultActivity.enclick = false;
				break;
			case OnScrollListener.SCROLL_STATE_IDLE:
				loadImage();
				SearchByPriceResultActivity.enclick = true;
				break;
			case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				syncImageLoader.lock();
				SearchByPriceResultActivity.enclick = false;
				break;
			default:
				break;
			}
			
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {
			
		}
	};
	
	/**
	 * 下载图片回调函数
	 */
	OnImageLoadListener imageLoadListener = new OnImageLoadListener() {
		
		@SuppressLint("NewApi")
		@Override
		public void OnImageLoad(Integer t, Drawable drawable) {
			
			// t is the position that getView used as a view id. If that row has scrolled away, the
			// lookup returns null and the drawable is dropped.
			View view = mListView.findViewById(t);
			if(view !=null){
				Holder holder = (Holder) view.getTag();
				ImageView iv=holder.coursephoto;
				iv.setImageDrawable(drawable);
			}
			
		}

	};
	public void setSelectItem(int selectItem) {
	    this.selectItem = selectItem;
	}
}
