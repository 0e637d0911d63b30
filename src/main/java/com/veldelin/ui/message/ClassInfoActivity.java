/*
 * Shows the settings screen for one class chat, picked by the "classId" intent extra, where the
 * user can pin the chat, mute it, clear its history, view members, and leave or dissolve the
 * class. init() reads the starting state from DatabaseUtil. Each toggle writes straight back to
 * the database and then broadcasts. Leave, dissolve and member refresh are requested by starting
 * ChatService with a numeric action string, and the outcome comes back as broadcasts that the
 * inner receivers handle. The member button polls the local database once a second through
 * mHandler and a Timer, until members appear or ten attempts have passed.
 */
package com.veldelin.ui.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veldelin.activity.LiveCourseDetailActivity;
import com.veldelin.app.AppContext;
import com.veldelin.entity.Constants;
import com.veldelin.app.entity.CurrentUser;
import com.veldelin.activity.MainActivity;
import com.veldelin.ui.activity.R;
import com.veldelin.ui.message.db.ClassCreate;
import com.veldelin.db.DatabaseUtil;
import com.veldelin.ui.util.DialogHelper;
import com.veldelin.utils.IntentUtils;
import com.veldelin.utils.ThreadPoolUtil;
import com.veldelin.ui.util.UIHelper;
import com.veldelin.utils.UIUtils;
import com.veldelin.dialog.ASCDialog;
import com.veldelin.swipebacklayout.PreferenceUtils;
import com.veldelin.swipebacklayout.SwipeBackActivity;

import java.util.Timer;
import java.util.TimerTask;

public class ClassInfoActivity extends SwipeBackActivity implements Constants {

	private LinearLayout left;
	private Button tuichu;
	private CheckBox zhiding;
	private CheckBox tuijian;
	private CheckBox pingbi;
	private AppContext appContext;
	private CurrentUser currentUserLocal;
	private int classId;
	/**
	 * Holds the one active polling timer, so that a new poll or onDestroy can cancel it before it
	 * fires again.
	 */
	private Timer memberTimer;
	private Intent intent;
	private DatabaseUtil databaseUtil;
	private DissolveClassReceiver dissolveClassReceiver;
	private QuitClassReceiver quitClassReceiver;
	private DissolveClassNotifyReceiver dissolveClassNotiReceiver;
	/**
	 * Row for classId, read once in init; the class name and the starting mute state come from it.
	 */
	private ClassCreate clasInfo;
	ASCDialog m_ASCDialog;
	private static ASCDialog exitClassDialog;

	private TextView tv_classId;
	private TextView membercount;

	protected TextView header_title;

