/*
 * Shows a dialog that wraps a caller-supplied layout inside the asc_dialog_frame frame, which has
 * a title line. The constructor inflates both layouts, adds the content layout to the frame's
 * bottom group and sets the frame as the dialog's view. show(String) sets the title and then
 * displays the dialog.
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
 * 官方提示框
 */
public class ASCDialog extends Dialog
{
	static ASCDialog m_Dialog;
	Context m_context;
	View m_view ;
	TextView m_text ;
	View m_content_view ;
	LinearLayout m_dialog_bottom_viewgroup ;
	public ASCDialog(Context context,int userTheme, int contentView )
	{
		super(context,userTheme);
		init(context,contentView) ;
	}

	private void init(Context context, int contentView)
	{
		this.m_context = context ;
        initUI(contentView);
	}

	private void initUI( int layoutResID)
	{
		LayoutInflater inflate = LayoutInflater.from(m_context) ;
		// Both layouts are inflated with no parent and are attached only through addView and
		// setContentView below.
		m_view = inflate.inflate(R.layout.asc_dialog_frame, null) ;
		m_content_view = inflate.inflate(layoutResID, null) ;
		m_text = (TextView) m_view.findViewById(R.id.dialog_frame_title);
		m_dialog_bottom_viewgroup = (LinearLayout) m_view.findViewById(R.id.dialog_bottom_viewgroup) ;
		m_dialog_bottom_viewgroup.addView(m_content_view) ;
	    this.setContentView(m_view);
	}
	
	public void show(String text)
	{
		m_text.setText(text) ;
		show() ;		
	}
	
}
