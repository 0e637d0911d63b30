/*
 * Shows a homework answer, either read-only or, in edit mode, ready for writing and sending. The
 * arguments supply the group, work and answer ids and any saved content. That content is parsed
 * into items, which the shared homework adapter renders into the group layout. Save and submit
 * both turn the adapter's content into a string, post it on a pool thread and report the result
 * back through the handler. On submit the handler sends a reminder message, broadcasts updates and
 * closes the activity; on save it locks the save button for a 30-second countdown run by
 * timeRunnable.
 */
package com.im.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.veldelin.app.AppContext;
import com.veldelin.http.HttpHelper;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.ToastUtils;
import com.im.IM;
import com.im.adapter.HomeworkViewAdapter;
import com.im.bean.HomeworkContentItem;
import com.im.bean.MsgBean;
import com.im.http.UrlHelper;
import com.im.ui.StudentWorkListActivity;
import com.veldelin.utils.DialogUtils;
import com.im.utils.JsonParse;
import com.im.utils.MediaManager;
import com.im.utils.MsgManager;
import com.veldelin.utils.ThreadPoolUtil;
import com.im.view.HomeworkEditText;
import com.im.view.HomeworkGroupLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class CompleteDetailsFragment extends BaseHomeworkFragment implements View.OnClickListener {

    private String gId;
    private int workId;
    /**
     * Id of the answer being edited; 0 means none yet, and a successful request replaces it with
     * the id the server returns.
     */
    private int answerId;
    private boolean isEdit = false;
    private View mRootView, mCoverBottomView, mEmptyContentBottom;
    private ScrollView mScrollView;
    private HomeworkGroupLayout mGroupLayout;
    private HomeworkViewAdapter mHomeworkAdapter;
    private LinearLayout mHomeworkBottom, mHomeworkPicture;
    public LinearLayout mHomeworkVoice, mHomeworkPager, mHomeworkCourse;
    private TextView mHomeworkSave;
    public TextView mHomeworkRelease;
    /**
     * Index passed by the caller; -1, the default when absent, means none, and then a save sends
     * no update broadcast and a submit sends only the message.
     */
    private int position = -1;
    private int recvType;
    private String mDetailTitle, mDetailContent, groupMemberName;
    private List<HomeworkContentItem> homeworkContentList;
    /**
     * Taken from the scroll view in initView so that edit mode can raise its bottom margin above
     * the tool bar.
     */
    RelativeLayout.LayoutParams layoutParams;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mRootView = inflater.inflate(R.layout.public_homework_layout, container, false);
        // Order matters: initData needs the views found by initView, and the touch listener from
        // initListener reads the list and adapter that initData creates.
        initView();
        initData();
        initListener();
        return mRootView;
    }
    private void initView() {
        mCoverBottomView = mRootView.findViewById(R.id.cover_bottom_view);
        mScrollView = (ScrollView) mRootView.findViewById(R.id.scroll_homework);
        layoutParams = (RelativeLayout.LayoutParams) mScrollView.getLayoutParams();
        mGroupLayout = (HomeworkGroupLayout) mRootView.findViewById(R.id.homework_content);
        mHomeworkBottom = (LinearLayout) mRootView.findViewById(R.id.homework_bottom);
        mHomeworkPicture = (LinearLayout) mRootView.findViewById(R.id.homework_picture);
        mHomeworkVoice = (LinearLayout) mRootView.findViewById(R.id.homework_voice);
        mHomeworkPager = (LinearLayout) mRootView.findViewById(R.id.homework_pager);
        mHomeworkCourse = (LinearLayout) mRootView.findViewById(R.id.homework_course);
        mHomeworkSave = (TextView) mRootView.findViewById(R.id.homework_save);
        mHomeworkRelease = (TextView) mRootView.findViewById(R.id.homework_release_bottom);
        mHomeworkRelease.setText(R.string.submit_homework);
        mEmptyContentBottom = mRootView.findViewById(R.id.empty_content_bottom);
        mHomeworkPager.setVisibility(View.GONE);
        mHomeworkCourse.setVisibility(View.GONE);
        mHomeworkRelease.setVisibility(View.VISIBLE);
        mHomeworkPicture.setOnClickListener(this);
        mHomeworkVoice.setOnClickListener(this);
        mHomeworkSave.setOnClickListener(this);
        mHomeworkRelease.setOnClickListener(this);
    }

    private void initData() {
        homeworkContentList = new ArrayList<>();
        // Every key is read from the arguments, so they must be set; a missing int reads as 0 and
        // a missing boolean as false, which opens the answer read-only.
        gId = getArguments().getString("gId");
        workId = getArguments().getInt("workId");
        answerId = getArguments().getInt("answerId");
        isEdit = getArguments().getBoolean("isEdit");
        recvType = getArguments().getInt("recvType");
        mDetailTitle = getArguments().getString("detailTitle");
        groupMemberName = getArguments().getString("groupMemberName");
        mDetailContent = getArguments().getString("detailContent");
        position = getArguments().getInt("position", -1);
        // Content that is empty or the literal text "null" is not parsed, and the empty list
        // created above is kept.
        if(!TextUtils.isEmpty(mDetailContent) && !"null".equals(mDetailContent)) {
            homeworkContentList = JsonParse.getHomeworkContentList(mDetailContent);
        }
        mHomeworkAdapter = new HomeworkViewAdapter(getActivity(), mScrollView, mGroupLayout, homeworkContentList, isEdit);
        initialization(mGroupLayout, mHomeworkAdapter, isEdit, mDetailContent, null);
        if(isEdit) {
            mHomeworkBottom.setVisibility(View.VISIBLE);
            // In edit mode the bottom tool bar is shown and the scroll view gets a dp156 bottom
            // margin so its last rows are not hidden behind that bar.
            layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dp156);
            mScrollView.setLayoutParams(layoutParams);
            mEmptyContentBottom.setVisibility(View.GONE);
        } else {
            mHomeworkBottom.setVisibility(View.GONE);
        }
        // With no items, one empty text item is added so there is always a field to type into; in
        // edit mode it also gets a prompt hint.
        if(homeworkContentList.size() == 0) {
            addEditItem("", 0);
            if(isEdit) {
                mHomeworkAdapter.mEditInput.setHint("按照要求完成作业");
            }
        }
        // Focus goes to the adapter's current text field with the cursor placed after its last
        // character.
        if(mHomeworkAdapter.mEditInput != null) {
            mHomeworkAdapter.requestFocusEdit(mHomeworkAdapter.mEditInput, false, mHomeworkAdapter.mEditInput.length());
        }
    }

    private void initListener() {
        // In edit mode, touching the strip below the content moves focus to the last text item,
        // found by scanning the list from the end for input type 0. For example, with items text,
        // picture, text, voice, index 2 is chosen.
        mCoverBottomView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(isEdit && homeworkContentList.size() > 0) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        for (int i = homeworkContentList.size() - 1; i >= 0; i--) {
                            if (homeworkContentList.get(i).getInputType() == 0) {
                                HomeworkEditText editText = mHomeworkAdapter.mEditInput;
                                // The list index is used as a child index only if it is in range
                                // and the child there is a HomeworkEditText; otherwise the
                                // adapter's current field is used.
                                if (i < mGroupLayout.getChildCount() && mGroupLayout.getChildAt(i) instanceof HomeworkEditText) {
                                    editText = (HomeworkEditText) mGroupLayout.getChildAt(i);
                                }
                                mHomeworkAdapter.requestFocusEdit(editText, true, editText.length());
                                // Returning false leaves the touch unconsumed, so the view's own
                                // touch handling still runs.
                                return false;
                            }
                        }
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Clicks do nothing outside edit mode, where the bottom bar is hidden anyway.
        if(isEdit) {
            int id = v.getId();
            if (id == R.id.homework_picture) {
                showPictureWindow(mHomeworkPicture);
            } else if (id == R.id.homework_voice) {
                showmVoiceWindow(mHomeworkVoice);
            } else if (id == R.id.homework_save) {
                saveOrPostAnswer(false);
            } else if (id == R.id.homework_release_bottom) {
                // Submitting asks for confirmation first; only the OK button posts, and both
                // buttons close the dialog.
                final DialogUtils dialogUtils = new DialogUtils(getActivity(), R.style.dialog_user);
                dialogUtils.setDialog_text("是否确认提交？");
                dialogUtils.setOnOkListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        saveOrPostAnswer(true);
                        dialogUtils.dismiss();
                    }
                });

                dialogUtils.setOnCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogUtils.dismiss();
                    }
                });
                dialogUtils.show();
            }
        }
    }

    /**
     * Seconds left before saving is allowed again; it starts at 31 because timeRunnable decrements
     * before showing, so the first label reads 30.
     */
    private int count_second = 31;
    /**
     * Created with the fragment, so it runs on the main thread. It takes the worker's results from
     * saveOrPostAnswer: -1 for failure, 1 for success, and 2 from timeRunnable to re-enable the
     * save button.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            Bundle bundle;
            switch (msg.what) {
                case -1:// 错误
                    DialogUtils.dismissLoading();
                    // The loading dialog is dismissed even if the fragment has already detached;
                    // the toasts and broadcasts below need an activity, so they are skipped then.
                    if (getActivity() == null) {
                        break;
                    }
                    bundle = msg.getData();
                    if (bundle != null) {
                        // A server message is shown as it is; without one, the text depends on
                        // whether the request was a submit or a save.
                        if(!TextUtils.isEmpty(bundle.getString("message"))) {
                            ToastUtils.makeText(getActivity(), bundle.getString("message"), 1);
                        } else if(bundle.getBoolean("isPost")) {
                            ToastUtils.makeText(getActivity(), "提交失败，请稍候再试", 0);
                        } else {
                            ToastUtils.makeText(getActivity(), "保存失败，请稍候再试", 0);
                        }
                    }
                    break;
                case 1:// 成功
                    DialogUtils.dismissLoading();
                    if (getActivity() == null) {
                        break;
                    }
                    bundle = msg.getData();
                    if (bundle != null) {
                        if (bundle.getBoolean("isPost")) {
                            ToastUtils.makeTip(getActivity(), "提交成功", 0, false);

                            // The current time in milliseconds serves both as the message time
                            // and, cast to int, as the message id. The sender name is the group
                            // member name when recvType is 0 and the user's own screen name
                            // otherwise.
                            MsgBean msgBean = new MsgBean();
                            msgBean.setMsgTime(System.currentTimeMillis());
                            msgBean.setMsgId((int) msgBean.getMsgTime());
                            msgBean.setMsgType(109);
                            msgBean.setRecvId(gId);
                            msgBean.setRecvType(recvType);
                            msgBean.setSenderName(recvType == 0 ? groupMemberName : IM.getInstance().userInfo.screenName);
                            msgBean.setContent((recvType == 0 ? groupMemberName : IM.getInstance().userInfo.screenName) + getActivity().getString(R.string.finish_the_homework) + mDetailTitle);
                            msgBean.setSenderId(AppContext.application.userInfo.accountid);
                            msgBean.setSenderIcon(IM.getInstance().userInfo.photoUrl);
                            MsgManager.getInstace().sendRemindMsg(msgBean);
                            // With a position, the broadcast also carries the work id, answer id
                            // and position so the receiver can update that entry.
                            if(position != -1) {
                                getActivity().sendBroadcast(new Intent("com.veldelin.im.updateMsg").putExtra("msgBean", msgBean).putExtra("workId", workId).putExtra("answerId", answerId).putExtra("position", position));
                            } else {

                                getActivity().sendBroadcast(new Intent("com.veldelin.im.updateMsg").putExtra("msgBean", msgBean));
                            }
                            // finish only schedules the activity to close, so getActivity() can
                            // still send the list broadcast below.
                            getActivity().finish();
                        } else {
                            ToastUtils.makeTip(getActivity(), "保存成功", 0);
                            // After a save the button is greyed out and disabled, and the
                            // countdown starts at once; message 2 restores the button.
                            mHomeworkSave.setTextColor(Color.parseColor("#9ca3b6"));
                            mHomeworkSave.setEnabled(false);
                            mHomeworkSave.setClickable(false);
                            mHomeworkSave.setFocusable(false);
                            handler.post(timeRunnable);
                            if(position != -1) {
                                getActivity().sendBroadcast(new Intent("com.veldelin.im.updateMsg").putExtra("workId", workId).putExtra("answerId", answerId).putExtra("position", position));
                            }
                        }
                        getActivity().sendBroadcast(new Intent(StudentWorkListActivity.updateHomeworkList));
                    }
                    break;
                case 2:
                    mHomeworkSave.setTextColor(Color.parseColor("#00aaff"));
                    mHomeworkSave.setEnabled(true);
                    mHomeworkSave.setClickable(true);
                    mHomeworkSave.setFocusable(true);
                    break;
            }
        }
    };

    /**
     * Each run lowers the count and shows it, then reposts itself one second later until the count
     * reaches 0. At 0 the label and count reset and message 2 re-enables the button. Example: the
     * first run shows 30 at once, and 0 is reached on the 31st run, 30 seconds later.
     */
    private final Runnable timeRunnable = new Runnable() {
        public void run() {
            count_second--;

            // getString needs the fragment to be attached; the countdown keeps running even while
            // it is not.
            if (isAdded()) {
                mHomeworkSave.setText(getString(R.string.has_save) + count_second + getString(R.string.second_end));
            }

            if (count_second != 0) {
                handler.postDelayed(timeRunnable, 1000);
            } else {
                mHomeworkSave.setText(R.string.save);
                count_second = 31;
                handler.removeCallbacks(timeRunnable);
                handler.sendEmptyMessage(2);
            }
        }
    };

    /**
     * The adapter's content is turned into a string through the base class. A null result shows an
     * error toast, "-1" sends nothing, and anything else is posted with the answer, work and group
     * ids and the isPost flag as text. The network call and JSON parsing run on a pool thread, and
     * their results return only through handler messages.
     */
    private void saveOrPostAnswer(final boolean isPaost) {
        final String content = getJsonToHomeworkContent(mHomeworkAdapter.mHomeworkContent, true);
        if (content == null)
            ToastUtils.makeText(getActivity(), "内容异常，请稍后再试！", 0);
        else if (!content.equals("-1")) {
            DialogUtils.loading(getActivity());
            final HashMap<String, String> params = new HashMap<String, String>();
            params.put("id", "" + answerId);
            params.put("content", content);
            if (isPaost) {
                params.put("isPost", "true");
            } else {
                params.put("isPost", "false");
            }
            params.put("workId", "" + workId);
            params.put("groupId", gId);
            ThreadPoolUtil.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    String result = HttpHelper.doCookiePost(appContext, UrlHelper.saveOrPostAnswerUrl(), params);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        Message msg = new Message();
                        Bundle bundle = new Bundle();
                        if(jsonObject.optBoolean("success")) {
                            // An answer with id 0 adopts the id from the response, so later
                            // requests send that id.
                            if(answerId == 0 && jsonObject.optInt("id") != 0) {
                                answerId = jsonObject.optInt("id");
                            }
                            bundle.putBoolean("isPost", isPaost);
                            // The stored content changes only on success, so it always holds the
                            // last accepted text.
                            mDetailContent = content;
                            updateContentAndTitle(mDetailContent, null);
                            msg.what = 1;
                        } else {
                            bundle.putBoolean("isPost", isPaost);
                            bundle.putString("message", jsonObject.optString("message"));
                            msg.what = -1;
                        }
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(-1);
                    }
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback through the shared MediaManager is paused whenever the fragment leaves the
        // foreground.
        MediaManager.getInstance().pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(homeworkContentList != null) {
            homeworkContentList.clear();
        }
        // Removing pending ticks stops timeRunnable from touching the save button after the
        // fragment is destroyed.
        handler.removeCallbacks(timeRunnable);
    }
}
