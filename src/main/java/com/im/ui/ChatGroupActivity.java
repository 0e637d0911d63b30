/*
 * Runs one chat screen for either a group (recvType 0) or a one-to-one conversation (recvType 1)
 * with the id passed as the gId extra. onCreate reads the extras and opens the message table named
 * from the account id and gId. It loads the newest ten rows into mData behind ChatAdapter, then
 * wires the input bar, the pull-to-refresh pager, a broadcast receiver and the native message
 * callback. Every outgoing message (text, audio, picture or a result returned by a picker screen)
 * is passed to addMsgAndScrollBottom, which appends it through the adapter and records the chat in
 * the recent-contacts table. Native callbacks are posted through mHander before the adapter sees
 * them. onDestroy saves any unsent text as a draft under the table name, releases audio,
 * unregisters the receiver and clears the native listener that onCreate installed.
 */
package com.im.ui;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.veldelin.activity.BaseActivity;
import com.veldelin.jni.chatnetio;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.AppLog;
import com.veldelin.utils.ToastUtils;
import com.im.IM;
import com.im.adapter.ChatAdapter;
import com.im.bean.GroupIterm;
import com.im.bean.MsgBean;
import com.im.db.IMDAO;
import com.im.service.TimeTaskService;
import com.im.utils.ChatPauseOnScrollListener;
import com.im.utils.FileUtils;
import com.im.utils.HttpUtil;
import com.im.utils.MediaManager;
import com.im.utils.MsgManager;
import com.im.utils.SpUtils;
import com.veldelin.utils.ThreadPoolUtil;
import com.veldelin.utils.UIUtils;
import com.im.view.AudioRecordButton;
import com.im.view.FaceRelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Most listeners read gId, name, recvType and mIdentity, so onCreate fills these from the extras
 * before it registers any listener that could fire.
 */
public class ChatGroupActivity extends BaseActivity {

    /**
     * Passed to the gallery library when opening the multi-select album, and matched again in
     * onHanlderSuccess to send every picked photo.
     */
    private static final int REQUEST_CODE_PHOTO = 1000;
    /**
     * Passed when opening the camera; onHanlderSuccess sends only the first result for this code.
     */
    private static final int REQUEST_CODE_CAMERA = 1001;
    /**
     * Shared by the course picker and the test-paper picker; onActivityResult treats both results
     * the same way and expects a msgBean extra.
     */
    private static final int REQUEST_CODE_COURSE = 1003;

    /**
     * Shows the name extra; set in onCreate after initIntent has run.
     */
    TextView mChatGroupTitle;//聊天标题
    /**
     * Anchor of the details popup and holder of its arrow drawable, which chatGroupAbout swaps
     * while the popup is open; hidden for personal chats.
     */
    TextView mChatGroupAbout;//聊天of详情
    ListView mChatListview;// 聊天list
    SwipeRefreshLayout mChatRefresh;//下拉刷新
    /**
     * Opens the member list; hidden in onCreate when recvType is not 0.
     */
    private TextView mGroupMember;//群成员

    private ChatAdapter adapter;
    /**
     * Built on the first tap by chatGroupAbout and reused on later taps.
     */
    private PopupWindow mChatGroupAboutPw;//关于的气泡
    /**
     * Group or peer id taken from the extras; the native callback parses it with Integer.parseInt
     * to compare with sender ids, so it must hold a decimal integer.
     */
    public String gId;
    public String name;
    public String groupMemberName;
    /**
     * 0 for a group chat, 1 for a personal chat; selects the database, the visible header views,
     * the recent-contacts kind and the offline flag cleared on back.
     */
    public int recvType;
    private String description;
    /**
     * Forwarded to the group details screen; defaults to 100 when the extra is absent.
     */
    private int accountUpperLimit;
    private String iconUrl;

    /**
     * Input bar holding the text field, record button, send button and the emoji and "more" panels
     * that the back key and list taps close.
     */
    public FaceRelativeLayout mFaceRelativeLayout;

    // 聊天的表名
    private String tableName;
    //数据库操作类
    private IMDAO mDAO;
    //消息实体类集合
    private ArrayList<MsgBean> mData;
    /**
     * Role for this chat from initIdentity; value 3 hides the course, homework and test-paper
     * entries and routes homework to the student list.
     */
    public int mIdentity;

