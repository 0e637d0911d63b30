package com.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 左滑露出第二个子 view（如删除按钮）的条目
 */
public class SwipeView extends FrameLayout {

	public interface OnSwipeChangeListener {
		void onOpen(SwipeView swipeView);

		void onDown(SwipeView swipeView);

		void onClose(SwipeView swipeView);
	}

	private OnSwipeChangeListener mListener;
	private final int mTouchSlop;
	private float mDownX;
	private int mDownScroll;
	private boolean mOpen;

	public SwipeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnSwipeChangeListener(OnSwipeChangeListener listener) {
		mListener = listener;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int width = right - left;
		getChildAt(0).layout(0, 0, width, bottom - top);
		getChildAt(1).layout(width, 0, width + getChildAt(1).getMeasuredWidth(), bottom - top);
	}

	private int menuWidth() {
		return getChildAt(1).getMeasuredWidth();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownScroll = getScrollX();
			if (mListener != null) {
				mListener.onDown(this);
			}
		}
		return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mDownX) > mTouchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			getParent().requestDisallowInterceptTouchEvent(true);
			scrollTo(Math.max(0, Math.min(menuWidth(), (int) (mDownScroll + mDownX - event.getX()))), 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (getScrollX() > menuWidth() / 2) {
				scrollTo(menuWidth(), 0);
				mOpen = true;
				if (mListener != null) {
					mListener.onOpen(this);
				}
			} else {
				close();
			}
			break;
		}
		return true;
	}

	public void close() {
		scrollTo(0, 0);
		if (mOpen && mListener != null) {
			mOpen = false;
			mListener.onClose(this);
		}
		mOpen = false;
	}
}
