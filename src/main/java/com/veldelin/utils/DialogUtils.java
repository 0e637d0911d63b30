/*
 * Two independent parts. The static part keeps at most one loading dialog in loadingDialog: each
 * show dismisses the previous one first, and dismissLoading clears the field. Each instance wraps
 * the custom_dialog layout, and both of its buttons dismiss it by default until setOnOkListener or
 * setOnCancelListener replaces that behavior.
 */
package com.veldelin.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.veldelin.activity.DialogActivity;
import com.veldelin.ui.activity.R;

/**
 * 对话框工具类：全局加载框（静态方法）和确认对话框（实例）
 */
public class DialogUtils {
	/**
	 * Shared across the whole app, so showing a loading dialog from one screen closes any loading
	 * dialog shown from another.
	 */
	private static Dialog loadingDialog;

	private Dialog dialog;
	private TextView dialog_title;
	private TextView dialog_text;
	private TextView dialog_cancel;
	private TextView dialog_ok;
	/** 课程密码输入框，仅 DialogUtils(Context) 创建的密码对话框显示 */
	public EditText edt_pwd;

	/**
	 * 课程密码对话框
	 */
	public DialogUtils(Context context) {
		// Builds the standard dialog first, then switches it to a titled password form with the
		// message text hidden.
		this(context, R.style.dialog_user);
		dialog_title.setText("请输入课程密码");
		dialog_title.setVisibility(View.VISIBLE);
		dialog_text.setVisibility(View.GONE);
		edt_pwd.setVisibility(View.VISIBLE);
	}

	/**
	 * 提示对话框：左边取消，右边确定，点击后默认关闭
	 */
	public DialogUtils(Context context, int theme) {
		dialog = new Dialog(context, theme);
		dialog.setContentView(R.layout.custom_dialog);
		dialog_title = (TextView) dialog.findViewById(R.id.dialog_frame_title);
		dialog_text = (TextView) dialog.findViewById(R.id.dialog_text);
		dialog_cancel = (TextView) dialog.findViewById(R.id.dialog_left);
		dialog_ok = (TextView) dialog.findViewById(R.id.dialog_right);
		edt_pwd = (EditText) dialog.findViewById(R.id.edt_pwd);
		View.OnClickListener dismiss = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		};
		dialog_cancel.setOnClickListener(dismiss);
		// A listener set later replaces this one, so it must call dismiss itself if the dialog
		// should close.
		dialog_ok.setOnClickListener(dismiss);
	}

	public void setDialog_title(String title) {
		dialog_title.setText(title);
		// Setting a title always makes it visible.
		dialog_title.setVisibility(View.VISIBLE);
	}

	public void setDialog_text(String text) {
		dialog_text.setText(text);
	}

	public void setDialog_ok(String text) {
		dialog_ok.setText(text);
	}

	public void setDialog_cancel(String text) {
		dialog_cancel.setText(text);
	}

	public void hideCancel() {
		dialog_cancel.setVisibility(View.GONE);
	}

	public void setOnOkListener(View.OnClickListener listener) {
		dialog_ok.setOnClickListener(listener);
	}

	public void setOnCancelListener(View.OnClickListener listener) {
		dialog_cancel.setOnClickListener(listener);
	}

	public void setOnOkSignupListener(View.OnClickListener listener) {
		// Same as setOnOkListener; the Signup names only forward to it.
		setOnOkListener(listener);
	}

	public void setOnCancelSignupListener(View.OnClickListener listener) {
		setOnCancelListener(listener);
	}

	public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
		dialog.setOnDismissListener(listener);
	}

	public void setOnKeyListener(DialogInterface.OnKeyListener listener) {
		dialog.setOnKeyListener(listener);
	}

	public void setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		// Checked first, so calling dismiss on a hidden dialog does nothing.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}

	/**
	 * 移动网络下有未完成的下载时，弹出是否继续下载的提示页
	 */
	public void showDialog(Context context) {
		Intent intent = new Intent(context, DialogActivity.class);
		// NEW_TASK lets a non-Activity context, such as a service or receiver, start the page.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 网络变化后关闭继续下载的提示
	 */
	public void clearDialog() {
		dismiss();
		ExitAppUtils.getInstance().clearAllExam(DialogActivity.class);
	}

	private static Dialog createLoading(Context context, String text) {
		Dialog loading = new Dialog(context, R.style.dialog);
		loading.setContentView(R.layout.loading_dialog);
		((TextView) loading.findViewById(R.id.tip_msg)).setText(text);
		// Outside touches never close a loading dialog; the back key follows the cancelable flag
		// that showLoading sets.
		loading.setCanceledOnTouchOutside(false);
		return loading;
	}

	public static void loading(Context context) {
		loading(context, "加载中...");
	}

	public static void loading(Context context, String text) {
		showLoading(context, text, true);
	}

	/**
	 * 不能用返回键取消的加载框
	 */
	public static void forceLoading(Activity activity, String text) {
		showLoading(activity, text, false);
	}

	private static void showLoading(Context context, String text, boolean cancelable) {
		dismissLoading();
		// The old dialog is closed even when no new one can be shown: a non-Activity context or a
		// finishing Activity leaves none open, since a dialog needs a live Activity window.
		if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
			return;
		}
		loadingDialog = createLoading(context, text);
		loadingDialog.setCancelable(cancelable);
		loadingDialog.show();
	}

	public static void dismissLoading() {
		if (loadingDialog != null) {
			if (loadingDialog.isShowing()) {
				try {
					loadingDialog.dismiss();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
			loadingDialog = null;
		}
	}

	/**
	 * 加载框是否已关闭
	 */
	public static boolean isDissMissLoading() {
		// Also true when no loading dialog was ever shown.
		return loadingDialog == null || !loadingDialog.isShowing();
	}

	/**
	 * 分享时第三方 SDK 使用的加载框
	 */
	public static Dialog loadingDialog_share(Activity activity) {
		// Not stored in loadingDialog, so dismissLoading does not close it; the caller must show
		// and dismiss it.
		return createLoading(activity, "正在打开分享...");
	}
}
