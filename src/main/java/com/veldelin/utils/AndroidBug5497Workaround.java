/*
 * Call assistActivity after setContentView; it listens to every layout pass of the first content
 * child and resizes that child to the visible window height whenever the height changes.
 */
package com.veldelin.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 沉浸式（透明状态栏）界面里软键盘弹出时 adjustResize 不起作用：按窗口可见区域调整内容视图的高度，使输入框不被键盘挡住
 */
public class AndroidBug5497Workaround {

	public static void assistActivity(Activity activity) {
		FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
		final View child = content.getChildAt(0);
		child.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			private int usablePrevious;

			@Override
			public void onGlobalLayout() {
				Rect visible = new Rect();
				child.getWindowVisibleDisplayFrame(visible);
				int usable = visible.bottom - visible.top;
				// usablePrevious starts at 0, so the first pass always applies; a full height of
				// 1920 with usable 1100 hides 820, more than 480, so the height becomes 1100,
				// while usable 1800 hides only 120 and restores MATCH_PARENT.
				if (usable != usablePrevious) {
					int full = child.getRootView().getHeight();
					// 被挡住超过四分之一时认为是键盘
					child.getLayoutParams().height = full - usable > full / 4 ? usable : ViewGroup.LayoutParams.MATCH_PARENT;
					child.requestLayout();
					usablePrevious = usable;
				}
			}
		});
	}
}
