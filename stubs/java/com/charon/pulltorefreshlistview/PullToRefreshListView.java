// Stand-in for the charon pull-to-refresh list (com.charon.pulltorefreshlistview.PullToRefreshListView): a
// ListView whose header, pulled down far enough from the top and let go, asks its listener to refresh.
package com.charon.pulltorefreshlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends ListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private final TextView mHeader;
    private final int mTrigger;
    private OnRefreshListener mListener;
    private boolean mRefreshing;
    private float mStartY = -1;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTrigger = Math.round(60 * context.getResources().getDisplayMetrics().density);
        mHeader = new TextView(context);
        mHeader.setGravity(Gravity.CENTER);
        addHeaderView(mHeader, null, false);
        showHeader(0, "");
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void onRefreshComplete() {
        mRefreshing = false;
        showHeader(0, "");
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mStartY < 0 && getFirstVisiblePosition() == 0) {
                    mStartY = ev.getY();
                }
                if (mStartY >= 0 && !mRefreshing) {
                    int pull = (int) (ev.getY() - mStartY) / 2;
                    showHeader(pull, pull >= mTrigger ? "松开刷新" : "下拉刷新");
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mStartY >= 0 && !mRefreshing) {
                    if ((ev.getY() - mStartY) / 2 >= mTrigger && mListener != null) {
                        mRefreshing = true;
                        showHeader(mTrigger, "正在刷新...");
                        mListener.onRefresh();
                    } else {
                        showHeader(0, "");
                    }
                }
                mStartY = -1;
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void showHeader(int height, String text) {
        mHeader.setText(text);
        mHeader.setHeight(Math.max(height, 0));
        mHeader.setVisibility(height > 0 ? VISIBLE : GONE);
    }
}
