/*
 * Shows a view as a centred, non-focusable, non-touchable overlay window through the application's
 * WindowManager, and removes it after a fixed delay on the main looper. makeText builds an
 * instance backed by a TextView. setView, setAnimations and setGravity must be called before show,
 * because show adds the view with whatever params are set at that moment.
 */
package com.veldelin.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 可设置进出动画的 Toast：视图直接加到窗口上，到时后移除
 */
public class ExToast {
	private WindowManager windowManager;
	private WindowManager.LayoutParams params;
	private View view;
	private int duration;
	/**
	 * Bound to the main looper, so the removal runs on the UI thread whichever thread called show.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	private ExToast(Context context) {
		windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		params = new WindowManager.LayoutParams();
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.format = PixelFormat.TRANSLUCENT;
		params.type = WindowManager.LayoutParams.TYPE_TOAST;
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		params.gravity = Gravity.CENTER;
	}

	public static ExToast makeText(Context context, String text, int duration) {
		ExToast toast = new ExToast(context);
		TextView textView = new TextView(context);
		textView.setText(text);
		toast.view = textView;
		toast.duration = duration;
		return toast;
	}

	public void setView(View view) {
		this.view = view;
	}

	public void setAnimations(int animations) {
		params.windowAnimations = animations;
	}

	public void setGravity(int gravity, int xOffset, int yOffset) {
		params.gravity = gravity;
		params.x = xOffset;
		params.y = yOffset;
	}

	public void show() {
		windowManager.addView(view, params);
		// The delay is 3500 ms for LENGTH_LONG and 2000 ms for any other value, including custom
		// durations.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Skips the removal if the view is already detached, since removeView throws for a
				// view that is not in the window.
				if (view.getParent() != null) {
					windowManager.removeView(view);
				}
			}
		}, duration == Toast.LENGTH_LONG ? 3500 : 2000);
	}
}
