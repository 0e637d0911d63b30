/*
 * Runs a class-creation and class-joining flow in one swipe-back screen. The screen swaps among
 * three inner fragments chosen by an integer type: 0 for the name form, 1 for the success view and
 * 2 for the join form. newFragmentInstance builds each fragment, sets the title and records
 * curType, and each fragment's toFragment feeds MyFragment.replaceView to move to the next one.
 * Create and join requests go out through ChatService and IMApi, and their results come back as
 * broadcasts to a shared MyBroadcastReceiver. Successful results are stored in the local database
 * and broadcast again.
 */
package com.veldelin.ui.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.im.ui.ChatGroupActivity;
import com.veldelin.app.AppContext;
import com.veldelin.entity.Constants;
import com.veldelin.service.IMApi;
import com.veldelin.ui.activity.R;
import com.veldelin.ui.message.db.ClassCreate;
import com.veldelin.ui.message.db.ClassMembers;
import com.veldelin.db.DatabaseUtil;
import com.veldelin.ui.util.UIHelper;
import com.veldelin.utils.UIUtils;
import com.veldelin.ui.widget.LoadingDialog;
import com.veldelin.swipebacklayout.PreferenceUtils;
import com.veldelin.swipebacklayout.SwipeBackActivity;

public class CreateClassFragmentActivity extends SwipeBackActivity implements View.OnClickListener {

	private TextView mNavTitle;
	/**
	 * Set to this in onCreate; later used to register and unregister receivers and to finish the
	 * screen.
	 */
	CreateClassFragmentActivity mActivity;
	// 记录 不同的 创建班级的状态
	public int curType = 0;
	private MyBroadcastReceiver myBroadcastReceiver;
	private MyBroadcastReceiver1 myBroadcastReceiver1;
	/**
	 * Holds the most recently built fragment, overwritten by every newFragmentInstance call; the
	 * back button acts on it.
	 */
	private MyFragment newFragment;
	private AppContext ac;
	/**
	 * Used by the join form to check whether a class id is already stored locally.
	 */
	DatabaseUtil mDatabaseUtil;
	 /**
	  * Fragment type shown first, read from the launching intent's "fragmentIndex" extra, 0 when
	  * absent.
	  */
	 public int fragmentIndex;

	private LoadingDialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ac=(AppContext) getApplication();
		
		mDatabaseUtil = DatabaseUtil.getInstance(mActivity);

		 fragmentIndex = getIntent().getIntExtra("fragmentIndex", 0);
		
		View contentView = getLayoutInflater().inflate(R.layout.createclass_layout, null);

		// On API 19 and above the main layout is padded at the top by the status bar height.
		if (Build.VERSION.SDK_INT >= 19) {
			View view = (View) contentView.findViewById(R.id.mainLayout);
			view.setPadding(0, UIUtils.getStatusBarHeight(this), 0, 0);
		}
		setContentView(contentView);
		
		
		// Edge mode 1 is applied to the swipe-back layout and also saved under
		// "key_tracking_mode".
		getSwipeBackLayout().setEdgeTrackingEnabled(1);
		PreferenceUtils.setPrefInt(getApplicationContext(), "key_tracking_mode",
				1);
		mActivity = this;
		mLoadingDialog = new LoadingDialog(this);
		initUI();

		// Builds the first fragment only on a fresh start; after recreation the fragment manager
		// restores the one that was showing.
		if (savedInstanceState == null) {

			// 根据 fragmentIndex 设置 初始的fragment
			newFragment = newFragmentInstance(fragmentIndex);
			FragmentTransaction mFT = getSupportFragmentManager().beginTransaction();
			mFT.add(R.id.simple_fragment, newFragment).commit();
		}
		
		
		// A "com.veldelin.loginExaminService.receiver" broadcast closes this screen.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.veldelin.loginExaminService.receiver");
		myBroadcastReceiver1 = new MyBroadcastReceiver1();
		mActivity.registerReceiver(myBroadcastReceiver1, intentFilter);

