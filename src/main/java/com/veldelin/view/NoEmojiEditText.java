/*
 * Appends an InputFilter after whatever filters are already set, keeping the existing ones. The
 * new filter removes every surrogate char and every char in 0x2600–0x27BF from incoming text.
 */
package com.veldelin.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 不接受表情符号的输入框：输入或粘贴的内容里去掉 emoji（代理对字符和 U+2600–U+27BF 的符号）
 */
public class NoEmojiEditText extends EditText {

	public NoEmojiEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		InputFilter[] filters = getFilters();
		InputFilter[] withNoEmoji = new InputFilter[filters.length + 1];
		System.arraycopy(filters, 0, withNoEmoji, 0, filters.length);
		withNoEmoji[filters.length] = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				StringBuilder kept = new StringBuilder();
				for (int i = start; i < end; i++) {
					char c = source.charAt(i);
					if (!Character.isSurrogate(c) && (c < 0x2600 || c > 0x27bf)) {
						kept.append(c);
					}
				}
				return kept.length() == end - start ? null : kept;
			}
		};
		setFilters(withNoEmoji);
	}
}
