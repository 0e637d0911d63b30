/*
 * Lists five fixed sort labels built in the constructor in a RecyclerView. setSelectItem stores
 * the highlighted index and rebinds every row, and onBindViewHolder paints that row with
 * menu_color_down and the others black. A tap goes from the holder to the listener with the
 * adapter position. The adapter never changes the selection on its own, so the caller must call
 * setSelectItem after a tap.
 */
package com.veldelin.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldelin.ui.activity.R;

import java.util.ArrayList;

public class SortAdapter extends RecyclerView.Adapter<SortAdapter.SortHolder> {

    private ArrayList<String> mList;
    private OnItemClickListener mOnItemClickListener;

    /**
     * -1 matches no position, so no row is highlighted until setSelectItem is called.
     */
    private int selectItem = -1;

    public SortAdapter() {
        mList = new ArrayList<>();
        mList.add("综合排序");
        mList.add("最新发布");
        mList.add("人气最高");
        mList.add("价格最低");
        mList.add("价格最高");
    }


    @Override
    public SortHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sort, parent, false);
        SortHolder viewHolder = new SortHolder(inflate);
        return viewHolder;
    }



    @Override
    public void onBindViewHolder(SortHolder holder, int position) {
        holder.mTextView.setText(mList.get(position));
        if(selectItem == position){
            holder.mTextView.setTextColor(holder.mTextView.getResources().getColor(R.color.menu_color_down));
        }else{
            holder.mTextView.setTextColor(Color.BLACK);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
        notifyDataSetChanged();
    }

    /**
     * Returns the internal list itself, so changes the caller makes to it show after the next
     * rebind.
     */
    public ArrayList<String> getList() {
        return mList;
    }

    class SortHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView mTextView;

        SortHolder(View itemView) {
            super(itemView);
            mTextView = (TextView) itemView.findViewById(R.id.item_sort);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(mOnItemClickListener!=null){
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the holder is
                // being removed, so listeners receive that value in that case.
                mOnItemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    public interface OnItemClickListener{
        void onItemClick(View view, int postion);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}
