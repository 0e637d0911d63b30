/*
 * Lists one group's paper messages from the local chat table. The table name is built from the
 * user's account id and the gId extra, and only rows with msgType 106 are selected, oldest first.
 * The query runs once in onCreate, so messages that arrive later show only when the screen is
 * reopened. The no-data layout is handed to the adapter.
 */
package com.im.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.im.IM;
import com.im.adapter.GroupPaperAdapter;
import com.im.bean.MsgBean;
import com.im.db.IMDAO;
import com.im.view.SingleLayoutListView;
import com.veldelin.activity.BaseActivity;
import com.veldelin.app.AppContext;
import com.veldelin.ui.activity.R;

import java.util.ArrayList;

/**
 * 群试卷：群聊中发过的试卷消息
 */
public class GroupPaperActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_group_course);
		((TextView) findViewById(org.xwalk.core.R.id.title)).setText("群试卷");
		findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The parts are joined with no separator: accountid 12 and gId "34" give "chat1234". A
		// missing extra adds the text "null".
		String tableName = "chat" + AppContext.application.userInfo.accountid + getIntent().getStringExtra("gId");
		// The selection binds "106" to msgType, and "msgTime ASC" puts the oldest paper first.
		ArrayList<MsgBean> papers = IMDAO.getInstance(IM.getInstance().roomDB).queryMsg(tableName, null, "msgType=?",
				new String[]{"106"}, null, null, "msgTime ASC", null);
		SingleLayoutListView listview = (SingleLayoutListView) findViewById(R.id.listview);
		// The whole list comes from this one query, so the footer is removed.
		listview.removeFooter();
		listview.setAdapter(new GroupPaperAdapter(this, papers, (RelativeLayout) findViewById(R.id.rel_no_data)));
	}
}
