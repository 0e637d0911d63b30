/*
 * An input box that renders an HTML string through Html.fromHtml and can be set to report touches
 * as unhandled.
 */
package com.veldelin.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 可显示 HTML 的输入框（填空题作答）。mDontConsumeNonUrlClicks 为 true 时触摸交给外层处理。
 */
public class HtmlEditText extends EditText {
	private boolean mDontConsumeNonUrlClicks;

	public HtmlEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHtmlFromString(String html) {
		setText(Html.fromHtml(html));
	}

	public void setmDontConsumeNonUrlClicks(boolean dontConsumeNonUrlClicks) {
		mDontConsumeNonUrlClicks = dontConsumeNonUrlClicks;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// super still runs, so the cursor and selection still react; only the return value
		// changes, which lets parent views treat the event as unconsumed.
		boolean consumed = super.onTouchEvent(event);
		return !mDontConsumeNonUrlClicks && consumed;
	}
}
