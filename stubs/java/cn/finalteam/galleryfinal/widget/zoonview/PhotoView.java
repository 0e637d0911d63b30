// Stand-in for GalleryFinal's zoomable image (cn.finalteam.galleryfinal.widget.zoonview.PhotoView): fits the
// image in the view, zooms by pinch or double tap, pans when zoomed, and reports a tap on the photo (as
// fractions of its size) or beside it (in view pixels).
package cn.finalteam.galleryfinal.widget.zoonview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    private static final float MAX_SCALE = 3f;
    private final Matrix mBase = new Matrix();
    private final Matrix mZoom = new Matrix();
    private final Matrix mDraw = new Matrix();
    private final GestureDetector mGestures;
    private final ScaleGestureDetector mScaleGestures;
    private PhotoViewAttacher.OnPhotoTapListener mPhotoTapListener;
    private PhotoViewAttacher.OnViewTapListener mViewTapListener;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setScaleType(ScaleType.MATRIX);
        mGestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                RectF photo = getDisplayRect();
                if (photo != null && photo.contains(e.getX(), e.getY())) {
                    if (mPhotoTapListener != null) {
                        mPhotoTapListener.onPhotoTap(PhotoView.this, (e.getX() - photo.left) / photo.width(),
                                (e.getY() - photo.top) / photo.height());
                    }
                } else if (mViewTapListener != null) {
                    mViewTapListener.onViewTap(PhotoView.this, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap here only toggles between fit and twice the fitted size, unlike
                // GalleryFinal's PhotoView, which steps through its medium and maximum scales
                // before returning to fit.
                zoomBy((getScale() < 2f ? 2f : 1f) / getScale(), e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (getScale() > 1f) {
                    mZoom.postTranslate(-distanceX, -distanceY);
                    apply();
                }
                return true;
            }
        });
        mScaleGestures = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float target = Math.max(1f, Math.min(MAX_SCALE, getScale() * detector.getScaleFactor()));
                zoomBy(target / getScale(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        mPhotoTapListener = listener;
    }

    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
        mViewTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleGestures.onTouchEvent(event);
        mGestures.onTouchEvent(event);
        return true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    private void fit() {
        Drawable drawable = getDrawable();
        if (mZoom == null || drawable == null || getWidth() == 0 || drawable.getIntrinsicWidth() <= 0) {
            return;
        }
        mBase.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        mZoom.reset();
        apply();
    }

    private void zoomBy(float factor, float x, float y) {
        mZoom.postScale(factor, factor, x, y);
        if (getScale() <= 1f) {
            mZoom.reset();
        }
        apply();
    }

    private void apply() {
        mDraw.set(mBase);
        mDraw.postConcat(mZoom);
        setImageMatrix(mDraw);
    }

    private float getScale() {
        float[] values = new float[9];
        mZoom.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private RectF getDisplayRect() {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0) {
            return null;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mDraw.mapRect(rect);
        return rect;
    }
}
