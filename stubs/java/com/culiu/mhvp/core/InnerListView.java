// Stand-in for mhvp's inner list (com.culiu.mhvp.core.InnerListView): a ListView of a MagicHeaderViewPager page.
package com.culiu.mhvp.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

public class InnerListView extends ListView implements InnerScroller, AbsListView.OnScrollListener {
    private OuterScroller mOuter;
    private int mIndex;
    private View mPlaceholder;
    private OnScrollListener mListener;

    public InnerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    @Override
    public void register2Outer(OuterScroller outerScroller, int index) {
        mOuter = outerScroller;
        mIndex = index;
        if (outerScroller == null || mPlaceholder != null) {
            return;
        }
        mPlaceholder = new View(getContext());
        mPlaceholder.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
                outerScroller.getHeaderHeight()));
        addHeaderView(mPlaceholder, null, false);
        outerScroller.registerInnerScroller(index, this);
    }

    @Override
    public int getInnerScrollY() {
        if (mPlaceholder == null || getChildCount() == 0) {
            return 0;
        }
        return getFirstVisiblePosition() > 0 ? mPlaceholder.getLayoutParams().height : -getChildAt(0).getTop();
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        mListener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mListener != null) {
            mListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mOuter != null) {
            mOuter.onInnerScroll(mIndex, getInnerScrollY());
        }
        if (mListener != null) {
            mListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
