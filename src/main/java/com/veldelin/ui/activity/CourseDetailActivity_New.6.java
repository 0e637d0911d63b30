package com.veldelin.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.veldelin.app.ApiClient;
import com.veldelin.app.AppContext;
import com.veldelin.app.AppException;
import com.veldelin.ui.activity.adapter.CourseDownloadAdapter;
import com.veldelin.ui.domain.Collect;
import com.veldelin.ui.domain.CourseInfo;
import com.veldelin.ui.domain.FavoriteInfo;
import com.veldelin.ui.domain.KnowledgeBaseInfo;
import com.veldelin.ui.util.DialogHelper;
import com.veldelin.ui.util.ThreadPoolUtil;
import com.veldelin.ui.util.UIHelper;
import com.veldelin.ui.util.URLs;
import com.veldelin.ui.widget.swipebacklayout.SwipeBackActivity;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONObject;

public class CourseDetailActivity_New extends SwipeBackActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		AbsListView.OnScrollListener, View.OnTouchListener {

	public CourseInfo courseInfo;
	private KnowledgeBaseInfo knowledgeBaseInfo;
	private Button quxiao, quedingxiazai;// 弹出窗口 取消/确认下载按钮
	private PopupWindow popupWindow;
	private ImageView playBtn_bigImage;

	private Collect m_collect;//收藏接收实体类

	private int position;
	private String snapshotId;
	public static HashMap<String, String> map;
	private ListView listView2_layout_content_courseDetailActivity;
	CourseDownloadAdapter listItemAdapter;
	private boolean isCollect;// 是否已收藏
	private LinearLayout layout_play,  layout_download,layout_collect;
	private SharedPreferences netSP;

	private String payTitle;
	private String courseId;

	private AppContext appContext;

	public static ArrayList<HashMap<String, String>> list;

	private ViewPager viewPager_courseDetail;
	private TextView orgName_course_textView;
	private TextView tab_detail_textview,tab_describe_textview,tab_exercise_textview,tab_comment_textview;

