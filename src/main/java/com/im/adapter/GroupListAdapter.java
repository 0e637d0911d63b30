/*
 * Shows the user's study groups as rows, each with a group icon and name. When the list is empty,
 * getCount fills in the empty-state text and shows the empty-state layout; otherwise it hides that
 * layout.
 */
package com.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldelin.ui.activity.R;
import com.bumptech.glide.Glide;
import com.im.bean.GroupIterm;
import com.im.utils.GlideRoundTransform;

import java.util.ArrayList;

/*-
 * 学习群列表
 * */

public class GroupListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<GroupIterm> list;
    private RelativeLayout no_data_layout;
    private TextView txt_no_data;

    public GroupListAdapter(Context context, ArrayList<GroupIterm> list, RelativeLayout no_data_layout, TextView txt_no_data) {
        this.context = context;
        this.list = list;
        this.no_data_layout = no_data_layout;
        this.txt_no_data = txt_no_data;
    }

    @Override
    public int getCount() {
        // Runs on every count query, so the empty state follows the list's current size.
        if (list.size() > 0){
            no_data_layout.setVisibility(View.GONE);
        }else{
            txt_no_data.setText("暂无学习群");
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
        if (convertView == null) {
            // Inflated with the parent for layout params but not attached. The holder cached in
            // the tag lets recycled rows skip the view lookups.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_group_list, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        int roundPx = (int) context.getResources().getDimension(R.dimen.dp15);
        // The icon loads asynchronously through GlideRoundTransform, built with the image's
        // context and the value 8. It falls back to the default group image while loading or on
        // failure.
        Glide.with(holder.img.getContext()).load(list.get(position).iconUrl)
            .placeholder(R.drawable.group_default)
            .error(R.drawable.group_default)
            .transform(new GlideRoundTransform(holder.img.getContext(),8))
            .into(holder.img);

        holder.titleName.setText(list.get(position).name);
        return convertView;
    }

    class ViewHolder {
        ImageView  img;
        TextView titleName;

        public ViewHolder(View convertView) {
            titleName = (TextView) convertView.findViewById(R.id.titleName);
            img = (ImageView) convertView.findViewById(R.id.img);
        }
    }

}
