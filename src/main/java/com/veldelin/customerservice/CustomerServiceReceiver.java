/*
 * Reacts to login, logout and notification broadcasts for the customer-service chat and drives its
 * socket life cycle. A login runs GetChatHistoryTask, which loads the conversation list. It then
 * either opens the chat socket with listeners attached or, when no connection is needed, sets
 * initialization state 200 and broadcasts that it is done. The network listener records
 * disconnects and, on a reconnect after more than five seconds, first sends any stored read flags
 * and then reloads the list. The static fields id, isManyPeople and msgCount describe the pending
 * notification across incoming messages, and clearNotification resets them together.
 */
package com.veldelin.customerservice;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.veldelin.app.AppContext;
import com.veldelin.http.HttpHelper;
import com.veldelin.http.JsonParse;
import com.veldelin.jni.CustomServiceChatClient;
import com.veldelin.utils.AppLog;
import com.veldelin.utils.ExitAppUtils;
import com.veldelin.utils.NotificationUtils;
import com.im.http.UrlHelper;
import com.im.utils.SpUtils;
import com.im.utils.VibratorUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class CustomerServiceReceiver extends BroadcastReceiver {

	private AppContext appContext;

	private final String NOTIFICATION_DELETED_ACTION = "NOTIFICATION_DELETED_ACTION";

	/**
	 * Used post-increment, so it starts at 1 and rises by one per posted notification until
	 * clearNotification resets it.
	 */
	private static int msgCount = 1;
	private static long id = 0;//记录同一个人发的消息 默认为0   -1代表多个人发消息
	private static boolean isManyPeople = false;
	/**
	 * Time of the last state-3 callback; 0 means no drop has been seen yet, so a connect does not
	 * reload.
	 */
	private long disconnectTime;
	private static final String netStateMethod = "onNetStateChange";
	private static final String receiveDataMethod = "onReceiveMsg";

	private final String NOTIFICATION_CLICK_ACTION = "NOTIFICATION_CLICK_ACTION";


	private final String NOTIFICATION_OFFLINE = "NOTIFICATION_OFFLINE";
	private GetChatHistoryTask getChatHistoryTask;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (appContext == null) {
			appContext = (AppContext) context.getApplicationContext();
		}
		String action = intent.getAction();
		switch (action) {
			case "com.veldelin.login": //登录广播
				executeGetChatHistoryTask(true);
				break;
			case "com.veldelin.exitlogin": // 退出广播
				CustomServiceChatClient.getInstance().close();
				CustomServiceChatClient.getInstance().setInitializationState(198);
				CustomerService.clear();
				// 清除通知
				clearNotification(context);
				break;
			case NOTIFICATION_DELETED_ACTION: // 清除通知
				clearNotification(context);
				break;
			case NOTIFICATION_CLICK_ACTION: // 外部客服通知消息点击事件
				long otherPartyId = intent.getLongExtra("otherPartyId", 0);
				// 打开页面
				if (isManyPeople) {
					Intent intent2 = new Intent(appContext, ConversationListActivity.class);
					intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					appContext.startActivity(intent2);
				} else {
					if (id == -1) {
						Intent intent1 = new Intent(appContext, ConversationListActivity.class);
						intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						appContext.startActivity(intent1);
					} else {
						Intent intent2 = new Intent(appContext, CustomServiceActivity.class);
						intent2.putExtra("otherPartyId", otherPartyId);
						intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						appContext.startActivity(intent2);
					}
				}
				clearNotification(context);
				break;
			case NOTIFICATION_OFFLINE: //离线消息广播
				// The offline count replaces the counter instead of adding to it: 3 offline
				// messages post a notification with 3 and leave the counter at 4.
				isManyPeople = intent.getBooleanExtra("isManyPeople",false); 
				msgCount = intent.getIntExtra("offLineMsgNum",0);
				long partyId = intent.getLongExtra("otherPartyId",0);
				// With the chat screen alive, only vibration and sound alert the user; no
				// notification is posted.
				if (ExitAppUtils.getInstance().isCustomServiceActivityAlive()) {
					VibratorUtil.vibrate(appContext, 300);
					VibratorUtil.soundRing(appContext);
				} else {
					NotificationUtils.sendNotification(appContext, getDefaultIntent(partyId), msgCount++, getDismissIntent());
				}
				break;
		}
	}

	/**
	 * 执行获取会话列表任务
	 * @param needConnectServer 是否需要连接服务器
	 */
	private void executeGetChatHistoryTask(boolean needConnectServer) {
		// cancel(false) only flags the running task without interrupting it, and execute on
		// AsyncTask's default serial executor queues the new task behind it.
		if (getChatHistoryTask != null && getChatHistoryTask.getStatus() == AsyncTask.Status.RUNNING) {
			getChatHistoryTask.cancel(false);
		}
		getChatHistoryTask = new GetChatHistoryTask();
		getChatHistoryTask.execute(needConnectServer);
	}

	private void clearNotification(Context context) {
		id = 0;
		msgCount = 1;
		isManyPeople = false;
		// Cancels notification id 1 after the reset, so the next message starts a fresh
		// single-sender notification.
		NotificationUtils.getNotificationManager(context).cancel(1);
	}

	private void handleListener() {
		// 监听网络状态
		CustomServiceChatClient.getInstance().setOnNetStateChangeListener(new CustomServiceChatClient.OnNetStateChangeListener() {
			@Override
			public void onNetStateChange(int code) {
				// Codes -1, 0 and 1 set state 199; 3 sets 198 and records the time; 2 decides
				// whether to reload; any other code is only logged.
				switch (code) {
					case -1:
					case 0:
					case 1:
						CustomServiceChatClient.getInstance().setInitializationState(199);
						break;
					case 2:
						// 连接成功
						if (disconnectTime != 0 && System.currentTimeMillis() - disconnectTime > 5000) {
							String offline =
							SpUtils.getInstance(appContext).get(appContext.userInfo.accountid  + "messageflag", "");
							if (!offline.equals("")) {
								executeMessageFlag(offline);
							} else {
								executeGetChatHistoryTask(false);
							}
						} else {
							//没断开 或者5s以内 则不用重新获取会话列表 直接标记为完成 并发送成功广播
							CustomServiceChatClient.getInstance().setInitializationState(200);
							appContext.sendBroadcast(new Intent("ACTION_SYSTEM_CUSTOMERSERVICE_INITIALIZED"));
						}
						break;
					case 3:
						CustomServiceChatClient.getInstance().setInitializationState(198);
						disconnectTime = System.currentTimeMillis();
						break;
				}
				AppLog.d(netStateMethod,code + "");
			}
		});
		// 监听数据到来
		CustomServiceChatClient.getInstance().setOnReceiveMsgListener(new CustomServiceChatClient.OnReceiveMsgListener() {
			@Override
			public void onReceiveMsg(String msg) {
				try {
					if (!TextUtils.isEmpty(msg)) {
						// Only a non-zero id returned by the parser leads to the broadcast and the
						// alert.
						long otherPartyId = CustomerServiceJsonUtils.parseReceivedMsgContent(appContext, msg);
						if (otherPartyId != 0) {
							Intent intent = new Intent("ACTION_SYSTEM_CUSTOMERSERVICE_NEW_MESSAGE");
							intent.putExtra("otherPartyId", otherPartyId);
							appContext.sendBroadcast(intent);

							if (ExitAppUtils.getInstance().isCustomServiceActivityAlive()) {
								VibratorUtil.vibrate(appContext, 300);
								VibratorUtil.soundRing(appContext);
							} else {
								NotificationUtils.sendNotification(appContext, getDefaultIntent(otherPartyId),
										msgCount++, getDismissIntent());
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * This runs the HTTP call on the calling thread. The stored flags are removed only on a
	 * success reply, so a failure keeps them for the next reconnect; the chat list is reloaded
	 * either way.
	 */
	private void executeMessageFlag(final String jsonstr) {

		int role;
		if (CustomerService.getInstance().getOrgId() > 0) {
			role = 2;
		} else {
			role = 1;
		}
		HashMap<String, String> params = new HashMap<>();
		params.put("role", "" + role);
		params.put("updateLocations", jsonstr);
		try {
			String UpdateMsgReadStateResult =
			HttpHelper.doCookiePost(appContext, UrlHelper.getUpdateMsgReadStateUrl, params);
			if (!TextUtils.isEmpty(UpdateMsgReadStateResult)) {
				JSONObject jsonObject = new JSONObject(UpdateMsgReadStateResult);
				if (jsonObject.optBoolean("success", false)) {
					SpUtils.getInstance(appContext).remove(appContext.userInfo.accountid  + "messageflag");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		executeGetChatHistoryTask(false);
	}

	private PendingIntent getDefaultIntent(long otherPartyId) {
		isSamePerson(otherPartyId);

		// Request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extra,
		// so a click carries the latest sender id. The dismiss intent has another action, so it
		// stays a separate PendingIntent.
		return PendingIntent.getBroadcast(appContext, 1, new Intent(NOTIFICATION_CLICK_ACTION)
				.putExtra("otherPartyId",otherPartyId), PendingIntent.FLAG_UPDATE_CURRENT);
	}

	private PendingIntent getDismissIntent() {
		return PendingIntent.getBroadcast(appContext, 1, new Intent(NOTIFICATION_DELETED_ACTION),
										  PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * E.g. from 0, a message from 7 sets 7, another from 7 keeps it, one from 9 sets -1, and -1
	 * then stays until clearNotification.
	 */
	private void isSamePerson(long otherPartyId) {//0为一次都没发 大于0一直同一个人 -1为多个人
		if (id == 0) {//代表 还没人发消息
			id = otherPartyId;
		} else if (id > 0) {
			if (otherPartyId != id) {
				id = -1;
			}//否则不用变
		}
	}

	private class GetChatHistoryTask extends AsyncTask<Object, Void, Void> {

		@Override
		protected Void doInBackground(Object... params) {
			boolean needConnectServer = (boolean) params[0];
			// State 199 is set before the network call; an empty reply sets 198, and a non-empty
			// one leads either to opening the socket or to state 200.
			CustomerService.getInstance().setSuccess(false);
			CustomServiceChatClient.getInstance().setInitializationState(199);
			String historyResult = HttpHelper.doCookieGet(appContext, UrlHelper.getOnlineConsultingListUrl);
			if (!TextUtils.isEmpty(historyResult)) {
				JsonParse.getOnlineConsulting(appContext,historyResult);

				Intent intent = new Intent("ACTION_SYSTEM_CUSTOMERSERVICE_GET_CONVERSION");
				appContext.sendBroadcast(intent);
				if (needConnectServer) {
					handleListener();//监听网络状态和收到消息
					try {
						int role;
						// 是机构则 role=2  ，否则等于1  角色  1：学员  2：机构
						if (CustomerService.getInstance().getOrgId() > 0) {
							role = 2;
						} else {
							role = 1;
						}
						// A non-numeric port throws NumberFormatException, which is caught, so the
						// socket is not opened; the name falls back to username when screenName is
						// empty.
						CustomServiceChatClient.getInstance()
								.open(appContext, CustomerService.getInstance().getCustomServiceIp(),
										Integer.parseInt(CustomerService.getInstance().getCustomServicePort()),
										CustomerService.getInstance().getOrgId(), appContext.userInfo.accountid,
										!appContext.userInfo.screenName.equals("") ? appContext.userInfo.screenName :
												appContext.userInfo.username, role, receiveDataMethod, netStateMethod);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					CustomServiceChatClient.getInstance().setInitializationState(200);
					appContext.sendBroadcast(new Intent("ACTION_SYSTEM_CUSTOMERSERVICE_INITIALIZED"));
				}
			} else {
				CustomServiceChatClient.getInstance().setInitializationState(198);
			}
			return null;
		}
	}
}
