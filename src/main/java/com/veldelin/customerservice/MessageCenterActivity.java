/*
 * Shows a message center with a single row that opens the conversation list. onCreate builds the
 * views first. It then either fills the list at once, when the chat client reports it is ready, or
 * shows a loading dialog and waits for an initialization broadcast. Broadcasts and onResume
 * refresh the adapter. The adapter stays null until initData runs, so every refresh checks for it
 * first. onDestroy unregisters both receivers.
 */
package com.veldelin.customerservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldelin.activity.BaseActivity;
import com.veldelin.adapter.MessageCenterAdapter;
import com.veldelin.jni.CustomServiceChatClient;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.DialogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息中心
 *
 */
public class MessageCenterActivity extends BaseActivity implements View.OnClickListener {

	private ImageView back;
	private TextView title;

	private RecyclerView 			mRecyclerView;
	private MessageCenterAdapter 	messageCenterAdapter;

	/**
	 * Skips the refresh on the first onResume, which comes right after onCreate, where the adapter
	 * was just built or is still pending.
	 */
	private boolean isFirstResume = true;



	/**广播相关接收器**/
	private BroadcastReceiver onNewMessageReceiver;
	/**
	 * Created and registered only when the client was not ready in checkCustomServiceState, and
	 * stays null otherwise.
	 */
	private BroadcastReceiver customerService_InitializedReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_messagecenter_layout);
		// initUI must run before checkCustomServiceState, because initData may run synchronously
		// from it and uses mRecyclerView.
		initUI();
		checkCustomServiceState();
		initNewMessageReceiver();
	}
	/**
	 * 检查客服状态
	 */
	private void checkCustomServiceState() {
		// States 198 and 199 both take the waiting path, and 200 loads at once. Any other value
		// matches no case, so nothing is loaded and no receiver is registered.
		switch (CustomServiceChatClient.getInstance().getInitializationState()) {
		case 198://未初始化或初始化中
		case 199:
			//loading
			DialogUtils.loading(this);
			
			//注册广播
			customerService_InitializedReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					String action = intent.getAction();
					// The filter below admits only these two actions, so action is always one of
					// them here.
					switch (action) {
					case "ACTION_SYSTEM_CUSTOMERSERVICE_INITIALIZED":
						//初始化数据
						initData();
						// The loading dialog opened before registering is dismissed only once the
						// data has been set up.
						DialogUtils.dismissLoading();
						break;
					case "ACTION_SYSTEM_CUSTOMERSERVICE_GET_CONVERSION":
						
						// This broadcast can arrive before the initialization broadcast, when the
						// adapter does not exist yet.
						if(messageCenterAdapter != null){
							messageCenterAdapter.notifyDataSetChanged();
						}
						break;

					default:
						break;
					}
				}
			};
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("ACTION_SYSTEM_CUSTOMERSERVICE_INITIALIZED");
			intentFilter.addAction("ACTION_SYSTEM_CUSTOMERSERVICE_GET_CONVERSION");
			registerReceiver(customerService_InitializedReceiver, intentFilter);
			break;
		case 200://已经初始化
			//初始化数据
			initData();
			break;
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {

		Map<String ,String> data_map = new HashMap<String ,String>();
		data_map.put("title", "在线咨询");
		// Only the second line of the single row differs by which side of the chat this user is
		// on; both branches fill the same two keys, title and content.
		if(!CustomerService.getInstance().isCustomService()){
			data_map.put("content", "点击查看您与客服的沟通记录");
		}else{
			data_map.put("content", "点击查看您与学员的沟通记录");
		}
		//设置消息中心适配器
		messageCenterAdapter = new MessageCenterAdapter(this, data_map);
		//设置管理器
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		//设置适配器
		mRecyclerView.setAdapter(messageCenterAdapter);
		//设置item动画
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		// Every row, whatever its position, opens the conversation list.
		messageCenterAdapter.setOnItemClickListener(new MessageCenterAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				startActivity(new Intent(MessageCenterActivity.this,ConversationListActivity.class));
			}
		});
	}

	/**
	 * 初始化控件
	 */
	private void initUI() {
		back 		= (ImageView) findViewById(R.id.drawable_left);
		title 		= (TextView) findViewById(R.id.title);
		title.setText("消息中心");
		mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
		back.setOnClickListener(this);
	}

	/**
	 * 初始化接收新消息广播
	 */
	private void initNewMessageReceiver() {
		onNewMessageReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				//判断activity是否是可见状态
				if(!isActivityPaused && messageCenterAdapter != null){
					messageCenterAdapter.notifyDataSetChanged();
				}
			}
		};
		//注册广播
		registerReceiver(onNewMessageReceiver, new IntentFilter("ACTION_SYSTEM_CUSTOMERSERVICE_NEW_MESSAGE"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Catches up on refreshes skipped while paused, since the new-message receiver ignores
		// broadcasts then.
		if(!isFirstResume){
			if(messageCenterAdapter != null){
				messageCenterAdapter.notifyDataSetChanged();
			}
		}
		isFirstResume = false;
		//将通知栏消息清空
		sendBroadcast(new Intent().setAction("NOTIFICATION_DELETED_ACTION"));

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.drawable_left:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// unregisterReceiver throws for a receiver that was never registered, which happens here
		// whenever the client was already ready. The empty catch absorbs that.
		try {
			unregisterReceiver(customerService_InitializedReceiver);
		} catch (Exception e) {
		}
		
		try {
			unregisterReceiver(onNewMessageReceiver);
		} catch (Exception e) {
		}
	}

}
