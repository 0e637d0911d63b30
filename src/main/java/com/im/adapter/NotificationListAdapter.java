/*
 * Shows a swipeable list of notifications, each row with a title, an avatar, the content, the
 * handler's name and a relative time label. getCount shows or hides the empty-state layout
 * whenever the list view asks for the count. All rows share one swipe listener that tracks which
 * row is currently open. Each row's delete button removes the item from a per-account database,
 * then from the in-memory list, redraws the list and broadcasts that one notification was deleted.
 */
package com.im.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veldelin.app.AppContext;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.ToastUtils;
import com.bumptech.glide.Glide;
import com.im.bean.NotificationItem;
import com.im.db.IMDAO;
import com.im.ui.NotificationListActivity;
import com.im.view.SwipeView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class NotificationListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<NotificationItem> list;
	private RelativeLayout no_data_layout;
    /**
     * The row whose delete action is currently exposed, or null when no row is open; every row
     * reaches it through mOnSwipeCHange.
     */
    private SwipeView openedSwipeView;

    public NotificationListAdapter(NotificationListActivity context, ArrayList<NotificationItem> list, RelativeLayout no_data_layout) {
        this.context = context;
        this.list = list;
		this.no_data_layout = no_data_layout;
		
    }

    /**
     * Touching a row closes the row left open elsewhere, and opening a row records it. Closing a
     * row clears the record only if that row is the recorded one, so closing a different row
     * leaves the record in place.
     */
    private SwipeView.OnSwipeChangeListener mOnSwipeCHange = new SwipeView.OnSwipeChangeListener() {
        @Override
        public void onOpen(SwipeView swipeView) {
            openedSwipeView = swipeView;
        }

        @Override
        public void onDown(SwipeView swipeView) {
            if (openedSwipeView != null && openedSwipeView != swipeView) {
                openedSwipeView.close();
            }
        }

        @Override
        public void onClose(SwipeView swipeView) {
            if (openedSwipeView != null && openedSwipeView == swipeView) {
                openedSwipeView = null;
            }
        }
    };

    @Override
    public int getCount() {
		// Every count query also sets the empty-state layout: it shows for an empty list and hides
		// otherwise, so it follows deletions without a separate call.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Rows are recycled, so the holder built on first inflate is kept in the view tag and
        // every field is rebound below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_notification_list, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.titleName.setText(list.get(position).title);
        Glide.with(viewHolder.img.getContext())
                .load(list.get(position).photoUrl)
                .placeholder(R.drawable.group_default)
                .error(R.drawable.group_default)
                .into(viewHolder.img);
        // The listener is set again on each bind so that a recycled row also reports to the shared
        // listener.
        viewHolder.layout.setOnSwipeChangeListener(mOnSwipeCHange);
        viewHolder.move_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                //数据库中删除该条
                int accountid = AppContext.application.userInfo.accountid;
                // Notifications are stored in a database named after the logged-in account id, and
                // the item to delete is identified there by its time value.
                IMDAO imdao = IMDAO.getInstance("notification" + accountid);
                boolean isSucess = imdao.deleteNotificationItem(list.get(position).time);
                // The list changes only after the database reports a successful delete; otherwise
                // a "delete failed" toast appears and the row stays.
                if (isSucess) {
                    list.remove(position);
                    notifyDataSetChanged();
                    deleteNotification();
                } else {
                    ToastUtils.makeText(context, "删除失败", Toast.LENGTH_SHORT);
                }
            }
        });

        // dts is the item's age in seconds. Up to 300 gives "just now" (e.g. 200); below 43200
        // gives the clock time HH:mm (e.g. 3600); below 86400 gives "yesterday" (e.g. 50000);
        // below 604800 gives the weekday name (e.g. 259200); 604800 or more gives month and day.
        // If the stored time is not earlier than the current time, no branch runs and the label is
        // not set on this bind.
        long modtime = list.get(position).time;
        long time = System.currentTimeMillis();
        if (time > modtime) {
            long dts = (time - modtime) / 1000;
            if ((dts >= 0) && (dts <= 300)) { //五分钟内
                viewHolder.time.setText("刚刚");//刚刚
            } else if (dts > 300 && dts < (long) 12 * 60 * 60) { //小于12小时
                Date mydate = new Date(modtime);
                SimpleDateFormat bartDateFormat = new SimpleDateFormat(
                        "HH:mm");
                String format = bartDateFormat.format(mydate);
                viewHolder.time.setText(format);
            } else if ((dts >= (long) 12 * 60 * 60) && (dts < (long) 24 * 60 * 60)) { //小于24小时
                viewHolder.time.setText("昨天");
            } else if ((dts >= (long) 24 * 60 * 60) && dts < (long) 24 * 60 * 60 * 7) {//小于一周
                Date mydate = new Date(modtime);
                SimpleDateFormat bartDateFormat = new SimpleDateFormat(
                        "EEEE");
                String format = bartDateFormat.format(mydate);
                viewHolder.time.setText(format);
            } else if (dts >= (long) 24 * 60 * 60 * 7) {//大于或者等于一周
                Date mydate = new Date(modtime);
                SimpleDateFormat bartDateFormat = new SimpleDateFormat(
                        "MM月dd日");
                String format = bartDateFormat.format(mydate);
                viewHolder.time.setText(format);
            }
        }
        viewHolder.content.setText(list.get(position).content);
        viewHolder.person.setText(list.get(position).handler);
        return convertView;
    }

    //发送删除一条通知的广播
    private void deleteNotification() {
        Intent intent = new Intent();
        intent.setAction("com.veldelin.deleteOneNotification");
        context.sendBroadcast(intent);
    }

    /**
     * Holds a row's child views, looked up once when the row is inflated.
     */
    class ViewHolder {
        TextView titleName;
        TextView content;
        TextView person;
        TextView time;
        ImageView img;
        TextView move_delete;
        SwipeView layout;

        public ViewHolder(View view) {
            titleName = (TextView) view.findViewById(R.id.titleName);
            content = (TextView) view.findViewById(R.id.content);
            person = (TextView) view.findViewById(R.id.person);
            time = (TextView) view.findViewById(R.id.time);
            img = (ImageView) view.findViewById(R.id.img);
            move_delete = (TextView) view.findViewById(R.id.move_delete);
            layout = (SwipeView) view.findViewById(R.id.layout);
        }
    }
}
