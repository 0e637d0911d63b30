/*
 * Shows short messages. On API levels above 24 it uses the plain system Toast; on older ones it
 * builds an ExToast with an inflated custom layout, an animation style and a fixed position.
 * makeText places a full-width banner near the top, and makeTip places one in the center.
 */
package com.veldelin.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veldelin.ui.activity.R;
import com.veldelin.view.ExToast;

/**
 * @description toast工具类
 */
@SuppressLint("InflateParams")
public class ToastUtils {
	public static void makeText(Context context,String text,int duration){
			// SDK_INT > 24 means API 25 and up; level 24 itself takes the custom path.
			if(android.os.Build.VERSION.SDK_INT > 24) {
				Toast.makeText(context,text,duration).show();
			} else {
				ExToast errorToast = ExToast.makeText(context, text, duration);
				errorToast.setAnimations(R.style.top_anim_view);
				// Stretches the text view to the full screen width in pixels, so the banner spans
				// the display.
				LinearLayout.LayoutParams layout_p = new LinearLayout.LayoutParams(calcScreenSize(context).widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
				View mLayout = LayoutInflater.from(context).inflate(R.layout.public_toast, null);
				TextView mText = (TextView) mLayout.findViewById(R.id.toast_text);
				mText.setLayoutParams(layout_p);
				mText.setText(text);
				errorToast.setView(mLayout);
				// Offsets the toast from the top edge by the dp88 dimension, converted to pixels
				// for the current density.
				int y = context.getResources().getDimensionPixelSize(R.dimen.dp88);
				errorToast.setGravity(Gravity.TOP, 0, y);
				errorToast.show();
			}
		}

	private static DisplayMetrics calcScreenSize(Context context) {
		DisplayMetrics metrics = context.getApplicationContext().getResources().getDisplayMetrics();
		return metrics;
	}

	/**
	 * Centered variant that sets no width on the text view, so the layout's own size applies.
	 */
	public static void makeTip(Context context,String text,int duration,boolean isCoins){
			if(android.os.Build.VERSION.SDK_INT > 24) {
				Toast.makeText(context,text,duration).show();
			} else {
				ExToast generalToast = ExToast.makeText(context, text, duration);
				generalToast.setAnimations(R.style.center_anim_view);
				View mLayout = LayoutInflater.from(context).inflate(R.layout.public_in_toast, null);
				TextView mText = (TextView) mLayout.findViewById(R.id.tip_msg);
				mText.setText(text);
				generalToast.setView(mLayout);
				generalToast.setGravity(Gravity.CENTER, 0, 0);
				generalToast.show();
			}

	}

	public static void makeTip(Context context,String text,int duration){
		makeTip(context, text, duration, false);
	}
}
