/*
 * Switches between a MAX_LINES cap and unlimited lines, and tracks which one is active in expand.
 * After every layout it measures how many lines the full text would take at the current content
 * width. It does this with a StaticLayout that uses the view's paint and spacing and ignores the
 * cap, then posts that count to the listener.
 */
package com.veldelin.view;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 可展开的文字：收起时最多显示 MAX_LINES 行；每次布局后把全文的行数告诉监听者（由它决定是否显示展开箭头）
 */
public class ExpandTextView extends TextView {
	public static final int MAX_LINES = 3;
	private boolean expand;
	private lineHeightListener listener;

	public interface lineHeightListener {
		void lineHeight(int MAX_LINES, int line_height);
	}

	public ExpandTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setMaxLines(MAX_LINES);
	}

	public void setLineHeightListener(lineHeightListener listener) {
		this.listener = listener;
	}

	public boolean isExpand() {
		return expand;
	}

	public void expand() {
		expand = true;
		setMaxLines(Integer.MAX_VALUE);
	}

	public void shrink() {
		expand = false;
		setMaxLines(MAX_LINES);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Compound padding includes any drawables, so this is the width the text actually wraps
		// in.
		int width = right - left - getCompoundPaddingLeft() - getCompoundPaddingRight();
		// Width is 0 before the view has been measured, and StaticLayout needs a positive width.
		if (listener != null && width > 0) {
			final int lines = new StaticLayout(getText(), getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
					getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding()).getLineCount();
			// 监听者会改动兄弟视图的布局，放到本次布局之后
			post(new Runnable() {
				@Override
				public void run() {
					listener.lineHeight(MAX_LINES, lines);
				}
			});
		}
	}
}
