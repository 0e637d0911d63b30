/*
 * Renders the recent-conversations list with one row per GroupIterm. Type 3 rows are a fixed
 * notice entry, type 1 rows load their icon with the group placeholder, and type 2 rows load it
 * with the member placeholder. For each row, getView first lets a saved draft override the message
 * state and text. It then picks an unread badge from the type and the do-not-disturb flag, tints
 * pinned rows, and turns the row time into a relative label. The account id is read once at
 * construction and goes into every draft key. getCount also sets the empty-state text and toggles
 * its layout.
 */
package com.im.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldelin.app.AppContext;
import com.veldelin.ui.activity.R;
import com.bumptech.glide.Glide;
import com.im.bean.GroupIterm;
import com.im.utils.SpUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class GroupRecentlyListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<GroupIterm> list;
	private RelativeLayout no_data_layout;
	private TextView txt_no_data;
	/**
	 * Captured once, so draft lookups use the account that was signed in when the adapter was
	 * created.
	 */
	private final int accountId;

	public GroupRecentlyListAdapter(Context context, ArrayList<GroupIterm> list, RelativeLayout no_data_layout, TextView txt_no_data) {
		this.context = context;
		this.list = list;
		this.no_data_layout = no_data_layout;
		this.txt_no_data = txt_no_data;
		this.accountId = AppContext.application.userInfo.accountid;
	}

	@Override
	public int getCount() {
		if (list.size() > 0) {
			no_data_layout.setVisibility(View.GONE);
		} else {
			txt_no_data.setText("暂无聊天信息");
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
		ViewHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_group_recently_type1, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GroupIterm groupIterm = list.get(position);
		/** 消息数量 */
		int msgCount = groupIterm.msgCount;
		/** 消息内容 */
		String originalContentText = groupIterm.msgContent;
		String content = originalContentText;
		int msgState = groupIterm.msgState;
		// The key is built by string concatenation, so account 12 and item 345 give "chat12345". A
		// non-empty draft forces state 4 and replaces the shown text with the draft.
		String caogao = SpUtils.getInstance(context).get("chat" + accountId + groupIterm.id, "");
		if (!TextUtils.isEmpty(caogao)) {
			msgState = 4;
			content = caogao;
		}

		// Rows are recycled, so the draft label and the state icon are hidden first. Otherwise a
		// reused row would keep them from an earlier item.
		holder.caogao.setVisibility(View.GONE);
		holder.img_state.setVisibility(View.GONE);

		// Notice rows always show the raw message content and ignore both the draft and the send
		// state.
		if (3 == groupIterm.type) {
			holder.detail.setText(groupIterm.msgContent);
		} else {
			// State 1 shows the text alone, 2 adds the sending icon, 3 adds the failure icon, and
			// 4 shows the draft label.
			if (msgState == 1) {
				holder.img_state.setVisibility(View.GONE);
				holder.detail.setText(content);
			} else if (msgState == 2) {
				holder.img_state.setBackgroundResource(R.drawable.sendding);
				holder.img_state.setVisibility(View.VISIBLE);
				holder.detail.setText(content);
			} else if (msgState == 3) {
				holder.img_state.setBackgroundResource(R.drawable.sendding_error);
				holder.img_state.setVisibility(View.VISIBLE);
				holder.detail.setText(content);
			} else if (msgState == 4) {
				holder.caogao.setVisibility(View.VISIBLE);
				holder.img_state.setVisibility(View.GONE);
				holder.detail.setText(content);
			}
		}
		// Notice rows and muted rows (setDisturb 1) show only a plain dot when unread. Other rows
		// show a count capped at "99+", so 7 shows "7" and 150 shows "99+".
		if (3 == groupIterm.type) {
			holder.tip.setVisibility(View.GONE);
			if (msgCount >= 1) {
				holder.num_redpoint.setVisibility(View.GONE);
				holder.pot_red_point.setVisibility(View.VISIBLE);
			} else {
				holder.num_redpoint.setVisibility(View.GONE);
				holder.pot_red_point.setVisibility(View.GONE);
			}
		} else {
			int setDisturb = groupIterm.setDisturb;
			if (setDisturb == 1) {
				holder.tip.setVisibility(View.VISIBLE);
				if (msgCount >= 1) {
					holder.num_redpoint.setVisibility(View.GONE);
					holder.pot_red_point.setVisibility(View.VISIBLE);
				} else {
					holder.num_redpoint.setVisibility(View.GONE);
					holder.pot_red_point.setVisibility(View.GONE);
				}
			} else {
				holder.tip.setVisibility(View.GONE);
				holder.pot_red_point.setVisibility(View.GONE);
				if (msgCount >= 1) {
					holder.num_redpoint.setVisibility(View.VISIBLE);
					if (msgCount > 99) {
						holder.num_redpoint.setText("99+");
					} else {
						holder.num_redpoint.setText(msgCount + "");
					}
				} else {
					holder.num_redpoint.setVisibility(View.GONE);
				}
			}
		}

		// Notice rows use the notice drawable as both placeholder and error image and get a fixed
		// title in place of the item name.
		if (3 == groupIterm.type) {
			Glide.with(holder.img.getContext())
					.load("")
					.placeholder(R.drawable.notice) //默认占位图
					.error(R.drawable.notice)       //错误时占位图
					.into(holder.img);
			holder.tip.setVisibility(View.GONE);
			holder.titleName.setText("通知");
		} else {
			holder.titleName.setText(groupIterm.name);
			if (1 == groupIterm.type) {
				Glide.with(holder.img.getContext())
						.load(groupIterm.iconUrl)
						.placeholder(R.drawable.group_default) //默认占位图
						.error(R.drawable.group_default)       //错误时占位图
						.into(holder.img);
			} else if (2 == groupIterm.type) {
				Glide.with(holder.img.getContext())
						.load(groupIterm.iconUrl)
						.placeholder(R.drawable.numbers_default) //默认占位图
						.error(R.drawable.numbers_default)       //错误时占位图
						.into(holder.img);
			}
		}
		// 是否置顶 0否，1是
		int setTop = groupIterm.setTop;
		// setTop 1 marks a pinned row, which gets the space_distance colour. All other rows get
		// white, which also clears the colour a recycled row may carry.
		if (setTop == 1) {
			holder.root_layout.setBackgroundColor(context.getResources().getColor(R.color.space_distance));
		} else {
			holder.root_layout.setBackgroundColor(context.getResources().getColor(R.color.white_color));
		}
		long modtime = list.get(position).time;
		long now = System.currentTimeMillis();
		// The time label is set only when modtime is non-negative and strictly earlier than now.
		if (modtime >= 0 && now > modtime) {
			// 处理时间
			long diff = (now - modtime) / 1000;//s
			// Anything up to 300 s old shows the just-now label.
			if ((diff >= 0) && (diff <= 5 * 60)) {// 大于0秒，小于5分钟
				holder.time.setText("刚刚");
			} else if ((diff > 5 * 60) && (diff < 2 * 24 * 60 * 60)) { // 大于5分钟，小于2天钟
				Date modtimeDate = new Date(modtime);
				Date nowDate = new Date(now);


				Calendar calendar1 = Calendar.getInstance();
				calendar1.setTime(modtimeDate);
				int dayofMonth1 = calendar1.get(Calendar.DAY_OF_MONTH);

				Calendar calendar2 = Calendar.getInstance();
				calendar2.setTime(nowDate);
				int dayofMonth2 = calendar2.get(Calendar.DAY_OF_MONTH);
				if (dayofMonth1 == dayofMonth2) {

					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
					String time1 = simpleDateFormat.format(modtimeDate);
					holder.time.setText(time1);

				} else {
					holder.time.setText("昨天");
				}


			} else if ((diff >= 2 * 24 * 60 * 60) && (diff < 7 * 24 * 60 * 60)) {// 大于2天，小于1周
				Date modtimeDate = new Date(modtime);
				Date nowDate = new Date(now);

				Calendar calendar1 = Calendar.getInstance();
				calendar1.setTime(modtimeDate);
				int dayofMonth1 = calendar1.get(Calendar.WEEK_OF_MONTH);

				Calendar calendar2 = Calendar.getInstance();
				calendar2.setTime(nowDate);
				int dayofMonth2 = calendar2.get(Calendar.WEEK_OF_MONTH);
				if (dayofMonth2 == dayofMonth1) {
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEEE");
					String time1 = simpleDateFormat.format(modtimeDate);
					holder.time.setText(time1);

				} else {
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日");
					String time1 = simpleDateFormat.format(modtimeDate);
					holder.time.setText(time1);

				}
			} else if (diff >= 7 * 24 * 60 * 60) {// 大于等于1周
				Date modtimeDate = new Date(modtime);
				Date nowDate = new Date(now);

				Calendar calendar1 = Calendar.getInstance();
				calendar1.setTime(modtimeDate);
				int year1 = calendar1.get(Calendar.YEAR);

				Calendar calendar2 = Calendar.getInstance();
				calendar2.setTime(nowDate);
				int year2 = calendar2.get(Calendar.YEAR);
				if (year1 == year2) {
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日");
					String time1 = simpleDateFormat.format(modtimeDate);
					holder.time.setText(time1);
				} else {
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
					String time1 = simpleDateFormat.format(modtimeDate);
					holder.time.setText(time1);
				}
			}

		}

		return convertView;
	}

	/**
	 * Caches the row's child views so recycled rows are rebound without repeated lookups.
	 */
	class ViewHolder {
		TextView titleName; //标题栏
		ImageView img;//左侧头像
		TextView time;//右侧的时间
		TextView detail;//左侧的内容
		ImageView tip;//右侧有提示消息的标记
		TextView num_redpoint;//右侧消息数显示
		TextView pot_red_point;
		RelativeLayout root_layout;//根布局
		RelativeLayout sec_root_layout;//二级布局    两边的字段
		ImageView img_state; //状态
		TextView caogao; //草稿

		public ViewHolder(View view) {
			titleName = (TextView) view.findViewById(R.id.titleName);
			img = (ImageView) view.findViewById(R.id.img);
			time = (TextView) view.findViewById(R.id.time);
			detail = (TextView) view.findViewById(R.id.detail);
			tip = (ImageView) view.findViewById(R.id.tip);
			num_redpoint = (TextView) view.findViewById(R.id.num_redpoint);
			pot_red_point = (TextView) view.findViewById(R.id.pot_red_point);
			root_layout = (RelativeLayout) view.findViewById(R.id.root_layout);
			sec_root_layout = (RelativeLayout) view.findViewById(R.id.sec_root_layout);
			img_state = (ImageView) view.findViewById(R.id.img_state);
			caogao = (TextView) view.findViewById(R.id.caogao);
		}
	}

}
