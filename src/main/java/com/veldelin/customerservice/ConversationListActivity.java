package com.veldelin.customerservice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.veldelin.activity.BaseActivity;
import com.veldelin.ui.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 在线咨询的会话列表，点一条进入与对方的聊天
 */
public class ConversationListActivity extends BaseActivity {

	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_conversation_list);
		listView = (ListView) findViewById(R.id.conversation_list);
		listView.setEmptyView(findViewById(R.id.txt_no_data));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ConversationListActivity.this, CustomServiceActivity.class);
				intent.putExtra("otherPartyId", CustomerService.getInstance().getConversations().get(position).getId());
				startActivity(intent);
			}
		});
		findViewById(R.id.drawable_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Conversation conversation : CustomerService.getInstance().getConversations()) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("name", conversation.getName());
			int unread = conversation.getOfflineMessageNum();
			row.put("unread", unread > 0 ? unread + "条未读消息" : "");
			rows.add(row);
		}
		listView.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
				new String[]{"name", "unread"}, new int[]{android.R.id.text1, android.R.id.text2}));
	}
}
