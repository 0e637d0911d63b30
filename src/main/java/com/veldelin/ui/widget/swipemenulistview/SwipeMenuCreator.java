/*
 * Called by SwipeMenuListView each time it builds a row, to fill that row's menu.
 */
package com.veldelin.ui.widget.swipemenulistview;

/**
 * 为每一行建立滑动菜单
 */
public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
