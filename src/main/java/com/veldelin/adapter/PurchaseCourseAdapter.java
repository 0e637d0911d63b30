/*
 * Lists purchased courses with cover, type tag, title, and either progress or a completion line.
 * The type passed to the constructor picks the mode once: 2 means finished and shows the last
 * study date, while any other value shows watched counts and a percentage. The course type string
 * selects a coloured tag, and face-to-face courses hide both the progress and lesson lines.
 */
package com.veldelin.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldelin.entity.Myclass;
import com.veldelin.ui.activity.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class PurchaseCourseAdapter extends BaseAdapter {
    private List<Myclass> listData;
    private LayoutInflater mInflater;
    private Context context;
    /**
     * Only 2 is tested; any other value takes the in-progress branch.
     */
    private int type;//1学习中 2已学完 
    public PurchaseCourseAdapter(Context context, List<Myclass> listData,int type) {
        super();
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.listData = listData;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_search_result, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.img_course_picture = (ImageView) convertView.findViewById(R.id.img);
            viewHolder.txt_course_title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.txt_class_hour = (TextView) convertView.findViewById(R.id.count);
            viewHolder.txt_progress = (TextView) convertView.findViewById(R.id.money);
            viewHolder.source = (TextView)convertView.findViewById(R.id.source);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Caching is off in both memory and disk, so every bind fetches the cover again from its
        // URL.
        Glide.with(context).load(listData.get(position).coursePhotoUrl).dontAnimate()
                .error(R.drawable.img_default_load_course)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(R.drawable.img_default_load_course).into(viewHolder.img_course_picture);
        String courseType = listData.get(position).courseType;
        String title = listData.get(position).courseTitle;
        //课程标签
        if("package".equals(courseType)){//网络班
            // The colour is placed into a font tag for Html.fromHtml as the integer returned by
            // getColor.
            viewHolder.source.setText(Html.fromHtml("<font color ="+context.getResources().getColor(R.color.net_package_tag)+">网络班</font>"));
        }else if("presell_package".equals(courseType) || "presellPackage".equals(courseType)){//预售班
            viewHolder.source.setText(Html.fromHtml("<font color ="+context.getResources().getColor(R.color.presell_package_tag)+">预售班</font>"));
        }else if("faceteach".equals(courseType)){//面授班
            viewHolder.source.setText(Html.fromHtml("<font color ="+context.getResources().getColor(R.color.faceteach_package_tag)+">面授班</font>"));
            viewHolder.txt_progress.setVisibility(View.GONE);
            viewHolder.txt_class_hour.setVisibility(View.GONE);
        }else if("normal".equals(courseType)){//普通课程
            viewHolder.source.setText("");
        }
        viewHolder.txt_course_title.setText(title);
        
        if(type == 2){
            // Keeps the first ten characters of dateLastStudy; a shorter non-empty value would
            // throw StringIndexOutOfBoundsException.
            if(listData.get(position).dateLastStudy!=null && !listData.get(position).dateLastStudy.equals(""))
            {
                String time=listData.get(position).dateLastStudy.substring(0,10);
                viewHolder.txt_progress.setText(time);
            }
            viewHolder.txt_class_hour.setText("已学完全部课程");
        }else {
            // Example: 3 of 10 watched at progress 30 shows "已学习3/10课" and "学习进度:30%".
            viewHolder.txt_class_hour.setText("已学习"+listData.get(position).watchCourseContentCount+"/"+listData.get(position).courseContentCount+"课");
            viewHolder.txt_progress.setText("学习进度:"+listData.get(position).studyProgress+"%");
        }
        // The colour is reset on each bind so that recycled rows all use the same progress colour.
        viewHolder.txt_progress.setTextColor(ContextCompat.getColor(context, R.color.font_other_color));

        //面授课程不显示学习进度和课时
        if("faceteach".equals(courseType)){
            viewHolder.txt_progress.setVisibility(View.GONE);
            viewHolder.txt_class_hour.setVisibility(View.GONE);
        }else {
            viewHolder.txt_progress.setVisibility(View.VISIBLE);
            viewHolder.txt_class_hour.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView img_course_picture;
        TextView txt_course_title;
        TextView txt_class_hour;
        TextView txt_progress;
        TextView source;
    }
}
