/*
 * Shows first-level category names in a RecyclerView, highlighting the row at the index last given
 * to setSelectIndex and passing row taps to an optional listener. setData ignores null, so the
 * previous list stays in place. Neither setData nor setSelectIndex refreshes the list, so the
 * caller must notify the adapter afterwards for a change to appear. With no list set, the count is
 * zero and nothing is bound.
 */
package com.veldelin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldelin.entity.ClassifyOneBean;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.ApiUtils;

import java.util.List;

/**
 * 分类左边适配器
 */
public class CategoryLeftAdapter extends RecyclerView.Adapter<CategoryLeftAdapter.ViewHolder> {

    private List<ClassifyOneBean> classifyOneBeen;
    private LayoutInflater mInflater;
    private Context mContext;
    private OnItemClickLitener onItemClickLitener;

    public CategoryLeftAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
    }

    /**
     * -1 leaves every row unhighlighted, since positions start at 0.
     */
    private int curSelectRow = -1;

    public void setSelectIndex(int selectIndex) {
        curSelectRow = selectIndex;
    }

    public void setData(List<ClassifyOneBean> classifyOneBeen) {
        if (classifyOneBeen != null) {
            this.classifyOneBeen = classifyOneBeen;
        }
    }

    @Override
    public int getItemCount() {
        return classifyOneBeen == null ? 0 : classifyOneBeen.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.category_left_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        holder.left_category_name = (TextView) view.findViewById(R.id.left_category_name);
        holder.left_root_item = (RelativeLayout) view.findViewById(R.id.left_root_item);
        holder.view_line = view.findViewById(R.id.view_line);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Names longer than six characters show their first five plus "…". A seven-character name
        // shows five characters and the ellipsis, while a six-character name is shown whole.
        if (classifyOneBeen.get(position).name.length() > 6) {
            holder.left_category_name.setText(classifyOneBeen.get(position).name.subSequence(0, 5) + "…");
        } else {
            holder.left_category_name.setText(classifyOneBeen.get(position).name);
        }
        // Holders are recycled, so both branches set the background, the text colour and the
        // divider; the selected row is white with blue text and no divider.
        if(curSelectRow==position){
            holder.left_root_item.setBackgroundColor(ApiUtils.getColor(mContext,R.color.white_color));
            holder.left_category_name.setTextColor(ApiUtils.getColor(mContext, R.color.veldelin_blue));
            holder.view_line.setVisibility(View.GONE);
        }else {
            holder.left_root_item.setBackgroundColor(ApiUtils.getColor(mContext,R.color.gray_f2f4f7));
            holder.left_category_name.setTextColor(ApiUtils.getColor(mContext, R.color.gray_4d4d4d));
            holder.view_line.setVisibility(View.VISIBLE);
        }
        // The click listener is attached only if one was set before this bind, and it reports the
        // position captured at bind time.
        if (onItemClickLitener != null) {
            holder.left_root_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickLitener.onItemClick(v, position);
                }
            });
        }

    }

    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        this.onItemClickLitener = onItemClickLitener;
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    /**
     * Its view fields are filled once in onCreateViewHolder and reused on every bind.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView left_category_name;
        private RelativeLayout left_root_item;
        private View view_line;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
