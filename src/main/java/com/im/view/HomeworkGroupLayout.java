package com.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 作业内容（文字、图片、语音、试卷、课程）自上而下排列的布局，记下每一项的高度
 */
public class HomeworkGroupLayout extends LinearLayout {
	private final List<Integer> mLineHeight = new ArrayList<Integer>();

	public HomeworkGroupLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		mLineHeight.clear();
		for (int i = 0; i < getChildCount(); i++) {
			mLineHeight.add(getChildAt(i).getHeight());
		}
	}

	public List<Integer> getmLineHeight() {
		return mLineHeight;
	}
}
