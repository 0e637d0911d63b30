/*
 * Fills a list with first-level categories from a shared list, showing each name with four leading
 * spaces, an optional expand icon and a highlight for one selected row. The caller moves the
 * highlight with setFirstListPostion and must refresh the list itself, since the setter does not
 * notify observers. The showAllF flag, fixed at construction, decides whether rows with children
 * may show the expand icon.
 */
package com.veldelin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldelin.entity.Category;
import com.veldelin.ui.activity.R;

import java.util.ArrayList;

public class FirstFCategoryAdapter extends BaseAdapter{
    private ArrayList<Category> list; 
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * When false, the expand icon is never made visible, even for categories that have children.
     */
    private boolean showAllF; 
    /**
     * Index of the highlighted row; starting at 0 makes the first row selected until the caller
     * changes it.
     */
    private int first_list_postion=0;
    
    public FirstFCategoryAdapter(Context context ,ArrayList<Category> list,boolean showAllF){
        this.list = list;
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.showAllF = showAllF;
    }
    
    public void setFirstListPostion(int postion){
        this.first_list_postion = postion;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView == null){
            // Inflated with a null parent, so the item layout's root layout parameters are not
            // applied.
            convertView = mInflater.inflate(R.layout.first_level_popwindow_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String name = list.get(position).categoryName;
        viewHolder.course_name.setText("    "+name);
        // Row 0 hides the icon first, but the hasChild check below runs afterwards and can show it
        // again when showAllF is true.
        if(position ==0){
            viewHolder.imageView.setVisibility(View.GONE);
        }
        // With children and showAllF true the icon shows; without children it is hidden.
        if(list.get(position).hasChild){
            //有二级显示下拉图标
            if(showAllF){
                viewHolder.imageView.setVisibility(View.VISIBLE);
            }
        }else{
            viewHolder.imageView.setVisibility(View.GONE);
        }
        // Example: with first_list_postion 2, row 2 gets blue text and shows the check mark only
        // if it has no children. Every other row gets the content colour and no mark.
        if(position == first_list_postion){
            viewHolder.course_name.setTextColor(mContext.getResources().getColor(R.color.veldelin_blue));
            if(list.get(position).hasChild){//有二级时不显示选中图标
                viewHolder.image_checked.setVisibility(View.GONE);
            }else{
                viewHolder.image_checked.setVisibility(View.VISIBLE);
            }
        }else{
            viewHolder.course_name.setTextColor(mContext.getResources().getColor(R.color.font_content_color));
            viewHolder.image_checked.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class ViewHolder {
        TextView course_name;//课程分类名称
        ImageView image_checked;//选中状态
        ImageView imageView;//下拉状态
        public ViewHolder(View convertView){
            course_name =  ((TextView)convertView.findViewById(R.id.tv_fenlei));
            imageView =  (ImageView)convertView.findViewById(R.id.image);
            image_checked = (ImageView) convertView.findViewById(R.id.image_checked);
        }
    }
}
