/*
 * Works like ASCDialog but uses the asc_dialog_frame_pay frame. The caller's content layout is
 * inflated into the frame's bottom group when the dialog is built. show(String) fills the frame's
 * title view before displaying the dialog, so the title can change each time it is shown.
 */
package com.veldelin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldelin.ui.activity.R;

/**
 *官方提示框
 */
public class ASCDialog_Pay extends Dialog {

    static ASCDialog_Pay m_Dialog;
    Context m_context;
    View m_view;
    TextView m_text;
    View m_content_view;
    LinearLayout m_dialog_bottom_viewgroup;

    public ASCDialog_Pay(Context context, int userTheme, int contentView) {
        super(context, userTheme);
        init(context, contentView);
    }

    private void init(Context context, int contentView) {
        this.m_context = context;
        initUI(contentView);
    }

    private void initUI(int layoutResID) {
        m_view = LayoutInflater.from(m_context).inflate(R.layout.asc_dialog_frame_pay, null);
        m_content_view = LayoutInflater.from(m_context).inflate(layoutResID, null);
        m_text = (TextView) m_view.findViewById(R.id.dialog_frame_title);
        m_dialog_bottom_viewgroup = (LinearLayout) m_view.findViewById(R.id.dialog_bottom_viewgroup);
        // The content is attached before setContentView, so the frame is installed with the
        // caller's layout already in place.
        m_dialog_bottom_viewgroup.addView(m_content_view);
        this.setContentView(m_view);
    }

    public void show(String text) {
        m_text.setText(text);
        show();
    }

}
