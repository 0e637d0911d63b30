/*
 * Shows one homework either as an editable draft to publish or as a read-only published detail,
 * choosing between them from the launch extras and the server's answer. initView reads the group
 * and work extras. initData either builds an empty NotReleaseFragment at once (workId 0) or
 * fetches the detail on a pool thread and posts the result to the main-thread handler, which picks
 * the fragment and layout. addDataAndFrgment then passes the extras and content in a Bundle to
 * whichever fragment was created and places it in the content container. When NotReleaseFragment
 * exists, the release button and the back key defer to it.
 */
package com.im.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldelin.activity.BaseActivity;
import com.veldelin.http.HttpHelper;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.ToastUtils;
import com.im.bean.HomeworkContentItem;
import com.im.bean.ManagerHomeworkDetail;
import com.im.fragment.HasReleaseDetailsFragment;
import com.im.fragment.NotReleaseFragment;
import com.im.http.UrlHelper;
import com.veldelin.utils.DialogUtils;
import com.im.utils.JsonParse;
import com.im.utils.MediaManager;
import com.veldelin.utils.ThreadPoolUtil;
import com.im.view.HomeworkEditText;
import com.im.view.TimePopupWindow;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 发布作业或作业详情
 */
public class ReleaseHomeworkActivity extends BaseActivity implements HomeworkContentItem.InputType, View.OnClickListener {

    /**
     * what codes for the Messages that requestData's worker thread posts to handler; the handler's
     * switch ignores any other code.
     */
    private static final int MSG_GET_DETAIL_SUCCESS = 1000;
    private static final int MSG_GET_DETAIL_FAIL = 1001;

    private TextView mHomeworkDetailTitle, mHomeworkPublisher, mHomeworkReleaseTime,
            mReleaseTime, mHomeworkRelease, mTitle;
    /**
     * Public editable title; its current text is what the release confirmation and backListener
     * pass to NotReleaseFragment.
     */
    public HomeworkEditText mHomeworkTitle;
    private ImageView mTimeLabel;
    private RelativeLayout mHomeworkTop, mHomeworkDetailTop, mTimedRelease;
    public RelativeLayout mTimeLabelLayout;
    private ImageButton mBack;

    /**
     * Only one of these is created per load, by initData or by the handler; addDataAndFrgment
     * tests notReleaseFragment first, and the back key and activity results only ever reach
     * notReleaseFragment.
     */
    private HasReleaseDetailsFragment hasReleaseFragment = null;
    private NotReleaseFragment notReleaseFragment = null;
    private int recvType;
    /**
     * workId 0, which is also the default when the extra is absent, means a new homework with
     * nothing to fetch.
     */
    private int workId;
    private String groupMemberName;
    private String groupName;
    private String gId;
    private ManagerHomeworkDetail homeworkDetail;

    /**
     * Gate for onClick: while false (published detail layout) the release, timed-release and
     * time-label clicks do nothing.
     */
    private boolean isEdit = true;
    /**
     * -1 means no schedule is set; any value set here is mirrored by mReleaseTime's text and
     * mTimeLabel's icon.
     */
    public long publishTime = -1; //单位：毫秒

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setBaseContentView(R.layout.activity_release_homework);

        // initView must run first, since initData reads workId and touches the views it looks up.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mBack = (ImageButton) findViewById(R.id.img_back);
        mTitle = (TextView) findViewById(R.id.text_title);
        mHomeworkTop = (RelativeLayout) findViewById(R.id.homework_top);
        mHomeworkTitle = (HomeworkEditText) findViewById(R.id.homework_title);
        mHomeworkDetailTop = (RelativeLayout) findViewById(R.id.homework_detail_top);
        mHomeworkDetailTitle = (TextView) findViewById(R.id.homework_detail_title);
        mHomeworkPublisher = (TextView) findViewById(R.id.homework_publisher);
        mHomeworkReleaseTime = (TextView) findViewById(R.id.homework_release_time);
        mTimedRelease = (RelativeLayout) findViewById(R.id.timed_release);
        mReleaseTime = (TextView) findViewById(R.id.release_time);
        mTimeLabelLayout = (RelativeLayout) findViewById(R.id.time_label_layout);
        mTimeLabel = (ImageView) findViewById(R.id.time_label);
        mHomeworkRelease = (TextView) findViewById(R.id.homework_release);
        mTimedRelease.setOnClickListener(this);
        mTimeLabelLayout.setOnClickListener(this);

