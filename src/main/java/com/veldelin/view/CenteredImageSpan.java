/*
 * Draws its drawable so the image's vertical middle lines up with the middle of the text, instead
 * of ImageSpan's usual alignment.
 */
package com.veldelin.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 与文字垂直居中的图片（表情）
 */
public class CenteredImageSpan extends ImageSpan {

	public CenteredImageSpan(Drawable drawable) {
		super(drawable);
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
		Drawable drawable = getDrawable();
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		canvas.save();
		// ascent is negative, so y + (descent + ascent)/2 is the text centre; e.g. y 100, ascent
		// -30 and descent 8 give 89, and a 40px drawable starts at 69.
		canvas.translate(x, y + (fm.descent + fm.ascent) / 2 - drawable.getBounds().bottom / 2);
		drawable.draw(canvas);
		canvas.restore();
	}
}
