/*
 * Lets the user compose a homework or notice as a list of content items, add pictures, voice, a
 * paper or a course to it, and then save it or publish it to the server. onCreateView inflates the
 * layout and runs initView, initData and initListener in that order. initData reads the fragment
 * arguments, parses any existing content into items and hands them to the adapter and the parent's
 * initialization. saveOrPostNotice checks the input, then runs the HTTP post on a pool thread and
 * reports back through a Message to handler. handler shows the result; after a publish it
 * broadcasts the new message, and after a save it starts the timeRunnable countdown that keeps the
 * save button disabled for about 30 seconds.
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
import com.im.ui.CourseListActivity;
import com.im.ui.ExaminationPaperListActivity;
import com.im.ui.ManageWorkListActivity;
import com.im.ui.ReleaseHomeworkActivity;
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

public class NotReleaseFragment extends BaseHomeworkFragment implements View.OnClickListener {

    private HomeworkViewAdapter mHomeworkAdapter;

    private HomeworkGroupLayout mGroupLayout;
    private LinearLayout mHomeworkPicture;
    public LinearLayout mHomeworkVoice, mHomeworkPager, mHomeworkCourse;
    private TextView mHomeworkSave;
    public TextView mHomeworkReleaseBottom;
    private ScrollView mScrollView;

    /**
     * Starts empty, is replaced by the parsed list when detail content exists, and is shared with
     * the adapter, so the touch listener reads the same items the adapter shows.
     */
    private List<HomeworkContentItem> homeworkContentList;

    private View mRootView;
    /**
     * These are the scroll view's own layout params; initView changes their bottom margin and sets
     * them back on the view.
     */
    RelativeLayout.LayoutParams layoutParams;
    private View mCoverBottomView;
    private String gId;
    /**
     * Chooses the sender name of the broadcast message after a publish: 0 uses groupMemberName,
     * any other value uses the current user's screen name.
     */
    private int recvType;
    //公告id
    private int workId;
    //发送者名字（班级），为班级公告单独所用
    private String groupMemberName, groupName;
    /**
     * Hold the content and title from the arguments and are overwritten with the sent values after
     * each successful save or publish.
     */
    private String mDetailContent, mDetailTitle;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The parent creation call must run first: it sets appContext.
        super.onCreateView(inflater,container,savedInstanceState);
        mRootView = inflater.inflate(R.layout.public_homework_layout, container, false);
        // The order matters: initData needs mScrollView and mGroupLayout from initView, and
        // initListener needs mCoverBottomView and the adapter.
        initView();
        initData();
        initListener();
        return mRootView;
    }

    private void initView() {
        mCoverBottomView=mRootView.findViewById(R.id.cover_bottom_view);
        mScrollView = (ScrollView) mRootView.findViewById(R.id.scroll_homework);
        layoutParams = (RelativeLayout.LayoutParams) mScrollView.getLayoutParams();
        mGroupLayout = (HomeworkGroupLayout) mRootView.findViewById(R.id.homework_content);
        mHomeworkPicture = (LinearLayout) mRootView.findViewById(R.id.homework_picture);
        mHomeworkVoice = (LinearLayout) mRootView.findViewById(R.id.homework_voice);
        mHomeworkPager = (LinearLayout) mRootView.findViewById(R.id.homework_pager);
        mHomeworkCourse = (LinearLayout) mRootView.findViewById(R.id.homework_course);
        mHomeworkSave = (TextView) mRootView.findViewById(R.id.homework_save);
        mHomeworkReleaseBottom=(TextView)mRootView.findViewById(R.id.homework_release_bottom);
        View mEmptyContentBottom = mRootView.findViewById(R.id.empty_content_bottom);
        View mSplitLine = mRootView.findViewById(R.id.split_line);
        // Leaves a 156dp bottom margin under the scroll view so its content is not hidden behind
        // the bottom toolbar.
        layoutParams.bottomMargin=getResources().getDimensionPixelSize(R.dimen.dp156);
        mScrollView.setLayoutParams(layoutParams);

        // Shows the editing toolbar (picture, voice, paper, course, save) and hides the empty
        // bottom bar and the bottom release button.
        mEmptyContentBottom.setVisibility(View.GONE);
        mHomeworkPicture.setVisibility(View.VISIBLE);
        mHomeworkVoice.setVisibility(View.VISIBLE);
        mHomeworkPager.setVisibility(View.VISIBLE);
        mHomeworkCourse.setVisibility(View.VISIBLE);
        mHomeworkSave.setVisibility(View.VISIBLE);
        mSplitLine.setVisibility(View.VISIBLE);
        mHomeworkReleaseBottom.setVisibility(View.GONE);

        mHomeworkPicture.setOnClickListener(this);
        mHomeworkVoice.setOnClickListener(this);
        mHomeworkPager.setOnClickListener(this);
        mHomeworkCourse.setOnClickListener(this);
        mHomeworkSave.setOnClickListener(this);
    }

    private void initData() {
        homeworkContentList = new ArrayList<>();

        // getArguments() must not be null here. A missing key gives a null String or an int of 0,
        // so workId is 0 when no existing notice is passed.
        gId=getArguments().getString("gId");
        workId=getArguments().getInt("workId");
        recvType=getArguments().getInt("recvType");
        mDetailContent=getArguments().getString("detailContent");
        mDetailTitle=getArguments().getString("detailTitle");
        groupMemberName=getArguments().getString("groupMemberName");
        groupName=getArguments().getString("groupName");

        // When the detail content is empty the list stays empty, which leads to the blank text
        // item added below.
        if (!TextUtils.isEmpty(mDetailContent)) {
            homeworkContentList = JsonParse.getHomeworkContentList(mDetailContent);
        }
        mHomeworkAdapter = new HomeworkViewAdapter(getActivity(), mScrollView, mGroupLayout, homeworkContentList, true);
        initialization(mGroupLayout, mHomeworkAdapter,true,mDetailContent,mDetailTitle);
        // Makes sure the editor always has at least one text item: an empty edit item is inserted
        // at position 0.
        if (homeworkContentList.size() == 0) {
            addEditItem("", 0);
        }
    }

    private void initListener() {
        mCoverBottomView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A tap on the cover area below the content focuses the last text item (input type
                // 0), with the cursor at its end. For items [text, picture] the loop skips i=1 and
                // stops at i=0. Returning false leaves the touch unconsumed.
                if (homeworkContentList.size()>0&&event.getAction() == MotionEvent.ACTION_DOWN) {
                    for (int i = homeworkContentList.size() - 1; i >= 0; i--) {
                        if (homeworkContentList.get(i).getInputType() == 0) {
                            HomeworkEditText editText =mHomeworkAdapter.mEditInput;
                            // Uses the child view at the same index only when it exists and is a
                            // HomeworkEditText; otherwise it falls back to the adapter's
                            // mEditInput.
                            if(i<mGroupLayout.getChildCount()&&mGroupLayout.getChildAt(i) instanceof HomeworkEditText){
                                editText= (HomeworkEditText) mGroupLayout.getChildAt(i);
                            }
                            mHomeworkAdapter.requestFocusEdit(editText, true, editText.length());
                            return false;
                        }
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.homework_picture) {//照片
            showPictureWindow(mHomeworkPicture);
        } else if (id == R.id.homework_voice) {//语音
            showmVoiceWindow(mHomeworkVoice);
        } else if (id == R.id.homework_pager) {//试卷
            Intent intentHpager = new Intent(getActivity(), ExaminationPaperListActivity.class);
            intentHpager.putExtra("homeworkpager", true);
            // The request code 902 is returned with the activity result, so the paper pick can be
            // told apart from the course pick, which uses 903.
            startActivityForResult(intentHpager, 902);
        } else if (id == R.id.homework_course) {//课程
            Intent intentHcourse = new Intent(getActivity(), CourseListActivity.class);
            intentHcourse.putExtra("homeworkcourse", true);
            startActivityForResult(intentHcourse, 903);
        } else if (id == R.id.homework_save) {//保存
            // The title is read only when the host is ReleaseHomeworkActivity; otherwise it stays
            // null and saveOrPostNotice rejects it as empty.
            String homeworkTitle=null;
            if(getActivity() instanceof ReleaseHomeworkActivity){
                homeworkTitle=((ReleaseHomeworkActivity)getActivity()).mHomeworkTitle.getText().toString();
            }
            saveOrPostNotice(false, homeworkTitle);
        }
    }

    /**
     * isPost true publishes the notice and false only saves it. Checks run in order: an empty
     * title gives a toast, a null content gives a toast, and a content of "-1" makes the method do
     * nothing more, with no toast here.
     */
    public void saveOrPostNotice(final boolean isPost, final String title) {
        final String content = getJsonToHomeworkContent(mHomeworkAdapter.mHomeworkContent, true);

        if (TextUtils.isEmpty(title)) {
            ToastUtils.makeText(getActivity(), "标题不能为空！", 0);
        } else if (content == null) {
            ToastUtils.makeText(getActivity(), "内容异常，请稍后再试！", 0);
        } else if (!content.equals("-1")) {
            // The loading dialog is shown before the publish-time check, so that early return has
            // to dismiss it itself.
            DialogUtils.loading(getActivity());
            final HashMap<String, String> params = new HashMap<String, String>();
            if (isPost) {//发布
                params.put("isPost", "true");
                params.put("isMass", "true");
            } else {
                params.put("isPost", "false");//保存
            }

            params.put("groupId", gId);// 班级ID
            params.put("workId", "" + workId);// 公告ID
            params.put("title", title);// 标题
            params.put("content", content);// 内容

            // -1 means no scheduled time. A scheduled time must be strictly later than now; a time
            // equal to the current millisecond is rejected.
            long time = -1;
            if(getActivity() instanceof ReleaseHomeworkActivity){
                time=((ReleaseHomeworkActivity)getActivity()).publishTime;
            }
            if (time != -1) {
                if (time <= System.currentTimeMillis()) {
                    DialogUtils.dismissLoading();
                    ToastUtils.makeText(getActivity(), "发布时间必须晚于当前时间", 1);
                    return;
                } else {
                    params.put("publishTime", time + "");// 发布时间
                }
            }

            // The network call runs off the main thread. Its outcome reaches the UI only through a
            // Message sent to handler.
            ThreadPoolUtil.getInstance().execute(new Runnable() {

                @Override
                public void run() {
                    // If the result is not valid JSON, the JSONObject constructor throws. The
                    // catch then sends a -1 message with no "message" key, which shows the generic
                    // failure toast.
                    String result = HttpHelper.doCookiePost(appContext, UrlHelper.saveOrPostNoticeUrl(), params);
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(result);
                        Message msg = new Message();
                        Bundle bundle = new Bundle();
                        if (jsonObject.optBoolean("success")) {// 成功
                            bundle.putBoolean("isPost", isPost);
                            if (params.get("publishTime") != null) {
                                bundle.putString("publishTime", params.get("publishTime"));
                            }
                            // A non-zero id from the server that differs from workId replaces it,
                            // so later saves send that id.
                            if (jsonObject.optInt("id") != 0 && jsonObject.optInt("id") != workId) {
                                workId = jsonObject.optInt("id");
                            }
                            // These fields are written and updateContentAndTitle is called on the
                            // pool thread, not on the main thread.
                            mDetailContent = content;
                            mDetailTitle=title;
                            updateContentAndTitle(mDetailContent,mDetailTitle);
                            msg.what = 1;
                        } else {
                            bundle.putBoolean("isPost", isPost);
                            bundle.putString("message", jsonObject.optString("message"));
                            msg.what = -1;
                        }
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Message msg = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isPost", isPost);
                        msg.what = -1;
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    }
                }
            });
        }
    }


    /**
     * Message codes: 1 is success, -1 is failure, and 2 re-enables the save button when the
     * countdown ends.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    DialogUtils.dismissLoading();
                    // The loading dialog is dismissed before this check, so it also closes when
                    // the fragment is no longer attached.
                    if (getActivity() == null) {
                        break;
                    }
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        if (bundle.getBoolean("isPost")) {
                            ToastUtils.makeTip(getActivity(), "发布成功", 0, false);
                            MsgBean bean=new MsgBean();
                            // A scheduled publish takes its time from the publishTime echoed in
                            // the bundle and sets the timed flag to 1. An immediate publish uses
                            // the current time and sets the flag to 0.
                            if(bundle.getString("publishTime")!=null){
                                bean.setMsgTime(Long.parseLong(bundle.getString("publishTime")));
                                bean.setTimeHomework(1);
                            }else{
                                bean.setMsgTime(System.currentTimeMillis());
                                bean.setTimeHomework(0);
                            }
                            // The millisecond time is cast to int, so only its low 32 bits become
                            // the message id.
                            bean.setMsgId((int) bean.getMsgTime());// 以消息时间作为消息id
                            bean.setMsgType(108);
                            bean.setRecvId(gId);
                            bean.setRecvType(recvType);
                            bean.setSenderName(recvType==0?groupMemberName:IM.getInstance().userInfo.screenName);
                            // Here the host is cast to ReleaseHomeworkActivity without a check to
                            // read the title.
                            bean.setContent(((ReleaseHomeworkActivity)getActivity()).mHomeworkTitle.getText().toString());
                            bean.setSenderId(AppContext.application.userInfo.accountid);
                            bean.setTestId(workId+"");
                            bean.setSenderIcon(IM.getInstance().userInfo.photoUrl);
                            bean.setGroupName(groupName);
                            // Broadcasts the new message bean under the updateMsg action and then
                            // closes the host activity.
                            getActivity().sendBroadcast(new Intent("com.veldelin.im.updateMsg").putExtra("msgBean", bean));
                            getActivity().finish();
                        } else {
                            ToastUtils.makeTip(getActivity(), "保存成功", 0, false);
                            // After a save, the save button is disabled and the countdown starts
                            // at once through handler.post.
                            mHomeworkSave.setTextColor(Color.parseColor("#9ca3b6"));
                            mHomeworkSave.setEnabled(false);
                            mHomeworkSave.setClickable(false);
                            mHomeworkSave.setFocusable(false);
                            handler.post(timeRunnable);
                        }
                        // Both a publish and a save broadcast the list-update action.
                        getActivity().sendBroadcast(new Intent(ManageWorkListActivity.updateHomeworkList));
                    }
                    break;
                case -1:
                    DialogUtils.dismissLoading();
                    if (getActivity() == null) {
                        break;
                    }
                    Bundle data = msg.getData();
                    if (data != null) {
                        // A message from the server takes priority over the generic save or
                        // publish failure text.
                        if (!TextUtils.isEmpty(data.getString("message"))) {
                            ToastUtils.makeText(getActivity(), data.getString("message"), 1);
                        } else {
                            if (data.getBoolean("isPost")) {
                                ToastUtils.makeText(getActivity(), "发布失败，请稍候再试", 0);
                            } else {
                                ToastUtils.makeText(getActivity(), "保存失败，请稍候再试", 0);
                            }
                        }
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
     * Starts at 31 because each run decrements first. The first run at t=0 shows 30 and each later
     * run comes 1000 ms after the one before. At t=30 the count reaches 0, the label goes back to
     * "save", the count resets to 31 and message 2 re-enables the button.
     */
    private int count_second = 31;

    private final Runnable timeRunnable = new Runnable() {

        @Override
        public void run() {
            count_second--;
            // The guard matters because getString needs the fragment to be attached. setText with
            // a resource id below does not depend on that.
            if (isAdded()) {
                mHomeworkSave.setText(getString(R.string.has_save) + count_second + getString(R.string.second_end));
            }
            if (count_second == 0) {
                mHomeworkSave.setText(R.string.save);
                count_second = 31;
                // Removes any copy of the runnable still queued, so the countdown cannot run twice
                // before the next save starts it again.
                handler.removeCallbacks(timeRunnable);
                handler.sendEmptyMessage(2);
            } else {
                handler.postDelayed(timeRunnable, 1000);
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Pauses media playback whenever the fragment leaves the foreground.
        MediaManager.getInstance().pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before initData has created the list.
        if(homeworkContentList!=null){
            homeworkContentList.clear();
        }
        // Removes the pending countdown and messages so they do not run against a destroyed fragment.
        handler.removeCallbacksAndMessages(null);
    }
}
