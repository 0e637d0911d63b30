/*
 * Shows the recent-contacts list and keeps it in step with database changes and app broadcasts. A
 * background thread reads every contact, and a main-thread handler copies the result into mList,
 * which the adapter shares by reference, then refreshes the adapter. A receiver registered in
 * onCreateView and removed in onDestroy reacts to several actions. Depending on the action, it
 * clears the list, reloads it, merges a single entity, or saves a contact for a one-to-one text
 * message and reloads. A tapped row opens ChatGroupActivity with a destination id and a chat type.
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
import com.veldelin.ui.message.db.ClassMembers;
import com.veldelin.ui.message.db.ContactsEntity;
import com.veldelin.db.DatabaseUtil;
import com.veldelin.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近联系人
 */
public class ContactsHistory extends Fragment implements
		AdapterView.OnItemClickListener, Constants {
	private ListView mLV;
	/**
	 * The adapter holds this same list object, so it is only refilled in place, never reassigned.
	 */
	List<BaseEntity> mList = new ArrayList<BaseEntity>();
	private ContactsHistoryAdapter mAdapter;
	private ContactsNotify contactsNotify;
	private View not_contacts_note;
	private DatabaseUtil mDatabaseUtil;
	private AppContext mAppContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mDatabaseUtil = DatabaseUtil.getInstance(this.getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mAppContext = (AppContext) getActivity().getApplication();
		View customView =inflater.inflate(R.layout.contactshistory_layout,
				container, false);
		mLV = (ListView) customView
				.findViewById(R.id.listview_contactsHistory);
		not_contacts_note = (View) customView
				.findViewById(R.id.not_contacts_note);
		mAdapter = new ContactsHistoryAdapter(this.getActivity(), mList,
				not_contacts_note);
		mLV.setAdapter(mAdapter);
		mLV.setOnItemClickListener(this);
		loadContactsList();
		contactsNotify = new ContactsNotify();
		IntentFilter intentFilter = new IntentFilter("ACTION_CONTACTS_ADD");
		intentFilter.addAction("ACTION_IGNORE_MESSAGE");
		intentFilter.addAction("ErrorLogin");
		intentFilter.addAction("_eType_1V1Txt");
		intentFilter.addAction("_eType_DissolveClassNotify");
		intentFilter.addAction("com.veldelin.loginExaminService.receiver");
		// Without a Handler argument, onReceive runs on the main thread, so the receiver may touch
		// mList and the adapter directly.
		this.getActivity().registerReceiver(contactsNotify, intentFilter);
		return customView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		this.getActivity().unregisterReceiver(contactsNotify);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 由于联系人数据和班级数据已经过合并
		// 因此这里采取如下特殊方式判断是个人还是班级
		Intent intent = new Intent(this.getActivity(), ChatGroupActivity.class);
		// The cast assumes every row is a ContactsEntity. An isClass value of 0 sends the class id
		// with chatType 0, and any other value sends the contact id with chatType 1.
		ContactsEntity contactsEntity = (ContactsEntity) mList.get(position);
		if (contactsEntity.getIsClass() == 0) {
			// An id that is not numeric becomes -1.
			intent.putExtra("dstId", StringUtils.toInt(
					contactsEntity.getClassId(), -1));
			intent.putExtra("chatType", 0);
		} else {
			intent.putExtra("dstId", StringUtils.toInt(
					contactsEntity.getContactId(), -1));
			intent.putExtra("chatType", 1);
		}
		intent.putExtra("className", contactsEntity.getContactName());
		startActivity(intent);
	}

	private void loadContactsList() {
		// The handler binds to the calling thread's looper. Every caller runs on the main thread,
		// so list updates happen there.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					List<ContactsEntity> list = (List<ContactsEntity>) msg.obj;
					// Clearing and adding keeps the reference the adapter holds, and update() then
					// toggles the empty note.
					mList.clear();
					mList.addAll(list);
					mAdapter.update();
					break;
				}
			}
		};

		new Thread() {
			public void run() {
				// The database read runs off the main thread. Its result reaches the UI only
				// through the handler message with what == 1.
				List<ContactsEntity> list = mDatabaseUtil.getAllContact();
				System.out.println(list.size());
				Message msg = handler.obtainMessage();
				msg.what = 1;
				msg.obj = list;
				handler.sendMessage(msg);
			}
		}.start();
	}

	class ContactsNotify extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String actionString = intent.getAction();
			// A login-service broadcast or a failed login empties the list and shows the empty
			// note.
			if (actionString.equals("com.veldelin.loginExaminService.receiver")) {
				System.out.println("最近联系人更新");
				mList.clear();
				mAdapter.update();
			} else if (actionString.equals("ErrorLogin")) {
				mList.clear();
				mAdapter.update();
			} else if ("_eType_DissolveClassNotify".equals(actionString)) {
				loadContactsList();
			} else if ("ACTION_CONTACTS_ADD".equals(actionString)) {
				ContactsEntity contactsEntity = (ContactsEntity) intent
						.getSerializableExtra("contactsEntity");
				// Merges one entity in place without re-reading the database.
				mAdapter.update(contactsEntity);
			} else if ("ACTION_IGNORE_MESSAGE".equals(actionString)) {
				loadContactsList();
			} else if ("_eType_1V1Txt".equals(actionString)) {
				boolean success = intent.getBooleanExtra("success", false);
				if (success) {
					ChatMessage chatMessage = (ChatMessage) intent
							.getSerializableExtra("chatMessage");
					ContactsEntity queryContactTemp = mDatabaseUtil.queryContactbyContactId(StringUtils.toInt(
							chatMessage.getContactId(), -1));
					// Continues when the sender has no stored contact, or when its stored
					// isForbided is anything other than 1.
					if (queryContactTemp==null||queryContactTemp.getIsForbided()!= 1) {
						// The count is read before the new record is written, then passed to
						// clearContactMsgCount.
						int out = mDatabaseUtil.querySomeContactMsgCount(StringUtils.toInt(
								chatMessage.getContactId(), -1));
						
						System.out.println("9999999999999999999999999");

						// 执行主动添加联系人的操作
						ContactsEntity newContact = new ContactsEntity();
						newContact.setDatetime(System.currentTimeMillis()+"");
						// Setting isClass to 1 marks a person, so tapping the row sends the
						// contact id with chatType 1.
						newContact.setIsClass(1);
						newContact.setContactId(chatMessage.getContactId());
						ClassMembers classMember = mDatabaseUtil.queryMemberby(StringUtils
								.toInt(chatMessage.getContactId(), -1));
						// If no class member matches, the raw contact id becomes the name, with
						// the default photo path.
						if (classMember == null) {
							newContact.setContactName(chatMessage.getContactId());
							newContact.setContactPhoto("2011-11-29/user-default-1.png");
						} else {
							newContact.setContactName(classMember.getMemeberName());
							newContact.setContactPhoto(classMember.getMemberPhoto());
						}
						newContact.setAccount(mAppContext.getCurrentUserLocal()
								.getAccountId()+"");
						mDatabaseUtil.newContact(newContact);
						// This receiver also handles ACTION_IGNORE_MESSAGE by reloading, so the
						// list loads again after the explicit load below.
						getActivity().sendBroadcast(new Intent("ACTION_IGNORE_MESSAGE"));
						mDatabaseUtil.clearContactMsgCount(
								StringUtils.toInt(chatMessage.getContactId(), -1), out, 1);
						loadContactsList();
					}
				}
			}
		}
	}
}
