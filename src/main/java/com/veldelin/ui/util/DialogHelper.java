/*
 * Keeps single static instances of the app's dialogs so repeated calls do not stack them. The exit
 * and download notices share exitDialog, and the search, wait, submit, delete and verify toasts
 * share searchToast, so while one of a group is showing, a show call for another in that group
 * does nothing. schoolToast has its own slot. Each show method builds a new dialog only when none
 * in its slot is showing, and the dismiss methods clear the slot. Dialogs touch views, so these
 * calls belong on the Android UI thread.
 */
package com.veldelin.ui.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.veldelin.ui.activity.R;
import com.veldelin.ui.download.AgainDownloadService;
import com.veldelin.ui.download.CheckNetService;
import com.veldelin.ui.download.Dao;
import com.veldelin.ui.download.DownloadService;
import com.veldelin.ui.message.ChatService;
import com.veldelin.dialog.ASCDialog;
import com.veldelin.service.CheckOnlineService;
import com.veldelin.utils.ExitAppUtils;

import java.io.IOException;

public class DialogHelper {
	/** 提示Dialog */
	private static ASCDialog exitDialog;
	public static Dialog schoolToast;
	public static Dialog searchToast;
	private static Dialog collectionToast;
	/**
	 * Message view of the search toast; set only by showSearchToast and setSearchMsg.
	 */
	private static TextView msgtv;

