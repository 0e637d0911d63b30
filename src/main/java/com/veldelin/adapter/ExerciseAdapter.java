/*
 * Binds exam papers (ExercisesName) to rows showing title, picture, an answer-status label and the
 * issue date, reusing views through a ViewHolder tag. The type field controls the label: type 1
 * hides it, and type 2 shows unanswered or answered depending on examStatus. The date row appears
 * only when openTime holds at least ten characters.
 */
package com.veldelin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldelin.entity.ExercisesName;
import com.veldelin.ui.activity.R;
import com.bumptech.glide.Glide;

import java.util.List;

public class ExerciseAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<ExercisesName> listData;
    /**
     * 1 hides the status label, 2 shows the answer state, and any other value leaves the label as
     * it was.
     */
    private int type;
    private Context context;

    public ExerciseAdapter(Context context, List<ExercisesName> data, int type) {
        this.context = context;
        this.listData = data;
        mInflater = LayoutInflater.from(context);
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

        ViewHodler viewHodler;
        if (convertView == null) {
            viewHodler = new ViewHodler();
            convertView = mInflater.inflate(R.layout.exercise_list_item, parent, false);
            viewHodler.txt_exercise_title = (TextView) convertView.findViewById(R.id.txt_exercise_title);
            viewHodler.txt_see_analysis = (TextView) convertView.findViewById(R.id.txt_see_analysis);
            viewHodler.send_pager_data = (TextView) convertView.findViewById(R.id.send_pager_data);
            viewHodler.img_picture = (ImageView) convertView.findViewById(R.id.img_picture);
            convertView.setTag(viewHodler);
        } else {
            viewHodler = (ViewHodler) convertView.getTag();
        }
        viewHodler.txt_exercise_title.setText(listData.get(position).examPaperName);

        // The paper picture loads without animation and shows the default course image while
        // loading and on error.
        Glide.with(context)
                .load(listData.get(position).pictureUrl)
                .dontAnimate()
                .error(R.drawable.img_default_load_course)
                .placeholder(R.drawable.img_default_load_course)
                .into(viewHodler.img_picture);
        if (1 == type) {
            viewHodler.txt_see_analysis.setVisibility(View.GONE);
        } else if (2 == type) {
            // examStatus is compared with equals, so it must not be null here; any status other
            // than "unsubmit" is shown as answered in gray.
            if (listData.get(position).examStatus.equals("unsubmit")) {
                viewHodler.txt_see_analysis.setText("未答题");
                viewHodler.txt_see_analysis.setTextColor(context.getResources().getColor(R.color.course_list_money));
            } else {
                viewHodler.txt_see_analysis.setText("已答题");
                viewHodler.txt_see_analysis.setTextColor(context.getResources().getColor(R.color.dark_gray));
            }
        }
        // The date uses the first ten characters of openTime. When openTime is empty or shorter
        // than ten, the view is hidden, so a recycled row does not keep an old date.
        if(!TextUtils.isEmpty(listData.get(position).openTime)&&listData.get(position).openTime.length()>=10){
            viewHodler.send_pager_data.setText("发卷日期："+listData.get(position).openTime.substring(0, 10));
            viewHodler.send_pager_data.setVisibility(View.VISIBLE);
        }else{
            viewHodler.send_pager_data.setVisibility(View.GONE);
        }
        
        return convertView;
    }
    /**
     * Holds the row's views so findViewById runs only when a row is inflated.
     */
    private class ViewHodler {
        ImageView img_picture;
        TextView txt_exercise_title, txt_see_analysis,send_pager_data;
    }
}
