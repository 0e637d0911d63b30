/*
 * Lists the members of one class, read from the local database by the classId in the starting
 * intent. onCreate runs init, which sets up the layout, swipe-back, broadcast receivers and list
 * listeners, then initData, which loads members, removes duplicates, moves a member with authority
 * 1 to the top and shows the count in the title. Pull-to-refresh reruns initData; tapping a member
 * opens a one-to-one chat. Two receivers close the screen on a login-check broadcast or, after a
 * class is dissolved, return to MainActivity.
 */
package com.veldelin.ui.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.im.ui.ChatGroupActivity;
import com.veldelin.entity.Constants;
import com.veldelin.activity.MainActivity;
import com.veldelin.ui.activity.R;
import com.veldelin.ui.activity.adapter.ClassMemberAdapter;
import com.veldelin.ui.message.db.ClassMembers;
import com.veldelin.db.DatabaseUtil;
import com.veldelin.utils.UIUtils;
import com.veldelin.swipebacklayout.PreferenceUtils;
import com.veldelin.swipebacklayout.SwipeBackActivity;
import com.charon.pulltorefreshlistview.PullToRefreshListView;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.LinkedList;

public class ClassMemberActivity extends SwipeBackActivity implements Constants{

	private Intent intent;
	/**
	 * Both come from intent extras and default to 0; count is shown in the title as given, not
	 * taken from the loaded list.
	 */
	private int classId,count;
	private PullToRefreshListView listView;
	private LinearLayout left;
	private DatabaseUtil databaseUtil;
	private ClassMemberAdapter adapter;
	private LinkedList<ClassMembers> list;
	private DissolveClassNotifyReceiver dissolveClassNotiReceiver;
	private MyBroadcastReceiver1 myBroadcastReceiver1;
  /**
   * Index of the member moved to the top; it persists across refreshes, so a reload with no
   * authority member reuses the previous index.
   */
  private int isAuthority;
	private TextView title;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		initData();
	}
	
	
	private void init(){
	
		View convertView = getLayoutInflater().inflate(R.layout.activity_classmember, null);
		// On API 19 and above the root layout is padded by the status bar height so the header
		// sits below it.
		if (Build.VERSION.SDK_INT >= 19) {
			convertView.findViewById(R.id.mainLayout).setPadding(0, UIUtils.getStatusBarHeight(this), 0, 0);
		}
		setContentView(convertView);
		getSwipeBackLayout().setEdgeTrackingEnabled(1);
		PreferenceUtils.setPrefInt(getApplicationContext(),
				"key_tracking_mode", 1);
	
		intent=getIntent();
                // Receivers are registered before any view lookup; onDestroy unregisters both.
                registerDisNoti();
		databaseUtil = DatabaseUtil.getInstance(this);
		classId = intent.getIntExtra("classId", 0);
		count = intent.getIntExtra("count", 0);
		listView = (PullToRefreshListView) findViewById(R.id.classmember);
		left = (LinearLayout) findViewById(R.id.all_return);
		title = (TextView) findViewById(R.id.head_title);
		left.setOnClickListener(new View.OnClickListener() {
			
		    @Override
		    public void onClick(View v) {
				finish();
		    }
		});
		adapter  = new ClassMemberAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			
		    @Override
		    public void onRefresh() {
				initData();
			 // initData runs synchronously, so the refresh indicator is cleared only after the
			 // list is rebuilt.
			 listView.onRefreshComplete();
		    }
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
        	    int position, long id) {
        	// Row position p maps to list index p - 1; for example the row at position 1 opens the
        	// first member.
        	ClassMembers members = list.get(position-1);
        	Intent intent = new Intent(ClassMemberActivity.this, ChatGroupActivity.class);
        	intent.putExtra("dstId", members.getMemberId());
        	intent.putExtra("className", members.getMemeberName());
        	intent.putExtra("chatType", 1);
        	startActivity(intent);
                        
            }
        });
	
	
	}
	

	private void initData() {
		list = new LinkedList<ClassMembers>();
		// Replaces the empty list created on the previous line with the database result.
		list = databaseUtil.getAllMemberByClassId(classId);
		for (int i = 0; i < list.size(); i++) {
			System.out.println("/////////"+list.get(i).getMemeberName());
		}
		list = removeDuplicate(list);
		// Keeps the last index whose authority is 1; earlier matches are overwritten.
		for(int i=0;i<list.size();i++){
		   if(list.get(i).getAuthority()==1){
		       isAuthority = i;
		   }
		}
		try {
		    // Swaps rather than shifts: with [A, B, C] and C at index 2 the result is [C, B, A].
		    // On an empty list, or an index past the end, swap throws and the catch shows an empty
		    // list with a toast asking the user to pull to refresh.
		    Collections.swap(list, 0, isAuthority);
		} catch (Exception e) {
		    list = new LinkedList<ClassMembers>();
		    Toast.makeText(getApplicationContext(), "正在努力加载数据中，下拉可刷新列表", Toast.LENGTH_SHORT).show();
		}
		adapter.setList(list);
		adapter.notifyDataSetChanged();
		// For count 30 the title reads "班级成员(30)".
		title.setText(getHeaderTitle()+"("+count+")");
		
	}
	
	public String getHeaderTitle() {
	    return "班级成员";
	}
	
	

	/**
	 * 注册广播
	 */
	private void registerDisNoti() {
	    IntentFilter dissolveClassFilter = new IntentFilter(
	            "_eType_DissolveClassNotify");
	    dissolveClassNotiReceiver = new DissolveClassNotifyReceiver();
	    registerReceiver(dissolveClassNotiReceiver, dissolveClassFilter);
	    
	    
	    IntentFilter intentFilter = new IntentFilter();
	    intentFilter.addAction("com.veldelin.loginExaminService.receiver");
	    myBroadcastReceiver1 = new MyBroadcastReceiver1();
	    registerReceiver(myBroadcastReceiver1, intentFilter);
	}

	@Override
	protected void onDestroy() {
	   super.onDestroy();
	   unregisterReceiver(dissolveClassNotiReceiver);
	   unregisterReceiver(myBroadcastReceiver1);
	}
	/**
	 * 通知广播接收器
	 * 
	 */
	private class DissolveClassNotifyReceiver extends BroadcastReceiver {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	    	String action = intent.getAction();
	    	if(action.equals("com.veldelin.loginExaminService.receiver")){
				System.out.println("班级成员页面关闭");
				finish();
			}
	        boolean success = intent.getBooleanExtra(
	                "success", false);
	        if (success) {	           	
	        	// A successful dissolve first broadcasts ACTION_IGNORE_MESSAGE so the class list
	        	// reloads, then brings MainActivity forward; FLAG_ACTIVITY_SINGLE_TOP reuses it if
	        	// it is already on top.
	        	Intent i = new Intent(ClassMemberActivity.this, MainActivity.class);
	        	i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	        	Intent ignoreMessageIntent = new Intent(
	    				"ACTION_IGNORE_MESSAGE");
	        	 sendBroadcast(ignoreMessageIntent);
	        	startActivity(i);
	        }
	    }
	}
	
	public static LinkedList<ClassMembers> removeDuplicate(LinkedList<ClassMembers> arraylist) {   
	    // LinkedHashSet keeps the first of each group of equal members in original order, judged
	    // by ClassMembers equals and hashCode; the input list is cleared and refilled, so the
	    // caller's list is changed in place and returned.
	    LinkedHashSet<ClassMembers> h = new LinkedHashSet<ClassMembers>(arraylist);   
	    arraylist.clear();   
	    arraylist.addAll(h);
	    System.out.println(arraylist.toString());
	    return  arraylist;  
	}   
	class MyBroadcastReceiver1 extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent arg1) {
			String action = arg1.getAction();
			System.out.println("创建班级和加入班级dsadsadsadsdsd");
			// Closes the member screen when the login-check broadcast arrives.
			if(action.equals("com.veldelin.loginExaminService.receiver")){
				System.out.println("创建班级和加入班级");
				finish();
			}
		}

	}
}
