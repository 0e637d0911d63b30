/*
 * Shows a local PDF whose path and title arrive as intent extras, with a label that tracks the
 * current page. The back image, the back key, a load error and destruction all lead to closePDF,
 * which calls PlayerServer.closeLocal on the path and finishes the activity. The closePDF field
 * holds the result of that call, so onDestroy skips the call when an earlier exit already made it.
 */
package com.veldelin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldelin.app.AppContext;
import com.veldelin.jni.PlayerServer;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.AppLog;
import com.veldelin.utils.ToastUtils;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;

import java.io.File;

/**
 * PDF阅读的类,继承自BaseActivity
 */
public class PDFActivity extends BaseActivity implements OnPageChangeListener, View.OnClickListener {

    private static final String TAG = "PDFActivity";
    private PDFView pdfView;
    private String pdfPath;
    private int page = 0;
    private TextView pdf_tv_num;
    /**
     * Stays -1 until closePDF stores the return value of closeLocal; onDestroy tests it.
     */
    private int closePDF = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.activity_pdf);
        appContext = (AppContext) getApplication();
        TextView title = (TextView) findViewById(R.id.title);
        ImageView drawable_left = (ImageView) findViewById(R.id.drawable_left);
        pdfView = (PDFView) findViewById(R.id.pdfView);
        pdf_tv_num = (TextView) findViewById(R.id.pdf_tv_num);
        String pdfTitle = getIntent().getStringExtra("title");
        pdfPath = getIntent().getStringExtra("pdfPath");
        title.setText(pdfTitle);
        drawable_left.setOnClickListener(this);
        displayFromPath();
    }


    /**
     * 完成读取pdf的初始化动作
     */
    private void displayFromPath() {
        File file = new File(pdfPath);
        // If the file is missing nothing is loaded, and the screen stays empty until the user
        // leaves.
        if (file.exists()) {
            pdfView.fromFile(file)
                    .defaultPage(page)
                    .onPageChange(this)
                    .onError(onErrorListener)
                    .enableAnnotationRendering(true)
                    .scrollHandle(new DefaultScrollHandle(this))
                    .load();
        }
    }

    OnErrorListener onErrorListener = new OnErrorListener() {
        @Override
        public void onError(Throwable t) {
            AppLog.e(TAG, "onError" + t.getMessage());
            ToastUtils.makeText(PDFActivity.this, "无法打开该pdf文件，请稍后再试", 0);
            closePDF();
        }
    };

    @Override
    public void onPageChanged(int page, int pageCount) {
        this.page = page;
        // page is zero-based, so the label adds one: the first of 12 pages shows "1/12"; the value
        // is also stored in page, which defaultPage reads.
        pdf_tv_num.setText((page + 1) + "/" + pageCount);
    }

    @Override
    public void onClick(View v) {
        closePDF();
    }

    @Override
    public void onBackPressed() {
        // super is not called here; closePDF finishes the activity itself after releasing the
        // file.
        closePDF();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (closePDF == -1) {
            closePDF();
        }
    }

    private void closePDF() {
        closePDF = PlayerServer.getInstance(appContext).closeLocal(pdfPath, 0);
        finish();
    }


}
