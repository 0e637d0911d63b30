package com.veldelin.ui.activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldelin.app.ApiClient;
import com.veldelin.app.AppContext;
import com.veldelin.app.AppException;
import com.veldelin.ui.activity.adapter.CourseContentListAdapter;
import com.veldelin.ui.domain.CourseContent;
import com.veldelin.ui.domain.CourseInfo;
import com.veldelin.ui.domain.FirstLayerComment;
import com.veldelin.ui.download.Dao;
import com.veldelin.ui.message.db.DatabaseUtil;
import com.veldelin.ui.util.DialogHelper;
import com.veldelin.ui.util.JsonUtil;
import com.veldelin.ui.util.ThreadPoolUtil;
import com.veldelin.ui.util.UIUtils;
import com.veldelin.ui.util.URLs;
import com.veldelin.ui.widget.ASCDialog_Pay;
import com.veldelin.ui.widget.LoadingDialog;
import com.veldelin.ui.widget.swipebacklayout.PreferenceUtils;
import com.veldelin.ui.widget.swipebacklayout.SwipeBackActivity;
import com.umeng.analytics.MobclickAgent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import threeshare.ThreeShare;

/**
 * 课程详情
 */
public class CourseDetailActivity_New  extends SwipeBackActivity implements AdapterView.OnItemClickListener,
View.OnClickListener, CompoundButton.OnCheckedChangeListener, AbsListView.OnScrollListener,
View.OnTouchListener{
	
	/** 课程信息类 */
	public CourseInfo courseInfo;
	/** 课程章节的列表 */
	private LinkedList<CourseContent> courseContentLists;
	private LinkedList<CourseContent> courseContentLists2;
	private RelativeLayout layout_viewPager;
	
	private ImageView image_course_imageView;
	private TextView title_course_textView;
	private TextView orgName_course_textView;
	private TextView price_course_textView;
	private TextView duration_course_textView;
	private TextView postTime_course_textView;
	private ImageView image_collect_imageView;
	private ImageView playBtn_bigImage;
	private LinearLayout layout_play;
	private LinearLayout layout_download;
	private LinearLayout layout_collect;
	private LinearLayout layout_content;
	private TextView text_collect_textView;
	
	private ViewPager viewPager_courseDetail;
	private TextView tab_detail_textview;
	private TextView tab_describe_textview;
	private TextView tab_comment_textview;
	private TextView tab_exercise_textview;
	private CheckBox checkBox_showWindow;
	LinkedList<TextView> tabs;
	private final LinkedList<FirstLayerComment> allList = new LinkedList<FirstLayerComment>();//评论
	private CommentAdapter_CourseDetail commentAdapter_CourseDetail;//评论的适配器
	wxPayResultReceiver wxPayResultReceiver;
	private int loadStart = 0;			//请求评论的偏移量
	
	private String courseId;
	private String itemId;
	private String snapshotId;
	private String orgId;
	private SharedPreferences userInfoSP;
	private String accountid;
	private boolean isFirstIn;
	private SharedPreferences netSP;
	private String username;
	private DatabaseUtil databaseUtil;
	private Intent mIntent;
	
	private Dao dao;
	 private ImageView image_play_imageView;
	 private TextView text_play_textView;
	 private LinkedList<Map<Integer, Integer>> allTimeAndId;
	 private LinkedList<Integer> timeList;
     public static ArrayList<HashMap<String, String>> list;
     public static boolean isOut=false;//判断第三方支付窗口是不是出来了
     private TextView textshare;
	private LoadingDialog mLoadingDialog;//加载进度框
	
	private TextView all_title;
	private LinearLayout all_return;
	private Button quedingxiazai,quxiao;
	
	private boolean isLoadOver;
	ASCDialog_Pay m_ASCDialog_pay = null;
	private AppContext appContext;
	private boolean isFromSplash;

	class mySharelistener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			VideoConversion();
			openShare();
		}
	}

	private final Runnable task = new Runnable() {
		@Override
		public void run() {
			findViewById(R.id.layout_content).setVisibility(View.GONE);
		}
	};

	private int marqueeFontSize = 44;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CourseContentListAdapter.mcourseInfo = null;
		DialogHelper.dismissSearchToast();
		
		if(m_ASCDialog_pay != null && m_ASCDialog_pay.isShowing())
		{
			m_ASCDialog_pay.dismiss();
			m_ASCDialog_pay = null;
		}
		// This unregisters the receiver registered in initData. If init threw before registration,
		// the field is still null here.
		unregisterReceiver(wxPayResultReceiver);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View contentView = getLayoutInflater().inflate(R.layout.course_details_activity, null);
		// On API 19 and above the content is pushed down by the status bar height.
		if (Build.VERSION.SDK_INT >= 19) {  
            contentView.findViewById(R.id.mainLayout).setPadding(0, UIUtils.getStatusBarHeight(this),0, 0);
		}
        setContentView(contentView);
		isOut = false;
		try {
			init();
			ThreeShare.addPlatform(this);
		} catch (Exception e) {
			DialogHelper.dismissSearchToast();
		}
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// isOut is a static flag that is reset in onCreate. When it is set on return, an open pay
		// dialog is closed.
		if (isOut&&m_ASCDialog_pay != null&&m_ASCDialog_pay.isShowing()) {
			m_ASCDialog_pay.dismiss();
		}
		// isFirstIn is false only for the first onResume after creation, so message 398 is sent on
		// every later resume and not on the first one.
		if (isFirstIn) {
			DialogHelper.showWaitToast(CourseDetailActivity_New.this);
			System.out.println("onRestart---");
			handler.sendEmptyMessage(398);
		}
		isFirstIn = true;
	}
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);	
	}
	
	private void init() {
		initUI();
		initData();
	}
	
	

	/**
	 * 获取课程详情
	 */
	private void justGetCourseInfo(String courseId, String snapshotId,String orgid,String itemid) {
		String url = URLs.BASE_URL + "course.do?action=getCourseDetail&courseId="+ courseId + "&snapshotId=" + snapshotId;
		String yushouurl = URLs.BASE_URL + "studyCenter.do?action=showCustomCourseList&ccgId="+ courseId + "&orgId=" + orgid + "&itemType=buyPresell&itemId=" + itemid;
		
		System.out.println( "jsonurl---"+url);
		try {
			CourseInfo courseInfo1 = null;
			if(itemid != null){
				 courseInfo1 = appContext.getCourseInfo(yushouurl);
			}else{
				 courseInfo1 = appContext.getCourseInfo(url);
			}
			// A null result keeps the previous courseInfo and content list. Message 883 is sent on
			// success, null and failure alike.
			if (courseInfo1 != null) {
				this.courseInfo = courseInfo1;
				courseContentLists = courseInfo.getCourseContentLists();
			}

			Message msg = new Message();
			msg.what = 883;
			handler.sendMessage(msg);

		} catch (Exception e) {
			Message msg = new Message();
			msg.what = 883;
			handler.sendMessage(msg);
		}
	}

	String url;

	public void initUI(){
    	DialogHelper.showWaitToast(CourseDetailActivity_New.this);
    	
    	//设置滑动关闭时，滑动的有效区域
    	getSwipeBackLayout().setEdgeTrackingEnabled(1);
		PreferenceUtils.setPrefInt(getApplicationContext(), "key_tracking_mode", 1);
		
    	mIntent  = getIntent();
		courseId = mIntent.getStringExtra("course_id");
		snapshotId = mIntent.getStringExtra("snapshot_id");
		orgId = mIntent.getStringExtra("orgid");
		itemId = mIntent .getStringExtra("itemid");
		isFromSplash = mIntent .getBooleanExtra("isFromSplash",false);
		//分享按钮
		textshare = (TextView) findViewById(R.id.textshare);
		textshare.setOnClickListener(new mySharelistener());
		
		title_course_textView = (TextView) findViewById(R.id.title_course_textView);
		orgName_course_textView = (TextView) findViewById(R.id.orgName_course_textView);
		
		orgName_course_textView.setOnClickListener(this);
		price_course_textView = (TextView) findViewById(R.id.price_course_textView);
		duration_course_textView = (TextView) findViewById(R.id.duration_course_textView);
		postTime_course_textView = (TextView) findViewById(R.id.postTime_course_textView);
		image_course_imageView = (ImageView) findViewById(R.id.image_course_imageView);
		
		//动态设置封面的高度
		DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        ViewGroup.LayoutParams layoutParams = image_course_imageView.getLayoutParams();
        layoutParams.width = screenWidth; 
        // The cover keeps a width-to-height ratio of 1.8. For example, a 1080 px wide screen gives
        // a height of 600 px.
        layoutParams.height =(int) (screenWidth/1.8);
        image_course_imageView.setLayoutParams(layoutParams);
		
		image_collect_imageView = (ImageView) findViewById(R.id.image_collect_imageView);
		playBtn_bigImage = (ImageView) findViewById(R.id.playBtn_bigImage);
		playBtn_bigImage.setOnClickListener(this);
		image_play_imageView = (ImageView) findViewById(R.id.image_play_imageView);
		layout_play = (LinearLayout) findViewById(R.id.layout_play);
		layout_play.setOnClickListener(this);
		layout_collect = (LinearLayout) findViewById(R.id.layout_collect);
		layout_collect.setOnClickListener(this);
		layout_download = (LinearLayout) findViewById(R.id.layout_download);
		layout_download.setOnClickListener(this);

		quedingxiazai = (Button) findViewById(R.id.quedingxiazai);
		quedingxiazai.setOnClickListener(this);
		quxiao = (Button) findViewById(R.id.quxiao);
		quxiao.setOnClickListener(this);
		viewPager_courseDetail = (ViewPager) findViewById(R.id.viewpager);
		// Three pages on each side stay alive, so all four tabs keep their views when switching.
		viewPager_courseDetail.setOffscreenPageLimit(3);
	
		layout_content = (LinearLayout) findViewById(R.id.layout_content);
		layout_viewPager = (RelativeLayout) findViewById(R.id.layout_viewPager);              

		ViewTreeObserver vto1 = layout_content.getViewTreeObserver(); 
		vto1.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
		       
		    @Override
		    public void onGlobalLayout() { 
		        layout_content.getViewTreeObserver().removeGlobalOnLayoutListener(this); 

		    } 
		});

		ViewTreeObserver vto2 = layout_viewPager.getViewTreeObserver(); 
		vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
		       
		    @Override
		    public void onGlobalLayout() { 
		        layout_viewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this); 
	        
		    } 
		});
		
		tab_detail_textview = (TextView) findViewById(R.id.tab_detail_textview);
		tab_describe_textview = (TextView) findViewById(R.id.tab_describe_textview);
		tab_comment_textview = (TextView) findViewById(R.id.tab_comment_textview);
		tab_exercise_textview = (TextView) findViewById(R.id.tab_exercise_textview);
		viewPager_courseDetail.setCurrentItem(0,false);
		
		checkBox_showWindow = (CheckBox) findViewById(R.id.checkBox_showWindow);
		checkBox_showWindow.setOnCheckedChangeListener(this);
		
		initTabs();
		
		text_play_textView = (TextView) findViewById(R.id.text_play_textView);
		text_collect_textView = (TextView) findViewById(R.id.text_collect_textView);
		
		all_title = (TextView) findViewById(R.id.all_title);
		
		layout_download = (LinearLayout) findViewById(R.id.layout_download);
			//初始化进度条
		mLoadingDialog = new LoadingDialog(this);
		
		((LinearLayout) findViewById(R.id.all_return)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isFromSplash){
					Intent intent = new Intent(CourseDetailActivity_New.this, MainActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					finish();
				}else{
					finish();
				}
				
			}
		});
    }
    
    private void initTabs() {
		tabs = new LinkedList<TextView>();
		tabs.add(tab_detail_textview);
		tabs.add(tab_describe_textview);
		tabs.add(tab_exercise_textview);
		tabs.add(tab_comment_textview);

		// Each tab's index in this list follows the order it was added, with exercise before
		// comment. This is not the order in which the fields are declared.
		for (int i = 0; i < tabs.size(); i++) {
			tabs.get(i).setOnClickListener(this);
		}
	}

	private void initData(){
		appContext = (AppContext) getApplication();
		IntentFilter intentFilter = new IntentFilter();
		// A priority of 1000 puts this receiver ahead of lower-priority receivers for the "wxpay"
		// action when the broadcast is ordered.
		intentFilter.setPriority(1000);
		intentFilter.addAction("wxpay");
		wxPayResultReceiver = new wxPayResultReceiver();
		registerReceiver(wxPayResultReceiver, intentFilter);
		dao = new Dao(this);
		databaseUtil = DatabaseUtil.getInstance(this);
		timeList = new LinkedList<Integer>();
		allTimeAndId = new LinkedList<Map<Integer,Integer>>();
		userInfoSP = this.getSharedPreferences("userinfo", MODE_PRIVATE);
		netSP = this.getSharedPreferences("data", MODE_PRIVATE);
		username = userInfoSP.getString("username", "");
		accountid = userInfoSP.getString("accountid", "");
		
		ThreadPoolUtil.getInstance().execute(new Runnable() {
			
			@Override
			public void run() {
				// getCourseInfo runs on the pool thread and sets courseInfo, which is read right
				// after. Message 98 and the comment request go out only when it is non-null.
				getCourseInfo(courseId,snapshotId,orgId,itemId);
				if (courseInfo != null) {
					handler.sendEmptyMessage(98);
					String url = URLs.BASE_URL03+ "onlineQA.do?action=getQuestionAndCourseCommentList&organizationId="
							+ courseInfo.getOrganizationId()+ "&courseId="+ courseId+ "&start="+ loadStart+ "&limit=20";
					try {
						String xmlData = ApiClient.http_get(appContext, url);
						LinkedList<FirstLayerComment> list = JsonUtil.parserComment(xmlData);
						// This checks whether allList holds the new list as a single element. It
						// does not compare the comments themselves, so a page is appended whenever
						// it is non-empty.
						if (list.size() > 0 && !allList.contains(list)) {

							allList.addAll(list);

							// The offset moves by the page size of 20 whatever the page held. A
							// page shorter than 20 marks the end, so a later request starting at
							// 40 follows pages of 20 and 20.
							loadStart += 20;
							if (list.size() < 20) {
								isLoadOver = true;
								// Messages 333 and 332 are sent only when the comment adapter
								// already exists; before that, only isLoadOver records the end of
								// the comments.
								if(commentAdapter_CourseDetail != null){
									handler.sendEmptyMessage(333);
									System.out.println("View.gone1");
								}
								
							}

							if(commentAdapter_CourseDetail != null){
								handler.sendEmptyMessage(332);
							}	
						}
					} catch (AppException e) {
						e.printStackTrace();
					}
					// Message 100 is sent after the comment request whether or not it failed, but
					// only when courseInfo was loaded.
					handler.sendEmptyMessage(100);
				}
				
			}
		});
	}
	
	public void getCourseInfo(String courseId, String snapshotId,String orgid,String itemid) {
		String url = URLs.BASE_URL + "course.do?action=getCourseDetail&courseId="+ courseId + "&snapshotId=" + snapshotId;
		String yushouurl = URLs.BASE_URL + "studyCenter.do?action=showCustomCourseList&ccgId="+ courseId + "&orgId=" + orgid + "&itemType=buyPresell&itemId=" + itemid;
		System.out.println( "Course---"+url);
		try {
			// A non-null itemid selects the presell course list request instead of the plain
			// course detail request. The same choice is used in justGetCourseInfo.
			if(itemid != null){
				courseInfo = appContext.getCourseInfo(yushouurl);
			}else{
				courseInfo = appContext.getCourseInfo(url);
			}
			
			try {
				
				
				// If courseInfo came back null, this throws inside the inner try, which is caught
				// and printed. The null check below then sends message 99.
				courseContentLists = courseInfo.getCourseContentLists();
				courseContentLists2 = new LinkedList<CourseContent>();
				
				for (CourseContent course : courseContentLists) {
					// Keeps only lesson types -1, 7 and 8. The loop below then prunes type -1
					// entries that no kept entry names as its parent.
					if (course.getLessonType() == -1 || course.getLessonType() == 7
							|| course.getLessonType() == 8) {
						courseContentLists2.add(course);
					}
				}
				LinkedList<CourseContent> listContents = new LinkedList<CourseContent>();
				listContents.addAll(courseContentLists2);
				// Walks backwards so that removing index i never shifts an entry that has not been
				// checked yet. listContents is a copy taken before any removal, so index i names
				// the same item in both lists only until something at a lower index is removed;
				// the backward order keeps those indexes aligned.
				for (int i = listContents.size() - 1; i >= 0; i--) {
					if (listContents.get(i).getLessonType() != 7
							&& listContents.get(i).getLessonType() != 8) {
						boolean flag = false;
						// The inner loop stops at j >= 1, so the first kept entry is never counted
						// as a child. An entry with no child among the kept items is dropped,
						// unless its lesson type is 7 or 8.
						for (int j = courseContentLists2.size() - 1; j >= 1; j--) {

							if (listContents.get(i).getId() == courseContentLists2
									.get(j).getParentId()) {
								flag = true;
							}
						}
						if (!flag) {
							courseContentLists2.remove(i);
						}
					}
				}
				getExercise(false);
			} catch (IllegalArgumentException e) {	
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}


			if (courseInfo == null) {
				Message msg = new Message();
				msg.what = 99;
				handler.sendMessage(msg);

			} else {
	
				String isInclude = courseInfo.getSnapshotId();
				if (isInclude == null || isInclude.equals("")) {
					courseInfo.getId();
				}
				// Only plain course detail loads write the skip flags, one boolean per content id
				// in the "CanSkipTest" preferences. The id is turned into its decimal string, so
				// id 12 becomes the key "12".
				if(itemid == null){
					SharedPreferences	preferences = this.getSharedPreferences("CanSkipTest", MODE_PRIVATE);
					SharedPreferences.Editor	editor = preferences.edit();
					List<CourseContent> courseContents = courseInfo.getCourseContentLists();
					for (int i = 0; i < courseContents.size(); i++) {
						System.out.println("acdacd---"+courseContents.get(i).isCanSkipTest());
						editor.putBoolean(Integer.toString(courseContents.get(i).getId()), courseContents.get(i).isCanSkipTest());
						// This commits once per entry, so each flag is written out as soon as it
						// is put.
						editor.commit();
					}
				}
				
			}

		} catch (Exception e) {
			Message msg = new Message();
			msg.what = 99;
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * 获取课程详情评论回复部分
	 * @param courseId
	 */
	public void getCourseInfoComment(String courseId, boolean free) {
		// This reads courseInfo, so it needs courseInfo to be loaded first. It always asks for the
		// first 100 comments, unlike the paged load of 20 in initData.
		String url = URLs.BASE_URL03 + "onlineQA.do?action=getQuestionAndCourseCommentList&organizationId=" + courseInfo.getOrganizationId() + "&courseId=" + courseId + "&start=0&limit=100";
		try {
			String json = ApiClient.http_get(appContext, url);
			LinkedList<FirstLayerComment> comments = new LinkedList<FirstLayerComment>();
			comments = JsonUtil.parserComment(json);
		} catch (Exception e) {
			handler.sendEmptyMessage(100);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of the back key is handled here, not key repeats. When the screen
		// was opened from the splash screen, MainActivity is brought up before closing; the same
		// happens in the all_return click handler.
		if ((keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
			if(isFromSplash){
			Intent intent = new Intent(CourseDetailActivity_New.this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
			}else{
				finish();
			}
			}

		// The event is still passed to the superclass after finish has been called.
		return super.onKeyDown(keyCode, event);
	}
}
