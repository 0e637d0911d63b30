/*
 * Renders a list of message beans as notice rows, each with a course icon, a sender avatar and
 * name, the content with an optional coloured course-type prefix, and a date and weekday header.
 * Before rows are drawn, initMap walks the list in order and records for each message time whether
 * its day differs from the previous message's day, and getView reads that flag to show the header
 * and divider only where a new day starts. initMap runs at construction and again on every
 * notifyDataSetChanged, so callers change the shared list and then call notifyDataSetChanged to
 * keep the headers in step. getCount also shows or hides the supplied empty-state layout.
 */
package com.im.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldelin.ui.activity.R;
import com.bumptech.glide.Glide;
import com.im.bean.MsgBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class GroupPaperAdapter extends BaseAdapter {
	private final String TAG = getClass().getSimpleName();
	private Context context;
	private ArrayList<MsgBean> list;
	/**
	 * Keyed by message time; true means the message starts a new day in list order. For example,
	 * times on 24-05-01, 24-05-01 and 24-05-02 map to true, false and true.
	 */
	private HashMap<Long, Boolean> timeMap = new HashMap<>();
	private RelativeLayout no_data_layout;

	public GroupPaperAdapter(Context context, ArrayList<MsgBean> list, RelativeLayout no_data_layout) {
		this.context = context;
		this.list = list;
		this.no_data_layout = no_data_layout;
		initMap();
	}

	private void initMap() {
		// On an empty list the map is not cleared, so earlier entries stay in it.
		if (list.size() >= 1) {
			timeMap.clear();
			for (int i = 0; i < list.size(); i++) {
				long t = list.get(i).getMsgTime();
				getDate(t);
				if (i == 0) {
					timeMap.put(list.get(i).getMsgTime(), true);
				} else {
					// Compares yy-MM-dd strings in the default time zone, so two messages on the
					// same calendar day always compare equal, whatever their hour.
					if (getDate(list.get(i).getMsgTime()).equals(getDate(list.get(i - 1).getMsgTime()))) {
						timeMap.put(list.get(i).getMsgTime(), false);
					} else {
						timeMap.put(list.get(i).getMsgTime(), true);
					}
				}
			}
		}
	}

	@Override
	public int getCount() {
		// The list view calls getCount whenever it lays out, so the empty-state layout follows the
		// current list size.
		if (list.size() > 0) {
			no_data_layout.setVisibility(View.GONE);
		} else {
			no_data_layout.setVisibility(View.VISIBLE);
		}
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view;
		if (convertView != null) {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		} else {
			// A new row gets its holder stored as its tag, so later recycled rows can skip the
			// view lookups.
			view = LayoutInflater.from(context).inflate(R.layout.item_group_paper, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		}
		MsgBean msgBean = list.get(position);
		Glide.with(holder.chat_course_icon.getContext())
				.load(msgBean.getCourseIcon())
				.placeholder(R.drawable.img_default_load_course) //默认占位图
				.error(R.drawable.img_default_load_course)       //错误时占位图
				.into(holder.chat_course_icon);
		Glide.with(holder.chat_left_usericon.getContext())
				.load(msgBean.getSenderIcon()).placeholder(R.drawable.numbers_default) //默认占位图
				.error(R.drawable.numbers_default)       //错误时占位图
				.into(holder.chat_left_usericon);
		String courseTitle = null;
		SpannableString spannableString = null;
		String noticeTitle = msgBean.getNoticeTitle();
		if (!TextUtils.isEmpty(noticeTitle)) {
			// Any other notice title, or an empty one, leaves courseTitle null, and the plain
			// content is shown.
			switch (noticeTitle) {
				case "faceteach":
					courseTitle = "[面授班]";
					spannableString = new SpannableString(courseTitle + "  " + msgBean.getContent()); //colour the 5-character title
					// The end index 5 is exclusive, so characters 0 to 4 take the colour: the two
					// brackets and the three characters between them. The two spaces that follow
					// stay uncoloured.
					spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.download_color)), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					break;
				case "package":
					courseTitle = "[网络班]";
					spannableString = new SpannableString(courseTitle + "  " + msgBean.getContent());
					spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.orangeblock)), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					break;
				case "presell_package":
					courseTitle = "[预售班]";
					spannableString = new SpannableString(courseTitle + "  " + msgBean.getContent());
					spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.personal_push_bg)), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					break;
			}
		}

		// courseTitle and spannableString are always set together in the switch, so a non-null
		// title means the styled text exists.
		if (courseTitle != null) {
			holder.chat_course_content.setText(spannableString);
		} else {
			holder.chat_course_content.setText(msgBean.getContent());
		}

		long msgTime = msgBean.getMsgTime();
		String time = getDate(msgTime); // 调用处理时间方法
		String weekTime = getWeekend(msgTime);
		// The tab joins the day string and the weekday name, for example "24-05-01" and a
		// locale-dependent "Wednesday".
		holder.chat_left_time.setText(time + "\t" + weekTime);
		Boolean shou = timeMap.get(msgTime);
		if (shou) {
			holder.view_line.setVisibility(View.VISIBLE);
			holder.chat_left_time.setVisibility(View.VISIBLE);
		} else {
			holder.view_line.setVisibility(View.GONE);
			holder.chat_left_time.setVisibility(View.GONE);
		}

		// The first row always shows its date and never a divider, because no row sits above it.
		if (position == 0) {
			holder.view_line.setVisibility(View.GONE);
			holder.chat_left_time.setVisibility(View.VISIBLE);
		}
		holder.chat_username.setText(msgBean.getSenderName());
		return view;
	}

	@Override
	public void notifyDataSetChanged() {
		// The map is rebuilt before super is called, so the views the list view requests next read
		// flags that match the current list.
		initMap();
		super.notifyDataSetChanged();
	}

	/**
	 * Returns the full weekday name for the default locale and time zone.
	 */
	private String getWeekend(long time) {
		Date date = new Date(time);

		SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
		String weekday = sdf.format(date);
		return weekday;
	}

	/**
	 * The same two-digit-year day string is used both for display and for the day comparison in
	 * initMap.
	 */
	private String getDate(long time) {
		Date date = new Date(time);
		SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd");
		String day = format.format(date);
		return day;
	}

	/**
	 * Holds the row's child views so that recycled rows are rebound without calling findViewById
	 * again.
	 */
	class ViewHolder {
		ImageView chat_left_usericon; //左面人物头像
		TextView chat_left_time;//显示中间的时间
		ImageView chat_course_icon; //课程图片
		TextView chat_username; //发件人名称
		TextView chat_course_content; //发件人消息的内容
		View view_line;//中间分割线

		public ViewHolder(View view) {
			chat_left_usericon = (ImageView) view.findViewById(R.id.chat_left_usericon);
			chat_left_time = (TextView) view.findViewById(R.id.chat_left_time);
			chat_course_icon = (ImageView) view.findViewById(R.id.chat_course_icon);
			chat_username = (TextView) view.findViewById(R.id.chat_username);
			chat_course_content = (TextView) view.findViewById(R.id.chat_course_content);
			view_line = view.findViewById(R.id.view_line);
		}
	}
}
