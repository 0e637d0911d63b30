/*
 * Shows the signed-in user's schools as one of three layouts, chosen from data loaded in the
 * background. onCreateView binds every view first, and each onResume while online calls initData.
 * initData fetches the organization list on a pool thread and posts it to the handler as message
 * 1. The handler then picks one layout: a recommended list when isRecommend is set, a
 * single-school panel when exactly one entry comes back, or a multi-school list otherwise. The
 * single-school case calls GetData, which loads that school's courses and posts message 2 (or 3 on
 * failure). Click handlers read mySchoolInfos and Myshooldatas, so they depend on those messages
 * having arrived.
 */
package com.veldelin.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.veldelin.app.ApiClient;
import com.veldelin.app.AppContext;
import com.veldelin.app.entity.MyshoolBean;
import com.veldelin.ui.activity.CourseCatalogActivity;
import com.veldelin.ui.activity.CourseDetailActivity_New;
import com.veldelin.ui.activity.R;
import com.veldelin.ui.activity.adapter.MyShoolPopularotyAdapter;
import com.veldelin.ui.activity.adapter.myshooltuijianAdapter;
import com.veldelin.ui.domain.Newschoolinfo;
import com.veldelin.ui.util.DialogHelper;
import com.veldelin.ui.util.JsonUtil;
import com.veldelin.ui.util.URLs;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.veldelin.utils.ThreadPoolUtil;
import com.veldelin.utils.UIUtils;
import com.veldelin.exercise.MyGridView;
import com.veldelin.activity.CustomerSearchResultActivity;
import com.veldelin.activity.LoginActivity;
import com.veldelin.activity.MainActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import threeshare.ThreeShare;

/**
 * Acts as its own click listener: onClick handles the buttons and onItemClick handles rows of the
 * multi-school list.
 */
