/*
 * Shows the user's offline course downloads in a two-page ViewPager: finished items on page 0 and
 * unfinished items on page 1, both read from the download_info table by username or accountid.
 * Almost all work funnels through one Handler. Worker threads and broadcast receivers post message
 * codes, and the Handler rebuilds adapters, shows toasts or starts the next step on the main
 * thread. Opening a finished item can chain authorization, a time-left sync, quiz time points and
 * course details through messages 102, 110, 111 and 112 before playvideo hands the local file to a
 * viewer. Downloads run in DownloadService or AgainDownloadService; this fragment starts, pauses
 * and stops them, tracks which one is active through the static biaozhi flag, and keeps the last
 * fetched download address in the static url3.
 */
package com.veldelin.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.veldelin.app.ApiClient;
import com.veldelin.app.AppContext;
import com.veldelin.ui.activity.R;
import com.veldelin.ui.domain.CourseContent;
import com.veldelin.ui.domain.CourseInfo;
import com.veldelin.ui.domain.CourseUrl;
import com.veldelin.ui.domain.ReturnCourseShouquan;
import com.veldelin.ui.download.AgainDownloadService;
import com.veldelin.ui.download.DBHelper;
import com.veldelin.ui.download.Dao;
import com.veldelin.ui.download.DownloadService;
import com.veldelin.ui.download.DownloaderUnFinished;
import com.veldelin.ui.download.MyData;
import com.veldelin.ui.download.YixiazaiAdapter;
import com.veldelin.ui.util.AsHomeUtils;
import com.veldelin.ui.util.DialogHelper;
import com.veldelin.ui.util.ErrorInfo;
import com.veldelin.ui.util.PageReader;
import com.veldelin.ui.util.UIHelper;
import com.veldelin.ui.util.URLs;
import com.veldelin.entity.SyncCourceProgress;
import com.veldelin.ui.util.JsonUtil;
import com.veldelin.utils.PdfUtils;
import com.veldelin.utils.PhoneTypeUtils;
import com.veldelin.utils.StringUtils;
import com.veldelin.utils.ThreadPoolUtil;
import com.veldelin.utils.UIUtils;
import com.veldelin.dialog.ASCDialog;
import com.veldelin.activity.IJKPlayerActivity;
import com.veldelin.activity.LoginActivity;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the page-change, click and item-click listeners itself, so one onClick and one
 * onItemClick dispatch on view ids for both pages and all four buttons.
 */
