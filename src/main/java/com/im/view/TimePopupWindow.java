package com.im.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import java.util.Calendar;
import java.util.Date;

/**
 * 选择月、日、时、分的弹窗
 */
public class TimePopupWindow extends PopupWindow {

	public enum Type {
		MONTH_DAY_HOUR_MIN
	}

	public interface OnTimeSelectListener {
		void onTimeSelect(Date date);
	}

	private static final int[] FIELDS = {Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE};
	private static final int[] MIN = {0, 1, 0, 0};
	private static final int[] MAX = {11, 31, 23, 59};
	private final NumberPicker[] mPickers = new NumberPicker[FIELDS.length];
	private final Calendar mCalendar = Calendar.getInstance();
	private OnTimeSelectListener mListener;

	public TimePopupWindow(Context context, Type type) {
		super(context);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		Button ok = new Button(context);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCalendar.set(Calendar.DAY_OF_MONTH, 1);
				for (int i = 0; i < FIELDS.length; i++) {
					int value = mPickers[i].getValue();
					if (FIELDS[i] == Calendar.DAY_OF_MONTH) {
						value = Math.min(value, mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
					}
					mCalendar.set(FIELDS[i], value);
				}
				mCalendar.set(Calendar.SECOND, 0);
				if (mListener != null) {
					mListener.onTimeSelect(mCalendar.getTime());
				}
				dismiss();
			}
		});
		root.addView(ok);
		LinearLayout row = new LinearLayout(context);
		for (int i = 0; i < FIELDS.length; i++) {
			mPickers[i] = new NumberPicker(context);
			mPickers[i].setMinValue(MIN[i]);
			mPickers[i].setMaxValue(MAX[i]);
			row.addView(mPickers[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		mPickers[0].setDisplayedValues(new String[]{"1月", "2月", "3月", "4月", "5月", "6月", "7月", "8月", "9月", "10月", "11月", "12月"});
		root.addView(row);
		setContentView(root);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
	}

	public void setOnTimeSelectListener(OnTimeSelectListener listener) {
		mListener = listener;
	}

	public void showAtLocation(View parent, int gravity, int x, int y, Date date) {
		mCalendar.setTime(date);
		for (int i = 0; i < FIELDS.length; i++) {
			mPickers[i].setValue(mCalendar.get(FIELDS[i]));
		}
		showAtLocation(parent, gravity, x, y);
	}
}
