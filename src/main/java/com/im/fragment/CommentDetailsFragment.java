/*
 * Shows a comment on one answer and, when the arguments allow editing, lets the user compose text,
 * picture and voice content and publish it. onCreateView finds the views, reads the arguments,
 * builds a HomeworkViewAdapter over the parsed content and hands it to the base class's
 * initialization. Publishing serializes the adapter's content and posts it on a pooled thread with
 * the answer id and a score. A Handler then reports the result, broadcasts a list refresh and
 * finishes the activity. The isEdit flag, read once from the arguments, gates the bottom toolbar,
 * the touch-to-focus behaviour and every click action.
 */
package com.im.fragment;

import android.content.Intent;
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

import com.veldelin.http.HttpHelper;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.ToastUtils;
import com.im.adapter.HomeworkViewAdapter;
import com.im.bean.HomeworkContentItem;
import com.im.http.UrlHelper;
import com.im.ui.HomeworkDetailsActivity;
import com.im.ui.StudentFinishWorkActivity;
import com.veldelin.utils.DialogUtils;
import com.im.utils.JsonParse;
import com.im.utils.MediaManager;
import com.veldelin.utils.ThreadPoolUtil;
import com.im.view.HomeworkEditText;
import com.im.view.HomeworkGroupLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 评语详情和发布评语
 */
public class CommentDetailsFragment extends BaseHomeworkFragment implements View.OnClickListener {
    private View mRootView;
    private HomeworkViewAdapter mHomeworkAdapter;
    private List<HomeworkContentItem> homeworkContentList;
    private HomeworkGroupLayout mGroupLayout;
    private ScrollView mScrollView;
    /**
     * This is the scroll view's own params object; initData edits its bottom margin and sets it
     * back.
     */
    RelativeLayout.LayoutParams layoutParams;

