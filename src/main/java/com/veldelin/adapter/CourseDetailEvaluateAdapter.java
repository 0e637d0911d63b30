/*
 * Feeds a list view with course reviews, one row per review, or a single placeholder row that
 * reads "暂无评价" when the review list is empty. getCount and getItem both branch on an empty list,
 * so the list always has at least one row. getView takes the context from the parent on its first
 * call and measures the star drawable once. It then binds avatar, name, time, rating and text
 * through a ViewHolder stored as the row's tag. ExpandTextView reports its line count through a
 * listener, which shows or hides the fold arrow and moves the separator. A row click toggles
 * expand and shrink only while that arrow is visible.
 */
package com.veldelin.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldelin.entity.CourseEvaluate;
import com.veldelin.ui.activity.R;
import com.veldelin.view.ExpandTextView;
import com.bumptech.glide.Glide;
import com.im.utils.GlideRoundTransform;

import java.util.List;

//课程详情中评价列表的数据适配器
public class CourseDetailEvaluateAdapter extends BaseAdapter {

	/**
	 * Reviews behind the rows; updateData replaces the whole list rather than merging into it.
	 */
	private List<CourseEvaluate.evaluateBean> courseEvaluates;
	/**
	 * Review total given by the caller and compared with the row position to find the last row,
	 * independent of the list's own size.
	 */
	private int totalCount;
	/**
	 * The constructor takes no context, so getView fills this from the parent on first use.
	 */
	private Context context;
	/**
	 * Pixel height of the star drawable, used as the RatingBar height; 0 means it has not been
	 * measured yet.
	 */
	private int ratingHeight;

	public CourseDetailEvaluateAdapter(List<CourseEvaluate.evaluateBean> courseEvaluates, int totalCount) {
		this.courseEvaluates = courseEvaluates;
		this.totalCount = totalCount;
	}

	@Override
	public int getCount() {
		// An empty list still yields one row for the placeholder: 0 reviews gives 1 row, 3 reviews
		// give 3.
		return courseEvaluates.size() == 0 ? 1 : courseEvaluates.size();
	}