		registerMyReceiver();
	}

	/**
	 * Both receivers registered in onCreate are released here, so they do not outlive the
	 * activity.
	 */
	private void unRegisterMyReceiver() {
		this.mActivity.unregisterReceiver(myBroadcastReceiver);
		this.unregisterReceiver(myBroadcastReceiver1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegisterMyReceiver();
	}

	/**
	 * Registers the shared result receiver for create and join replies; the fragments attach their
	 * callbacks to it when they send a request.
	 */
	private void registerMyReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("_eType_CreateClass");
		intentFilter.addAction("_eType_JoinClass");

		myBroadcastReceiver = new MyBroadcastReceiver();

		this.mActivity.registerReceiver(myBroadcastReceiver, intentFilter);

	}

	private void initUI() {

		findControl();
		bindControl();

	}

	private void bindControl() {

		mNavTitle.setText(R.string.create_class);

	
		
		LinearLayout all_return = (LinearLayout) findViewById(R.id.all_return);

		all_return.setOnClickListener(this);

	}

	private void findControl() {

		mNavTitle = (TextView) findViewById(R.id.all_title);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.all_return:// 返回
			// On the success view (type 1), back returns to the create form because the success
			// fragment's toFragment yields type 0; on any other view it closes the activity.
			if(curType==1){
				newFragment.replaceView(new Bundle());
			}
			else{
				mActivity.finish();
			}
			break;
		}
	}

	/** 创建一个班级的输入界面 */
	class CreateClassFragment extends MyFragment implements View.OnClickListener,Constants {

		CreateClassFragmentActivity mContext;

		private EditText mEdClassName;

		public CreateClassFragment(CreateClassFragmentActivity activity) {

			mContext = activity;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			View customVIew = inflater.inflate(R.layout.createcass_fragment_layout, container, false);
			initUI(customVIew);
			return customVIew;
		}

		private void initUI(View customVIew) {

			findControl(customVIew);

		}

		private void findControl(View customVIew) {

			mEdClassName = (EditText) customVIew.findViewById(R.id.ed_create_class_name);

			TextView mDoCreateClass = (TextView) customVIew.findViewById(R.id.create_class_finish_btn);

			mDoCreateClass.setOnClickListener(this);

		}

		/**
		 * Rejects only null, an empty string or a single space; other blank input is stopped
		 * earlier by the trimmed-length check in onClick.
		 */
		private boolean checkInPutClassName() {

			String className = mEdClassName.getText().toString();

			if (className == null || "".equals(className) || " ".equals(className)) {

				UIHelper.ToastMessage(mContext, "班级名不能为空");

				return false;

			}

			return true;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.create_class_finish_btn:
				
				// The trimmed length catches input made only of spaces, e.g. "   ".
				if(mEdClassName.getText().toString().trim().length()==0){
					UIHelper.ToastMessage(mContext, "班级名不能为空");
					return;
				}

				if (checkInPutClassName()) {

					// 调用创建群组的方法
					IMApi.createClass(mEdClassName.getText().toString());
					
					mLoadingDialog.show();
					mLoadingDialog.setLoadText("正在创建班级");
					
					// Service action "1003" carries the trimmed name, and the reply arrives as an
					// "_eType_CreateClass" broadcast.
					Intent i = new Intent(mContext,ChatService.class);
					i.setAction(String.valueOf(1003));
					i.putExtra("className", mEdClassName.getText().toString().trim());
					mContext.startService(i);
					
					// A receiver registered without a handler runs on the main thread, so this
					// listener is set before any reply can be delivered. It replaces any listener
					// left from an earlier request.
					myBroadcastReceiver.setCreateClassListener(new MyBroadcastReceiver.ICreateClass() {
						
						@Override
						public void onCreateClass(boolean success, int classId) {
							// On success the class is stored with a member count of 1, and the
							// creator is then added as its member with authority 1.
							if(success){
								DatabaseUtil db = DatabaseUtil.getInstance(getActivity());
								
								ClassCreate tasclass = new ClassCreate();
								tasclass.setIsForbided(0);
								tasclass.setClassId(classId);
								tasclass.setClassName(mEdClassName.getText().toString().trim());
								tasclass.setMemeberCount("1");
								tasclass.setAccount(ac.getCurrentUserLocal().getAccountId() + "");
								tasclass.setJoinTime(System.currentTimeMillis()+"");
								db.createClass(tasclass);
								
								
								
								//将自己 加入班级成员
								ClassMembers classMember = new ClassMembers();
								classMember.setAuthority(1);
								classMember.setAccount(ac.getCurrentUserLocal()
										.getAccountId() + "");
								classMember.setClassId(classId);
								classMember.setMemberId(ac.getCurrentUserLocal().getAccountId());
								classMember.setMemeberName(ac.getCurrentUserLocal().getUsername());
								
								// Only the part of the photo URL after "accountphoto/" is stored.
								if (ac.getCurrentUserLocal().getPhotoUrl() != null) {
									String imageUrl = ac.getCurrentUserLocal()
											.getPhotoUrl().split(
													"accountphoto/")[1];
									classMember.setMemberPhoto(imageUrl);
								}
										db.addMember(classMember);

										// Sends the stored class entity to other screens under
										// ACTION_CLASS_CREATE_SUCCESS.
										Intent intent = new Intent(
												"ACTION_CLASS_CREATE_SUCCESS");
										intent.putExtra(
												"ACTION_CLASS_CREATE_SUCCESS",
												tasclass);
										getActivity().sendBroadcast(intent);


										// The success fragment reads these two keys in its
										// onCreateView.
										Bundle bundle = new Bundle();
										bundle.putString("className", mEdClassName.getText().toString().trim());
										bundle.putInt("classId", classId);
										
										// toFragment here returns type 1, so this swaps in the
										// success view.
										replaceView(bundle);

									} else {
										UIHelper.ToastMessage(mContext, "班级创建失败");

									}
							// The dialog is dismissed after both success and failure.
							mLoadingDialog.dismiss();
						}
					});

				}

				break;
			}
		}

		/**
		 * Leads to the success view.
		 */
		@Override
		Fragment toFragment() {
			return newFragmentInstance(1);
		}
	}

	/**
	 * Form that joins an existing class by numeric id. It checks the id, the local database and
	 * the network before sending the request, and it closes the activity once joined.
	 */
	class ClassJoinFragment extends MyFragment  implements Constants{

		CreateClassFragmentActivity mContext;

		public ClassJoinFragment(CreateClassFragmentActivity activity) {

			mContext = activity;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View customVIew = inflater.inflate(R.layout.class_join_fragment_layout, container, false);
			final EditText ed_join_class_name = (EditText) customVIew.findViewById(R.id.ed_join_class_name);
			TextView join_class_tbtn = (TextView) customVIew.findViewById(R.id.join_class_tbtn);

			join_class_tbtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if(ed_join_class_name.getText().toString().length()==0){
						UIHelper.ToastMessage(mContext, "班级号不能为空");
						return;
					}
					// Splitting on "0" rejects ids that start with 0 or are all zeros: "0123"
					// gives ["", "123"] and "000" gives an empty array, while "1203" gives ["12",
					// "3"] and passes.
					String[] split = ed_join_class_name.getText().toString().split("0");
					if(split.length==0||split[0].equals("")){
						UIHelper.ToastMessage(mContext, "班级号输入有误");
						return;
					}
					final int joinClassId;
					// Non-numeric or out-of-range input, such as "12a" or "99999999999", ends here
					// with the same error toast.
					try {
						joinClassId = Integer.parseInt(ed_join_class_name.getText().toString());
					} catch (NumberFormatException e) {
						UIHelper.ToastMessage(mContext, "班级号输入有误");
						return;
					}

					// 本地已有该班级，说明已经加入
					ClassCreate classInfoByclassId = mDatabaseUtil.getClassInfoByclassId(joinClassId);
					if (classInfoByclassId != null) {
						UIHelper.ToastMessage(mContext, "您已加入此班级");

					} else {

						if (!ac.isNetworkConnected()) {
							UIHelper.ToastMessage(mContext, "网络连接异常");
							return;
						}

						mLoadingDialog.show();
						mLoadingDialog.setLoadText("正在加入班级");
						
						// Service action "1004" sends the user and class ids as strings, and the
						// answer comes back as an "_eType_JoinClass" broadcast with the class
						// name.
						Intent i = new Intent(mContext, ChatService.class);
						i.setAction(String.valueOf(1004));
						i.putExtra("userId", ac.getCurrentUserLocal().getAccountId()+"");
						i.putExtra("classId", joinClassId+"");
						mContext.startService(i);
						myBroadcastReceiver.setJoinClassListener(new MyBroadcastReceiver.IJoinClass() {
							
							@Override
							public void onJoinClass(boolean success, String className) {
								mLoadingDialog.dismiss();
								// The joined class is stored with its id, name, account and join
								// time only; no member count or forbidden flag is set here.
								if(success){
									UIHelper.ToastMessage(mContext,"加入班级成功:==>"+className);
									//将班级插入数据库

									DatabaseUtil db = DatabaseUtil.getInstance(getActivity());
									ClassCreate tasclass = new ClassCreate();
									tasclass.setClassId(joinClassId);
									tasclass.setClassName(className);
									tasclass.setAccount(ac.getCurrentUserLocal().getAccountId() + "");
									tasclass.setJoinTime(System.currentTimeMillis()+"");
									db.createClass(tasclass);
									
									Intent intent = new Intent("ACTION_CLASS_JOIN_SUCCESS");
									intent.putExtra("ACTION_CLASS_JOIN_SUCCESS",
											tasclass);
									getActivity().sendBroadcast(intent);

									// Joining closes the whole activity instead of showing a
									// success view.
									getActivity().finish();
								}else{
									UIHelper.ToastMessage(mContext,"该班级不存在");
								}
							}
						});
						// Also sends the join through IMApi, after the listener is already in
						// place.
						IMApi.joinClass(joinClassId);
						
					}

					

				}
			});

			return customVIew;
		}

		/**
		 * Points back to the join form itself.
		 */
		@Override
		Fragment toFragment() {
			return newFragmentInstance(2);
		}
	}

	/** 创建班级成功界面 */
	class CreateClassSuccessFragment extends MyFragment {

		CreateClassFragmentActivity mContext;

		String className;

		int classId;

		public CreateClassSuccessFragment(CreateClassFragmentActivity activity) {

			mContext = activity;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// Expects the className and classId arguments passed in through replaceView; a missing
			// key leaves the name null and the id 0.
			Bundle bundle = getArguments();
			className = bundle.getString("className");

			classId = bundle.getInt("classId");

			View customVIew = inflater.inflate(R.layout.createcass_finish_fragment_layout,
					container, false);
			initUI(customVIew);

			return customVIew;
		}

		@Override
		public void replaceView(Bundle bundle) {

			super.replaceView(bundle);
		}

		/**
		 * Returns to the create form with an empty bundle.
		 */
		public void backView() {

			replaceView(new Bundle());

		}

		private void initUI(View customVIew) {

			TextView onfinish_classname = (TextView) customVIew
					.findViewById(R.id.create_class_onfinish_classname);

			onfinish_classname.setText(className);

			TextView onfinish_classid = (TextView) customVIew
					.findViewById(R.id.create_class_onfinish_classid);

			onfinish_classid.setText("班级号 : " + classId);

			View enter_class_tbtn = customVIew
					.findViewById(R.id.enter_class_tBtn);

			enter_class_tbtn
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Opens the class's group chat and finishes this activity, so back
							// does not return to the success view.
							Intent intent = new Intent(getActivity(),
									ChatGroupActivity.class);
							intent.putExtra("dstId", classId);
							intent.putExtra("className", className);
							// 0代表群聊
							intent.putExtra("chatType", 0);
							startActivity(intent);
							getActivity().finish();
						}
					});

		}

		/**
		 * Leads back to the create form.
		 */
		@Override
		Fragment toFragment() {
			return newFragmentInstance(0);
		}
	}

	/**
	 * Builds the fragment for the given type, sets the matching title and stores the type in
	 * curType and the fragment in the newFragment field. Any type other than 0, 1 or 2 returns
	 * null but still sets curType. It writes to mNavTitle, so it must run after initUI.
	 */
	public MyFragment newFragmentInstance(int type) {
		MyFragment newFragment = null;
		curType = type;
		switch (type) {
			case 0:
				mNavTitle.setText(R.string.create_class);
				this.newFragment = new CreateClassFragment(CreateClassFragmentActivity.this);
				newFragment = this.newFragment;
				break;
			case 1:
				mNavTitle.setText(R.string.create_class_success);
				this.newFragment = new CreateClassSuccessFragment(CreateClassFragmentActivity.this);
				newFragment = this.newFragment;
				break;
			case 2:
				mNavTitle.setText(R.string.join_class);
				this.newFragment = new ClassJoinFragment(CreateClassFragmentActivity.this);
				newFragment = this.newFragment;
				break;
		}
		return newFragment;
	}

	/**
	 * Finishes the activity when the login-examine broadcast arrives.
	 */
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

}
