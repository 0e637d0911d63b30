// Stand-in for indexablerecyclerview's adapter (me.yokeyword.indexablerv.IndexableAdapter): the entries of an
// IndexableLayout and the views of its index titles and entries.
package me.yokeyword.indexablerv;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class IndexableAdapter<T extends IndexableEntity> {

    public interface OnItemTitleClickListener {
        void onItemClick(View v, int currentPosition, String indexTitle);
    }

    public interface OnItemContentClickListener<T> {
        void onItemClick(View v, int originalPosition, int currentPosition, T entity);
    }

    List<T> mDatas = new ArrayList<T>();
    OnItemTitleClickListener mTitleListener;
    OnItemContentClickListener<T> mContentListener;
    IndexableLayout mLayout;

    public abstract RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent);

    public abstract void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle);

    public abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, T entity);

    public void setDatas(List<T> datas) {
        mDatas = datas;
        if (mLayout != null) {
            mLayout.rebuild();
        }
    }

    public void setOnItemTitleClickListener(OnItemTitleClickListener listener) {
        mTitleListener = listener;
    }

    public void setOnItemContentClickListener(OnItemContentClickListener<T> listener) {
        mContentListener = listener;
    }
}
