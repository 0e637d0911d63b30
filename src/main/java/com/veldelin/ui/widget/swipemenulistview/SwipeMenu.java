/*
 * Ordered list of menu items; SwipeMenuListView reads items directly and reports clicks by item
 * index.
 */
package com.veldelin.ui.widget.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表一行向左滑出的菜单
 */
public class SwipeMenu {
	final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		items.add(item);
	}
}
