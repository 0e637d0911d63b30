// Stand-in for mhvp's pager (com.culiu.mhvp.core.MagicHeaderViewPager): a header and a tab strip above a
// ViewPager; the header slides up as the current page's inner list scrolls, and the tabs stay.
package com.culiu.mhvp.core;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public abstract class MagicHeaderViewPager extends FrameLayout implements OuterScroller {

    public interface OnHeaderScrollListener {
        void onHeaderScroll(int headerTransitionY);
    }

    public ViewPager mViewPager;
    private final LinearLayout mHeader;
    private final SparseArray<InnerScroller> mInnerScrollers = new SparseArray<InnerScroller>();
    private ViewGroup mTabs;
    private int mHeaderViewHeight;
    private OnHeaderScrollListener mListener;

    public MagicHeaderViewPager(Context context) {
        super(context);
        mViewPager = new ViewPager(context);
        mViewPager.setId(View.generateViewId());
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mHeader = new LinearLayout(context);
        mHeader.setOrientation(LinearLayout.VERTICAL);
        LinearLayout tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.VERTICAL);
        mHeader.addView(tabsContainer);
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                InnerScroller scroller = mInnerScrollers.get(position);
                if (scroller != null) {
                    onInnerScroll(position, scroller.getInnerScrollY());
                }
            }
        });
        initTabsArea(tabsContainer);
    }

    protected abstract void initTabsArea(LinearLayout container);

    public void setTabsArea(ViewGroup tabs) {
        mTabs = tabs;
    }

    public void addHeaderView(View header, int height) {
        mHeaderViewHeight = height;
        mHeader.addView(header, 0, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
    }

    public void setPagerAdapter(PagerAdapter adapter) {
        mViewPager.setAdapter(adapter);
    }

    public void setOnHeaderScrollListener(OnHeaderScrollListener listener) {
        mListener = listener;
    }

    @Override
    public int getHeaderHeight() {
        int tabs = 0;
        if (mTabs != null) {
            tabs = mTabs.getLayoutParams() != null && mTabs.getLayoutParams().height > 0
                    ? mTabs.getLayoutParams().height : mTabs.getHeight();
        }
        return mHeaderViewHeight + tabs;
    }

    @Override
    public void registerInnerScroller(int index, InnerScroller scroller) {
        mInnerScrollers.put(index, scroller);
    }

    @Override
    public void onInnerScroll(int index, int scrollY) {
        if (index != mViewPager.getCurrentItem()) {
            return;
        }
        int y = Math.max(0, Math.min(scrollY, mHeaderViewHeight));
        mHeader.setTranslationY(-y);
        if (mListener != null) {
            mListener.onHeaderScroll(y);
        }
    }
}
