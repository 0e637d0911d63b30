package com.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 作业内容里的文字输入框：光标移动时通知光标位置
 */
public class HomeworkEditText extends EditText {

	public interface onCursorIndexListener {
		void updateCursorIndex(int cIndex);
	}

	private onCursorIndexListener mCursorIndexListener;

	public HomeworkEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCursorIndexListener(onCursorIndexListener listener) {
		mCursorIndexListener = listener;
	}

	@Override
	protected void onSelectionChanged(int selStart, int selEnd) {
		super.onSelectionChanged(selStart, selEnd);
		if (mCursorIndexListener != null) {
			mCursorIndexListener.updateCursorIndex(selStart);
		}
	}
}