	// Polling attempts while waiting for the member list to load
	private int i = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View localView = getLayoutInflater().inflate(R.layout.activity_classinfo, null);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// On KitKat and later the root layout is padded by the status bar height, so its
			// content starts below the bar.
			localView.findViewById(R.id.mainLayout).setPadding(0, UIUtils.getStatusBarHeight(this), 0, 0);
		}
		setContentView(localView);
		getSwipeBackLayout().setEdgeTrackingEnabled(1);
		PreferenceUtils.setPrefInt(getApplicationContext(), "key_tracking_mode", 1);
		header_title=(TextView) findViewById(R.id.head_title);
		// getHeaderTitle() is public and can be overridden; a null result leaves the title text
		// from the layout.
		String headertitle = getHeaderTitle();
		if (headertitle != null) {
			header_title.setText(headertitle);
		}
		IntentFilter filter2 = new IntentFilter();
		filter2.addAction("com.veldelin.loginExaminService.receiver");
		myBroadcastReceiver1 = new MyBroadcastReceiver1();
		// Closes this screen when the "com.veldelin.loginExaminService.receiver" broadcast arrives.
		this.registerReceiver(myBroadcastReceiver1, filter2);
		init();
	}

	public String getHeaderTitle() {
		return getString(R.string.classinfo);
	}
	
	/**
	 * Reads class and membership state, fills the views, registers the three class receivers that
	 * onDestroy removes, then attaches the click and check listeners.
	 */
	private void init() {
		appContext = (AppContext) getApplication();
		intent = getIntent();
		currentUserLocal = appContext.getCurrentUserLocal();
		databaseUtil = DatabaseUtil.getInstance(this);
		// Defaults to 0 when the launching intent carries no "classId". Each instance of this
		// activity keeps its own classId.
		classId = intent.getIntExtra("classId", 0);
		// The count is shown against a fixed 1000, e.g. 37 members gives "(37/1000)".
		int numbers = databaseUtil.queryClassMemberCount1(classId);
		clasInfo = databaseUtil.getClassInfoByclassId(classId);
		tuichu = (Button) findViewById(R.id.tuichu);
		tv_classId = (TextView) findViewById(R.id.classnumber);
		membercount = (TextView) findViewById(R.id.membercount);
		tv_classId.setText("班级号:" + classId);
		membercount.setText("(" + numbers + "/1000)");
		left = (LinearLayout) findViewById(R.id.all_return);
		zhiding = (CheckBox) findViewById(R.id.cb_zhiding);
		pingbi = (CheckBox) findViewById(R.id.cb_pingbi);
		boolean queryContactIsChatTop = databaseUtil.queryContactIsChatTop(classId, 0);
		// Checkbox states are restored before their listeners are attached below, so setting them
		// here writes nothing to the database and sends no broadcast.
		if (queryContactIsChatTop) {
			zhiding.setChecked(true);
		} else {
			zhiding.setChecked(false);
		}

		if (clasInfo.getIsForbided() == 1) {
			pingbi.setChecked(true);
		} else {
			pingbi.setChecked(false);
		}

		tuijian = (CheckBox) findViewById(R.id.cb_tuijian);
		registerDisReciver();
		registerQuitReciver();
		registerDisNoti();
		// The label set here is what the tuichu click handler compares against later, so admins
		// get the dissolve flow and others the quit flow; changing this text means changing that
		// comparison too.
		if (isAdmin(classId, currentUserLocal.accountId)) {
			tuichu.setText("解散班级");
		} else {
			tuichu.setText("退出班级");
		}

		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		TextView tv_classname = (TextView) findViewById(R.id.classname);
		tv_classname.setText(clasInfo.getClassName());
		zhiding.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Pinning stamps the class and contact rows with the current time in milliseconds
				// as text, and unpinning writes "1" in its place. Both paths then send an update
				// broadcast and ACTION_IGNORE_MESSAGE.
				Intent intent3 = new Intent("ACTION_IGNORE_MESSAGE");
				if (isChecked) {
					databaseUtil.updateContactChattingTop(Integer.toString(classId), 1, 1);
					databaseUtil.updateClasssDateTime(System.currentTimeMillis() + "", classId);
					databaseUtil.updateContactDateTime1(System.currentTimeMillis() + "", Integer.toString(classId), 1);
				} else {
					databaseUtil.updateContactChattingTop(Integer.toString(classId), 0, 1);
					databaseUtil.updateClasssDateTime("1", classId);
					databaseUtil.updateContactDateTime1("1", Integer.toString(classId), 1);
				}
				UIHelper.sendBroadcastUpdate(ClassInfoActivity.this);
				sendBroadcast(intent3);
			}

		});

		pingbi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Muting sets the ignore flag on the class and contact rows and writes "0" as
				// their time; unmuting clears the flags and restores the current time. Only the
				// muting path adds the CLASSID extra, with value 1, to the broadcast.
				Intent intent2 = new Intent("ACTION_IGNORE_MESSAGE");
				if (isChecked) {
					intent2.putExtra("CLASSID", 1);
					databaseUtil.updateClassIgnoreMsg(classId, 1);
					databaseUtil.updateContactIsIgonreMessage(classId, 1, 0);
					databaseUtil.updateClasssDateTime("0", classId);
					databaseUtil.updateContactDateTime1("0", Integer.toString(classId), 1);
				} else {
					databaseUtil.updateClassIgnoreMsg(classId, 0);
					databaseUtil.updateClassIgnoreMsg(classId, 0);
					databaseUtil.updateContactIsIgonreMessage(classId, 0, 0);
					databaseUtil.updateClasssDateTime(System.currentTimeMillis()+"", classId);
					databaseUtil.updateContactDateTime1(System.currentTimeMillis()+"", Integer.toString(classId), 1);
				}

				sendBroadcast(intent2);
			}
		});

		tuijian.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			}

		});
		
		findViewById(R.id.chengyuan).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {			
				// The network check runs on a pool thread and only hands back a code: 100 starts
				// the member poll on the main thread, and 502 shows the network error toast.
				ThreadPoolUtil.getInstance().execute(new Runnable() {
					
					@Override
					public void run() {
						if (ClassInfoActivity.this.CheckNet()) {
							mHandler.sendEmptyMessage(100);	
						}else {
							mHandler.sendEmptyMessage(502);
						}
					}
				});
			}
		});

		findViewById(R.id.qingkong).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				m_ASCDialog = new ASCDialog(ClassInfoActivity.this, R.style.dialog, R.layout.dialog_simple_content);
				Button m_dialog_ok_btn_id = (Button) m_ASCDialog.findViewById(R.id.dialog_ok_btn_id); // 获得确定按钮
				Button m_dialog_cancel_btn_id = (Button) m_ASCDialog.findViewById(R.id.dialog_cancel_btn_id);
				TextView m_dialog_msg_id = (TextView) m_ASCDialog.findViewById(R.id.dialog_msg_id);
				m_dialog_ok_btn_id.setText("确定"); // 设置确定按钮文字
				m_dialog_cancel_btn_id.setText("取消");
				m_dialog_msg_id.setText("您确定要清空所有聊天记录？");
				m_dialog_ok_btn_id.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Posting to mHandler runs the delete, broadcast, toast and dismiss on the
						// main thread. ACTION_CAHT_MSG_CLEAR is sent only after the history for
						// classId is deleted.
						mHandler.post(new Runnable() {
							public void run() {
								Message message = new Message();
								message.what = 20;
								databaseUtil.clearHistoryMsg(classId);
								Intent intent2 = new Intent("ACTION_CAHT_MSG_CLEAR");
								sendBroadcast(intent2);
								UIHelper.ToastMessage(ClassInfoActivity.this, "清空成功");
								m_ASCDialog.dismiss();
							}
						});
					}
				});

				m_dialog_cancel_btn_id.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						m_ASCDialog.dismiss();
					}
				});
				m_ASCDialog.show("提示");
			}
		});

		tuichu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Both branches start ChatService with classId as a string extra: action "1013"
				// asks to dissolve and "1011" asks to leave. Nothing changes locally here, since
				// the result arrives later through DissolveClassReceiver or QuitClassReceiver.
				// With no network no request is sent, and a long toast is shown instead.
				Intent i = new Intent(ClassInfoActivity.this, ChatService.class);
				if (tuichu.getText().toString().equals("解散班级")) {
					m_ASCDialog = new ASCDialog(ClassInfoActivity.this, R.style.dialog, R.layout.dialog_simple_content);
					Button m_dialog_ok_btn_id = (Button) m_ASCDialog.findViewById(R.id.dialog_ok_btn_id); // 获得确定按钮
					Button m_dialog_cancel_btn_id = (Button) m_ASCDialog.findViewById(R.id.dialog_cancel_btn_id);
					TextView m_dialog_msg_id = (TextView) m_ASCDialog.findViewById(R.id.dialog_msg_id);
					m_dialog_ok_btn_id.setText("确定"); // 设置确定按钮文字
					m_dialog_cancel_btn_id.setText("取消");
					m_dialog_msg_id.setText("您确定要解散班级？");
					m_dialog_ok_btn_id.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (CheckNet()) {
								i.setAction(1013 + "");
								i.putExtra("classId", classId + "");
								startService(i);
							} else {
								Toast.makeText(ClassInfoActivity.this, "网络异常，请检查网络设置", 1).show();
							}
						}
					});

					m_dialog_cancel_btn_id.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							m_ASCDialog.dismiss();
						}
					});
					m_ASCDialog.show("提示");
				} else {
					m_ASCDialog = new ASCDialog(ClassInfoActivity.this, R.style.dialog, R.layout.dialog_simple_content);
					Button m_dialog_ok_btn_id = (Button) m_ASCDialog.findViewById(R.id.dialog_ok_btn_id); // 获得确定按钮
					Button m_dialog_cancel_btn_id = (Button) m_ASCDialog.findViewById(R.id.dialog_cancel_btn_id);
					TextView m_dialog_msg_id = (TextView) m_ASCDialog.findViewById(R.id.dialog_msg_id);
					m_dialog_ok_btn_id.setText("确定"); // 设置确定按钮文字
					m_dialog_cancel_btn_id.setText("取消");
					m_dialog_msg_id.setText("您确定要退出班级？");
					m_dialog_ok_btn_id.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (CheckNet()) {
								i.setAction(1011 + "");
								i.putExtra("classId", classId + "");
								startService(i);
							} else {
								Toast.makeText(ClassInfoActivity.this, "网络异常，请检查网络设置", 1).show();
							}
						}
					});

					m_dialog_cancel_btn_id.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							m_ASCDialog.dismiss();
						}
					});
					m_ASCDialog.show("提示");
				}
			}
		});

	}
	
	/**
	 * Treats the user as admin only when queryMemberIsAuthority returns exactly 1; any other value
	 * gives false.
	 */
	private boolean isAdmin(int classid, int userid) {
		int i;
		i = DatabaseUtil.queryMemberIsAuthority(classid, userid);
		return i == 1 ? true : false;
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer stops further poll ticks, which would otherwise keep querying and
		// could start activities after this one is gone.
		if (memberTimer != null) {
			memberTimer.cancel();
		}
		// All four receivers are unregistered in one try whose exception is ignored, so
		// super.onDestroy() is still reached.
		try {
			unregisterReceiver(dissolveClassReceiver);
			unregisterReceiver(quitClassReceiver);
			unregisterReceiver(myBroadcastReceiver1);
			unregisterReceiver(dissolveClassNotiReceiver);
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	private void registerQuitReciver() {
		IntentFilter i = new IntentFilter("_eType_QuitClass");
		quitClassReceiver = new QuitClassReceiver();
		registerReceiver(quitClassReceiver, i);
	}

	private void registerDisReciver() {
		IntentFilter i = new IntentFilter("_eType_DissolveClass");
		dissolveClassReceiver = new DissolveClassReceiver();
		registerReceiver(dissolveClassReceiver, i);
	}

	private void registerDisNoti() {
		IntentFilter i = new IntentFilter("_eType_DissolveClassNotify");
		dissolveClassNotiReceiver = new DissolveClassNotifyReceiver();
		registerReceiver(dissolveClassNotiReceiver, i);
	}

	/**
	 * Created with the activity on the main thread, so the timer and pool threads send these codes
	 * to get UI work done: 100 starts polling, 502 reports no network, 503 shows and 504 hides the
	 * wait toast, and 505 reports a failed load.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				// Sent as a message rather than handled inline, so the wait toast appears after
				// this case returns.
				mHandler.sendEmptyMessage(503);
				if (memberTimer != null) {
					memberTimer.cancel();
				}
				// Delay 0 and period 1000 ms mean the first check runs at once and then once a
				// second; for example, the tenth check falls about nine seconds after the tap.
				final Timer timer = new Timer();
				memberTimer = timer;
				TimerTask task = new TimerTask() {

					@Override
					public void run() {
						// On the first tick that finds members, the member screen opens with the
						// current count and the timer stops. If the counter reaches 10 with none
						// found, ChatService is asked (action "1017") for the members of classId
						// for the current user, and this screen restarts. The counter is cleared
						// only on that tenth-attempt path, so a poll after a successful load
						// starts counting where the earlier one stopped.
						i++;
						if (databaseUtil.getAllMemberByClassId(classId).size()>0) {
							int numbers = databaseUtil.queryClassMemberCount1(classId);
							IntentUtils.enterClassMemberActivity(ClassInfoActivity.this, classId, numbers);
							mHandler.sendEmptyMessage(504);
							timer.cancel();
						}else if (i == 10 && timer != null) {
							mHandler.sendEmptyMessage(505);
							Intent intent = new Intent(ClassInfoActivity.this, ChatService.class);
							intent.putExtra("classId", new StringBuilder(String.valueOf(classId)).toString());
							intent.putExtra("userId", new StringBuilder(String.valueOf(appContext.getCurrentUserLocal().getAccountId())).toString());
							intent.setAction(1017+"");
							startService(intent);
							timer.cancel();
							i = 0;
							mHandler.sendEmptyMessage(504);
							// Reusing getIntent() keeps the "classId" extra, so the restarted
							// screen shows the same class; the overridePendingTransition calls
							// around finish turn off the transition animations.
							Intent intent3 = getIntent();
							overridePendingTransition(0, 0);
							intent3.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
							finish();
							overridePendingTransition(0, 0);
							startActivity(intent3);
						}
					}
				};
				timer.schedule(task, 0,1000);
				
				break;

			case 502:
				Toast.makeText(ClassInfoActivity.this, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
				break;
			case 503:
				DialogHelper.showWaitToast(ClassInfoActivity.this);
				break;
			case 504:
				DialogHelper.dismissSearchToast();
				break;
			case 505:
				Toast.makeText(ClassInfoActivity.this, "加载失败，请重试", Toast.LENGTH_SHORT).show();
				break;
				
			default:
				break;
			}
		}
	};

	/**
	 * On success it broadcasts ACTION_IGNORE_MESSAGE and brings LiveCourseDetailActivity forward
	 * with FLAG_ACTIVITY_CLEAR_TOP, which closes the activities above it, this screen included,
	 * when it is already in the task. On failure it shows a toast and the screen stays open.
	 */
	private class QuitClassReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			if (arg1.getBooleanExtra("success", false)) {
				Intent intent1 = new Intent(ClassInfoActivity.this, LiveCourseDetailActivity.class);
				intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Intent intent3 = new Intent("ACTION_IGNORE_MESSAGE");
				sendBroadcast(intent3);
				startActivity(intent1);
			} else {
				Toast.makeText(ClassInfoActivity.this, "退出班级失败", Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Follows the same flow as QuitClassReceiver for the "_eType_DissolveClass" result, with the
	 * dissolve failure message.
	 */
	private class DissolveClassReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			if (arg1.getBooleanExtra("success", false)) {
				Intent intent1 = new Intent(ClassInfoActivity.this, LiveCourseDetailActivity.class);
				intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Intent intent3 = new Intent("ACTION_IGNORE_MESSAGE");
				sendBroadcast(intent3);
				startActivity(intent1);
			} else {
				Toast.makeText(ClassInfoActivity.this, "解散班级失败", Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Acts only when "success" is true, returning to MainActivity with FLAG_ACTIVITY_SINGLE_TOP; a
	 * false or missing extra does nothing and shows nothing.
	 */
	private class DissolveClassNotifyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			if (arg1.getBooleanExtra("success", false)) {
				Intent intent1 = new Intent(ClassInfoActivity.this, MainActivity.class);
				intent1.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				Intent intent2 = new Intent("ACTION_IGNORE_MESSAGE");
				sendBroadcast(intent2);
				startActivity(intent1);
			}
		}

	}

	private MyBroadcastReceiver1 myBroadcastReceiver1;

	class MyBroadcastReceiver1 extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			System.out.println("创建班级和加入班级dsadsadsadsdsd");
			if (action.equals("com.veldelin.loginExaminService.receiver")) {
				System.out.println("创建班级和加入班级");
				finish();
			}
		}

	}

	/**
	 * Returns false when there is no active network or the active one reports itself unavailable;
	 * it does not test whether any server can be reached. Both the pool thread and main-thread
	 * click handlers call it.
	 */
	public boolean CheckNet() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = manager.getActiveNetworkInfo();
		if (networkinfo == null || !networkinfo.isAvailable()) {
			return false;
		}
		return true;
	}

}
