/*
 * A Glide bitmap transformation that turns any image into a circle. It first pads the source into
 * a white square whose side is the longer edge, centring the shorter one, and then paints that
 * square through a bitmap shader as a rounded rectangle whose corner radius is half the side,
 * which yields a full circle.
 */
package com.veldelin.customerservice;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.veldelin.ui.activity.R;
import com.veldelin.utils.ApiUtils;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class CircleImageTransform extends BitmapTransformation {
    private Context mContext;

    public CircleImageTransform(Context context) {
        super(context);
        this.mContext =context;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundCrop(pool, toTransform);
    }

    private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
        if (source == null) return null;
        Bitmap result = null;

        // Center the source on a white square before clipping it to a circle
        Paint paint =new  Paint();
        paint.setColor(ApiUtils.getColor(mContext,R.color.white_color ));
        float l=0,t=0;
        int width = source.getWidth();
        int height = source.getHeight();
        // For a 200x100 source, length is 200 and t is 50, so the image sits centred vertically
        // with 50 white pixels above and below.
        int length = width;
        if (width > height) {
            length = width;
            l=0;
            t=(width - height) /2f;
        } else {
            length = height;
            l=(height - width )/2f;
            t=0;
        }

        Bitmap scBitmap=Bitmap.createBitmap(length, length, source.getConfig());
        Canvas scBitmapCanvas=new Canvas(scBitmap);
        scBitmapCanvas.drawRect(0,0,length,length,paint);
        scBitmapCanvas.drawBitmap(source, l, t, paint);

        // A recycled bitmap from the pool is reused when one of this size exists, and a new one is
        // allocated only otherwise.
        result = pool.get(length, length, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(length, length, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint2 = new Paint();
        paint2.setShader(new BitmapShader(scBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint2.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, length, length);
        // A corner radius of half the side makes the rounded rectangle a circle, and the CLAMP
        // shader fills it from the padded square.
        canvas.drawRoundRect(rectF, length / 2f, length / 2f, paint2);
        // The padded square is only an intermediate; once drawn into the result it is recycled to
        // free its memory.
        scBitmap.recycle();
        return result;
    }

    @Override
    public String getId() {
        return getClass().getName() + Math.round(10000);
    }
}
