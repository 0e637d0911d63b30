/*
 * Binds course search results to list rows, each showing the course title, lesson count, price and
 * cover image. Titles of three known course types get a colored bracketed prefix. The adapter
 * holds the caller's list and an empty-state layout. getCount also hides or shows that layout
 * whenever the list widget asks for the row count.
 */
package com.im.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldelin.entity.SearchResultDetail;
import com.veldelin.ui.activity.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/*-
 * 课程列表数据适配器
 * */

public class CourseListAdapter extends BaseAdapter {

	private final String TAG = this.getClass().getSimpleName();

	private Context context;
	/**
	 * Held by reference, not copied, so changes the caller makes to this list appear once the list
	 * is told its data changed.
	 */
	private ArrayList<SearchResultDetail.AsServiceCategoryDTOs.detail> list;
	private RelativeLayout no_data_layout;

	public CourseListAdapter(Context context, ArrayList<SearchResultDetail.AsServiceCategoryDTOs.detail> list, RelativeLayout no_data_layout) {
		this.context = context;
		this.list = list;
		this.no_data_layout = no_data_layout;
	}

	@Override
	public int getCount() {
		// Runs each time the list widget queries the count, so the empty-state layout follows the
		// current list size without a separate call.
		if (list.size() > 0){
			no_data_layout.setVisibility(View.GONE);
		}else{
			no_data_layout.setVisibility(View.VISIBLE);
		}
		return list.size();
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
		ViewHolder holder = null;
		// A recycled row already carries its ViewHolder in its tag, so the view lookups happen
		// only once per inflated row.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_course_result, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}

		// 按课程类型给标题加上彩色前缀
		String courseType = list.get(position).courseType;
		String head = null;
		Spannable span = null;
		// The colored span covers characters 0 to 5, the length of each five-character bracketed
		// head. Only the prefix is colored; the title after the two spaces keeps the default
		// color.
		int spanNum = 5;
		// A null courseType is switched on as an empty string; it and unknown types
		// fall through with head still null.
		switch (courseType == null ? "" : courseType){
			case "faceteach":
				head = "[面授班]";
				span = new SpannableString( head+ "  " + (list.get(position).title));
				span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.download_color)), 0, spanNum, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				break;
			case "package":
				head = "[网络班]";
				span = new SpannableString( head+ "  " + (list.get(position).title));
				span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.orangeblock)), 0, spanNum, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				break;
			case "presell_package":
				head = "[预售班]";
				span = new SpannableString( head+ "  " + (list.get(position).title));
				span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.personal_push_bg)), 0, spanNum, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				break;
		}

		// head is set only in a matched case, so it also tells whether span was built.
		if(head != null){
			holder.title.setText(span);
		}else{
			holder.title.setText(list.get(position).title);
		}
		holder.count.setText(list.get(position).contentCount + "课时");
		String coursePrice = list.get(position).price;
		// Only the exact string "0" counts as free and shows the free label. Any other value, such
		// as "0.00", is shown as is after the yuan sign.
		if ("0".equals(coursePrice)) {
			holder.money.setText("免费");
		} else {
			holder.money.setText("￥" + list.get(position).price);
		}
		// 图片加载
		Glide.with(holder.img.getContext())
				.load(list.get(position).coursePhotoUrl)
				.placeholder(R.drawable.img_default_load_course)
				.error(R.drawable.img_default_load_course)
				.into(holder.img);
		// The cover loads asynchronously through Glide, with the default course image shown while
		// loading and if loading fails.
		return convertView;
	}

	class ViewHolder {
		ImageView img;
		TextView title, tips, count, money;
		View item_line;

		public ViewHolder(View convertView) {
			img = (ImageView) convertView.findViewById(R.id.img);
			title = (TextView) convertView.findViewById(R.id.title);
			tips = (TextView) convertView.findViewById(R.id.tips);
			count = (TextView) convertView.findViewById(R.id.count);
			money = (TextView) convertView.findViewById(R.id.money);
			item_line = convertView.findViewById(R.id.item_line);
		}
	}
}
