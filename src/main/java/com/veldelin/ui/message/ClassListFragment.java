/*
 * Shows the user's classes in a list and keeps it current from broadcasts. onCreateView builds the
 * list and adapter over the shared mList, registers ClassChanageReceiver, then calls loadClass,
 * which reads classes on a worker thread and hands them to a Handler that refills mList on the UI
 * thread. The receiver empties the list on login events, reloads or inserts entries on class
 * events, and on chat-message events writes contact rows to the database and then broadcasts
 * ACTION_IGNORE_MESSAGE, which this same receiver catches to reload. A tap on a row opens a class
 * chat.
 */
package com.veldelin.ui.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.im.ui.ChatGroupActivity;
import com.veldelin.app.AppContext;
import com.veldelin.entity.Constants;
import com.veldelin.ui.activity.R;
import com.veldelin.ui.message.db.BaseEntity;
import com.veldelin.ui.message.db.ChatMessage;
import com.veldelin.ui.message.db.ClassCreate;
import com.veldelin.ui.message.db.ClassMembers;
import com.veldelin.ui.message.db.ContactsEntity;
import com.veldelin.db.DatabaseUtil;
import com.veldelin.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ClassListFragment extends Fragment implements Constants {
	private ListView mLV;
	/**
	 * Backing list shared with the adapter; entries are cast to ClassCreate when tapped or
	 * searched, so only ClassCreate objects may be added.
	 */
	private List<BaseEntity> mList;
	private ContactsHistoryAdapter mAdapter;
	private DatabaseUtil mDatabaseUtil;
	private ClassChanageReceiver classChanageReceiver;
	private View not_join_class_note;
	private AppContext mAppContext;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mAppContext = (AppContext) getActivity().getApplication();
		mDatabaseUtil = DatabaseUtil.getInstance(getActivity());
		View customView = inflater.inflate(R.layout.classlist_layout, null);
		mLV = (ListView) customView.findViewById(R.id.listview_classlist);
		not_join_class_note = customView.findViewById(R.id.not_join_class_note);
		mList = new ArrayList<BaseEntity>();
		// The adapter gets the empty-state view as well as mList, so refilling mList and calling
		// update drives both.
		mAdapter = new ContactsHistoryAdapter(getActivity(), mList,not_join_class_note);
		mLV.setAdapter(mAdapter);

		// 注册广播
		if (classChanageReceiver != null) {
			getActivity().unregisterReceiver(classChanageReceiver);
		}
		classChanageReceiver = new ClassChanageReceiver();
		IntentFilter filter = new IntentFilter();
		// Priority only orders delivery of ordered broadcasts, such as the ACTION_IGNORE_MESSAGE
		// this receiver sends after a class message.
		filter.setPriority(500);// 设置优先级
		filter.addAction("ACTION_CLASS_CREATE_SUCCESS");
		filter.addAction("ACTION_CLASS_JOIN_SUCCESS");
		filter.addAction("ACTION_IGNORE_MESSAGE");
		filter.addAction("ErrorLogin");
		filter.addAction("_eType_ClassGrpTxt");
		filter.addAction("_eType_1V1Txt");
		filter.addAction("_eType_DissolveClassNotify");
		filter.addAction("ACTION_CLASS_ReQueryJoinedClass");// 重新刷新
		filter.addAction("com.veldelin.loginExaminService.receiver");
		getActivity().registerReceiver(classChanageReceiver, filter);
		// The first load starts after the receiver is registered; whatever loadClass returns
		// replaces the whole list when it arrives.
		loadClass();


		mLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(getActivity(), ChatGroupActivity.class);
				// Passes the tapped class's id and name; chatType 0 is used here for classes,
				// while the member screen passes 1 for a single member.
				intent.putExtra("dstId", ((ClassCreate) mList.get(arg2)).getClassId());
				intent.putExtra("className", ((ClassCreate) mList.get(arg2)).getClassName());
				intent.putExtra("chatType", 0);
				startActivity(intent);

			}
		});
		return customView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the receiver registered in onCreateView; getActivity must still return the
		// activity at this point.
		getActivity().unregisterReceiver(classChanageReceiver);
	}

	private void loadClass() {
		// The Handler is built on the calling thread, the UI thread for the callers here, so mList
		// and the adapter are only changed there.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					// Clear then addAll makes each load a full replacement, dropping entries
					// inserted by create or join broadcasts unless the database also holds them.
					mList.clear();
					@SuppressWarnings("unchecked")
					List<BaseEntity> list = (List<BaseEntity>) msg.obj;
					mList.addAll(list);
					mAdapter.update();
					
					break;
				default:
					break;
				}
			};
		};

		new Thread() {

			public void run() {
				// The database read stays off the UI thread; the result is posted back with what =
				// 1, the only code the handler acts on.
				List<ClassCreate> list1 = mDatabaseUtil.getAllCreteClasss();				
				System.out.println(list1.size());
				Message msg = handler.obtainMessage();
				msg.what = 1;
				msg.obj = list1;
				handler.sendMessage(msg);
			};
		}.start();

	}

	class ClassChanageReceiver extends BroadcastReceiver {
		/**
		 * Linear scan matching on class id; keeps create and join broadcasts from inserting a
		 * class already shown.
		 */
		public boolean contains(ClassCreate c) {
			boolean contains = false;
			for (int i = 0; i < mList.size(); i++) {
				if (((ClassCreate) mList.get(i)).getClassId() == c.getClassId()) {
					contains = true;
					break;
				}
			}
			return contains;
		}

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			// The login-check and login-error broadcasts both empty the list without touching the
			// database.
			if(action.equals("com.veldelin.loginExaminService.receiver")){
				System.out.println("班级类表更新");
				mList.clear();
				mAdapter.update();
			}else if (action.equals("ErrorLogin")) {
				Log.d("ErrorLogin", "网络错误，登录失败，清除班级及个人聊天列表数据");
				mList.clear();
				mAdapter.update();
				
			}else if(action.equals("ACTION_CLASS_ReQueryJoinedClass"))
			{		 
				loadClass();
			}else if ("ACTION_CLASS_CREATE_SUCCESS".equals(action)) {
				ClassCreate classCreate = (ClassCreate) intent
						.getSerializableExtra("ACTION_CLASS_CREATE_SUCCESS");
				if (!contains(classCreate)) {
					// New classes go to the top of the list.
					mList.add(0, (ClassCreate) classCreate);
				}
				mAdapter.update();
			} else if ("ACTION_CLASS_JOIN_SUCCESS".equals(action)) {
				ClassCreate classCreate = (ClassCreate) intent
						.getSerializableExtra("ACTION_CLASS_JOIN_SUCCESS");
				if (!contains(classCreate)) {
					mList.add(0, (ClassCreate) classCreate);
				}
				mAdapter.update();
			} else if ("ACTION_IGNORE_MESSAGE".equals(action)) {
				// Reloads from the database; this is the action sent below once a class or
				// one-to-one message has been recorded.
				loadClass();
				System.out.println("------------------置顶-----------------");

				intent.getIntExtra("CLASSID", -1);
				intent.getIntExtra("CLASSID", -1);
				for (int j = 0; j < mList.size(); j++) {
					ClassCreate mClassCreate = (ClassCreate) mList.get(j);
					mClassCreate.getClassId();
				}
			}
			 else if("_eType_DissolveClassNotify".equals(action)){
			       loadClass();
			   }
			
			// Separate if: message actions fall through the chain above, which matches none of
			// them.
			if ("_eType_ClassGrpTxt".equals(action)) {
				boolean success = intent.getBooleanExtra("success", false);
				if (success) {

					String classId = intent.getStringExtra("classId");
					ChatMessage msg = (ChatMessage) intent
							.getSerializableExtra("chatMessage");
					ClassCreate c = mDatabaseUtil
							.getClassInfoByclassId(StringUtils.toInt(classId, -1));

					// The sender name comes from the member table, falling back to the raw contact
					// id when no member is found.
					ClassMembers member = mDatabaseUtil.queryMemberby(StringUtils
							.toInt(msg.getContactId(), -1));
					if (member != null) {
						msg.setContactName(member.getMemeberName());
					} else {
						msg.setContactName(msg.getContactId());
					}
					// 判断当前群聊的状态
					if (c == null || 1 != c.getIsForbided()) {
						if (c != null) {
							// Known class: a fresh contact row with isClass 0, named after the
							// class and tagged with the current account id.
							ContactsEntity cc = new ContactsEntity();
							cc.setDatetime(System.currentTimeMillis() + "");
							cc.setIsClass(0);
							cc.setClassId(classId);
							ClassCreate ca = mDatabaseUtil
									.getClassInfoByclassId(StringUtils.toInt(
											classId, -1));

							cc.setContactName(ca.getClassName());
							cc.setAccount(mAppContext.getCurrentUserLocal()
									.getAccountId()
									+ "");
							mDatabaseUtil.newContact(cc);

						} else {
							// Unknown class: re-saves whatever contact row is stored under this
							// id.
							ContactsEntity cc = mDatabaseUtil
									.queryContactbyContactId(StringUtils
											.toInt(classId, -1));

							mDatabaseUtil.newContact(cc);
						}

						// Resets the class's message count to zero.
						mDatabaseUtil.updateClassMessageCount(
								StringUtils.toInt(classId, -1), 0);

						
						// Sent as an ordered broadcast; this receiver is registered for the action
						// and reloads the list when it gets it.
						getActivity().sendOrderedBroadcast(
								new Intent("ACTION_IGNORE_MESSAGE"), null);
					}
				}
			} else if ("_eType_1V1Txt".equals(action)) {
				System.out.println("666666666666666666666666666666666666");
				boolean success = intent.getBooleanExtra("success", false);
				if (success) {
					System.out.println("11111111111111111111111111111");
					ChatMessage msg = (ChatMessage) intent
							.getSerializableExtra("chatMessage");

					ContactsEntity cc = mDatabaseUtil
							.queryContactbyContactId(StringUtils.toInt(
									msg.getContactId(), -1));
					System.out.println("22325511555555");
					// The contact's time stamp is updated before the lookup result is checked, so
					// an existing contact only gets the new time.
					mDatabaseUtil.updateContactDateTime1(
							System.currentTimeMillis() + "",
							msg.getContactId(), 0);
					if (cc == null) {
						System.out.println("9999999999999999999999999");
						// No contact yet: creates one with isClass 1, taking name and photo from
						// the member table or falling back to the contact id and a default photo
						// path.
						ContactsEntity entity = new ContactsEntity();
						entity.setDatetime(System.currentTimeMillis() + "");
						entity.setIsClass(1);
						entity.setContactId(msg.getContactId());

						ClassMembers member = mDatabaseUtil
								.queryMemberby(StringUtils.toInt(
										msg.getContactId(), -1));
						if (member == null) {
							entity.setContactName(msg.getContactId());
							entity.setContactPhoto("2011-11-29/user-default-1.png");
						} else {
							entity.setContactName(member.getMemeberName());
							entity.setContactPhoto(member.getMemberPhoto());
						}

						entity.setAccount(mAppContext.getCurrentUserLocal()
								.getAccountId()
								+ "");

						mDatabaseUtil.newContact(entity);

						// Only a newly created contact triggers the reload broadcast.
						getActivity().sendBroadcast(
								new Intent("ACTION_IGNORE_MESSAGE"));
					}
				}
			} 
		}
	}
}