public class Fragment_MySchool extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private View rootView;
	private ScrollView SchoolScroll;
	private ImageView Wangxiaologo;
	private TextView WangxiaoName;
	private LinearLayout Back;
	private Button Schoolfenxiang;
	private TextView Kechengmulu;
	private TextView Quanbukecheng;
	private TextView Seachkecheng;
	private TextView Gozhuomian;
	private LinearLayout Tujianlayout;
	private LinearLayout Renqilayout;
	private com.veldelin.exercise.MyGridView TuijiangridView;
	private com.veldelin.exercise.MyGridView RenqigridView;
	/**
	 * Adapter for the recommended-school list. It is created once, on the first recommended
	 * message 1, and later refreshes only call notifyDataSetChanged on it.
	 */
	private Some_schoolAdapter tuijianAdapter;
	private MyShoolPopularotyAdapter renqiAdapter;
	/**
	 * Adapter for the single-school recommended grid, rebuilt on every message 2.
	 */
	private myshooltuijianAdapter tuijianAdapterone;
	/**
	 * Written only by handler message 2. Grid clicks, sharing and the desktop shortcut all read
	 * it.
	 */
	private MyshoolBean Myshooldatas;
	private LinearLayout School_wukecheng;
	private LinearLayout School_beijing;
	private FrameLayout single_rootView;
	private AppContext appContext;
	private SharedPreferences sp;
	private String username;

	/**
	 * Made visible by onResume when there is no connection, hidden otherwise.
	 */
	private LinearLayout netoork_loadview;

	private TextView login_myschool;

	private TextView tishi_myschool;

	/**
	 * These three containers are switched so that handler message 1 leaves exactly one of them
	 * visible.
	 */
	private FrameLayout fm_layout_single_school;
	private LinearLayout ll_layout_some_school;
	private RelativeLayout rl_layout_null_school;
	private ListView lv_some_school;
	/**
	 * Adapter for the multi-school list. It is replaced when the account shown changes.
	 */
	private Some_schoolAdapter duojigouAdapter;

	private ListView listTuijina;

	/**
	 * Set by handler message 1. Both Some_schoolAdapter instances and all org-id clicks index into
	 * its item list.
	 */
	private Newschoolinfo mySchoolInfos;

	public boolean showAssert;

	final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");

	/**
	 * The first initData call records the current username in copyusername. Handler message 1
	 * compares it with the latest username to detect an account switch.
	 */
	private boolean iscopyusername=false;
	private String copyusername;
	/**
	 * Kept from onCreateView so that pool threads and callbacks use this Activity rather than
	 * calling getActivity again.
	 */
	private Activity activity;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_myschool, container,
				false);
		// On API 19 and above, pads the root by the status bar height so content starts below the
		// status bar area.
		if (Build.VERSION.SDK_INT >= 19) {
			rootView.setPadding(0, UIUtils.getStatusBarHeight(getActivity()), 0, 0);
		}
		// Must be set before initUI, which uses it for the image loader configuration and the
		// window size.
		activity=getActivity();
		appContext=(AppContext)activity.getApplication();
		initUI();
		GetView();
		return rootView;
	}

	private void initUI() {
		// One placeholder drawable covers loading, an empty URI and a failure. RGB_565 stores 2
		// bytes per pixel instead of 4, and images are cached in memory and on disk. These options
		// are shared by list logos and the single-school logo.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.newmoren)
				.showImageForEmptyUri(R.drawable.newmoren)
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageOnFail(R.drawable.newmoren)
				.displayer(new SimpleBitmapDisplayer())
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(true).build();
		imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
		
		netoork_loadview = (LinearLayout) rootView.findViewById(R.id.netoork_loadview);
		
		fm_layout_single_school = (FrameLayout) rootView.findViewById(R.id.fm_layout_single_school);
		ll_layout_some_school = (LinearLayout) rootView.findViewById(R.id.ll_layout_some_school);
		rl_layout_null_school = (RelativeLayout) rootView.findViewById(R.id.rl_layout_null_school);
		
		lv_some_school = (ListView) rootView.findViewById(R.id.lv_some_school);
		
		login_myschool = (TextView) rootView.findViewById(R.id.login_myschool);
		tishi_myschool = (TextView) rootView.findViewById(R.id.textViewtishi);
		
		listTuijina = (ListView) rootView.findViewById(R.id.listTuijina);
		// The header takes list position 0, so every school row sits one position after its index
		// in mySchoolInfos.
		View headView = getActivity().getLayoutInflater().inflate(R.layout.rl_null_school_header, null);
		listTuijina.addHeaderView(headView);
		
		
		login_myschool.setOnClickListener(this);
		tishi_myschool.setOnClickListener(this);
		
		listTuijina.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
				// position 0 is the header view, not a school
				if (position < 1) {
					return;
				}
				if (CheckNet()) {
					Intent intent = new Intent();
					intent.setClass(appContext, CustomerSearchResultActivity.class);
					// Maps the list position back to an item index. For example, position 3 reads
					// item 2. The id is passed as a String through concatenation with "".
					intent.putExtra("orgId", mySchoolInfos.getMyitemlists()
							.get(position-1).getId()
							+ "");
					startActivity(intent);
				} else {
					Toast.makeText(activity,
							"网络异常，请检查网络设置", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		lv_some_school.setOnItemClickListener(this);
		
		// Logo size is derived from the screen width. For a 1080 px wide screen, screenWidth =
		// 1080 / 2.5 = 432.0 and screenHeight = (int)(432 / 1.8) = 240. photosize applies these
		// sizes to every list logo.
		WindowManager wm = (WindowManager) activity.getWindowManager(); 
		width=wm.getDefaultDisplay().getWidth();
		screenWidth=width/2.5;
		screenHeight=(int)(screenWidth/1.8);
	}
	
	
	/**
	 * Reads the username from the "userinfo" preferences (mode 0 is private) and then queries the
	 * organization list off the main thread. The result reaches the UI only through handler
	 * message 1.
	 */
	private void initData() {
		sp=activity.getSharedPreferences("userinfo", 0);
		username=sp.getString("username", "");
		// The snapshot is taken only once, so later calls keep the first username as the
		// comparison baseline until the handler updates it.
		if (!iscopyusername) {
			copyusername=username;
			iscopyusername=true;
		}
		
		
		ThreadPoolUtil.getInstance().execute(new Runnable() {
			private String url1;

			@Override
			public void run() {
				try {
					// When logged out, the same endpoint is called with an empty username
					// parameter.
					if (appContext.isLogin()) {
						 url1 = URLs.BASE_URL03+ "mobile/listMyOrganization?" 
								 + "username="+username;
					}else {
						url1 = URLs.BASE_URL03+ "mobile/listMyOrganization?" 
								 + "username=";
					}
					// This is a blocking network call, which is why it runs on the pool thread.
					// Any exception is only printed and no message is posted, so the screen keeps
					// its previous layout.
					Newschoolinfo infos = appContext.getMySchoolListInfo(url1);
					
					Message message = Message.obtain();
					message.obj = infos;
					message.what = 1;
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Runs getCourseDetail on the pool so its HTTP request does not block the main thread. id is
	 * the organization id as a string.
	 */
	private void GetData(final String id) {
		ThreadPoolUtil.getInstance().execute(new Runnable() {
			public void run() {
				getCourseDetail(id);
			}
		});
	}

	/**
	 * Binds the single-school panel. The return button is hidden, and the recommended and popular
	 * sections stay invisible until message 2 decides what to show.
	 */
	private void GetView() {
		single_rootView = (FrameLayout) rootView.findViewById(R.id.root);
		SchoolScroll = (ScrollView) rootView.findViewById(R.id.schoolScroll);
		Wangxiaologo = (ImageView) rootView.findViewById(R.id.wangxiaologo);
		WangxiaoName = (TextView) rootView.findViewById(R.id.wangxiaoName);
		Back = (LinearLayout) rootView.findViewById(R.id.all_return);
		Back.setVisibility(View.GONE);
		Schoolfenxiang = (Button) rootView.findViewById(R.id.schoolfenxiang);
		Kechengmulu = (TextView) rootView.findViewById(R.id.kechengmulu);
		Quanbukecheng = (TextView) rootView.findViewById(R.id.quanbukecheng);
		Seachkecheng = (TextView) rootView.findViewById(R.id.seachkecheng);
		Gozhuomian = (TextView) rootView.findViewById(R.id.gozhuomian);
		Tujianlayout = (LinearLayout) rootView.findViewById(R.id.tujianlayout);
		Tujianlayout.setVisibility(View.INVISIBLE);
		Renqilayout = (LinearLayout) rootView.findViewById(R.id.renqilayout);
		Renqilayout.setVisibility(View.INVISIBLE);
		School_wukecheng = (LinearLayout) rootView
				.findViewById(R.id.school_wukecheng);
		School_beijing = (LinearLayout) rootView
				.findViewById(R.id.school_beijing);
		TuijiangridView = (MyGridView) rootView
				.findViewById(R.id.tuijiangridView);
		RenqigridView = (MyGridView) rootView
				.findViewById(R.id.renqigridView);
		TuijiangridView.setFocusable(false);
		RenqigridView.setFocusable(false);
		Kechengmulu.setOnClickListener(this);
		Tujianlayout.setOnClickListener(this);
		Renqilayout.setOnClickListener(this);
		Quanbukecheng.setOnClickListener(this);
		Seachkecheng.setOnClickListener(this);
		Gozhuomian.setOnClickListener(this);
		Schoolfenxiang.setOnClickListener(this);
		Back.setOnClickListener(this);
		// A single listener factory serves both grids; the view id passed in selects which course
		// list to index.
		GridviewItemClick(TuijiangridView, R.id.tuijiangridView);
		GridviewItemClick(RenqigridView, R.id.renqigridView);
	}

	@Override
	public void onResume() {
		super.onResume();
		// When offline, the network view is shown and nothing is requested, so existing data stays
		// on screen.
		if (!CheckNet()) {
			netoork_loadview.setVisibility(View.VISIBLE);
		} else {
			// The school toast appears only when MainActivity reports page index 2. The handler
			// dismisses it after message 1 or message 2.
			if (MainActivity.currentPageIndex == 2) {
				DialogHelper.showSchoolToast(getActivity());
			}
			netoork_loadview.setVisibility(View.GONE);
			// Reloading on every resume means that returning from LoginActivity shows the new
			// account's schools.
			initData();
		}
	}

	@Override
	public void onClick(View v) {
		// Every action except login first checks connectivity and shows a network-error toast when
		// offline.
		switch (v.getId()) {
		case R.id.schoolfenxiang:
			if (CheckNet()) {
				openShare();
			} else {
				Toast.makeText(activity, "网络异常，请检查网络设置",
						Toast.LENGTH_SHORT).show();

			}
			break;
		case R.id.quanbukecheng:
			if (CheckNet()) {

				Intent quanbuintent = new Intent(activity,
						CustomerSearchResultActivity.class);
				// Uses the first entry of mySchoolInfos, which is the only entry when the
				// single-school panel is shown.
				quanbuintent.putExtra("orgId", mySchoolInfos.getMyitemlists()
						.get(0).getId()
						+ "");
				// The same search activity is opened here and for search, told apart only by the
				// title extra.
				quanbuintent.putExtra("title", "全部课程");
				startActivity(quanbuintent);
			} else {
				Toast.makeText(activity, "网络异常，请检查网络设置",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.kechengmulu:
			if (CheckNet()) {
				Intent i = new Intent(activity, CourseCatalogActivity.class);
				i.putExtra("orgId", mySchoolInfos.getMyitemlists().get(0)
						.getId()
						+ "");
				startActivity(i);
			} else {
				Toast.makeText(activity, "网络异常，请检查网络设置",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.seachkecheng:
			if (CheckNet()) {

				Intent seachintent = new Intent(activity,
						CustomerSearchResultActivity.class);
				seachintent.putExtra("orgId", mySchoolInfos.getMyitemlists()
						.get(0).getId()
						+ "");
				seachintent.putExtra("title", "搜索");
				startActivity(seachintent);
			} else {
				Toast.makeText(activity, "网络异常，请检查网络设置",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.gozhuomian:
			if (CheckNet()) {
				addShortcut();
			} else {
				Toast.makeText(activity, "网络异常，请检查网络设置",
						Toast.LENGTH_SHORT).show();
			}
			break;
		// Login needs no connection check; it only opens LoginActivity.
		case R.id.login_myschool://登录
			Intent intent = new Intent(activity,LoginActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * 
	 * @注释 推荐课程点击事件与人气课程点击事件
	 */
	private void GridviewItemClick(MyGridView gridview, final int id) {
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (CheckNet()) {
					Intent intent = new Intent();
					intent.setClass(activity, CourseDetailActivity_New.class);
					switch (id) {
					case R.id.tuijiangridView:
						// 推荐点击
						intent.putExtra("course_id", Myshooldatas
								.getTuijianList().get(arg2).getTijian_id());

						startActivity(intent);
						break;
					case R.id.renqigridView:
						// 人气点击
						intent.putExtra("course_id", Myshooldatas.getRnqiList()
								.get(arg2).getRenqi_id());
						startActivity(intent);
						break;
					}
				} else {
					Toast.makeText(activity,
							"网络异常，请检查网络设置", Toast.LENGTH_SHORT)
							.show();

				}
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * These sizes are filled in by initUI and read by photosize.
	 */
	double screenHeight;
	double screenWidth;
	private DisplayImageOptions options;
	private final ImageLoader imageLoader = ImageLoader.getInstance();
	double width;
	/**
	 * Written from a pool thread after message 2. It stays null until the download finishes, or if
	 * it fails, and addShortcut then falls back to a resource icon.
	 */
	private Bitmap bitmap;

	@SuppressWarnings("deprecation")
	private void photosize(ImageView imge) {
		android.view.ViewGroup.LayoutParams layoutParams = imge
				.getLayoutParams();
		layoutParams.width = (int) screenWidth;
		layoutParams.height = (int) screenHeight;
		imge.setLayoutParams(layoutParams);
	}

	/**
	 * Handles rows of the multi-school list. That list has no header, so unlike the recommended
	 * list the position is the item index itself.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (CheckNet()) {
			Intent intent = new Intent();
			intent.setClass(appContext, CustomerSearchResultActivity.class);
			intent.putExtra("orgId", mySchoolInfos.getMyitemlists()
					.get(position).getId()
					+ "");
			startActivity(intent);
		} else {
			Toast.makeText(activity, "网络异常，请检查网络设置",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Runs on a pool thread. Non-empty JSON is parsed into a MyshoolBean and posted as message 2.
	 * A null or empty body, or any exception including a parse error, posts message 3 instead.
	 */
	private void getCourseDetail(String id) {
		String url = URLs.BASE_URL03 + "mobile/myOrganization?username=" + "?"
				+ "&organizationId=" + id;
		// The application comes from the activity kept in onCreateView, so this pool thread
		// does not depend on the fragment still being attached.
		AppContext appContext = (AppContext) activity.getApplication();
		Message msg = new Message();
		try {
			String json = ApiClient.http_get(appContext, url);
			if (json != null && !"".equals(json)) {

				MyshoolBean shooldata = JsonUtil.MyShooldata(json);
				msg.obj = shooldata;
				msg.what = 2;
				handler.sendMessage(msg);
			} else {
				msg.what = 3;
				handler.sendMessage(msg);
			}

		} catch (Exception e) {
			msg.what = 3;
			handler.sendMessage(msg);
		}

	}

	/**
	 * Handler() binds to the looper of the thread that constructs the fragment. The view updates
	 * in handleMessage rely on that being the main thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Only code 2 overwrites Myshooldatas with msg.obj; a code 3 message keeps the
			// previous school data.
			if (msg.what == 2) {//singleorg
				Myshooldatas = (MyshoolBean) msg.obj;
			}
			switch (msg.what) {
			case 1:// 表示列表
				// The list adapters read mySchoolInfos directly, so replacing the field and
				// notifying the existing adapter is enough to redraw it.
				mySchoolInfos = (Newschoolinfo) msg.obj;
				
				if (tuijianAdapter!=null) {
					tuijianAdapter.notifyDataSetChanged();
				}
				
				// In recommended mode, the no-school container shows suggested schools, and the
				// prompt and login link depend on whether the user is logged in.
				if (mySchoolInfos.isRecommend()) {
					//推荐的多机构
					rl_layout_null_school.setVisibility(View.VISIBLE);
					fm_layout_single_school.setVisibility(View.GONE);
					ll_layout_some_school.setVisibility(View.GONE);
					if (appContext.isLogin()) {
						login_myschool.setVisibility(View.INVISIBLE);
						tishi_myschool.setText("你还不是任何学校的学员哦！");
					}else {
						login_myschool.setVisibility(View.VISIBLE);
						tishi_myschool.setText("没有学校！没登录呢吧？");
						
					}
					if (tuijianAdapter == null) {
						tuijianAdapter = new Some_schoolAdapter();
						listTuijina.setAdapter(tuijianAdapter);
					}	
				}else {
					rl_layout_null_school.setVisibility(View.GONE);
					// Exactly one school switches to the single-school panel and starts the detail
					// fetch. Zero schools outside recommended mode falls into the multi-school
					// branch, where getCount returns 0.
					if (mySchoolInfos.getMyitemlists().size() == 1) {
						// 我的只有一个机构
						fm_layout_single_school
								.setVisibility(View.VISIBLE);
						ll_layout_some_school.setVisibility(View.GONE);
						GetData(mySchoolInfos.getMyitemlists().get(0)
								.getId() + "");
					} else {
						// 我的机构集合----多机构界面
						fm_layout_single_school
								.setVisibility(View.GONE);
						ll_layout_some_school.setVisibility(View.VISIBLE);
						// For example, if account A was shown and the user logs in as B, "A" does
						// not equal "B", so a new adapter is built and copyusername becomes "B".
						if (duojigouAdapter==null||!copyusername.equals(username)) {
							duojigouAdapter = new Some_schoolAdapter();
							lv_some_school
									.setAdapter(duojigouAdapter);
							// The flag stays set so initData does not overwrite the baseline;
							// copyusername keeps tracking the last account shown.
							iscopyusername=true;
							copyusername=username;
						}
					}
				}
				DialogHelper.dismissSchoolToast();
				break;
			
			// Myshooldatas has already been replaced above the switch, so every read below sees
			// the new school.
			case 2:
				try {
					School_beijing.setVisibility(View.GONE);
					imageLoader.displayImage(
							Myshooldatas.getShoolImgUrl(), Wangxiaologo,
							options);
					WangxiaoName.setText(Myshooldatas.getShoolName());
					if (Myshooldatas.getTuijianList().size() != 0) {
						SchoolScroll.setVisibility(View.VISIBLE);
						Tujianlayout.setVisibility(View.VISIBLE);
						tuijianAdapterone = new myshooltuijianAdapter(activity,
								Myshooldatas);
						TuijiangridView.setAdapter(tuijianAdapterone);
					} else {
						Tujianlayout.setVisibility(View.GONE);
					}

					// An empty popular list hides both its section and the grid itself.
					if (Myshooldatas.getRnqiList().size() != 0) {
						SchoolScroll.setVisibility(View.VISIBLE);
						Renqilayout.setVisibility(View.VISIBLE);
						renqiAdapter = new MyShoolPopularotyAdapter(activity,
								Myshooldatas);
						RenqigridView.setAdapter(renqiAdapter);
					} else {
						Renqilayout.setVisibility(View.GONE);
						RenqigridView.setVisibility(View.GONE);
					}

					// When both course lists are empty, only the no-courses view remains, and the
					// share button is hidden.
					if (Myshooldatas.getRnqiList().size() == 0
							&& Myshooldatas.getTuijianList().size() == 0) {
						School_wukecheng.setVisibility(View.VISIBLE);
						SchoolScroll.setVisibility(View.GONE);
						Schoolfenxiang.setVisibility(View.INVISIBLE);
					}
					// 得到图片
					ThreadPoolUtil.getInstance().execute(new Runnable() {
						@Override
						public void run() {
							try {
								bitmap = returnBitMap(Myshooldatas
										.getShoolImgUrl());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					DialogHelper.dismissSchoolToast();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				break;
			}
		}
	};

	/**
	 * Looks for a launcher favorites row whose title equals the school name, using the launcher
	 * settings authority below API 8 and launcher2 from API 8 on. A null cursor or no rows counts
	 * as no shortcut.
	 */
	public boolean hasShortcut(Context cx) {
		boolean result = false;
		String uriStr;
		if (Build.VERSION.SDK_INT < 8) {
			uriStr = "content://com.android.launcher.settings/favorites?notify=true";
		} else {
			uriStr = "content://com.android.launcher2.settings/favorites?notify=true";
		}
		Uri CONTENT_URI = Uri.parse(uriStr);
		final Cursor c = cx.getContentResolver().query(CONTENT_URI, null,
				"title=?", new String[] { Myshooldatas.getShoolName() }, null);
		if (c != null && c.getCount() > 0) {
			result = true;
		}
		return result;
	}

	/**
	 * Broadcasts the launcher's INSTALL_SHORTCUT request with duplicates disabled. The shortcut
	 * uses the school name, the downloaded bitmap or a default resource icon, and a launch intent
	 * aimed at the splash activity.
	 */
	@SuppressLint("NewApi")
	private void addShortcut() {
		if (hasShortcut(activity)) {
			Toast.makeText(activity,
					Myshooldatas.getShoolName() + "快捷方式已存在",
					Toast.LENGTH_SHORT).show();
		} else {
			Intent shortcutintent = new Intent(
					"com.android.launcher.action.INSTALL_SHORTCUT");
			shortcutintent.putExtra("duplicate", false);

			shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
					Myshooldatas.getShoolName()); // 获取学校名称
			// 获取图片
			if (bitmap != null) {
				shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);
			} else {
				Parcelable icon = Intent.ShortcutIconResource.fromContext(
						activity, R.drawable.newmoren);
				shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
						icon);
			}
			ComponentName comp = new ComponentName("com.veldelin.ui.activity",
					"com.veldelin.ui.activity.SplashAcitivity");
			shortcutintent.putExtra(
					Intent.EXTRA_SHORTCUT_INTENT,
					new Intent(Intent.ACTION_MAIN).putExtra("openType",
							mySchoolInfos.getMyitemlists().get(0).getId() + "")
							.setComponent(comp)

			);

			// The success toast is shown only on API 10 or API 18 and above, and it appears before
			// the broadcast is sent.
			if (Build.VERSION.SDK_INT == 10 || Build.VERSION.SDK_INT >= 18) {
				Toast.makeText(activity,
						Myshooldatas.getShoolName() + "桌面快捷方式创建成功！",
						Toast.LENGTH_SHORT).show();
			}
			activity.sendBroadcast(shortcutintent);
		}
	}

	/**
	 * Shares the school name with placeholder text, a link built from BASE_URL03 plus the
	 * organization name, and the logo URL. It needs Myshooldatas from message 2.
	 */
	private void openShare() {
		ThreeShare.setShareContent(activity,mController,Myshooldatas.getShoolName(),"   ", URLs.BASE_URL03+Myshooldatas.getOrganizationName(),
						Myshooldatas.getShoolImgUrl());
		ThreeShare.open(activity, mController);
	}

	/**
	 * 根据图片的url路径获得Bitmap对象
	 */
	private Bitmap returnBitMap(String url) {
		URL myFileUrl = null;
		Bitmap bitmap = null;
		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Holds the same string as Context.CONNECTIVITY_SERVICE and is used only by CheckNet.
	 */
	private static String CONNECTIVITY_SERVICE = "connectivity";

	/**
	 * 
	 * @注释
	 *       检测当前网络是否可用
	 * @return True 可用联网 False 不可用
	 */
	public boolean CheckNet() {
		// Only the currently active network is checked. It uses the stored activity, so it can run
		// from any callback after onCreateView.
		ConnectivityManager manager = (ConnectivityManager) activity
				.getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = manager.getActiveNetworkInfo();// 获取当前激活的网络连接信息

		if (networkinfo == null || !networkinfo.isAvailable()) {
			// 如果没有网络连接
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Serves both the recommended list and the multi-school list, reading mySchoolInfos live on
	 * each call. getItem and getItemId return placeholders because the click handlers index
	 * mySchoolInfos themselves.
	 */
	private class Some_schoolAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Before the first message 1, mySchoolInfos is null, so the list shows no rows.
			if (mySchoolInfos==null||mySchoolInfos.getMyitemlists().size() == 0) {
				return 0;
			} else {
				return mySchoolInfos.getMyitemlists().size();
			}
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call, and the recycled convertView is not reused.
			convertView = View.inflate(activity, R.layout.myschoollist_item,
					null);
			ImageView iv_school_logo = (ImageView) convertView
					.findViewById(R.id.iv_school_logo);
			TextView tv_school_title = (TextView) convertView
					.findViewById(R.id.tv_school_title);
			TextView tv_lingyu = (TextView) convertView
					.findViewById(R.id.tv_lingyu);
			TextView tv_class_number = (TextView) convertView
					.findViewById(R.id.tv_class_number);

			// Recommended mode shows the domain text without its first character; for example,
			// "xArt" becomes "Art". A null or empty value throws, and the catch shows the
			// unclassified label instead.
			if (mySchoolInfos.isRecommend()) {
				tv_class_number.setVisibility(View.GONE);
				tv_lingyu.setVisibility(View.VISIBLE);
				try {
					CharSequence lingyu = mySchoolInfos.getMyitemlists().get(position).getLingyu();
					lingyu = lingyu.subSequence(1, lingyu.length());
					tv_lingyu.setText("领域：" + lingyu);
				} catch (Exception e) {
					tv_lingyu.setText("领域：暂未分类");
				}
				
			}else {
				// In the user's own school list, each row shows the course count followed by a
				// "courses" suffix in place of the domain.
				tv_class_number.setVisibility(View.VISIBLE);
				tv_lingyu.setVisibility(View.GONE);
				tv_class_number.setText(mySchoolInfos.getMyitemlists()
						.get(position).getCourseCnt() + "门课程");
			}
			
			tv_school_title.setText(mySchoolInfos.getMyitemlists().get(position).getCompanyName());
			imageLoader.displayImage(
					mySchoolInfos.getMyitemlists().get(position).getLogoUrl(), 
					iv_school_logo, options);
			// 适配图片大小
			photosize(iv_school_logo);
			return convertView;
		}

	}
}
