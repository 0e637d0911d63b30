/*
 * Displays course messages from a group chat as a list. Each row shows the course icon, the
 * sender's avatar and name, the message content with a colored course-type prefix, and a date
 * separator. initMap runs once in the constructor and fills timeMap, keyed by message time,
 * marking each message whose calendar day differs from the one before it. getView formats the date
 * and weekday for every row but shows them only where timeMap says so, and getCount also toggles
 * the empty-state layout.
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

import com.veldelin.ui.activity.R;
import com.bumptech.glide.Glide;
import com.im.bean.MsgBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/*-
 * 群聊界面课程适配器
 * */

public class GroupCourseAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<MsgBean> list;
    private RelativeLayout no_data_layout;
    /**
     * Maps a message timestamp to whether its row starts a new day. Messages with exactly the same
     * timestamp share one entry, and the last one written wins.
     */
    private HashMap<Long,Boolean> timeMap = new HashMap<Long,Boolean>();

    public GroupCourseAdapter(Context context, ArrayList<MsgBean> list, RelativeLayout no_data_layout) {
        this.context = context;
        this.list = list;
        this.no_data_layout = no_data_layout;
        initMap();
    }

    /**
     * Compares each message's yy-MM-dd day with the previous message's, so it relies on the list
     * being in time order. For messages on day A, day A and day B, the map gets true, false, true.
     * Nothing is done for an empty list.
     */
    private void initMap() {
        if (list.size() >=1){
            timeMap.clear();
            for (int i=0; i< list.size(); i++){
                long t = list.get(i).getMsgTime();
                String str = getDate(t);
                if (i == 0){
                    timeMap.put(list.get(i).getMsgTime(),true);
                }else if (getDate(list.get(i).getMsgTime()).equals(getDate(list.get(i-1).getMsgTime()))){
                    timeMap.put(list.get(i).getMsgTime(),false);
                }else {
                    timeMap.put(list.get(i).getMsgTime(),true);
                }
            }
        }
    }

    @Override
    public int getCount() {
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
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_group_course, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        MsgBean msgBean = list.get(position);
        
        // Both images load asynchronously. While loading or on failure, the course icon falls back
        // to the default course image and the avatar to the default member image.
        Glide.with(holder.chat_course_icon.getContext())
            .load(msgBean.getCourseIcon())
            .placeholder(R.drawable.img_default_load_course)
            .error(R.drawable.img_default_load_course)
            .into(holder.chat_course_icon);

         Glide.with(holder.chat_left_usericon.getContext()).load(msgBean.getSenderIcon())
            .placeholder(R.drawable.numbers_default)
            .error(R.drawable.numbers_default)
            .into(holder.chat_left_usericon);


        //聊天内容模板
        String courseType = msgBean.getCourseType();
        String head = null;
        Spannable span = null;
        // Five characters cover exactly the bracketed head, so only the prefix is colored and the
        // content after the two spaces is not.
        int spanNum = 5;
        // A null course type is switched on as an empty string; it and any other unknown type keep
        // the plain content.
        switch (courseType == null ? "" : courseType){
            case "faceteach":
                head = "[面授班]";
                span = new SpannableString( head+ "  " + msgBean.getContent());
                span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.download_color)), 0, spanNum, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case "package":
                head = "[网络班]";
                span = new SpannableString( head+ "  " + msgBean.getContent());
                span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.orangeblock)), 0, spanNum, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case "presell_package":
                head = "[预售班]";
                span = new SpannableString( head+ "  " + msgBean.getContent());
                span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.personal_push_bg)), 0, spanNum, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
        }

        if(head != null){
            holder.chat_course_content.setText(span);
        }else{
            holder.chat_course_content.setText(msgBean.getContent());
        }

        long msgTime = msgBean.getMsgTime();
        String time = getDate(msgTime);
        String weekDay = getWeekend(msgTime);
        // Joins the yy-MM-dd date and the full weekday name with a tab.
        holder.chat_left_time.setText(time + "\t" + weekDay);

        Boolean shou = timeMap.get(msgTime);
        // timeMap.get is unboxed to a primitive boolean here, so this relies on the map holding an
        // entry for this message's time.
        if (shou){
            holder.view_line.setVisibility(View.VISIBLE);
            holder.chat_left_time.setVisibility(View.VISIBLE);
        }else{
            holder.view_line.setVisibility(View.GONE);
            holder.chat_left_time.setVisibility(View.GONE);
        }
        // The first row always shows its date but never the separator line above it, whatever the
        // map holds.
        if (position == 0){
            holder.view_line.setVisibility(View.GONE);
            holder.chat_left_time.setVisibility(View.VISIBLE);
        }

        holder.chat_username.setText(msgBean.getSenderName());
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Builds a new formatter per call; "EEEE" gives the full weekday name in the device's default
     * locale and time zone.
     */
    private String getWeekend(long msgTime) {
        Date date = new Date(msgTime);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEEE");
        String time = simpleDateFormat.format(date);
        return time;
    }

    /**
     * Gives a two-digit year, month and day in the default time zone. This string is also what
     * initMap compares, so two times on the same local day give equal strings.
     */
    private String getDate(long msgTime) {
        Date date = new Date(msgTime);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yy-MM-dd");
        String time = simpleDateFormat.format(date);
        return time;
    }

    class ViewHolder {
        ImageView chat_left_usericon, chat_course_icon;
        TextView chat_left_time, chat_username, chat_course_content;
        View view_line;

        public ViewHolder(View convertView) {
            chat_left_usericon = (ImageView) convertView.findViewById(R.id.chat_left_usericon);
            chat_left_time = (TextView) convertView.findViewById(R.id.chat_left_time);
            chat_course_icon = (ImageView) convertView.findViewById(R.id.chat_course_icon);
            chat_username = (TextView) convertView.findViewById(R.id.chat_username);
            chat_course_content = (TextView) convertView.findViewById(R.id.chat_course_content);
            view_line = (View) convertView.findViewById(R.id.view_line);
        }
    }
}
