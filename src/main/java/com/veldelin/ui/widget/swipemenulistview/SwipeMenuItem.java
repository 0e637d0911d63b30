/*
 * Settings for one menu button, kept in package-private fields that SwipeMenuListView reads when
 * it builds the button.
 */
package com.veldelin.ui.widget.swipemenulistview;

import android.content.Context;

/**
 * 滑动菜单中的一个按钮
 */
public class SwipeMenuItem {
	int background;
	/**
	 * Passed straight to LayoutParams, so it is in pixels.
	 */
	int width;
	String title;
	/**
	 * Applied in sp units.
	 */
	int titleSize;
	int titleColor;

	public SwipeMenuItem(Context context) {
	}

	/** 背景颜色的资源 id */
	public void setBackground(int background) {
		this.background = background;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}
}