	//课程收藏
	public void addcourseFavorite(final KnowledgeBaseInfo data) {
		DialogHelper.setSearchMsg(this, "正在收藏...");//自定义的弹出框
		// Runs on its own thread and reports only through the handler: 102 means added, 103 means
		// failed with the reason in m_collect, -2 means no network. 126 is also sent when the item
		// was already collected.
		new Thread() {
			@Override
			public void run() {
				if (appContext.isLogin()) {
					if (appContext.isNetworkConnected()) {
						String url = URLs.BASE_URL03
								+ "/changeFavorite.do?action=addCourseToFavourite&id="+data.id;
						try {
							String result = appContext.addcourseFavorite(url);
							JSONObject jsonobject = new JSONObject(result);
							String message = jsonobject.getString("message");
							// The server answered notLogin although the app thinks it is logged
							// in, so the item is saved to the local collection instead, using the
							// same result codes as the logged-out branch.
							if(message.equalsIgnoreCase("notLogin")){//服务端未登录，改存本地收藏
								m_collect = new Collect();
								try {
									Message msg = new Message();
									// False here is shown to the user as already collected.
									boolean i = appContext.saveLocalCollection(data);
									if(i){
										msg.what = 102;
										m_collect.setMessage("success");
									}else{//本地加入收藏异常  已收藏过
										msg.what = 103;
										m_collect.setMessage("您已经收藏了!");
										handler.sendEmptyMessage(126);
									}
									handler.sendMessage(msg);
								} catch (AppException e) {
									e.printStackTrace();
									Message msg = new Message();
									msg.what = 103;
									handler.sendMessage(msg);
									m_collect.setMessage("收藏失败");
								}
							}else if(message.equalsIgnoreCase("courseId is not number")){
								Message msg = new Message();
								msg.what = 103;
								m_collect = new Collect();
								m_collect.setMessage(new JSONObject(result).getString("message"));
								m_collect.setMessage("课件不存在");
								handler.sendMessage(msg);
							} else if (result != null && !"".equals(result)) {
								m_collect = new Collect();
								m_collect.setMessage(new JSONObject(result)
								.getString("message"));
								m_collect.setSuccess(new JSONObject(result).getBoolean("success"));
								Message msg = new Message();
								msg.what = 102;
								handler.sendMessage(msg);
							} else {
								Message msg = new Message();
								msg.what = 103;
								handler.sendMessage(msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
							Message msg = new Message();
							msg.what = 103;
							handler.sendMessage(msg);
						}
					} else {
						Message msg = new Message();
						msg.what = -2;
						handler.sendMessage(msg);
					}
				} else {//收藏
					// When logged out, favorites live only in local storage.
					m_collect = new Collect();
					try {
						Message msg = new Message();
						boolean i = appContext.saveLocalCollection(data);
						if(i){
							msg.what = 102;
							m_collect.setMessage("success");
						}else{//本地加入收藏异常
							// A false result has two causes. The local list is full at 100
							// entries, or the item is already in it. This check tells them apart
							// so the user sees the right message.
							if(appContext.getLocalCollectioSizeIsFull()){//已超过100条
								msg.what = 103;
								m_collect.setMessage("收藏夹满了 本地收藏限制100个");
							}else{//已收藏 
								msg.what = 103;
								m_collect.setMessage("您已经收藏了!");
								handler.sendEmptyMessage(126);
							}
						}
						handler.sendMessage(msg);
					} catch (AppException e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.what = 103;
						m_collect.setMessage("收藏失败");
						handler.sendMessage(msg);
					}
				}
			}
		}.start();
	}

	public void showWindow(View parent, int position) {
	}

	String url = null;
	// 获取下载路径
	String[] url3 = null;

	ArrayList<String> strings = new ArrayList<String>();

	private String type;//课件详情下载所用的变量

	public HashMap<Integer, Boolean> state;// 记录点中or未点中

	private boolean downFlag = true;

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		switch (arg0.getId()) {
		case R.id.listView2_layout_content_courseDetailActivity:
			if (ApiClient.checkNet(this)) {
				Intent intent = new Intent(
						CourseDetailActivity_New.this,
						CourseDetailActivity_New.class);
				intent.putExtra("course_id", courseInfo
						.getChildrenCourseLists().get(position).getId());
				intent.putExtra("snapshot_id", courseInfo
						.getChildrenCourseLists().get(position)
						.getSnapShotId());
				startActivity(intent);

			} else {
				Toast.makeText(CourseDetailActivity_New.this, "网络异常，请检查网络设置", Toast.LENGTH_LONG)
				.show();

			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.playBtn_bigImage:// 播放器播放键 大
			clickPlayBtn();
			break;
		case R.id.orgName_course_textView:// 课程归属orgName
			try {
				if (appContext.isNetworkConnected() == false) {
					UIHelper.ToastMessage(this,
							R.string.network_not_connected);
					return;
				} else {
					Intent intent = new Intent();
					intent.setClass(appContext, MySchoolActivity.class);
					intent.putExtra("orgId", courseInfo.getOrganizationId()+"");
					startActivity(intent);
				}
			}catch (Exception e){

			}
			break;

		case R.id.layout_play:// courseDetailActivityNew播放键
			clickPlayBtn();
			break;
		case R.id.layout_download:// 下载键
			//选择需要下载的课程，未登录跳转登陆页面
			if (!appContext.isLogin()) {
				Intent login = new Intent(this, LoginActivity.class);
				login.putExtra("login_id", "login_id");
				startActivityForResult(login, 0);
				return;
			}
			//未购买的收费课程先"确认订单"
			if(courseInfo.getPrice() > 0 && false == courseInfo.getCanRead()){
				payTitle = "确认订单";
				buyCourse();
				return;

			}

			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();

			if (info == null) {
				Toast.makeText(this, "网络异常，请重试", Toast.LENGTH_SHORT).show();
				return;
			}
			String type = info.getTypeName();
			if ("WIFI".equals(type)) {// 已经打开wifi
				DialogHelper.showWaitToast(this);
				showdownloadpopupwindow(v);
			} else {// 没有开启wifi，去取本地flag
				// The "check" preference defaults to true, meaning downloads are allowed on Wi-Fi
				// only. Mobile data downloads happen only when the user has turned it off.
				boolean flag = netSP.getBoolean("check",true);// flag=true表示，只在wifi下下载，否则允许3g和2G下载
				if (flag == false) {// 3g或者2g下载
					DialogHelper.showWaitToast(this);
					showdownloadpopupwindow(v);
				} else {// 提示开启wifi下载
					Toast toast = Toast
							.makeText(
									this,
									"您正在使用2G/3G网络，若继续下载请进入学习中心打开网络设置开关",
									Toast.LENGTH_LONG);
					toast.show();
					return;
				}
			}
			break;
		case R.id.layout_collect:
			if(isCollect){
				// 取消收藏
				if (ApiClient.checkNet(this)) {
					if (appContext.isLogin()) {
						DialogHelper.showWaitToast(this);
						ThreadPoolUtil.getInstance().execute(new Runnable() {
							@Override
							public void run() {
								String delectCollect =  delectcourseFavorite(courseId);	
								// A reply counts as removed if the text "true" appears anywhere in
								// it. 123 means removed, 124 means failed.
								Pattern p = java.util.regex.Pattern.compile("true"); 
								Matcher m = p.matcher(delectCollect);
								boolean yesorNo = m.find();
								if(yesorNo){
									Message msg = new Message();
									msg.what = 123;
									handler.sendMessage(msg);
								}else{
									Message msg = new Message();
									msg.what = 124;
									handler.sendMessage(msg);
								}
							}
						});
					} else {
						// 未登录时从本地收藏中移除
						ArrayList<FavoriteInfo> localList = (ArrayList<FavoriteInfo>) appContext.readObject("localc");
						localList.remove(position);
						appContext.saveObject(localList, "localc");
						Message msg = new Message();
						msg.what = 123;
						handler.sendMessage(msg);
					}
				} else {
					// 125 is the no-network result for removal.
					handler.sendEmptyMessage(125);
				}
			}else{
				addcourseFavorite(knowledgeBaseInfo);
			}

			break;
		case R.id.tab_detail_textview:
			viewPager_courseDetail.setCurrentItem(0, true);
			break;
		case R.id.tab_describe_textview:

			viewPager_courseDetail.setCurrentItem(1, true);
			break;
		case R.id.tab_exercise_textview:

			viewPager_courseDetail.setCurrentItem(2, true);
			break;
		case R.id.tab_comment_textview:

			viewPager_courseDetail.setCurrentItem(3, true);
			break;
		case R.id.quedingxiazai:
			// The download request falls back to the course id when there is no snapshot id.
			if (courseInfo.getSnapshotId() != null
			&& !courseInfo.getSnapshotId().equals("")) {
				snapshotId = courseInfo.getSnapshotId();
			} else {
				snapshotId = courseInfo.getId();
			}
			if (ApiClient.checkNet(this)) {

				if (appContext.isLogin() ) {

					// state maps list indexes 0..size-1 to checked flags. An empty state means the
					// course has no downloadable items.
					if (state.size()!=0) {
						// downFlag stays true only if no item is checked.
						downFlag = true;
						for (int i = 0; i < state.size(); i++) {
							boolean flag = state.get(i);
							if (flag == true) {
								downFlag = false;
							}
						}
						if (downFlag) {
							Toast.makeText(CourseDetailActivity_New.this,
									"您还没有选中任何课程哦！", Toast.LENGTH_LONG).show();
						} else {
							// list and map are static, so each confirm replaces the selection any
							// other screen reads.
							list = new ArrayList<HashMap<String, String>>();
							for (int i = 0; i < listItemAdapter.getCount(); i++) {
								// Indexes follow the adapter's count, so state must hold an entry
								// for every adapter row.
								if (state.get(i) == true) {
									map = new HashMap<String, String>();
									map.put("id", Integer.toString(listItemAdapter.mcourseDownList.get(i).getId()));
									map.put("title", listItemAdapter.mcourseDownList.get(i).getContentTitle());
									map.put("shouquan", listItemAdapter.mcourseDownList.get(i).getTimesLeft());
									map.put("isexist",listItemAdapter.mcourseDownList.get(i).getConvertStatus());
									map.put("isfree",courseInfo.isFree()+"");//该课程是否免费
									map.put("contentType",listItemAdapter.mcourseDownList.get(i).getContentType());//课件是 媒体，ppt，文档

									list.add(map);

								}
							}
							// "sc" requests download urls by snapshot, "nc" by course.
							if (courseInfo.getSnapshotId() != null
									&& !courseInfo.getSnapshotId().equals("")) {
								type = "sc";
							} else {
								type = "nc";
							}
							DialogHelper.showWaitToast(this);
							ThreadPoolUtil.getInstance().execute(new Runnable() {
								@Override
								public void run() {
									// Runs off the UI thread. getdownloadurl fills url3, and only
									// its second element is kept as the url. Items without one are
									// skipped.
									for (int i = 0; i < list.size(); i++) {
										getdownloadurl(list.get(i).get("id"), snapshotId, type);
										if (url3!=null&&url3.length > 1) {
											strings.add(url3[1]);
										}
									}
									// 15 carries the collected urls. 399 means none could be
									// resolved.
									if (strings.size() > 0) {
										Message msg = new Message();
										msg.what = 15;
										msg.obj = strings;
										handler.sendMessage(msg);
									} else {
										handler.sendEmptyMessage(399);
									}
								}
							});
						}
					} else {
						Toast.makeText(this, "没有可下载的课件!", Toast.LENGTH_LONG).show();
					}
				} else {
					Intent intent = new Intent(
							CourseDetailActivity_New.this,
							LoginActivity.class);
					startActivity(intent);
				}
			}else{
				Toast.makeText(this, "网络异常，请检查网络设置",Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.quxiao:
			popupWindow.dismiss();
			// Cleared so the next download tap builds a fresh popup.
			popupWindow = null;
			break;
		default:
			break;
		}

	}
}
