/*
 * Loads a URL into an ImageView through Glide, tied to the Context given at construction rather
 * than to the view's own context.
 */
package com.veldelin.ui.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 把网络图片显示到 ImageView
 */
public class ImageLoader1 {
	private Context context;

	public ImageLoader1(Context context) {
		this.context = context;
	}

	public void DisplayImage(String url, ImageView imageView) {
		Glide.with(context).load(url).into(imageView);
	}
}