    /**
     * Last measured keyboard overlap in pixels; the layout listener re-lays out the input bar only
     * when a new measurement differs from it.
     */
    private int editTextHeight = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.activity_chat_group);
        //初始化控件
        initView();
        //初始化传递的参数
        initIntent();
        //获取身份信息
        initIdentity();
        //初始化化下拉刷新
        initRefresh();
        //初始化广播接收者
        initUpdateReceiver();

        // name is only known after initIntent, so the title is set here rather than in initView.
        mChatGroupTitle.setText(name);

        // For example, account id 42 and gId "7" give the table name "chat427"; the same string
        // keys the saved draft in SpUtils.
        tableName = "chat" + IM.getInstance().userInfo.accountId + gId;

        // 先从本地加载数据
        if (recvType == 0) {
            // Group messages are read from the shared room database.
            mDAO = IMDAO.getInstance(IM.getInstance().roomDB);
        } else {
            // Personal messages live in a database named by account id plus gId, the same string
            // onDestroy broadcasts as "tableName".
            mDAO = IMDAO.getInstance(IM.getInstance().userInfo.accountId + gId);
            // 个人对话去除群组成员
            mGroupMember.setVisibility(View.GONE);
            mChatGroupAbout.setVisibility(View.GONE);
        }
        // Descending _id with limit "0,10" means offset 0, count 10, so the newest ten rows;
        // initRefresh pages further back from here.
        mData = mDAO.queryMsg(tableName, null, null, null, null, null, "_id DESC", "0,10");
        // mData is also changed directly by the refresh and broadcast handlers, each followed by a
        // notify call on this adapter.
        adapter = new ChatAdapter(this, mData, tableName, getLayoutInflater(), mChatListview);
        mChatListview.setAdapter(adapter);
        mChatListview.setVerticalScrollBarEnabled(true);
        //listview显示最新的消息
        if (adapter.getCount() > 0) {
            // Moves to the last row so the newest message is visible; the count check avoids
            // selecting -1 on an empty table.
            mChatListview.setSelection(adapter.getCount() - 1);
        }

        //监听滑动
        mChatListview.setOnScrollListener(new ChatPauseOnScrollListener(false, true, mChatListview, mChatRefresh,
                mFaceRelativeLayout));

        //监听item点击事件
        mChatListview.setOnItemClickListener(mOnItemClickListener);
        //右边+号监听
        mFaceRelativeLayout.setOnCHatAddListener(mOnChatAddListener);
        //录音按钮的监听事件
        mFaceRelativeLayout.chatAudio.setAudioRecordFinishListener(mAudioRecordFinishListener);
        //发送按钮的监听事件
        mFaceRelativeLayout.sendMsg.setOnClickListener(mSendMsgListener);
        //消息回调监听
        IM.getInstance().mChatJNI.setOnCallbackMsgListener(mOnCallbackMsg);
        Log.d("TAG", "IM.getInstance().mChatJNI.status:" + IM.getInstance().mChatJNI.status);
        // 获取到缓存的内容
        String msg = SpUtils.getInstance(this).get(tableName, "");
        if (!TextUtils.isEmpty(msg)) {
            mFaceRelativeLayout.et_sendmessage.getText().insert(0, msg);
            mFaceRelativeLayout.et_sendmessage.setFocusable(true);
            //清空缓存
            SpUtils.getInstance(this).put(tableName, "");
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mChatGroupTitle = (TextView) findViewById(R.id.chat_group_title);
        mChatGroupAbout = (TextView) findViewById(R.id.chat_group_about);
        mChatListview = (ListView) findViewById(R.id.chat_listview);
        mGroupMember = (TextView) findViewById(R.id.tv_group_member);
        mFaceRelativeLayout = (FaceRelativeLayout) findViewById(R.id.FaceRelativeLayout);
        mChatRefresh = (SwipeRefreshLayout) findViewById(R.id.chat_refresh);

        // The back arrow goes through onBackPressed so the offline-history flag is cleared the
        // same way as with the hardware back key.
        findViewById(R.id.chat_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        findViewById(R.id.chat_group_about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chatGroupAbout();
            }
        });

        mGroupMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a network the member screen is not opened and only a toast is shown.
                if (!UIUtils.isNetworkAvailable(ChatGroupActivity.this)) {
                    ToastUtils.makeText(ChatGroupActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT);
                    return;
                }
                Intent intent = new Intent(ChatGroupActivity.this, GroupMembersActivity.class);
                intent.putExtra("groupMemberName", groupMemberName);
                intent.putExtra("groupName", name);
                intent.putExtra("gId", gId);
                intent.putExtra("iconUrl", iconUrl);
                // Request code 100 is matched in onActivityResult together with result code 200 to
                // refresh a member's avatar in the list.
                startActivityForResult(intent, 100);
            }
        });
        //监听键盘
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Keyboard tracking is registered only on API 21 and above; on older versions the
            // input bar keeps its layout margins.
            mFaceRelativeLayout.et_sendmessage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Rect r = new Rect();
                    getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                    int screenHeight = ChatGroupActivity.this.getWindowManager().getDefaultDisplay().getHeight();
                    // The keyboard covers the part of the screen below the visible frame; for
                    // example a 1920 px screen with a visible bottom of 1200 gives 720.
                    int heightDifference = screenHeight - r.bottom;

                    // Changing layout params triggers another layout pass and calls this listener
                    // again; comparing with the stored height stops the repeat once the margin
                    // matches.
                    if (heightDifference != editTextHeight) {
                        editTextHeight = heightDifference;
                        AppLog.d("Keyboard Size", "Size: " + editTextHeight);

                        // A positive overlap lifts the input bar above the keyboard by that many
                        // pixels; zero or less puts the bottom margin back to 0.
                        if (editTextHeight > 0) {
                            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mFaceRelativeLayout.getLayoutParams();
                            lp.setMargins(0, 0, 0, editTextHeight);
                            mFaceRelativeLayout.setLayoutParams(lp);
                        } else {
                            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mFaceRelativeLayout.getLayoutParams();
                            lp.setMargins(0, 0, 0, 0);
                            mFaceRelativeLayout.setLayoutParams(lp);
                        }
                    }
                }
            });
        }
    }

    /**
     * Listens for three actions: a single-message view update, a new or edited message, and a
     * clear-all for a chat. Registered in onCreate and unregistered in onDestroy.
     */
    private void initUpdateReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.veldelin.im.updateMsg");
        filter.addAction("com.veldelin.deleteAllChatMsg");
        filter.addAction("com.veldelin.im.updateView");
        updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                switch (intent.getAction()) {
                    case "com.veldelin.im.updateView":
                        MsgBean viewMsgBean = intent.getParcelableExtra("msgBean");
                        // Accepts messages sent into this chat (recvId equals gId) and messages
                        // from the peer (sender id as text equals gId).
                        if (viewMsgBean.getRecvId().equals(gId) || gId.equals("" + viewMsgBean.getSenderId())) {
                            adapter.notifyDataMsg(viewMsgBean);
                        }
                        break;
                    case "com.veldelin.im.updateMsg":
                        MsgBean bean = intent.getParcelableExtra("msgBean");
                        if (bean != null) {
                            long msgTime = bean.getMsgTime();
                            // A message time later than now marks a scheduled homework post: it is
                            // handed to TimeTaskService and MsgManager instead of being shown now.
                            if (msgTime > System.currentTimeMillis()) {//定时发布作业
                                startService(new Intent(ChatGroupActivity.this, TimeTaskService.class).putExtra("msgBean", bean));
                                MsgManager.getInstace().sendHomeworkMsg(bean);
                            } else {
                                int msgType = bean.getMsgType();
                                // Every other message is appended and scrolled to, except the
                                // types 109 and 120.
                                if (msgType != 109 && msgType != 120) {
                                    addMsgAndScrollBottom(bean);
                                }
                            }
                        }
                        // Both ids must be non-zero. The message whose teastpaperId equals workId
                        // gets answerId stored in its course id and is saved, then replaces the
                        // row at position, which defaults to 0.
                        int workId = intent.getIntExtra("workId", 0);
                        int answerId = intent.getIntExtra("answerId", 0);
                        int position = intent.getIntExtra("position", 0);
                        if (workId != 0 && answerId != 0) {
                            ArrayList<MsgBean> msgBeanList = mDAO.queryMsg(tableName, null, "teastpaperId=?", new String[]{"" + workId}, null, null, null, null);
                            if (msgBeanList != null && !msgBeanList.isEmpty()) {
                                MsgBean updateMsgBean = msgBeanList.get(0);
                                updateMsgBean.setCourseId("" + answerId);
                                mDAO.updateMsgByMT(updateMsgBean, tableName);
                                mData.set(position, updateMsgBean);
                                adapter.notifyDataSetChanged();
                            }
                        }
                        break;
                    case "com.veldelin.deleteAllChatMsg":
                        String deletedGId = intent.getStringExtra("gId");
                        // 如果消息窗口正在开启，也要清空
                        if (gId.equals(deletedGId)) {
                            mData.clear();
                            adapter.notifyDataSetChanged();
                        }
                        break;
                }
            }
        };
        registerReceiver(updateReceiver, filter);
    }

    private void initIdentity() {
        // The role stored for this gId is used as the default, and 3 when none is stored; an
        // "identity" extra overrides both.
        Integer role = IM.getInstance().roleMap.get(gId);
        mIdentity = getIntent().getIntExtra("identity", role == null ? 3 : role);
        Log.d("TAG", "mIdentity:" + mIdentity);

    }

    private void initIntent() {
        Intent intent = getIntent();
        gId = intent.getStringExtra("gId");
        iconUrl = intent.getStringExtra("iconUrl");
        name = intent.getStringExtra("name");
        groupMemberName = intent.getStringExtra("groupMemberName");
        description = intent.getStringExtra("description");
        accountUpperLimit = intent.getIntExtra("accountUpperLimit", 100);
        // recvType defaults to 0, so a launch without the extra is treated as a group chat.
        recvType = getIntent().getIntExtra("recvType", 0);
        // Kept for saveToRecentlyDB: groupIterm is used for group chats and memberIterm for
        // personal chats, and a missing item means no recent-contact entry is written.
        groupIterm = (GroupIterm) intent.getSerializableExtra("GroupIterm");
        memberIterm = (GroupIterm) intent.getSerializableExtra("MemberIterm");
        //告诉音乐播放器进入到聊天界面
        Intent intentbroad = new Intent();
        intentbroad.putExtra("gId", gId);
        intentbroad.setAction("com.veldelin.closeMusic");
        sendBroadcast(intentbroad);
    }

    private void initRefresh() {
        //下拉刷新
        mChatRefresh.setColorSchemeColors(getResources().getColor(android.R.color.holo_blue_bright),
                getResources().getColor(android.R.color.holo_green_light),
                getResources().getColor(android.R.color.holo_orange_light),
                getResources().getColor(android.R.color.holo_red_light));
        mChatRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Offset is the number already loaded: with 10 shown the limit is "10,10", the
                // next ten older rows. They are inserted at index 0, and the selection moves to
                // the last inserted row so the view stays where the user was reading.
                ArrayList<MsgBean> queryMsg = mDAO.queryMsg(tableName, null, null, null, null, null, "_id DESC", mData.size() + ",10");
                mData.addAll(0, queryMsg);
                adapter.notifyDataSetChanged();
                mChatListview.setSelection(queryMsg.size() - 1);
                mChatRefresh.setRefreshing(false);
            }
        });
    }

    // 聊天 详情
    private void chatGroupAbout() {
        // 首次加载
        if (mChatGroupAboutPw == null) {// 初始化Popup
            View chatGroupAbout = getLayoutInflater().inflate(R.layout.chat_group_pw, null, false);
            TextView mChatGroupData = (TextView) chatGroupAbout.findViewById(R.id.chat_group_data);
            TextView mChatGroupCourse = (TextView) chatGroupAbout.findViewById(R.id.chat_group_course);
            TextView mChatGroupHomework = (TextView) chatGroupAbout.findViewById(R.id.chat_group_homework);
            TextView mChatGroupTestpaper = (TextView) chatGroupAbout.findViewById(R.id.chat_group_testpaper);
            //设置条目中的点击事件
            View.OnClickListener mOnClick = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int viewId = view.getId();
                    // Each entry opens its screen with the chat's ids and names; the popup is
                    // dismissed after any tap.
                    if (viewId == R.id.chat_group_data) {
                        //群资料
                        Intent intent = new Intent(ChatGroupActivity.this, GroupInformationActivity.class);
                        intent.putExtra("gId", gId);
                        intent.putExtra("name", name);
                        intent.putExtra("groupMemberName", groupMemberName);
                        intent.putExtra("description", description);
                        intent.putExtra("accountUpperLimit", accountUpperLimit);
                        intent.putExtra("iconUrl", iconUrl);
                        startActivity(intent);
                    } else if (viewId == R.id.chat_group_course) {
                        //群课程
                        Intent courseIntent = new Intent(ChatGroupActivity.this,GroupCourseActivity.class);
                        courseIntent.putExtra("gId", gId);
                        courseIntent.putExtra("name", name);
                        courseIntent.putExtra("groupMemberName", groupMemberName);
                        startActivity(courseIntent);
                    } else if (viewId == R.id.chat_group_homework) {
                        //群作业
                        if (3 == mIdentity) {
                            Intent studentHomeworkIntent = new Intent(ChatGroupActivity.this, StudentWorkListActivity.class);
                            studentHomeworkIntent.putExtra("gId", gId);
                            studentHomeworkIntent.putExtra("recvType", recvType);//群组，用户
                            // The group member name is passed only for group chats.
                            if (recvType == 0) {
                                studentHomeworkIntent.putExtra("groupMemberName", groupMemberName);
                            }
                            startActivity(studentHomeworkIntent);
                        } else {
                            Intent managerHomeworkIntent = new Intent(ChatGroupActivity.this, ManageWorkListActivity.class);
                            managerHomeworkIntent.putExtra("gId", gId);
                            managerHomeworkIntent.putExtra("recvType", recvType);//群组，用户
                            if (recvType == 0) {
                                managerHomeworkIntent.putExtra("groupMemberName", groupMemberName);
                            }
                            managerHomeworkIntent.putExtra("groupName", name);
                            startActivity(managerHomeworkIntent);
                        }
                    } else if (viewId == R.id.chat_group_testpaper) {
                        //群试卷
                        Intent testpaperIntent = new Intent(ChatGroupActivity.this,GroupPaperActivity.class);
                        testpaperIntent.putExtra("gId", gId);
                        testpaperIntent.putExtra("name", name);
                        testpaperIntent.putExtra("groupMemberName", groupMemberName);
                        startActivity(testpaperIntent);
                    }
                    mChatGroupAboutPw.dismiss();
                }
            };
            mChatGroupData.setOnClickListener(mOnClick);
            mChatGroupCourse.setOnClickListener(mOnClick);
            mChatGroupHomework.setOnClickListener(mOnClick);
            mChatGroupTestpaper.setOnClickListener(mOnClick);

            // Width -1 is MATCH_PARENT; the background drawable is set together with
            // outside-touchable so a tap outside the popup dismisses it.
            mChatGroupAboutPw = new PopupWindow(chatGroupAbout, -1, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mChatGroupAboutPw.setFocusable(true);
            mChatGroupAboutPw.setOutsideTouchable(true);
            mChatGroupAboutPw.setBackgroundDrawable(new BitmapDrawable());
            mChatGroupAboutPw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        // Shown below the details button, whose arrow is switched to the pressed drawable until
        // the popup closes.
        mChatGroupAboutPw.showAsDropDown(mChatGroupAbout);
        //设置顶部按钮的图片
        Drawable drawable = getResources().getDrawable(R.drawable.chat_group_shape_press);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mChatGroupAbout.setCompoundDrawables(null, null, drawable, null);

        // The dismiss listener puts back the normal arrow, whether the popup closed from an entry
        // tap or from an outside tap.
        mChatGroupAboutPw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //用户隐藏的pw时，顶部按钮的图片
                Drawable drawable = getResources().getDrawable(R.drawable.chat_group_shape);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mChatGroupAbout.setCompoundDrawables(null, null, drawable, null);
            }
        });
    }

    /**
     * Tapping any message row closes the emoji panel, the "more" panel and the soft keyboard.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            //点击空白隐藏键盘表情加号pw
            mFaceRelativeLayout.viewGone(mFaceRelativeLayout.chooseEmoticon);//表情的pw
            mFaceRelativeLayout.viewGone(mFaceRelativeLayout.chooseMore);//分享的pw
            mFaceRelativeLayout.hideTypeWriting();//隐藏键盘
        }
    };

    private FaceRelativeLayout.CHatAddListener mOnChatAddListener = new FaceRelativeLayout.CHatAddListener() {

        @Override
        public void onPic() {
            //打开相册
            GalleryFinal.openGalleryMuti(REQUEST_CODE_PHOTO, IM.getInstance().functionConfig, onHanlderResultCallback);
        }

        @Override
        public void onPhoto() {
            //打开相机
            if (Build.VERSION.SDK_INT >= 23) {
                //权限判断
                if (ContextCompat.checkSelfPermission(ChatGroupActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    //申请权限
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, MSG_CALLBACK);
                } else {
                    GalleryFinal.openCamera(REQUEST_CODE_CAMERA, IM.getInstance().functionConfig, onHanlderResultCallback);
                }
            } else {
                GalleryFinal.openCamera(REQUEST_CODE_CAMERA, IM.getInstance().functionConfig, onHanlderResultCallback);
            }
        }

        @Override
        public void onClass() {
            //选择课程
            Intent intent = new Intent(ChatGroupActivity.this, CourseListActivity.class);
            intent.putExtra("gId", gId);
            intent.putExtra("name", name);
            intent.putExtra("recvType", recvType);
            if (recvType == 0) {
                intent.putExtra("groupName", groupMemberName);
            }
            startActivityForResult(intent, REQUEST_CODE_COURSE);
        }

        @Override
        public void onTeastpaper() {
            Intent intent = new Intent(ChatGroupActivity.this, ExaminationPaperListActivity.class);
            intent.putExtra("gId", gId);
            intent.putExtra("name", name);
            intent.putExtra("recvType", recvType);
            if (recvType == 0) {
                intent.putExtra("groupName", groupMemberName);
            }
            startActivityForResult(intent, REQUEST_CODE_COURSE);
        }

        @Override
        public void onHomeWork() {
            // Started without a result code, so publishing homework from here adds nothing to the
            // list directly; new messages arrive through the update broadcast.
            Intent releaseHomeworkIntent = new Intent(ChatGroupActivity.this, ReleaseHomeworkActivity.class);
            releaseHomeworkIntent.putExtra("gId", gId);
            releaseHomeworkIntent.putExtra("recvType", recvType);//群组，用户
            releaseHomeworkIntent.putExtra("groupName", name);
            if (recvType == 0) {
                releaseHomeworkIntent.putExtra("groupMemberName", groupMemberName);
            }
            startActivity(releaseHomeworkIntent);
        }

        /**
         * 右边图标加号被点击之后回调的方法
         */
        @Override
        public void onChatAdd() {
            // Identity is read again on every tap of the plus button, so a role stored after
            // onCreate is picked up.
            initIdentity();
            // Students (identity 3) and personal chats see only the picture entries; everyone else
            // also sees course, homework and test paper.
            if ((3 == mIdentity) || (1 == recvType)) {
                //学生或者个人对话不显示
                mFaceRelativeLayout.tvClass.setVisibility(View.GONE);
                mFaceRelativeLayout.tvHomework.setVisibility(View.GONE);
                mFaceRelativeLayout.tvTeastpaper.setVisibility(View.GONE);
            } else {
                mFaceRelativeLayout.tvClass.setVisibility(View.VISIBLE);
                mFaceRelativeLayout.tvHomework.setVisibility(View.VISIBLE);
                mFaceRelativeLayout.tvTeastpaper.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * 录音完成之后回调
     */
    private AudioRecordButton.AudioRecordFinishListener mAudioRecordFinishListener = new AudioRecordButton.AudioRecordFinishListener() {
        @Override
        public void onFinish(float second, String filePath) {
            Log.d("TAG", "录制时间=" + second + ",路径=" + filePath);
            // Three checks, each showing the same error toast: no path, no file on disk, or
            // MediaManager rejects the recording, in which case the file is also deleted.
            if (filePath == null) {
                ToastUtils.makeText(ChatGroupActivity.this, getResources().getString(R.string.audio_record_error), Toast.LENGTH_SHORT);
                return;
            }
            File file = new File(filePath);
            if (!file.exists()) {
                ToastUtils.makeText(ChatGroupActivity.this, getResources().getString(R.string.audio_record_error), Toast.LENGTH_SHORT);
                return;
            }
            if (!MediaManager.getInstance().checkPermission(filePath)) {
                ToastUtils.makeText(ChatGroupActivity.this, getResources().getString(R.string.audio_record_error), Toast.LENGTH_SHORT);
                file.delete();
                return;
            }
            // The duration becomes text by concatenation, for example 3.5f gives "3.5".
            MsgBean msgBean = getAudioMsg(second + "", filePath);
            addMsgAndScrollBottom(msgBean);

        }
    };

    private View.OnClickListener mSendMsgListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Empty input sends nothing; after a send the field is cleared so the draft saved in
            // onDestroy is only unsent text.
            if (!TextUtils.isEmpty(mFaceRelativeLayout.et_sendmessage.getText().toString())) {
                MsgBean msgBean = getTextMsg(mFaceRelativeLayout.et_sendmessage.getText().toString());
                addMsgAndScrollBottom(msgBean);
                mFaceRelativeLayout.et_sendmessage.setText("");
            }
        }
    };
    private GroupIterm groupIterm;
    private GroupIterm memberIterm;
    private BroadcastReceiver updateReceiver;


    /**
     * 底层jni回调的放过来的消息
     */
    private chatnetio.CallbackMsgListener mOnCallbackMsg = new chatnetio.CallbackMsgListener() {
        @Override
        public void onCallbackMsg(MsgBean msgBean) {
            // Keeps only callbacks of the same recvType whose sender id equals gId as an integer
            // or whose receiver id equals gId; matches are posted to mHander rather than touching
            // the adapter here.
            if (msgBean.getRecvType() == recvType && ((msgBean.getSenderId() == Integer.parseInt(gId) || (msgBean.getRecvId().equals(gId))))) {
                Message message = Message.obtain();
                message.obj = msgBean;
                message.what = MSG_CALLBACK;
                mHander.sendMessage(message);
                Log.d("TAG", "消息回调Chat" + msgBean);
            }
        }
    };
    private GalleryFinal.OnHanlderResultCallback onHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {

        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            // Album results are sent one by one in their returned order; a camera result sends
            // only its first photo.
            switch (reqeustCode) {
                case REQUEST_CODE_PHOTO:
                    for (int i = 0; i < resultList.size(); i++) {
                        PhotoInfo photoInfo = resultList.get(i);
                        sendPicMsg(photoInfo.getPhotoPath());
                    }
                    break;
                case REQUEST_CODE_CAMERA:
                    PhotoInfo photoInfo = resultList.get(0);
                    sendPicMsg(photoInfo.getPhotoPath());
                    break;
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            ToastUtils.makeText(ChatGroupActivity.this, errorMsg, Toast.LENGTH_SHORT);
        }
    };

    /**
     * what code for callback messages posted to mHander.
     */
    private static final int MSG_CALLBACK = 1;

    /**
     * Created when the activity is constructed, so its messages are handled on that thread's
     * looper.
     */
    private Handler mHander = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_CALLBACK:
                    final MsgBean msgBean = (MsgBean) msg.obj;
                    // 102 is the type getAudioMsg sets and 113 is handled the same way. The local
                    // copy is the last path segment of the content placed in the audio folder, for
                    // example ".../x/abc.amr" gives "/abc.amr". A missing file is downloaded on
                    // the thread pool, and the content is then rewritten to the local path.
                    if (msgBean.getMsgType() == 113 || msgBean.getMsgType() == 102) {
                        final File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/veldelin/audio" + msgBean.getContent().substring(msgBean.getContent().lastIndexOf("/")));
                        ThreadPoolUtil.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                if (!file.exists()) {
                                    HttpUtil.downloadFromServer(msgBean.getContent(), 2);
                                }
                                msgBean.setContent(file.getAbsolutePath());
                            }
                        });
                    }
                    // Runs right after the download is scheduled, for every callback type, without
                    // waiting for the background task.
                    adapter.notifyDataMsg(msgBean);
                    break;
            }
        }
    };

    // 添加消息并滚动到最下面
    private void addMsgAndScrollBottom(MsgBean msgBean) {
        //如果是自己跟自己聊天，则不显示
        if (!msgBean.getRecvId().equals("" + IM.getInstance().userInfo.accountId)) {
            adapter.addMsg(msgBean);
            mChatListview.setSelection(adapter.getCount() - 1);
            // Every shown outgoing or incoming-by-broadcast message refreshes the recent-contacts
            // entry of this chat.
            saveToRecentlyDB(recvType);
        }
    }

    /**
     * 存储聊天对象到最近联系人表
     */
    private void saveToRecentlyDB(int recvType) {
        int accountId = IM.getInstance().userInfo.accountId;
        // One recent-contacts database per account, for example "recentlyList42".
        IMDAO recentlyDAO = IMDAO.getInstance("recentlyList" + accountId);
        // Group chats store groupIterm with kind 1 and personal chats store memberIterm with kind
        // 2. A new entry triggers a refresh broadcast, while an existing entry only gets its
        // message time updated.
        if (recvType == 0) {
            if (groupIterm != null) {
                boolean exist = recentlyDAO.queryRecentlyItemExist(groupIterm.id);
                if (!exist) {
                    recentlyDAO.addRecentlyGroupItem(groupIterm, 1);
                    Intent intent = new Intent();
                    intent.setAction("com.veldelin.refreshRecentlyData");
                    sendBroadcast(intent);
                } else {
                    recentlyDAO.updateRecentlyGroupListMsgTime(groupIterm.id);
                }
            }
        } else if (recvType == 1) {
            if (memberIterm != null) {
                boolean exist = recentlyDAO.queryRecentlyItemExist(memberIterm.id);
                if (!exist) {
                    recentlyDAO.addRecentlyGroupItem(memberIterm, 2);
                    Intent intent = new Intent();
                    intent.setAction("com.veldelin.refreshRecentlyData");
                    sendBroadcast(intent);
                } else {
                    recentlyDAO.updateRecentlyGroupListMsgTime(memberIterm.id);
                }
            }
        }
    }

    /**
     * 发送图片消息
     */
    private void sendPicMsg(String picPath) {
        //名字
        String picName = picPath.substring(picPath.lastIndexOf("/") + 1);//picName.png
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/veldelin/pic/" + picName);
        // An existing copy in the picture folder is reused; otherwise FileUtils.writeImage
        // produces the path that the message carries.
        String s = file.exists() ? file.getAbsolutePath() : FileUtils.writeImage(picPath, picName, 100);
        MsgBean msgBean = getBaseMsg();
        // 104 is the picture type, next to 101 for text and 102 for audio.
        msgBean.setMsgType(104);
        msgBean.setContent(s);
        addMsgAndScrollBottom(msgBean);
        //关闭更多界面
        mFaceRelativeLayout.chooseMore.setVisibility(View.GONE);
    }

    /**
     * 获取音频消息
     */
    private MsgBean getAudioMsg(String audioLength, String filePath) {
        MsgBean msgBean = getBaseMsg();
        msgBean.setAudioLength(audioLength);
        msgBean.setContent(filePath);
        msgBean.setMsgType(102);
        return msgBean;
    }

    /**
     * 文本消息
     */
    private MsgBean getTextMsg(String content) {
        MsgBean msgBean = getBaseMsg();
        msgBean.setContent(content);
        msgBean.setMsgType(101);
        return msgBean;
    }

    /**
     * 草稿消息
     */
    private MsgBean getDraftMsg() {
        MsgBean msgBean = getBaseMsg();
        msgBean.setContent(mFaceRelativeLayout.et_sendmessage.getText().toString());
        msgBean.setMsgType(200);
        return msgBean;
    }


    private MsgBean getBaseMsg() {
        MsgBean bean = new MsgBean();
        // Sender fields come from the logged-in user, and receiver fields come from gId and
        // recvType.
        bean.setSenderId(IM.getInstance().userInfo.accountId);
        bean.setSenderName(IM.getInstance().userInfo.screenName);
        bean.setSenderIcon(IM.getInstance().userInfo.photoUrl);
        bean.setRecvId(gId);
        bean.setRecvType(recvType);
        bean.setMsgTime(System.currentTimeMillis());
        // The id is the millisecond time cast to int, so it keeps only the low 32 bits of that
        // time.
        bean.setMsgId((int) bean.getMsgTime());
        return bean;
    }

    private void showSendMsg(View v) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(300);
        alphaAnimation.setFillBefore(true);
        v.startAnimation(alphaAnimation);
    }

    private void hideSendMsg(View v) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(300);
        v.startAnimation(alphaAnimation);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Course and test-paper pickers return a ready msgBean, which is shown and recorded like a
        // typed message.
        if (requestCode == REQUEST_CODE_COURSE && resultCode == RESULT_OK) {
            MsgBean msgBean = data.getParcelableExtra("msgBean");
            addMsgAndScrollBottom(msgBean);
        }
        // Returned from the member screen. With no data the account id stays 0, and that value is
        // passed to notifyUserIcon.
        if (requestCode == 100 && resultCode == 200) {
            //这个if中为了防止data为空时的crash
            int accountId = 0;
            if (data != null) {
                accountId = data.getIntExtra("accountId", 0);
            }
            adapter.notifyUserIcon(accountId);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //语音播放暂停
        MediaManager.getInstance().pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //语音播放继续播放
        MediaManager.getInstance().resume();
        if (mFaceRelativeLayout.et_sendmessage != null) {
            // Focus goes back to the text field whenever the screen returns.
            mFaceRelativeLayout.et_sendmessage.requestFocus();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Back first closes the "more" panel, then the emoji panel, returning false each time;
        // only with both closed does it reach the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            int visibility = mFaceRelativeLayout.chooseMore.getVisibility();
            if (visibility == View.VISIBLE) {
                mFaceRelativeLayout.chooseMore.setVisibility(View.GONE);
                return false;
            } else if (mFaceRelativeLayout.chooseEmoticon.getVisibility() == View.VISIBLE) {
                mFaceRelativeLayout.chooseEmoticon.setVisibility(View.GONE);
                return false;
            } else {
                flag = super.onKeyUp(keyCode, event);
            }
        } else {
            flag = super.onKeyUp(keyCode, event);
        }
        return flag;
    }

    @Override
    public void onBackPressed() {
        //历史消息，仅限离线消息
        if (recvType == 0) {
            SpUtils.getInstance(ChatGroupActivity.this).put(IM.getInstance().userInfo.accountId + "offlineGro", false);
        } else {
            SpUtils.getInstance(ChatGroupActivity.this).put(IM.getInstance().userInfo.accountId + "offlinePer", false);
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //暂存草稿信息
        String msg = mFaceRelativeLayout.et_sendmessage.getText().toString();
        if (!TextUtils.isEmpty(msg)) {
            SpUtils.getInstance(ChatGroupActivity.this).put(tableName, msg);
        }
        //停止播放语音并释放资源
        MediaManager.getInstance().pause();
        // Playback is paused before the player is released.
        MediaManager.getInstance().release();
        //清空了消息和runnable
        mHander.removeCallbacksAndMessages(null);
        //停止runnable的方法
        adapter.removeHandler();
        // The receiver is registered in onCreate; the null check covers a destroy that happens
        // before registration.
        if (updateReceiver != null) {
            unregisterReceiver(updateReceiver);
        }
        if (IM.getInstance() != null && IM.getInstance().userInfo != null) {
            // Tells the recent list to refresh this chat, sending accountId plus gId without the
            // "chat" prefix, the same name as the personal database.
            sendBroadcast(new Intent("com.veldelin.updateRecentlyMsg").putExtra("recvType", recvType).putExtra("tableName", IM.getInstance().userInfo.accountId + gId));
        }
        //取消回调
        IM.getInstance().mChatJNI.setOnCallbackMsgListener(null);
        System.gc();
    }

}
