/*
 * Runs a customer-service chat screen. A horizontal row lists recent conversations, the main list
 * shows the selected partner's messages, and a bottom panel composes text or picks gallery and
 * camera pictures. Conversations and message lists are read from and appended to CustomerService.
 * Text and course messages are added locally first, and their JSON form then goes out through
 * CustomServiceChatClient. One receiver, registered in onCreate, handles broadcasts for new
 * messages, fetched history, state changes, user info and conversation reloads. The UI can be
 * built late, after a history fetch answers, so several paths first check whether chatAdapter,
 * mFaceRelativeLayout or mTitle is null.
 */
package com.veldelin.customerservice;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.veldelin.activity.BaseActivity;
import com.veldelin.app.AppContext;
import com.veldelin.jni.CustomServiceChatClient;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.AppLog;
import com.veldelin.utils.DialogUtils;
import com.veldelin.utils.ToastUtils;
import com.veldelin.utils.UIUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.im.IM;
import com.im.ui.PicActivity;
import com.im.utils.FaceConversionUtil;
import com.im.utils.SpUtils;
import com.im.view.FaceRelativeLayout;
import com.kogitune.activity_transition.ActivityTransitionLauncher;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 这是客服系统的聊天页面
 */
public class CustomServiceActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTitle;

    private RelativeLayout bottom_layout;
    private FaceRelativeLayout mFaceRelativeLayout;

    private RecyclerView recentlyChatRecyclerView;
    private RecyclerView msgRecyclerView;
    private LinearLayoutManager msgRecyclerViewLayoutManager;
    private ChatAdapter chatAdapter;
    private RecentlyChatAdapter recentlyChatAdapter;

    private BroadcastReceiver msgChangeReceiver;

    /**
     * One read-state map per chat partner id, holding "flag", "oId" and "rId" strings; it is
     * filled by updateMsgReadStateArray and reported in onStop when not empty.
     */
    private LongSparseArray<Map<String, String>> readStateOfMsgs;

    //进入该页面的otherPartyId
    private long otherPartyId;

    //标示是否是从课程详情过来的
    private boolean fromCourseDetail;

    private CustomServiceHandler handler;
    /**
     * Message code that makes the handler build and send the course card; it is posted only when
     * the screen was opened from a course detail.
     */
    private static final int SEND_COURSE = 2000;

    private static class CustomServiceHandler extends Handler {
        private WeakReference<CustomServiceActivity> mOuter;
        /**
         * handleMessage dispatches through this strong copy, not through mOuter; onDestroy sets it
         * to null, so a SEND_COURSE still queued at that point does nothing.
         */
        private CustomServiceActivity context;

        CustomServiceHandler(CustomServiceActivity activity) {
            mOuter = new WeakReference<>(activity);
            context = mOuter.get();
        }

        @Override
        public void handleMessage(android.os.Message msg) {

            if (context != null) {
                switch (msg.what) {
                    case SEND_COURSE:
                        context.structureCourseMsgAndSend();
                        break;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.d("CustomServiceActivity", "onCreate");
        setBaseContentView(R.layout.activity_customservice_layout);

        appContext = (AppContext) getApplication();
        // Created before initUI can run, because handleRecyclerView posts SEND_COURSE to it.
        handler = new CustomServiceHandler(this);

        initIntent();
        // The receiver is registered before the history request below is issued; the GET_HISTORY
        // broadcast is what builds the UI on the deferred path.
        initService();
        // initIntent may already have called finish, but finish does not end this method, so the
        // same null-conversation check guards the rest.
        if (CustomerService.getConversationById(otherPartyId).isNullConversation()) {
            errorDataFinishSelf();
        } else {
            // On this path initUI is not called here: a loading dialog is shown and older messages
            // are requested, anchored on the id of the last message. initUI then runs when
            // GET_HISTORY arrives and finds recentlyChatAdapter still null.
            if (CustomerService.getConversationById(otherPartyId).isNeedLoadMsgFirst()) {
                DialogUtils.loading(this);
                if (CustomerService.getConversationById(otherPartyId).getMessages().size() > 0) {
                    List<Message> messages = CustomerService.getConversationById(otherPartyId).getMessages();
                    CustomerServiceMsgUtils.getInstance().loadMoreMsgsByTimeStamp(appContext, otherPartyId, messages.get(messages.size() - 1).getId(), false);
                }
            } else {
                initUI();
            }
        }
    }

    private void initService() {
        readStateOfMsgs = new LongSparseArray<>();
        msgChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Defaulting to the current partner makes a broadcast without the extra count as
                // one for the open chat.
                long notifyOtherPartyId = intent.getLongExtra("otherPartyId", otherPartyId);
                switch (intent.getAction()) {
                    case "ACTION_SYSTEM_CUSTOMERSERVICE_NEW_MESSAGE":
                        // A null chatAdapter means the UI is not built yet; the broadcast is
                        // ignored, and the adapters read the lists when they are created.
                        if (chatAdapter != null) {
                            if (notifyOtherPartyId == otherPartyId) {
                                chatAdapter.notifyDataSetChanged();
                                //如果消息接近最底端，滚动到最底端
                                if (!(chatAdapter.getItemCount() - 1 - msgRecyclerViewLayoutManager.findLastVisibleItemPosition() > 2)) {
                                    msgRecyclerView.scrollToPosition(chatAdapter.getItemCount() - 1);
                                }
                                CustomerService.getConversationById(otherPartyId).setOfflineMessageNum(0);//设置未读消息数目为0，取消消息在当前流程里显示的红点
                                // Refreshes the read flag so the message just shown counts as read
                                // for this partner.
                                updateMsgReadStateArray();
                            }
                            // Runs for any partner, so the recent row of whichever conversation
                            // received the message is redrawn.
                            recentlyChatAdapter.notifyDataSetChanged();
                        }
                        break;
                    case "ACTION_SYSTEM_CUSTOMERSERVICE_GET_HISTORY":
                        // The first history answer after onCreate builds the whole UI.
                        if (recentlyChatAdapter == null) {
                            initUI();
                        } else {
                            if (notifyOtherPartyId == otherPartyId) {
                                int historyMsgsSize = intent.getIntExtra("historyMsgsSize", 0);
                                // Completes a switch deferred by changeCurrentChatObject, which
                                // requests history before rebinding the adapter.
                                chatAdapter.changeOtherPartyId(otherPartyId);
                                chatAdapter.notifyDataSetChanged();
                                // Keeps the previously top message in view: with 15 history
                                // messages the list jumps to position 14 at offset 0. With 0 or 1
                                // the list is left where the refresh puts it.
                                if(historyMsgsSize > 1) {
                                    //恢复原来的位置
                                    msgRecyclerViewLayoutManager.scrollToPositionWithOffset(historyMsgsSize - 1, 0);
                                }
                            }
                        }
                        // Dismissed in every branch, since both paths that request history show
                        // the loading dialog first.
                        DialogUtils.dismissLoading();
                        break;
                    case "ACTION_CUSTOMERSERVICE_MSG_STATE_CHANGE":
                        if (chatAdapter != null && notifyOtherPartyId == otherPartyId) {
                            chatAdapter.notifyDataSetChanged();
                        }
                        break;
                    case "ACTION_SYSTEM_CUSTOMERSERVICE_UPDATE_USER_INFO":
                        // chatAdapter and recentlyChatAdapter are created together in
                        // handleRecyclerView, so a non-null chatAdapter means the recent adapter
                        // exists too.
                        if (chatAdapter != null) {
                            recentlyChatAdapter.notifyDataSetChanged();
                            if (notifyOtherPartyId == otherPartyId) {
                                setTitle();
                                chatAdapter.notifyDataSetChanged();
                            }
                        }
                        break;
                    case "ACTION_SYSTEM_CUSTOMERSERVICE_GET_CONVERSION":
                        if (chatAdapter != null) {
                            // After conversations are reloaded, the open partner may be gone,
                            // which closes the screen. Otherwise, switching to the same id reruns
                            // the title, draft, unread count and load steps.
                            if (CustomerService.getConversationById(otherPartyId).isNullConversation()) {
                                errorDataFinishSelf();
                            } else {
                                changeCurrentChatObject(otherPartyId);
                            }
                        }
                        break;
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_SYSTEM_CUSTOMERSERVICE_NEW_MESSAGE");
        intentFilter.addAction("ACTION_CUSTOMERSERVICE_MSG_STATE_CHANGE");
        intentFilter.addAction("ACTION_SYSTEM_CUSTOMERSERVICE_GET_HISTORY");
        intentFilter.addAction("ACTION_SYSTEM_CUSTOMERSERVICE_UPDATE_USER_INFO");
        intentFilter.addAction("ACTION_SYSTEM_CUSTOMERSERVICE_GET_CONVERSION");
        registerReceiver(msgChangeReceiver, intentFilter);
    }

    /**
     * Only calls finish; callers continue running, so each re-checks or returns on its own.
     */
    private void errorDataFinishSelf() {
        AppLog.d("Error", "数据错误，关闭页面");
        finish();
    }

    /**
     * 从Intent中解析当前聊天对象，必要时新建会话
     */
    private void initIntent() {
        Intent intent = getIntent();
        fromCourseDetail = intent.getBooleanExtra("fromCourseDetail", false);
        // From a course detail the partner is the organization in "orgId", and a linear scan
        // decides whether a conversation with it already exists.
        if (fromCourseDetail) {
            otherPartyId = intent.getLongExtra("orgId", 0);
            boolean isExistChat = false;
            for (int i = 0; i < CustomerService.getInstance().getConversations().size(); i++) {
                if (CustomerService.getInstance().getConversations().get(i).getId() == otherPartyId) {
                    isExistChat = true;
                    break;
                }
            }
            if (!isExistChat) {
                // Placeholder conversation with an empty message list and no further loading,
                // inserted at index 0 so it heads the recent list.
                Conversation conversation = new Conversation();
                conversation.setChattingHistoryTime(System.currentTimeMillis());
                conversation.setId(otherPartyId);
                conversation.setOfflineMessageNum(0);
                conversation.setName(intent.getStringExtra("orgName"));
                conversation.setPhotoUrl(intent.getStringExtra("orgLogo"));
                conversation.setRole(2);//先默认为机构角色
                conversation.setCanLoadMore(false);
                List<Message> messages = new ArrayList<>();
                conversation.setMessages(messages);
                CustomerService.getInstance().getConversations().add(0, conversation);
            }
        } else {
            otherPartyId = intent.getLongExtra("otherPartyId", 0);
        }
        if (CustomerService.getConversationById(otherPartyId).isNullConversation()) {
            errorDataFinishSelf();
        }
    }

    /**
     * Full display height in pixels, set in initUI; the keyboard height is measured against it.
     */
    private int screenHeight;
    /**
     * Last measured keyboard height; 0 means no keyboard has been seen yet.
     */
    private int editTextHeight = 0;

    /**
     * Builds the view layer. It runs either directly from onCreate or from the first GET_HISTORY
     * broadcast.
     */
    private void initUI() {
        AppLog.e("==时间1", System.currentTimeMillis() + "");
        DisplayMetrics dm = new DisplayMetrics();
        // 获取屏幕信息
        getWindowManager().getDefaultDisplay().getMetrics(dm);//获取windowsmanager对象，以获取屏幕信息！
        screenHeight = dm.heightPixels;//获取屏幕的高度

        mTitle = (TextView) findViewById(R.id.title);
        ImageView mBack = (ImageView) findViewById(R.id.back);
        msgRecyclerView = (RecyclerView) findViewById(R.id.msgRecyclerView);
        recentlyChatRecyclerView = (RecyclerView) findViewById(R.id.recentlyChatRecyclerView);
        mFaceRelativeLayout = (FaceRelativeLayout) findViewById(R.id.FaceRelativeLayout);
        bottom_layout = (RelativeLayout) findViewById(R.id.bottom_layout);

        mFaceRelativeLayout.hideOtherButton();

        setTitle();

        mBack.setOnClickListener(this);
        mFaceRelativeLayout.sendMsg.setOnClickListener(this);
        mFaceRelativeLayout.findViewById(R.id.chat_add_pic).setOnClickListener(this);
        mFaceRelativeLayout.findViewById(R.id.chat_add_photo).setOnClickListener(this);
        // Opening the emoji or "more" panel changes only the layout, not the data, so the list
        // just jumps to the bottom without notifying adapters.
        mFaceRelativeLayout.setOnEmoOrAddClickListener(new FaceRelativeLayout.OnEmoAndOrClickListener() {
            @Override
            public void onEmoOrOrClick() {
                notifyMsgAdapterAndScrollToBottom(false, false);
            }
        });
        AppLog.e("==时间2", System.currentTimeMillis() + "");
        // The keyboard listener is installed before the adapters exist; it reads chatAdapter only
        // on later layout passes.
        handleEditTextForAndroidL();
        AppLog.e("==时间3", System.currentTimeMillis() + "");
        handleRecyclerView();
        AppLog.e("==时间4", System.currentTimeMillis() + "");

        // Runs last, once the text box and the current partner are set.
        loadDraft();
        AppLog.e("==时间5", System.currentTimeMillis() + "");
    }

    private void setTitle() {
        mTitle.setText(CustomerService.getConversationById(otherPartyId).getName());
    }

    private void handleRecyclerView() {
        //聊天内容
        chatAdapter = new ChatAdapter(this, otherPartyId);
        msgRecyclerViewLayoutManager = new LinearLayoutManager(this);
        msgRecyclerView.setLayoutManager(msgRecyclerViewLayoutManager);
        msgRecyclerView.setAdapter(chatAdapter);
        // The list opens on the newest message; the guard avoids scrolling to -1 on an empty list.
        if (chatAdapter.getItemCount() > 0) {
            msgRecyclerView.scrollToPosition(chatAdapter.getItemCount() - 1);
        }

        chatAdapter.setOnImageClickListener(new ChatAdapter.OnImageClickListener() {
            @Override
            public void onImageClick(ImageView image, String url) {
                // The tapped thumbnail opens PicActivity with a shared-element transition, passing
                // the image URL as an extra.
                ActivityTransitionLauncher.with(CustomServiceActivity.this).from(image).launch(new Intent(appContext, PicActivity.class).putExtra("url", url));
            }
        });
        msgRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {//recyclerview不再滚动
                    // The top counts as reached only once scrolling has stopped and item 0 is
                    // fully visible.
                    if (msgRecyclerViewLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                        //滚动到顶端了，加载更多历史消息
                        AppLog.d("RecyclerView.OnScrollListener", "滚动到顶部");
                        // Requires more than one item and view type 1024 at position 0. The code
                        // reads the load-failure state from the message at index 0 and takes the
                        // anchor id from index 1.
                        if (chatAdapter.getItemCount() > 1 && chatAdapter.getItemViewType(0) == 1024) {
                            // After a failed load, reaching the top no longer triggers another
                            // request from here.
                            if (!CustomerService.getCustomServiceMsgsById(otherPartyId).get(0).isLoadMoreFail()) {
                                CustomerServiceMsgUtils.getInstance().loadMoreMsgsByTimeStamp(appContext, otherPartyId, CustomerService.getCustomServiceMsgsById(otherPartyId).get(1).getId(), true);
                            }
                        }
                    }
                }
            }
        });
        msgRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (mFaceRelativeLayout != null) {
                        UIUtils.hideSoftInput(appContext, mFaceRelativeLayout.et_sendmessage);
                        if (mFaceRelativeLayout.chooseMore.getVisibility() == View.VISIBLE || mFaceRelativeLayout.chooseEmoticon.getVisibility() == View.VISIBLE) {
                            mFaceRelativeLayout.chooseMore.setVisibility(View.GONE);
                            mFaceRelativeLayout.chooseEmoticon.setVisibility(View.GONE);
                        }
                    }
                }
                // Returning false leaves the event to the RecyclerView, so hiding the keyboard
                // does not block scrolling.
                return false;
            }
        });

        //最近聊天
        recentlyChatAdapter = new RecentlyChatAdapter(appContext, otherPartyId);
        LinearLayoutManager recentlyChatRecyclerViewLayoutManager = new LinearLayoutManager(this);
        recentlyChatRecyclerViewLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recentlyChatRecyclerView.setLayoutManager(recentlyChatRecyclerViewLayoutManager);
        recentlyChatRecyclerView.setAdapter(recentlyChatAdapter);

        // Tapping another partner in the recent row switches the chat in place instead of opening
        // a new screen.
        recentlyChatAdapter.setOnCurrentChatChangeListener(new RecentlyChatAdapter.OnCurrentChatChangeListener() {
            @Override
            public void OnCurrentChatChange(long currentChatId) {
                changeCurrentChatObject(currentChatId);
            }
        });

        // Posting through the handler delays the course card until this call chain ends, when both
        // adapters and otherPartyId are settled.
        if (fromCourseDetail) {
            handler.sendEmptyMessage(SEND_COURSE);
        }
        //设置点击未读消息，消息从第一个流程中去掉
        CustomerService.getConversationById(otherPartyId).setOfflineMessageNum(0);
    }

    private void changeCurrentChatObject(long currentChatId) {
        // Draft and read state are saved before otherPartyId changes, so they are filed under the
        // chat being left.
        saveDraft();
        updateMsgReadStateArray();
        otherPartyId = currentChatId;
        if (CustomerService.getConversationById(otherPartyId).isNullConversation()) {
            errorDataFinishSelf();
        } else {
            setTitle();
            loadDraft();
            recentlyChatAdapter.setOtherPartyId(otherPartyId);
            recentlyChatAdapter.notifyDataSetChanged();
            //设置点击未读消息，消息从第一个流程中去掉
            CustomerService.getConversationById(otherPartyId).setOfflineMessageNum(0);

            // Both conditions are needed for the reload path. Here the adapter is rebound later by
            // the GET_HISTORY broadcast; in the else branch it is rebound at once and jumps, not
            // scrolls, to the bottom.
            if (CustomerService.getConversationById(otherPartyId).isNeedLoadMsgFirst() && CustomerService.getConversationById(otherPartyId).getMessages().size() > 0) {
                DialogUtils.loading(this);
                //重新加载其他的消息记录
                List<Message> messages = CustomerService.getConversationById(otherPartyId).getMessages();
                CustomerServiceMsgUtils.getInstance().loadMoreMsgsByTimeStamp(appContext, otherPartyId, messages.get(messages.size() - 1).getId(), false);
            } else {
                chatAdapter.changeOtherPartyId(otherPartyId);
                notifyMsgAdapterAndScrollToBottom(false);
            }
        }
    }

    @Override
    public void onSwipeFinish() {
        super.onSwipeFinish();
        // Swipe-to-close saves the draft, as the back button does.
        saveDraft();
    }

    /**
     * The stored text is turned into a spannable with emoticons sized to the text box's font. With
     * no stored draft the box is left as is, which saveDraft has already emptied.
     */
    private void loadDraft() {
        String draft = CustomerServiceSPUtils.getInstance(this).getDraftByOtherPartyId(appContext, otherPartyId);
        if (!TextUtils.isEmpty(draft)) {
            mFaceRelativeLayout.et_sendmessage.setText(FaceConversionUtil.getInstance().getExpressionString(this, mFaceRelativeLayout.et_sendmessage.getTextSize(), draft, null).getSpannableString());
        }
    }

    /**
     * Scans from the newest message and takes the id of the first one whose type is neither 1024
     * nor 701. For types [500, 502, 701, 1024] it skips index 3 and index 2 and uses the id at
     * index 1.
     */
    private void updateMsgReadStateArray() {
        List<Message> msgs = CustomerService.getCustomServiceMsgsById(otherPartyId);
        //倒叙找到第一条可查询的messageId
        long timeStamp = 0;
        for (int i = msgs.size() - 1; i >= 0; i--) {
            if (msgs.get(i).getType() != 1024 && msgs.get(i).getType() != 701) {
                timeStamp = msgs.get(i).getId();
                break;
            }
        }
        // If no message qualifies, nothing is recorded or persisted.
        if (timeStamp > 0) {
            Map<String, String> state = new HashMap<>();
            state.put("flag", timeStamp + "");
            long orgId = CustomerService.getInstance().getOrgId();
            if (orgId > 0) {//机构身份时，oId传机构的orgId
                state.put("oId", orgId + "");
            } else {//否则oId传聊天对象的id
                state.put("oId", otherPartyId + "");
            }
            state.put("rId", otherPartyId + "");
            // Replaces an existing entry, so each partner keeps one map.
            int index = readStateOfMsgs.indexOfKey(otherPartyId);
            if (index >= 0) {
                readStateOfMsgs.setValueAt(index, state);
            } else {
                readStateOfMsgs.append(otherPartyId, state);
            }
            // The whole array is serialized and stored under the account id plus "messageflag", so
            // the stored value covers every partner recorded in this activity instance.
            JsonArray timeStamps = CustomerServiceMsgUtils.getInstance().getJsonElements(readStateOfMsgs);
            SpUtils.getInstance(this).put(appContext.userInfo.accountid + "messageflag", timeStamps.toString());
        }
    }

    /**
     * Builds the course card in two forms from intent extras: the JSON sent with tp 3 and a nested
     * "cr" object, and a local type-601 Message. Here sid is always the account id, while text
     * sending switches to orgId.
     */
    private void structureCourseMsgAndSend() {
        // One timestamp serves as "ts" in the JSON and as id and send time of the local copy, so
        // the two share it.
        long flag = System.currentTimeMillis();
        JsonObject courseMsgObject = new JsonObject();
        courseMsgObject.addProperty("sid", appContext.userInfo.accountid);
        courseMsgObject.addProperty("rid", otherPartyId);
        courseMsgObject.addProperty("ts", flag);
        courseMsgObject.addProperty("tp", 3);
        Intent intent = getIntent();
        long id = intent.getLongExtra("id", 0);
        String url = intent.getStringExtra("url");
        String tt = intent.getStringExtra("tt");
        String pr = intent.getStringExtra("pr");
        int tp = intent.getIntExtra("tp", 1);
        JsonObject courseObject = new JsonObject();
        courseObject.addProperty("id", id);
        courseObject.addProperty("url", url);
        courseObject.addProperty("tt", tt);
        courseObject.addProperty("pr", pr);
        courseObject.addProperty("tp", tp);
        courseMsgObject.add("cr", courseObject);
        AppLog.d("msgContent", courseMsgObject.toString());

        Message newMsg = new Message();
        newMsg.setAccountId(appContext.userInfo.accountid + "");
        newMsg.setId(flag);
        newMsg.setSendTime(flag);
        newMsg.setType(601);
        newMsg.setCourseId(id + "");
        newMsg.setCourseTitle(tt);
        newMsg.setCoursePhotoUrl(url);
        newMsg.setCoursePrice(pr);
        // The local copy is appended and shown before the JSON is sent.
        addMessageAndNotify(newMsg);
        CustomServiceChatClient.getInstance().send(courseMsgObject.toString());
    }

    /**
     * Only on API 21 and above. Each layout pass compares the visible window frame with the screen
     * height and lifts the bottom panel by the difference.
     */
    private void handleEditTextForAndroidL() {
        if (Build.VERSION.SDK_INT >= 21) {
            mFaceRelativeLayout.et_sendmessage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Rect r = new Rect();
                                        /*r will be populated with the coordinates of your view that area still visible.*/
                    getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

                    // Keyboard height is the screen height minus the bottom of the visible frame:
                    // 1920 - 1100 = 820 pixels.
                    int heightDifference = screenHeight - r.bottom;
                    // An unchanged height means the margin set earlier has been laid out, so the
                    // deferred scroll is done now and the flag is cleared.
                    if (heightDifference == editTextHeight) {
                        //键盘高度未变化时，按需将消息列表滚动到最底部
                        if (recyclerViewNeedScrollToBottom) {
                            recyclerViewNeedScrollToBottom = false;
                            if (chatAdapter.getItemCount() > 0) {
                                msgRecyclerView.scrollToPosition(chatAdapter.getItemCount() - 1);
                            }
                        }
                    } else {
                        editTextHeight = heightDifference;
                        AppLog.d("Keyboard Size", "Size: " + heightDifference);
                        // A positive height becomes the panel's bottom margin; zero or a negative
                        // value resets the margin to 0.
                        if (heightDifference > 0) {
                            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bottom_layout.getLayoutParams();
                            lp.setMargins(0, 0, 0, heightDifference);
                            bottom_layout.setLayoutParams(lp);
                            // The scroll waits for the next layout pass, because the new margin
                            // has not been applied yet.
                            recyclerViewNeedScrollToBottom = true;
                        } else {
                            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bottom_layout.getLayoutParams();
                            lp.setMargins(0, 0, 0, 0);
                            bottom_layout.setLayoutParams(lp);
                        }
                    }
                }
            });
        }
    }

    //键盘弹出后，需要将消息列表滚动到底部
    private boolean recyclerViewNeedScrollToBottom;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                saveDraft();
                finish();
                break;
            case R.id.chat_sendmsg:
                String content = mFaceRelativeLayout.et_sendmessage.getText().toString();
                // Only the blank check uses the trimmed text; the untrimmed content is sent.
                if (TextUtils.isEmpty(content.trim())) {
                    ToastUtils.makeTip(this, "消息不能为空", Toast.LENGTH_SHORT);
                    return;
                }

                // Checked before anything is appended, so nothing appears locally while offline.
                if (!UIUtils.isNetworkAvailable()) {
                    ToastUtils.makeText(this, getResources().getString(R.string.network_not_connected), Toast.LENGTH_SHORT);
                    return;
                }

                //回到顶部
                recentlyChatRecyclerView.scrollToPosition(0);

                long flag = System.currentTimeMillis();
                long orgId = CustomerService.getInstance().getOrgId();

                JsonObject jsonObject = new JsonObject();
                // sid is the organization id under an organization identity and the account id
                // otherwise; the local message always stores the account id.
                jsonObject.addProperty("sid", orgId > 0 ? orgId : appContext.userInfo.accountid);
                jsonObject.addProperty("rid", otherPartyId);
                jsonObject.addProperty("ts", flag);
                jsonObject.addProperty("tp", 1);
                jsonObject.addProperty("ct", content);
                AppLog.d("msgContent", jsonObject.toString());

                Message newMsg = new Message();
                newMsg.setAccountId(appContext.userInfo.accountid + "");
                // The send time is the local message id and the JSON "ts", so the two share it.
                newMsg.setId(flag);
                newMsg.setContent(mFaceRelativeLayout.et_sendmessage.getText().toString());
                newMsg.setSendTime(flag);
                newMsg.setType(500);
                addMessageAndNotify(newMsg);

                CustomServiceChatClient.getInstance().send(jsonObject.toString());
                // Cleared after sending, so a later saveDraft removes the stored draft for this
                // chat.
                mFaceRelativeLayout.et_sendmessage.setText("");
                break;
            case R.id.chat_add_pic:
                // Multi-select gallery; results come back through the callback with
                // REQUEST_CODE_PHOTO.
                GalleryFinal.openGalleryMuti(REQUEST_CODE_PHOTO, IM.getInstance().functionConfig, onHanlderResultCallback);
                break;
            case R.id.chat_add_photo:
                // From API 23, if camera permission is not yet granted, this click only requests
                // it and does not open the camera.
                if (android.os.Build.VERSION.SDK_INT >= 23) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        this.requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
                    } else {
                        GalleryFinal.openCamera(REQUEST_CODE_CAMERA, IM.getInstance().functionConfig, onHanlderResultCallback);
                    }
                } else {
                    GalleryFinal.openCamera(REQUEST_CODE_CAMERA, IM.getInstance().functionConfig, onHanlderResultCallback);
                }
                break;
        }
    }

    /**
     * Request codes tell the callback which GalleryFinal call produced the result.
     */
    private static final int REQUEST_CODE_PHOTO = 1000;
    private static final int REQUEST_CODE_CAMERA = 1001;

    private GalleryFinal.OnHanlderResultCallback onHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
            switch (requestCode) {
                case REQUEST_CODE_CAMERA:
                    // The camera yields one photo, so only index 0 is used.
                    structureNewPictureMsg(resultList.get(0).getPhotoPath(), System.currentTimeMillis());
                    notifyMsgAdapterAndScrollToBottom(true);
                    break;
                case REQUEST_CODE_PHOTO:
                    // Each picked photo gets its own id: base time T gives T, T+1, T+2 for three
                    // photos.
                    long timeStamp = System.currentTimeMillis();
                    for (int i = 0; i < resultList.size(); i++) {
                        structureNewPictureMsg(resultList.get(i).getPhotoPath(), timeStamp + i);
                    }
                    notifyMsgAdapterAndScrollToBottom(true);
                    break;
            }
        }

        // Appends a local type-502 picture message with state 10002 and the local file path. It
        // neither reorders the conversation nor notifies adapters; callers notify once after all
        // photos are added.
        private void structureNewPictureMsg(String photoPath, long timeStamp) {
            Message newMsg = new Message();
            newMsg.setAccountId(appContext.userInfo.accountid + "");
            newMsg.setId(timeStamp);
            newMsg.setSendTime(timeStamp);
            newMsg.setPictureLocalPath(photoPath);
            newMsg.setType(502);
            newMsg.setSendState(10002);
            CustomerService.getCustomServiceMsgsById(otherPartyId).add(newMsg);
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            ToastUtils.makeText(CustomServiceActivity.this, errorMsg, Toast.LENGTH_SHORT);
        }
    };

    /**
     * Appends to the open partner's list, moves that conversation to the front of the recent list,
     * refreshes both lists and smooth-scrolls to the new message.
     */
    private void addMessageAndNotify(Message message) {
        CustomerService.getCustomServiceMsgsById(otherPartyId).add(message);
        CustomerService.moveConversionToFirst(otherPartyId);
        notifyMsgAdapterAndScrollToBottom(true);
    }

    /**
     * Always refreshes both adapters; only the scroll style is chosen.
     */
    private void notifyMsgAdapterAndScrollToBottom(boolean smoothScroll) {
        notifyMsgAdapterAndScrollToBottom(true, smoothScroll);
    }

    /**
     * Passing false for needNotify only moves the list, for layout changes with no new data.
     */
    private void notifyMsgAdapterAndScrollToBottom(boolean needNotify, boolean smoothScroll) {
        if (needNotify) {
            recentlyChatAdapter.notifyDataSetChanged();
            chatAdapter.notifyDataSetChanged();
        }
        // Guards an empty list, where the last position would be -1.
        if (chatAdapter.getItemCount() > 0) {
            if (smoothScroll) {
                msgRecyclerView.smoothScrollToPosition(chatAdapter.getItemCount() - 1);
            } else {
                msgRecyclerView.scrollToPosition(chatAdapter.getItemCount() - 1);
            }
        }
    }

    /**
     * The first back press with the emoji or "more" panel open only closes the panel; a press with
     * no panel open saves the draft and leaves.
     */
    @Override
    public void onBackPressed() {
        if (mFaceRelativeLayout != null) {
            UIUtils.hideSoftInput(appContext, mFaceRelativeLayout.et_sendmessage);
            if (mFaceRelativeLayout.chooseMore.getVisibility() == View.VISIBLE || mFaceRelativeLayout.chooseEmoticon.getVisibility() == View.VISIBLE) {
                mFaceRelativeLayout.chooseMore.setVisibility(View.GONE);
                mFaceRelativeLayout.chooseEmoticon.setVisibility(View.GONE);
                return;
            }
            saveDraft();
        }
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Refreshes the flag for the open partner, then reports every partner recorded, with type
        // 2 under an organization identity and 1 otherwise. This runs on every stop, including
        // trips to the gallery or camera.
        updateMsgReadStateArray();
        if (readStateOfMsgs.size() > 0) {
            CustomerServiceMsgUtils.getInstance().updateMsgReadState(appContext, CustomerService.getInstance().getOrgId() > 0 ? 2 : 1, readStateOfMsgs);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppLog.d("CustomServiceActivity", "onDestroy");
        handler.context = null;
        //注销消息广播接收者
        try {
            // Any exception from unregistering is only printed, so onDestroy completes.
            unregisterReceiver(msgChangeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty box deletes the stored draft for the current partner. Otherwise the raw text is
     * stored and the box is cleared, so the next chat's loadDraft starts empty.
     */
    private void saveDraft() {
        String editTextContent = mFaceRelativeLayout.et_sendmessage.getText().toString();
        if (TextUtils.isEmpty(editTextContent)) {
            CustomerServiceSPUtils.getInstance(this).removeDraftById(appContext, otherPartyId);
        } else {
            CustomerServiceSPUtils.getInstance(this).putDraft(appContext, otherPartyId, editTextContent);
            mFaceRelativeLayout.et_sendmessage.setText("");
        }
    }

    /**
     * 输入框获取焦点，并清除通知栏的通知
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Both can be null until initUI runs, which is delayed when history is fetched first.
        if (mFaceRelativeLayout != null && mFaceRelativeLayout.et_sendmessage != null) {
            mFaceRelativeLayout.et_sendmessage.requestFocus();
        }
        sendBroadcast(new Intent().setAction("NOTIFICATION_DELETED_ACTION"));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A null mTitle means the UI is not built yet, and the new intent is ignored.
        if (mTitle != null) {
            saveDraft();
            // A missing extra gives 0, and a switch happens only when the id differs from the open
            // chat.
            final long newOtherPartyId = intent.getLongExtra("otherPartyId", 0);
            if (newOtherPartyId != otherPartyId) {
                changeCurrentChatObject(newOtherPartyId);
            }
        }
    }
}
