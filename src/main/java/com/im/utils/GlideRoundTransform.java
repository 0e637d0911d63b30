/*
 * Glide BitmapTransformation that draws the source, at its own size, into an ARGB_8888 bitmap
 * through a BitmapShader clipped to a rounded rectangle, leaving the corners transparent. outWidth
 * and outHeight are not used.
 */
package com.im.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide 圆角图片，圆角半径以 dp 计
 */
public class GlideRoundTransform extends BitmapTransformation {
	private final float mRadius;

	public GlideRoundTransform(Context context, int dp) {
		super(context);
		// The radius uses the system display density, not the context passed in. For example,
		// density 3 with dp 4 gives a 12 px radius.
		mRadius = Resources.getSystem().getDisplayMetrics().density * dp;
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
		// A pooled bitmap of the same size is reused when one is free, and a new one is created
		// otherwise.
		Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		if (result == null) {
			result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The rectangle covers the source exactly, so CLAMP only affects the outer edge pixels.
		paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		new Canvas(result).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), mRadius, mRadius, paint);
		return result;
	}

	@Override
	public String getId() {
		// Glide uses this id as part of the cache key, so it includes the radius to keep results
		// for different radii apart. For example, the class name followed by "12.0".
		return getClass().getName() + mRadius;
	}
}