    public LinearLayout mHomeworkPager;
    public LinearLayout mHomeworkCourse;
    public TextView mHomeworkSave;
    public TextView mHomeworkRelease;
    private LinearLayout mHomeworkBottom;
    public LinearLayout mHomeworkVoice;
    private LinearLayout mHomeworkPicture;
    /**
     * Touching this area moves focus to the last text item while editing.
     */
    private View mCoverBottomView;
    private View mEmptyContentBottom;
    //== false说明是查看批改 ， == true说明是当前页面进行批改
    private boolean isEdit = false;
    /**
     * Sent as the "id" parameter when publishing.
     */
    private int answerId;
    /**
     * Starts as the JSON content from the arguments and is replaced by the published comment on
     * success.
     */
    private String mDetailContent;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mRootView = inflater.inflate(R.layout.public_homework_layout, container, false);
        // initView must run first, because initData uses the scroll view, its params and the group
        // layout that it finds.
        initView();
        initData();
        initListener();
        return mRootView;
    }

    private void initView() {
        mCoverBottomView = (View) mRootView.findViewById(R.id.cover_bottom_view);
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
        mEmptyContentBottom = (View) mRootView.findViewById(R.id.empty_content_bottom);

        // Pager, course and save actions are hidden, so picture, voice and the relabelled release
        // button are the only actions left.
        mHomeworkPager.setVisibility(View.GONE);
        mHomeworkCourse.setVisibility(View.GONE);
        mHomeworkSave.setVisibility(View.GONE);
        mHomeworkRelease.setVisibility(View.VISIBLE);
        mHomeworkRelease.setText(R.string.release_comment);

        mHomeworkPicture.setOnClickListener(this);
        mHomeworkVoice.setOnClickListener(this);
        mHomeworkRelease.setOnClickListener(this);
    }

    private void initData() {
        homeworkContentList = new ArrayList<>();
        // getArguments() must be non-null; missing keys give 0, false and null.
        answerId = getArguments().getInt("answerId");
        isEdit = getArguments().getBoolean("isEdit");
        mDetailContent = getArguments().getString("detailContent");

        //如果内容不为空
        if (!TextUtils.isEmpty(mDetailContent) && !"null".equals(mDetailContent)) {
            homeworkContentList = JsonParse.getHomeworkContentList(mDetailContent);
        }
        mHomeworkAdapter = new HomeworkViewAdapter(getActivity(), mScrollView, mGroupLayout, homeworkContentList, isEdit);
        initialization(mGroupLayout, mHomeworkAdapter, isEdit, mDetailContent, null);

        //可以批改
        if (isEdit) {
            mHomeworkBottom.setVisibility(View.VISIBLE);
            // The dp156 margin keeps the last content above the bottom toolbar; setting the params
            // again makes the change apply.
            layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dp156);
            mScrollView.setLayoutParams(layoutParams);
            mEmptyContentBottom.setVisibility(View.GONE);
        } else {
            mHomeworkBottom.setVisibility(View.GONE);
        }
        // With no content, one blank text item is added at position 0; the hint is set only in
        // edit mode.
        if (homeworkContentList.size() == 0) {
            addEditItem("", 0);
            if (isEdit) {
                mHomeworkAdapter.mEditInput.setHint("请填写本次作业的评语");
            }
        }
        // Focuses the adapter's current input with the cursor at its end, e.g. position 12 for 12
        // characters.
        if (mHomeworkAdapter.mEditInput != null) {
            mHomeworkAdapter.requestFocusEdit(mHomeworkAdapter.mEditInput, false, mHomeworkAdapter.mEditInput.length());
        }
    }

    private void initListener() {
        mCoverBottomView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The touch is handled only when editing and when there is at least one content
                // item.
                if (isEdit && homeworkContentList.size() > 0) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // Scans from the end for the last item with input type 0. For types [0, 2,
                        // 0], i = 2 is chosen.
                        for (int i = homeworkContentList.size() - 1; i >= 0; i--) {
                            if (homeworkContentList.get(i).getInputType() == 0) {
                                HomeworkEditText editText = mHomeworkAdapter.mEditInput;
                                // List positions and layout children may not line up, so the child
                                // is used only if it exists and is a HomeworkEditText; otherwise
                                // the adapter's own input is used.
                                if ((i < mGroupLayout.getChildCount()) && (mGroupLayout.getChildAt(i) instanceof HomeworkEditText)) {
                                    editText = (HomeworkEditText) mGroupLayout.getChildAt(i);
                                }
                                mHomeworkAdapter.requestFocusEdit(editText, true, editText.length());
                                // Returning false leaves the touch unconsumed, so the view's
                                // normal handling still runs.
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
        // When not editing, every click is ignored.
        if (isEdit) {
            int id = v.getId();
            if (id == R.id.homework_picture) {
                showPictureWindow(mHomeworkPicture);
            } else if (id == R.id.homework_voice) {
                showmVoiceWindow(mHomeworkVoice);
            } else if (id == R.id.homework_release_bottom) {
                // Publishing runs only from the OK button of this confirmation dialog. The dialog
                // is dismissed right after, because publishComments returns once the request is
                // queued.
                final DialogUtils dialogUtils = new DialogUtils(getActivity(), R.style.dialog_user);
                dialogUtils.setDialog_text("是否确认发布评语？");
                dialogUtils.setOnOkListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        publishComments();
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
     * 发布评语
     */
    private void publishComments() {
        // A null result shows an error toast. "-1" sends no request and shows no toast.
        final String comment = getJsonToHomeworkContent(mHomeworkAdapter.mHomeworkContent, true);
        if (comment == null) {
            ToastUtils.makeText(getActivity(), "内容异常，请稍后再试！", 0);
        } else if (!comment.equals("-1")) {
            // The loading dialog is dismissed by the handler on each message this method sends.
            DialogUtils.loading(getActivity());
            final HashMap<String, String> params = new HashMap<>();
            // The id is sent as a decimal string, e.g. 42 becomes "42".
            params.put("id", answerId + "");
            params.put("comment", comment);

            // The score stays empty unless the host is a HomeworkDetailsActivity; then it is read
            // from that activity's input at publish time.
            String score = "";
            if (getActivity() instanceof HomeworkDetailsActivity) {
                score = ((HomeworkDetailsActivity) getActivity()).mInputScore.getText().toString();
            }

            params.put("score", score);
            ThreadPoolUtil.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // The network call runs on the pool thread, not the UI thread.
                    String result = HttpHelper.doCookiePost(appContext, UrlHelper.approvalWork(), params);
                    try {
                        // Any exception here, such as an unparsable response, is caught below and
                        // reported as what = -1.
                        JSONObject jsonObject = new JSONObject(result);
                        Message msg = new Message();
                        if (jsonObject.optBoolean("success")) {
                            // Written from the pool thread before the success message is posted.
                            mDetailContent = comment;
                            msg.what = 1;
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("message", jsonObject.optString("message"));
                            msg.what = -1;
                            msg.setData(bundle);
                        }
                        handler.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // An empty message's getData() returns an empty Bundle, so the handler
                        // shows the generic failure toast.
                        handler.sendEmptyMessage(-1);
                    }
                }
            });
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // If the fragment is detached, only the loading dialog is closed and no toast or
            // finish happens.
            if (getActivity() == null) {
                DialogUtils.dismissLoading();
                return;
            }
            switch (msg.what) {
                case 1:
                    DialogUtils.dismissLoading();
                    ToastUtils.makeTip(getActivity(), "发布成功", 0, false);
                    // The broadcast is sent before finishing so the finished-work list can
                    // refresh.
                    getActivity().sendBroadcast(new Intent(StudentFinishWorkActivity.updateFinishworkList));
                    getActivity().finish();
                    break;
                case -1:
                    DialogUtils.dismissLoading();
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        if (!TextUtils.isEmpty(bundle.getString("message"))) {
                            // The server's own message is shown with duration 1; the fallback
                            // below uses 0.
                            ToastUtils.makeText(getActivity(), bundle.getString("message"), 1);
                        } else {
                            ToastUtils.makeText(getActivity(), "发布失败，请稍候再试", 0);
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Stops any audio playback when the screen leaves the foreground.
        MediaManager.getInstance().pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending result messages so none are handled after destroy; the running request
        // itself is not cancelled.
        handler.removeCallbacksAndMessages(null);
        if (homeworkContentList != null) {
            // Guards against initData never having created the list.
            homeworkContentList.clear();
        }
    }
}
