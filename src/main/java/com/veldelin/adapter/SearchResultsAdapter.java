/*
 * Shows search results as list rows, reusing each inflated row through a ViewHolder stored in its
 * tag. getView inflates item_search_result only when no recycled row is passed in, then fills the
 * row's price text, title, the cover image loaded by Glide, the source name and a course-type
 * label chosen from serviceType. The adapter keeps the list passed to its constructor, so getCount
 * follows that list's size.
 */
package com.veldelin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldelin.entity.SearchResult;
import com.veldelin.ui.activity.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class SearchResultsAdapter extends BaseAdapter {

	private ArrayList<SearchResult.ResultList.ResultData> datas;
	private Context context;
	public SearchResultsAdapter (Context context,ArrayList<SearchResult.ResultList.ResultData> datas) {
		this.context = context;
		this.datas = datas;
	}
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so an id names a row slot rather than a particular result.
		return position;
	}
	/**
	 * Caches the row's child views so findViewById runs once per inflated row; courseType is bound
	 * to the view with id count.
	 */
	class ViewHolder{
		ImageView img;
		ImageView img_money;
		TextView title;
		TextView courseType;
		TextView money;
		TextView courseSource;
		public ViewHolder(View view){
			img = (ImageView) view.findViewById(R.id.img);
			title = (TextView)view.findViewById(R.id.title);
			courseType = (TextView)view.findViewById(R.id.count);
			money = (TextView)view.findViewById(R.id.money);
			img_money = (ImageView) view.findViewById(R.id.img_money);
			courseSource = (TextView)view.findViewById(R.id.source);
		}
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView!=null){
			holder = (ViewHolder) convertView.getTag();
		}else{
			convertView = LayoutInflater.from(context).inflate(R.layout.item_search_result, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		SearchResult.ResultList.ResultData data = datas.get(position);
		// Only the exact string "0" shows the free label; any other value gets a currency prefix,
		// so "99" shows as "￥99". price must be non-null because equals is called on it.
		if(data.price.equals("0")){
			holder.money.setText("免费");
		}else{
			holder.money.setText("￥"+data.price);
		}
		holder.title.setText(data.title);
		Glide.with(context).load(data.coursePhoto).dontAnimate()
				   .error(R.drawable.img_default_load_course)
				   .placeholder(R.drawable.img_default_load_course)
				   .into(holder.img);
		holder.courseSource.setText(data.screenName);
		// serviceType cs, ft and pk or ps each pick a label; any other value sets no text, so a
		// recycled row keeps the label it showed before.
		if("cs".equals(data.serviceType)){
			holder.courseType.setText("点播课");
		}else if("ft".equals(data.serviceType)){
			holder.courseType.setText("面授班");
		}else if("pk".equals(data.serviceType)||"ps".equals(data.serviceType)){
			holder.courseType.setText("打包课");
		}
		return convertView;
	}
}
