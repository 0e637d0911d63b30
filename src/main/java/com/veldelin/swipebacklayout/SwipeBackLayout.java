/*
 * Moves the window's content into this layout and lets a ViewDragHelper drag it right when a touch
 * starts within edgeSize of the left edge. Drag positions become scrollPercent, which tells
 * listeners when the threshold is crossed and finishes the activity when the content reaches full
 * width. On release the content settles open or closed, and computeScroll drives that animation
 * frame by frame.
 */
package com.veldelin.swipebacklayout;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 从左边缘向右滑动关闭 Activity 的布局，包住窗口的内容视图
 */
public class SwipeBackLayout extends FrameLayout {
	public static final int STATE_IDLE = ViewDragHelper.STATE_IDLE;
	public static final int STATE_DRAGGING = ViewDragHelper.STATE_DRAGGING;
	public static final int STATE_SETTLING = ViewDragHelper.STATE_SETTLING;
	public static final int EDGE_LEFT = ViewDragHelper.EDGE_LEFT;
	/** 滑过内容宽度的这一比例后松手即关闭 */
	private static final float SCROLL_THRESHOLD = 0.3f;

	private Activity activity;
	private View contentView;
	private ViewDragHelper dragHelper;
	private boolean enable = true;
	/**
	 * Width in pixels of the strip at the left edge where a drag can begin.
	 */
	private int edgeSize;
	/**
	 * Decided afresh on each ACTION_DOWN and used by the intercept, touch and capture checks until
	 * the next one.
	 */
	private boolean touchFromEdge;
	/**
	 * Content offset as a fraction of the layout width, from 0 (resting) to 1 (fully off screen).
	 */
	private float scrollPercent;
	private boolean overThreshold;
	private List<SwipeListener> listeners = new ArrayList<SwipeListener>();

	public interface SwipeListener {
		/** state: STATE_IDLE、STATE_DRAGGING、STATE_SETTLING */
		void onScrollStateChange(int state, float scrollPercent);

		void onEdgeTouch(int edgeFlag);

		void onScrollOverThreshold();
	}

	public SwipeBackLayout(Context context) {
		super(context);
		// 20dp rounded to pixels: at density 3.0, 20 * 3 + 0.5 = 60.5, which becomes 60.
		edgeSize = (int) (20 * context.getResources().getDisplayMetrics().density + 0.5f);
		dragHelper = ViewDragHelper.create(this, new DragCallback());
	}

	/**
	 * Moves the decor's first child into this layout and puts this layout in its place; it must
	 * run after the content is set.
	 */
	public void attachToActivity(Activity activity) {
		this.activity = activity;
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		View decorChild = decor.getChildAt(0);
		decor.removeView(decorChild);
		addView(decorChild);
		contentView = decorChild;
		decor.addView(this);
	}

	public void setEnableGesture(boolean enable) {
		this.enable = enable;
	}

	/**
	 * 跟踪的边缘：本布局只从左边缘滑动，含 EDGE_LEFT 时开启
	 */
	public void setEdgeTrackingEnabled(int edgeFlags) {
		// Only the EDGE_LEFT bit is checked; flags without it turn the gesture off entirely.
		setEnableGesture((edgeFlags & EDGE_LEFT) != 0);
	}

	/**
	 * 可以开始滑动的左边缘宽度（像素）
	 */
	public void setEdgeSize(int size) {
		edgeSize = size;
	}

	public void addSwipeListener(SwipeListener listener) {
		listeners.add(listener);
	}

	public void scrollToFinishActivity() {
		overThreshold = true;
		// Slides the content to full width, where onViewPositionChanged finishes the activity.
		dragHelper.smoothSlideViewTo(contentView, getWidth(), 0);
		invalidate();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!enable || contentView == null) {
			return false;
		}
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// Touches starting right of the edge strip are never captured, so children receive
			// them as usual.
			touchFromEdge = event.getX() <= edgeSize;
			if (touchFromEdge) {
				for (SwipeListener listener : listeners) {
					listener.onEdgeTouch(EDGE_LEFT);
				}
			}
		}
		// Only edge touches can be intercepted, and only once the helper sees a drag start.
		return touchFromEdge && dragHelper.shouldInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false for non-edge touches leaves those events to other views.
		if (!enable || !touchFromEdge) {
			return false;
		}
		dragHelper.processTouchEvent(event);
		return true;
	}

	@Override
	public void computeScroll() {
		// Advances the settle animation one step per frame until the helper reports it is done.
		if (dragHelper.continueSettling(true)) {
			postInvalidateOnAnimation();
		}
	}

	private class DragCallback extends ViewDragHelper.Callback {
		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			// Only the moved content view is captured, and only for a touch that began at the
			// edge.
			return child == contentView && touchFromEdge;
		}

		@Override
		public int getViewHorizontalDragRange(View child) {
			// A non-zero horizontal range lets the helper capture horizontal drags.
			return getWidth();
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			// Keeps the content between 0 and the layout width, so it can be dragged right but
			// never left of rest.
			return Math.min(getWidth(), Math.max(0, left));
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			// For a width of 1080, a left of 324 gives 0.3, exactly the threshold; a zero width
			// gives 0 instead of dividing by zero.
			scrollPercent = getWidth() == 0 ? 0 : (float) left / getWidth();
			// Listeners hear once per crossing; the flag resets only after dropping back under the
			// threshold.
			if (scrollPercent >= SCROLL_THRESHOLD && !overThreshold) {
				overThreshold = true;
				for (SwipeListener listener : listeners) {
					listener.onScrollOverThreshold();
				}
			} else if (scrollPercent < SCROLL_THRESHOLD) {
				overThreshold = false;
			}
			// The isFinishing check keeps later frames at full width from finishing twice; the
			// zero transition drops the closing animation, since the content is already off
			// screen.
			if (scrollPercent >= 1 && !activity.isFinishing()) {
				if (activity instanceof SwipeBackActivity) {
					((SwipeBackActivity) activity).onSwipeFinish();
				}
				activity.finish();
				activity.overridePendingTransition(0, 0);
			}
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			// Any rightward fling closes; with no velocity it closes only past 0.3; a leftward
			// fling returns to 0 even past the threshold, so release at 0.5 with xvel -100 springs
			// back.
			int left = xvel > 0 || (xvel == 0 && scrollPercent > SCROLL_THRESHOLD) ? getWidth() : 0;
			dragHelper.settleCapturedViewAt(left, 0);
			invalidate();
		}

		@Override
		public void onViewDragStateChanged(int state) {
			// Listeners receive the new state with the latest scrollPercent.
			for (SwipeListener listener : listeners) {
				listener.onScrollStateChange(state, scrollPercent);
			}
		}
	}
}
