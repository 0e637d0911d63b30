/*
 * Holds one TextView reference, for use as a row view tag.
 */
package com.veldelin.ui.activity.adapter;

import android.widget.TextView;

class ViewHolder {
	TextView tv;
}
