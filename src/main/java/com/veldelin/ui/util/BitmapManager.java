package com.veldelin.ui.util;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 把网络图片显示到 ImageView
 */
public class BitmapManager {

	public void loadBitmap(String url, ImageView imageView) {
		Glide.with(imageView.getContext()).load(url).into(imageView);
	}
}
