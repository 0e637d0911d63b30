/*
 * Renders group notices as rows of title, publisher, publish date and content. A notice's creation
 * time arrives as a string of epoch milliseconds and is formatted as a two-digit year, month and
 * day, with 年, 月 and 日 after each part.
 */
package com.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldelin.ui.activity.R;
import com.im.bean.GroupNoticeBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class GroupNoticeAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<GroupNoticeBean.List.NoticeIterm> list;

    public GroupNoticeAdapter(Context context, ArrayList<GroupNoticeBean.List.NoticeIterm> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // There is no empty-state handling here; an empty list just yields no rows.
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_group_notice, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        GroupNoticeBean.List.NoticeIterm noticeIterm = list.get(position);
        // A null entry leaves the row's views with whatever text they already held.
        if (noticeIterm != null){
            holder.title.setText(noticeIterm.title);
            holder.publisher.setText("发布人："+noticeIterm.publisherName);
            // The date is set only when both createTime and its time string exist. Long.parseLong
            // throws NumberFormatException for a non-numeric string such as "1.5e12", so the value
            // must be plain digits.
            if (noticeIterm.createTime != null && noticeIterm.createTime.time != null){
                Long stemp = Long.parseLong(noticeIterm.createTime.time);
                Date date = new Date(stemp);
                // Formatted in the default time zone, so the shown day can differ between devices
                // for times near midnight.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yy年MM月dd日");
                String time = simpleDateFormat.format(date);
                holder.publish_time.setText(time);
            }
            holder.content.setText(noticeIterm.content);
        }
        return convertView;
    }

    class ViewHolder {
        TextView title, publisher, publish_time, content;

        public ViewHolder(View convertView) {
            title = (TextView) convertView.findViewById(R.id.title);
            publisher = (TextView) convertView.findViewById(R.id.publisher);
            publish_time = (TextView) convertView.findViewById(R.id.publish_time);
            content = (TextView) convertView.findViewById(R.id.content);
        }
    }
}
