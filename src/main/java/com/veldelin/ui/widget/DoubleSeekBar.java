/*
 * Horizontal track with two round thumbs whose positions are kept as fractions; touch events move
 * the nearer thumb, onDraw maps the fractions to pixels, and on release the fractions are
 * converted back into the Number type of the bounds and sent to the listener.
 */
package com.veldelin.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * 两个滑块选一个数值范围（如价格区间），松手时通知选中的最小值与最大值
 */
public class DoubleSeekBar<T extends Number> extends View {

	public interface OnRangeSeekBarChangeListener<T> {
		void onRangeSeekBarValuesChanged(DoubleSeekBar<?> bar, T minValue, T maxValue);
	}

	private final T absoluteMin;
	private final T absoluteMax;
	/** 两个滑块的位置，0 到 1 */
	private double normalizedMin = 0;
	private double normalizedMax = 1;
	private boolean draggingMin;
	private final float thumbRadius;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnRangeSeekBarChangeListener<T> listener;

	public DoubleSeekBar(T absoluteMin, T absoluteMax, Context context) {
		super(context);
		this.absoluteMin = absoluteMin;
		this.absoluteMax = absoluteMax;
		// A radius of 12 dp converted to pixels; the view asks for at least three radii of height.
		thumbRadius = 12 * context.getResources().getDisplayMetrics().density;
		setMinimumHeight((int) (thumbRadius * 3));
	}

	public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float y = getHeight() / 2f;
		paint.setColor(0xffcccccc);
		paint.setStrokeWidth(thumbRadius / 3);
		canvas.drawLine(thumbRadius, y, getWidth() - thumbRadius, y, paint);
		paint.setColor(0xff2b8ef0);
		// The highlighted segment runs between the two thumbs, over the grey full track drawn
		// first.
		canvas.drawLine(toScreen(normalizedMin), y, toScreen(normalizedMax), y, paint);
		canvas.drawCircle(toScreen(normalizedMin), y, thumbRadius, paint);
		canvas.drawCircle(toScreen(normalizedMax), y, thumbRadius, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touch x becomes a fraction of the track, clamped to 0..1: with width 200 and radius 20,
		// x 110 gives 90 / 160 = 0.5625.
		double value = Math.max(0, Math.min(1, (event.getX() - thumbRadius) / (getWidth() - 2 * thumbRadius)));
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The nearer thumb is grabbed; on a tie, including both thumbs at one spot, the
			// minimum thumb moves.
			draggingMin = Math.abs(value - normalizedMin) <= Math.abs(value - normalizedMax);
			break;
		case MotionEvent.ACTION_MOVE:
			if (draggingMin) {
				// Clamping keeps normalizedMin no greater than normalizedMax, so the thumbs never
				// cross.
				normalizedMin = Math.min(value, normalizedMax);
			} else {
				normalizedMax = Math.max(value, normalizedMin);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			if (listener != null) {
				listener.onRangeSeekBarValuesChanged(this, toValue(normalizedMin), toValue(normalizedMax));
			}
			break;
		}
		return true;
	}

	private float toScreen(double normalized) {
		return (float) (thumbRadius + normalized * (getWidth() - 2 * thumbRadius));
	}

	@SuppressWarnings("unchecked")
	private T toValue(double normalized) {
		// Maps linearly back to the bounds, then rounds for integer types: bounds 0 and 100 with
		// 0.5625 give 56.25, returned as Integer 56.
		double value = absoluteMin.doubleValue() + normalized * (absoluteMax.doubleValue() - absoluteMin.doubleValue());
		if (absoluteMin instanceof Integer) {
			return (T) Integer.valueOf((int) Math.round(value));
		}
		if (absoluteMin instanceof Long) {
			return (T) Long.valueOf(Math.round(value));
		}
		if (absoluteMin instanceof Float) {
			return (T) Float.valueOf((float) value);
		}
		return (T) Double.valueOf(value);
	}
}
