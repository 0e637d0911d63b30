// Stand-in for the PDF viewer (com.github.barteksc.pdfviewer.PDFView): shows one page at a time, drawn by
// Android's PdfRenderer where the platform has one (else a blank page); a tap on the right half turns to the
// next page, on the left half to the previous one. A file that is not a PDF is reported as an error.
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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends ImageView {
    private PdfRenderer mRenderer;
    private ParcelFileDescriptor mFile;
    private OnPageChangeListener mPageListener;
    private int mPage;
    private int mPageCount;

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

        /**
         * The flag is ignored here, unlike the real viewer, which draws annotations such as
         * comments and form fields when it is true.
         */
        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            return this;
        }

        /**
         * The handle is ignored here, so none is shown, unlike the real viewer, which shows the
         * given handle for dragging through the pages.
         */
        public Configurator scrollHandle(DefaultScrollHandle scrollHandle) {
            return this;
        }

        public void load() {
            close();
            mPageListener = mOnPageChange;
            try {
                mPageCount = countPages(mSource);
                try {
                    mFile = ParcelFileDescriptor.open(mSource, ParcelFileDescriptor.MODE_READ_ONLY);
                    mRenderer = new PdfRenderer(mFile);
                    mPageCount = mRenderer.getPageCount();
                } catch (Exception | LinkageError e) {
                    close();
                }
                if (mPageCount == 0) {
                    throw new IOException("no pages in " + mSource);
                }
                showPage(mDefaultPage);
            } catch (IOException e) {
                if (mOnError != null) {
                    mOnError.onError(e);
                }
            }
        }
    }

    private static int countPages(File file) throws IOException {
        String content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
        if (!content.startsWith("%PDF-")) {
            throw new IOException(file + " is not a PDF file");
        }
        int pages = 0;
        Matcher page = Pattern.compile("/Type\\s*/Page(?![A-Za-z])").matcher(content);
        while (page.find()) {
            pages++;
        }
        return pages;
    }

    private void showPage(int page) {
        mPage = Math.max(0, Math.min(page, mPageCount - 1));
        setBackgroundColor(Color.WHITE);
        if (mRenderer != null) {
            PdfRenderer.Page current = mRenderer.openPage(mPage);
            int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
            Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, width * current.getHeight() / current.getWidth()),
                    Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            current.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            current.close();
            setImageBitmap(bitmap);
        }
        if (mPageListener != null) {
            mPageListener.onPageChanged(mPage, mPageCount);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mPageCount > 0 && event.getAction() == MotionEvent.ACTION_UP) {
            int page = event.getX() < getWidth() / 2f ? mPage - 1 : mPage + 1;
            if (page >= 0 && page < mPageCount) {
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
