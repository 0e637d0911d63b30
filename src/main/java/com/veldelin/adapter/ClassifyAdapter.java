/*
 * Drives one column of a three-level category menu in a RecyclerView. The type given at
 * construction decides whether it lists top-level entries, the children of the chosen top-level
 * entry, or the children of the chosen second-level entry. Every level reads the same ClassifyBean
 * tree, walking result.list and each node's childrenTopics.list with the stored first- and
 * second-level positions. Row clicks are forwarded with the adapter position to a listener, and
 * setSelectItem records which row to highlight and redraws the list.
 */
package com.veldelin.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldelin.entity.ClassifyBean;
import com.veldelin.entity.ClassifyOneBean;
import com.veldelin.entity.ClassifyThreeBean;
import com.veldelin.entity.ClassifyTwoBean;
import com.veldelin.ui.activity.R;

public class ClassifyAdapter extends RecyclerView.Adapter<ClassifyAdapter.ClassifyHolder> {

    private SortAdapter.OnItemClickListener mOnItemClickListener;
    private ClassifyBean classifyBean;
    /**
     * Row to highlight; -1 matches no position, so nothing is highlighted until setSelectItem is
     * called.
     */
    private int selectItem = -1;
    private int type;//(0:第一级菜单,1:第二级菜单,2:第三级菜单)
    private int classifyOnePos;//第一级菜单中选中item
    private int classifyTwoPos;//第二级菜单中选中item

    public ClassifyAdapter(int type) {
        this.type = type;
    }

    public void setData(ClassifyBean classifyBean){
            setData(classifyBean, 0, 0);
    }
    public void setData(ClassifyBean classifyBean, int classifyOnePos){
        setData(classifyBean, classifyOnePos, 0);
    }
    /**
     * Once classifyBean is set it is kept, and later calls only move the chosen parent positions.
     * For example, setData(bean, 2, 1) makes a third-level column list the children of
     * list[2].childrenTopics.list[1]. This must run before the list is laid out, because
     * getItemCount reads classifyBean.
     */
    public void setData(ClassifyBean classifyBean, int classifyOnePos, int classifyTwoPos){
        if (this.classifyBean==null){
            this.classifyBean = classifyBean;
        }
        this.classifyOnePos=classifyOnePos;
        this.classifyTwoPos=classifyTwoPos;
        notifyDataSetChanged();//刷新数据
    }

    @Override
    public ClassifyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //实例化展示的view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_classify,parent,false);
        //实例化viewholder
        ClassifyHolder holder = new ClassifyHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(ClassifyHolder holder, int position) {
        String name = "";
        // Each level marks the chosen row differently: level 0 with a colour resource background,
        // level 1 with a white background, and level 2 with a text colour. Unselected rows are
        // reset explicitly because holders are recycled.
        switch (type){
            case 0:
                if (position == selectItem){
                    holder.mTextView.setBackgroundResource(R.color.classify_bg_one);
                }else {
                        holder.mTextView.setBackgroundColor(Color.TRANSPARENT);
                }
                ClassifyOneBean classifyOneBean = classifyBean.result.list.get(position);
                name = classifyOneBean.name;
                break;
            case 1:
                if (position == selectItem){
                    holder.mTextView.setBackgroundColor(Color.WHITE);
                }else {
                    holder.mTextView.setBackgroundColor(Color.TRANSPARENT);
                }
                ClassifyTwoBean classifyTwoBean = classifyBean.result.list.get(classifyOnePos).childrenTopics.list.get(position);
                name = classifyTwoBean.name;
                break;
            case 2:
                if (position == selectItem){
                    holder.mTextView.setTextColor(holder.mTextView.getResources().getColor(R.color.menu_color_down));
                }else {
                    holder.mTextView.setTextColor(holder.mTextView.getResources().getColor(R.color.menu_color_up));
                }
                // Walks down two parent indices, so classifyOnePos and classifyTwoPos have to be
                // in range for the current tree.
                ClassifyThreeBean classifyThreeBean = (ClassifyThreeBean) classifyBean.result.list.get(classifyOnePos).childrenTopics.list.get(classifyTwoPos).childrenTopics.list.get(position);
                name = classifyThreeBean.name;
                break;

        }
        holder.mTextView.setText(name);
    }

    @Override
    public int getItemCount() {
        int count;
        switch (type){
            case 0:
                count = classifyBean.result.list.size();
                break;
            case 1:
                count = classifyBean.result.list.get(classifyOnePos).childrenTopics.list.size();
                break;
            // Any type other than 0 or 1 counts the third-level children, the same list that case
            // 2 of onBindViewHolder reads.
            default:
                count = classifyBean.result.list.get(classifyOnePos).childrenTopics.list.get(classifyTwoPos).childrenTopics.list.size();
                break;
        }
        return count;
    }

    /**
     * Redraws every row, so the previous highlight is cleared in the same pass that draws the new
     * one.
     */
    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(SortAdapter.OnItemClickListener li) {
        this.mOnItemClickListener = li;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int pos);
    }

    class ClassifyHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener{

        TextView mTextView;

        ClassifyHolder(View itemView) {
            super(itemView);
            this.mTextView = (TextView) itemView.findViewById(R.id.classify_text);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Clicks are dropped when no listener is registered; the reported position is the
            // holder's current adapter position.
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
