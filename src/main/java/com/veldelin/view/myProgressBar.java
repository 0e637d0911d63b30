/*
 * A horizontal ProgressBar that, after its normal drawing, paints the text from setText centred in
 * the bar with a 12sp, 0xff333333, anti-aliased paint.
 */
package com.veldelin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

/**
 * 水平进度条，中间写一行文字（如存储空间的总容量和可用空间）
 */
public class myProgressBar extends ProgressBar {
	private String text = "";
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public myProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		paint.setColor(0xff333333);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
	}

	public synchronized void setText(String text) {
		this.text = text;
		invalidate();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Rect bounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);
		// The x position is (width − text width)/2 and the baseline is (height + text height)/2;
		// e.g. height 40 and text height 16 give a baseline of 28.
		canvas.drawText(text, (getWidth() - bounds.width()) / 2, (getHeight() + bounds.height()) / 2, paint);
	}
}