	@Override
	public Object getItem(int position) {
		// With no reviews this returns the position boxed as an Integer instead of a review bean.
		return courseEvaluates.size() > 0 ? courseEvaluates.get(position) : position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void updateData(List<CourseEvaluate.evaluateBean> courseEvaluates) {
		this.courseEvaluates = courseEvaluates;
		notifyDataSetInvalidated();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (context == null) {
			context = parent.getContext();
		}
		// The measurement runs only while ratingHeight is still 0, so after the first successful
		// read every later row reuses the stored height.
		if (ratingHeight == 0) {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = true;
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.details_stars_white);
			ratingHeight = bitmap.getHeight();
			bitmap.recycle();
		}
		// The placeholder is inflated fresh on each call and never gets a tag, which is how the
		// check below tells it apart from a review row.
		if (courseEvaluates.size() == 0) {//没有课程评价，则显示"暂无评价"
			convertView = View.inflate(context, R.layout.mask_layout, null);
			TextView mask_tv = (TextView) convertView.findViewById(R.id.mask_tv);
			mask_tv.setText("暂无评价");
		} else {
			final ViewHolder viewHolder;
			// A recycled view without a tag is the placeholder, so a review row is inflated
			// instead of reusing it.
			if (convertView == null || convertView.getTag() == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.evaluate_item, parent, false);
				viewHolder.evaluate_pic = (ImageView) convertView.findViewById(R.id.evaluate_pic);
				viewHolder.evaluate_name = (TextView) convertView.findViewById(R.id.evaluate_name);
				viewHolder.evaluate_time = (TextView) convertView.findViewById(R.id.evaluate_time);
				viewHolder.evaluate_score_item = (RatingBar) convertView.findViewById(R.id.evaluate_score_item);
				viewHolder.evaluate_content = (ExpandTextView) convertView.findViewById(R.id.evaluate_content);
				viewHolder.pack_up_pic = (ImageView) convertView.findViewById(R.id.pack_up_pic);
				viewHolder.evaluate_line = convertView.findViewById(R.id.evaluate_line);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (CourseDetailEvaluateAdapter.ViewHolder) convertView.getTag();
			}
			// The avatar loads through the application context with rounded corners of radius 20
			// and shows the default head while loading and on error.
			Glide.with(context.getApplicationContext())
					.load(courseEvaluates.get(position).getPhotoUrl())
					.placeholder(R.drawable.default_head)
					.error(R.drawable.default_head)
					.transform(new GlideRoundTransform(context, 20))
					.into(viewHolder.evaluate_pic);
			viewHolder.evaluate_name.setText(courseEvaluates.get(position).getScreenName());
			viewHolder.evaluate_time.setText(courseEvaluates.get(position).getTime());
			// The rating bar's height is pinned to the star bitmap height while its width wraps
			// its content.
			if(ratingHeight != 0) {
				RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) viewHolder.evaluate_score_item.getLayoutParams();
				llp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
				llp.height = ratingHeight;
				viewHolder.evaluate_score_item.setLayoutParams(llp);
			}
			viewHolder.evaluate_score_item.setRating(courseEvaluates.get(position).getScore());
			viewHolder.evaluate_content.setText(courseEvaluates.get(position).getFeedbackContent());
			// A final copy of the holder for the two anonymous listeners below.
			final ViewHolder holder = viewHolder;
			// The callback passes the line limit and the actual line count. At or under the limit,
			// the arrow goes INVISIBLE and the separator moves up by dp25; above it, the arrow
			// reappears with the unfold picture. Each branch acts only on a change of arrow state,
			// so repeated callbacks do not stack margins.
			viewHolder.evaluate_content.setLineHeightListener(new ExpandTextView.lineHeightListener() {
				@Override
				public void lineHeight(int MAX_LINES, int line_height) {
					if (line_height <= MAX_LINES) {
						if (holder.pack_up_pic.getVisibility() == View.VISIBLE) {
							RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.evaluate_line.getLayoutParams();
							params.topMargin = -context.getResources().getDimensionPixelSize(R.dimen.dp25);
							holder.evaluate_line.setLayoutParams(params);
							holder.pack_up_pic.setVisibility(View.INVISIBLE);
						}
					} else {
						if(holder.pack_up_pic.getVisibility() == View.INVISIBLE) {
							RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.evaluate_line.getLayoutParams();
							params.topMargin =  context.getResources().getDimensionPixelSize(org.chromium.content.R.id.autofill_keyboard_accessory_item_label);
							holder.evaluate_line.setLayoutParams(params);
							holder.pack_up_pic.setVisibility(View.VISIBLE);
							holder.pack_up_pic.setBackgroundResource(R.drawable.details_unfold_center);
						}
					}
				}
			});
			// Clicks do nothing while the arrow is hidden; otherwise they flip the text between
			// expanded and shrunk and swap the arrow picture to match.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(holder.pack_up_pic.getVisibility() == View.VISIBLE) {
						if (!holder.evaluate_content.isExpand()) {
							holder.evaluate_content.expand();
							holder.pack_up_pic.setBackgroundResource(R.drawable.details_fold_center);
						} else {
							holder.evaluate_content.shrink();
							holder.pack_up_pic.setBackgroundResource(R.drawable.details_unfold_center);
						}
					}
				}
			});
			// Position totalCount - 1 is the last review, whose separator is hidden.
			if (position == totalCount - 1) {
				viewHolder.evaluate_line.setVisibility(View.INVISIBLE);
			}
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView evaluate_pic;
		TextView evaluate_name, evaluate_time;
		ExpandTextView evaluate_content;
		RatingBar evaluate_score_item;
		ImageView pack_up_pic;
		View evaluate_line;
	}

}
