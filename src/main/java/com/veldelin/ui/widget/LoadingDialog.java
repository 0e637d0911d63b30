/*
 * Dialog whose content, a white padded column with a spinner above a line of text, is built in
 * code; setLoadText can change the text at any time after construction.
 */
package com.veldelin.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veldelin.ui.activity.R;

/**
 * 转圈加一行提示文字的加载框
 */
public class LoadingDialog extends Dialog {
	private TextView loadText;

	public LoadingDialog(Context context) {
		super(context, R.style.dialog);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		int padding = context.getResources().getDimensionPixelSize(R.dimen.dp15);
		layout.setPadding(padding, padding, padding, padding);
		layout.setBackgroundColor(context.getResources().getColor(R.color.white));
		layout.addView(new ProgressBar(context));
		loadText = new TextView(context);
		loadText.setTextColor(context.getResources().getColor(R.color.a1));
		layout.addView(loadText);
		setContentView(layout);
		// Only outside touches are ignored; the back key still cancels, because the dialog keeps
		// Dialog's default cancelable setting.
		setCanceledOnTouchOutside(false);
	}

	public void setLoadText(String text) {
		loadText.setText(text);
	}
}
