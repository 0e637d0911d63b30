package com.veldelin.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import com.veldelin.R;
import com.veldelin.app.AppContext;
import com.veldelin.ui.activity.adapter.CoursedetailPagerAdapter;
import com.veldelin.ui.domain.CourseContent;
import com.veldelin.ui.domain.CourseInfo;
import com.veldelin.ui.domain.CourseUrl;
import com.veldelin.ui.domain.FavoriteInfo;
import com.veldelin.ui.domain.KnowledgeBaseInfo;
import com.veldelin.ui.util.DialogHelper;
import com.veldelin.ui.util.ErrorInfo;
import com.veldelin.ui.util.URLs;
import com.veldelin.ui.widget.swipebacklayout.SwipeBackActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import org.json.JSONObject;

public class CourseDetailActivity_New extends SwipeBackActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, AbsListView.OnScrollListener,
		View.OnTouchListener {
	private String courseId;
	private AppContext appContext;
	// 价格
	private TextView price_course_textView;
	// 发布时间
	private TextView postTime_course_textView;
	// 发布机构或者个人
	private TextView orgName_course_textView;
	// 收藏
	private TextView text_collect_textView;
	// 播放
	private TextView text_play_textView;
	// 课程时长
	private TextView duration_course_textView;
	// 课件下载
	private LinearLayout layout_download;
	// 课程图片
	private ImageView image_course_imageView;
	// 收藏图片
	private ImageView image_collect_imageView;
	// 播放图片
	private ImageView image_play_imageView;
	// 课程标题
	private TextView title_course_textView;
	// tab标题栏
	private TextView tab_detail_textview;
	private TextView tab_exercise_textview;
	private TextView all_title;

	public CourseInfo courseInfo;
	private boolean showMarquee;
	private int marqueeFontSize = 44;
	private String marqueeColor;

	private KnowledgeBaseInfo knowledgeBaseInfo;
	// 课程是收藏还是未收藏
	private boolean isCollect;
	private int collectPosition;
	// 课程购买
	private String payTitle;
	private String price_course;

	// 课题
	private TextView miaoshu;// 描述
	private TextView yiji;// 一级课题
	private TextView erji;// 二级课题
	private TextView sanji;// 三级课题

	// Viewpager
	LayoutInflater mInflater;
	private ViewPager viewPager_courseDetail;
	private LinkedList<View> tabViews;
	private CheckBox checkBox_showWindow;
	private CheckBox checkBox_showWindow_assess;
	LinkedList<TextView> tabs;
	private int currentPosition;
	private int changePosition;

	private ScrollView scrollView_describe;

	String url;
	CourseUrl m_courseurl;
	private final ImageLoader imageLoader = ImageLoader.getInstance();;

	public static ArrayList<HashMap<String, String>> list;

	public void loadcoursedata() {
		try {
			if (courseInfo != null) {
				// 显示日期，yyyy:年, MM:月, dd:日
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String publish = sdf.format(new Date(courseInfo.getCreateTime()));
				postTime_course_textView.setText(publish);

				// 显示用户或机构
				String course_owner = courseInfo.getOwner();
				orgName_course_textView.setText(course_owner);
				// 课程售价显示

				if (courseInfo.getPrice() == 0)
					price_course = "￥0.00";
				else if (courseInfo.getPrice() > 0) {

					// Pattern "0.00" always gives two decimals, e.g. 5 becomes "5.00" and 12.345
					// is rounded to two places.
					DecimalFormat df = new java.text.DecimalFormat("0.00");// 保留两位小数，用0补齐
					String st = df.format(courseInfo.getPrice());
					price_course = "￥" + st;
				}
				price_course_textView.setText(price_course);

				// A readable course with no positive price shows "免费课程" instead of the formatted
				// price set just above.
				if (courseInfo.getCanRead() == true
						&& !(courseInfo.getPrice() > 0))
					price_course_textView.setText("免费课程");

				// 收藏field is : boolean collected; （true|false）
				if (appContext.isLogin()) {
					if (courseInfo.getCollected() == true) {
						text_collect_textView.setText("已收藏");
						image_collect_imageView
								.setImageResource(R.drawable.collection_button_true);
						isCollect = true;
					} else {
						text_collect_textView.setText("收藏");
						image_collect_imageView
								.setImageResource(R.drawable.collection_button);
						isCollect = false;
					}

				} else {
					ArrayList<FavoriteInfo> list = new ArrayList<FavoriteInfo>();
					list = appContext.getLocalCollection();
					// When not logged in, the collected state comes from the local favorites list
					// by matching the numeric course id. collectPosition records the matching
					// index and is only set on a match. parseInt throws on a non-numeric courseId,
					// which the outer catch swallows, leaving the rest of the view unset.
					int id = Integer.parseInt(courseId);
					if (list != null && list.size() > 0) {
						isCollect = false;
						for (int i = 0; i < list.size(); i++) {
							if (list.get(i).courseId == id) {
								isCollect = true;
								collectPosition = i;
								break;
							}
						}

					} else {
						isCollect = false;
					}

					if (isCollect) {
						text_collect_textView.setText("已收藏");
						image_collect_imageView
								.setImageResource(R.drawable.collection_button_true);
					} else {
						text_collect_textView.setText("收藏");
						image_collect_imageView
								.setImageResource(R.drawable.collection_button);
					}
				}

				knowledgeBaseInfo = new KnowledgeBaseInfo();
				knowledgeBaseInfo.setId(courseInfo.getId());
				knowledgeBaseInfo.setCoursePhoto(courseInfo.getCoursePhoto());
				knowledgeBaseInfo.setTitle(courseInfo.getCourseTitle());
				knowledgeBaseInfo.setDescription(courseInfo.getDescription());
				knowledgeBaseInfo.setScreenName(courseInfo.getOwner());
				knowledgeBaseInfo.setUsername("");
				knowledgeBaseInfo.setServiceType("cs");

				// 课程时间长度
				int totalLength = Integer.parseInt(courseInfo.getTotalLength());// 以秒为单位
				String hours = "";
				String minutes = "";
				String seconds = "";

				// totalLength is in seconds and is split into zero-padded hours, minutes and
				// seconds, e.g. 3725 gives "01:02:05". Hours above 99 print with more digits, not
				// wrapped.
				if ((totalLength / 3600) < 10)
					hours = "0" + totalLength / 3600;
				else
					hours = "" + totalLength / 3600;

				totalLength %= 3600;

				if ((totalLength / 60) < 10)
					minutes = "0" + totalLength / 60;
				else
					minutes = "" + totalLength / 60;

				totalLength %= 60;

				if (totalLength < 10)
					seconds = "0" + totalLength;
				else
					seconds = totalLength + "";

				String totalDuration = hours + ":" + minutes + ":" + seconds;
				duration_course_textView.setText("课程时长:" + totalDuration);
				title_course_textView.setText(courseInfo.getCourseTitle());
				// The image loader is initialized here, right before its first use in this method.
				imageLoader.init(ImageLoaderConfiguration.createDefault(this));

				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.showStubImage(R.drawable.loading_pic)
						.showImageForEmptyUri(R.drawable.loading_pic)
						.imageScaleType(ImageScaleType.EXACTLY)
						.showImageOnFail(R.drawable.loading_pic)
						.displayer(new SimpleBitmapDisplayer())
						.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
						.cacheInMemory(true).build();

				imageLoader.displayImage(courseInfo.getCoursePhoto(),
						image_course_imageView, options);

				// 显示购买或播放
				if (courseInfo.getPrice() == 0 || courseInfo.getCanRead()) {
					text_play_textView.setText("播放");
					image_play_imageView
							.setImageResource(R.drawable.play_button);
				} else if (courseInfo.getPrice() > 0 && !courseInfo.getCanRead()) {
					text_play_textView.setText("购买");
					image_play_imageView.setImageResource(R.drawable.pay_button);
				}

				// 按课程类型显示按钮与标题
				if (courseInfo.getCourseType().equals("course")) {
					findViewById(R.id.layout_threebutton).setVisibility(View.VISIBLE);
					all_title.setText("课程详情");
					tab_detail_textview.setText("课程详情");
					if (courseInfo.getDownload())
						layout_download.setVisibility(View.VISIBLE);
					else
						layout_download.setVisibility(View.INVISIBLE);
				} else if (courseInfo.getCourseType().equals("package")
						|| courseInfo.getCourseType().equals("presell_package")) {
					findViewById(R.id.layout_threebutton).setVisibility(View.GONE);
					tab_detail_textview.setText("课程资料");
					if (courseInfo.getCourseType().equals("package")) {
						all_title.setText("网络班");
					} else {
						all_title.setText("预售网络班");
					}
				}

				// The waiting view is hidden only when courseInfo is non-null and no exception was
				// thrown before this point.
				findViewById(R.id.wait).setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 初始化VIewPager
	 */
	private void initViewPager() {

		mInflater = getLayoutInflater();
		tabViews = new LinkedList<View>();
		// 添加第一个viewpager

		tabViews.add(getView_content_layout());

		// View

		View view_describe = getView_describe_layout();
		scrollView_describe = (ScrollView) view_describe
				.findViewById(R.id.scrollView_describe);
		scrollView_describe.setOnTouchListener(this);
		tabViews.add(view_describe);
		System.out.println("add-----2");
		// Page order is content, describe, exercise (only for "course" and only when a view is
		// returned), then assess. The assess index used in onPageSelected assumes the exercise
		// view is present for "course".
		if (courseInfo.getCourseType().equals("course")) {
			View view = getView_exercise_layout();
			if (view != null) {
				tabViews.add(view);
			}
		} else {
			tab_exercise_textview.setVisibility(View.GONE);
			// Index 2 in tabs is the exercise tab; removing it keeps tabs aligned with tabViews,
			// so a page position maps to the same tab label in onPageSelected.
			tabs.remove(2);
		}

		tabViews.add(getView_assess_layout());

		viewPager_courseDetail
				.setAdapter(new CoursedetailPagerAdapter(tabViews));

		currentPosition = 0;

		viewPager_courseDetail.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {

				changePosition = currentPosition;
				currentPosition = position;

				tabs.get(changePosition).setTextColor(Color.parseColor("#555555"));
				tabs.get(currentPosition).setTextColor(getResources().getColor(R.color.a5));
				// The assess tab is at index 3 for "course" pages and at index 2 otherwise,
				// because the exercise tab is only added for "course". When leaving the assess
				// page, the main checkbox takes the state of the assess checkbox so the two stay
				// in step.
				if (changePosition == (courseInfo.getCourseType().equals(
						"course") ? 3 : 2))
					checkBox_showWindow
							.setChecked(checkBox_showWindow_assess.isChecked());

				if (courseInfo.getCourseType().equals("course")) {
					if (position == 3) {
						checkBox_showWindow_assess.setChecked(checkBox_showWindow
								.isChecked());
						checkBox_showWindow.setVisibility(View.GONE);
					} else
						checkBox_showWindow.setVisibility(View.VISIBLE);
				} else {
					if (position == 2) {
						checkBox_showWindow_assess.setChecked(checkBox_showWindow
								.isChecked());
						checkBox_showWindow.setVisibility(View.GONE);
					} else
						checkBox_showWindow.setVisibility(View.VISIBLE);

				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		// 添加课程的标题内容
		yiji = (TextView) findViewById(R.id.yiji);
		erji = (TextView) findViewById(R.id.erji);
		sanji = (TextView) findViewById(R.id.sanji);
		miaoshu = (TextView) findViewById(R.id.kechengmiaoshu);

		if (yiji != null) {
			yiji.setText(courseInfo.getFTopicTitle() + ">");
			// The server sends missing topic levels and descriptions as the literal string "null".
			// When a level is missing, the previous level is reset without its trailing ">" so the
			// breadcrumb does not end in a separator.
			if (courseInfo.getSTopicTitle().equals("null")) {
				erji.setText("");
				yiji.setText(courseInfo.getFTopicTitle());
			} else {
				erji.setText(courseInfo.getSTopicTitle() + ">");
			}
			if (courseInfo.getTTopicTitle().equals("null")) {
				sanji.setText("");
				erji.setText(courseInfo.getSTopicTitle());
			} else {
				sanji.setText(courseInfo.getTTopicTitle());
			}
			if (courseInfo.getDescription().equals("null")) {
				miaoshu.setText("");
			} else {
				miaoshu.setText(courseInfo.getDescription());
			}
		}
	}

	/**
	 * 判断用户是否已经登录系统，已登录且课程需付费时购买课程
	 */
	private void courseware_click() {

		// 用户没有登录
		if (!appContext.isLogin()) {
			// 显示登录界面
			Intent i = new Intent(this, LoginActivity.class);
			i.putExtra("login_id", "login_id");
			startActivityForResult(i, 0);
			DialogHelper.dismissSearchToast();

		} else if (courseInfo.getPrice() > 0 && !courseInfo.getCanRead()) {

			payTitle = "确认订单";
			buyCourse();

		}
	}

	/*
	 * 请求课件播放统计，结果通过handler发送
	 */
	public void getcourseStatistic(String id, String courseId,
			String type, int groupPosition) {
		String path = URLs.BASE_URL03
				+ "course.do?action=statistic&src=android&id=" + id
				+ "&courseId=" + courseId + "&type=" + type + "";
		try {
			String result = appContext.getcourseurl(path);
			if (result != null && !"".equals(result)) {
				m_courseurl = new CourseUrl();
				// 解析返回的数据为JSON格式
				JSONObject jsonMessage = new JSONObject(result);
				String message = jsonMessage.getString("message");
				Boolean success = jsonMessage.getBoolean("success");
				// Marquee settings are only read when the key is present and non-null. Font size
				// and color are only replaced when showMarquee is true; otherwise the previous
				// values are kept.
				if (!jsonMessage.isNull("showMarquee")) {
					showMarquee = jsonMessage.getBoolean("showMarquee");
					if (showMarquee) {
						marqueeFontSize = jsonMessage.getInt("marqueeFontSize");
						marqueeColor = jsonMessage.getString("marqueeColor");
					}
				}
				// Either a "success" message or a true success flag counts as success. The path is
				// then stored and message 104 carries the item id.
				if (message.equals("success") || success) {
					m_courseurl.setMessage(message);
					m_courseurl.setSuccess(success);
					String path_new = new JSONObject(result)
							.getString("path");
					m_courseurl.setPath(path_new);
					Message msg = new Message();
					msg.what = 104;
					msg.obj = id;
					handler.sendMessage(msg);
				} else {
					// This is a fixed server message string compared literally. A match sends 669,
					// a content item with no remaining plays sends 668, and any other failure
					// sends 670 with the server message.
					if (message.equals("\u5df2\u8fc7\u8bfe\u7a0b\u6709\u6548\u671f\uff01")) {
						handler.sendEmptyMessage(669);
						DialogHelper.dismissSearchToast();

					} else if (((CourseContent) courseInfo.getCourseContentLists()
							.get(groupPosition)).getTimesLeft().equals("0")) {
						// 此课件不允许播放
						handler.sendEmptyMessage(668);
						DialogHelper.dismissSearchToast();

					} else {
						Message msg = new Message();
						msg.what = 670;
						msg.obj = message;
						handler.sendMessage(msg);
						DialogHelper.dismissSearchToast();
					}
				}
			} else {

				// An empty or null response and any exception both report failure with message
				// 105.
				Message msg = new Message();
				msg.what = 105;
				handler.sendMessage(msg);
				System.out.println("ASC_GET_COURSE_URL_FAIL");

			}
		} catch (Exception e) {
			e.printStackTrace();
			ErrorInfo.RecordErrorInfo(this.getClass().getName().toString()
					+ ".getcourseurl " + e.toString());
			Message msg = new Message();
			msg.what = 105;
			handler.sendMessage(msg);
			System.out.println("ASC_GET_COURSE_URL_FAIL1");
		}
	}

	/**
	 * 
	 * @function:当问题出现时，先判断是否guest,若是guest，登录；否则提示使用电脑观看
	 */
	private void getUserName() {
		try {
			String path = URLs.BASE_URL + "studyCenter.do?action=getStudyCenterTotalCount";
			// A "guest" username is sent to the login screen, and any other user is told to watch
			// on a computer.
			if ("guest".equals(appContext.getUserInfo(path).getUsername())) {
				// 立即登入
				Intent i = new Intent(this, LoginActivity.class);
				i.putExtra("login_id", "login_id");
				startActivityForResult(i, 0);
				DialogHelper.dismissSearchToast();
			} else {
				// This runs off the main thread, so a Looper is prepared before showing the Toast.
				// Looper.loop() blocks this thread from here on.
				Looper.prepare();
				Toast.makeText(getApplicationContext(),
						"由于课程安全问题, 请使用电脑观看此课程!", 0).show();
				DialogHelper.dismissSearchToast();
				Looper.loop();// 进入loop中的循环，查看消息队列
			}

		} catch (Exception e) {
			DialogHelper.dismissSearchToast();
			e.printStackTrace();
		}
	}

}
