/*
 * Holds the result of parsing a string for emoticons: a flag saying whether any were found, and
 * the resulting spannable text, both set through plain setters.
 */
package com.veldelin.customerservice;

import android.text.SpannableString;

/**
 * 表情解析结果
 */
public class StringToEmoticonResult {

	/** 该字符串是否有表情 **/
	private boolean hasEmoticon;

	/** 解析表情后的字符串 **/
	private SpannableString spannableString;

	public boolean isHasEmoticon() {
		return hasEmoticon;
	}

	public void setHasEmoticon(boolean hasEmoticon) {
		this.hasEmoticon = hasEmoticon;
	}

	public SpannableString getSpannableString() {
		return spannableString;
	}

	public void setSpannableString(SpannableString spannableString) {
		this.spannableString = spannableString;
	}

}
