package com.im.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.im.IM;
import com.im.adapter.GroupRecentlyListAdapter;
import com.im.bean.GroupIterm;
import com.im.bean.MsgBean;
import com.im.bean.NotificationItem;
import com.im.db.IMDAO;
import com.im.http.UrlHelper;
import com.im.ui.ChatGroupActivity;
import com.im.ui.NotificationListActivity;
import com.im.view.SingleLayoutListView;
import com.veldelin.app.AppContext;
import com.veldelin.http.HttpHelper;
import com.veldelin.jni.chatnetio;
import com.veldelin.ui.activity.R;

import java.util.ArrayList;

/**
 * 最近会话：收到消息的群和个人（未读数、最后一条），以及群通知
 */
public class GroupRecentlyFragment extends Fragment {
	private Context context;
	private SingleLayoutListView listView;
	private final ArrayList<GroupIterm> recentlyList = new ArrayList<GroupIterm>();
	private GroupRecentlyListAdapter adapter;
	private RelativeLayout noDataLayout;
	private TextView noDataText;
	/** 上次查看通知后新到的通知数 */
	private int newNotifications;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent intent) {
			if (AppContext.application.userInfo == null) {
				return;
			}
			String action = intent.getAction();
			if ("com.veldelin.updateRecentlyMsg".equals(action)) {
				// 离开聊天窗口，该会话的消息已读
				String chat = intent.getStringExtra("tableName").substring(String.valueOf(AppContext.application.userInfo.accountid).length());
				recentlyDAO().updateRecentlyGroupListMsgCount(chat, 0, false, 0);
			} else if ("com.veldelin.clearNotification".equals(action)) {
				newNotifications = 0;
			} else {
				fetchNotifications();
			}
			loadData();
		}
	};

	private chatnetio.CallbackRecentlyListener mOnRecentlyMsg = new chatnetio.CallbackRecentlyListener() {
		@Override
		public void onCallbackMsg(final MsgBean msgBean) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (AppContext.application.userInfo != null) {
						saveRecentlyMsg(msgBean);
						loadData();
					}
				}
			});
		}
	};

	/** The adapter reads the signed-in account when it is made, so it is made once someone is signed in. */
	private GroupRecentlyListAdapter adapter() {
		if (adapter == null) {
			adapter = new GroupRecentlyListAdapter(context, recentlyList, noDataLayout, noDataText);
		}
		return adapter;
	}

	private IMDAO recentlyDAO() {
		return IMDAO.getInstance("recentlyList" + AppContext.application.userInfo.accountid);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.veldelin.refreshRecentlyData");
		filter.addAction("com.veldelin.updateRecentlyMsg");
		filter.addAction("com.veldelin.recentlyGroupMsg");
		filter.addAction("com.veldelin.recentlyPersonalMsg");
		filter.addAction("com.veldelin.clearNotification");
		filter.addAction("com.veldelin.login");
		context.registerReceiver(receiver, filter);
		IM.getInstance().mChatJNI.setOnCallbackRecentlyListener(mOnRecentlyMsg);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.group_list_fragment, container, false);
		listView = (SingleLayoutListView) view.findViewById(R.id.recent_listview);
		listView.removeFooter();
		noDataLayout = (RelativeLayout) view.findViewById(R.id.rel_no_data);
		noDataText = (TextView) view.findViewById(R.id.txt_no_data);
		if (AppContext.application.userInfo != null) {
			listView.setAdapter(adapter());
			loadData();
			fetchNotifications();
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				openItem(recentlyList.get(position - 1));
			}
		});
		return view;
	}

	private void openItem(GroupIterm item) {
		if (item.type == 3) {
			newNotifications = 0;
			startActivity(new Intent(context, NotificationListActivity.class));
			return;
		}
		Intent intent = new Intent(context, ChatGroupActivity.class);
		intent.putExtra("gId", item.id);
		intent.putExtra("name", item.name);
		intent.putExtra("iconUrl", item.iconUrl);
		if (item.type == 1) {
			GroupIterm group = IMDAO.getInstance("groupList" + AppContext.application.userInfo.accountid).queryGroupListItem(item.id);
			intent.putExtra("groupMemberName", group.groupMemberName);
			intent.putExtra("description", group.description);
			intent.putExtra("accountUpperLimit", group.accountUpperLimit);
			intent.putExtra("GroupIterm", group);
		} else {
			intent.putExtra("recvType", 1);
			intent.putExtra("MemberIterm", item);
		}
		startActivity(intent);
	}

	/** 会话不在列表中就加入，未读数加一，记下最后一条 */
	private void saveRecentlyMsg(MsgBean msgBean) {
		IMDAO dao = recentlyDAO();
		String id = msgBean.getRecvType() == 0 ? msgBean.getRecvId() : "" + msgBean.getSenderId();
		if (!dao.queryRecentlyItemExist(id)) {
			GroupIterm item = msgBean.getRecvType() == 0
					? IMDAO.getInstance("groupList" + AppContext.application.userInfo.accountid).queryGroupListItem(id) : new GroupIterm();
			if (item == null) {
				return;
			}
			if (msgBean.getRecvType() != 0) {
				item.id = id;
				item.name = msgBean.getSenderName();
				item.iconUrl = msgBean.getSenderIcon();
			}
			dao = recentlyDAO();
			dao.addRecentlyGroupItem(item, msgBean.getRecvType() == 0 ? 1 : 2);
		}
		GroupIterm item = dao.queryRecentlyItem(id);
		String text = msgBean.getMsgType() == 102 ? "[语音]" : msgBean.getMsgType() == 104 ? "[图片]"
				: msgBean.getMsgType() == 108 ? "[作业]" : msgBean.getContent();
		dao.updateRecentlyGroupListMsgCount(id, item.msgCount + 1, true, System.currentTimeMillis());
		dao.updateRecentlyGroupListMsgmsgContent(id, msgBean.getRecvType() == 0 ? msgBean.getSenderName() + ":" + text : text, 1);
	}

	private void loadData() {
		ArrayList<GroupIterm> list = recentlyDAO().queryRecentlyList();
		recentlyList.clear();
		ArrayList<NotificationItem> notifications = IMDAO.getInstance("notification" + AppContext.application.userInfo.accountid)
				.queryNotificationList();
		if (notifications != null && !notifications.isEmpty()) {
			GroupIterm notice = new GroupIterm();
			notice.type = 3;
			notice.msgCount = newNotifications;
			notice.msgContent = notifications.get(0).content;
			notice.time = notifications.get(0).time;
			recentlyList.add(notice);
		}
		if (list != null) {
			recentlyList.addAll(list);
		}
		adapter().notifyDataSetChanged();
		if (listView.getAdapter() == null) {
			listView.setAdapter(adapter);
		}
	}

	/** 取回服务器上的新通知并存到本地 */
	private void fetchNotifications() {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				return HttpHelper.doCookieGet(AppContext.application, UrlHelper.getNotificationListUrl());
			}

			@Override
			protected void onPostExecute(String result) {
				Notifications answer = result == null ? null : new Gson().fromJson(result, Notifications.class);
				if (answer == null || answer.list == null || answer.list.isEmpty() || AppContext.application.userInfo == null) {
					return;
				}
				IMDAO dao = IMDAO.getInstance("notification" + AppContext.application.userInfo.accountid);
				for (NotificationItem item : answer.list) {
					if (!dao.queryNotificationItemExist(item.time)) {
						dao.saveNotificationItem(item);
						newNotifications++;
					}
				}
				loadData();
			}
		}.execute();
	}

	private static class Notifications {
		ArrayList<NotificationItem> list;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		context.unregisterReceiver(receiver);
		IM.getInstance().mChatJNI.setOnCallbackRecentlyListener(null);
	}
}