public class Fragment_Download extends Fragment  implements ViewPager.OnPageChangeListener ,
View.OnClickListener,AdapterView.OnItemClickListener{
	private View rootView;
	private ViewPager download_viewpager;
	/**
	 * Holds exactly two inflated pages in order: index 0 is the finished list and index 1 is the
	 * unfinished list. The pager adapter, onPageSelected and xiazaiflag all rely on this order.
	 */
	private List<View> viewPager_list;
	AgainDownloadReceiver againDownloadReceiver;
	private Button btn_yixiazai,btn_zhengxiazai,btn_delete,btn_empty;
	private ListView yixiazai_listview,weixiazai_listview;
	private LinearLayout ll_nopicfinsh,ll_nopicing;
	/**
	 * Both adapters are replaced rather than refreshed whenever a new query returns rows, so
	 * handler cases and list methods reassign these fields before setting them on the lists.
	 */
	private YixiazaiAdapter yixiazaiAdapter;
	private DownloadingAdapter downloadingAdapter;
	CheckNetReceiver checkNetReceiver;
	private ImageView scrollBar;
	private int offset;// 动画图片偏移量
	private int scrollBarWidth;// 位移条图片宽度
	/**
	 * Page the cursor image currently sits under. onPageSelected compares it with the new page to
	 * pick the animation's start x, and only then overwrites it.
	 */
	private int currIndex = 0;// 当前页卡编号
	/**
	 * Cursor image x positions for pages 1, 2 and 3, computed in initScrollBar as multiples of one
	 * page-width step.
	 */
	private int one,two,three;
	/**
	 * The host activity, set in init and used for receivers, services, toasts, preferences and
	 * inflating.
	 */
	private Activity context;
	private DBHelper dbHelper;
	/**
	 * Opened through DBHelper in initData and used only for the raw select queries that back the
	 * finished list and the unfinished-row click.
	 */
	private SQLiteDatabase database;
	/**
	 * sp is the userinfo preferences holding username and accountid. netSp is the data preferences
	 * whose check flag gates downloads on non-WIFI networks.
	 */
	private SharedPreferences sp,netSp;
	/**
	 * cursor holds the unfinished rows queried on an unfinished-list click, and message 11 reads
	 * it again at the clicked row. cursor_yixiazai holds the finished rows and stays on the
	 * clicked row for applyshouquan and the play methods.
	 */
	private Cursor cursor,cursor_yixiazai;
	/**
	 * Reloaded from the userinfo preferences in initData and on every onResume. Every query
	 * matches a row by either value, so an empty accountid still lets username match.
	 */
	private String username,accountid;
	/**
	 * 0 while the finished page is shown and 1 for the unfinished page; the edit and clear buttons
	 * branch on it.
	 */
	private int xiazaiflag;
	/**
	 * Rows of the unfinished list as returned by dao.getAllInfos. DownloadingAdapter indexes it
	 * directly by position, so it must be reloaded before notifyDataSetChanged whenever the table
	 * changes.
	 */
	List<DownloaderUnFinished> downLoadingList;
	DownloadReceiver downloadReceiver;
	/**
	 * Bytes done and course id from the latest progress broadcast. The receivers write them on a
	 * pool thread, and getView reads them to draw the one row that is downloading.
	 */
	private int progress;
	private String downloading_courseid;
	/**
	 * Created in onCreateView before init, so every later step can use it. All writes to download
	 * rows in this class go through it.
	 */
	private Dao dao;
	/**
	 * Identify the item clicked last. Messages 11, 102 and 110 and the play methods read them
	 * later, so a new click replaces what those steps see.
	 */
	private String type,courseid,snapid;
	/**
	 * Holds the path read from the first reply in getdownloadurl or applyshouquan, which becomes
	 * the id of the second request.
	 */
	private CourseUrl m_courseurl;
	/**
	 * Marquee settings passed to the player. applyshouquan overwrites them from the server reply,
	 * so the defaults 44 and true hold only until the first authorized play.
	 */
	private String marqueeColor;
	private int marqueeFontSize = 44;
	private boolean showMarquee = true;
	/**
	 * One dialog reused for both clear confirmations; its button listeners and message are set
	 * again each time it is shown.
	 */
	private ASCDialog m_ASCDialog;
	private Button m_dialog_ok_btn_id;
	private Button m_dialog_cancel_btn_id;
	private TextView m_dialog_msg_id;
	/**
	 * Filled by the time-left sync in message 102. Entries are appended on each run, and all of
	 * them are written back through dao.updateshouquanbycourseid.
	 */
	private final List<ReturnCourseShouquan> list = new ArrayList<ReturnCourseShouquan>();
	/**
	 * Raw reply of the statistic request, kept in a field so the catch block in applyshouquan can
	 * still parse its message and success flag.
	 */
	private String applyJson;
	AsHomeUtils activity = new AsHomeUtils();
	public CourseInfo courseInfo;
	/**
	 * Quiz time slots and slot-to-id maps appended by getTime and handed to the player inside
	 * SyncCourceProgress. They are cleared after the player starts, so the next play begins from
	 * empty lists.
	 */
	private LinkedList<Integer> timeList;
	private LinkedList<Map<Integer, Integer>> allTimeAndId;
	/**
	 * Result of applyshouquan, returned to its caller; null whenever the request or parsing fails.
	 */
	private String[] urlinfo;
	private String json;
	/**
	 * Application object taken in onCreateView. It is used for HTTP requests, the login check and
	 * stored properties such as cookie.
	 */
	AppContext appContext;
	/**
	 * Columns 18, 19 and 20 of the clicked finished row, kept for getCourseInfo in message 111.
	 */
	private String temporaryItemId,temporaryCourseId,temporaryOrgId;
	/**
	 * Cursor over the rows whose counts refreshTimeLeft sends to the server.
	 */
	Cursor downTimeLeftCoursor;
	/**
	 * Runs on the main thread and is the only place here that touches views after background work.
	 * Each case handles one message code. Several codes share a body because different senders
	 * post them.
	 */
	private final Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			//刷新课程状态
			case 7 :
				if(downloadingAdapter != null){
					downloadingAdapter.notifyDataSetChanged();
				}
				break;
			case 9:
				if(downloadingAdapter != null){
					downloadingAdapter.notifyDataSetChanged();
				}
				break;
			case 10:
				DialogHelper.dismissSearchToast();
				break;
			// 70, 71 and 90 mean a row's state changed in the table, so the list is reloaded from
			// dao before it is redrawn.
			case 70 :
				downLoadingList=dao.getAllInfos(username,accountid);
				if(downloadingAdapter != null){
					downloadingAdapter.notifyDataSetChanged();
				}
				break;
			case 71 :
				downLoadingList=dao.getAllInfos(username,accountid);
				if(downloadingAdapter != null){
					downloadingAdapter.notifyDataSetChanged();
				}
				break;
			case 90 :
				downLoadingList=dao.getAllInfos(username,accountid);
				if(downloadingAdapter != null){
					downloadingAdapter.notifyDataSetChanged();
				}
				break;
			// 8 follows clearing the unfinished list. It swaps in a new adapter, closes the
			// confirm dialog and shows the empty placeholder in place of the list.
			case 8:
				try {
					downloadingAdapter = new DownloadingAdapter();
					weixiazai_listview.setAdapter(downloadingAdapter);
					m_ASCDialog.dismiss();
					ll_nopicing.setVisibility(View.VISIBLE);
					weixiazai_listview.setVisibility(View.INVISIBLE);
				} catch (Exception e) {
					cursor.close();
				}
				break;
			// 12 follows a single delete from the downloading list. Edit mode stays on, and the
			// button returns to its edit label once no rows remain.
			case 12:
				downLoadingList=dao.getAllInfos(username,accountid);
				downloadingAdapter.setSelectItem(true);
				downloadingAdapter.notifyDataSetChanged();
				if(weixiazai_listview.getCount() == 0){
					btn_delete.setText("编辑");
				}
				break;
			// 110 starts playback preparation by fetching quiz time points. courseid is parsed to
			// an int, so "42" gives 42 and "abc" gives -1, and a missing or empty type is sent as
			// nc.
			case 110:

				int temporaryId = StringUtils.toInt(courseid, -1);
				String temporaryType = type;
				if(type == null || "".equals(temporaryType)){
					temporaryType = "nc";
				}
				getTime(temporaryId, temporaryType);
				break;
			case 111:
				getCourseInfo(temporaryCourseId, snapid, temporaryOrgId, temporaryItemId);
				break;
			// 11 carries the response of getdownloadurl for the clicked unfinished row. url3 is
			// searched for five status keywords in a fixed order and the first one found wins, so
			// a response holding both no_auth and doing only shows the permission toast.
			case 11:
				// A null url3 means the fetch failed and 103 has already reported it, so only the
				// list refresh below runs.
				if(url3 != null){
					//没有权限下载该课程
					Pattern mpattern=Pattern.compile("no_auth");
					Matcher mmatcher=mpattern.matcher(url3);
					boolean mbool=mmatcher.find();
					//匿名点击下载弹出登录提示
					Pattern mpattern1=Pattern.compile("not_login");
					Matcher mmatcher1=mpattern1.matcher(url3);
					boolean mbool1=mmatcher1.find();
					//该课程不存在
					Pattern mpattern2=Pattern.compile("not_exist");
					Matcher mmatcher2=mpattern2.matcher(url3);
					boolean mbool2=mmatcher2.find();
					//该课程转换失败
					Pattern mpattern3=Pattern.compile("done_fail");
					Matcher mmatcher3=mpattern3.matcher(url3);
					boolean mbool3=mmatcher3.find();
					//该课程正在转换
					Pattern mpattern4=Pattern.compile("doing");
					Matcher mmatcher4=mpattern4.matcher(url3);
					boolean mbool4=mmatcher4.find();
					if(mbool){
						DialogHelper.dismissSearchToast();
						Toast.makeText(context, "没有权限下载该课程，请重新登录或联系客服", Toast.LENGTH_LONG).show();
					}else if(mbool1){
						DialogHelper.dismissSearchToast();
						Intent intent = new Intent(context, LoginActivity.class);
						intent.putExtra("login_id", "login_id");
						startActivityForResult(intent, 10001);
					}else if(mbool2){
						DialogHelper.dismissSearchToast();
						Toast.makeText(context, "该课程已从服务器上删除", Toast.LENGTH_LONG).show();
					}else if(mbool3){
						DialogHelper.dismissSearchToast();
						Toast.makeText(context, "该课程转换失败", Toast.LENGTH_LONG).show();
					}else if(mbool4){
						DialogHelper.dismissSearchToast();
						Toast.makeText(context, "该课正在转换", Toast.LENGTH_LONG).show();
					}else{
						// No keyword matched, so url3 is taken as the download address. biaozhi is
						// set to 1 before AgainDownloadService starts so later pauses look in its
						// downloaders map. The extras are copied from the row that cursor still
						// points at.
						try {
							DialogHelper.dismissSearchToast();
							biaozhi = 1;
							int shouquanshu = cursor.getInt(12);
							String title =cursor.getString(7);
							int usetimes=cursor.getInt(13);
							int downstatus=cursor.getInt(14);
							String contentType = cursor.getString(17);
							String isexist = cursor.getString(16);
							String kecheng_id = cursor.getString(18);
							String item_id = cursor.getString(19);
							String m_orgid = cursor.getString(20);
							String location = cursor.getString(22);
							Intent intents=new Intent(context,AgainDownloadService.class);
							intents.putExtra("kecheng_id", kecheng_id);
							intents.putExtra("item_id", item_id);
							intents.putExtra("m_orgid", m_orgid);
							intents.putExtra("shouquanshu", shouquanshu);
							intents.putExtra("courseid", courseid);
							intents.putExtra("title", title);
							intents.putExtra("snapid",snapid);
							intents.putExtra("type", type);
							intents.putExtra("usetimes", usetimes);
							intents.putExtra("downstatus", downstatus);
							intents.putExtra("url", url3);
							intents.putExtra("contentType", contentType);
							intents.putExtra("isexist", isexist);
							intents.putExtra("location", location);
							context.startService(intents);
						} catch (Exception e) {
							cursor.close();
						}
					}
				}
				// Runs after whichever branch was taken, so the list shows any status written
				// while the URL was being fetched.
				downLoadingList=dao.getAllInfos(username,accountid);
				if(downloadingAdapter != null){
					downloadingAdapter.notifyDataSetChanged();
				}
				break;
			// 6 rebuilds the finished list in edit mode from a fresh query. YixiazaiAdapter is
			// given this handler and the dao, so it can post codes back here.
			case 6:
				try {
					cursor_yixiazai =database.rawQuery("select *  from download_info  where (status = 1 and username =?) or (status = 1 and accountid =?)", new String[]{String.valueOf(username), String.valueOf(accountid)});
					yixiazaiAdapter = new YixiazaiAdapter(context,cursor_yixiazai,handler,dao);
					yixiazaiAdapter.setSelectItem(true);
					yixiazai_listview.setAdapter(yixiazaiAdapter);
					if(yixiazai_listview.getCount() == 0){
						btn_delete.setText("编辑");
					}
				} catch (Exception e) {
					e.printStackTrace();
					cursor_yixiazai.close();
				}
				break;
			// 72 follows the time-left refresh and redraws the finished list so the updated counts
			// show. An empty query shows only the placeholder.
			case 72:
				try {
					cursor_yixiazai =database.rawQuery("select *  from download_info  where (status = 1 and username =?) or (status = 1 and accountid =?)", new String[]{String.valueOf(username), String.valueOf(accountid)});
					if(cursor_yixiazai.getCount() == 0){
						ll_nopicfinsh.setVisibility(View.VISIBLE);
						yixiazai_listview.setVisibility(View.INVISIBLE);
						if (yixiazaiAdapter != null) {
							yixiazaiAdapter.notifyDataSetChanged();
						}
					}else{
						ll_nopicfinsh.setVisibility(View.INVISIBLE);
						yixiazai_listview.setVisibility(View.VISIBLE);
						yixiazaiAdapter = new YixiazaiAdapter(context,cursor_yixiazai,handler,dao);
						yixiazai_listview.setAdapter(yixiazaiAdapter);
					}
				} catch (Exception e) {
					e.printStackTrace();
					cursor_yixiazai.close();
				}
				break;
			// 101 follows clearing the finished list. The adapter was built on the worker thread
			// and is only attached here, because views must be changed on the main thread.
			case 101:
				yixiazai_listview.setAdapter(yixiazaiAdapter);
				m_ASCDialog.dismiss();
				ll_nopicfinsh.setVisibility(View.VISIBLE);
				yixiazai_listview.setVisibility(View.INVISIBLE);
				break;
			// 102 follows a successful authorization. Rows from searchshouquanleft are sent as
			// JSON with the cookie. Each returned timesLeft is stored by course content id, and a
			// null timesLeft is stored as -1. Both success and a JSON error end in 110, so
			// playback preparation continues.
			case 102:
				try {
					cursor =null;
					cursor = dao.searchshouquanleft(username,accountid);
					json = activity.buildJson(cursor);
						ThreadPoolUtil.getInstance().execute(new Runnable() {
							@Override
							public void run() {
								String returningo = activity.sendjson(json, appContext.getProperty("cookie"));
								try {
									JSONObject JSONinfos = new JSONObject(returningo);
									JSONObject JSONinfo2 = JSONinfos.getJSONObject("deductOperList");
									JSONArray JSONinfo3 = JSONinfo2.getJSONArray("list");
									for(int i = 0;i<JSONinfo3.length();i++){
										JSONObject JSONinfo4=(JSONObject)JSONinfo3.opt(i);
										ReturnCourseShouquan ki = new ReturnCourseShouquan();
										ki.courseContentId = JSONinfo4.getString("courseContentId");
										String mtimesLeft = JSONinfo4.getString("timesLeft");
										if(mtimesLeft != null && !mtimesLeft.equals("null")){
											ki.timesLeft = JSONinfo4.getInt("timesLeft");
										}else{
											ki.timesLeft = -1;
										}
										list.add(ki);
									}
									for(int i = 0;i<list.size();i++){
										dao.updateshouquanbycourseid(list.get(i).timesLeft, list.get(i).courseContentId);
									}
									android.os.Message msg = new android.os.Message();
									msg.what = 110;
									handler.sendMessage(msg);
								} catch (JSONException e) {
									handler.sendEmptyMessage(110);
									e.printStackTrace();
								}
							}
						});
				} catch (Exception e) {
					handler.sendEmptyMessage(110);
					e.printStackTrace();
					cursor.close();
				}
				break;
			// 200 and 10 only close the waiting toast.
			case 200 :
				DialogHelper.dismissSearchToast();
				break;
			// 103 and 118 report that a request needed for verification returned nothing or
			// failed.
			case 103:
				DialogHelper.dismissSearchToast();
				Toast.makeText(context, "联网验证失败，请稍后重试", Toast.LENGTH_LONG).show();
				break;
			// 105 tells the user that a network connection is needed for the automatic
			// authorization check.
			case 105:
				DialogHelper.dismissSearchToast();
				Toast.makeText(context, "观看该课程需要连接2G/3G或WIFI网络进行自动快速授权验证，验证耗费流量很少!",Toast.LENGTH_LONG).show();
				break;
			// 112 is the last step of the chain started by a finished-item click. Course details
			// are loaded or have failed by now, and the file is opened either way.
			case 112:
				DialogHelper.dismissSearchToast();
				playvideo();
				break;
			case 118 :
				DialogHelper.dismissSearchToast();
				UIHelper.ToastMessage(context, "联网验证失败，请稍后重试");
				break;
			// 119 carries an optional text from applyshouquan or getUserName. A null or empty text
			// falls back to the generic message about the user being offline or out of
			// authorizations.
			case 119 :
				DialogHelper.dismissSearchToast();
				String toastStr = (String)msg.obj;
				if(StringUtils.isEmpty(toastStr)){
					UIHelper.ToastMessage(context, "验证失败，当前用户已下线或授权数已用尽");
				}else{
					UIHelper.ToastMessage(context, toastStr);
				}
				break;
			// 120 finishes entering edit mode on the unfinished page, after onClick has paused the
			// active downloads.
			case 120:
				btn_delete.setText("完成");
				try {
					downLoadingList=dao.getAllInfos(username,accountid);
					if(downloadingAdapter != null){
						downloadingAdapter.setSelectItem(true);
						downloadingAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// 121 carries the MyData from a receiver's error branch. serverError is checked before
			// downloadTimeOutError, and any other error is reported as low storage.
			case 121:
				MyData mData = (MyData) msg.obj;
				try {
					if(mData.serverError){
						DialogHelper.showDownDialog(context, "服务器异常，下载暂停，请重试");
					}else if(mData.downloadTimeOutError){
						DialogHelper.showDownDialog(context, "网络不稳定！");
					}else{
						DialogHelper.showDownDialog(context, "您的存储空间不足！");
					}
					downLoadingList=dao.getAllInfos(username,accountid);
					if(downloadingAdapter != null){
						downloadingAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// 201 is posted after the user pauses the active download, and it picks the next
			// course to run. A row returned by searchdownloading comes first; otherwise the first
			// row of searchinfo with 0 is used. The URL is fetched on a pool thread, and toasts
			// from there go through showLongToast.
			case 201 :
				 Cursor cursor2 = dao.searchdownloading(username, accountid);
				if(cursor2 != null && cursor2.moveToFirst()){
					DialogHelper.showWaitToast(context);
					biaozhi = 1;
					ThreadPoolUtil.getInstance().execute(new Runnable() {
						@Override
						public void run() {
							try {
								getdownloadurl(cursor2.getString(8),cursor2.getString(9),cursor2.getString(10));
								Pattern mpattern=Pattern.compile("no_auth");
								Matcher mmatcher=mpattern.matcher(url3);
								boolean mbool=mmatcher.find();
								Pattern mpattern1=Pattern.compile("not_login");
								Matcher mmatcher1=mpattern1.matcher(url3);
								boolean mbool1=mmatcher1.find();
								//该课程不存在
								Pattern mpattern2=Pattern.compile("not_exist");
								Matcher mmatcher2=mpattern2.matcher(url3);
								boolean mbool2=mmatcher2.find();
								//该课程转换失败
								Pattern mpattern3=Pattern.compile("done_fail");
								Matcher mmatcher3=mpattern3.matcher(url3);
								boolean mbool3=mmatcher3.find();
								//该课程正在转换
								Pattern mpattern4=Pattern.compile("doing");
								Matcher mmatcher4=mpattern4.matcher(url3);
								boolean mbool4=mmatcher4.find();
								if(mbool){
									DialogHelper.dismissSearchToast();
									showLongToast("没有权限下载该课程，请重新登录或联系客服");
								}else if(mbool1){
									DialogHelper.dismissSearchToast();
									showLongToast("未登录，请重新登录");
								}else if(mbool2){
									DialogHelper.dismissSearchToast();
									showLongToast("该课程已从服务器上删除");
								}else if(mbool3){
									DialogHelper.dismissSearchToast();
									showLongToast("该课程转换失败");
								}else if(mbool4){
									DialogHelper.dismissSearchToast();
									showLongToast("该课正在转换");
								}else{
									Intent intents = new Intent(context, AgainDownloadService.class);
									intents.putExtra("shouquanshu", cursor2.getInt(12));
									intents.putExtra("courseid", cursor2.getString(8));
									intents.putExtra("title", cursor2.getString(7));
									intents.putExtra("snapid",cursor2.getString(9));
									intents.putExtra("type", cursor2.getString(10));
									intents.putExtra("usetimes", cursor2.getInt(13));
									intents.putExtra("downstatus", cursor2.getInt(14));
									intents.putExtra("url", url3);
									intents.putExtra("contentType", cursor2.getString(17));
									intents.putExtra("isexist", cursor2.getString(16));
									String location = cursor2.getString(22);
									intents.putExtra("location", location);
									context.startService(intents);
								}
							} catch (Exception e) {
								e.printStackTrace();
								if(cursor2 != null){
									cursor2.close();
								}
							}
							
						}
					});
				}else{
					// No row is downloading, so the first row from searchinfo with 0 is tried.
					// After the service starts, this branch also posts 71 so the list shows the
					// row's new state.
					Cursor cursor3 = dao.searchinfo(0,username,accountid);
					if(cursor3 != null && cursor3.moveToFirst()){
						biaozhi = 1;
						DialogHelper.showWaitToast(context);
						ThreadPoolUtil.getInstance().execute(new Runnable() {
							@Override
							public void run() {
								try {
									getdownloadurl(cursor3.getString(8), cursor3.getString(9), cursor3.getString(10));
									Pattern mpattern=Pattern.compile("no_auth");
									Matcher mmatcher=mpattern.matcher(url3);
									boolean mbool=mmatcher.find();
									boolean mbool1=Pattern.compile("not_login").matcher(url3).find();
									//该课程不存在
									Pattern mpattern2=Pattern.compile("not_exist");
									Matcher mmatcher2=mpattern2.matcher(url3);
									boolean mbool2=mmatcher2.find();
									//该课程转换失败
									Pattern mpattern3=Pattern.compile("done_fail");
									Matcher mmatcher3=mpattern3.matcher(url3);
									boolean mbool3=mmatcher3.find();
									//该课程正在转换
									Pattern mpattern4=Pattern.compile("doing");
									Matcher mmatcher4=mpattern4.matcher(url3);
									boolean mbool4=mmatcher4.find();
									if(mbool){
										DialogHelper.dismissSearchToast();
										showLongToast("没有权限下载该课程，请重新登录或联系客服");
									}else if(mbool1){
										DialogHelper.dismissSearchToast();
										showLongToast("未登录，请重新登录");
									}else if(mbool2){
										DialogHelper.dismissSearchToast();
										showLongToast("该课程已从服务器上删除");
									}else if(mbool3){
										DialogHelper.dismissSearchToast();
										showLongToast("该课程转换失败");
									}else if(mbool4){
										DialogHelper.dismissSearchToast();
										showLongToast("该课正在转换");
									}else{
										Intent intents = new Intent(context, AgainDownloadService.class);
										intents.putExtra("kecheng_id", cursor3.getString(18));
										intents.putExtra("item_id", cursor3.getString(19));
										intents.putExtra("m_orgid", cursor3.getString(20));
										intents.putExtra("shouquanshu", cursor3.getInt(12));
										intents.putExtra("courseid", cursor3.getString(8));
										intents.putExtra("title", cursor3.getString(7));
										intents.putExtra("snapid",cursor3.getString(9));
										intents.putExtra("type", cursor3.getString(10));
										intents.putExtra("usetimes", cursor3.getInt(13));
										intents.putExtra("downstatus", cursor3.getInt(14));
										intents.putExtra("url", url3);
										intents.putExtra("contentType", cursor3.getString(17));
										intents.putExtra("isexist", cursor3.getString(16));
										String location = cursor3.getString(22);
										intents.putExtra("location", location);
										context.startService(intents);
										android.os.Message msg = android.os.Message.obtain();
										msg.what = 71;
										handler.sendMessage(msg);
									}
								} catch (Exception e) {
									e.printStackTrace();
									if(cursor3 != null){
										cursor3.close();
									}
								}
								
							}
						});
					}else{
						// Nothing is left to resume, so only the waiting toast shown for the pause
						// is closed.
						DialogHelper.dismissSearchToast();
					}
				}
				break;

			default:
				break;
			}
		};
	};
	/**
	 * Last response of getdownloadurl, shared by the handler and worker threads. It is reset to
	 * null at the start of each fetch and stays null when the fetch fails.
	 */
	public static String url3;
	/**
	 * 0 by default and set to 1 each time this fragment starts AgainDownloadService. Pause code
	 * uses it to choose between DownloadService.downloaders and AgainDownloadService.downloaders.
	 */
	public static int biaozhi=0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.download_fragment, container, false);
		if(Build.VERSION.SDK_INT >= 19){
			rootView.setPadding(0, UIUtils.getStatusBarHeight(getActivity()), 0, 0);
	    }
		appContext=(AppContext)getActivity().getApplication();
		dao = new Dao(getActivity());
		dao.updatestatus();
		init();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		username=sp.getString("username", username);
		accountid = sp.getString("accountid", "");
		if(!StringUtils.isEmpty(username) || !StringUtils.isEmpty(accountid)){
			refreshTimeLeft(username, accountid);
		}
		try {
			cursor_yixiazai =database.rawQuery("select *  from download_info  where (status = 1 and username =?) or (status = 1 and accountid =?)", new String[]{String.valueOf(username), String.valueOf(accountid)});
			if(cursor_yixiazai.getCount() == 0){
				ll_nopicfinsh.setVisibility(View.VISIBLE);
				yixiazai_listview.setVisibility(View.INVISIBLE);
				if(yixiazaiAdapter != null){
					yixiazaiAdapter.notifyDataSetChanged();
				}
			}else{
				ll_nopicfinsh.setVisibility(View.INVISIBLE);
				yixiazai_listview.setVisibility(View.VISIBLE);
				yixiazaiAdapter = new YixiazaiAdapter(context,cursor_yixiazai,handler,dao);
				yixiazai_listview.setAdapter(yixiazaiAdapter);
			}
		} catch (Exception e) {
			e.printStackTrace();
			cursor_yixiazai.close();
		}
		try {
			downLoadingList=dao.getAllInfos(username,accountid);
			if(downLoadingList.size() == 0){
				ll_nopicing.setVisibility(View.VISIBLE);
				weixiazai_listview.setVisibility(View.INVISIBLE);
				if(downloadingAdapter != null){
					downloadingAdapter.notifyDataSetChanged();
				}
			}else{
				ll_nopicing.setVisibility(View.INVISIBLE);
				weixiazai_listview.setVisibility(View.VISIBLE);
				downloadingAdapter = new DownloadingAdapter();
				weixiazai_listview.setAdapter(downloadingAdapter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Receivers are registered on the first resume only, guarded by downloadReceiver, and
		// onDestroy unregisters them together. Registering new instances on every resume would
		// stack duplicate receivers.
		if(downloadReceiver == null){
		downloadReceiver = new DownloadReceiver();
		IntentFilter filter2 = new IntentFilter(
		"com.mydroid.service.MyService.ACTION_UPDATE_DATA");
		context.registerReceiver(downloadReceiver, filter2);
		againDownloadReceiver = new AgainDownloadReceiver();
		IntentFilter filters = new IntentFilter(
				"com.veldelin.service.MyService.ACTION_UPDATE_DATA");
		context.registerReceiver(againDownloadReceiver, filters);
		//设置网络开关接受者
		checkNetReceiver = new CheckNetReceiver();
		IntentFilter filtercheck = new IntentFilter("com.phve.cn.checkNet.receiver");
		context.registerReceiver(checkNetReceiver, filtercheck);
		}
		
		// Calls PdfUtils.delPDFDir on every resume, after both lists are set up.
		PdfUtils.delPDFDir(context);
	}

	/**
	 * The order matters. InitViewPager creates the page views that initUi's pager adapter serves,
	 * and initUi creates btn_delete before initData sets its label.
	 */
	private void init() {
		this.context = getActivity();
		InitViewPager();
		initUi();
		initData();
		
	}

	private void initUi() {
		download_viewpager = (ViewPager) rootView.findViewById(R.id.download_viewpager);
		scrollBar = (ImageView) rootView.findViewById(R.id.classify_cursor);
		initScrollBar();
		btn_yixiazai = (Button) rootView.findViewById(R.id.btn_yixiazai);
		btn_zhengxiazai = (Button) rootView.findViewById(R.id.btn_zhengxiazai);
		btn_delete = (Button) rootView.findViewById(R.id.btn_delete);
		btn_empty = (Button) rootView.findViewById(R.id.btn_empty);
		m_ASCDialog = new ASCDialog(context, R.style.dialog, R.layout.dialog_simple_content);						
		m_dialog_ok_btn_id = (Button) m_ASCDialog.findViewById(R.id.dialog_ok_btn_id);
		m_dialog_cancel_btn_id =  (Button) m_ASCDialog.findViewById(R.id.dialog_cancel_btn_id);
		m_dialog_msg_id = (TextView) m_ASCDialog.findViewById(R.id.dialog_msg_id);		
		
		download_viewpager.setAdapter(new DownloadPagerAdapter());
		download_viewpager.setOnPageChangeListener(this);
		btn_yixiazai.setOnClickListener(this);
		btn_zhengxiazai.setOnClickListener(this);
		btn_delete.setOnClickListener(this);
		btn_empty.setOnClickListener(this);
		
	}

	/**
	 * Centres the cursor image under the first half of the screen with offset = (screenW / 2 -
	 * width) / 2. With screenW 1080 and width 100, offset is 220, and one = 220 * 2 + 100 = 540,
	 * which is half the screen and where the second page's cursor sits.
	 */
	private void initScrollBar() {
		scrollBarWidth = BitmapFactory.decodeResource(getResources(),
				R.drawable.down_cursor).getWidth();// 获取位移图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		offset = (screenW / 2 - scrollBarWidth) / 2;
		System.out.println("==offset=" +  offset);
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		scrollBar.setImageMatrix(matrix);// 设置动画初始位置
		one = offset * 2 + scrollBarWidth;
		two = one * 2;
		three=one*3;
	}

	/**
	 * Pages are inflated without a parent and added to the pager later in instantiateItem. Both
	 * list views use this fragment as their item-click listener, and onItemClick tells them apart
	 * by view id.
	 */
	private void InitViewPager() {
		viewPager_list = new ArrayList<View>();
		LayoutInflater inflater = context.getLayoutInflater();
		
		View download_content_layout = inflater.inflate(R.layout.downloadfinish_viewpager_content_layout, null);
		viewPager_list.add(download_content_layout);
		yixiazai_listview = (ListView) download_content_layout.findViewById(R.id.yixiazai_listview_content);
		ll_nopicfinsh = (LinearLayout) download_content_layout.findViewById(R.id.ll_nopic);
		yixiazai_listview.setOnItemClickListener(this);
		
		View downloading_content_layout = inflater.inflate(R.layout.downloading_viewpager_content_layout, null);
		viewPager_list.add(downloading_content_layout);
		weixiazai_listview = (ListView) downloading_content_layout.findViewById(R.id.weixiazai_listview_content);
		ll_nopicing = (LinearLayout) downloading_content_layout.findViewById(R.id.ll_nopic);
		weixiazai_listview.setOnItemClickListener(this);
	}
	
	/**
	 * username falls back to its current field value when the key is absent, and accountid falls
	 * back to an empty string.
	 */
	private void initData(){
		timeList = new LinkedList<Integer>();
		allTimeAndId = new LinkedList<Map<Integer,Integer>>();
		btn_delete.setText("编辑");
		xiazaiflag=0;
		sp=context.getSharedPreferences("userinfo", Activity.MODE_PRIVATE);
		netSp = context.getSharedPreferences("data", Activity.MODE_PRIVATE);
		username=sp.getString("username", username);
		accountid = sp.getString("accountid", "");
		dbHelper = new DBHelper(context);
		database=dbHelper.getReadableDatabase();
	}

	/**
	 * 刷新已下载列表
	 */
	public void yixiazai(String username) {
		btn_yixiazai.setTextColor(Color.parseColor("#23b5eb"));
		btn_zhengxiazai.setTextColor(Color.parseColor("#555555"));
		try {
			// String.valueOf turns a null username into the text null, so the bind arguments are
			// never null.
			cursor_yixiazai =database.rawQuery("select *  from download_info  where (status = 1 and username =?) or (status = 1 and accountid =?)", new String[]{String.valueOf(username), String.valueOf(accountid)});
			if(cursor_yixiazai.getCount() == 0){
				ll_nopicfinsh.setVisibility(View.VISIBLE);
				yixiazai_listview.setVisibility(View.INVISIBLE);
			}else{
				ll_nopicfinsh.setVisibility(View.INVISIBLE);
				yixiazai_listview.setVisibility(View.VISIBLE);
				yixiazaiAdapter = new YixiazaiAdapter(context,cursor_yixiazai,handler,dao);
				yixiazai_listview.setAdapter(yixiazaiAdapter);
			}
		} catch (Exception e) {
			e.printStackTrace();
			cursor_yixiazai.close();
		}
	}
	/**
	 * Same pattern as yixiazai for the unfinished page: downLoadingList is reloaded from dao
	 * before choosing between placeholder and list.
	 */
	public void zhengzaixiazai() {
		btn_zhengxiazai.setTextColor(Color.parseColor("#23b5eb"));
		btn_yixiazai.setTextColor(Color.parseColor("#555555"));
		try {
			downLoadingList=dao.getAllInfos(username,accountid);
			if(downLoadingList.size() == 0){
				ll_nopicing.setVisibility(View.VISIBLE);
				weixiazai_listview.setVisibility(View.INVISIBLE);
			}else{
				ll_nopicing.setVisibility(View.INVISIBLE);
				weixiazai_listview.setVisibility(View.VISIBLE);
				downloadingAdapter = new DownloadingAdapter();
				weixiazai_listview.setAdapter(downloadingAdapter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
		
	}

	@Override
	public void onPageSelected(int position) {
		Animation animation = null;
		switch (position) {
		case 0:
			if ( currIndex ==1) {
				animation = new TranslateAnimation(one, 0, 0, 0);
			}else if (currIndex ==2) {
				animation = new TranslateAnimation(two, 0, 0, 0);
			}
			else if (currIndex==3) {
			animation = new TranslateAnimation(three, 0, 0, 0);
		    }
			currIndex = position;
			xiazaiflag=0;
			btn_delete.setText("编辑");
			yixiazai(username);
			break;
		case 1:
			if (currIndex == 0) {
				animation = new TranslateAnimation(0, one, 0, 0);
			} else if (currIndex == 2) {
				animation = new TranslateAnimation(two, one, 0, 0);
			}
			else if (currIndex==3) {
			animation = new TranslateAnimation(three, one, 0, 0);
		    }
			currIndex = position;
			xiazaiflag=1;
			btn_delete.setText("编辑");
			zhengzaixiazai();
			break;
		}
		// fillAfter keeps the image at the end x after the 200 ms slide; a view animation alone
		// does not move the view.
		animation.setFillAfter(true);// True:图片停在动画结束位置
		animation.setDuration(200);// 设置动画持续时间
		animation.setInterpolator(new LinearInterpolator());
		scrollBar.startAnimation(animation);
		
	}

	/**
	 * Serves the two prebuilt views from viewPager_list. instantiateItem returns the view itself
	 * as the page key, and isViewFromObject matches it by identity.
	 */
	private class DownloadPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return viewPager_list.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(View container, int position) {

			((ViewPager) container).addView(viewPager_list.get(position), 0);
			return viewPager_list.get(position);

		}
	}
	
	/**
	 * Reloads the unfinished list whenever the com.phve.cn.checkNet.receiver broadcast arrives.
	 */
	class CheckNetReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			zhengzaixiazai();
		}
	}
	
	/**
	 * 下载中的ViewPager的适配器
	 *
	 */
	private class DownloadingAdapter extends BaseAdapter {
		private LinearLayout pageLayout;
		private DownloaderUnFinished download;
		private List<MyData> data;
		/**
		 * Edit mode: true shows each row's delete button and hides its status icon and text.
		 */
		boolean flag;
		int setitem;

		public DownloadingAdapter() {
			super();
		}

		/**
		 * Backed directly by the fragment's downLoadingList, so the count changes as soon as that
		 * field is reassigned.
		 */
		@Override
		public int getCount() {
			return downLoadingList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			try {
				download = downLoadingList.get(position);

				pageLayout = (LinearLayout) View.inflate(context,R.layout.zhengzaixiazai_item, null);
				
				ImageView imageView = (ImageView) pageLayout.findViewById(R.id.course_logo);
				TextView title = (TextView) pageLayout.findViewById(R.id.title);
				LinearLayout ll_status = (LinearLayout) pageLayout.findViewById(R.id.ll_status);
				ImageView img_status = (ImageView) pageLayout.findViewById(R.id.img_status);
				TextView text_status = (TextView)pageLayout.findViewById(R.id.text_status);
				Button courses_del = (Button) pageLayout.findViewById(R.id.courses_del);
				TextView yixiazai = (TextView) pageLayout.findViewById(R.id.yixiazai);
				TextView quanbu = (TextView) pageLayout.findViewById(R.id.quanbu);
				ProgressBar bar = (ProgressBar) pageLayout.findViewById(R.id.custom_choose_sb);
				title.setText(download.getTitle());
				
				// The bar's max is the file's end position, so the live progress and
				// getCompeleteSize share its byte units. For example, 3145728 is shown as 3.00M.
				quanbu.setText(FormetFileSize(download.getEndPos()));
				bar.setMax(download.getEndPos());
				//对进度条进行刷新
				if(download.getDownstatus() == 1 && download.getCourseid().equals(downloading_courseid)){
					yixiazai.setText(FormetFileSize(progress)+"/");
					bar.setProgress(progress);
				}
				if(download.getDownstatus() == 2 || download.getDownstatus() == 0){
					yixiazai.setText(FormetFileSize(download.getCompeleteSize())+"/");
					bar.setProgress(download.getCompeleteSize());
				}
				
				String contentType = download.getContentType();
				
				// document gets the PDF icon; any other or missing contentType gets the video
				// icon.
				if(contentType != null && !"".equals(contentType)){
					if(contentType.equals("document")){
						imageView.setImageResource(R.drawable.activity_course_detail_content_layout_lv_item_pdf_icon);
					}else{
						imageView.setImageResource(R.drawable.activity_course_detail_content_layout_lv_item_flv_icon);
					}
				}else{
					imageView.setImageResource(R.drawable.activity_course_detail_content_layout_lv_item_flv_icon);
				}
				
				// A null isexist is shown as a failed download. With isexist 0, downstatus chooses
				// waiting, downloading or paused. isexist 1, 2 and 3 mark a missing file, a failed
				// conversion and a conversion in progress.
				int downstatus = download.getDownstatus();
				String isexist = download.getIsexist();
				if(isexist == null){
					text_status.setTextColor(context.getResources().getColor(R.color.deepred));
					text_status.setText("下载文件失败");
					img_status.setImageResource(R.drawable.shanchu);
				}else{
					if(downstatus == 0 && isexist.equals("0")){
						text_status.setTextColor(context.getResources().getColor(R.color.xiazaicolor));
						text_status.setText("等待");
						img_status.setImageResource(R.drawable.clock);
					}else if(downstatus == 1 && isexist.equals("0")){
						text_status.setTextColor(context.getResources().getColor(R.color.xiazaicolor));
						text_status.setText("下载中");
						img_status.setImageResource(R.drawable.zanting);
					}else if(downstatus == 2 && isexist.equals("0")){
						text_status.setTextColor(context.getResources().getColor(R.color.xiazaicolor));
						text_status.setText("暂停");
						img_status.setImageResource(R.drawable.zhengzai);
					}else if(isexist.equals("1")){
						text_status.setTextColor(context.getResources().getColor(R.color.deepred));
						text_status.setText("课件不存在");
						img_status.setImageResource(R.drawable.shanchu);
					}else if(isexist.equals("2")){
						text_status.setTextColor(context.getResources().getColor(R.color.deepred));
						text_status.setText("课件转换失败");
						img_status.setImageResource(R.drawable.shanchu);
					}else if(isexist.equals("3")){
						text_status.setTextColor(context.getResources().getColor(R.color.deepred));
						text_status.setText("课件正在转换");
						img_status.setImageResource(R.drawable.shanchu);
					}
				}
				
				// Deletes on a new thread: first the file at location plus course id, then the
				// row. position is the one bound when the row was drawn, and 12 is posted to
				// reload the list.
				courses_del.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						 new Thread(new Runnable() {  
				             @Override  
				             public void run() {
				            	 DownloaderUnFinished downDel = downLoadingList.get(position);
				            	 String id = downDel.getCourseid();
				            	 File file = new File(downDel.getLocation() + id);
				            	 if(file != null && file.exists()){
				            		 file.delete();
				            	 }
				            	 dao.deleteone(id);
				            	 
				            	 android.os.Message msg = new android.os.Message();
				            	 msg.what = 12;
				            	 handler.sendMessage(msg);
				            	 
				             }  
				         }).start();
					}
				});
				
				// Acts only on ACTION_DOWN and consumes every event. For rows with status 0 it
				// cycles downstatus: downloading 1 becomes paused 2, paused 2 becomes waiting 0,
				// and waiting 0 becomes paused 2. Each change is written both to the table and to
				// the in-memory item.
				ll_status.setOnTouchListener(new View.OnTouchListener(){
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							DownloaderUnFinished down = downLoadingList.get(position);
							int status = down.getStatus();
							int downstatus = down.getDownstatus();
							// Pausing the active row also saves the live progress into the item
							// and pauses the downloader of the service biaozhi points to. It then
							// stops both services and posts 201 so the next course can start.
							if(status == 0 && downstatus == 1){
								DialogHelper.showWaitToast(context);
								text_status.setText("暂停");
								img_status.setImageResource(R.drawable.zhengzai);
								
								dao.updatedownloadstatus(2, down.getCourseid());
								down.setDownstatus(2);
								down.setCompeleteSize(progress);
								if(down != null){
									// Each service's map is used only when it is non-empty and the
									// service is running. If the course id has no entry, the pause
									// call throws inside the try and is only printed.
									if(DownloadService.downloaders.size()!=0 && biaozhi == 0 && downLoadingList.size() != 0 && isServiceRunning(context, "com.veldelin.ui.download.DownloadService")){
										try {
											DownloadService.downloaders.get(down.getCourseid()).pause();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
									if(AgainDownloadService.downloaders.size()!=0 && biaozhi == 1 && downLoadingList.size() != 0 && isServiceRunning(context, "com.veldelin.ui.download.AgainDownloadService")){
										try {
											AgainDownloadService.downloaders.get(down.getCourseid()).pause();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
								Intent intent = new Intent(context, DownloadService.class);
								context.stopService(intent);
								Intent intent2 = new Intent(context, AgainDownloadService.class);
								context.stopService(intent2);
								android.os.Message msg = new android.os.Message();
								msg.what = 201;
								handler.sendMessage(msg);
								
							}else if(status == 0 && downstatus == 2){
								dao.updatedownloadstatus(0, down.getCourseid());
								down.setDownstatus(0);
								
								text_status.setText("等待");
								img_status.setImageResource(R.drawable.clock);
							}else if(status == 0 && downstatus == 0){
								dao.updatedownloadstatus(2, down.getCourseid());
								down.setDownstatus(2);
								
								text_status.setText("暂停");
								img_status.setImageResource(R.drawable.zhengzai);
							}
							break;
						}
						return true;
					}
				});
				
				// The flag set through setSelectItem decides, for every row, between showing the
				// delete button and showing the status.
				if(flag){
					pageLayout.findViewById(R.id.courses_del).setVisibility(View.VISIBLE);
					img_status.setVisibility(View.INVISIBLE);
					text_status.setVisibility(View.INVISIBLE);
				} else {
					pageLayout.findViewById(R.id.courses_del).setVisibility(View.INVISIBLE);
					img_status.setVisibility(View.VISIBLE);
					text_status.setVisibility(View.VISIBLE);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				ClipboardManager clip = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
		    	StringBuffer exceptionStr = new StringBuffer();
		    	exceptionStr.append("Exception: " + e.getMessage() + "\n");
		    	StackTraceElement[] elements = e.getStackTrace();
		    	for (int i = 0; i < e.getStackTrace().length; i++) {
		    	    exceptionStr.append(elements[i].toString() + "\n");
		    	}
		    	clip.setText(exceptionStr);
			}
			return pageLayout;
		}
		public void update(MyData data2) {

			for (MyData d : data) {
				if (d.equals(data2)) {
					d.progress = data2.progress;
					notifyDataSetChanged();
					break;
				}
			}
		}

		/**
		 * Picks the largest unit that fits and formats with two decimals. 1536 is below 1048576,
		 * so 1536 / 1024 = 1.5 gives 1.50K, and 500 gives 500.00B. The pattern #.00 drops a
		 * leading zero, so 0 bytes prints as .00B.
		 */
		public String FormetFileSize(long fileS) {// 转换文件大小
			DecimalFormat df = new DecimalFormat("#.00");
			String fileSizeString = "";
			if (fileS < 1024) {
				fileSizeString = df.format((double) fileS) + "B";
			} else if (fileS < 1048576) {
				fileSizeString = df.format((double) fileS / 1024) + "K";
			} else if (fileS < 1073741824) {
				fileSizeString = df.format((double) fileS / 1048576) + "M";
			} else {
				fileSizeString = df.format((double) fileS / 1073741824) + "G";
			}
			return fileSizeString;
		}
		/**
		 * Takes effect at the next redraw; callers follow it with notifyDataSetChanged or
		 * setAdapter.
		 */
		public void setSelectItem(Boolean flag) {
			this.flag = flag;
		}

		public void setstatus(int setitem) {
			this.setitem = setitem;
		}
	}
	/**
	 * Looks for className among at most 100 running services reported by ActivityManager. An empty
	 * list returns false at once.
	 */
	public static boolean isServiceRunning(Context mContext,String className) {  
		boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager)  
                mContext.getSystemService(Context.ACTIVITY_SERVICE);  
        List<ActivityManager.RunningServiceInfo> serviceList  
                = activityManager.getRunningServices(100);  
        if (!(serviceList.size()>0)) {  
            return false;  
        }  
        for (int i=0; i<serviceList.size(); i++) {  
            if (serviceList.get(i).service.getClassName().equals(className) == true) {  
                isRunning = true;
                break;  
            }  
        }
        return isRunning;  
    }  
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		//关闭等待提示框
		DialogHelper.dismissSearchToast();
		//取消注册广播接收者
		context.unregisterReceiver(checkNetReceiver);
		context.unregisterReceiver(downloadReceiver);
		context.unregisterReceiver(againDownloadReceiver);
	}
	/**
	 * 接受者
	 */
	class DownloadReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context contextc, Intent intent) {
			ThreadPoolUtil.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					MyData data = (MyData) intent.getSerializableExtra("data");
					try {
						if (data.downloadError) {
							// 下载异常，停止服务
							Intent intent = new Intent(context, DownloadService.class);
							context.stopService(intent);
							Intent intent2 = new Intent(context, AgainDownloadService.class);
							context.stopService(intent2);
							//下载异常暂停下载中的课程
							Cursor cursors = dao.searchdownloading(username,accountid);
							// Walks every row from searchdownloading. A row is paused only when
							// its downstatus column 14 is 1 and column 6 is 0.
							for(cursors.moveToFirst();!cursors.isAfterLast();cursors.moveToNext()){
								if(cursors != null){
									if(cursors.getInt(14) == 1){
										if(cursors.getInt(6) == 0){
											dao.updatedownloadstatus(2,cursors.getString(8));
											if(DownloadService.downloaders.size()!=0 && biaozhi == 0 && cursors != null){
												try {
													DownloadService.downloaders.get(cursors.getString(8)).pause();
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
											if(AgainDownloadService.downloaders.size()!=0 && biaozhi == 1 && cursors != null){
												try {
													AgainDownloadService.downloaders.get(cursors.getString(8)).pause();
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										}
									}
								}
							}
							android.os.Message message = new android.os.Message();
							message.obj = data;
							message.what = 121;
							handler.sendMessage(message);
						} else if (data.flag){
							progress = data.progress;
							downloading_courseid = data.courseid;
							android.os.Message msg = android.os.Message.obtain();
							msg.what = 7;
							handler.sendMessage(msg);
						} else{
							android.os.Message msg = android.os.Message.obtain();
							msg.what = 70;
							handler.sendMessage(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}

	}
	class AgainDownloadReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(final Context contextc, final Intent intent) {
			ThreadPoolUtil.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					MyData data = (MyData) intent.getSerializableExtra("data");
					try {
						if (data.downloadError) {
							// 下载异常，停止服务
							Intent intent = new Intent(context, DownloadService.class);
							context.stopService(intent);
							Intent intent2 = new Intent(context, AgainDownloadService.class);
							context.stopService(intent2);
							//下载异常暂停下载中的课程
							Cursor cursors = dao.searchdownloading(username,accountid);
							for(cursors.moveToFirst();!cursors.isAfterLast();cursors.moveToNext()){
								if(cursors != null){
									if(cursors.getInt(14) == 1){
										if(cursors.getInt(6) == 0){
											dao.updatedownloadstatus(2,cursors.getString(8));
											if(DownloadService.downloaders.size()!=0 && biaozhi == 0 && cursors != null){
												try {
													DownloadService.downloaders.get(cursors.getString(8)).pause();
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
											if(AgainDownloadService.downloaders.size()!=0 && biaozhi == 1 && cursors != null){
												try {
													AgainDownloadService.downloaders.get(cursors.getString(8)).pause();
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										}
									}
								}
							}
							android.os.Message message = new android.os.Message();
							message.obj = data;
							message.what = 121;
							handler.sendMessage(message);
						} else if (data.flag) {
							progress = data.progress;
							downloading_courseid = data.courseid;
							android.os.Message msg = android.os.Message.obtain();
							msg.what = 9;
							handler.sendMessage(msg);
							
						} else {
							android.os.Message msg = android.os.Message.obtain();
							msg.what = 90;
							handler.sendMessage(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	/**
	 * Fetches quiz time points for the course on a pool thread and appends each timeSlot and its
	 * timeSlot-to-id map. Every outcome posts 111: success, a missing list, an exception or no
	 * network. So course details are always requested next.
	 */
	protected void getTime(final int id,final String type) {
		if(UIUtils.isNetworkAvailable(context)){
			ThreadPoolUtil.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					String timeUrl = URLs.BASE_URL03 + "course.do?action=getTestDuringCourse&id=" + id + 
							"&type=" + type;
					
					try {
						String jsonString = ApiClient.http_get(appContext, timeUrl);
						JSONObject jsob = new JSONObject(jsonString).optJSONObject("result");
						JSONArray jsar = jsob.optJSONArray("list");
						if(jsar != null){
							for (int i = 0; i < jsar.length(); i++) {
								JSONObject obj = jsar.optJSONObject(i);
								if(obj != null){
									Map<Integer, Integer> map = new HashMap<Integer, Integer>();
									map.put(obj.optInt("timeSlot"), obj.optInt("id"));
									timeList.add(obj.optInt("timeSlot"));
									allTimeAndId.add(map);
								}
							}
							android.os.Message msg = new android.os.Message();
							msg.what = 111;
							handler.sendMessage(msg);
						}else{
							android.os.Message msg = new android.os.Message();
							msg.what = 111;
							handler.sendMessage(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
						android.os.Message msg = new android.os.Message();
						msg.what = 111;
						handler.sendMessage(msg);
					}
				}
			});
		}else{
			android.os.Message msg = new android.os.Message();
			msg.what = 111;
			handler.sendMessage(msg);
		}
	}
	/**
	 * A non-null itemid selects the presell course list URL; otherwise the course detail URL is
	 * used. Only for the detail response is each content's canSkipTest flag stored in the
	 * CanSkipTest preferences under the content id. 112 is posted in every case, including a null
	 * result and exceptions, so playback starts even without details.
	 */
	public void getCourseInfo(final String courseId,final String snapshotId,final String orgid,final String itemid){
		final String url = URLs.BASE_URL + "course.do?action=getCourseDetail&courseId="+courseId
							+"&snapshotId="+snapshotId;
		final String yushouurl = URLs.BASE_URL + "studyCenter.do?action=showCustomCourseList&ccgId="+courseId
				+"&orgId="+orgid+"&itemType=buyPresell&itemId="+itemid;
		ThreadPoolUtil.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				try {
					if(itemid != null){
						courseInfo = JsonUtil.CourseInfoJson(ApiClient.http_get(appContext, yushouurl));
					}else{
						courseInfo = JsonUtil.CourseInfoJson(ApiClient.http_get(appContext, url));
					}
					if(courseInfo != null){
						if(itemid == null){
							SharedPreferences preferences = context.getSharedPreferences("CanSkipTest", Activity.MODE_PRIVATE);
							SharedPreferences.Editor editor = preferences.edit();
							List<CourseContent> courseContents = courseInfo.getCourseContentLists();
							for (int i = 0; i < courseContents.size(); i++) {
								editor.putBoolean(Integer.toString(courseContents.get(i).getId()), courseContents.get(i).isCanSkipTest());
								editor.commit();
							}
						}
						android.os.Message msg = new android.os.Message();
						msg.what = 112;
						handler.sendMessage(msg);
					}else{
						android.os.Message msg = new android.os.Message();
						msg.what = 112;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					android.os.Message msg = new android.os.Message();
					msg.what = 112;
					handler.sendMessage(msg);
				}
				
			}
		});
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_yixiazai:
			if(download_viewpager.getCurrentItem() != 0){
				download_viewpager.setCurrentItem(0);
				xiazaiflag=0;
				btn_delete.setText("编辑");
				yixiazai(username);
			}
			break;
		case R.id.btn_zhengxiazai:
			if(download_viewpager.getCurrentItem() != 1){
				download_viewpager.setCurrentItem(1);
				xiazaiflag=1;
				btn_delete.setText("编辑");
				zhengzaixiazai();
			}
			break;
		case R.id.btn_delete:
			// Edit mode toggles on the button's text. The edit label with a non-empty list enters
			// edit mode; any other state leaves it.
			switch (xiazaiflag) {
				case 0:
					if(btn_delete.getText().toString().equals("编辑") && yixiazai_listview.getCount() != 0){
						btn_delete.setText("完成");
						try {
							cursor_yixiazai =database.rawQuery("select *  from download_info  where (status = 1 and username =?) or (status = 1 and accountid =?)", new String[]{String.valueOf(username), String.valueOf(accountid)});
							yixiazaiAdapter = new YixiazaiAdapter(context,cursor_yixiazai,handler,dao);
							yixiazaiAdapter.setSelectItem(true);
							yixiazai_listview.setAdapter(yixiazaiAdapter);
						} catch (Exception e) {
							e.printStackTrace();
							cursor_yixiazai.close();
						}
					}else{
						btn_delete.setText("编辑");
						if(yixiazaiAdapter != null){
							yixiazaiAdapter.setSelectItem(false);
							yixiazai_listview.setAdapter(yixiazaiAdapter);
						}
					}
					break;
				case 1:
					// Entering edit mode on the unfinished page first stops both services and
					// pauses every downloading row, before any row can be deleted. 120 then
					// switches the label and redraws.
					if(btn_delete.getText().toString().equals("编辑") && weixiazai_listview.getCount() != 0){
						downloadingAdapter.setSelectItem(true);
						//停止服务
						Intent intent = new Intent(context, DownloadService.class);
						context.stopService(intent);
						Intent intent2 = new Intent(context, AgainDownloadService.class);
						context.stopService(intent2);
						//暂停课程
						Cursor cursors = dao.searchdownloading(username,accountid);
						for(cursors.moveToFirst();!cursors.isAfterLast();cursors.moveToNext()){
							if(cursors != null){
								if(cursors.getInt(14) == 1){
									if(cursors.getInt(6) == 0){
										dao.updatedownloadstatus(2, cursors.getString(8));
										if(DownloadService.downloaders.size() != 0 && biaozhi == 0 && cursors != null){
											try {
												DownloadService.downloaders.get(cursors.getString(8)).pause();
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
										if(AgainDownloadService.downloaders.size() != 0 && biaozhi == 1 && cursors != null){
											try {
												AgainDownloadService.downloaders.get(cursors.getString(8)).pause();
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}
								}
							}
						}
						android.os.Message message = new android.os.Message();
						message.what = 120;
						handler.sendMessage(message);
					}else{
						btn_delete.setText("编辑");
						if(downloadingAdapter != null){
							downloadingAdapter.setSelectItem(false);
							downLoadingList=dao.getAllInfos(username,accountid);
							downloadingAdapter.notifyDataSetChanged();
						}
					}
					break;
				default:break;
			}
			break;
		case R.id.btn_empty:
			// Clear asks for confirmation in the shared dialog. The OK listener is replaced each
			// time, so it clears the page that was shown when the dialog opened.
			switch (xiazaiflag) {
				case 0:
					if(yixiazai_listview.getCount() != 0){
						m_dialog_ok_btn_id.setText("确定");
						m_dialog_cancel_btn_id.setText("取消");
						m_dialog_msg_id.setText("您确定要全部清空？");
						m_dialog_ok_btn_id.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							btn_delete.setText("编辑");
							 // For each finished row, deletes the file at location plus course id
							 // and the same name with .pdf appended, and removes the row from
							 // DownloadService.downloaders. A null location falls back to the
							 // default directory.
							 ThreadPoolUtil.getInstance().execute(new Runnable() {  
					             @Override  
					             public void run() {
					            	 try {
											cursor_yixiazai =dao.searchalldownload(username, accountid);
											for(cursor_yixiazai.moveToFirst(); !cursor_yixiazai.isAfterLast(); cursor_yixiazai.moveToNext()){
												DownloadService.downloaders.remove(cursor_yixiazai.getString(8));
												String location = cursor_yixiazai.getString(22);
												location = isEmptyLocation(location);
												//删除本地文件
												File file = new File(location + cursor_yixiazai.getString(8));
												File file1 = new File(location + cursor_yixiazai.getString(8) + ".pdf");
												if(file != null && file.exists()){
													file.delete();
												}
												if(file1 != null && file1.exists()){
													file1.delete();
												}
											}
											// Status 1 rows are deleted only after every file has
											// been removed. The requery runs on this worker, so
											// 101 only has to attach the adapter.
											dao.deleteyixiazai(1,username,accountid);
											cursor_yixiazai =database.rawQuery("select *  from download_info  where (status = 1 and username =?) or (status = 1 and accountid =?)", new String[]{String.valueOf(username), String.valueOf(accountid)});
											
											yixiazaiAdapter = new YixiazaiAdapter(context,cursor_yixiazai,handler,dao);							
											
											android.os.Message msg = new android.os.Message();
											msg.what = 101;
											handler.sendMessage(msg);
										} catch (Exception e) {
											cursor_yixiazai.close();
										}
					             }  
					         });
						}
					});
					m_dialog_cancel_btn_id.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							m_ASCDialog.dismiss();
						}
					});
						m_ASCDialog.show("提示");  
					}
					break;
				case 1:
					if(weixiazai_listview.getCount() != 0){
						m_dialog_ok_btn_id.setText("确定");
						m_dialog_cancel_btn_id.setText("取消");
						m_dialog_msg_id.setText("您确定要全部清空？");
						m_dialog_ok_btn_id.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								btn_delete.setText("编辑");
								// Clearing the unfinished page first pauses active downloaders and
								// stops both services on the main thread. It then deletes the
								// partial files and status 0 rows on a pool thread and posts 8.
								Cursor cursors = dao.searchdownloading(username,accountid);
								DownloadService downserv = new DownloadService();
								AgainDownloadService downserv2 = new AgainDownloadService();
								for(cursors.moveToFirst(); !cursors.isAfterLast(); cursors.moveToNext()){
									if(cursors != null){
										if(1 == cursors.getInt(14)){
											if(cursors.getInt(6) == 0){
												if(DownloadService.downloaders.size() != 0 && biaozhi == 0 && cursors.getCount()!=0){
													try {
														DownloadService.downloaders.get(cursors.getString(8)).pause();
													} catch (Exception e) {
														e.printStackTrace();
													}
												}
												if(AgainDownloadService.downloaders.size() != 0 && biaozhi == 1 && cursors.getCount()!=0){
													try {
														AgainDownloadService.downloaders.get(cursors.getString(8)).pause();
													} catch (Exception e) {
														e.printStackTrace();
													}
												}
											}
										}
									}
								}
								
								Intent intent = new Intent(context, DownloadService.class);
								context.stopService(intent);
								Intent intent2 = new Intent(context, AgainDownloadService.class);
								context.stopService(intent2);
								
								 ThreadPoolUtil.getInstance().execute(new Runnable() {  
						             @Override  
						             public void run() {
						            	Cursor cursoring=dao.searchalldownloading(username, accountid);
						            	 for(cursoring.moveToFirst(); !cursoring.isAfterLast(); cursoring.moveToNext()){
						            		 if(cursoring != null){
						            			String path = cursoring.getString(8);
						            			String location = cursoring.getString(22);
												location = isEmptyLocation(location);
						            			if(path != null && path != ""){
						            				File file = new File(location + path);
						            				if(file != null && file.exists()){
							            				 file.delete();
							            			 }
						            			}
						            		 }
						            	 }
						            	dao.deleteyixiazai(0,username,accountid);
						            	 try {
											// Reopens the status 0 query into cursor, so later
											// steps read a cursor over the remaining rows.
											cursor = database.rawQuery("select *  from download_info  where (status = 0 and username =?) or (status = 0 and accountid =?)", new String[]{String.valueOf(username), String.valueOf(accountid)});
						            	 } catch (Exception e) {
											cursor.close();
										}
						            	
						            	 android.os.Message msg = new android.os.Message();
						            	 msg.what = 8;
						            	 handler.sendMessage(msg);
						            	 
						             }  
						         });
							}
						});
						m_dialog_cancel_btn_id.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								m_ASCDialog.dismiss();
							}
						});
						m_ASCDialog.show("提示");  
					}
					break;
				default:break;
			}
			break;
		default:break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
			switch (arg0.getId()) {
			case R.id.yixiazai_listview_content:
				DialogHelper.showyanzhengToast(context);
				try {
					cursor_yixiazai.moveToPosition(arg2);
					type=cursor_yixiazai.getString(10);
					courseid=cursor_yixiazai.getString(8);
					temporaryCourseId = cursor_yixiazai.getString(18);
					temporaryItemId = cursor_yixiazai.getString(19);
					temporaryOrgId = cursor_yixiazai.getString(20);
					snapid = cursor_yixiazai.getString(9);
					// Column 12 equal to -1 skips authorization and goes straight to 110. Any
					// other value needs network and a login, then runs applyshouquan on a pool
					// thread. Only a first element of 200 continues to 102; other codes post 103.
					if(cursor_yixiazai.getInt(12) == -1){
						 ThreadPoolUtil.getInstance().execute(new Runnable() {  
				             @Override  
				             public void run() {
				            	 try {
										Message msg = new Message();
										msg.what = 110;
										handler.sendMessage(msg);
								} catch (Exception e) {
									e.printStackTrace();
								}
				             }  
				         });

					}else{
						if(!UIUtils.isNetworkAvailable(context)){
							// Offline, a paid item cannot be verified, so a toast is shown and
							// nothing is played.
							Toast.makeText(context, "该收费课程需要联网验证授权", Toast.LENGTH_LONG).show();
							DialogHelper.dismissSearchToast();
						}else{
							if (appContext.isLogin()) {
								 ThreadPoolUtil.getInstance().execute(new Runnable() {  
						             @Override  
						             public void run() {
						            	 String[] info = applyshouquan(courseid,snapid,type);
						            	 // applyshouquan posts 118 or 119 itself on its failure
						            	 // paths, so a null result sends nothing more here.
						            	 if(info != null){
						            		 if(info[0].equals("200")){
									            	Pattern pattern=Pattern.compile("^.*\\.pdf{1}$");
									            	Matcher matcher=pattern.matcher(cursor_yixiazai.getString(7));
									            	matcher.find();
										            Message msg = new Message();
										            msg.what = 102;
							            			handler.sendMessage(msg);
						            		 }else{
								            		Message msg = new Message();
								            		msg.what = 103;
							            			handler.sendMessage(msg);
						            		 }
						            	 }
						             }  
								 });
							}else{
								DialogHelper.dismissSearchToast();  
								Intent intent = new Intent(context, LoginActivity.class);
								intent.putExtra("login_id", "login_id");
								startActivityForResult(intent, 10001);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					cursor_yixiazai.close();
				}
				break;
			case R.id.weixiazai_listview_content:
				// Starting a download needs network, a login, no row currently downloading and
				// column 16 equal to 0. The clicked position indexes this fresh status 0 query, so
				// its row order must match the list the adapter shows.
				if(UIUtils.isNetworkAvailable(context)){
					try {
						cursor = database.rawQuery("select *  from download_info  where (status = 0 and username =?) or (status = 0 and accountid =?)", new String[]{String.valueOf(username), String.valueOf(accountid)});
						DialogHelper.showWaitToast(context);
						cursor.moveToPosition(arg2);
						type=cursor.getString(10);
						courseid=cursor.getString(8);
						snapid=cursor.getString(9);
						if(appContext.isLogin()){
							Cursor cursors = dao.searchdownloading(username,accountid);
							if(cursors.getCount() == 0){
								if(cursor.getString(16).equals("0")){
									ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);   
							        NetworkInfo info = connectivityManager.getActiveNetworkInfo();   
							        String name = info.getTypeName();
							        // On WIFI the URL is fetched at once. On any other network it
							        // is fetched only when the check preference is false.
							        if("WIFI".equals(name)){
							        	if(cursor.getString(16).equals("0")){
							        		 ThreadPoolUtil.getInstance().execute(new Runnable() {  
									             @Override  
									             public void run() {
										            	getdownloadurl(courseid,snapid,type);
										            	Message msg = new Message();
										            	msg.what = 11;
										            	msg.obj = url3;
						    		            		handler.sendMessage(msg);
									             }  
									         });
										}
							        }else{
							        	// check defaults to true, which blocks downloads off WIFI
							        	// until the setting is turned off.
							        	boolean bool = netSp.getBoolean("check", true);
							        	if(!bool){
							        		if(cursor.getString(16).equals("0")){
								        		 ThreadPoolUtil.getInstance().execute(new Runnable() {  
										             @Override  
										             public void run() {
										            	getdownloadurl(courseid,snapid,type);
										            	Message msg = new Message();
										            	msg.what = 11;
										            	msg.obj = url3;
						    		            		handler.sendMessage(msg);
										             }  
										         });
											}
							        	}else{
							        		DialogHelper.dismissSearchToast();
											Toast.makeText(context, "您正在使用2G/3G网络，若继续下载请进入学习中心打开网络设置开关", Toast.LENGTH_LONG).show();
							        	}
							        }
								}else{
									DialogHelper.dismissSearchToast();
								}
							}else{
								Toast.makeText(context, "当前有课程正在下载...", Toast.LENGTH_LONG).show();
								DialogHelper.dismissSearchToast();
							}
						}else{
							DialogHelper.dismissSearchToast();
							startActivityForResult(new Intent(context,LoginActivity.class), 10001);
						}
					} catch (Exception e) {
						e.printStackTrace();
						if(cursor != null){
							cursor.close();
						}
					}
				}else{
					Toast.makeText(context,  "网络异常，请检查网络设置", Toast.LENGTH_LONG).show();
				}
				break;

			default:
				break;
			}
		
	}
	/**
	 * Makes two requests. The first returns JSON whose path becomes the id of the second URL, and
	 * the second request's response lands in url3. Every caller here runs this on a pool thread.
	 * An empty first response or any exception posts 103 and leaves url3 null.
	 */
	public void getdownloadurl(final String id,final String courseId,final String type){
		final String url=URLs.BASE_URL+"course.do?action=getVideoUrlForOfflineDownload&id="+id
				+"&courseId="+courseId+"&type="+type+"&isOutSide=false";
		PageReader reader=new PageReader();
		url3 = null;
		try {
			String json = appContext.getcourseurl(url);
			if(json != null && !"".equals(json)){
				m_courseurl=new CourseUrl();
				m_courseurl.setPath(new JSONObject(json).getString("path"));
				final String url1=URLs.BASE_URL03+"course.do?action=videoUrlForMobile&id="+m_courseurl.getPath()
				+"&courseId="+id+"&src="+"android"+"&type="+type+"&isOutSide=false";
				url3=reader.connect1(url1);
			}else{
				Message msg = new Message();
				msg.what = 103;
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			ErrorInfo.RecordErrorInfo(context.getClass().getName().toString()+".getcourseurl "+e.toString());
			url3 = null;
			handler.sendEmptyMessage(103);
		}
	}
	/**
	 * Chooses the opener by PhoneTypeUtils.getPhoneTypeKey. Both openers read the clicked row from
	 * cursor_yixiazai, so it must still be on that row.
	 */
	private void playvideo() {
		boolean phoneTypeKey = PhoneTypeUtils.getPhoneTypeKey();
		if(phoneTypeKey){
			playVideoVitamio();
		}else{
			playVideoBaiDu();
		}
	}
	
	/**
	 * Opens the local file for the clicked finished row. document goes to PdfUtils.pdfDecode; any
	 * other content type, or none, goes to IJKPlayerActivity with a one-item playlist. A missing
	 * file shows a toast instead.
	 */
	private void playVideoBaiDu() {
		String contentType = cursor_yixiazai.getString(17);
		String location = cursor_yixiazai.getString(22);
		location = isEmptyLocation(location);
		if(contentType != null && !"".equals(contentType)){
			if(contentType.equals("document")){
				try {
					String pdfPath = location + cursor_yixiazai.getString(8);
					File file = new File(pdfPath);
					if(!file.exists()){
						Toast.makeText(context, "本地视频文件已被删除，请重新下载", Toast.LENGTH_LONG).show();
					}else{
						String fileName = cursor_yixiazai.getString(8);
						PdfUtils.pdfDecode(context, pdfPath, fileName);
					}
				}catch(Exception e){
					Toast.makeText(context, "该安装PDF阅读器！", Toast.LENGTH_SHORT).show();
				}
			}else if(contentType.equals("audio")){
				Intent intent = new Intent(context, IJKPlayerActivity.class);
				ArrayList<String> playlist = new ArrayList<String>();
				File file = new File(location + cursor_yixiazai.getString(8));
				if(!file.exists()){
					Toast.makeText(context, "本地视频文件已被删除，请重新下载", Toast.LENGTH_LONG).show();
				}else{
					playlist.add(location + cursor_yixiazai.getString(8));
					intent.putExtra("selected", 0);
					intent.putExtra("playlist", playlist);
					intent.putExtra("video_title", cursor_yixiazai.getString(7));
					//跑马灯
					intent.putExtra("marqueeFontSize", marqueeFontSize);
					intent.putExtra("marqueeColor", marqueeColor);
					intent.putExtra("showMarquee", showMarquee);
					//ayncCourceProgress
					SyncCourceProgress courceProgress = new SyncCourceProgress();
					if(type == null || "".equals(type)){
						courceProgress.setId(StringUtils.toInt(courseid, -1));
						courceProgress.setIsPdf("false");
						courceProgress.setType("nc");
					}else{
						courceProgress.setId(StringUtils.toInt(courseid, -1));
						courceProgress.setIsPdf("false");
						courceProgress.setType(type);
					}
					if(cursor_yixiazai.getInt(12) == -1){
						courceProgress.setUuid("null");
					}else{
						String cook=appContext.getProperty("aynccourcecookie");
						courceProgress.setUuid(cook);
					}
					courceProgress.setAllTimeAndId(allTimeAndId);
					courceProgress.setexerciseTimeList(timeList);
					intent.putExtra("aynccourceprogress", courceProgress);
					// getTime only appends, so clearing here keeps the next play from inheriting
					// these entries.
					startActivity(intent);
					allTimeAndId.clear();
					timeList.clear();
				}
			}else{
				// Types other than document and audio build the same player intent as audio.
				Intent intent = new Intent(context, IJKPlayerActivity.class);
				ArrayList<String> playlist = new ArrayList<String>();
				File file = new File(location + cursor_yixiazai.getString(8));
				if(!file.exists()){
					Toast.makeText(context, "本地视频文件已被删除，请重新下载", Toast.LENGTH_LONG).show();
				}else{
					playlist.add(location + cursor_yixiazai.getString(8));
					intent.putExtra("selected", 0);
					intent.putExtra("playlist", playlist);
					intent.putExtra("video_title", cursor_yixiazai.getString(7));
					//跑马灯
					intent.putExtra("marqueeFontSize", marqueeFontSize);
					intent.putExtra("marqueeColor", marqueeColor);
					intent.putExtra("showMarquee", showMarquee);
					//ayncCourceProgress
					SyncCourceProgress courceProgress = new SyncCourceProgress();
					if(type == null || "".equals(type)){
						courceProgress.setId(StringUtils.toInt(courseid, -1));
						courceProgress.setIsPdf("false");
						courceProgress.setType("nc");
					}else{
						courceProgress.setId(StringUtils.toInt(courseid, -1));
						courceProgress.setIsPdf("false");
						courceProgress.setType(type);
					}
					if(cursor_yixiazai.getInt(12) == -1){
						courceProgress.setUuid("null");
					}else{
						String cook=appContext.getProperty("aynccourcecookie");
						courceProgress.setUuid(cook);
					}
					courceProgress.setAllTimeAndId(allTimeAndId);
					courceProgress.setexerciseTimeList(timeList);
					intent.putExtra("aynccourceprogress", courceProgress);
					startActivity(intent);
					allTimeAndId.clear();
					timeList.clear();
				}
			}
		}else{
			// A missing or empty contentType is played as video, with the same extras as the
			// branches above.
			Intent intent = new Intent(context, IJKPlayerActivity.class);
			ArrayList<String> playlist = new ArrayList<String>();
			File file = new File(location + cursor_yixiazai.getString(8));
			if(!file.exists()){
				Toast.makeText(context, "本地视频文件已被删除，请重新下载", Toast.LENGTH_LONG).show();
			}else{
				playlist.add(location + cursor_yixiazai.getString(8));
				intent.putExtra("selected", 0);
				intent.putExtra("playlist", playlist);
				intent.putExtra("video_title", cursor_yixiazai.getString(7));
				//跑马灯
				intent.putExtra("marqueeFontSize", marqueeFontSize);
				intent.putExtra("marqueeColor", marqueeColor);
				intent.putExtra("showMarquee", showMarquee);
				//ayncCourceProgress
				SyncCourceProgress courceProgress = new SyncCourceProgress();
				if(type == null || "".equals(type)){
					courceProgress.setId(StringUtils.toInt(courseid, -1));
					courceProgress.setIsPdf("false");
					courceProgress.setType("nc");
				}else{
					courceProgress.setId(StringUtils.toInt(courseid, -1));
					courceProgress.setIsPdf("false");
					courceProgress.setType(type);
				}
				if(cursor_yixiazai.getInt(12) == -1){
					courceProgress.setUuid("null");
				}else{
					String cook=appContext.getProperty("aynccourcecookie");
					courceProgress.setUuid(cook);
				}
				courceProgress.setAllTimeAndId(allTimeAndId);
				courceProgress.setexerciseTimeList(timeList);
				intent.putExtra("aynccourceprogress", courceProgress);
				startActivity(intent);
				allTimeAndId.clear();
				timeList.clear();
			}
		}
		
	}

	/**
	 * Same selection as playVideoBaiDu, with one more split on Build.MODEL against a fixed list of
	 * model names. Both sides of that split start IJKPlayerActivity with the same extras.
	 */
	private void playVideoVitamio() {
		String contentType = cursor_yixiazai.getString(17);
		String location = cursor_yixiazai.getString(22);
		location = isEmptyLocation(location);
		if(contentType != null && !"".equals(contentType)){
			String phoneType = android.os.Build.MODEL;
			if(contentType.equals("document")){
				try {
					String pdfPath = location + cursor_yixiazai.getString(8);
					File file = new File(pdfPath);
					if(!file.exists()){
						Toast.makeText(context, "本地视频文件已被删除，请重新下载", Toast.LENGTH_LONG).show();
					}else{
						String fileName = cursor_yixiazai.getString(8);
						PdfUtils.pdfDecode(context, pdfPath, fileName);
					}
				}catch(Exception e){
					Toast.makeText(context, "该安装PDF阅读器！", Toast.LENGTH_SHORT).show();
				}
			}else{
				// Exact, case-sensitive model names; any other model takes the else branch.
				if(phoneType.equals("SM-N9100") 
				|| phoneType.equals("SM-N9106W")
				|| phoneType.equals("SM-N9108V")
				|| phoneType.equals("SM-N9108W")
				|| phoneType.equals("SM-N9109W")
				|| phoneType.equals("SM-N910H")
				|| phoneType.equals("SM-N910C")
				|| phoneType.equals("SCL24")
				|| phoneType.equals("SC-01G")
				|| phoneType.equals("SM-N910U")
				|| phoneType.equals("SM-N910F")
				|| phoneType.equals("SM-N910FD")
				|| phoneType.equals("SM-N910FQ")
				|| phoneType.equals("SM-N910S")
				|| phoneType.equals("SM-N910K")
				|| phoneType.equals("SM-N910L")
				|| phoneType.equals("SM-N910A")
				|| phoneType.equals("SM-N910P")
				|| phoneType.equals("SM-N910R4")
				|| phoneType.equals("SM-N910T")
				|| phoneType.equals("SM-N910T1")
				|| phoneType.equals("SM-N910V")
				|| phoneType.equals("SM-N910W8")
				|| phoneType.equals("SM-N910G")
				|| phoneType.equals("SM-N910X")
				|| phoneType.equals("SM-N900")){
					Intent intent;
					if(contentType.equals("audio")){
						intent = new Intent(context, IJKPlayerActivity.class);
					}else{
						intent = new Intent(context, IJKPlayerActivity.class);
					}
					ArrayList<String> playlist = new ArrayList<String>();
					File file = new File(location + cursor_yixiazai.getString(8));
					if(!file.exists()){
						Toast.makeText(context, "本地视频文件已被删除，请重新下载", Toast.LENGTH_LONG).show();
					}else{
						playlist.add(location + cursor_yixiazai.getString(8));
						intent.putExtra("selected", 0);
						intent.putExtra("playlist", playlist);
						intent.putExtra("video_title", cursor_yixiazai.getString(7));
						//跑马灯
						intent.putExtra("marqueeFontSize", marqueeFontSize);
						intent.putExtra("marqueeColor", marqueeColor);
						intent.putExtra("showMarquee", showMarquee);
						//ayncCourceProgress
						SyncCourceProgress courceProgress = new SyncCourceProgress();
						if(type == null || "".equals(type)){
							courceProgress.setId(StringUtils.toInt(courseid, -1));
							courceProgress.setIsPdf("false");
							courceProgress.setType("nc");
						}else{
							courceProgress.setId(StringUtils.toInt(courseid, -1));
							courceProgress.setIsPdf("false");
							courceProgress.setType(type);
						}
						if(cursor_yixiazai.getInt(12) == -1){
							courceProgress.setUuid("null");
						}else{
							String cook=appContext.getProperty("aynccourcecookie");
							courceProgress.setUuid(cook);
						}
						courceProgress.setAllTimeAndId(allTimeAndId);
						courceProgress.setexerciseTimeList(timeList);
						intent.putExtra("aynccourceprogress", courceProgress);
						startActivity(intent);
						allTimeAndId.clear();
						timeList.clear();
					}
				}else{
					Intent intent = new Intent(context, IJKPlayerActivity.class);
					ArrayList<String> playlist = new ArrayList<String>();
					File file = new File(location + cursor_yixiazai.getString(8));
					if(!file.exists()){
						Toast.makeText(context, "本地视频文件已被删除，请重新下载", Toast.LENGTH_LONG).show();
					}else{
						playlist.add(location + cursor_yixiazai.getString(8));
						intent.putExtra("selected", 0);
						intent.putExtra("playlist", playlist);
						intent.putExtra("video_title", cursor_yixiazai.getString(7));
						//跑马灯
						intent.putExtra("marqueeFontSize", marqueeFontSize);
						intent.putExtra("marqueeColor", marqueeColor);
						intent.putExtra("showMarquee", showMarquee);
						//ayncCourceProgress
						SyncCourceProgress courceProgress = new SyncCourceProgress();
						if(type == null || "".equals(type)){
							courceProgress.setId(StringUtils.toInt(courseid, -1));
							courceProgress.setIsPdf("false");
							courceProgress.setType("nc");
						}else{
							courceProgress.setId(StringUtils.toInt(courseid, -1));
							courceProgress.setIsPdf("false");
							courceProgress.setType(type);
						}
						if(cursor_yixiazai.getInt(12) == -1){
							courceProgress.setUuid("null");
						}else{
							String cook=appContext.getProperty("aynccourcecookie");
							courceProgress.setUuid(cook);
						}
						courceProgress.setAllTimeAndId(allTimeAndId);
						courceProgress.setexerciseTimeList(timeList);
						intent.putExtra("aynccourceprogress", courceProgress);
						startActivity(intent);
						allTimeAndId.clear();
						timeList.clear();
					}
				}
			}
		}else{
			Intent intent = new Intent(context, IJKPlayerActivity.class);
			ArrayList<String> playlist = new ArrayList<String>();
			File file = new File(location + cursor_yixiazai.getString(8));
			if(!file.exists()){
				Toast.makeText(context, "本地视频文件已被删除，请重新下载", Toast.LENGTH_LONG).show();
			}else{
				playlist.add(location + cursor_yixiazai.getString(8));
				intent.putExtra("selected", 0);
				intent.putExtra("playlist", playlist);
				intent.putExtra("video_title", cursor_yixiazai.getString(7));
				//跑马灯
				intent.putExtra("marqueeFontSize", marqueeFontSize);
				intent.putExtra("marqueeColor", marqueeColor);
				intent.putExtra("showMarquee", showMarquee);
				//ayncCourceProgress
				SyncCourceProgress courceProgress = new SyncCourceProgress();
				if(type == null || "".equals(type)){
					courceProgress.setId(StringUtils.toInt(courseid, -1));
					courceProgress.setIsPdf("false");
					courceProgress.setType("nc");
				}else{
					courceProgress.setId(StringUtils.toInt(courseid, -1));
					courceProgress.setIsPdf("false");
					courceProgress.setType(type);
				}
				if(cursor_yixiazai.getInt(12) == -1){
					courceProgress.setUuid("null");
				}else{
					String cook=appContext.getProperty("aynccourcecookie");
					courceProgress.setUuid(cook);
				}
				courceProgress.setAllTimeAndId(allTimeAndId);
				courceProgress.setexerciseTimeList(timeList);
				intent.putExtra("aynccourceprogress", courceProgress);
				startActivity(intent);
				allTimeAndId.clear();
				timeList.clear();
			}
		}
	}
	
	/**
	 * Posts the toast to the handler so pool threads can show it; a Toast must be created on a
	 * thread with a Looper.
	 */
	private void showLongToast(final String text){
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * A null location maps to the default video directory; an empty string is returned unchanged.
	 */
	private String isEmptyLocation(String location){
		System.out.println(">>>>>>>>>>>>"+location);
		if(location == null){
			location = "/mnt/sdcard/veldelin/video/";
		}
		return location;
	}
	/**
	 * Runs on a pool thread after a finished item is clicked and asks the statistic URL for
	 * authorization. If the reply has showMarquee, the marquee fields are updated. path then
	 * builds the mobile URL, and the array from getdownloadurls for it is returned. An empty reply
	 * posts 118 and returns null.
	 */
	public String[] applyshouquan(final String id,final String courseId,final String type){
		final String url = URLs.BASE_URL03 + "course.do?action=statistic&src=android&id="+id+
				"&courseId="+courseId+"&type="+type;
		PageReader reader=new PageReader();
		try {
			applyJson = appContext.getcourseurl(url);
			if(applyJson != null && !"".equals(applyJson)){
				JSONObject applyJsonObject = new JSONObject(applyJson);
				// isNull is true for both a missing key and a JSON null; either way, and when
				// showMarquee is false, the previous size and color stay.
				if(!applyJsonObject.isNull("showMarquee")){
					showMarquee = applyJsonObject.getBoolean("showMarquee");
					if(showMarquee){
						marqueeFontSize = applyJsonObject.getInt("marqueeFontSize");
						marqueeColor = applyJsonObject.getString("marqueeColor");
					}
				}
				m_courseurl=new CourseUrl();
				m_courseurl.setPath(applyJsonObject.getString("path"));
				final String url1=URLs.BASE_URL03+"course.do?action=videoUrlForMobile&id="+m_courseurl.getPath()
				+"&courseId="+id+"&src="+"android"+"&type="+type+"&isOutSide=false";
				
				// The array is returned as is. The caller treats element 0 as a status code and
				// continues only on 200.
				urlinfo = reader.getdownloadurls(url1);
			}else{
				urlinfo = null;
				Message msg = new Message();
				msg.what = 118;
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			// On failure, the reply's message and success flag choose the text for 119. If column
			// 12 is not 0, or message is success, there are three outcomes: success or the
			// expired-validity message gives the expiry text, a plain success message gives no
			// text, and anything else lets getUserName decide. Column 12 equal to 0 gives the
			// used-up text. An unparsable reply sends 119 with no text.
			urlinfo = null;
			ErrorInfo.RecordErrorInfo(this.getClass().getName().toString()+".getcourseurl "+e.toString());
			Message msg = android.os.Message.obtain();
			msg.what = 119;
			try {
				String message = new JSONObject(applyJson).getString("message");
				boolean success = new JSONObject(applyJson).getBoolean("success");
				if(cursor_yixiazai.getInt(12) != 0 || message.equals("success")){
					if(success || "已过课程有效期！".equals(message)){
						if("success".equals(message)){

						}else{
							if("对不起，您没有权限执行这个操作，请与管理员联系！".equals(message)){
								String string = "对不起，您没有权限执行这个操作，请与管理员联系";
								msg.obj = string;
							}
							msg.obj = "该课程观看期限已过,请重新购买";
						}
					}else{

						getUserName(msg);

					}
				}else{
					msg.obj = "此课程授权数已用完,请重新购买";
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			handler.sendMessage(msg);
		}
		return urlinfo;
	}
	
	/**
	 * 获取用户名，游客则跳转登录
	 * @param msg
	 */
	private void getUserName(Message msg){
		try {
			final String url = URLs.BASE_URL + "studyCenter.do?action=getStudyCenterTotalCount";
			String username = appContext.getUserInfo(url).getUsername();
			if("guest".equals(username)){
				Intent intent = new Intent(context, LoginActivity.class);
				intent.putExtra("login_id", "login_id");
				startActivityForResult(intent, 0);
				DialogHelper.dismissSearchToast();
				msg.obj = "";
			}else{
				msg.obj = "由于课程安全问题, 请使用电脑观看此课程!";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same sync as message 102, but started from onResume and ending in 72 instead of 110. Here
	 * timesLeft is read with getInt, so a null timesLeft throws JSONException: no count is written
	 * and 72 is not sent.
	 */
	private void refreshTimeLeft(String username,String accountid){
		downTimeLeftCoursor = dao.searchshouquanleft(username, accountid);
		try{
			String json = AsHomeUtils.buildJson(downTimeLeftCoursor);
			final List<ReturnCourseShouquan> list = new ArrayList<ReturnCourseShouquan>();
			ThreadPoolUtil.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					String returninfo = AsHomeUtils.sendjson(json, appContext.getProperty("cookie"));
					try {
						JSONObject JSONinfos = new JSONObject(returninfo);
						JSONObject JSONinfo2 = JSONinfos.getJSONObject("deductOperList");
						JSONArray JSONinfo3 = JSONinfo2.getJSONArray("list");
						for(int i = 0;i<JSONinfo3.length();i++){
							JSONObject JSONinfo4=(JSONObject)JSONinfo3.opt(i);
							ReturnCourseShouquan ki = new ReturnCourseShouquan();
							ki.courseContentId = JSONinfo4.getString("courseContentId");
							ki.timesLeft = JSONinfo4.getInt("timesLeft");
							list.add(ki);
						}
						for(int i = 0;i<list.size();i++){
							dao.updateshouquanbycourseid(list.get(i).timesLeft, list.get(i).courseContentId);
						}
						android.os.Message msg = android.os.Message.obtain();
						msg.what = 72;
						handler.sendMessage(msg);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}catch(JSONException e){
			e.printStackTrace();
			downTimeLeftCoursor.close();
		}
	}
}
