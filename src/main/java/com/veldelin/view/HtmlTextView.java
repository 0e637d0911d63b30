/*
 * Renders an HTML string through Html.fromHtml and keeps the raw string for getmText; null shows
 * empty text while mText stays null.
 */
package com.veldelin.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 显示 HTML 片段（题干、选项、解析）的 TextView；getmText 返回最后一次设置的原文。
 */
public class HtmlTextView extends TextView {
	private String mText;

	public HtmlTextView(Context context) {
		super(context);
	}

	public HtmlTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHtmlFromString(String html) {
		mText = html;
		setText(html == null ? "" : Html.fromHtml(html));
	}

	public String getmText() {
		return mText;
	}
}
