// Stand-in for mhvp's inner scroll view (com.culiu.mhvp.core.InnerScrollView): a ScrollView of a
// MagicHeaderViewPager page.
package com.culiu.mhvp.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class InnerScrollView extends ScrollView implements InnerScroller {
    private OuterScroller mOuter;
    private int mIndex;
    private final View mPlaceholder;

    public InnerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPlaceholder = new View(context);
    }

    public void setContentView(View content) {
        if (mPlaceholder.getParent() != null) {
            ((LinearLayout) mPlaceholder.getParent()).removeView(mPlaceholder);
        }
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(mPlaceholder, LayoutParams.MATCH_PARENT, mOuter == null ? 0 : mOuter.getHeaderHeight());
        column.addView(content);
        removeAllViews();
        addView(column);
    }

    @Override
    public void register2Outer(OuterScroller outerScroller, int index) {
        mOuter = outerScroller;
        mIndex = index;
        if (outerScroller != null) {
            mPlaceholder.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    outerScroller.getHeaderHeight()));
            outerScroller.registerInnerScroller(index, this);
        }
    }

    @Override
    public int getInnerScrollY() {
        return getScrollY();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOuter != null) {
            mOuter.onInnerScroll(mIndex, t);
        }
    }
}