	public static void showExitDialog(final Context context) {

		// A dialog already on screen is left as it is; a dismissed one is replaced with a new
		// instance bound to this context.
		if (null == exitDialog || !exitDialog.isShowing()) {
			exitDialog = new ASCDialog(context, R.style.dialog,
					R.layout.dialog_simple_content);
			Button m_dialog_ok_btn_id = (Button) exitDialog
					.findViewById(R.id.dialog_ok_btn_id);
			final Button m_dialog_cancel_btn_id = (Button) exitDialog
					.findViewById(R.id.dialog_cancel_btn_id);
			TextView m_dialog_msg_id = (TextView) exitDialog
					.findViewById(R.id.dialog_msg_id);
			m_dialog_ok_btn_id.setText("确定");
			m_dialog_cancel_btn_id.setText("取消");
			m_dialog_msg_id.setText("是否退出能力课堂？");

			m_dialog_ok_btn_id.setOnClickListener(new View.OnClickListener() {

				@SuppressWarnings("static-access")
				@Override
				public void onClick(View v) {
					// All cleanup must run before the process kill, since nothing after
					// killProcess executes: download status is updated through Dao, five services
					// are stopped and the chat socket is closed.
					CheckOnlineService.isPopup = true;
					Dao dao = new Dao(context);
					dao.updatealldownstatus();
					Intent intent = new Intent(context, DownloadService.class);
					Intent intents = new Intent(context,
							AgainDownloadService.class);
					Intent intent2 = new Intent(context, ChatService.class);
					Intent intent3 = new Intent(context,
							CheckNetService.class);
					Intent intent4 = new Intent(context,
							CheckOnlineService.class);
					context.stopService(intent);
					context.stopService(intents);
					context.stopService(intent2);
					context.stopService(intent3);
					context.stopService(intent4);
					if (ChatService.socket != null) {
						try {
							ChatService.socket.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					exitDialog.dismiss();
					// Activities are cleared before killing the process, which ends the app
					// without normal lifecycle callbacks.
					ExitAppUtils.getInstance().clearAllActivity();
					int nPid = android.os.Process.myPid();  
					android.os.Process.killProcess(nPid); 
					
				}
			});

			m_dialog_cancel_btn_id.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					exitDialog.dismiss();
				}
			});
			exitDialog.show("提示");
		}
	}

	/**
	 * Single-button notice showing dialogTitle as its message; tapping outside does not close it.
	 */
	public static void showDownDialog(final Context context, String dialogTitle) {

		if (null == exitDialog || !exitDialog.isShowing()) {
			exitDialog = new ASCDialog(context, R.style.dialog,
					R.layout.dialog_simple_content03);
			exitDialog.setCanceledOnTouchOutside(false);
			TextView dialog_msg_id = (TextView) exitDialog
					.findViewById(R.id.dialog_msg_id);
			dialog_msg_id.setText(dialogTitle);
			Button dialog_ok_btn_id = (Button) exitDialog
					.findViewById(R.id.dialog_ok_btn_id);
			dialog_ok_btn_id.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					exitDialog.dismiss();
				}
			});
			exitDialog.show("提示");
		}
	}

	public static void showSearchToast(final Context context) {
		if (null == searchToast || !searchToast.isShowing()) {
			searchToast = new Dialog(context, R.style.Dialog);
			searchToast.setContentView(R.layout.search_toast_layout);
			msgtv = (TextView) searchToast.findViewById(R.id.search_dialog_msg);
			searchToast.show();
		}
	}

	/**
	 * Updates the text in place when the search toast is showing with a known message view;
	 * otherwise builds and shows a new toast holding the text.
	 */
	public static void setSearchMsg(final Context context, String msg) {
		if (searchToast == null || !searchToast.isShowing() || msgtv == null) {
			searchToast = new Dialog(context, R.style.Dialog);
			searchToast.setContentView(R.layout.search_toast_layout);
			searchToast.setCanceledOnTouchOutside(false);
			msgtv = (TextView) searchToast.findViewById(R.id.search_dialog_msg);
			msgtv.setText(msg);
			searchToast.show();
		} else {
			searchToast.setCanceledOnTouchOutside(false);
			msgtv.setText(msg);
		}
	}

	/**
	 * The slot is cleared even when the dialog was not showing, so the next show call always
	 * builds a new one.
	 */
	public static void dismissSearchToast() {
		if (searchToast != null) {
			if (searchToast.isShowing())
				searchToast.dismiss();
		}
		searchToast = null;
	}

	public static void dismissSchoolToast() {
		if (schoolToast != null) {
			if (schoolToast.isShowing())
				schoolToast.dismiss();
		}
		schoolToast = null;
	}

	public static void showWaitToast(final Context context) {
		if (searchToast == null || !searchToast.isShowing()) {
			searchToast = new Dialog(context, R.style.Dialog);
			searchToast.setCanceledOnTouchOutside(false);
			searchToast.setContentView(R.layout.wait_toast_layout);
			searchToast.show();
		}
	}

	/**
	 * Own slot, so it can appear alongside a toast in searchToast, using the same wait layout.
	 */
	public static void showSchoolToast(final Context context) {
		if (schoolToast == null || !schoolToast.isShowing()) {
			schoolToast = new Dialog(context, R.style.Dialog);
			schoolToast.setCanceledOnTouchOutside(false);
			schoolToast.setContentView(R.layout.wait_toast_layout);
			schoolToast.show();
		}
	}

	/**
	 * Same pattern as showWaitToast with a different layout, sharing the searchToast slot.
	 */
	public static void showtijiaoToast(final Context context) {
		if (searchToast == null || !searchToast.isShowing()) {
			searchToast = new Dialog(context, R.style.Dialog);
			searchToast.setCanceledOnTouchOutside(false);
			searchToast.setContentView(R.layout.tijiao_toast_layout);
			searchToast.show();
		}
	}

	public static void showdelToast(final Context context) {
		if (searchToast == null || !searchToast.isShowing()) {
			searchToast = new Dialog(context, R.style.Dialog);
			searchToast.setCanceledOnTouchOutside(false);
			searchToast.setContentView(R.layout.del_toast_layout);
			searchToast.show();
		}
	}

	public static void showyanzhengToast(final Context context) {
		if (searchToast == null || !searchToast.isShowing()) {
			searchToast = new Dialog(context, R.style.Dialog);
			searchToast.setCanceledOnTouchOutside(false);
			searchToast.setContentView(R.layout.wait_yanzheng_layout);
			searchToast.show();
		}
	}

}
