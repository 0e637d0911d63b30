/*
 * Serves three levels of a classification picker with one RecyclerView adapter. The constructor's
 * type chooses which bean class the raw list holds and how the selected row is marked: type 0 uses
 * the classify_bg_one background, 1 a white background and 2 the menu_color_down text colour.
 * Unselected rows get a transparent background, or menu_color_up text for type 2. setData replaces
 * the list without notifying, while setSelectItem rebinds every row. Taps report the adapter
 * position to the listener and log the type and position.
 */
package com.veldelin.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldelin.entity.ClassifyOneBean;
import com.veldelin.entity.ClassifyThreeBean;
import com.veldelin.entity.ClassifyTwoBean;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.AppLog;

import java.util.ArrayList;

public class SubjectCategoryAdapter extends RecyclerView.Adapter<SubjectCategoryAdapter.ClassifyHolder> {

    /**
     * A raw list: its elements must be the bean class for this adapter's type, or the cast in
     * onBindViewHolder throws ClassCastException.
     */
    private ArrayList classifyBean;
    private OnItemClickListener mOnItemClickListener;
    private int type;
    private int selectItem = -1;

    public SubjectCategoryAdapter(int type) {
        this.type = type;
        classifyBean = new ArrayList();
    }

    /**
     * No notify method is called here, so the caller must rebind, for example through
     * setSelectItem.
     */
    public void setData(ArrayList classifyBean) {
        this.classifyBean = classifyBean;
    }

    @Override
    public ClassifyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_classify, parent, false);
        return new ClassifyHolder(view);
    }

    @Override
    public void onBindViewHolder(ClassifyHolder holder, int position) {
        // A type other than 0, 1 or 2 matches no case, so the row shows an empty title and its
        // colours are left as they were.
        String title = "";
        switch (type) {
            case 0:
                ClassifyOneBean classifyOneBean = (ClassifyOneBean) classifyBean.get(position);
                if (position == selectItem) {
                    holder.mTextView.setBackgroundResource(R.color.classify_bg_one);
                } else {
                    // Colour 0 is fully transparent, which clears any highlight left on a recycled
                    // row.
                    holder.mTextView.setBackgroundColor(0);
                }
                title = classifyOneBean.name;
                break;
            case 1:
                ClassifyTwoBean classifyTwoBean = (ClassifyTwoBean) classifyBean.get(position);

                if (position == selectItem) {
                    holder.mTextView.setBackgroundColor(Color.WHITE);
                } else {
                    holder.mTextView.setBackgroundColor(0);
                }
                title = classifyTwoBean.name;
                break;
            case 2:
                ClassifyThreeBean classifyThreeBean = (ClassifyThreeBean) classifyBean.get(position);
                if (position == selectItem) {
                    holder.mTextView.setTextColor(holder.mTextView.getResources().getColor(R.color.menu_color_down));
                } else {
                    holder.mTextView.setTextColor(holder.mTextView.getResources().getColor(R.color.menu_color_up));
                }
                title = classifyThreeBean.name;
                break;
        }
        holder.mTextView.setText(title);


    }


    @Override
    public int getItemCount() {
        // Setting a null list yields zero rows instead of failing.
        return classifyBean != null ? classifyBean.size() : 0;
    }

    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
        notifyDataSetChanged();
    }

    class ClassifyHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView mTextView;

        ClassifyHolder(View itemView) {
            super(itemView);
            mTextView = (TextView) itemView.findViewById(R.id.classify_text);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(mOnItemClickListener!=null){
                mOnItemClickListener.onItemClick(v,getAdapterPosition());
                // The log line is written only when a listener is set, since it sits inside the
                // null check.
                AppLog.d("SubjectCategoryAdapter =type=",type+"----position="+getAdapterPosition());
            }
        }
    }


    public interface OnItemClickListener{
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}
