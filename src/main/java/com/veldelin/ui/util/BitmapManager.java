/*
 * Loads a URL into an ImageView through Glide, optionally showing one fixed bitmap both while
 * loading and when loading fails.
 */
package com.veldelin.ui.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

/**
 * 把网络图片显示到 ImageView
 */
public class BitmapManager {
	private Bitmap defaultBitmap;

	public BitmapManager() {
	}

	/** 加载中和加载失败时显示 defaultBitmap */
	public BitmapManager(Bitmap defaultBitmap) {
		this.defaultBitmap = defaultBitmap;
	}

	public void loadBitmap(String url, ImageView imageView) {
		DrawableRequestBuilder<String> request = Glide.with(imageView.getContext()).load(url);
		if (defaultBitmap != null) {
			// Wrapped with the view's resources so the bitmap is scaled for screen density; the
			// same drawable serves as both placeholder and error image.
			Drawable drawable = new BitmapDrawable(imageView.getResources(), defaultBitmap);
			request = request.placeholder(drawable).error(drawable);
		}
		request.into(imageView);
	}
}
