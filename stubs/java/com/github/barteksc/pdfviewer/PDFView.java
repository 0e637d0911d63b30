// Stand-in for the PDF viewer (com.github.barteksc.pdfviewer.PDFView): shows one page at a time, drawn by
// Android's PdfRenderer; a tap on the right half turns to the next page, on the left half to the previous one.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;

import java.io.File;
import java.io.IOException;

public class PDFView extends ImageView {
    private PdfRenderer mRenderer;
    private ParcelFileDescriptor mFile;
    private OnPageChangeListener mPageListener;
    private int mPage;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public class Configurator {
        private final File mSource;
        private int mDefaultPage;
        private OnPageChangeListener mOnPageChange;
        private OnErrorListener mOnError;

        private Configurator(File file) {
            mSource = file;
        }

        public Configurator defaultPage(int page) {
            mDefaultPage = page;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            mOnPageChange = listener;
            return this;
        }

        public Configurator onError(OnErrorListener listener) {
            mOnError = listener;
            return this;
        }

        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            return this;
        }

        public Configurator scrollHandle(DefaultScrollHandle scrollHandle) {
            return this;
        }

        public void load() {
            close();
            mPageListener = mOnPageChange;
            try {
                mFile = ParcelFileDescriptor.open(mSource, ParcelFileDescriptor.MODE_READ_ONLY);
                mRenderer = new PdfRenderer(mFile);
                showPage(mDefaultPage);
            } catch (Exception | LinkageError e) {
                close();
                if (mOnError != null) {
                    mOnError.onError(e);
                }
            }
        }
    }

    private void showPage(int page) {
        mPage = Math.max(0, Math.min(page, mRenderer.getPageCount() - 1));
        PdfRenderer.Page current = mRenderer.openPage(mPage);
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, width * current.getHeight() / current.getWidth()),
                Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        current.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        current.close();
        setImageBitmap(bitmap);
        if (mPageListener != null) {
            mPageListener.onPageChanged(mPage, mRenderer.getPageCount());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mRenderer != null && event.getAction() == MotionEvent.ACTION_UP) {
            int page = event.getX() < getWidth() / 2f ? mPage - 1 : mPage + 1;
            if (page >= 0 && page < mRenderer.getPageCount()) {
                showPage(page);
            }
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        close();
        super.onDetachedFromWindow();
    }

    private void close() {
        if (mRenderer != null) {
            mRenderer.close();
            mRenderer = null;
        }
        if (mFile != null) {
            try {
                mFile.close();
            } catch (IOException ignored) {
            }
            mFile = null;
        }
    }
}
