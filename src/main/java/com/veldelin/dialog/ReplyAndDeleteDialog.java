/*
 * Shows a small dialog with a reply item and a delete item. The views are inflated in the
 * constructor, so callers attach click handlers through the two setters at any time afterwards.
 * The dialog never dismisses itself, so the handlers must call dismiss.
 */
package com.veldelin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.veldelin.ui.activity.R;

public class ReplyAndDeleteDialog extends Dialog {
	private Context context;
	private View m_view;
	private TextView reply;
	private TextView delete;

	public ReplyAndDeleteDialog(Context context) {
		super(context);
		this.context=context;
		initUI();
	}
	
	public ReplyAndDeleteDialog(Context context, int theme) {
		super(context,theme);
		this.context=context;
		initUI();
	}
	
	private void initUI() {
		LayoutInflater inflater = LayoutInflater.from(context);
		m_view = inflater.inflate(R.layout.dialog_replyanddelete, null);
		reply=(TextView) m_view.findViewById(R.id.reply);
		delete=(TextView) m_view.findViewById(R.id.delete);
		this.setContentView(m_view);
	}
	
	/**
	 * Each call replaces the listener set before on the reply view, and the same holds for the
	 * delete setter below.
	 */
	public void setReplyClickListener(View.OnClickListener l){
		reply.setOnClickListener(l);
	}
	
	public void setDeleteClickListener(View.OnClickListener l){
		delete.setOnClickListener(l);
	}
	
}
