/*
 * Shows one course's detail screen and its purchase, sign-up, collect, download, share, comment
 * and customer-service actions. requestData fetches the course on a pool thread and posts numbered
 * messages to CourseDetailHandler, which applies every background result on the main thread. The
 * first successful load builds a tab pager under a scrolling header photo, with a fragment set
 * chosen by live flag and course type. Later loads with justFlushCourseContentList true only
 * refresh lists and the bottom button. courseInfo is the shared state that click paths, handler
 * cases and the fragments read; it is also saved and restored when the activity is recreated.
 */
package com.veldelin.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veldelin.adapter.CourseDetailFragmentPagerAdapter;
import com.veldelin.app.AppContext;
import com.veldelin.customerservice.CustomServiceActivity;
import com.veldelin.customerservice.CustomerService;
import com.veldelin.download.DownloadDao;
import com.veldelin.entity.CDNInfo;
import com.veldelin.entity.CourseContent;
import com.veldelin.entity.CourseInfo;
import com.veldelin.entity.DownloadItem;
import com.veldelin.entity.FaceClassInfo;
import com.veldelin.entity.FirstLayerComment;
import com.veldelin.entity.SecondLayerComment;
import com.veldelin.entity.SyncCourceProgress;
import com.veldelin.entity.Video;
import com.veldelin.entity.VideoResult;
import com.veldelin.fragment.BaseMagicFragment;
import com.veldelin.fragment.CourseDetailClassStartInfolFragment;
import com.veldelin.fragment.CourseDetailCommentFragment;
import com.veldelin.fragment.CourseDetailCourseContentListFragment;
import com.veldelin.fragment.CourseDetailCourseListFragment;
import com.veldelin.fragment.CourseDetailEvaluateFragment;
import com.veldelin.fragment.CourseDetailInfolFragment;
import com.veldelin.http.HttpHelper;
import com.veldelin.http.PlayUtils;
import com.veldelin.http.UrlHelper;
import com.veldelin.jni.CustomServiceChatClient;
import com.veldelin.listener.CourseDetailPageChangeListener;
import com.veldelin.swipebacklayout.SwipeBackActivity;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.ApiUtils;
import com.veldelin.utils.AppLog;
import com.veldelin.utils.ConstantUtils;
import com.veldelin.utils.CourseUtils;
import com.veldelin.utils.DialogUtils;
import com.veldelin.utils.ExitAppUtils;
import com.veldelin.utils.IntentUtils;
import com.veldelin.utils.PdfUtils;
import com.veldelin.utils.ShareUtils;
import com.veldelin.utils.StringUtils;
import com.veldelin.utils.ThreadPoolUtil;
import com.veldelin.utils.ToastUtils;
import com.veldelin.utils.UIUtils;
import com.veldelin.view.NoEmojiEditText;
import com.bumptech.glide.Glide;
import com.culiu.mhvp.core.MagicHeaderUtils;
import com.culiu.mhvp.core.MagicHeaderViewPager;
import com.im.utils.SpUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CourseDetailActivity extends SwipeBackActivity implements OnClickListener {

    /**
     * Request code used when opening the web sign-up page for a faceteach class; onActivityResult
     * switches on resultCode only, so this value is not compared there.
     */
    private static final int FACE_SING_UP = 100;
    private CourseDetailFragmentPagerAdapter mPagerAdapter;
    /**
     * Visible tab labels in page order, filled in initTabsArea with hidden tabs left out, so its
     * size equals the page count: 2 for live, 4 for normal or course, 3 for faceteach or package
     * types; the indicator step width is the screen width divided by it.
     */
    public List<TextView> tabs;
    private TextView firstTab, secondTab, thirdTab, fourTab;
    /**
     * Indicator image under the tabs; its starting offset is set through an image matrix in
     * initTabsArea.
     */
    public ImageView line_scroll;
    private ViewGroup scrollBars;
    private RelativeLayout mainLayout;
    /**
     * Never null after initIntent, since a missing extra becomes ""; it goes into every
     * getCourseInfo call and is copied into each successfully loaded courseInfo.
     */
    public String goodsSource;
    /**
     * Written on a pool thread by the intoClass click path just before message 3005 is posted;
     * handler case 3005 reads its success flag and message.
     */
    public CDNInfo cdnInfo;
    /**
     * TabPagers
     */
    private LinearLayout layout_customService;
    /**
     * Created only on the first successful load, in initTabPages, so it stays null while that
     * first request is pending or has failed.
     */
    public MagicHeaderViewPager tabPagers;
    // 课程详情
    public CourseInfo courseInfo;
    //当前登录状态下用户是否有权限观看课程
    public boolean coursePermission;

    /**
     * Assigned in initUI, so onResume and the pool-thread requests can use it only after onCreate
     * has run.
     */
    private AppContext appContext;
    /**
     * Built in initUI on the main thread, so every pool-thread result posted to it is handled on
     * the main thread, where views may be touched.
     */
    public CourseDetailHandler handler;
    private LinearLayout layout_parent;

    /**
     * headView
     */
    // 课程图片
    private ImageView coursePhoto;

    /**
     * 是否为直播课
     */
    public boolean isLive = false;
    /**
     * -1 when the intent has no themeId; sent with each course request and stored into courseInfo
     * after each success.
     */
    public long themeId;

    private TextView textView_replyName;
    private LinearLayout lne_live_nums;
    private TextView all_nums, already_signup_nums;

    // 发表评论布局
    public RelativeLayout bottomLayout;
    // 控制评论布局显示、输入框的布局
    public RelativeLayout control_layout;
    public RelativeLayout layout_send;
    private RelativeLayout layout_buyCourse;
    /**
     * Input of handler case 2001, which switches on its status; the buy and download click paths
     * here fill it with status 1002 so that case opens the pay page.
     */
    public VideoResult courseWareResult;
    // 底部按钮
    private ImageView drawable_left;
    private TextView drawable_right;
    private LinearLayout layout_download;
    private LinearLayout layout_collect;
    private TextView textView_buyCourse;
    private TextView textView_collect;
    private ImageView image_collect;
    private ImageView image_buyCourse;
    // 发表评论布局
    private TextView title_header;
    private Button send;
    /**
     * Screen width in pixels from initUI; the tab indicator offset and the page-change listener
     * divide it by the tab count.
     */
    private int screenWidth;
    /**
     * Course id and snapshot id from the intent, passed unchanged to every getCourseInfo call;
     * courseId also builds the faceteach sign-up URL.
     */
    private String courseId;
    private String snapShotId;
    // 课程详情下的片段
    private CourseDetailInfolFragment infoFragment;
    private CourseDetailCommentFragment commentFragment;
    private CourseDetailCourseContentListFragment courseContentListFragment;
    private CourseDetailEvaluateFragment courseDetailEvaluateFragment;
    private CourseDetailClassStartInfolFragment classStartInfolFragment;
    private CourseDetailCourseListFragment courseDetailCourseListFragment;
    // 发评论内容
    public NoEmojiEditText editText_content;
    private TextView txt_error_tip;
    private RelativeLayout maskView;
    RelativeLayout head_layout;
    ImageView statusBar_mask;
    private LinearLayout request_layout;

    /**
     * Created at most once because registerCustomerServiceReceiver checks for null, so repeated
     * onResume calls never register a second receiver.
     */
    private BroadcastReceiver customerService_InitializedReceiver;//在线客服初始化完成
    /**
     * Set when the user taps customer service before the chat client is ready; the receiver clears
     * it and opens the chat when the ready broadcast arrives.
     */
    private boolean isClickCustomerServiceLayout;//是否点击过底部在线客服按钮
    /**
     * Vendor checks read once in initStatusBar; the header scroll listener uses them on Android M
     * and later to choose how the status bar is switched to light mode.
     */
    private boolean isMIUI;
    private boolean isFLYME;

    /**
     * Order matters: initIntent must run before initUI because initUI reads isLive, and initUI
     * must run before requestData because it creates appContext and handler, which the pool thread
     * uses.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExitAppUtils.getInstance().addActivity(this);
        // A restored courseInfo acts as a fallback, because requestData only replaces it when the
        // new request returns a non-null object.
        if (savedInstanceState != null) {
            courseInfo = savedInstanceState.getParcelable("courseInfo");
        }

        initStatusBar();
        setContentView(R.layout.activity_coursedetail_main);
        initIntent();
        initUI();
        requestData();
    }

    /**
     * On Android 5.0 and later the window draws behind a transparent status bar; initUI then pads
     * and enlarges the header by the status bar height so its content is not covered.
     */
    private void initStatusBar() {
        isMIUI = UIUtils.isOverMIUIV6();
        isFLYME = UIUtils.isOverFlymeV5();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams
                    .FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams
                    .FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(ApiUtils.getColor(this, R.color.transparent));
        }
    }

    /**
     * Only courseInfo is saved; it is read back both in onCreate and in onRestoreInstanceState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("courseInfo", courseInfo);
        AppLog.e("debug-FC-CDA", "onSaveInstanceState");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        AppLog.e("debug-FC-CDA", "onRestoreInstanceState");
        courseInfo = savedInstanceState.getParcelable("courseInfo");
    }

    /**
     * For a logged-in user, an initialization state of 2 lets the customer service button be
     * hidden at once; any other state registers a receiver that waits for the initialized
     * broadcast. isUpdateData is set by gotoIJKPlayer before the player opens, so returning from
     * playback triggers one partial reload, and clearing the flag first keeps later resumes from
     * repeating it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (appContext.isLogin()) {
            if (CustomServiceChatClient.getInstance().getInitializationState() == 2) {
                hideCustomServiceLayout();
            } else {
                registerCustomerServiceReceiver();
            }
        }

        MobclickAgent.onResume(this);
        // 从播放页返回后刷新课程信息
        if (isUpdateData) {
            isUpdateData = false;
            requestData(true);
        }
    }

    /**
     * Listens for the action "ACTION_SYSTEM_CUSTOMERSERVICE_INITIALIZED"; the receiver stays
     * registered until onDestroy.
     */
    private void registerCustomerServiceReceiver() {
        if (customerService_InitializedReceiver == null) {
            customerService_InitializedReceiver = new InitializedReceiver();
            registerReceiver(customerService_InitializedReceiver, new IntentFilter("ACTION_SYSTEM_CUSTOMERSERVICE_INITIALIZED"));
        }
    }

    /**
     * Hides the customer service button only when the service org id is above zero and returns
     * false then, true otherwise; neither caller here reads the result.
     */
    private boolean hideCustomServiceLayout() {
        if (CustomerService.getInstance().getOrgId() > 0) {
            layout_customService.setVisibility(View.GONE);
            return false;
        } else {
            return true;
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * unregisterReceiver sits in a try block because it throws when the receiver was never
     * registered, as for a user who was logged out. Nulling handler.context makes handleMessage
     * drop any pool-thread result arriving after destruction, since every case sits under its null
     * check.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        DialogUtils.dismissLoading();
        try {
            unregisterReceiver(customerService_InitializedReceiver);
        } catch (Exception e) {
        }
        UIUtils.hideSoftInput(this, editText_content);
        handler.context = null;
        ExitAppUtils.getInstance().delActivity(this);
    }

    /**
     * 初始化intent
     */
    private void initIntent() {
        // The goods_source extra is read twice and replaced by "" when missing or empty, so
        // goodsSource is never null.
        Intent intent = getIntent();
        courseId = intent.getStringExtra("course_id");
        snapShotId = intent.getStringExtra("snapshot_id");
        isLive = intent.getBooleanExtra("isLive", false);
        themeId = intent.getLongExtra("themeId", -1L);
        goodsSource = TextUtils.isEmpty(intent.getStringExtra("goods_source")) ? "" : intent.getStringExtra("goods_source");

    }

    /**
     * Binds the bottom bar, header and composer views and shows the loading dialog, which stays up
     * until handler case 98 or 99 dismisses it. Tab pages and the header photo are not built here;
     * they wait for the first successful load.
     */
    private void initUI() {
        txt_error_tip = (TextView) findViewById(R.id.txt_error_tip);
        maskView = (RelativeLayout) findViewById(R.id.maskView);
        maskView.setOnClickListener(this);
        request_layout = (LinearLayout) findViewById(R.id.request_layout);
        appContext = (AppContext) getApplication();
        handler = new CourseDetailHandler(this);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Screen width drives the tab indicator; screen height is handed to the download helper.
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        DialogUtils.loading(this);
        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        head_layout = (RelativeLayout) findViewById(R.id.head_layout);
        statusBar_mask = (ImageView) findViewById(R.id.statusBar_mask);
        title_header = (TextView) findViewById(org.xwalk.core.R.id.title);

        bottomLayout = (RelativeLayout) findViewById(R.id.bottomLayout);
        layout_send = (RelativeLayout) findViewById(R.id.layout_send);
        control_layout = (RelativeLayout) findViewById(R.id.control_layout);
        layout_buyCourse = (RelativeLayout) findViewById(R.id.layout_buyCourse);
        textView_buyCourse = (TextView) findViewById(R.id.textView_buyCourse);
        image_buyCourse = (ImageView) findViewById(R.id.image_buyCourse);
        image_buyCourse.setColorFilter(ApiUtils.getColor(this, R.color.veldelin_blue));
        drawable_left = (ImageView) findViewById(R.id.drawable_left_white);
        drawable_right = (TextView) findViewById(R.id.drawable_right);
        layout_download = (LinearLayout) findViewById(R.id.layout_download);
        layout_collect = (LinearLayout) findViewById(R.id.layout_collect);
        textView_collect = (TextView) findViewById(R.id.textView_collect);
        layout_customService = (LinearLayout) findViewById(R.id.layout_customService);
        //课程、直播 （不显示）
        if (appContext.isLogin() && (CustomerService.getInstance().isCustomService() || isLive)) {
            layout_customService.setVisibility(View.GONE);
        }

        image_collect = (ImageView) findViewById(R.id.image_collect);
        drawable_left.setOnClickListener(this);
        drawable_right.setOnClickListener(this);
        layout_buyCourse.setOnClickListener(this);
        layout_collect.setOnClickListener(this);
        layout_customService.setOnClickListener(this);
        layout_download.setOnClickListener(this);

        editText_content = (NoEmojiEditText) findViewById(R.id.editText_content);
        layout_send = (RelativeLayout) findViewById(R.id.layout_send);
        textView_replyName = (TextView) findViewById(R.id.textView_replyName);

        send = (Button) findViewById(R.id.send);
        send.setOnClickListener(this);

        // Live courses get no download button; the buy button loses its icon, has its text cleared
        // until handleLoadSuccessUI sets a state label, and is widened to dp400.
        if (isLive) {
            textView_buyCourse.setText("");
            image_buyCourse.setVisibility(View.GONE);
            layout_download.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout_buyCourse.getLayoutParams();
            layoutParams.width = (int) getResources().getDimensionPixelSize(R.dimen.dp400);
            layout_buyCourse.setLayoutParams(layoutParams);
        }
        // Since initStatusBar lets content draw under the status bar on Android 5.0+, the header
        // gets top padding equal to the status bar height, and both its height and the mask's grow
        // by that amount so the toolbar area keeps its size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            head_layout.setPadding(0, UIUtils.getStatusBarHeight(this), 0, 0);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) head_layout.getLayoutParams();
            layoutParams.height += UIUtils.getStatusBarHeight(this);
            statusBar_mask.getLayoutParams().height += UIUtils.getStatusBarHeight(this);
        }

        initEditText();
    }

    /**
     * Last keyboard inset seen by the global layout listener; comparing against it means
     * bottomLayout's margin is reset only when the inset actually changes.
     */
    private int editTextHeight = 0;

    private void initEditText() {
        // Delete pressed with the cursor at position 0 cancels the reply target; returning false
        // lets the key still reach the text field.
        editText_content.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                        if (editText_content.getSelectionStart() == 0) {
                            hideReplyName();
                        }
                    }
                }
                return false;
            }
        });

        // Keyboard inset is display height minus the bottom of the visible window frame: a 1920 px
        // display with the frame ending at 1100 gives 820, which becomes bottomLayout's bottom
        // margin so the composer sits above the keyboard; 0 or less puts the margin back to 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            editText_content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Rect r = new Rect();
                    getWindow().
                            getDecorView().
                            getWindowVisibleDisplayFrame(r);
                    int _height = getWindowManager().getDefaultDisplay().getHeight();
                    int _visibleHeight = _height - r.bottom;
                    if (_visibleHeight != editTextHeight) {
                        editTextHeight = _visibleHeight;
                        AppLog.d("Keyboard Size", "Size: " + _visibleHeight);
                        if (_visibleHeight > 0) {
                            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
                            lp.setMargins(0, 0, 0, _visibleHeight);
                            bottomLayout.setLayoutParams(lp);
                        } else {
                            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
                            lp.setMargins(0, 0, 0, 0);
                            bottomLayout.setLayoutParams(lp);

                        }
                    }
                }
            });
        }
    }

    /**
     * 取消回复某人的标识
     */
    public void hideReplyName() {
        // Resetting replyQuestionId to 0 makes the send button post a new first-level comment,
        // because the send path branches on replyQuestionId != 0.
        commentFragment.replyQuestionId = 0;
        commentFragment.replyGroupPosition = 0;
        textView_replyName.setText("");
        textView_replyName.setVisibility(View.GONE);
    }

    /**
     * 回复某人评论
     *
     * @param groupPosition
     */
    public void replySomeOne(int groupPosition) {
        // groupPosition indexes commentFragment.firstLayerComments and must be in range. The
        // stored question id makes send call saveReply, and the stored position tells handler case
        // 1000 which group receives the returned replies.
        editText_content.requestFocus();
        UIUtils.showSoftInput(appContext);
        commentFragment.replyQuestionId = commentFragment.firstLayerComments.get(groupPosition).getId();
        commentFragment.replyGroupPosition = groupPosition;
        textView_replyName.setText("回复" + commentFragment.firstLayerComments.get(groupPosition).getOnlineQAUserScreenName() + ":");
        textView_replyName.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化TABVIEW相关
     */
    private void initTabPages() {
        // The anonymous MagicHeaderViewPager subclass inflates the tab strip in initTabsArea; tabs
        // must already be filled when the page-change listener below is added, because that line
        // reads tabs.size().
        tabPagers = new MagicHeaderViewPager(this) {
            @Override
            protected void initTabsArea(LinearLayout container) {
                scrollBars = (ViewGroup) LayoutInflater.from(CourseDetailActivity.this).inflate(R.layout.layout_coursedetail_scrolltabs, container, false);
                LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                        .FILL_PARENT, (int) getResources().getDimensionPixelSize(R.dimen.dp91));
                container.addView(scrollBars, lp1);
                line_scroll = (ImageView) container.findViewById(R.id.line_scroll);
                line_scroll.setColorFilter(ApiUtils.getColor(CourseDetailActivity.this, R.color.veldelin_blue));
                firstTab = (TextView) container.findViewById(R.id.firstTab);
                tabs = new ArrayList<TextView>();
                tabs.add(firstTab);
                secondTab = (TextView) container.findViewById(R.id.secondTab);
                tabs.add(secondTab);
                thirdTab = (TextView) container.findViewById(R.id.thirdTab);
                // The third tab is shown only for non-live normal or course types and the fourth
                // for every non-live course: live gives 2 tabs, normal 4, faceteach or package 3,
                // matching the pages handleLoadSuccessUI adds.
                if (courseInfo != null && !isLive && (courseInfo.getCourseType().equals("normal") || courseInfo.getCourseType
                        ().equals("course"))) {
                    tabs.add(thirdTab);
                } else {
                    thirdTab.setVisibility(View.GONE);
                }

                fourTab = (TextView) container.findViewById(R.id.fourTab);
                if (!isLive) {
                    tabs.add(fourTab);
                } else {
                    fourTab.setVisibility(View.GONE);
                }

                // Each tab click jumps to its own index; position is copied into a final local so
                // every listener keeps its own value.
                for (int i = 0; i < tabs.size(); i++) {
                    final int position = i;
                    tabs.get(position).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tabPagers.mViewPager.setCurrentItem(position);
                        }
                    });
                }

                // Centres the indicator under the first tab with (screenWidth / tabCount - image
                // width) / 2 in integer division: 1080 px, 4 tabs and a 60 px image give (270 -
                // 60) / 2 = 105 px.
                Matrix matrix = new Matrix();
                matrix.postTranslate((screenWidth / tabs.size() - BitmapFactory.decodeResource(getResources(), R
                        .drawable.line_scroll).getWidth()) / 2, 0); // 将图片大小 位置移动
                line_scroll.setImageMatrix(matrix);// 设置动画初始位置

                setTabsArea(scrollBars);
            }
        };
        tabPagers.mViewPager.addOnPageChangeListener(new CourseDetailPageChangeListener(this, screenWidth, tabs.size()));

        tabPagers.setOnHeaderScrollListener(new MagicHeaderViewPager.OnHeaderScrollListener() {

            @Override
            public void onHeaderScroll(int headerTransitionY) {
                // Updates are skipped until the header has moved at least 10 px since the last
                // handled position, which limits how often colours and window flags change.
                if (Math.abs(lastHeaderTransitionY - headerTransitionY) >= 10) {
                    lastHeaderTransitionY = headerTransitionY;
                    // alpha = header translation / (header height - dp88 - status bar height on
                    // API 21+): a 600 px header, 132 px bar and 72 px status bar give 396, so a
                    // 198 px scroll gives alpha 0.5.
                    float alpha = headerTransitionY / (float) (headerHight - CourseDetailActivity.this.getResources().getDimensionPixelOffset(R.dimen.dp88) - (Build.VERSION.SDK_INT >= 21 ? UIUtils.getStatusBarHeight(CourseDetailActivity.this) : 0));

                    AppLog.e("headerTransitionY", "alpha = " + alpha);
                    // Title grey runs from white at alpha 0 to black at alpha 1: at 0.5, (1 - 0.5)
                    // * 255 = 127, "7f", "#7f7f7f". A one-digit hex value is zero-padded because
                    // Color.parseColor needs six or eight digits, so 5 becomes "05".
                    String titleColor = Integer.toHexString((int) ((1 - alpha) * 255));
                    AppLog.e("titleColor", "#" + titleColor + titleColor + titleColor);
                    if (titleColor.length() < 2) {
                        titleColor = "0" + titleColor;
                    }
                    titleColor = "#" + titleColor + titleColor + titleColor;
                    title_header.setTextColor(Color.parseColor(titleColor));

                    // mHexStr is the alpha channel for the header and, below Android M, the status
                    // bar; at alpha 0.5 it is "7f", so the header becomes "#7fffffff",
                    // half-transparent white.
                    String mHexStr = Integer.toHexString((int) (alpha * 255));
                    if (mHexStr.length() < 2) {
                        mHexStr = "0" + mHexStr;
                    }

                    // Icons change only above 0.96 or below 0.04; between those values the last
                    // set stays.
                    if (alpha > 0.96) {
                        drawable_left.setImageResource(R.drawable.back_blue);
                        drawable_right.setBackgroundResource(R.drawable.share_white);
                    } else if (alpha < 0.04) {
                        drawable_left.setImageResource(R.drawable.back_white);
                        drawable_right.setBackgroundResource(R.drawable.share_black);
                    }

                    // The dark mask over the status bar fades from 0.6 opacity at alpha 0 to none
                    // at alpha 1.
                    statusBar_mask.setAlpha((1 - alpha) * 0.6f);
                    // On Android M+, status bar icons turn dark above alpha 0.7 and light below
                    // 0.3, through the MIUI or Flyme helper when that system was detected; between
                    // the two thresholds nothing changes, so a value near one of them does not
                    // toggle back and forth.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (alpha > 0.7) {
                            if (isMIUI) {
                                UIUtils.MIUISetStatusBarLightMode(getWindow(), true);
                            } else if (isFLYME) {
                                UIUtils.FlymeSetStatusBarLightMode(getWindow(), true);
                            } else {
                                getWindow().getDecorView().setSystemUiVisibility(
                                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                            }
                        } else if (alpha < 0.3) {
                            if (isMIUI) {
                                UIUtils.MIUISetStatusBarLightMode(getWindow(), false);
                            } else if (isFLYME) {
                                UIUtils.FlymeSetStatusBarLightMode(getWindow(), false);
                            } else {
                                getWindow().getDecorView().setSystemUiVisibility(
                                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                            }
                        }
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // Android 5.x has no light status bar flag, so the bar itself is tinted
                        // light grey with the same alpha as the header.
                        getWindow().setStatusBarColor(Color.parseColor("#" + mHexStr + "E2E2E2"));
                    }

                    head_layout.setBackgroundColor(Color.parseColor("#" + mHexStr + "ffffff"));
                }
            }
        });

        layout_parent = (LinearLayout) findViewById(R.id.layout_parent);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup
                .LayoutParams.FILL_PARENT);
        lp.bottomMargin = (int) getResources().getDimensionPixelOffset(org.chromium.content.R.id.autofill_keyboard_accessory_item_sublabel);
        layout_parent.addView(tabPagers, lp);
    }

    /**
     * Last header translation acted on; starts at 0, so the first move of 10 px or more is
     * handled.
     */
    private int lastHeaderTransitionY;

    /**
     * 初始化COURSEPHOTO相关
     */
    private void initCoursePhoto() {
        // Must run after initTabPages because it adds the header to tabPagers. Live head-count
        // views are looked up only for live courses and hidden otherwise; handleLoadSuccessUI
        // touches them only when isLive.
        View headerView = LayoutInflater.from(this).inflate(R.layout.course_detail_headview, null, false);
        coursePhoto = (ImageView) headerView.findViewById(R.id.img_coursephoto);
        lne_live_nums = (LinearLayout) headerView.findViewById(R.id.lne_live_nums);
        if (isLive) {
            already_signup_nums = (TextView) headerView.findViewById(R.id.already_signup_nums);
            all_nums = (TextView) headerView.findViewById(R.id.all_nums);
        } else {
            lne_live_nums.setVisibility(View.GONE);
        }
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.img_default_load_course);

        // headerHight comes from the default course drawable through MagicHeaderUtils, not from
        // the loaded photo, and is the base of the alpha calculation in the header scroll
        // listener.
        headerHight = MagicHeaderUtils.getHeightWhenFullWidth(this, drawable);
        AppLog.e("headerTransitionY", "setheaderHight = " + headerHight);
        tabPagers.addHeaderView(headerView, headerHight);
    }

    /**
     * Zero until initCoursePhoto runs; it is set in the same pass that builds the pager, before
     * any header scroll can be reported.
     */
    private int headerHight;

    /**
     * 请求课程详情数据
     */
    private void requestData() {
        // Full load: the false flag makes a successful result build tabs, header and fragments.
        requestData(false);
    }

    private void requestData(final boolean justFlushCourseContentList) {
        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // A null result keeps the previous courseInfo, so a refresh that returns nothing
                // still posts 98 when the old object was successful; on a first load a null result
                // posts 99. msg.obj carries the flag to the success or failure handler.
                CourseInfo newCourseInfo = appContext.getCourseInfo(courseId, snapShotId, isLive, themeId, goodsSource);
                if (newCourseInfo != null) {
                    courseInfo = newCourseInfo;
                }

                Message message = Message.obtain();
                message.what = (courseInfo != null && courseInfo.isSuccess()) ? 98 : 99;
                message.obj = justFlushCourseContentList;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * The download record key is the snapshot id, or the course id when the snapshot id is empty
     * or the text "null"; for a logged-in user, title and large photo are written only when
     * getCourseName returns false for that account and key.
     */
    private void updateTransferData() {
        DownloadDao dao = new DownloadDao(this);
        String snapshotId;
        if (!TextUtils.isEmpty(courseInfo.getSnapshotId()) && !courseInfo.getSnapshotId().equals("null")) {
            snapshotId = courseInfo.getSnapshotId();
        } else {
            snapshotId = courseInfo.getId() + "";
        }
        if (appContext.isLogin()) {
            if (!dao.getCourseName(appContext.userInfo.accountid + "", snapshotId)) {
                dao.updateCourseNameAndPhoto(appContext.userInfo.accountid + "", snapshotId, courseInfo.getCourseTitle(),
                        courseInfo.getLargeCoursePhoto());
            }
        }
    }

    /**
     * 载入界面加载成功的UI
     */
    private void handleLoadSuccessUI(boolean justFlushCourseContentList) {
        // Message 3001 is queued first, so after every load the collect icon is redrawn from
        // courseInfo once this method returns.
        handler.sendEmptyMessage(3001);
        // Only a full load builds pages; the fragment order below must match the tab list from
        // initTabsArea, because tab i selects page i.
        if (!justFlushCourseContentList) {
            initTabPages();
            initCoursePhoto();
            List<Fragment> pageFragments = new ArrayList<Fragment>();
            // commentFragment exists only for non-live courses and is appended as the last page,
            // after the type-specific pages.
            if (!isLive) {
                commentFragment = new CourseDetailCommentFragment();

            }
            infoFragment = new CourseDetailInfolFragment();
            if (isLive) {
                firstTab.setText("课时");
                secondTab.setText("详情");
                courseContentListFragment = new CourseDetailCourseContentListFragment();
                pageFragments.add(courseContentListFragment);
                pageFragments.add(infoFragment);
            } else if (courseInfo != null && (courseInfo.getCourseType().equals("normal") || courseInfo.getCourseType()
                    .equals("course"))) {
                firstTab.setText("目录");
                secondTab.setText("详情");
                thirdTab.setText("评价");
                courseContentListFragment = new CourseDetailCourseContentListFragment();
                courseDetailEvaluateFragment = new CourseDetailEvaluateFragment();
                pageFragments.add(courseContentListFragment);
                pageFragments.add(infoFragment);
                pageFragments.add(courseDetailEvaluateFragment);
            } else if (courseInfo != null && courseInfo.getCourseType().equals("faceteach")) {
                firstTab.setText("班级详情");
                secondTab.setText("开课信息");
                // Faceteach and package layouts also call setClassLayout, which hides download and
                // widens the buy button.
                classStartInfolFragment = new CourseDetailClassStartInfolFragment();
                pageFragments.add(infoFragment);
                pageFragments.add(classStartInfolFragment);
                setClassLayout();
            } else if (courseInfo != null && (courseInfo.getCourseType().equals("presell_package") || courseInfo.getCourseType().equals("package"))) {
                firstTab.setText("目录");
                secondTab.setText("详情");
                courseDetailCourseListFragment = new CourseDetailCourseListFragment();
                pageFragments.add(courseDetailCourseListFragment);
                pageFragments.add(infoFragment);
                setClassLayout();
            }
            if (!isLive) {
                pageFragments.add(commentFragment);
            }

            // Every page must extend BaseMagicFragment, since each is cast to it to receive this
            // activity as its context.
            for (int i = 0; i < pageFragments.size(); i++) {
                ((BaseMagicFragment) pageFragments.get(i)).setContext(this);
            }
            tabPagers.setPagerAdapter(new CourseDetailFragmentPagerAdapter(getSupportFragmentManager(), pageFragments));

            // The opening page comes from getSelectItem, e.g. index 1 for a paid course the user
            // cannot read yet.
            tabPagers.mViewPager.setCurrentItem(getSelectItem());
            title_header.setText(courseInfo.getCourseTitle());
        } else {
            // On a partial refresh, comments and evaluations are cleared and re-requested with
            // each fragment's own start and limit; a page never shown loads when it is first shown.
            if (!isLive) {
                if (commentFragment != null && commentFragment.listView_courseComment != null) {
                    commentFragment.clearAllComment();
                    commentFragment.requestData(commentFragment.start, commentFragment.limit);
                }
                if (courseDetailEvaluateFragment != null && courseDetailEvaluateFragment.listView_courseEvaluate != null) {
                    courseDetailEvaluateFragment.clearAllEvaluate();
                    courseDetailEvaluateFragment.requestData(courseDetailEvaluateFragment.start, courseDetailEvaluateFragment.limit);
                }
            }

        }
        //加载图片
        drawable_right.setVisibility(View.VISIBLE);
        // Glide loads the large photo with a placeholder and error image; an empty URL shows the
        // default image instead.
        if (!TextUtils.isEmpty(courseInfo.getLargeCoursePhoto())) {
            Glide.with(appContext)
                    .load(courseInfo.getLargeCoursePhoto())
                    .dontAnimate().placeholder(R.drawable.class_imageload).error(R.drawable.class_imageload).into(coursePhoto);
        } else {
            coursePhoto.setImageResource(R.drawable.img_default_load_course);
        }

        if (isLive) {
            if (courseInfo != null) {
                // Head counts appear only when the course allows it, shown as studied count over
                // "/max人".
                if (courseInfo.isShowStudentCnt()) {
                    lne_live_nums.setVisibility(View.VISIBLE);
                    already_signup_nums.setText(courseInfo.getStudyNumber());
                    all_nums.setText("/" + courseInfo.getStudentMaxNum() + "人");
                }
            }
            // operationState is "" when courseInfo is null, which matches no branch, so the button
            // keeps its earlier look. Only intoClass, buy and signUp keep the click listener;
            // every other state removes it.
            String operationState = courseInfo == null ? "" : courseInfo.getOperationState();
            // * 直播按钮操作
            // * 录播按钮状态
            // * buy 购买
            // * toBegin 即将开始
            // * intoClass 进入课堂
            // * over 课程结束
            // * watchVideo　观看录播
            // * videoDetail 视频回顾
            // * signUp 立即报名
            // * hide 已报名
            // * overflow 人数已满
            if (operationState.equals("hide")) {
                textView_buyCourse.setTextColor(ApiUtils.getColor(this, R.color.veldelin_blue));
                layout_buyCourse.setBackgroundResource(R.color.white_color);
                textView_buyCourse.setText("已报名");
                layout_buyCourse.setOnClickListener(null);
            } else if (operationState.equals("overflow")) {
                textView_buyCourse.setTextColor(ApiUtils.getColor(this, R.color.white_color));
                layout_buyCourse.setBackgroundResource(R.drawable.shape_coursedetail_send_gray);
                textView_buyCourse.setText("人数已满");
                layout_buyCourse.setOnClickListener(null);
            } else if (operationState.equals("toBegin")) {
                textView_buyCourse.setTextColor(ApiUtils.getColor(this, R.color.veldelin_blue));
                layout_buyCourse.setBackgroundResource(R.color.white_color);
                textView_buyCourse.setText("即将开始");
                layout_buyCourse.setOnClickListener(null);
            } else if (operationState.equals("intoClass")) {
                textView_buyCourse.setTextColor(ApiUtils.getColor(this, R.color.white_color));
                layout_buyCourse.setBackgroundResource(R.drawable.shape_coursedetail_send);
                textView_buyCourse.setText("进入课堂");
                layout_buyCourse.setOnClickListener(this);
            } else if (operationState.equals("over") || operationState.equals("watchVideo") || operationState.equals("videoDetail")) {
                // watchVideo and videoDetail get the same ended look as over.
                textView_buyCourse.setText("课程结束");
                textView_buyCourse.setTextColor(ApiUtils.getColor(this, R.color.white_color));
                layout_buyCourse.setBackgroundResource(R.drawable.shape_coursedetail_send_gray);
                layout_buyCourse.setOnClickListener(null);
            } else if (operationState.equals("buy")) {
                textView_buyCourse.setText("立即报名");
                textView_buyCourse.setTextColor(ApiUtils.getColor(this, R.color.white_color));
                layout_buyCourse.setBackgroundResource(R.drawable.shape_coursedetail_send);
                layout_buyCourse.setOnClickListener(this);
            } else if (operationState.equals("signUp")) {
                textView_buyCourse.setText("立即报名");
                textView_buyCourse.setTextColor(ApiUtils.getColor(this, R.color.white_color));
                layout_buyCourse.setBackgroundResource(R.drawable.shape_coursedetail_send);
                layout_buyCourse.setOnClickListener(this);
            }
        } else {
            // isCourse separates single courses (normal or course) from packages and classes; a
            // readable paid item then takes the kechenyigoumai look or the yibaoming look, and an
            // unreadable one a buy label or a sign-up or off-shelf label.
            boolean isCourse = courseInfo != null && (courseInfo.getCourseType().equals("normal") || courseInfo.getCourseType().equals("course"));
            if (courseInfo.getPrice() == 0) {
                // A free class counts as signed up for an authorised descendant user or super
                // organization manager of the class's own organization, or when the user already
                // signed up; otherwise it is full once signUpNumber >= classPeopleNum, e.g. 30 of
                // 30.
                if (courseInfo != null && courseInfo.getCourseType().equals("faceteach")) {
                    FaceClassInfo faceClassInfo = courseInfo.getFaceClassInfo();
                    if (appContext.userInfo != null && ((appContext.userInfo.isDescendantUserWithAuth || appContext
                            .userInfo.isSuperOrganizationManager) && appContext.userInfo.getOrgId().equals(String.valueOf(courseInfo
                            .getOrganizationId())))) {
                        yibaoming();
                    } else {
                        if (faceClassInfo.isHasSignUp()) {
                            yibaoming();
                        } else if (faceClassInfo.getSignUpNumber() >= faceClassInfo.getClassPeopleNum()) {
                            yibaoman();
                        } else {
                            textView_buyCourse.setText("立即报名");
                        }
                    }
                } else {
                    // Other free items show "免费课程"; the buy click path ignores them because their
                    // price is 0 and they are neither live nor faceteach.
                    textView_buyCourse.setText("免费课程");
                }
            } else if (courseInfo.getCanRead()) {
                if (!isCourse) {
                    yibaoming();
                } else {
                    kechenyigoumai();
                }
                // Readable paid items end with blue text on white whichever branch ran above.
                textView_buyCourse.setTextColor(ApiUtils.getColor(this, R.color.veldelin_blue));
                layout_buyCourse.setBackgroundResource(R.color.white_color);
            } else if (courseInfo.getPrice() > 0 && !courseInfo.getCanRead()) {
                // Unreadable paid packages and classes show the off-shelf look when onlineStatus
                // is "offline", and a class also shows full when its seats are taken; single
                // courses get the buy label.
                if (!isCourse) {
                    if (courseInfo != null && courseInfo.getCourseType().equals("faceteach")) {
                        FaceClassInfo faceClassInfo = courseInfo.getFaceClassInfo();
                        if (courseInfo.getOnlineStatus().equals("offline")) {
                            yixiajia();
                        } else {
                            if (faceClassInfo.getSignUpNumber() >= faceClassInfo.getClassPeopleNum()) {
                                yibaoman();
                            } else {
                                textView_buyCourse.setText("立即报名");
                            }
                        }

                    } else {
                        if (courseInfo.getOnlineStatus().equals("offline")) {
                            yixiajia();
                        } else {
                            textView_buyCourse.setText("立即报名");
                        }
                    }
                } else {
                    textView_buyCourse.setText("立即购买");
                }
            }
        }
        // Hides the failure overlay that handleLoadFailUI may have shown on an earlier attempt.
        maskView.setVisibility(View.GONE);
    }

    /**
     * 设置选中
     */
    public int getSelectItem() {
        // Opens on page 1 when logged out or when a paid course cannot be read yet, otherwise on
        // page 0; live, faceteach and missing course info start at 0. In the normal and package
        // layouts page 1 is the details tab.
        int selectItem = 0;
        if (isLive || courseInfo == null || courseInfo.getCourseType().equals("faceteach")) {
            selectItem = 0;
        } else {
            if (!appContext.isLogin()) {
                selectItem = 1;
            } else {
                if (courseInfo.getPrice() != 0 && !courseInfo.getCanRead()) {
                    selectItem = 1;
                } else {
                    selectItem = 0;
                }
            }
        }
        return selectItem;
    }

    private void jumpToPlayer(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    /**
     * Signed-up look: blue text on white, icon shown, clicks disabled.
     */
    private void yibaoming() {
        textView_buyCourse.setTextColor(ApiUtils.getColor(this, R.color.veldelin_blue));
        layout_buyCourse.setBackgroundResource(R.color.white_color);
        image_buyCourse.setVisibility(View.VISIBLE);
        textView_buyCourse.setText("已报名");
        layout_buyCourse.setOnClickListener(null);
    }

    /**
     * Full look: white text on grey, icon hidden, clicks disabled.
     */
    private void yibaoman() {
        textView_buyCourse.setTextColor(ApiUtils.getColor(this, R.color.white_color));
        layout_buyCourse.setBackgroundResource(R.drawable.shape_coursedetail_send_gray);
        image_buyCourse.setVisibility(View.GONE);
        textView_buyCourse.setText("人数已满");
        layout_buyCourse.setOnClickListener(null);
    }

    /**
     * Off-shelf look in the same grey style, with clicks disabled.
     */
    private void yixiajia() {
        textView_buyCourse.setText("已下架");
        image_buyCourse.setVisibility(View.GONE);
        textView_buyCourse.setTextColor(ApiUtils.getColor(this, R.color.white_color));
        layout_buyCourse.setBackgroundResource(R.drawable.shape_coursedetail_send_gray);
        layout_buyCourse.setOnClickListener(null);
    }

    /**
     * Purchased look, styled like the signed-up one, with clicks disabled.
     */
    private void kechenyigoumai() {
        textView_buyCourse.setText("课程已购买");
        textView_buyCourse.setTextColor(ApiUtils.getColor(this, R.color.veldelin_blue));
        layout_buyCourse.setBackgroundResource(R.color.white_color);
        image_buyCourse.setVisibility(View.VISIBLE);
        layout_buyCourse.setOnClickListener(null);
    }

    private void setClassLayout() {
        // Hides download and sets the buy button width to dp408.
        layout_download.setVisibility(View.GONE);
        ViewGroup.LayoutParams layoutParams = layout_buyCourse.getLayoutParams();
        layoutParams.width = (int) getResources().getDimensionPixelOffset(R.dimen.dp408);
    }

    /**
     * 载入界面加载失败的UI
     */
    private void handleLoadFailUI(final boolean justFlushCourseContentList) {
        // coursePhoto is null when the very first load fails, because initCoursePhoto runs only
        // after a success.
        if (coursePhoto != null) {
            coursePhoto.setImageResource(R.color.all_back);
        }
        if (drawable_right != null) {
            drawable_right.setVisibility(View.GONE);
        }
        maskView.setVisibility(View.VISIBLE);
        request_layout.setVisibility(View.VISIBLE);
        // Shows the server's message when a courseInfo exists, or a retry prompt when none was
        // ever loaded.
        txt_error_tip.setText(courseInfo == null ? " 出问题了?点击重试" : courseInfo.getMessage());
        // The retry listener replaces the activity's own maskView handler only when courseInfo is
        // null or enabled; a disabled course keeps the original listener, whose maskView case does
        // nothing then. The retry repeats the same justFlush flag.
        if (courseInfo == null || courseInfo.isEnable()) {
            maskView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtils.loading(CourseDetailActivity.this);
                    request_layout.setVisibility(View.GONE);
                    requestData(justFlushCourseContentList);
                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.drawable_left_white:
                // The back arrow returns COLLECT as its result, the same as the back key and
                // swipe-back.
                setResult(ConstantUtils.COLLECT);
                finish();
                break;
            case R.id.drawable_right:
                UIUtils.hideSoftInput(this, editText_content);
                if (courseInfo != null) {
                    String urlStr;
                    // When the course has its own domain, the part of the base share URL after its
                    // first "com/" is appended to that domain; otherwise the base URL is used
                    // unchanged. The course id is added at the end either way.
                    if (isLive) {
                        if (!TextUtils.isEmpty(courseInfo.getDomain())) {
                            urlStr = courseInfo.getDomain() + UrlHelper.liveCourseDetailShareUrl.substring(UrlHelper.liveCourseDetailShareUrl.indexOf("com/") + 4, UrlHelper.liveCourseDetailShareUrl.length());
                        } else {
                            urlStr = UrlHelper.liveCourseDetailShareUrl;
                        }
                    } else {
                        if (!TextUtils.isEmpty(courseInfo.getDomain())) {
                            urlStr = courseInfo.getDomain() + UrlHelper.getWEBCourseDetailUrl.substring(UrlHelper.getWEBCourseDetailUrl.indexOf("com/") + 4, UrlHelper.getWEBCourseDetailUrl.length());
                        } else {
                            urlStr = UrlHelper.getWEBCourseDetailUrl;
                        }
                    }
                    ShareUtils.openShare(this, courseInfo.getDescription(), courseInfo.getCourseTitle(),
                            urlStr + courseInfo.getId(), courseInfo.getLargeCoursePhoto());
                }
                break;
            case R.id.send:
                // Only spaces are stripped for the empty check, so other whitespace counts as
                // content.
                if (!TextUtils.isEmpty(editText_content.getText().toString().replace(" ", ""))) {
                    if (appContext.isLogin()) {
                        DialogUtils.loading(this);
                        // The worker sets arg1 to 1 for a new comment or 2 for a reply, with arg2
                        // the reply group; any exception, including a null or non-JSON result,
                        // falls through to message 1001 with the default tip.
                        ThreadPoolUtil.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                String tips = "发布失败，请重试";
                                Message message = Message.obtain();
                                try {
                                    String result;
                                    if (commentFragment.replyQuestionId != 0) {
                                        message.arg1 = 2;
                                        message.arg2 = commentFragment.replyGroupPosition;
                                        result = appContext.saveReply(editText_content.getText().toString(),
                                                commentFragment.replyQuestionId);
                                    } else {
                                        message.arg1 = 1;
                                        // Source is livecourse for live, course for normal and
                                        // course types, package for faceteach and both package
                                        // types; any other type keeps the initial course.
                                        String source = "course";
                                        if (isLive) {
                                            source = "livecourse";
                                        } else if (courseInfo != null && (courseInfo.getCourseType().equals("normal") || courseInfo
                                                .getCourseType().equals("course"))) {
                                            source = "course";
                                        } else if (courseInfo != null && (courseInfo.getCourseType().equals("faceteach")
                                                || courseInfo.getCourseType().equals("presell_package") || courseInfo.getCourseType().equals
                                                ("package"))) {
                                            source = "package";
                                        }
                                        result = appContext.saveQuestion(editText_content.getText().toString(), courseInfo
                                                .getId(), source, courseInfo.getOrganizationId());
                                    }
                                    JSONObject resultObject = new JSONObject(result);
                                    boolean success = resultObject.optBoolean("success");
                                    if (success) {
                                        // A reply response carries the whole answer list under
                                        // dto.answerList.list, which handler case 1000 installs as
                                        // that group's replies in place of the old list.
                                        if (commentFragment.replyQuestionId != 0) {
                                            JSONArray secondLayerCommentsArray = resultObject.optJSONObject("dto")
                                                    .optJSONObject("answerList").optJSONArray("list");
                                            List<SecondLayerComment> secondLayerComments = new ArrayList<SecondLayerComment>();
                                            for (int j = 0; j < secondLayerCommentsArray.length(); j++) {
                                                JSONObject secondLayerComment = (JSONObject) secondLayerCommentsArray
                                                        .opt(j);

                                                SecondLayerComment slc = new SecondLayerComment();
                                                slc.setContent(secondLayerComment.optString("answer"));
                                                slc.setScreenName(secondLayerComment.optString("screenName"));
                                                slc.setUserName(secondLayerComment.optString("userName"));
                                                slc.setPostTime(secondLayerComment.optString("answerTime"));
                                                slc.setId(secondLayerComment.optInt("id"));
                                                slc.setCanDelete(secondLayerComment.optBoolean("canOperate"));
                                                secondLayerComments.add(slc);
                                            }
                                            message.obj = secondLayerComments;
                                        } else {
                                            // The new question is built from dto, but its id comes
                                            // from the top-level itemId.
                                            JSONObject firstLayerComment = resultObject.optJSONObject("dto");
                                            FirstLayerComment flc = new FirstLayerComment();
                                            flc.setOnlineQAUserName(firstLayerComment.optString("questionerName"));
                                            flc.setOnlineQAUserScreenName(firstLayerComment.optString("questionerScreenName"));
                                            flc.setContent(firstLayerComment.optString("content"));
                                            flc.setPhotoUrl(firstLayerComment.optString("questionerPhoroUrl"));
                                            flc.setPostTime(firstLayerComment.optString("issueTime"));
                                            flc.setCanDelete(firstLayerComment.optBoolean("myQuestion"));
                                            flc.setCanResponse(firstLayerComment.optBoolean("canResponse"));
                                            flc.setId(resultObject.optInt("itemId"));
                                            message.obj = flc;
                                        }
                                        message.what = 1000;
                                        handler.sendMessage(message);
                                        // return skips the failure message posted below.
                                        return;
                                    } else {
                                        tips = "发布失败，" + resultObject.optString("message");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                message.obj = tips;
                                message.what = 1001;
                                handler.sendMessage(message);
                            }
                        });
                    } else {
                        IntentUtils.goToLogin(this);
                    }
                } else {
                    ToastUtils.makeTip(this, "内容不能为空~", 0);
                }
                break;
            case R.id.layout_buyCourse:
                // Acts only for paid unreadable items, live courses or faceteach classes; other
                // taps fall through to break.
                if (courseInfo != null && ((courseInfo.getPrice() != 0 && !courseInfo.getCanRead()) || isLive || courseInfo
                        .getCourseType().equals("faceteach"))) {
                    if (!appContext.isLogin()) {
                        // 跳转到登录界面
                        IntentUtils.goToLogin(this);
                    } else {
                        if (UIUtils.isNetworkAvailable()) {
                            // intoClass fetches CDN info on the pool and then posts 3005; buy
                            // queues status 1002 so case 2001 opens PayActivity; signUp asks for a
                            // password first when the course has one. Other states do nothing.
                            if (isLive) {
                                switch (courseInfo.getOperationState()) {
                                    case "intoClass":
                                        // 进入课堂
                                        DialogUtils.loading(this);
                                        ThreadPoolUtil.getInstance().execute(new Runnable() {
                                            @Override
                                            public void run() {
                                                cdnInfo = PlayUtils.getCDNInfo(appContext, courseInfo.getClassTimeId());

                                                Message message = Message.obtain();
                                                message.what = 3005;
                                                handler.sendMessage(message);
                                            }
                                        });
                                        break;
                                    case "buy":
                                        // 跳转到购买界面
                                        courseWareResult = new VideoResult();
                                        courseWareResult.setStatus(1002);
                                        handler.sendEmptyMessage(2001);
                                        break;
                                    case "signUp":
                                        // 立即报名
                                        if (courseInfo.isPassword()) {
                                            inputLiveCoursePwd();
                                        } else {
                                            liveCourseSignUP(courseInfo.getId(), "");
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            } else {
                                // The web sign-up page opens only while the class is online and
                                // below its seat limit, the same conditions under which
                                // handleLoadSuccessUI shows the sign-up label.
                                if (courseInfo != null && courseInfo.getCourseType().equals("faceteach")) {
                                    FaceClassInfo faceClassInfo = courseInfo.getFaceClassInfo();
                                    if (!courseInfo.getOnlineStatus().equals("offline") && faceClassInfo
                                            .getSignUpNumber() < faceClassInfo.getClassPeopleNum()) {
                                        Intent intent = new Intent(this, WebActivity.class);
                                        intent.putExtra("pageType", 120);
                                        intent.putExtra("weburl", UrlHelper.buyWriteInfoUrl(courseId));
                                        startActivityForResult(intent, FACE_SING_UP);
                                    }
                                } else {
                                    // 跳转到购买界面
                                    courseWareResult = new VideoResult();
                                    courseWareResult.setStatus(1002);
                                    handler.sendEmptyMessage(2001);
                                }
                            }
                        } else {
                            ToastUtils.makeText(this, "网络连接失败，请检查网络设置", 0);
                        }
                    }
                }
                break;
            case R.id.layout_customService:
                if (!UIUtils.isNetworkAvailable()) {
                    ToastUtils.makeText(this, "请检查网络", 0);
                } else if (appContext.isLogin()) {
                    DialogUtils.loading(this);
                    // State 200 goes straight to chat; otherwise the loading dialog stays up and
                    // the tap is remembered until the receiver fires.
                    if (CustomServiceChatClient.getInstance().getInitializationState() == 200) {
                        goToCustomerService();
                    } else {
                        isClickCustomerServiceLayout = true;
                        registerCustomerServiceReceiver();
                    }
                } else {
                    IntentUtils.goToLogin(this);
                }
                break;
            case R.id.layout_collect:
                // 收藏、取消收藏
                if (courseInfo != null) {
                    if (appContext.isLogin()) {
                        DialogUtils.loading(this);
                        ThreadPoolUtil.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                int type;
                                // Type is 5 for live courses and 1 otherwise; the request asks for
                                // the opposite of the current collected flag.
                                if (isLive) {
                                    type = 5;
                                } else {
                                    type = 1;
                                }
                                String result = CourseUtils.changeCollect(appContext, courseInfo.getId(), !courseInfo.getCollected(), type);
                                // Only the exact text "true" or "false" counts as success, after
                                // which the local flag is flipped and 3001 redraws the icon; any
                                // other result string is shown by case 3002.
                                if (TextUtils.equals("true", result) || TextUtils.equals("false", result)) {
                                    courseInfo.setCollected(!courseInfo.getCollected());
                                    handler.sendEmptyMessage(3001);
                                } else {
                                    Message message = Message.obtain();
                                    message.what = 3002;
                                    message.obj = result;
                                    handler.sendMessage(message);
                                }
                            }
                        });
                    } else {
                        IntentUtils.goToLogin(this);
                    }

                }
                break;
            case R.id.layout_download:
                // 下载
                if (courseInfo != null) {
                    if (appContext.isLogin()) {
                        if (UIUtils.isNetworkAvailable()) {
                            // Free or readable courses collect lesson types 1 and 3, and type 2
                            // unless it is swf: lessons of types 1, 2 (swf), 2 (pdf) and 4 give
                            // the first and third.
                            if (courseInfo.getPrice() == 0 || courseInfo.getCanRead()) {
                                boolean canDownload = false;
                                List<CourseContent> canDownloadCourseContents = new ArrayList<CourseContent>();
                                for (int i = 0; i < courseInfo.getCourseContentLists().size(); i++) {
                                    if (courseInfo.getCourseContentLists().get(i).getLessonType() == 1 || courseInfo
                                            .getCourseContentLists().get(i).getLessonType() == 3) {
                                        canDownloadCourseContents.add(courseInfo.getCourseContentLists().get(i));
                                        canDownload = true;
                                    }
                                    else if (courseInfo.getCourseContentLists().get(i).getLessonType() == 2 && (
                                            !TextUtils.equals(courseInfo.getCourseContentLists().get(i).getContentType(), "swf"))){
                                        //lessonType 为 2 时 swf 不下载
                                        canDownloadCourseContents.add(courseInfo.getCourseContentLists().get(
                                                i));
                                        canDownload = true;
                                    }
                                }
                                if (canDownload) {
                                    CourseUtils.downlaodCourse(appContext, screenHeight, mainLayout, courseInfo,
                                            canDownloadCourseContents, appContext.userInfo.accountid);
                                } else {
                                    ToastUtils.makeTip(this, "此课程没有可以下载的课件", 0);
                                }
                            } else {
                                // An unbought course goes through case 2001 with status 1002,
                                // which shows this message and opens PayActivity.
                                courseWareResult = new VideoResult();
                                Video video = new Video();
                                video.setMessage("购买后才可以下载哦~");
                                courseWareResult.setVideo(video);
                                courseWareResult.setStatus(1002);
                                handler.sendEmptyMessage(2001);
                            }

                        } else {
                            ToastUtils.makeText(this, "网络连接失败，请检查网络设置", 0);
                        }
                    } else {
                        IntentUtils.goToLogin(this);
                    }
                }
                break;
            case R.id.maskView:
                // For an existing course the overlay retries only when it is enabled; with no
                // courseInfo it retries without a loading dialog.
                if (courseInfo != null) {
                    if (courseInfo.isEnable()) {
                        DialogUtils.loading(this);
                        requestData();
                    }
                } else {
                    requestData(false);
                }
                break;
        }
    }

    /**
     * Dispatches on resultCode only, whatever request started the child. 2333, 4000, 7000 and 200
     * trigger a partial reload; 4000, 7000 and 200 first show any tip and reload only when the
     * network is up. The share SDK gets every result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case 2333:
                requestData(true);
                break;
            case 4000:
            case 7000:
                if (data != null && !TextUtils.isEmpty(data.getStringExtra("tip"))) {
                    ToastUtils.makeTip(this, data.getStringExtra("tip"), 0);
                }
                if (UIUtils.isNetworkAvailable()) {
                    DialogUtils.loading(this);
                    requestData(true);
                }
                break;
            case 200:
                if (data != null && !TextUtils.isEmpty(data.getStringExtra("tip"))) {
                    ToastUtils.makeTip(this, data.getStringExtra("tip"), 0);
                }
                if (UIUtils.isNetworkAvailable()) {
                    DialogUtils.loading(this);
                    requestData(true);
                }
                break;
            case 6000:
                // Result 6000 needs data: the comment at index start is removed and, if an updated
                // one came back, put back in its place; a null comment leaves it removed.
                FirstLayerComment firstLayerComment = (FirstLayerComment) data.getSerializableExtra("comment");
                int start = data.getIntExtra("start", 0);
                commentFragment.firstLayerComments.remove(start);
                if (firstLayerComment != null) {
                    commentFragment.firstLayerComments.add(start, firstLayerComment);
                }
                commentFragment.notifyDataSetChanged();
                break;
        }
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super already finishes the activity, so the COLLECT code is set before it.
        setResult(ConstantUtils.COLLECT);
        super.onBackPressed();
        finish();
    }

    @Override
    public void onSwipeFinish() {
        // Swipe-back returns the same COLLECT result as the back arrow and back key.
        setResult(ConstantUtils.COLLECT);
    }


    /**
     * The weak reference is read only in the constructor; the strong context field is what
     * handleMessage uses, and onDestroy nulls it so later messages are dropped.
     */
    public static class CourseDetailHandler extends Handler {
        private WeakReference<CourseDetailActivity> mOuter;
        private CourseDetailActivity context;

        public CourseDetailHandler(CourseDetailActivity activity) {
            mOuter = new WeakReference<>(activity);
            context = mOuter.get();
        }

        @Override
        public void handleMessage(Message msg) {
            if (context != null) {
                switch (msg.what) {
                    // coursePermission is true only for a logged-in user when the course is free
                    // or readable. themeId and goodsSource go into the new courseInfo, and on a
                    // partial refresh the content list is notified before the shared success UI
                    // runs.
                    case 98://获得课程信息成功
                        context.updateTransferData();
                        if (context.appContext.isLogin()) {
                            if (context.courseInfo.getPrice() == 0) {
                                context.coursePermission = true;
                            } else {
                                if (context.courseInfo.getCanRead()) {
                                    context.coursePermission = true;
                                } else {
                                    context.coursePermission = false;
                                }
                            }
                        } else {
                            context.coursePermission = false;
                        }
                        context.courseInfo.setThemeId(context.themeId);
                        context.courseInfo.setGoodsSource(context.goodsSource);
                        boolean justFlushCourseContentList = (boolean) msg.obj;
                        if (justFlushCourseContentList && context.courseContentListFragment != null) {
                            context.courseContentListFragment.notifyDataSetChanged();
                        }
                        context.handleLoadSuccessUI(justFlushCourseContentList);
                        DialogUtils.dismissLoading();
                        break;
                    case 99:
                        // The failure UI keeps the flag, so its retry repeats the same kind of
                        // request.
                        boolean justFlushCourseContentList1 = (boolean) msg.obj;
                        context.handleLoadFailUI(justFlushCourseContentList1);
                        DialogUtils.dismissLoading();
                        break;
                    case 100:
                        // arg2 other than -1 updates one group: group arg1 takes the replies of
                        // the first comment in obj. Otherwise a page of comments is prepended when
                        // arg1 is 0 and the list is non-empty, or appended.
                        if (msg.arg2 != -1) {
                            context.commentFragment.firstLayerComments.get(msg.arg1).setSecondLayerComments(((FirstLayerComment) ((List) msg.obj).get
                                    (0)).getSecondLayerComments());
                        } else {
                            if (context.commentFragment.firstLayerComments.size() > 0) {
                                if (msg.arg1 == 0) {
                                    context.commentFragment.firstLayerComments.addAll(0, (List) msg.obj);
                                } else {
                                    context.commentFragment.firstLayerComments.addAll((List) msg.obj);
                                }
                            } else {
                                context.commentFragment.firstLayerComments.addAll((List) msg.obj);
                            }
                        }
                        context.commentFragment.handleCommentLoadSuccessUI();
                        break;
                    case 101:
                        // No more comments: the load-more footer is removed and the fragment
                        // marked finished.
                        context.commentFragment.listView_courseComment.removeFooterView(context.commentFragment.moreView);
                        context.commentFragment.setLoadOver(true);
                        context.commentFragment.notifyDataSetChanged();
                        if (!DialogUtils.isDissMissLoading()) {
                            DialogUtils.dismissLoading();
                        }
                        break;
                    case 110:
                        context.commentFragment.handleCommentLoadSuccessUI();
                        break;
                    case 111:
                        DialogUtils.dismissLoading();
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        // Opens the exam with examId as recordId; paper type is 1 for an exercise,
                        // 2 otherwise, and 2333 as request code.
                        boolean isExercise = jsonObject.optBoolean("isExercise");
                        int recordId = jsonObject.optInt("examId");
                        int courseTestRecordId = jsonObject.optInt("courseTestRecordId");
                        Intent intent = new Intent(context, ExamDetailsActivity.class);
                        intent.putExtra("recordId", recordId);
                        intent.putExtra("courseTestRecordId", courseTestRecordId);
                        if (isExercise) {
                            intent.putExtra(ConstantUtils.examPaperType, 1);
                        } else {
                            intent.putExtra(ConstantUtils.examPaperType, 2);
                        }
                        context.startActivityForResult(intent, 2333);
                        break;
                    case 112:
                        DialogUtils.dismissLoading();
                        ToastUtils.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT);
                        break;
                    case 120:
                        // Same merge for evaluations: arg1 0 prepends to a non-empty list,
                        // anything else appends.
                        if (context.courseDetailEvaluateFragment.evaluateList.size() > 0) {
                            if (msg.arg1 == 0) {
                                context.courseDetailEvaluateFragment.evaluateList.addAll(0, (List) msg.obj);
                            } else {
                                context.courseDetailEvaluateFragment.evaluateList.addAll((List) msg.obj);
                            }
                        } else {
                            context.courseDetailEvaluateFragment.evaluateList.addAll((List) msg.obj);
                        }
                        context.courseDetailEvaluateFragment.handleEvaluateLoadSuccessUI();
                        break;
                    case 121:
                        // No more evaluations: the footer is removed and the fragment marked
                        // finished.
                        context.courseDetailEvaluateFragment.listView_courseEvaluate.removeFooterView(context
                                .courseDetailEvaluateFragment.moreView);
                        context.courseDetailEvaluateFragment.setLoadOver(true);
                        context.courseDetailEvaluateFragment.notifyDataSetChanged();
                        if (!DialogUtils.isDissMissLoading()) {
                            DialogUtils.dismissLoading();
                        }
                        break;
                    case 130:
                        context.courseDetailEvaluateFragment.handleEvaluateLoadSuccessUI();
                        break;
                    case 1000:
                        // 发表评论成功
                        UIUtils.hideSoftInput(context, context.editText_content);
                        // arg1 1 puts the new first-level comment at the top; otherwise the
                        // replies of group arg2 are replaced by the full returned list. The reply
                        // target is cleared either way.
                        if (context.commentFragment.firstLayerComments == null) {
                            context.commentFragment.firstLayerComments = new ArrayList<FirstLayerComment>();
                        }
                        if (msg.arg1 == 1) {//一级评论
                            context.editText_content.setText("");
                            context.commentFragment.firstLayerComments.add(0, (FirstLayerComment) msg.obj);
                        } else {
                            // 回复成功
                            int replyGroupPosition = msg.arg2;
                            context.editText_content.setText("");
                            context.commentFragment.firstLayerComments.get(replyGroupPosition).setSecondLayerComments((List<SecondLayerComment>)
                                    msg.obj);
                        }
                        context.hideReplyName();
                        ToastUtils.makeTip(context, "发布成功！", Toast.LENGTH_SHORT);
                        context.commentFragment.handleCommentLoadSuccessUI();

                        break;
                    case 1001:
                        DialogUtils.dismissLoading();
                        ToastUtils.makeText(context, (String) msg.obj, 0);
                        break;
                    case 1005:
                        // PDF 解密
                        String pdfPath = Environment.getExternalStorageDirectory().getPath() + "/veldelin/temp/" + "temp";
                        PdfUtils.pdfDecode(context, pdfPath, context.courseWareResult.getVideo().getCoursewareId(), context
                                .appContext, context.courseWareResult.getVideo().getVideo_title());
                        break;
                    case 1006:
                        // PDF 解密失败
                        DialogUtils.dismissLoading();
                        if (msg.obj != null) {
                            ToastUtils.makeText(context, (String) msg.obj, 0);
                        } else {
                            ToastUtils.makeText(context, "PDF加载失败", 0);
                        }

                        break;
                    case 2001:
                        // Dispatches on courseWareResult's status; msg.arg1 carries the lesson
                        // position.
                        switch (context.courseWareResult.getStatus()) {
                            case 1000:
                                // 成功获取url
                                int position = msg.arg1;
                                // PDFs with an http URI open online through PlayUtils with this
                                // handler; local ones are decoded using the download record of
                                // type "4" for this account and courseware.
                                if (context.courseWareResult.getVideo().isPdf()) {
                                    if (context.courseWareResult.getVideo().getUri().contains("http")) {
                                        PlayUtils.openPDF(context.courseWareResult.getVideo().getUri(), this);
                                    } else {
                                        DownloadDao downloadDao = new DownloadDao(context);
                                        DownloadItem downloadItem = downloadDao.getDownLoadItem(context.appContext.userInfo.accountid + "",
                                                context.courseWareResult.getVideo().getCoursewareId() + "", "4");
                                        PdfUtils.pdfDecode(context, context.courseWareResult.getVideo().getUri(), downloadItem.getCoursewareId(),
                                                context.appContext, context.courseWareResult.getVideo().getVideo_title());
                                    }
                                } else {
                                    // On mobile data with the netStatus preference false the user
                                    // is asked first, unless that dialog is already showing; with
                                    // the preference on it plays with isPrompt false; off mobile
                                    // data it plays with isPrompt true.
                                    if (UIUtils.getNetState() == 1) {//当前为数据
                                        boolean wifiSetting = SpUtils.getInstance(context).get("netStatus", false);
                                        if (!wifiSetting) {//为仅wifi模式
                                            if (dialogUtils != null && dialogUtils.isShowing()) {
                                            } else {
                                                setDialog(position);
                                            }
                                        } else {
                                            gotoIJKPlayer(position, false);
                                        }
                                    } else {
                                        gotoIJKPlayer(position, true);
                                    }
                                }
                                break;
                            case 1001:
                                // 需要重新登陆获取session
                                DialogUtils.dismissLoading();
                                IntentUtils.goToLogin(context);
                                break;
                            case 1002:
                                // 跳转到购买界面
                                DialogUtils.dismissLoading();
                                // An optional message is shown before the pay page; PayActivity
                                // receives courseInfo with request code 3001.
                                if (!(context.courseWareResult.getVideo() == null) && !(context.courseWareResult.getVideo().getMessage() ==
                                        null)) {
                                    ToastUtils.makeTip(context, context.courseWareResult.getVideo().getMessage(), Toast
                                            .LENGTH_LONG);
                                }
                                Intent payIntent = new Intent(context, PayActivity.class);
                                payIntent.putExtra("courseInfo", context.courseInfo);
                                context.startActivityForResult(payIntent, 3001);
                                break;
                            case 1003:
                                // 获取url失败 视频不存在
                                DialogUtils.dismissLoading();
                                ToastUtils.makeText(context, context.courseWareResult.getVideo().getMessage(), Toast.LENGTH_LONG);
                                break;
                            case 1004:
                                // Status 1004 hands the position to the content list fragment.
                                context.courseContentListFragment.studyOtherTypesCourseware(msg.arg1);
                                break;
                            default:
                                break;
                        }
                        break;
                    case 3001:
                        // 刷新收藏图标
                        DialogUtils.dismissLoading();
                        // Redraws collect icon, label and colour from courseInfo.getCollected; it
                        // also ends a collect toggle, so the loading dialog is dismissed here.
                        if (context.courseInfo.getCollected()) {
                            context.image_collect.setImageResource(R.drawable.details_collection);
                            context.textView_collect.setText("已收藏");
                            context.textView_collect.setTextColor(ApiUtils.getColor(context, R.color.collected_course));
                        } else {
                            context.image_collect.setImageResource(R.drawable.details_collection_line);
                            context.textView_collect.setText("收藏");
                            context.textView_collect.setTextColor(ApiUtils.getColor(context, R.color.dark_gray));
                        }
                        break;
                    case 3002:
                        DialogUtils.dismissLoading();
                        ToastUtils.makeText(context, (String) msg.obj, 0);
                        break;
                    case 3003:
                        ToastUtils.makeTip(context, "删除成功！", Toast.LENGTH_SHORT);
                        context.commentFragment.notifyDataSetChanged();
                        break;
                    case 3004:
                        ToastUtils.makeText(context, "删除失败，" + msg.obj, Toast.LENGTH_SHORT);
                        break;
                    case 3005://判断直播课程能否播放
                        DialogUtils.dismissLoading();
                        // Opens the live room with cdnInfo on success, otherwise shows its
                        // message.
                        if (context.cdnInfo.success) {
                            Intent liveDetailIntent = new Intent(context, LiveCourseDetailActivity.class);
                            liveDetailIntent.putExtra("live_info", context.cdnInfo);
                            context.startActivity(liveDetailIntent);
                        } else {
                            ToastUtils.makeText(context, context.cdnInfo.message, Toast.LENGTH_SHORT);
                        }
                        break;
                    case 3006://直播报名提交之后
                        // Success reloads with the partial flag. On failure, a course without
                        // password shows the server message; with a password, pwError offers a
                        // re-entry dialog that reopens inputLiveCoursePwd. Null or unparseable
                        // JSON ends in a generic toast.
                        String jsonStr = (String) msg.obj;
                        DialogUtils.dismissLoading();
                        try {
                            JSONObject signUpResultJSOn = new JSONObject(jsonStr);
                            if (signUpResultJSOn.optBoolean("success")) {
                                DialogUtils.loading(context);
                                context.requestData(true);
                            } else {
                                if (!context.courseInfo.isPassword()) {
                                    ToastUtils.makeText(context, signUpResultJSOn.optString("message"), Toast.LENGTH_SHORT);
                                } else {
                                    if (signUpResultJSOn.optBoolean("pwError")) {
                                        final DialogUtils dialogUtils = new DialogUtils(context, R.style.dialog_user);
                                        dialogUtils.setDialog_cancel("取消");
                                        dialogUtils.setDialog_ok("重新输入");
                                        dialogUtils.setDialog_text("密码输入错误");
                                        dialogUtils.setOnOkListener(new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialogUtils.dismiss();
                                                context.inputLiveCoursePwd();
                                            }
                                        });
                                        dialogUtils.setOnCancelListener(new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialogUtils.dismiss();
                                            }
                                        });
                                        dialogUtils.show();
                                    } else {
                                        ToastUtils.makeText(context, signUpResultJSOn.optString("message"), Toast.LENGTH_SHORT);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.makeText(context, "报名失败，请稍候再试！", Toast.LENGTH_SHORT);
                        }
                        break;
                }
            }
        }

        /**
         * Kept so case 2001 can tell whether the mobile-data dialog is already showing.
         */
        private DialogUtils dialogUtils;

        private void setDialog(final int position) {
            // Back key and cancel both close this dialog and the loading dialog. OK re-reads the
            // network state, so isPrompt is false if still on mobile data and true if it changed
            // meanwhile. A freshly built dialog is not showing yet, so the last step shows it.
            dialogUtils = new DialogUtils(context, R.style.dialog_user);
            dialogUtils.setDialog_text("您现在使用的是运营商网络，播放视频会产生超额流量费用");
            dialogUtils.setDialog_ok("播放");
            dialogUtils.setDialog_cancel("取消");
            dialogUtils.setCanceledOnTouchOutside(false);
            dialogUtils.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                        dialogUtils.dismiss();
                        DialogUtils.dismissLoading();
                    }
                    return false;
                }
            });
            dialogUtils.setOnCancelListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogUtils.dismiss();
                    DialogUtils.dismissLoading();
                }
            });
            dialogUtils.setOnOkListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogUtils.dismiss();
                    boolean isPrompt;
                    if (UIUtils.getNetState() == 1) {//当前为数据
                        isPrompt = false;
                    } else {
                        isPrompt = true;
                    }
                    gotoIJKPlayer(position, isPrompt);
                }
            });
            if (dialogUtils.isShowing()) {
                dialogUtils.dismiss();
            } else {
                dialogUtils.show();
            }
        }

        private void gotoIJKPlayer(int position, boolean isPrompt) {
            // Sets isUpdateData so onResume reloads after playback. Audition videos carry only
            // player way, URL and title; others also pass marquee, logo and a progress record
            // whose id is the lesson at position, typed nc without a snapshot id and sc otherwise.
            // Request code 5.
            context.isUpdateData = true;
            Intent playIntent = new Intent(context, IJKPlayerActivity.class);
            playIntent.putExtra("playerWay", context.courseWareResult.getPlayerWay());//接收传过来的播放控件ID mPlayerWay
            playIntent.putExtra("url", context.courseWareResult.getVideo().getUri());//视频地址
            playIntent.putExtra("video_title", context.courseWareResult.getVideo().getVideo_title());//视频标题
            if (!context.courseWareResult.isAutidition()) {
                // marqueeFontSize
                playIntent.putExtra("marqueeFontSize", context.courseWareResult.getVideo().getVideoMarqueeAnalysis().getMarqueeFontSize());
                // marqueeColor
                playIntent.putExtra("marqueeColor", context.courseWareResult.getVideo().getVideoMarqueeAnalysis().getMarqueeColor());
                // showMarquee
                playIntent.putExtra("showMarquee", context.courseWareResult.getVideo().getVideoMarqueeAnalysis().isShowMarquee());
                // 组织机构logo
                playIntent.putExtra("orgLogoUrl", context.courseWareResult.getVideo().getOrgLogoUri());
                // 是否显示组织机构logo
                playIntent.putExtra("showOrgLogo", context.courseWareResult.getVideo().isShowOrgLogo());
                // logo位置
                playIntent.putExtra("orgLogoLocation", context.courseWareResult.getVideo().getOrgLogoLocation());
                //同步观看进度相关
                SyncCourceProgress courceProgress = new SyncCourceProgress();
                courceProgress.setId(context.courseInfo.getCourseContentLists().get(position).getId());
                courceProgress.setIsPdf("false");
                courceProgress.setType(StringUtils.isEmpty(context.courseInfo.getSnapshotId()) ? "nc" : "sc");
                courceProgress.setUuid(context.courseWareResult.getVideo().getUuid());
                playIntent.putExtra("aynccourceprogress", courceProgress);
                playIntent.putExtra("courseInfo", context.courseInfo);
                playIntent.putExtra("position", position);
            }
            playIntent.putExtra("isPrompt", isPrompt);
            DialogUtils.dismissLoading();
            context.jumpToPlayer(playIntent, 5);
        }
    }

    /**
     * Screen height from initUI, passed to the download helper.
     */
    private int screenHeight;


    /**
     * Set before the player opens; onResume clears it and reloads.
     */
    public boolean isUpdateData = false;


    /**
     * Hides the button when the service org id is above zero, then opens chat if the user tapped
     * while waiting.
     */
    private class InitializedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            hideCustomServiceLayout();
            if (isClickCustomerServiceLayout) {
                isClickCustomerServiceLayout = false;
                goToCustomerService();
            }
        }
    }

    /**
     * 打开在线客服
     */
    private void goToCustomerService() {
        // Dismisses the loading dialog left by the tap; service accounts with org id above zero
        // get a toast instead of the chat.
        if (!DialogUtils.isDissMissLoading()) {
            DialogUtils.dismissLoading();
        }
        if (CustomerService.getInstance().getOrgId() > 0) {
            ToastUtils.makeText(this, "当前身份不可用", Toast.LENGTH_SHORT);
        } else {
            ExitAppUtils.getInstance().clearRepeatedActivity(CourseDetailActivity.class);
            Intent mIntent = new Intent(this, CustomServiceActivity.class);
            mIntent.putExtra("orgId", courseInfo.getOrganizationId());
            mIntent.putExtra("orgLogo", courseInfo.getOrganizationLogo());
            mIntent.putExtra("orgName", courseInfo.getOrganizationName());
            mIntent.putExtra("fromCourseDetail", true);
            // The course id is parsed with Long.parseLong, so a non-numeric id throws
            // NumberFormatException.
            mIntent.putExtra("id", Long.parseLong(courseInfo.getId()));
            mIntent.putExtra("url", courseInfo.getLargeCoursePhoto());
            mIntent.putExtra("tt", courseInfo.getCourseTitle());// 标题
            mIntent.putExtra("pr", courseInfo.getPrice() + "");//产品价格

            // tp is 5 for live, 1 for normal or course, 3 for presell_package, 2 for package and 4
            // for faceteach; other types send no tp.
            if (isLive) {//直播课
                mIntent.putExtra("tp", 5);
            } else {
                switch (courseInfo.getCourseType()) {

                    case "course":
                    case "normal"://课程
                        mIntent.putExtra("tp", 1);
                        break;
                    case "presell_package"://套餐
                        mIntent.putExtra("tp", 3);
                        break;
                    case "package"://套餐
                        mIntent.putExtra("tp", 2);
                        break;
                    case "faceteach"://班级
                        mIntent.putExtra("tp", 4);
                        break;

                }
            }
            startActivity(mIntent);
        }
    }

    // 输入课程密码的对话框
    private DialogUtils pwddialogUtils;

    /**
     * 输入课程密码
     */
    private void inputLiveCoursePwd() {
        // One dialog is reused across attempts; its text is cleared and both listeners reset each
        // time it opens.
        if (pwddialogUtils == null) {
            pwddialogUtils = new DialogUtils(this);
        }
        pwddialogUtils.setOnCancelSignupListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pwddialogUtils.dismiss();
            }
        });
        pwddialogUtils.edt_pwd.setText("");
        pwddialogUtils.setOnOkSignupListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty or whitespace-only passwords are rejected; the trimmed value is sent and
                // the dialog closes before the result returns.
                if (!TextUtils.isEmpty(pwddialogUtils.edt_pwd.getText().toString().trim())) {
                    liveCourseSignUP(courseInfo.getId(), pwddialogUtils.edt_pwd.getText().toString().trim());
                    pwddialogUtils.dismiss();
                } else {
                    ToastUtils.makeText(CourseDetailActivity.this, "请输入课程密码", Toast.LENGTH_SHORT);
                }
            }
        });

        pwddialogUtils.show();
    }

    public static int playLocalport;

    /**
     * 直播课程报名
     *
     * @param courseId
     * @param pwd
     */
    private void liveCourseSignUP(final String courseId, final String pwd) {
        DialogUtils.loading(this);
        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The URL gets the id and, when given, the UTF-8 URL-encoded password, falling
                // back to the raw text if encoding throws. The raw response, possibly null, goes
                // to case 3006; the debug log leaves the password out.
                String url = UrlHelper.signUpForLiveCourse + "&id=" + courseId;
                if (!TextUtils.isEmpty(pwd)) {
                    try {
                        url = url + "&password=" + URLEncoder.encode(pwd, "utf-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                        url = url + "&password=" + pwd;
                    }
                }
                AppLog.d("aaa", UrlHelper.signUpForLiveCourse + "&id=" + courseId);
                String json = HttpHelper.doCookieGet(appContext, url);
                Message message = Message.obtain();
                message.what = 3006;
                message.obj = json;
                handler.sendMessage(message);
            }
        });
    }
}
