/*
 * Activities implementing this expose a SwipeBackLayout, toggle swipe-back and scroll-finish.
 */
package com.veldelin.swipebacklayout;

public interface SwipeBackActivityBase {
     SwipeBackLayout getSwipeBackLayout();
     void setSwipeBackEnable(boolean enable);
     void scrollToFinishActivity();

}
