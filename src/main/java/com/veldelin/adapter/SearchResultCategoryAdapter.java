/*
 * Lays out a category list for filtering search results, where the type decides how the selected
 * row is marked. Types 1 and 2 mark selection by row background and type 3 by text colour. The
 * caller sets the selected index with setSelectIndex and refreshes the list, and clicks go to an
 * optional listener with the bound position.
 */
package com.veldelin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldelin.ui.activity.R;
import com.veldelin.utils.ApiUtils;

public class SearchResultCategoryAdapter extends RecyclerView.Adapter<SearchResultCategoryAdapter.ViewHolder>{

    private LayoutInflater mInflater;
    /**
     * Types outside 1 to 3 match no switch case, so no selection styling is applied.
     */
    private int type = 1;//1,2为分组类型 3为关键字类型
    private Context mContext;
    /**
     * -1 matches no position, so no row is highlighted until setSelectIndex is called.
     */
    private int curSelectRow = -1;
    public SearchResultCategoryAdapter(Context context,int type){
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.type = type;
    }

    public void setSelectIndex(int selectIndex){
        // Does not notify the RecyclerView; the caller must trigger a refresh to see the change.
        this.curSelectRow = selectIndex;
    }

    public void setData(){

    }

    @Override
    public int getItemCount() {
        return 6;
    }

    @Override
    public SearchResultCategoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.search_result_category_item,parent,false);
        // Views are looked up here and stored on the holder, since its constructor only passes the
        // view to the superclass.
        SearchResultCategoryAdapter.ViewHolder holder = new ViewHolder(view);
        holder.txt_category_name = (TextView) view.findViewById(R.id.txt_category_name);
        holder.root_item = (RelativeLayout) view.findViewById(R.id.root_item);
        return holder;
    }

    @Override
    public void onBindViewHolder(final SearchResultCategoryAdapter.ViewHolder holder, final int position) {
        holder.txt_category_name.setText("12344");
        switch (type){
            case 1:
                // Type 1 shows the selected row on the selected colour and the other rows on gray.
                if(curSelectRow == position){
                    holder.root_item.setBackgroundColor(ApiUtils.getColor(mContext,R.color.search_popup_first_list_selected));
                }else{
                    holder.root_item.setBackgroundColor(ApiUtils.getColor(mContext,R.color.search_popup_first_list_gray));
                }
                break;
            case 2:
                // Type 2 uses white for the selection against a different gray.
                if(curSelectRow == position){
                    holder.root_item.setBackgroundColor(ApiUtils.getColor(mContext,R.color.white_color));
                }else{
                    holder.root_item.setBackgroundColor(ApiUtils.getColor(mContext,R.color.search_popup_second_list_gray));
                }
                break;
            case 3:
                // Type 3 leaves backgrounds alone and colours the selected row's text blue.
                if(curSelectRow == position){
                    holder.txt_category_name.setTextColor(ApiUtils.getColor(mContext,R.color.veldelin_blue));
                }else{
                    holder.txt_category_name.setTextColor(ApiUtils.getColor(mContext,R.color.font_title_color));
                }
                break;
        }
        //如果设置了回调，则设置点击事件
        if (onItemClickLitener != null) {
            holder.root_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is captured at bind time, so it is where the item was when last
                    // bound.
                    onItemClickLitener.onItemClick(v, position);
                }
            });
        }
    }

    /**
     * 创建一个回调接口
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    /**
     * Checked during bind, so it must be set before rows are bound to take effect on them.
     */
    private OnItemClickLitener onItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        this.onItemClickLitener = onItemClickLitener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView txt_category_name;
        private RelativeLayout root_item;
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
