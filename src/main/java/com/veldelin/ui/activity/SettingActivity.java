/*
 * Settings screen with a download-folder picker, a mobile-data download toggle, an update check,
 * feedback and about pages, and logout. onCreate binds the views, loads the toggle and then
 * registers a receiver that resets login state. The update check runs getUpdateInfo on a pool
 * thread, which stores the parsed server reply in update, then posts 108 so that updateData
 * compares versions on the main thread and may offer UpdateService. Logout clears stored account
 * data, stops both download services, pauses their active tasks, resets AppContext when a network
 * is available, and calls the server logout in the background.
 */
package com.veldelin.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veldelin.app.AppContext;
import com.veldelin.app.AppException;
import com.veldelin.service.UpdateService;
import com.veldelin.ui.download.AgainDownloadService;
import com.veldelin.ui.download.CheckNetService;
import com.veldelin.ui.download.Dao;
import com.veldelin.ui.download.DownloadService;
import com.veldelin.ui.fragment.Fragment_Download;
import com.veldelin.ui.fragment.Fragment_StudyCenter;
import com.veldelin.ui.message.ChatService;
import com.veldelin.ui.util.ErrorInfo;
import com.veldelin.ui.util.URLs;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.LogoutAPI;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;
import com.veldelin.utils.HttpErrorInfo;
import com.veldelin.utils.ThreadPoolUtil;
import com.veldelin.utils.UIUtils;
import com.veldelin.utils.UpdateSoftUtils;
import com.veldelin.utils.XmlUtil;
import com.veldelin.dialog.ASCDialog;
import com.veldelin.dialog.CheckDownloadPathDialog;
import com.veldelin.swipebacklayout.PreferenceUtils;
import com.veldelin.swipebacklayout.SwipeBackActivity;
import com.veldelin.activity.AboutOurActivity;
import com.veldelin.activity.FankuiActivity;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class SettingActivity extends SwipeBackActivity implements View.OnClickListener, DialogInterface.OnDismissListener{
	private RelativeLayout guanyuwomen;
	private RelativeLayout jianchagengxin;
	private RelativeLayout yijianfankui;

	private TextView exit;
	private LinearLayout back;

	private RelativeLayout rl_setting_sd; // 下载目录
	private TextView setting_sd; // 显示下载目录
	/**
	 * This preference file's "pathName" is shown in setting_sd and is re-read in onResume and
	 * whenever the path dialog closes.
	 */
	private SharedPreferences downloadPathSp;

	/**
	 * The editor for the "data" preferences, created in settingNetCheck and written by the
	 * checkbox listener.
	 */
	private SharedPreferences.Editor sharedata;
	private Activity activity = this;

	private AppContext appContext;
	/**
	 * Written by getUpdateInfo on a worker thread and read by updateData on the main thread, where
	 * element 0 is used as the server version. It stays null if no reply has been parsed.
	 */
	private String[] update;
	/**
	 * Registered in initData and unregistered in onDestroy.
	 */
	private InnerReceiver receiver;
	Button m_dialog_ok_btn_id;
	Button m_dialog_cancel_btn_id;
	TextView m_dialog_msg_id;
	ASCDialog m_ASCDialog;
	private Dialog dialog;
	private DisplayImageOptions options;
	private Tencent mTencent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View contentView = getLayoutInflater().inflate(R.layout.setting, null);
		if (Build.VERSION.SDK_INT >= 19) {// 兼容4.4以上版本状态栏穿透后内容空间顶到状态栏
			contentView.findViewById(R.id.mainLayout).setPadding(0, UIUtils.getStatusBarHeight(this), 0, 0);
		}
		setContentView(contentView);
		// init has to run first because it sets appContext, which the receiver registered by
		// initData uses. It also sets downloadPathSp, which onResume reads.
		init();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check guards onDestroy in case the receiver was never registered.
		if (receiver != null) {
			activity.unregisterReceiver(receiver);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// The label is refreshed on every resume and shows an empty string if no path has been
		// saved.
		String pathName =downloadPathSp.getString("pathName", "");
		System.out.println(">>>>>>>>>>"+downloadPathSp.getString("path", ""));
		setting_sd.setText(pathName);
	}

	private void init() {
		appContext = (AppContext) activity.getApplication();
		jianchagengxin = (RelativeLayout) this.findViewById(R.id.jianchagengxin);
		guanyuwomen = (RelativeLayout) this.findViewById(R.id.guanyuwomen);
		yijianfankui = (RelativeLayout) this.findViewById(R.id.yijianfankui);

		exit = (TextView) this.findViewById(R.id.exit);

		// The logout entry is removed (8 is View.GONE) while nobody is logged in.
		if (!appContext.isLogin()) {
			exit.setVisibility(8);
		}
		back = (LinearLayout) this.findViewById(R.id.back);
		downloadPathSp = getSharedPreferences("downloadPath", MODE_PRIVATE);

		settingNetCheck();

		rl_setting_sd = (RelativeLayout) this.findViewById(R.id.rl_setting_sd);
		setting_sd = (TextView) this.findViewById(R.id.setting_sd);

		rl_setting_sd.setOnClickListener(this);
		jianchagengxin.setOnClickListener(this);
		guanyuwomen.setOnClickListener(this);
		yijianfankui.setOnClickListener(this);
		exit.setOnClickListener(this);
		back.setOnClickListener(this);

	}

	/**
	 * 点击checkbox时，设置保存信息，移动网络支持下载
	 */
	private void settingNetCheck() {
		getSwipeBackLayout().setEdgeTrackingEnabled(1);
		PreferenceUtils.setPrefInt(getApplicationContext(), "key_tracking_mode", 1);
		final CheckBox zhiding = (CheckBox) findViewById(R.id.cb_zhiding1);
		sharedata = this.getSharedPreferences("data", MODE_PRIVATE).edit();

		// The box defaults to checked when "check" has never been stored.
		zhiding.setChecked(this.getSharedPreferences("data", MODE_PRIVATE).getBoolean("check", true));

		// 点击checklistener事件
		zhiding.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// 当被选中时isChecked=true 否则为false
				if (isChecked) {
					// Both branches write the current state, so "check" always mirrors the box.
					sharedata.putBoolean("check", isChecked);
					sharedata.commit();

				} else {
					sharedata.putBoolean("check", isChecked);
					sharedata.commit();

				}

			}
		});
	}

	private void initData() {
		registerTitleReceiver();// 登录广播

		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity);

	}

	private void registerTitleReceiver() {
		receiver = new InnerReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.veldelin.loginExaminService.receiver");
		activity.registerReceiver(receiver, filter);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.rl_setting_sd:
			// The activity is the dismiss listener, so onDismiss refreshes the path label after
			// the dialog closes.
			dialog = new CheckDownloadPathDialog(this, R.style.my_dialog);
			dialog.setCanceledOnTouchOutside(true); // 设置点击屏幕外Dialog消失
			dialog.setOnDismissListener(this);
			Window dialogWindow = dialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			Display d = this.getWindowManager().getDefaultDisplay();
			WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
			// The width is truncated to an int: a 1080 px wide display gives 918 px.
			p.width = (int) (d.getWidth() * 0.85); // 宽度设置为屏幕的0.85
			dialogWindow.setAttributes(p);
			dialog.show();
			break;

		case R.id.back:
			finish();
			break;
		case R.id.exit:
			SharedPreferences sp = activity.getSharedPreferences("userinfo", activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			// The account id and username are read before they are blanked, because the download
			// query below needs them.
			String accountid = sp.getString("accountid", "");
			String username = sp.getString("username", "");
			editor.putString("username", "");
			editor.putString("accountid", "");
			editor.commit();

			SharedPreferences shareToken = activity.getSharedPreferences("public_token", activity.MODE_PRIVATE);
			SharedPreferences.Editor editorToken = shareToken.edit();

			editorToken.putString("who_token", "");
			editorToken.commit();

			mTencent.logout(activity); // 腾讯退出
			LogoutAPI logout = new LogoutAPI(AccessTokenKeeper.readAccessToken(activity)); // 新浪
			logout.logout(new RequestListener() {
				@Override
				public void onWeiboException(WeiboException arg0) {
				}

				@Override
				public void onComplete(String arg0) {
				}
			});


			intent = new Intent(activity, ChatService.class);
			intent.setAction("1018");
			activity.startService(intent);

			// 先结束所有下载任务的线程
			Dao dao = new Dao(activity);
			// Both download services are stopped before their running tasks are marked and paused.
			Intent intent11 = new Intent(activity, DownloadService.class);
			activity.stopService(intent11);

			Intent intent2 = new Intent(activity, AgainDownloadService.class);
			activity.stopService(intent2);

			// The loop visits every row for this user. Rows where column 14 is 1 and column 6 is 0
			// get status 2 by the key in column 8. The task is then paused through the service
			// that Fragment_Download.biaozhi selects: 0 means DownloadService and 1 means
			// AgainDownloadService.
			Cursor cursors = dao.searchdownloading(username, accountid);
			cursors.moveToFirst();
			while (!cursors.isAfterLast()) {
				if (cursors != null && cursors.getInt(14) == 1 && cursors.getInt(6) == 0) {
					dao.updatedownloadstatus(2, cursors.getString(8));
					if (DownloadService.downloaders.size() != 0 && Fragment_Download.biaozhi == 0) {
						if (cursors != null) {
							// The pause uses the key of the row the cursor is on.
							if (!cursors.isAfterLast()) {
								try {
									DownloadService.downloaders.get(cursors.getString(8)).pause();
								} catch (Exception e2) {
									e2.printStackTrace();
								}
							}
						}
					}

					if (AgainDownloadService.downloaders.size() != 0 && Fragment_Download.biaozhi == 1) {
						if (cursors != null) {
							if (!cursors.isAfterLast()) {
								try {
									AgainDownloadService.downloaders.get(cursors.getString(8)).pause();
								} catch (Exception e2) {
									e2.printStackTrace();
								}
							}
						}
					}
				}
				cursors.moveToNext();
			}
			// Both task maps are emptied after the loop, whatever the pauses did.
			DownloadService.downloaders.clear();
			AgainDownloadService.downloaders.clear();

			// Stored preferences were already cleared above, but the AppContext reset and the
			// server logout run only when a network is available. Without one, only the toast is
			// shown, and the screen closes in both cases.
			if (CheckNet()) {
				try {
					appContext.setProperty("true", "false");
					appContext.setLogin(false); // 退出成功
					appContext.setCurrentUser(null);
				} catch (AppException e) {
					e.printStackTrace();
				}

				Fragment_StudyCenter.userInfo = null;

				getlogout(); // 退出登录
			} else {
				Toast.makeText(activity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
			}
			finish();
			break;
		case R.id.yijianfankui:
			intent = new Intent(activity, FankuiActivity.class);
			startActivity(intent);
			break;
		case R.id.jianchagengxin:
			// The update check starts only when a network is active, and the handler checks again
			// before showing any dialog.
			if (CheckNet()) {
				updateSoft();
			} else {
				Toast.makeText(activity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.guanyuwomen:
			intent = new Intent(activity, AboutOurActivity.class);
			startActivity(intent);

			break;
		default:
			break;
		}
	}

	@Override
	public void onDismiss(DialogInterface dialogInterface) {
		// Runs after the path dialog closes so the label shows the newly saved "pathName".
		String pathName = downloadPathSp.getString("pathName", "");
		System.out.println(">>>>>>>>>>"+downloadPathSp.getString("path", ""));
		setting_sd.setText(pathName);
	}

	public boolean CheckNet() {
		ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(activity.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = manager.getActiveNetworkInfo();
		// Returns false when there is no active network or when it reports itself unavailable.
		if (networkinfo == null || !networkinfo.isAvailable()) {

			return false;
		}

		return true;
	}

	/****
	 * 获取更新信息 查询服务器是否有新安装包
	 */
	public void updateSoft() {
		ThreadPoolUtil.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				// The request runs synchronously on the pool thread, so 108 is posted only after
				// it ends. This happens even after a failure, which has already posted 109, a code
				// that the handler's default branch ignores.
				getUpdateInfo(URLs.UpDate);
				Message msg = new Message();
				msg.what = 108;
				mHandler.sendMessage(msg);
			}
		});
	}

	/****
	 * 请求数据访问
	 */
	public void getUpdateInfo(String urlstr) {

		try {
			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpParams params = httpclient.getParams();
			// The request is a POST, and only a 5000 ms connection timeout is set.
			HttpPost httpget = new HttpPost(urlstr);
			HttpConnectionParams.setConnectionTimeout(params, 5000);
			HttpResponse response = httpclient.execute(httpget);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				byte[] xml = EntityUtils.toByteArray(response.getEntity());
				InputStream is = new ByteArrayInputStream(xml);
				// XmlUtil turns the reply into a string array, and updateData reads its first
				// element as the version.
				update = XmlUtil.updateXml(is);

			} else {
				Message msg = new Message();
				msg.what = 109;
				mHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			// The failure is logged under this activity's class name before 109 is posted.
			ErrorInfo.RecordErrorInfo(activity.getClass().getName().toString() + ".getcourseurl " + e.toString());
			Message msg = new Message();
			msg.what = 109;
			mHandler.sendMessage(msg);
		}

	}

	/**
	 * The handler is created while the activity is being constructed, so it runs messages on the
	 * main thread, where updateData can show dialogs.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 108:
				if (CheckNet()) {
					updateData();
				} else {
					Toast.makeText(activity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;

			}
		}
	};

	/*****
	 * 更新软件信息，如果有新的版本，就提示更新
	 */

	private void updateData() {
		String versionName = "";
		String pName = "com.veldelin.ui.activity";
		try {
			// The version is read for a fixed package name and compared part by part with
			// UpdateSoftUtils.compareVersion. A non-numeric version throws, and the catch calls init().
			PackageInfo pinfo = activity.getPackageManager().getPackageInfo(pName, PackageManager.GET_CONFIGURATIONS);
			versionName = pinfo.versionName;
			// When update is null, no dialog or toast is shown and CheckNetService is not started.
			if (update != null) {
				// A negative comparison result opens the update dialog; any other result shows a
				// toast and starts CheckNetService.
				if (UpdateSoftUtils.compareVersion(versionName, update[0]) < 0) {
					m_ASCDialog = new ASCDialog(activity, R.style.dialog, R.layout.dialog_simple_content);
					m_dialog_ok_btn_id = (Button) m_ASCDialog.findViewById(R.id.dialog_ok_btn_id);
					m_dialog_cancel_btn_id = (Button) m_ASCDialog.findViewById(R.id.dialog_cancel_btn_id);
					m_dialog_msg_id = (TextView) m_ASCDialog.findViewById(R.id.dialog_msg_id);

					m_dialog_ok_btn_id.setText("确定");
					m_dialog_cancel_btn_id.setText("取消");

					m_dialog_msg_id = (TextView) m_ASCDialog.findViewById(R.id.dialog_msg_id);
					m_dialog_msg_id.setText("您的版本是V" + versionName + "\n最新版本是V" + update[0] + ",是否更新?");

					m_ASCDialog.show("发现新版本");
					m_ASCDialog.setCanceledOnTouchOutside(false);
					// Every dismissal starts CheckNetService through init1; the OK and Cancel
					// buttons also call init1 themselves after dismissing.
					m_ASCDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							init1();
						}
					});
					m_dialog_ok_btn_id.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent updateIntent = new Intent(activity, UpdateService.class);
							activity.startService(updateIntent);
							m_ASCDialog.dismiss();
							init1();
						}
					});
					m_dialog_cancel_btn_id.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							m_ASCDialog.dismiss();
							init1();
						}
					});
				} else {
					Toast.makeText(activity, "没有发现新版本", Toast.LENGTH_SHORT).show();
					init1();
				}
			}
		} catch (Exception e) {
		e.printStackTrace();
			init();
		} 
	}

	private void init1() {
		// This is the final step on each update-check path, and it starts CheckNetService.
		Intent intents = new Intent(activity, CheckNetService.class);
		activity.startService(intents);
	}

	public void getlogout() {
		ThreadPoolUtil.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				// The logout URL is LoginURL followed by the logout path and the src=android
				// query.
				String url = URLs.LoginURL + "mobilelogout.do" + "?src=android";
				try {
					String json = appContext.logout(url);
					// A null or empty reply sends no message at all.
					if (json != null && !"".equals(json)) {
						JSONObject entity = new JSONObject(json);
						String success = entity.getString("success");
						// Both outcomes set 101 and clear the login info, but only "true" also
						// clears the current user and broadcasts ACTION_IGNORE_MESSAGE. mHandler
						// has no case for 101.
						if (success.equals("true")) {
							msg.what = 101;
							appContext.cleanLoginInfo();
							try {
								appContext.setCurrentUser(null);
							} catch (AppException e) {
								e.printStackTrace();
							}
							Intent intent = new Intent("ACTION_IGNORE_MESSAGE");
							activity.sendBroadcast(intent);

						} else {
							msg.what = 101;
							appContext.cleanLoginInfo();
						}
						mHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Message m = new Message();
					// HttpErrorInfo maps the exception text to a message code.
					m.what = HttpErrorInfo.ErrorInfo(e.toString());
					mHandler.sendMessage(m);
				}
			}
		});
	}

	/**
	 * On the login-service broadcast it repeats the local AppContext reset that logout does,
	 * without touching the preferences, the downloads or the server.
	 */
	private class InnerReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				appContext.setCurrentUser(null);
				appContext.setProperty("true", "false");
				appContext.setLogin(false); // 退出成功
				appContext.cleanLoginInfo();
				Fragment_StudyCenter.userInfo = null;
			} catch (AppException e) {
				e.printStackTrace();
			}
		}
	}
}
