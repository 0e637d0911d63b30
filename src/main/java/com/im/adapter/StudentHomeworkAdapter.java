/*
 * Shows a student's homework as one list in which date header rows and homework rows alternate in
 * the order the data gives them. Each item's getType picks its row kind. getViewTypeCount declares
 * two kinds, so the list view hands getView only a recycled view of the matching layout. Homework
 * rows show a title and a status badge. The mode passed to the constructor changes how status 2 is
 * shown.
 */
package com.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldelin.ui.activity.R;
import com.im.bean.GroupHomework;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class StudentHomeworkAdapter extends BaseAdapter {

    private Context context;
    private List<GroupHomework> listData;
    private LayoutInflater mInflater;
    /**
     * The two row kinds, matched against the GroupHomework.getType values 0 and 1.
     */
    public static final int TYPE_TIME = 0;
    public static final int TYPE_HOMEWORK = 1;
    /**
     * Display mode set by the caller; a value of 1 hides the badge for status 2.
     */
    private int type;

    public StudentHomeworkAdapter(Context context, List<GroupHomework> listData, int type) {
        this.context = context;
        this.listData = listData;
        this.mInflater = LayoutInflater.from(context);
        this.type = type;
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Any item type other than 0 or 1 falls back to the homework row, so the result stays
        // within the two kinds declared above.
        int type = 1;
        switch (listData.get(position).getType()) {
            case 0:
                type = TYPE_TIME;
                break;
            case 1:
                type = TYPE_HOMEWORK;
                break;
        }
        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The row kind decides which holder class the recycled view's tag is cast to; the casts
        // hold because the list view recycles each kind separately.
        int type = getItemViewType(position);
        TimeHodler timeHolder = null;
        ViewHodler viewHolder = null;
        switch (type) {
            case TYPE_TIME:
                if (convertView == null) {
                    timeHolder = new TimeHodler();
                    convertView = mInflater.inflate(R.layout.homework_list_time_item, parent, false);
                    timeHolder.txt_time = (TextView)convertView.findViewById(R.id.txt_time);
                    convertView.setTag(timeHolder);
                } else {
                    timeHolder = (TimeHodler) convertView.getTag();
                }

                Date date = new Date(listData.get(position).getTime());
                // Formats the item time as year-month-day, three spaces, then the full weekday
                // name in the default locale.
                SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd   EEEE");
                String dateStr = dateformat.format(date);
                timeHolder.txt_time.setText(dateStr); //时间
                break;
            case TYPE_HOMEWORK:
                if (convertView == null) {
                    viewHolder = new ViewHodler();
                    convertView = mInflater.inflate(R.layout.homework_list_item, parent, false);
                    viewHolder.txt_homework_title = (TextView)convertView.findViewById(R.id.txt_homework_title);
                    viewHolder.txt_homework_content = (TextView)convertView.findViewById(R.id.txt_homework_content);
                    viewHolder.homework_status = (ImageView)convertView.findViewById(R.id.homework_status);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHodler) convertView.getTag();
                }
                viewHolder.txt_homework_title.setText(listData.get(position).getTitle());

                // Badge per status: 1 shows the to-check image; 2 shows the to-submit image unless
                // the mode is 1; 3 hides the badge; 4 shows the to-read image. The image is set as
                // the view's background resource.
                if (listData.get(position).getStatus()==1) {
                    viewHolder.homework_status.setVisibility(View.VISIBLE);
                    viewHolder.homework_status.setBackgroundResource(R.drawable.tocheck);
                } else if (listData.get(position).getStatus()==2) {
                    if (this.type==1) {
                        viewHolder.homework_status.setVisibility(View.GONE);
                    } else {
                        viewHolder.homework_status.setVisibility(View.VISIBLE);
                        viewHolder.homework_status.setBackgroundResource(R.drawable.tosubmit);
                    }
                } else if(listData.get(position).getStatus()==3) {
                    viewHolder.homework_status.setVisibility(View.GONE);
                } else if(listData.get(position).getStatus()==4) {
                    viewHolder.homework_status.setVisibility(View.VISIBLE);
                    viewHolder.homework_status.setBackgroundResource(R.drawable.toread);
                }

                break;
            default:
                break;
        }
        return convertView;
    }

    /**
     * Holds the date label of a header row.
     */
    private class TimeHodler {
        TextView txt_time;
    }

    /**
     * Holds the title, content and status views of a homework row.
     */
    private class ViewHodler{
        TextView txt_homework_title;
        TextView txt_homework_content;
        ImageView homework_status;
    }



}
