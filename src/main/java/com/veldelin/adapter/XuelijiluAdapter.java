/*
 * Fills a list view with study-record rows from a list of Xuelijilu entries. getView inflates the
 * xuexijilu_item layout only when no recycled view is passed, stores the looked-up child views in
 * a Holder attached as the view's tag, and on every call rebinds that row's cover image through
 * Glide plus its texts. getItem returns null and getItemId returns 0 for every position, so only
 * getCount and getView carry data.
 */
package com.veldelin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldelin.activity.StudyRecordActivity;
import com.veldelin.entity.Xuelijilu;
import com.veldelin.ui.activity.R;
import com.bumptech.glide.Glide;

import java.util.List;

public class XuelijiluAdapter extends BaseAdapter {
    Context mContext;
    LayoutInflater mInflater;
    StudyRecordActivity studyRecordActivity=null;

    private List<Xuelijilu> lists;

    /**
     * The list is kept by reference, so changes to it show once notifyDataSetChanged is called.
     */
    public XuelijiluAdapter(Context context, List<Xuelijilu> listdata) {
        mInflater = LayoutInflater.from(context);
        studyRecordActivity = new StudyRecordActivity();
        mContext = context;
        lists = listdata;
    }


    @Override
    public int getCount() {
        return lists.size();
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
        Holder holder = null;
        // Inflation and findViewById run once per row view; a recycled view gets its Holder back
        // from the tag instead.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.xuexijilu_item, null);
            holder = new Holder();

            holder.course_pic = (ImageView) convertView.findViewById(R.id.course_pic);
            holder.course_name = (TextView) convertView.findViewById(R.id.course_name);
            holder.courseware = (TextView) convertView.findViewById(R.id.courseware);
            holder.courseContentName = (TextView) convertView.findViewById(R.id.courseContentName);
            holder.time_year = (TextView) convertView.findViewById(R.id.time_year);
            holder.time_hour = (TextView) convertView.findViewById(R.id.time_hour);
            holder.percent_txt = (TextView) convertView.findViewById(R.id.percent_txt);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // The same drawable is shown while loading and on failure, and dontAnimate turns off
        // Glide's transition when the image arrives.
        Glide.with(mContext).load(lists.get(position).largeCoursePhoto).dontAnimate().placeholder(R.drawable.img_default_load_course).error(R.drawable.img_default_load_course).into(holder.course_pic);
        holder.course_name.setText(lists.get(position).title);
        // The count is joined to the suffix as text, e.g. 3 gives "3个课件".
        holder.courseware.setText(lists.get(position).courseContentCount + "个课件");
        holder.courseContentName.setText(lists.get(position).courseContentName);
        holder.time_year.setText(lists.get(position).endtime);
        holder.time_hour.setText(lists.get(position).studylength);
        // The int cast drops any fraction, e.g. 87.9 shows as "完成:87%"; rows without hasPercent
        // show 0% whatever percent holds.
        if (lists.get(position).hasPercent) {
            holder.percent_txt.setText("完成:" + (int) lists.get(position).percent + "%");
        } else {
            holder.percent_txt.setText("完成:" + "0" + "%");
        }
        return convertView;
    }

    /**
     * Holds the seven child views of one row so rebinding a recycled row skips the view lookups.
     */
    static class Holder {
        ImageView course_pic;
        TextView course_name, courseware, time_year, time_hour, courseContentName, percent_txt;
    }

}