        // Missing int extras default to 0, so a launch without workId opens the new-homework path.
        gId = getIntent().getStringExtra("gId");
        recvType = getIntent().getIntExtra("recvType", 0);
        workId = getIntent().getIntExtra("workId", 0);
        groupMemberName = getIntent().getStringExtra("groupMemberName");
        groupName = getIntent().getStringExtra("groupName");
    }

    private void initData() {
        // For an existing homework the loading dialog stays up until the handler dismisses it on
        // either outcome.
        if (workId != 0) {
            DialogUtils.loading(this);
            //根据workId获取作业内容
            requestData();
        } else {
            // The fragment must be created before addDataAndFrgment, which only attaches a
            // non-null fragment field; the null argument makes detailContent and detailTitle null.
            notReleaseFragment = new NotReleaseFragment();
            publishWorkLayout();
            addDataAndFrgment(null);
        }
    }

    private void workDetailsLayout() {
        mTitle.setText(R.string.homework_details);
        // INVISIBLE rather than GONE keeps the edit header's space in the layout while the detail
        // header is shown over it.
        mHomeworkTop.setVisibility(View.INVISIBLE);
        mHomeworkDetailTop.setVisibility(View.VISIBLE);
        mHomeworkRelease.setVisibility(View.GONE);
        mTimedRelease.setVisibility(View.GONE);
        isEdit = false;
    }

    private void publishWorkLayout() {
        mTitle.setText(R.string.release_homework);
        mHomeworkTop.setVisibility(View.VISIBLE);
        mHomeworkDetailTop.setVisibility(View.INVISIBLE);
        mHomeworkRelease.setVisibility(View.VISIBLE);
        mHomeworkRelease.setText(R.string.release);
        // The release listener is attached only in this layout, and isEdit becomes true only here,
        // right after notReleaseFragment is created.
        mHomeworkRelease.setOnClickListener(this);
        mTimedRelease.setVisibility(View.VISIBLE);
        isEdit = true;
    }


    /**
     * The POST runs on the shared pool because it blocks; views are only touched in handler.
     * Outcomes: success true sends the parsed detail with MSG_GET_DETAIL_SUCCESS; success false
     * sends the server's "message" text with MSG_GET_DETAIL_FAIL; an empty body or any exception
     * (network or JSON) sends an empty MSG_GET_DETAIL_FAIL.
     */
    private void requestData() {
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("workId", workId + "");
        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String json;
                try {
                    json = HttpHelper.doCookiePost(appContext, UrlHelper.getWorkDetail(), params);
                    if (!TextUtils.isEmpty(json)) {
                        JSONObject jsonObject = new JSONObject(json);
                        Message msg = new Message();
                        if (jsonObject.optBoolean("success")) {
                            // The field is written on the worker thread; the handler reads the
                            // detail from msg.obj rather than from this field.
                            homeworkDetail = JsonParse.getManageHomeworkDetail(json);
                            msg.obj = homeworkDetail;
                            msg.what = MSG_GET_DETAIL_SUCCESS;
                        } else {
                            msg.obj = jsonObject.optString("message");
                            msg.what = MSG_GET_DETAIL_FAIL;
                        }
                        handler.sendMessage(msg);
                    } else {
                        handler.sendEmptyMessage(MSG_GET_DETAIL_FAIL);
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(MSG_GET_DETAIL_FAIL);
                }
            }
        });

    }

    /**
     * Created during construction on the main thread, so handleMessage runs there and may update
     * views.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GET_DETAIL_SUCCESS:
                    DialogUtils.dismissLoading();
                    ManagerHomeworkDetail managerHomeworkDetail = (ManagerHomeworkDetail) msg.obj;
                    // A null parse result or one whose isSuccess is false is handled like a fetch
                    // failure: toast, then finish.
                    if (managerHomeworkDetail != null) {
                        if (managerHomeworkDetail.isSuccess()) {
                            // Status 2 gives the read-only published view; any other status
                            // reopens the homework as an editable draft.
                            if (managerHomeworkDetail.getStatus() == 2) { //已发布
                                hasReleaseFragment = new HasReleaseDetailsFragment();
                                workDetailsLayout();
                            } else {
                                notReleaseFragment = new NotReleaseFragment();
                                publishWorkLayout();
                            }
                            // The title fills both the edit field and the detail header; the
                            // selection is set to its length, e.g. 5 for a five-character title,
                            // so the cursor sits at the end.
                            mHomeworkTitle.setText(managerHomeworkDetail.getTitle());
                            mHomeworkTitle.requestFocus();
                            mHomeworkTitle.setSelection(mHomeworkTitle.getText().length());
                            mHomeworkDetailTitle.setText(managerHomeworkDetail.getTitle());
                            mHomeworkPublisher.setText(getString(R.string.work_publisher) + managerHomeworkDetail.getPublisherName());

                            // getTime is read as epoch milliseconds and shown with year, month,
                            // day, hours and minutes.
                            Date date = new Date(managerHomeworkDetail.getTime());
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                            mHomeworkReleaseTime.setText(dateFormat.format(date));

                            // A positive stored publish time restores the schedule and the cancel
                            // icon; zero or a negative value resets it to -1 and shows the not-set
                            // text.
                            if (managerHomeworkDetail.getPublishTime() > 0) {
                                publishTime = managerHomeworkDetail.getPublishTime();
                                mReleaseTime.setText(getStringDate(new Date(publishTime)));
                                mTimeLabel.setBackgroundResource(R.drawable.settingtime_cancel);
                            } else {
                                publishTime = -1;
                                mReleaseTime.setText(getString(R.string.notset_time));
                                mTimeLabel.setBackgroundResource(R.drawable.right_label);
                            }
                            // Empty content is treated as a failure and closes the screen, so a
                            // fragment is never attached with an empty detailContent.
                            if (!TextUtils.isEmpty(managerHomeworkDetail.getContent())) {
                                addDataAndFrgment(managerHomeworkDetail);
                            } else {
                                ToastUtils.makeText(ReleaseHomeworkActivity.this, "获取作业内容失败，请稍候再试！", 1);
                                finish();
                            }
                        } else {
                            ToastUtils.makeText(ReleaseHomeworkActivity.this, "获取作业详情失败，请稍候再试！", 1);
                            finish();
                        }
                    } else {
                        ToastUtils.makeText(ReleaseHomeworkActivity.this, "获取作业详情失败，请稍候再试！", 1);
                        finish();
                    }
                    break;
                case MSG_GET_DETAIL_FAIL:
                    DialogUtils.dismissLoading();
                    // obj holds the server's message when success was false; it is null for an
                    // empty body or an exception, which gives the generic text.
                    if (msg.obj != null) {
                        ToastUtils.makeText(ReleaseHomeworkActivity.this, (String) msg.obj, 1);
                    } else {
                        ToastUtils.makeText(ReleaseHomeworkActivity.this, "获取作业详情失败，请稍候再试！", 1);
                    }
                    finish();
                    break;
            }
        }
    };

    private void initListener() {
        // With a draft fragment present, closing is left to its backListener, which gets the title
        // field; the published view simply finishes.
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (notReleaseFragment != null) {
                    notReleaseFragment.backListener(mHomeworkTitle);
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (isEdit) {
            int id = v.getId();
            if (id == R.id.homework_release) {
                // Release needs confirmation; OK calls saveOrPostNotice with true and the current
                // title, then dismisses the dialog.
                final DialogUtils dialogUtils = new DialogUtils(this, R.style.dialog_user);
                dialogUtils.setDialog_text("是否确认发布作业？");
                dialogUtils.setOnOkListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        notReleaseFragment.saveOrPostNotice(true, mHomeworkTitle.getText().toString());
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
            } else if (id == R.id.timed_release) {
                showTimingWindow();
            } else if (id == R.id.time_label_layout) {
                // The time label toggles on the displayed text: showing the not-set string opens
                // the picker, anything else clears the schedule back to -1.
                if (mReleaseTime.getText().toString().equals(getString(R.string.notset_time))) {
                    showTimingWindow();
                } else {
                    publishTime = -1;
                    mReleaseTime.setText(getString(R.string.notset_time));
                    mTimeLabel.setBackgroundResource(R.drawable.right_label);
                }
            }
        }
    }

    /**
     * The same keys are always put; for a new homework detailContent and detailTitle are null.
     */
    private void addDataAndFrgment(ManagerHomeworkDetail managerHomeworkDetail) {
        Bundle bundle = new Bundle();
        bundle.putString("gId", gId);
        bundle.putInt("workId", workId);
        bundle.putInt("recvType", recvType);
        bundle.putString("groupMemberName", groupMemberName);
        bundle.putString("groupName", groupName);
        if (managerHomeworkDetail != null) {
            bundle.putString("detailContent", managerHomeworkDetail.getContent());
            bundle.putString("detailTitle", managerHomeworkDetail.getTitle());
        } else {
            bundle.putString("detailContent", null);
            bundle.putString("detailTitle", null);
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        if (notReleaseFragment != null) {
            notReleaseFragment.setArguments(bundle);
            transaction.replace(R.id.homework_content_layout, notReleaseFragment);
            // commitAllowingStateLoss does not throw if the activity's state was already saved,
            // which can happen when the handler delivers the detail late.
            transaction.commitAllowingStateLoss();
        } else if (hasReleaseFragment != null) {
            hasReleaseFragment.setArguments(bundle);
            transaction.replace(R.id.homework_content_layout, hasReleaseFragment);
            transaction.commitAllowingStateLoss();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only to the draft fragment; the published fragment never receives
        // them.
        if (notReleaseFragment != null) {
            notReleaseFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void showTimingWindow() {
        // The picker offers month, day, hour and minute, opens at the current time and is anchored
        // to the bottom of the timed-release row.
        TimePopupWindow mTimingWindow = new TimePopupWindow(this, TimePopupWindow.Type.MONTH_DAY_HOUR_MIN);
        //时间选择后回调
        mTimingWindow.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date) {
                // The picked Date's epoch milliseconds become publishTime and the label switches
                // to the cancel icon, which the time-label click then treats as "clear".
                publishTime = date.getTime();
                mReleaseTime.setText(getStringDate(date));
                mTimeLabel.setBackgroundResource(R.drawable.settingtime_cancel);
            }
        });
        mTimingWindow.showAtLocation(mTimedRelease, Gravity.BOTTOM, 0, 0, new Date());
    }

    /**
     * Has no year; used both for a restored publish time and for a newly picked one.
     */
    public static String getStringDate(Date date) {
        SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日 HH:mm");
        String dateString = formatter.format(date);
        return dateString;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key is handled only on ACTION_DOWN, so the up event doesn't fire backListener
        // or finish a second time. Back key events are consumed here; other events go to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (notReleaseFragment != null) {
                    notReleaseFragment.backListener(mHomeworkTitle);
                } else {
                    finish();
                }
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Shared media playback is paused whenever the screen leaves the foreground; onDestroy
        // also releases it.
        MediaManager.getInstance().pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MediaManager.getInstance().pause();
        MediaManager.getInstance().release();
    }
}
