/*
 * Binds live-course entries to list rows showing title, cover image, lesson count, class name,
 * schedule text, price and live state. Each getView reads fields straight from the current
 * LiveCourse item. The cover loads through Glide, with the default course image as both
 * placeholder and error image. Each course's colour code decides whether the on-air icon shows and
 * which colour the schedule text gets.
 */
package com.veldelin.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldelin.app.AppContext;
import com.veldelin.entity.LiveCourse;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.ApiUtils;
import com.veldelin.utils.ConstantUtils;
import com.veldelin.utils.StringUtils;
import com.bumptech.glide.Glide;

import java.util.List;

public class LiveCourseAdapter extends BaseAdapter {
    private List<LiveCourse> datas;
    private LayoutInflater mInflater;
    /**
     * Serves as the inflater source, the Glide context and the context for colour lookups.
     */
    private AppContext     appContext;

    public LiveCourseAdapter(AppContext appContext, List<LiveCourse> datas) {
        this.mInflater = LayoutInflater.from(appContext);
        this.datas = datas;
        this.appContext = appContext;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater
                    .inflate(R.layout.item_live_course, parent, false);
            viewHolder.img_course = (ImageView) convertView
                    .findViewById(R.id.img);
            viewHolder.img_on_live = (ImageView) convertView
                    .findViewById(R.id.img_on_live);
            viewHolder.title = (TextView) convertView
                    .findViewById(R.id.title);
            viewHolder.count = (TextView) convertView
                    .findViewById(R.id.count);
            viewHolder.status = (TextView) convertView
                    .findViewById(R.id.status);
            viewHolder.price = (TextView) convertView
                    .findViewById(R.id.price);
            viewHolder.txt_live_type = (TextView)convertView
                    .findViewById(R.id.txt_live_type);
            viewHolder.classtime_name = (TextView)convertView
                    .findViewById(R.id.classtime_name);
            
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.title.setText(datas.get(position).getTitle());
        Glide.with(appContext) // 应该用Activity的引用而不是Application
                                                          // 的，后者的生命周期和应用的一致，不受页面生命周期控制

                .load(datas.get(position).getCoursePhotoPath())
                .dontAnimate()
                .error(R.drawable.img_default_load_course)
                .placeholder(
                        R.drawable.img_default_load_course)
                .into(viewHolder.img_course);
        // Length is shown as a lesson count; for example, 12 becomes "12课时".
        viewHolder.count.setText(""+ datas.get(position).getLength() + "课时");
        // The handouts tag appears only for the HANDOUTS live type and is hidden otherwise, so
        // recycled rows do not keep it.
        if(datas.get(position).getLiveType() == ConstantUtils.LiveType.HANDOUTS){
            viewHolder.txt_live_type.setVisibility(View.VISIBLE);
        }
        else{
            viewHolder.txt_live_type.setVisibility(View.GONE);
        }
        // Any of three cases counts as free: the free flag, an empty price, or exactly "0". A
        // price of "199", for example, shows "￥199".
        if (datas.get(position).getFree() || StringUtils.isEmpty(datas.get(position).getCoursePrice())
                || "0".equals(datas.get(position).getCoursePrice()) ){
            viewHolder.price.setText("免费");
        } else {
            viewHolder.price.setText("￥"+datas.get(position).getCoursePrice());
        }
        viewHolder.classtime_name.setText(datas.get(position).getClassTimeName());
        viewHolder.status.setText(datas.get(position).getShowTime());
        // Colour 1 shows the on-air icon with the in-class colour, 2 hides it with white text, and
        // any other value hides it with gray text.
        if(1 == datas.get(position).getColour()){
            viewHolder.img_on_live.setVisibility(View.VISIBLE);
            viewHolder.status.setTextColor(ApiUtils.getColor(appContext, R.color.live_intoclass));
        }else if(2 == datas.get(position).getColour()){
            viewHolder.img_on_live.setVisibility(View.GONE);
            viewHolder.status.setTextColor(ApiUtils.getColor(appContext, R.color.white_color));
        }else{
            viewHolder.img_on_live.setVisibility(View.GONE);
            viewHolder.status.setTextColor(ApiUtils.getColor(appContext, R.color.gray_b2b2b2));
        }
        return convertView;
    }

    private class ViewHolder {
         ImageView img_course, img_on_live;
     TextView title;
     TextView status;
     TextView count;
     TextView price;
        TextView txt_live_type;     //根据是否有讲义
        TextView classtime_name;    //所属班级名称或X级班
    }

}
