/*
 * Shows one course or course package and drives everything that can be done from it: playing a
 * lesson, opening a PDF or exercise, downloading, buying, bookmarking, sharing and reading or
 * posting comments. Most actions follow one pattern. A click starts a Runnable on ThreadPoolUtil,
 * which writes shared fields such as courseInfo, url2, url3, strings or allList. The Runnable then
 * posts a numbered message, and handleMessage reacts to it on the main thread. Playback runs as a
 * chain: statistic request, video URL fetch, local-download lookup, exercise-time fetch, then the
 * player. Buying runs as balance fetch, pay dialog, payment by balance, study card, WeChat or
 * Alipay, then order polling. Comments are paged twenty at a time through the offset loadStart.
 */
package com.veldelin.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.veldelin.app.ApiClient;
import com.veldelin.app.AppContext;
import com.veldelin.app.AppException;
import com.veldelin.ui.activity.adapter.CourseContentListAdapter;
import com.veldelin.ui.activity.adapter.CourseDownloadAdapter;
import com.im.adapter.ViewPagerAdapter;
import com.veldelin.ui.domain.Collect;
import com.veldelin.ui.domain.CourseContent;
import com.veldelin.ui.domain.CourseInfo;
import com.veldelin.ui.domain.CourseUrl;
import com.veldelin.ui.domain.FavoriteInfo;
import com.veldelin.ui.domain.FirstLayerComment;
import com.veldelin.ui.domain.KnowledgeBaseInfo;
import com.veldelin.ui.download.Dao;
import com.veldelin.ui.download.DownloadService;
import com.veldelin.ui.fragment.Fragment_Download;
import com.veldelin.ui.util.DialogHelper;
import com.veldelin.ui.util.ErrorInfo;
import com.veldelin.ui.util.JsonUtil;
import com.veldelin.ui.util.PageReader;
import com.veldelin.ui.util.RecordInfo;
import com.veldelin.ui.util.UIHelper;
import com.veldelin.ui.util.URLs;
import com.veldelin.ui.widget.LoadingDialog;
import com.veldelin.entity.SyncCourceProgress;
import com.veldelin.exercise.ExercisesContent;
import com.veldelin.exercise.ExercisesName;
import com.veldelin.exercise.TestPaper;
import com.veldelin.entity.newExercisesContent;
import com.veldelin.adapter.CourseContent02ListAdapter;
import com.veldelin.entity.SecondLayerComment;
import com.veldelin.db.DatabaseUtil;
import com.veldelin.utils.DownFile;
import com.veldelin.utils.PdfUtils;
import com.veldelin.utils.PhoneTypeUtils;
import com.veldelin.utils.StringUtils;
import com.veldelin.utils.ThreadPoolUtil;
import com.veldelin.utils.UIUtils;
import com.veldelin.dialog.ASCDialog;
import com.veldelin.dialog.ASCDialog_Pay;
import com.veldelin.swipebacklayout.PreferenceUtils;
import com.veldelin.swipebacklayout.SwipeBackActivity;
import com.veldelin.activity.CustomerSearchResultActivity;
import com.veldelin.activity.IJKPlayerActivity;
import com.veldelin.exercise.old_MultiplechoiceActivity;
import com.veldelin.activity.LoginActivity;
import com.veldelin.activity.MainActivity;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONObject;
import threeshare.ThreeShare;

/**
 * 课程详情
 * Course detail screen. For a course of type "course" it lists its lessons; for a package it lists
 * the child courses. The activity handles clicks, scrolling and touches on both lists.
 */
@SuppressWarnings("deprecation")
public class CourseDetailActivity_New extends SwipeBackActivity implements AdapterView.OnItemClickListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener, AbsListView.OnScrollListener, View.OnTouchListener {
	/**
	 * Invoice id returned with the WeChat pay info and read by the order check in message 369. It
	 * is static, so the value set before the WeChat app returns is still there when the result
	 * broadcast triggers that check.
	 */
	public static String invoiceId;
	/**
	 * Download URLs collected by the confirm-download worker, one per selected lesson. Message 15
	 * scans its first entry for server error markers, hands the whole list to DownloadService, and
	 * always clears it at the end so the next selection starts empty.
	 */
	ArrayList<String> strings = new ArrayList<String>();
	/**
	 * Rows of the download table for the current username and accountid, re-queried each time a
	 * local copy of coursewareId is looked for. Column 8 is compared with coursewareId and column
	 * 22 holds the storage folder of that row.
	 */
	private Cursor cursors;
	private View moreView;
	private String username, accountid, location;
	private Dao dao;
	/**
	 * True once a download row whose column 8 equals coursewareId has been found. Case 13 and the
	 * lesson list click reset it to false before a lookup. Case 18 does not reset it, so it relies
	 * on the value left by the earlier lookup.
	 */
	private boolean playflag;
	/**
	 * First-layer comments shared by the comment adapter, the page loaders and the delete dialog.
	 * The adapter holds this same list object, so it must be changed in place (addAll, clear,
	 * remove) and never replaced.
	 */
	private final LinkedList<FirstLayerComment> allList = new LinkedList<FirstLayerComment>();//评论
	/**
	 * Guards comment paging so that only one page request runs at a time. Workers set it to true.
	 * Messages 332 and 333 clear it, and so does a worker that gets an empty page or an
	 * AppException.
	 */
	private boolean isLoading = false;
	/**
	 * Snapshot id from the launching intent. Play and download clicks overwrite it with the course
	 * snapshot id, or with the course id when there is none, before calling getcourseStatistic or
	 * getdownloadurl.
	 */
	private String snapshotId;
	// 课程购买
	private String payTitle;
	/**
	 * Launching intent. It is kept so that message 398 can re-read snapshot_id when the screen is
	 * resumed.
	 */
	private Intent mIntent;
	/**
	 * Cursor row index of the matching download, set during the scan of cursors. If no row
	 * matches, the value from the previous scan stays.
	 */
	private int position;// 播放点击position
	/**
	 * Download selection popup, created by showdownloadpopupwindow. Message 15 only queues the
	 * download while this popup is still showing.
	 */
	private PopupWindow popupWindow;
	// 课程图片
	private ImageView image_course_imageView;
	// 收藏图片
	private ImageView image_collect_imageView;
	// 收藏
	private TextView text_collect_textView;
	private String courseId;
	/**
	 * Id of the lesson being played, as text. Message 104 sets it from msg.obj, and it is matched
	 * against download rows and parsed by StringUtils.toInt with -1 as the fallback.
	 */
	private String coursewareId;// 课件id
	private String orgId;
	private EditText et_assess;//输入框
	private TextView send;//回复按钮
    private TextView nopinglun;
	/**
	 * Number of polls already made by the WAIT_PAY timer in message 369. The timer cancels itself
	 * once the value is above 10.
	 */
	private int checkTime = 0;
  
	// 论坛评论
	private ExpandableListView activity_course_detail_assess_layout_lv;
	private CheckBox checkBox_showWindow_assess;
	/**
	 * Created in getView_assess_layout, which runs from message 100. Until then it is null, and
	 * the comment loaders check for null before posting refresh messages.
	 */
	private CommentAdapter_CourseDetail commentAdapter_CourseDetail;//评论的适配器
	/**
	 * Selected download lessons, one map per lesson with the keys id, title, shouquan, isexist,
	 * isfree and contentType. It is static and is passed whole to DownloadService in message 15.
	 */
	public static ArrayList<HashMap<String, String>> list;
	/**
	 * Either sc or nc. It is sc when the course has a non-empty snapshot id and nc otherwise, and
	 * is sent with each download URL request and to DownloadService.
	 */
	private String type;//课件详情下载所用的变量
	/**
	 * Item id from the launching intent. When it is non-null, the course is loaded through the
	 * presell list request instead of the plain course detail request.
	 */
	private String itemId;
	private AppContext appContext; // 全局Context
	/** 课程信息类 */
	public CourseInfo courseInfo;
	/**
	 * Title of the lesson being played. It is set on the worker before getcourseStatistic and
	 * passed to the player as video_title.
	 */
	private String video_title;//视频的标题
	
	/**
	 * Marquee settings taken from the statistic response. Color and font size are read only when
	 * showMarquee is true; otherwise the font size keeps the default of 44.
	 */
	private String marqueeColor;//跑马灯颜色
	private String mediaType;// 媒体类型（音频or视频）
	private boolean showMarquee;
	private int marqueeFontSize = 44;
	
	/**
	 * Created on the main thread during construction, so every message below is handled there.
	 * Workers only post numbered messages, and all view changes happen in this method.
	 */
	private final Handler handler = new Handler() {

		// 受理消息并进行处理，发送消息的时候发过来的消息在此进行处理
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// Message 100 is posted by the initData worker after the course and first comment page
			// load. It rebuilds the tab list because initViewPager may remove the exercise tab,
			// then builds the pages.
			case 100: {
				initTabs();

				initViewPager();

				DialogHelper.dismissSearchToast();

			}
				break;
			
				
			// Messages 10 and 11 close the simple dialog and the wait toast, then show a
			// purchase-refused reason. They read m_ASCDialog, so that dialog must exist before
			// either message is sent.
			case 11: {
				m_ASCDialog.dismiss();
				DialogHelper.dismissSearchToast();
				Toast.makeText(CourseDetailActivity_New.this, "购买失败，当前课程正在转换！", Toast.LENGTH_LONG).show();
			}
				break;
			case 10: {
				m_ASCDialog.dismiss();
				DialogHelper.dismissSearchToast();
				Toast.makeText(CourseDetailActivity_New.this, "你已经购买过该课程！", Toast.LENGTH_LONG).show();
			}
				break;
			// Message 8 means a payment succeeded. It is sent after a balance or study-card
			// payment and after an order check that returns DONE. initData runs again so the
			// course is reloaded with its new access state.
			case 8: {
				Toast.makeText(CourseDetailActivity_New.this, "购买成功！", Toast.LENGTH_LONG).show();
				DialogHelper.dismissSearchToast();
				m_ASCDialog_pay.dismiss();
				initData();
			}
				break;
			// Message 9 carries a failure text in msg.obj from any payment path. The exact text
			// that matches the first branch gets a recharge hint; any other text is shown after a
			// failure prefix.
			case 9: {
				DialogHelper.dismissSearchToast();
				if(((String)msg.obj).equals("余额不足")){
					Toast.makeText(CourseDetailActivity_New.this, "余额不足，请到网站充值", Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(CourseDetailActivity_New.this, "购买失败:"+(String)msg.obj, Toast.LENGTH_LONG).show();
				}
			}
				break;

			// Message 12 follows the PDF download into the fixed temp file under external storage.
			// It asks another app to show it with ACTION_VIEW; if no app can take the intent, the
			// start call throws and the catch shows the install-reader toast.
			case 12: {
				DialogHelper.dismissSearchToast();
				String str1 = "/veldelin/temp/temp.pdf";
				try {
					String fileName = Environment.getExternalStorageDirectory() + str1;
					Uri uri = Uri.fromFile(new File(fileName));
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setDataAndType(uri, "application/pdf");
					startActivityForResult(intent, 0);
				} catch (Exception e) {
					Toast.makeText(CourseDetailActivity_New.this, "请安装PDF阅读器！", Toast.LENGTH_LONG).show();
				}
			}
				break;

			// Message 13 follows the video URL request started by message 104. url2 is null when
			// the request threw; a reply containing error carries a code after that word, for
			// example error500 is shown as code 500, and error404 alone means the course is still
			// syncing.
			case 13: {
				cursors = null;
				if(url2==null){
					Toast.makeText(CourseDetailActivity_New.this, "请求失败，请检查网络设置", Toast.LENGTH_LONG).show();
					DialogHelper.dismissSearchToast();
				}else if (url2.contains("error")) {
					if(url2.equals("error404")){
						Toast.makeText(CourseDetailActivity_New.this, "此课程正在同步中", Toast.LENGTH_LONG).show();
						DialogHelper.dismissSearchToast();
					}else{
					Toast.makeText(CourseDetailActivity_New.this, "获取视频失败(错误码" + url2.replace("error", "") + ")", Toast.LENGTH_LONG).show();
					DialogHelper.dismissSearchToast();
					}
				} else {
					// These patterns are unanchored regular expressions in which the dot matches
					// any character. Each find therefore tests whether the extension text appears
					// anywhere in url2, not only at its end.
					Pattern p = Pattern.compile(".asa");// 正则表达式
					Matcher m = p.matcher(url2);// 操作的字符串
					boolean X = m.find();
					Pattern pFlv = Pattern.compile(".flv");// 正则表达式
					Matcher mFlv = pFlv.matcher(url2);// 操作的字符串
					boolean bFlv = mFlv.find();
					Pattern p02 = Pattern.compile(".swf");// 正则表达式
					Matcher m02 = p02.matcher(url2);// 操作的字符串
					boolean X02 = m02.find();
					Pattern p02PDF = Pattern.compile(".pdf");// 正则表达式
					Matcher m02PDF = p02PDF.matcher(url2);// 操作的字符串
					boolean X02PDF = m02PDF.find();
					playflag = false;
					// The download table is scanned on every playback so that a lesson already on
					// the device is played from local storage. The last row whose column 8 equals
					// coursewareId wins.
					cursors = dao.searchalldownload(username, accountid);
					cursors.moveToFirst();
					while (!cursors.isAfterLast()) {
						if (coursewareId.equals(cursors.getString(8))) {
							playflag = true;
							position = cursors.getPosition();
						}
						cursors.moveToNext();
					}
					// If no row matched, position keeps its earlier value but playflag stays
					// false, so no local copy is used.
					cursors.moveToPosition(position);
					// For asa and flv media, the next step fetches the in-video exercise times;
					// getTime always ends by posting 18, which starts the player. The local branch
					// passes the downloaded row id and the remote branch passes coursewareId.
					if (X|bFlv) {
						if (playflag == true) {
							String filepath = cursors.getString(8);
							String filepath2 = cursors.getString(9);
							String filepath03 = cursors.getString(10);
							// Both arms of the ternary produce the same id; only the type differs,
							// "nc" when there is no snapshot (null or empty) and "sc" when there is one.
							getTime(courseInfo.getSnapshotId()==null|"".equals(courseInfo.getSnapshotId())?StringUtils.toInt(filepath, -1):StringUtils.toInt(filepath, -1),courseInfo.getSnapshotId()==null|"".equals(courseInfo.getSnapshotId())?"nc":"sc");
						} else {
							// kecheng_id is only printed; the request id comes from coursewareId
							// and the type from whether the course has a snapshot.
							String kecheng_id = null;
							if(courseInfo.getSnapshotId()==null||courseInfo.getSnapshotId().equals("")){
								kecheng_id = courseId;
							}else{
								kecheng_id = courseInfo.getSnapshotId();
							}
							
							System.out.println("snapshotId---9"+kecheng_id);
							getTime(courseInfo.getSnapshotId()==null|"".equals(courseInfo.getSnapshotId())?StringUtils.toInt(coursewareId, -1):StringUtils.toInt(coursewareId, -1),courseInfo.getSnapshotId()==null|"".equals(courseInfo.getSnapshotId())?"nc":"sc");
						}
					}else{
						// SWF is refused. A PDF is shown from the local download when one exists;
						// otherwise it is fetched into the temp file on a worker, which then posts
						// 12.
						if(X02){
							DialogHelper.dismissSearchToast();
							Toast.makeText(CourseDetailActivity_New.this, "暂不支持swf文件播放", Toast.LENGTH_LONG).show();
						}else if(X02PDF){
							if (playflag == true) {
								// Column 22 may be null for rows stored without a folder, so a
								// fixed folder under the SD card path is used instead. The file
								// name from column 8 is appended to it.
								location = cursors.getString(22);// 寻找视频下载的路径
								if (location == null) {
									location = "/mnt/sdcard/veldelin/video/";
								}
								String dUrl = location+cursors.getString(8);//本地PDF文件路径
								String fileName3 = cursors.getString(8);//获取PDF文件名
								PdfUtils.pdfDecode(CourseDetailActivity_New.this,dUrl,fileName3);// 解密
							} else {
								// The temp folder is created before the download starts, because
								// the worker writes straight to the fixed file inside it. A failed
								// download is only logged, and message 12 is still posted, so the
								// viewer opens whatever file is there.
								String str1 = "/veldelin/temp/temp.pdf";
								final String fileName3 = Environment.getExternalStorageDirectory()+ str1;
								String path = "/veldelin/temp";
								DownFile.CreateSdCardPath(Environment.getExternalStorageDirectory()	+ path);
								ThreadPoolUtil.getInstance().execute(new Runnable() {
									public void run() {
										try {
											DownFile.iniDownload(url2, fileName3);
										} catch (Exception e) {
											e.printStackTrace();
										}
										Message msg = new Message();
										msg.what = 12;
										handler.sendMessage(msg);
									}
								});
							}
						} else{
							// Reached when url2 has none of the four known extensions.
							Toast.makeText(CourseDetailActivity_New.this, "该课程已从服务器删除", Toast.LENGTH_LONG).show();
							DialogHelper.dismissSearchToast();
						}
						
					}
				}
				break;
			}

			// Message 14 closes the simple dialog and opens the login screen with the login_id
			// marker.
			case 14: {
				DialogHelper.dismissSearchToast();
				m_ASCDialog.dismiss();
				Intent intents = new Intent(CourseDetailActivity_New.this, LoginActivity.class);
				intents.putExtra("login_id", "login_id");
				startActivityForResult(intents, 0);
			}
				break;
			// Message 15 follows the download-URL worker. The first collected string is searched
			// for the server markers no_auth, not_login and not_exist, and each marker shows the
			// pager again and hides the re view.
			case 15: {
				
				Pattern pnoauth = Pattern.compile("no_auth");
				boolean bnoauth = pnoauth.matcher(strings.get(0)).find();
				Pattern pnotlogin = Pattern.compile("not_login");
				boolean bnotlogin = pnotlogin.matcher(strings.get(0)).find();
				Pattern pnotexist = Pattern.compile("not_exist");
				boolean bnotexist = pnotexist.matcher(strings.get(0)).find();
				Pattern pdonefail = Pattern.compile("done_fail");
				pdonefail.matcher(strings.get(0)).find();
				if (bnoauth) {
					Toast.makeText(CourseDetailActivity_New.this, "没有权限下载该课程，请重新登录或联系客服", Toast.LENGTH_LONG).show();
					findViewById(R.id.viewpager).setVisibility(View.VISIBLE);
					findViewById(R.id.re).setVisibility(View.INVISIBLE);
					init();
				} else if (bnotlogin) {
					DialogHelper.dismissSearchToast();
					findViewById(R.id.viewpager).setVisibility(View.VISIBLE);
					findViewById(R.id.re).setVisibility(View.INVISIBLE);
					Intent intent = new Intent(CourseDetailActivity_New.this,
							LoginActivity.class);
					intent.putExtra("login_id", "login_id");
					startActivityForResult(intent, 0);
				} else if (bnotexist) {
					Toast.makeText(CourseDetailActivity_New.this, "该课程已从服务器上删除,请返回刷新页面", Toast.LENGTH_LONG).show();
					findViewById(R.id.viewpager).setVisibility(View.VISIBLE);
					findViewById(R.id.re).setVisibility(View.INVISIBLE);
					init();
				} else{
					// No marker was found, so the download is handed to DownloadService. It is
					// queued only while the selection popup is still showing. The service gets the
					// snapshot id, the sc or nc type, the selected lesson maps, the course id, the
					// item id, the organization id and the URL list.
					try {
						if (popupWindow != null && popupWindow.isShowing()) {
							Fragment_Download.biaozhi = 0;
							Intent intent = new Intent(
									CourseDetailActivity_New.this,
									DownloadService.class);
							intent.putExtra("snapid", snapshotId);
							intent.putExtra("type", type);
							intent.putExtra("list", list);
							intent.putExtra("kecheng_id", courseId);
							intent.putExtra("item_id", itemId);
							intent.putExtra("m_orgid", courseInfo.getOrganizationId());
							intent.putStringArrayListExtra("url", strings);
							RecordInfo.saveurl(strings.toString());
							init();
							Toast.makeText(CourseDetailActivity_New.this, "已经缓存到下载列表", Toast.LENGTH_LONG).show();
							popupWindow.dismiss();
							startService(intent);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// The list is cleared after every outcome so that stale URLs never go into the
				// next download request.
				strings.clear();
				break;
			}
			// Message 18 is always posted by getTime, whether it succeeded, failed or ran offline.
			// It scans the download table again, and if a copy matches coursewareId the player
			// gets the local file path instead of the remote URL.
			case 18: {
				cursors = dao.searchalldownload(username, accountid);
				cursors.moveToFirst();
				while (!cursors.isAfterLast()) {
					if (coursewareId.equals(cursors.getString(8))) {
						playflag = true;
						position = cursors.getPosition();
					}
					cursors.moveToNext();
				}
				cursors.moveToPosition(position);
				if (playflag) {
					// Column 8 serves both as the progress id and as the file name under location.
					String courseid = cursors.getString(8);
					cursors.getString(9);
					cursors.getString(10);
					location = cursors.getString(22);// 寻找视频下载的路径
					if (location == null) {
						location = "/mnt/sdcard/veldelin/video/";
					}
					Intent intent;
					if (PhoneTypeUtils.getPhoneTypeKey()) {
						String phoneType = Build.MODEL;
						if (!phoneType.equals("SM-N9100") && !phoneType.equals("SM-N9106W")
								&& !phoneType.equals("SM-N9108V") && !phoneType.equals("SM-N9108W")
								&& !phoneType.equals("SM-N9109W") && !phoneType.equals("SM-N910H")
								&& !phoneType.equals("SM-N910C") && !phoneType.equals("SCL24")
								&& !phoneType.equals("SC-01G") && !phoneType.equals("SM-N910U")
								&& !phoneType.equals("SM-N910F") && !phoneType.equals("SM-N910FD")
								&& !phoneType.equals("SM-N910FQ") && !phoneType.equals("SM-N910S")
								&& !phoneType.equals("SM-N910K") && !phoneType.equals("SM-N910L")
								&& !phoneType.equals("SM-N910A") && !phoneType.equals("SM-N910P")
								&& !phoneType.equals("SM-N910R4") && !phoneType.equals("SM-N910T")
								&& !phoneType.equals("SM-N910T1") && !phoneType.equals("SM-N910V")
								&& !phoneType.equals("SM-N910W8") && !phoneType.equals("SM-N910G")
								&& !phoneType.equals("SM-N910X") && !phoneType.equals("SM-N900")) {
							intent = new Intent(CourseDetailActivity_New.this, IJKPlayerActivity.class);
						} else if (mediaType.equals("audio")) {
							intent = new Intent(CourseDetailActivity_New.this, IJKPlayerActivity.class);
						} else {
							intent = new Intent(CourseDetailActivity_New.this, IJKPlayerActivity.class);
						}
					} else if (mediaType.equals("audio")) {
						intent = new Intent(CourseDetailActivity_New.this, IJKPlayerActivity.class);
					} else {
						intent = new Intent(CourseDetailActivity_New.this, IJKPlayerActivity.class);
					}
					// The player gets a one-item playlist, starting at index 0, with the lesson
					// title and the marquee settings from getcourseStatistic.
					ArrayList<String> playlist = new ArrayList<String>();
					playlist.add(location + courseid);
					intent.putExtra("selected", 0);
					intent.putExtra("playlist", playlist);
					intent.putExtra("video_title", video_title);
					intent.putExtra("marqueeFontSize", marqueeFontSize);
					intent.putExtra("marqueeColor", marqueeColor);
					intent.putExtra("showMarquee", showMarquee);
					// The progress record sent to the player uses the local row id, sc when the
					// snapshotId field is set and nc otherwise. It also carries the session value
					// stored as aynccourcecookie and the exercise times collected by getTime.
					SyncCourceProgress courceProgress = new SyncCourceProgress();
					if (snapshotId != null && !"".equals(snapshotId)) {
						courceProgress.setId(StringUtils.toInt(courseid, -1));
						courceProgress.setIsPdf("false");
						courceProgress.setType("sc");
					} else {
						courceProgress.setId(StringUtils.toInt(courseid, -1));
						courceProgress.setIsPdf("false");
						courceProgress.setType("nc");
					}
					String cook = appContext.getProperty("aynccourcecookie");
					courceProgress.setUuid(cook);
					courceProgress.setAllTimeAndId(allTimeAndId);
					courceProgress.setexerciseTimeList(timeList);
					intent.putExtra("aynccourceprogress", courceProgress);
					DialogHelper.dismissSearchToast();
					startActivity(intent);
					break;
				}
				// Streaming path: the id is coursewareId and the type follows the course snapshot
				// id. The playlist holds url2 as returned by the video URL request.
				SyncCourceProgress courceProgress = new SyncCourceProgress();
				String courseSnapshotId = courseInfo.getSnapshotId();
				if (courseSnapshotId != null && !"".equals(courseSnapshotId)) {
					courceProgress.setId(StringUtils.toInt(coursewareId, -1));
					courceProgress.setIsPdf("false");
					courceProgress.setType("sc");
				} else {
					courceProgress.setId(StringUtils.toInt(coursewareId, -1));
					courceProgress.setIsPdf("false");
					courceProgress.setType("nc");
				}
				String cook = appContext.getProperty("aynccourcecookie");
				courceProgress.setUuid(cook);
				courceProgress.setAllTimeAndId(allTimeAndId);
				courceProgress.setexerciseTimeList(timeList);
				Intent intent;
				if (PhoneTypeUtils.getPhoneTypeKey()) {
					String phoneType = Build.MODEL;
					if (!phoneType.equals("SM-N9100") && !phoneType.equals("SM-N9106W")
							&& !phoneType.equals("SM-N9108V") && !phoneType.equals("SM-N9108W")
							&& !phoneType.equals("SM-N9109W") && !phoneType.equals("SM-N910H")
							&& !phoneType.equals("SM-N910C") && !phoneType.equals("SCL24")
							&& !phoneType.equals("SC-01G") && !phoneType.equals("SM-N910U")
							&& !phoneType.equals("SM-N910F") && !phoneType.equals("SM-N910FD")
							&& !phoneType.equals("SM-N910FQ") && !phoneType.equals("SM-N910S")
							&& !phoneType.equals("SM-N910K") && !phoneType.equals("SM-N910L")
							&& !phoneType.equals("SM-N910A") && !phoneType.equals("SM-N910P")
							&& !phoneType.equals("SM-N910R4") && !phoneType.equals("SM-N910T")
							&& !phoneType.equals("SM-N910T1") && !phoneType.equals("SM-N910V")
							&& !phoneType.equals("SM-N910W8") && !phoneType.equals("SM-N910G")
							&& !phoneType.equals("SM-N910X") && !phoneType.equals("SM-N900")) {
						intent = new Intent(CourseDetailActivity_New.this, IJKPlayerActivity.class);
					} else if (mediaType.equals("audio")) {
						intent = new Intent(CourseDetailActivity_New.this, IJKPlayerActivity.class);
					} else {
						intent = new Intent(CourseDetailActivity_New.this, IJKPlayerActivity.class);
					}
				} else if (mediaType.equals("audio")) {
					intent = new Intent(CourseDetailActivity_New.this, IJKPlayerActivity.class);
				} else {
					intent = new Intent(CourseDetailActivity_New.this, IJKPlayerActivity.class);
				}
				ArrayList<String> playlist = new ArrayList<String>();
				playlist.add(url2);
				intent.putExtra("selected", 0);
				intent.putExtra("playlist", playlist);
				intent.putExtra("video_title", video_title);
				intent.putExtra("marqueeFontSize", marqueeFontSize);
				intent.putExtra("marqueeColor", marqueeColor);
				intent.putExtra("showMarquee", showMarquee);
				intent.putExtra("aynccourceprogress", courceProgress);
				DialogHelper.dismissSearchToast();
				startActivity(intent);
				break;
			}
			// Message 881 tries to install the Alipay helper package from the app through
			// ApiClient. If that throws, the user is told to install it by hand.
			case 881: {
				DialogHelper.dismissSearchToast();
				Toast.makeText(CourseDetailActivity_New.this, "请先安装支付宝快捷支付服务", Toast.LENGTH_LONG).show();
				try {
					ApiClient.copyAlipayAPKToSDAndInstall(CourseDetailActivity_New.this);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(CourseDetailActivity_New.this, "安装失败，请手动下载支付宝快捷支付服务并安装", Toast.LENGTH_LONG).show();
				}
				
			}
				break;
			// Message 125 is posted when removing a bookmark is tried without a network
			// connection.
			case 125:
                Toast.makeText(CourseDetailActivity_New.this, "网络异常，请检查网络设置", Toast.LENGTH_LONG).show();
				DialogHelper.dismissSearchToast();
                break;
			// Message 126 is posted when a local save reports the course is already bookmarked.
			// The button then switches to the bookmarked look so that it matches the stored state.
			case 126:
				text_collect_textView.setText("已收藏");
				image_collect_imageView.setImageResource(R.drawable.collection_button_true);
				isCollect = true;
				break;
			// Message 98 is posted by the initData worker once courseInfo is set, so the header
			// views are filled before the pages are built by 100.
			case 98: {
				loadcoursedata();
				break;
			}
			// Message 99 is posted when the course record cannot be loaded or parsed. With a
			// connection, a dialog that cannot be cancelled closes the screen when confirmed;
			// without one, only a network toast is shown.
			case 99: {
				if (appContext.isNetworkConnected()) {
				
					m_ASCDialog1 = new ASCDialog(CourseDetailActivity_New.this,R.style.dialog, R.layout.dialog_simple_content02);
					m_dialog_ok_btn_id= (Button) m_ASCDialog1.findViewById(R.id.dialog_ok_btn_id);
					m_dialog_msg_id = (TextView) m_ASCDialog1.findViewById(R.id.dialog_msg_id);
					m_dialog_ok_btn_id.setText("确定");
					m_dialog_msg_id.setText("该课程或课件不存在");
					m_dialog_ok_btn_id.setOnClickListener(new View.OnClickListener() {
			            public void onClick(View v) {
			            	m_ASCDialog1.dismiss();
			            	finish();
			            	return;
			            }
			        });
			    	m_ASCDialog1.show("提示");
			    	m_ASCDialog1.setCancelable(false);
				}else{
					UIHelper.ToastMessage(CourseDetailActivity_New.this, R.string.network_not_connected);
				}
			}
				break;
			// Message 102 reads m_collect, which the bookmark worker fills before posting. The
			// text success switches the button to bookmarked; any other text is shown as it is.
			case 102:
				DialogHelper.dismissSearchToast();
				String  collectMessage = m_collect.getMessage();
				if ("success".equals(collectMessage)) {
					UIHelper.ToastMessage(CourseDetailActivity_New.this, "收藏成功");
					image_collect_imageView.setImageResource(R.drawable.collection_button_true);
					text_collect_textView.setText("已收藏");
					CourseDetailActivity_New.this.isCollect = true ;
				}else{
					UIHelper.ToastMessage(CourseDetailActivity_New.this,collectMessage);
				}
				break;
			// Message 103 shows whatever text the bookmark worker put in m_collect.
			case 103:
				DialogHelper.dismissSearchToast();
				UIHelper.ToastMessage(CourseDetailActivity_New.this,m_collect.getMessage());
				break;
			// Message 104 follows a successful statistic request; msg.obj is the lesson id. An
			// unpaid paid course also opens the pay dialog here. The video URL request always goes
			// out, using the path from m_courseurl and sc or nc.
			case 104: {
				if (courseInfo.getPrice() > 0.0 && !courseInfo.getCanRead()) {
					payTitle = "确认订单";
					buyCourse();
				}
				coursewareId = (String) msg.obj;
				url = URLs.BASE_URL03 + "course.do?action=videoUrlForMobile&id=" + m_courseurl.getPath()
						+ "&courseId=" + coursewareId + "&src=android&type="
						+ (courseInfo.getSnapshotId() != null && !"".equals(courseInfo.getSnapshotId()) ? "sc" : "nc")
						+ "&isOutSide=false";
				// url2 is cleared first, so an exception inside reader.connect leaves it null.
				// Case 13 reads null as a network failure.
				url2 = null;
				ThreadPoolUtil.getInstance().execute(new Runnable() {
					public void run() {
						PageReader reader = new PageReader();
						try {
							url2 = reader.connect(url);
						} catch (Exception e) {
							e.printStackTrace();
						}
						Message msg = new Message();
						msg.what = 13;
						handler.sendMessage(msg);
					}
				});
			}
				break;
			// Message 105 means the statistic request returned nothing or threw. It is treated as
			// a need to buy and opens the order dialog.
			case 105: {
				DialogHelper.dismissSearchToast();
				payTitle = "确认订单";
				buyCourse();
			}
				break;
			// Message 123 means a bookmark was removed, either by the server or from local
			// storage. The button goes back to its unbookmarked look.
			case 123:
			{
				CourseDetailActivity_New.this.isCollect = false ;
				image_collect_imageView.setImageResource(R.drawable.collection_button);
				text_collect_textView.setText("收藏");
				Toast.makeText(CourseDetailActivity_New.this, "已取消收藏", Toast.LENGTH_LONG).show();
				DialogHelper.dismissSearchToast();
			}
			break;
			case 124:
			{
				Toast.makeText(CourseDetailActivity_New.this, "删除失败,请稍候重试", Toast.LENGTH_LONG).show();
				DialogHelper.dismissSearchToast();
			}
			break;
			// Messages 555 and 556 follow a comment or reply deletion. The list has already been
			// changed on the worker, so the adapter is only notified here.
			case 555:
			{
				Toast.makeText(CourseDetailActivity_New.this, "删除成功", Toast.LENGTH_SHORT).show();
				commentAdapter_CourseDetail.notifyDataSetChanged();
			}
			break;
			case 556:
			{
				Toast.makeText(CourseDetailActivity_New.this, "删除失败,"+(String) msg.obj, Toast.LENGTH_SHORT).show();
				commentAdapter_CourseDetail.notifyDataSetChanged();
			}
			break;


			// Message 332 refreshes the comments after a post or a new page. It also ends reply
			// mode, clears the input and releases the paging guard. Every group is expanded
			// because group clicks are consumed, so the user cannot expand them.
			case 332: {// 发表成功后刷新评论列表
				
				//刷新回复页面及评论列表
				if (send.getText().toString().equals("回复")){
					send.setText("发表");
				}
				et_assess.setText("");
				nopinglun.setVisibility(View.INVISIBLE);
				activity_course_detail_assess_layout_lv.setVisibility(View.VISIBLE);
				checkBox_showWindow_assess.setVisibility(View.VISIBLE);
				isLoading = false;
				commentAdapter_CourseDetail.notifyDataSetChanged();
				
				// 展开全部评论
				for (int i = 0; i < allList.size(); i++) {
					activity_course_detail_assess_layout_lv.expandGroup(i);
				}
				DialogHelper.dismissSearchToast();
				break;
			}
			// Message 334 reports a failed post. A server reply containing could not insert is
			// replaced with a friendlier text before the toast is shown.
			case 334:{
				DialogHelper.dismissSearchToast();
				if(((String)msg.obj).contains("could not insert")){
					msg.obj = "评论内容包含非法字符。";
				}
				Toast.makeText(CourseDetailActivity_New.this, "发表失败，"+(String)msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
			// Message 335 is posted when the last question has been deleted, so the empty-comments
			// text replaces the list.
			case 335:{
				nopinglun.setVisibility(View.VISIBLE);
				activity_course_detail_assess_layout_lv.setVisibility(View.INVISIBLE);
				checkBox_showWindow_assess.setVisibility(View.INVISIBLE);
				break;
			}
			// Message 333 is posted when a page has fewer than 20 comments, which means there is
			// nothing more to load, so the load-more footer is removed.
			case 333:{
				activity_course_detail_assess_layout_lv.removeFooterView(moreView);
				commentAdapter_CourseDetail.notifyDataSetChanged();
				isLoading = false;
				break;
			}
			case -2: {
				DialogHelper.dismissSearchToast();
				UIHelper.ToastMessage(CourseDetailActivity_New.this,
						R.string.network_not_connected);
			}
			break;
			// Messages 201 and 200 come from showdownloadpopupwindow. 201 refuses courses that
			// have a three-window type; 200 drops the selection popup below the cover image.
			case 201:{
				DialogHelper.dismissSearchToast();
				Toast.makeText(CourseDetailActivity_New.this, "暂不支持双视频或三分屏!", Toast.LENGTH_LONG).show();
			}break;
			case 200:{
				DialogHelper.dismissSearchToast();
				popupWindow
				.showAsDropDown(findViewById(R.id.image_course_imageView));
			}break;
			// Messages 202 and 203 run init again, which rebuilds the views and reloads the
			// course.
			case 202:{
				init();
			}break;
			// Message 399 means no selected lesson returned a usable download URL, so the popup is
			// closed with nothing queued.
			case 399:{
				DialogHelper.dismissSearchToast();
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}break;
			case 1048578:{
				DialogHelper.dismissSearchToast();
				UIHelper.ToastMessage(CourseDetailActivity_New.this, msg.obj.toString());
				break;
			}
			case 203:{
				init();
			}break;
			// Message 669 follows the statistic reply that matches the fixed expiry text. It
			// reopens the order dialog with a repurchase title.
			case 669:{
				payTitle = "该课程观看期限已过,请重新购买";
				buyCourse();
				break;
			}
			// Message 666 follows a successful balance fetch in buyCourse. The dialog is shown
			// with payTitle. The study-card option is hidden when the organization balance is 0,
			// and both balances are printed in the option labels.
			case 666:{
				DialogHelper.dismissSearchToast();
				m_ASCDialog_pay.show(payTitle);
				if(orgBalance==0){
					dialog_pay_studyCard.setVisibility(View.GONE);
				}
				dialog_pay_balance.setText("余额支付(余额:"+String.valueOf(balance)+"元)");
				dialog_pay_studyCard.setText("学习卡支付(余额:"+String.valueOf(orgBalance)+"元)");
				break;
			}
			// Message 667 means the balance request failed or returned success false. The dialog,
			// which is already built but not shown by 666, gets failure labels.
			case 667:{
				DialogHelper.dismissSearchToast();
				dialog_pay_balance.setText("余额支付(余额: 获取失败)");
				dialog_pay_studyCard.setText("学习卡支付(余额: 获取失败)");
				Toast.makeText(CourseDetailActivity_New.this, "获取余额信息失败，请重试", Toast.LENGTH_LONG).show();
				break;
			}
			// Message 398 is posted from onResume after the first resume. It reloads the course on
			// a worker without rebuilding any views, and that call ends in message 883.
			case 398:{
				ThreadPoolUtil.getInstance().execute(new Runnable() {
					public void run() {
						snapshotId = mIntent.getStringExtra("snapshot_id");
						justGetCourseInfo(courseId, snapshotId, orgId, itemId);
					}

				});
			}break;
			// Message 369 asks the server for the order state after a third-party payment reports
			// success. DONE posts 8, CLOSE and PROCESS post 9 with a reason, WAIT_PAY starts
			// polling, and an exception also posts 9.
			case 369:{// 查询订单支付结果
				ThreadPoolUtil.getInstance().execute(new Runnable() {
					public void run() {
						String orderPayResultString;
						try {
							orderPayResultString = ApiClient.http_get((AppContext) getApplication(), URLs.BASE_URL03+"mobilepay/checkOrder?invoiceId="+invoiceId);
							System.out.println(orderPayResultString);
							JSONObject orderPay = new JSONObject(orderPayResultString);
							String message = orderPay.getString("message");
							System.out.println("message--" +message);
							if(message.equals("DONE")){
								handler.sendEmptyMessage(8);
							}else if(message.equals("CLOSE")){
								Message msg = new Message();
								msg.what = 9;
								msg.obj = "订单被篡改";
								handler.sendMessage(msg);
							}else if(message.equals("WAIT_PAY")){
								// Polling starts after 3 seconds and repeats every 3 seconds.
								// checkTime counts polls 0 through 10, so at most 11 requests are
								// made before the twelfth tick cancels the timer. Any state other
								// than WAIT_PAY cancels it at once.
								checkTime = 0;
								final Timer timer = new Timer();  
								timer.schedule(new TimerTask() {  
								    @Override  
								    public void run() {  
								    	if(checkTime>10){
								    		timer.cancel();
								    	}else{
								    		checkTime++;
								    		try{
								    			String orderPayResultString = ApiClient.http_get(appContext, URLs.BASE_URL03+"mobilepay/checkOrder?invoiceId="+invoiceId);
								    			JSONObject orderPay = new JSONObject(orderPayResultString);
								    			String message = orderPay.getString("message");
								    			// When the poll sees a final state the timer is
								    			// cancelled first, so no later tick can post a
								    			// second result message.
								    			if(!message.equals("WAIT_PAY")){
								    				timer.cancel();
								    				if(message.equals("DONE")){
								    					handler.sendEmptyMessage(8);
								    					checkTime = 10;
								    				}else if(message.equals("CLOSE")){
								    					checkTime = 10;
								    					Message msg = new Message();
															msg.what = 9;
															msg.obj = "订单被篡改";
															handler.sendMessage(msg);
															
								    				}else if(message.equals("PROCESS")){
								    					checkTime = 5;
								    					Message msg = new Message();
															msg.what = 9;
															msg.obj = "服务器异常，请刷新页面或联系客服查询购买状态";
															handler.sendMessage(msg);
															
								    				}
								    		}
								    		}catch(Exception e){
								    			e.printStackTrace();
								    			Message msg = new Message();
													msg.what = 9;
													msg.obj = "获取支付结果失败,请刷新页面或联系客服查询购买状态";
													handler.sendMessage(msg);
								    		}
								    	}
								    }  
								}, 3000,3000);
								
							}else if(message.equals("PROCESS")){
								checkTime = 5;
								Message msg = new Message();
									msg.what = 9;
									msg.obj = "服务器异常，请刷新页面或联系客服查询购买状态";
									handler.sendMessage(msg);
							}
						}catch(Exception e){
							Message msg = new Message();
							msg.what = 9;
							msg.obj = "获取支付结果失败,请刷新页面或联系客服查询购买状态";
							handler.sendMessage(msg);
						}
					}
				});
				
			}break;
			// Message 668 follows a failed statistic request when the lesson's remaining count is
			// 0. It reopens the order dialog with a title saying the views are used up.
			case 668:{
				Toast.makeText(CourseDetailActivity_New.this, "此课程授权数已用完,请重新购买", Toast.LENGTH_LONG).show();
				DialogHelper.dismissSearchToast();
				payTitle = "此课程授权数已用完,请重新购买";
				buyCourse();
				break;
			}
			// Message 110 is posted by getdownloadurl when the statistic reply is empty or parsing
			// throws.
			case 110:{
				Toast.makeText(CourseDetailActivity_New.this, "该课程已从服务器删除", Toast.LENGTH_LONG).show();
				break;
			}
			// Message 670 shows the server's own message from a failed statistic request.
			case 670:{
				Toast.makeText(getApplicationContext(), (String)msg.obj,Toast.LENGTH_SHORT).show();
				DialogHelper.dismissSearchToast();
				break;
			}
			// Message 883 always follows justGetCourseInfo. For logged-in users it rebuilds each
			// exercise row from the database and refreshes both list adapters.
			case 883:{
				if(appContext.isLogin()){
					getExercise(true);
				}
				DialogHelper.dismissSearchToast();
				break;
			}
			default:
				break;
			}
		}
	};
	/**
	 * Study-card and balance options inside the pay dialog. They are looked up again in every
	 * buyCourse call, and messages 666 and 667 write their labels.
	 */
	private RadioButton dialog_pay_studyCard;
	private RadioButton dialog_pay_balance;
	TextView m_dialog_msg_id;
    /** 对话框的两个按钮 */
    private Button m_dialog_cancel_btn_id, m_dialog_ok_btn_id;
    /** 购买课程对话框 */
    ASCDialog_Pay m_ASCDialog_pay;
	// 课程是收藏还是未收藏
	private boolean isCollect;// 是否已收藏
	/**
	 * Bookmark result written by the worker in addcourseFavorite and read by messages 102 and 103.
	 * The message is always set before 102 or 103 is posted, except in the branches where msg.what
	 * is set without a message.
	 */
	private Collect m_collect;//收藏接收实体类
	ASCDialog m_ASCDialog;
	ASCDialog m_ASCDialog1;
	/**
	 * Account and study-card balances from the balance request in buyCourse. They are written on a
	 * worker before message 666 reads them.
	 */
	private Double orgBalance,balance;
	/**
	 * Holds the media path from the statistic reply. Message 104 and getdownloadurl use it to
	 * build the videoUrlForMobile request.
	 */
	CourseUrl m_courseurl;
	/**
	 * url is the video URL request built in message 104. url2 is its raw reply, which case 13
	 * reads and case 18 plays when there is no local copy.
	 */
	String url,url2;
	/**
	 * Filled by getTime, one single-entry map per in-video exercise from time slot to exercise id,
	 * and passed to the player inside the progress record.
	 */
	private LinkedList<Map<Integer,Integer>> allTimeAndId;
	/**
	 * Time slots of in-video exercises, in the order the server listed them. Like allTimeAndId, it
	 * is created once in initData and grows with each getTime call.
	 */
	private LinkedList<Integer> timeList;

	/** 课程章节的列表 */
	private LinkedList<CourseContent> courseContentLists;
	/**
	 * Lesson list for the exercise tab. It keeps only exercise lessons (types 7 and 8) and the
	 * chapter headers (type -1) that still have at least one exercise under them.
	 */
	private LinkedList<CourseContent> courseContentLists2;
	private RelativeLayout layout_viewPager;
	// 课程标题
	private TextView title_course_textView;
	// 发布机构或者个人
	private TextView orgName_course_textView;
	// 价格
	private TextView price_course_textView;
	// 课程时长
	private TextView duration_course_textView;
	// 发布时间
	private TextView postTime_course_textView;
	private ImageView playBtn_bigImage;
	private LinearLayout layout_play;
	// 课件下载
	private LinearLayout layout_download;
	private LinearLayout layout_collect;
	private LinearLayout layout_content;
	private ViewPager viewPager_courseDetail;
	// tab标题栏
	private TextView tab_detail_textview;
	private TextView tab_describe_textview;
	private TextView tab_comment_textview;
	private TextView tab_exercise_textview;
	private CheckBox checkBox_showWindow;
	LinkedList<TextView> tabs;
	wxPayResultReceiver wxPayResultReceiver;
	/**
	 * Offset of the next comment page. It grows by 20 per loaded page and by 1 per posted
	 * question, and shrinks by 1 per deleted question, so it tracks how many questions are already
	 * shown.
	 */
	private int loadStart = 0;			//请求评论的偏移量
	private SharedPreferences userInfoSP;
	/**
	 * False until the first onResume finishes, so only later resumes reload the course through
	 * message 398.
	 */
	private boolean isFirstIn;
	private SharedPreferences netSP;
	private DatabaseUtil databaseUtil;
	// 播放图片
	private ImageView image_play_imageView;
	// 播放
	private TextView text_play_textView;
     /**
      * Static flag read in onResume. When it is set and the pay dialog is still showing, the
      * dialog is dismissed on return to the screen.
      */
     public static boolean isOut=false;//判断第三方支付窗口是不是出来了
     private TextView textshare;
	private LoadingDialog mLoadingDialog;//加载进度框
	private TextView all_title;
	private LinearLayout all_return;
	private Button quxiao, quedingxiazai;// 弹出窗口 取消/确认下载按钮
	private boolean isLoadOver;
	private boolean isFromSplash;
	/**
	 * Hides the course header area when run; it does the same thing as checking either window
	 * checkbox.
	 */
	private final Runnable task = new Runnable() {
		@Override
		public void run() {
			findViewById(R.id.layout_content).setVisibility(View.GONE);
		}
	};

	private KnowledgeBaseInfo knowledgeBaseInfo;
	private int collectPosition;
	private String price_course;
	// 课题
	private TextView miaoshu;// 描述
	private TextView yiji;// 一级课题
	private TextView erji;// 二级课题
	private TextView sanji;// 三级课题
	// Viewpager
	LayoutInflater mInflater;
	private LinkedList<View> tabViews;
	/**
	 * currentPosition is the selected pager page and changePosition the one before it.
	 * onPageSelected uses both to reset the old tab color and highlight the new one.
	 */
	private int currentPosition;
	private int changePosition;
	private ScrollView scrollView_describe;
	private final ImageLoader imageLoader = ImageLoader.getInstance();;

    public static final String ExercisesName = null;
    public static HashMap<String, String>map;
    private IWXAPI api;
    private TextView dialog_msg_title, dialog_msg_courseTime, dialog_msg_orgName, dialog_msg_price;
    private String payMode;
    private RadioGroup payModeGroup;

    private CheckBox ck_checkall;
    CourseDownloadAdapter listItemAdapter;
    private ListView listView2_layout_content_courseDetailActivity;
    private ListView listView_layout_content_courseDetailActivity;
	/**
	 * Check state per download row, shared with CourseDownloadAdapter so that confirming the
	 * download reads what the rows and the select-all box changed.
	 */
	public HashMap<Integer, Boolean> state;// 记录点中or未点中
    private CoursewareAdapter treeAdapter;
	// 获取下载路径
	String[] url3 = null;

	/**
	 * Set to true before scanning state, and set to false as soon as one row is checked. When it
	 * is still true after the scan, nothing was selected.
	 */
	private boolean downFlag = true;

	private CourseContent02ListAdapter courseContent02ListAdapter;

    private View content_layout1;
    private ListView listView_exercise;
    private PracticeAdapter testAdapter;
    private View assess_layout;
	/**
	 * Set by the comment list scroll listener when the last visible row is the last row. A fetch
	 * only starts when scrolling stops while this is true.
	 */
	private boolean expandableListViewIsBottom;//判断到底了没有
    /**
     * Group index of the question being answered. The reply button sets it, and the send click
     * uses it to pick the question id.
     */
    private int position_assess;

	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");//分享

	/**
	 * The receiver registered in initData is unregistered here. The static course info in
	 * CourseContentListAdapter is cleared, and an open pay dialog is dismissed so the window does
	 * not outlive the activity.
	 */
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
		unregisterReceiver(wxPayResultReceiver);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// On API 19 and later the main layout gets a top padding equal to the status bar height,
		// so the content starts below the status bar.
		super.onCreate(savedInstanceState);
		View contentView = getLayoutInflater().inflate(R.layout.course_details_activity, null);
		if (Build.VERSION.SDK_INT >= 19) {  
            contentView.findViewById(R.id.mainLayout).setPadding(0, UIUtils.getStatusBarHeight(this),0, 0);
		}
        setContentView(contentView);
		isOut = false;
		// A failure during init only closes the wait toast, so the screen stays open even if it is
		// partly set up.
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
		// MobclickAgent.onResume and onPause are paired across the lifecycle for the analytics
		// session.
		MobclickAgent.onResume(this);
		if (isOut&&m_ASCDialog_pay != null&&m_ASCDialog_pay.isShowing()) {
			m_ASCDialog_pay.dismiss();
		}
		// The first resume follows onCreate, which already loads the course, so only later resumes
		// reload it, for example after returning from login or payment.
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

	/**
	 * initUI must run before initData, because the worker started by initData posts messages that
	 * write to views found in initUI.
	 */
	private void init() {
		initUI();
		initData();
	}

	/**
	 * 获取课程详情
	 */
	private void justGetCourseInfo(String courseId, String snapshotId,String orgid,String itemid) {
		// Runs on a worker from message 398. A null parse result keeps the old courseInfo, and
		// message 883 is posted whether the request succeeds or throws, so the exercise rows are
		// always refreshed.
		String url = URLs.BASE_URL + "course.do?action=getCourseDetail&courseId="+ courseId + "&snapshotId=" + snapshotId;
		String yushouurl = URLs.BASE_URL + "studyCenter.do?action=showCustomCourseList&ccgId="+ courseId + "&orgId=" + orgid + "&itemType=buyPresell&itemId=" + itemid;
		
		System.out.println( "jsonurl---"+url);
		try {
			CourseInfo courseInfo1 = null;
			if(itemid != null){
				 courseInfo1 = JsonUtil.CourseInfoJson(ApiClient.http_get(appContext, yushouurl));
			}else{
				 courseInfo1 = JsonUtil.CourseInfoJson(ApiClient.http_get(appContext, url));
			}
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

	/**
	 * Shows the wait toast, reads the launch extras course_id, snapshot_id, orgid, itemid and
	 * isFromSplash, finds the header views and wires the click listeners. Its views must exist
	 * before initData's messages arrive.
	 */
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
        // The cover keeps a width-to-height ratio of 1.8, so a 1080 pixel wide screen gets a 1080
        // by 600 image.
        int screenWidth = dm.widthPixels;
        ViewGroup.LayoutParams layoutParams = image_course_imageView.getLayoutParams();
        layoutParams.width = screenWidth; 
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
		viewPager_courseDetail.setOffscreenPageLimit(3);
	
		layout_content = (LinearLayout) findViewById(R.id.layout_content);
		layout_viewPager = (RelativeLayout) findViewById(R.id.layout_viewPager);              

		// Both layout listeners remove themselves on the first layout pass and do nothing else.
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
		
		// initTabs runs here and again in message 100. Together with initViewPager, the second
		// call keeps tabs aligned with the pages that are actually built.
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

    /**
     * Tab order is detail, describe, exercise, comment, matching the page order in initViewPager.
     * For packages, initViewPager removes index 2, so the comment tab moves to index 2 with its
     * page.
     */
    private void initTabs() {
		tabs = new LinkedList<TextView>();
		tabs.add(tab_detail_textview);
		tabs.add(tab_describe_textview);
		tabs.add(tab_exercise_textview);
		tabs.add(tab_comment_textview);

		for (int i = 0; i < tabs.size(); i++) {
			tabs.get(i).setOnClickListener(this);
		}
	}

	private void initData(){
		// The WeChat result receiver listens for the wxpay action with priority 1000. Each
		// initData call registers a new receiver, and onDestroy unregisters the last one stored in
		// wxPayResultReceiver.
		appContext = (AppContext) getApplication();
		IntentFilter intentFilter = new IntentFilter();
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
		// The username and accountid from the userinfo preferences are the keys for looking up
		// this user's downloads in the Dao.
		username = userInfoSP.getString("username", "");
		accountid = userInfoSP.getString("accountid", "");
		
		// The worker loads the course and then the first comment page. It posts 98 to fill the
		// header, 332 or 333 only when the comment adapter already exists, and finally 100 to
		// build the pages. Nothing is posted when courseInfo is null.
		ThreadPoolUtil.getInstance().execute(new Runnable() {
			
			@Override
			public void run() {
				getCourseInfo(courseId,snapshotId,orgId,itemId);
				if (courseInfo != null) {
					handler.sendEmptyMessage(98);
					// The first load uses loadStart, which is 0 at that point, with a page size of
					// 20.
					String url = URLs.BASE_URL03+ "onlineQA.do?action=getQuestionAndCourseCommentList&organizationId="
							+ courseInfo.getOrganizationId()+ "&courseId="+ courseId+ "&start="+ loadStart+ "&limit=20";
					try {
						String xmlData = ApiClient.http_get(appContext, url);
						LinkedList<FirstLayerComment> list = JsonUtil.parserComment(xmlData);
						// On the first load commentAdapter_CourseDetail is still null, because
						// message 100 creates it afterwards, so no refresh message is sent. When
						// initData runs again after a purchase, the adapter exists and the list
						// refreshes.
						if (list.size() > 0 && !allList.contains(list)) {

							allList.addAll(list);

							// A page shorter than 20 marks the end. For example, 13 comments move
							// loadStart to 20 and set isLoadOver.
							loadStart += 20;
							if (list.size() < 20) {
								isLoadOver = true;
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
					handler.sendEmptyMessage(100);
				}
				
			}
		});
	}

	public void getCourseInfo(String courseId, String snapshotId,String orgid,String itemid) {
		// Runs on the worker from initData. A non-null itemid switches to the presell list
		// request. Any exception in the request, or a null parse result, ends in message 99.
		String url = URLs.BASE_URL + "course.do?action=getCourseDetail&courseId="+ courseId + "&snapshotId=" + snapshotId;
		String yushouurl = URLs.BASE_URL + "studyCenter.do?action=showCustomCourseList&ccgId="+ courseId + "&orgId=" + orgid + "&itemType=buyPresell&itemId=" + itemid;
		System.out.println( "Course---"+url);
		try {
			if(itemid != null){
				courseInfo = JsonUtil.CourseInfoJson(ApiClient.http_get(appContext, yushouurl));
			}else{
				courseInfo = JsonUtil.CourseInfoJson(ApiClient.http_get(appContext, url));
			}
			
			try {
				
				
				// courseContentLists2 first collects chapter headers (-1) and exercise lessons (7
				// and 8). It then drops headers that have no exercise child, so empty chapters do
				// not show on the exercise tab.
				courseContentLists = courseInfo.getCourseContentLists();
				courseContentLists2 = new LinkedList<CourseContent>();
				
				for (CourseContent course : courseContentLists) {
					if (course.getLessonType() == -1 || course.getLessonType() == 7
							|| course.getLessonType() == 8) {
						courseContentLists2.add(course);
					}
				}
				LinkedList<CourseContent> listContents = new LinkedList<CourseContent>();
				listContents.addAll(courseContentLists2);
				// Walking from the end lets courseContentLists2.remove(i) stay aligned with the
				// copy, because every later index has already been handled. For example, with
				// header 5, an exercise whose parent is 5, and header 9, only header 9 is removed.
				for (int i = listContents.size() - 1; i >= 0; i--) {
					if (listContents.get(i).getLessonType() != 7
							&& listContents.get(i).getLessonType() != 8) {
						boolean flag = false;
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
				// Exercise records are created only after both lists exist, because getExercise
				// fills the exercise list of each lesson in both lists.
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
				// For normal courses, each lesson id is stored in the CanSkipTest preferences with
				// its skip-test flag, committed one entry at a time.
				if(itemid == null){
					SharedPreferences	preferences = this.getSharedPreferences("CanSkipTest", MODE_PRIVATE);
					SharedPreferences.Editor	editor = preferences.edit();
					List<CourseContent> courseContents = courseInfo.getCourseContentLists();
					for (int i = 0; i < courseContents.size(); i++) {
						System.out.println("acdacd---"+courseContents.get(i).isCanSkipTest());
						editor.putBoolean(Integer.toString(courseContents.get(i).getId()), courseContents.get(i).isCanSkipTest());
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
		// Fetches up to 100 comments starting at 0. A failure posts message 100.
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
		// Back on the first key press returns to MainActivity, with FLAG_ACTIVITY_SINGLE_TOP, when
		// the screen was opened from the splash screen; otherwise it just finishes. The event is
		// still passed to the superclass afterwards.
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

		return super.onKeyDown(keyCode, event);
	}

	public void loadcoursedata() {
		try {
			if (courseInfo != null) {
				// 显示日期，yyyy:年, MM:月, dd:日
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				// Runs on the main thread from message 98. The creation time is treated as epoch
				// milliseconds and shown as a year-month-day date.
				String publish = sdf.format(new Date(courseInfo.getCreateTime()));
				postTime_course_textView.setText(publish);

				// 显示用户或机构
				String course_owner = courseInfo.getOwner();
				orgName_course_textView.setText(course_owner);
				// 课程售价显示

				if (courseInfo.getPrice() == 0)
					price_course = "￥0.00";
				else if (courseInfo.getPrice() > 0) {

					// Two decimals with zero padding, so a price of 12.5 shows as ￥12.50. A price
					// of 0 shows ￥0.00. A negative price leaves the previous text in place.
					DecimalFormat df = new java.text.DecimalFormat("0.00");// 保留两位小数，用0补齐
					String st = df.format(courseInfo.getPrice());
					price_course = "￥" + st;
				}
				price_course_textView.setText(price_course);

				// A readable course that costs nothing is labeled as free instead of showing
				// ￥0.00.
				if (courseInfo.getCanRead() == true
						&& !(courseInfo.getPrice() > 0))
					price_course_textView.setText("免费课程");

				// 收藏field is : boolean collected; （true|false）
				if (appContext.isLogin()) {
					// For logged-in users the server's collected flag decides the bookmark state.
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
					// Guests use the local bookmark list. The matching index is kept in
					// collectPosition so that unbookmarking can remove that entry.
					// Integer.parseInt throws for a non-numeric course id, which the outer catch
					// swallows.
					ArrayList<FavoriteInfo> list = new ArrayList<FavoriteInfo>();
					list = appContext.getLocalCollection();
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

				// knowledgeBaseInfo is the record saved by addcourseFavorite, both to the server
				// and to the local list, with the service type cs.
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
				// The default loader configuration is applied before the cover image is shown.
				// Failed loads fall back to the loading picture, and the image is cached in memory
				// and on disk.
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
					// Free or already readable courses show Play; paid unreadable courses show
					// Buy.
					text_play_textView.setText("播放");
					image_play_imageView
							.setImageResource(R.drawable.play_button);
				} else if (courseInfo.getPrice() > 0 && !courseInfo.getCanRead()) {
					text_play_textView.setText("购买");
					image_play_imageView.setImageResource(R.drawable.pay_button);
				}

				// 按课程类型显示按钮与标题
				if (courseInfo.getCourseType().equals("course")) {
					// Only single courses show the three-button bar and the download button, which
					// depends on the download flag. Packages and presell packages hide the bar and
					// get their own screen title.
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

				// The wait panel is hidden only when courseInfo was set.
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

		// The pages are lessons, description, exercises (only for course type) and comments. The
		// exercise page is skipped when getView_exercise_layout returns null, which can leave one
		// page fewer than tabs.
		mInflater = getLayoutInflater();
		tabViews = new LinkedList<View>();
		// 添加第一个viewpager

		tabViews.add(getView_content_layout());

		// View

		View view_describe = getView_describe_layout();
		// The description scroll view receives this activity as its touch listener, and onTouch
		// returns false so scrolling still works.
		scrollView_describe = (ScrollView) view_describe
				.findViewById(R.id.scrollView_describe);
		scrollView_describe.setOnTouchListener(this);
		tabViews.add(view_describe);
		System.out.println("add-----2");
		// For packages the exercise tab is hidden and removed from tabs, so tab indexes follow
		// page indexes.
		if (courseInfo.getCourseType().equals("course")) {
			View view = getView_exercise_layout();
			if (view != null) {
				tabViews.add(view);
			}
		} else {
			tab_exercise_textview.setVisibility(View.GONE);
			tabs.remove(2);
		}

		tabViews.add(getView_assess_layout());

		viewPager_courseDetail
				.setAdapter(new ViewPagerAdapter(tabViews));

		// Starts the tab tracking at page 0, which is the page shown at setup.
		currentPosition = 0;

		viewPager_courseDetail.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {

				// The previous page index is remembered so its tab can be reset to grey while the
				// new one gets the highlight color.
				changePosition = currentPosition;
				currentPosition = position;

				tabs.get(changePosition).setTextColor(Color.parseColor("#555555"));
				tabs.get(currentPosition).setTextColor(getResources().getColor(R.color.a5));
				// The comment page is index 3 for courses and 2 for packages. Leaving it copies
				// the comment page checkbox into the main one; entering it copies the other way
				// and hides the main checkbox, so both always show the same window state.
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
		// The server sends the text null for missing topic levels. The separator is then removed
		// from the previous level: with only a first level present, it shows without a trailing
		// separator and the lower levels are empty.
		erji = (TextView) findViewById(R.id.erji);
		sanji = (TextView) findViewById(R.id.sanji);
		miaoshu = (TextView) findViewById(R.id.kechengmiaoshu);

		if (yiji != null) {
			yiji.setText(courseInfo.getFTopicTitle() + ">");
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
			// Guests go to login. Logged-in users with an unpaid paid course get the order dialog,
			// and everyone else gets nothing, so callers continue with their own play logic.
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
		// Runs on a worker. The reply carries the marquee settings and, on success, the media
		// path, which is stored in m_courseurl before message 104 carries the lesson id on.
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
				// Marquee fields are read only when showMarquee is present, and the color and size
				// only when it is true. Otherwise the values from the last reply stay.
				if (!jsonMessage.isNull("showMarquee")) {
					showMarquee = jsonMessage.getBoolean("showMarquee");
					if (showMarquee) {
						marqueeFontSize = jsonMessage.getInt("marqueeFontSize");
						marqueeColor = jsonMessage.getString("marqueeColor");
					}
				}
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
					// A reply equal to the fixed escaped message posts 669 to repurchase. If the
					// lesson at groupPosition has no views left (timesLeft of 0), 668 is posted.
					// Any other failure shows the server message through 670.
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

				// An empty reply, or any exception, posts 105, which opens the order dialog.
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
			// On a worker, a guest account is sent to login. Any other account gets a toast, which
			// needs a Looper on this thread: Looper.prepare creates one and Looper.loop then keeps
			// the worker thread running its queue.
			if ("guest".equals(appContext.getUserInfo(path).getUsername())) {
				// 立即登入
				Intent i = new Intent(this, LoginActivity.class);
				i.putExtra("login_id", "login_id");
				startActivityForResult(i, 0);
				DialogHelper.dismissSearchToast();
			} else {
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

    /**
     * 打开课后练习：本地有记录时从数据库读取，否则从服务器下载试卷并存入数据库
     */
    private void Analytical(final ExercisesName newPaper) {
        // Opens an exercise paper on a worker. A paper with saved progress is resumed from the
        // database. Otherwise it is downloaded and stored, and the first question of the first
        // non-empty type opens in old_MultiplechoiceActivity.
        ThreadPoolUtil.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                try {
                    int tabname = 0;
                    newExercisesContent newContent = null;
                    // 格式为 "题型_题号"
                    String nowCount = newPaper.getOrgid();
                    if (nowCount != null && nowCount.length() > 0) {
                        String[] nowArray = nowCount.split("_");
                        int contentType = Integer.parseInt(nowArray[0]);
                        String nowNumber = nowArray[1];
                        newContent = databaseUtil.selectOne(nowNumber, String.valueOf(newPaper.getPaperid()), contentType);
                    } else {
                        // With no progress the paper is downloaded. If it cannot be parsed the
                        // loading dialog closes and nothing opens.
                        String url = URLs.DemoURL + newPaper.getPaperid();
                        System.out.println("getTest--" + url);
                        String json = appContext.getTest(url);
                        TestPaper test = JsonUtil.CourseTestInfoJson(json);
                        if (test == null) {
                            mLoadingDialog.dismiss();
                            return;
                        }
                        String id = test.getResultId();
                        List<ExercisesContent> singleList;
                        // A missing section becomes an empty list, so the storing loops below
                        // never see null.
                        if (test.getSingleList() == null) {
                            singleList = new ArrayList<ExercisesContent>();
                        } else {
                            singleList = test.getSingleList().getExercisesContentList();
                        }
                        List<ExercisesContent> multipleList;
                        if (test.getMultipleList() == null) {
                            multipleList = new ArrayList<ExercisesContent>();
                        } else {
                            multipleList = test.getMultipleList().getExercisesContentList();
                        }
                        List<ExercisesContent> judgeList;
                        if (test.getJudgeList() == null) {
                            judgeList = new ArrayList<ExercisesContent>();
                        } else {
                            judgeList = test.getJudgeList().getExercisesContentList();
                        }
                        // Each question is stored under the result id with its index and type
                        // number: 1 for single choice, 2 for multiple choice, 3 for true or false.
                        if (singleList.size() > 0) {
                            for (int i = 0; i < singleList.size(); i++) {
                                databaseUtil.createExercisesContent(id, singleList.get(i), i, 1, "选择题");
                            }
                        }
                        if (multipleList.size() > 0) {
                            for (int i = 0; i < multipleList.size(); i++) {
                                databaseUtil.createExercisesContent(id, multipleList.get(i), i, 2, "多选题");
                            }
                        }
                        if (judgeList.size() > 0) {
                            for (int i = 0; i < judgeList.size(); i++) {
                                databaseUtil.createExercisesContent(id, judgeList.get(i), i, 3, "判断题");
                            }
                        }
                        // The quiz opens at question 1 of the first type that has questions;
                        // tabname stays 0 when the paper is empty.
                        if (singleList.size() > 0) {
                            tabname = 1;
                        } else if (multipleList.size() > 0) {
                            tabname = 2;
                        } else if (judgeList.size() > 0) {
                            tabname = 3;
                        }
                        // Counts per type are read back from the stored questions and saved on the
                        // paper record, which is then reloaded below.
                        int[] three = databaseUtil.ExercisesCount(id);
                        databaseUtil.Exercises(three[0], three[1], three[2], id);
                        if (tabname != 0) {
                            newContent = databaseUtil.selectOne("1", String.valueOf(id), tabname);
                        }
                    }
                    ExercisesName newPaperNow = databaseUtil.selectPaperId(newPaper.getPaperid());
                    int singleCount = Integer.parseInt(newPaperNow.getSinglecount());
                    int optionalityCount = Integer.parseInt(newPaperNow.getOptionalitycount());
                    int judgeCount = Integer.parseInt(newPaperNow.getJudgecount());
                    // A paper with no counted questions of any of the three types is not opened,
                    // and the user is told to use a PC browser.
                    if (singleCount == 0 && optionalityCount == 0 && judgeCount == 0) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                Toast.makeText(CourseDetailActivity_New.this, "全语音/图片试题的课后练习，请使用PC浏览器进行操作！", 1).show();
                            }
                        });
                    } else {
                        Intent intent = new Intent(CourseDetailActivity_New.this, old_MultiplechoiceActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("exercises", newPaperNow);
                        bundle.putSerializable("exercisesContent", newContent);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                    mLoadingDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    mLoadingDialog.dismiss();
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(CourseDetailActivity_New.this, "服务器繁忙，请稍后再试", 1).show();
                        }
                    });
                }
            }
        });
    }

    /**
     * @Method: buyCourse
     * @Description:购买课程
     */
    public void buyCourse() {
        // Builds a new pay dialog on every call and shows it only after the balance request
        // finishes (666). payMode starts as AS, account balance, to match the default radio
        // choice.
        DialogHelper.showWaitToast(this);
        payMode = "AS";
        m_ASCDialog_pay = new ASCDialog_Pay(this, R.style.dialog, R.layout.dialog_simple_content_pay);
        m_dialog_ok_btn_id = (Button) m_ASCDialog_pay.findViewById(R.id.dialog_ok_btn_id);
        m_dialog_cancel_btn_id = (Button) m_ASCDialog_pay.findViewById(R.id.dialog_cancel_btn_id);
        dialog_msg_title = (TextView) m_ASCDialog_pay.findViewById(R.id.dialog_msg_title);
        dialog_msg_courseTime = (TextView) m_ASCDialog_pay.findViewById(R.id.dialog_msg_courseTime);
        dialog_msg_orgName = (TextView) m_ASCDialog_pay.findViewById(R.id.dialog_msg_orgName);
        dialog_msg_price = (TextView) m_ASCDialog_pay.findViewById(R.id.dialog_msg_price);
        payModeGroup = (RadioGroup) m_ASCDialog_pay.findViewById(R.id.pay_mode);
        dialog_pay_balance = (RadioButton) m_ASCDialog_pay.findViewById(R.id.dialog_pay_balance);
        dialog_pay_studyCard = (RadioButton) m_ASCDialog_pay.findViewById(R.id.dialog_pay_studyCard);
        // 请求用户余额信息
        ThreadPoolUtil.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                try {
                    // The balances are per organization. Both must be set before 666 reads them,
                    // which holds because 666 is posted only after both assignments.
                    String getMoneyUrl = URLs.BASE_URL03 + "mobilepay/balance?organizationId=" + courseInfo.getOrganizationId();
                    String moneyInfo = ApiClient.http_get(appContext, getMoneyUrl);
                    JSONObject moneyObject = new JSONObject(moneyInfo);
                    if (moneyObject.getBoolean("success")) {
                        balance = moneyObject.getDouble("balance");
                        orgBalance = moneyObject.getDouble("orgBalance");
                        handler.sendEmptyMessage(666);
                    } else {
                        handler.sendEmptyMessage(667);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(667);
                }
            }
        });
        // Radio choices map to the pay channels AS (balance), ORG (study card), WX and ALI. Any
        // unknown id falls back to AS.
        payModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.dialog_pay_balance:
                        payMode = "AS";
                        break;
                    case R.id.dialog_pay_studyCard:
                        payMode = "ORG";
                        break;
                    case R.id.dialog_pay_wechat:
                        payMode = "WX";
                        break;
                    case R.id.dialog_pay_alipay:
                        payMode = "ALI";
                        break;
                    default:
                        payMode = "AS";
                        break;
                }

            }
        });
        // 设置提示框内容
        m_dialog_ok_btn_id.setText("确定");
        m_dialog_cancel_btn_id.setText("取消");
        DecimalFormat df = new DecimalFormat("0.00");
        String price = "总金额:" + df.format(courseInfo.getPrice()) + "元";
        String orgName = courseInfo.getOwner() + "发布";
        // Same hours, minutes and seconds split as in loadcoursedata, for example 3725 seconds
        // gives 01:02:05.
        int s = Integer.parseInt(courseInfo.getTotalLength());
        String N;
        if (s / 3600 < 10) {
            N = "0" + s / 3600;
        } else {
            N = "" + s / 3600;
        }
        s = s % 3600;
        String K;
        if (s / 60 < 10) {
            K = "0" + s / 60;
        } else {
            K = "" + s / 60;
        }
        s = s % 60;
        String s1 = "";
        if (s < 10) {
            s1 = "0" + s;
        } else {
            s1 = "" + s;
        }
        String time = N + ":" + K + ":" + s1;
        dialog_msg_courseTime.setText("课程时长:" + time);
        // The price text starts with a four-character label and ends with a one-character unit.
        // The span from index 4 to length minus 1 colors only the amount: in a price text 10
        // characters long, characters 4 to 8 turn red.
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
        dialog_msg_price.setText(price);
        SpannableStringBuilder builder = new SpannableStringBuilder(dialog_msg_price.getText().toString());
        builder.setSpan(redSpan, 4, price.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        dialog_msg_price.setText(builder);
        ForegroundColorSpan orgSpan = new ForegroundColorSpan(getResources().getColor(R.color.a5));
        dialog_msg_orgName.setText(orgName);
        SpannableStringBuilder builder_orgName = new SpannableStringBuilder(dialog_msg_orgName.getText().toString());
        // The publisher text ends with a two-character suffix, so the span stops at length minus 2
        // and only the publisher name gets the accent color.
        builder_orgName.setSpan(orgSpan, 0, orgName.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        dialog_msg_orgName.setText(builder_orgName);
        dialog_msg_title.setText(courseInfo.getCourseTitle());
        m_dialog_ok_btn_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network connection only a toast is shown. Otherwise the chosen channel
                // runs on a worker, because each channel makes blocking requests.
                if (ApiClient.checkNet(CourseDetailActivity_New.this)) {
                    DialogHelper.showWaitToast(CourseDetailActivity_New.this);
                    ThreadPoolUtil.getInstance().execute(new Runnable() {

                        @Override
                        public void run() {
                            if (payMode.equals("AS") || payMode.equals("ORG")) {
                                try {
                                    // Balance and study-card payments settle on the server.
                                    // success posts 8, and any other reply posts its message
                                    // through 9. A non-numeric course id throws in parseInt and
                                    // lands in the catch.
                                    String balancePayUrl = URLs.BASE_URL03 + "mobilepay/pay?goodsType=course&goodsId="
                                            + Integer.parseInt(courseId) + "&payChannel=" + payMode;
                                    String balancePayResult = ApiClient.http_get(appContext, balancePayUrl);
                                    System.out.println(balancePayResult);
                                    JSONObject balancePayJson = new JSONObject(balancePayResult);
                                    if (balancePayJson.getBoolean("success")) {
                                        handler.sendEmptyMessage(8);
                                    } else {
                                        Message message = Message.obtain();
                                        message.obj = balancePayJson.getString("message");
                                        message.what = 9;
                                        handler.sendMessage(message);
                                    }
                                } catch (Exception e) {
                                    Message message = Message.obtain();
                                    message.obj = "服务器异常，请重试";
                                    message.what = 9;
                                    handler.sendMessage(message);
                                }
                            } else if (payMode.equals("WX")) {
                                api = WXAPIFactory.createWXAPI(CourseDetailActivity_New.this, "YOUR_WECHAT_APP_ID");
                                // WeChat payment runs only when getWXAppSupportAPI reports at
                                // least the value in the condition; otherwise the user is told it
                                // is not supported.
                                if (api.getWXAppSupportAPI() >= 0x22000001) {
                                    String wxPayUrl = URLs.BASE_URL03 + "mobilepay/payInfo?goodsType=course&goodsId=" + courseId
                                            + "&payChannel=WX";
                                    try {
                                        String wxPayOrderInfo = ApiClient.http_get(appContext, wxPayUrl);
                                        System.out.println("wxpay---" + wxPayOrderInfo.replaceAll("\\\\", ""));
                                        JSONObject wxPayJson = new JSONObject(wxPayOrderInfo);
                                        if (wxPayJson.getBoolean("success")) {
                                            System.out.println("wxpay---" + wxPayJson.getString("invoiceId"));
                                            // The invoice id is stored in the static field so that
                                            // message 369 can check this order once the result
                                            // broadcast arrives.
                                            invoiceId = wxPayJson.getString("invoiceId");
                                            String payInfo = wxPayJson.getString("payInfo");
                                            // payInfo arrives as an escaped JSON string, so
                                            // backslashes are removed before it is parsed into the
                                            // fields of PayReq.
                                            JSONObject payInfoJsonObject = new JSONObject(payInfo.replaceAll("\\\\", ""));
                                            PayReq req = new PayReq();
                                            req.partnerId = payInfoJsonObject.getString("partnerid");
                                            req.appId = payInfoJsonObject.getString("appid");
                                            req.prepayId = payInfoJsonObject.getString("prepayid");
                                            req.nonceStr = payInfoJsonObject.getString("noncestr");
                                            req.timeStamp = payInfoJsonObject.getString("timestamp");
                                            req.packageValue = payInfoJsonObject.getString("package");
                                            req.sign = payInfoJsonObject.getString("sign");
                                            System.out.println("wxpay---package--" + req.packageValue);
                                            System.out.println("wxpay---sign--" + req.sign);
                                            // The request is only handed to the WeChat app; the
                                            // result comes back later as a wxpay broadcast to
                                            // wxPayResultReceiver.
                                            req.extData = "app data"; // optional
                                            // 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
                                            api.registerApp(req.appId);

                                            // 发送请求到微信
                                            boolean re = api.sendReq(req);
                                            DialogHelper.dismissSearchToast();
                                            System.out.println(re);

                                        } else {
                                            Message message = Message.obtain();
                                            message.obj = wxPayJson.getString("message");
                                            message.what = 9;
                                            handler.sendMessage(message);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Message message = Message.obtain();
                                        message.obj = "获取订单信息失败";
                                        message.what = 9;
                                        handler.sendMessage(message);
                                    }
                                } else {
                                    Message msg = new Message();
                                    msg.what = 9;
                                    msg.obj = "未安装微信或微信版本不支持微信支付";
                                    handler.sendMessage(msg);
                                }
                            } else if (payMode.equals("ALI")) {
                                // Alipay's PayTask.pay blocks until the user finishes, so it must
                                // stay on this worker thread.
                                String aliPayUrl = URLs.BASE_URL03 + "mobilepay/payInfo?goodsType=course&goodsId=" + courseId
                                        + "&payChannel=ALI";
                                try {
                                    System.out.println(aliPayUrl);
                                    String aliPayOrderInfo = ApiClient.http_get(appContext, aliPayUrl);
                                    System.out.println(aliPayOrderInfo);
                                    JSONObject aliPayJson = new JSONObject(aliPayOrderInfo);
                                    if (aliPayJson.getBoolean("success")) {
                                        String orderInfo = aliPayJson.getString("payInfo");

                                        aliPayJson.getString("invoiceId");

                                        // 构造PayTask 对象
                                        PayTask alipay = new PayTask(CourseDetailActivity_New.this);
                                        // 调用支付接口，获取支付结果
                                        String result = alipay.pay(orderInfo);
                                        Log.i("result", "result = " + result);
                                        // Status 9000 in the result string only starts a server
                                        // order check (369). Any other status posts a payment
                                        // failure.
                                        if (result.contains("resultStatus={9000}")) {
                                            handler.sendEmptyMessage(369);
                                        } else {
                                            Message msg = new Message();
                                            msg.what = 9;
                                            msg.obj = "支付失败";
                                            handler.sendMessage(msg);
                                        }
                                    } else {
                                        Message message = Message.obtain();
                                        message.obj = aliPayJson.getString("message");
                                        message.what = 9;
                                        handler.sendMessage(message);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Message message = Message.obtain();
                                    message.obj = "获取订单信息失败";
                                    message.what = 9;
                                    handler.sendMessage(message);
                                }
                            }
                        }
                    });
                } else {
                    Toast.makeText(CourseDetailActivity_New.this, "网络异常，请检查网络设置", 1).show();
                }

            }
        });
        m_dialog_cancel_btn_id.setOnClickListener(new View.OnClickListener() {// 取消按钮

                    @Override
                    public void onClick(View v) {
                        m_ASCDialog_pay.dismiss();
                    }
                });
    }

    /**
     * Asks the server for the exercises placed inside the video and appends their time slots and
     * ids to timeList and allTimeAndId. Every path, including being offline, posts 18 so that
     * playback always starts.
     */
    protected void getTime(final int id, final String type) {
        if (UIUtils.isNetworkAvailable(CourseDetailActivity_New.this)) {
            ThreadPoolUtil.getInstance().execute(new Runnable() {

                @Override
                public void run() {
                    String timeUrl = URLs.BASE_URL03 + "course.do?action=getTestDuringCourse&id=" + id + "&type=" + type;
                    try {
                        String jsonString = ApiClient.http_get(appContext, timeUrl);
                        System.out.println("jsonString" + jsonString);
                        JSONObject jsonObject = new JSONObject(jsonString);
                        // A reply without result or list gives a null array, which is treated as
                        // no exercises. Entries that are not objects are skipped.
                        JSONArray jsonArray = jsonObject.optJSONObject("result").optJSONArray("list");
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj = jsonArray.optJSONObject(i);
                                if (obj != null) {
                                    Map<Integer, Integer> map = new HashMap<Integer, Integer>();
                                    map.put(obj.optInt("timeSlot"), obj.optInt("id"));
                                    timeList.add(obj.optInt("timeSlot"));
                                    allTimeAndId.add(map);
                                }
                            }
                            handler.sendEmptyMessage(18);
                        } else {
                            handler.sendEmptyMessage(18);
                        }
                        System.out.println("jsonString" + allTimeAndId.toString());

                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(18);
                    }
                }
            });
        } else {
            handler.sendEmptyMessage(18);
        }

    }

    /**
     * 创建下载pop
     *
     * @param v
     */
    public void showdownloadpopupwindow(View v) {
        // Builds the download popup. Courses whose threewinType is empty, null or the text null
        // list their media lessons (types 1, 2 and 3) when the user is logged in and may read the
        // course. Any other threewinType posts 201.
        View downloadpopupwindow = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.downloadpopwindow, null);
        ck_checkall = (CheckBox) downloadpopupwindow
                .findViewById(R.id.ck_checkall);
        ck_checkall.setOnCheckedChangeListener(this);

        popupWindow = new PopupWindow(downloadpopupwindow,
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        // courseware_click may open the order dialog for an unpaid course. The popup is still
        // built, but for an unreadable course message 200 is never sent, so it is not shown.
        courseware_click();
        ck_checkall.setOnCheckedChangeListener(this);
        if ("".equals(courseInfo.getThreewinType())
                || courseInfo.getThreewinType() == null
                || courseInfo.getThreewinType().equals("null")) {
            if (!appContext.isLogin() || !courseInfo.getCanRead()) {

            } else {
                ListView listView = (ListView) downloadpopupwindow
                        .findViewById(R.id.courselist);

                listView.setOnItemClickListener(this);

                LinkedList<CourseContent> courseDownList = courseInfo
                        .getCourseContentLists();
                LinkedList<CourseContent> courseDownList_improve = new LinkedList<CourseContent>();
                Iterator<CourseContent> iterator = courseDownList.iterator();
                while (iterator.hasNext()) {
                    CourseContent courseContent = iterator.next();
                    if (courseContent.getLessonType() == 1
                            || courseContent.getLessonType() == 2
                            || courseContent.getLessonType() == 3) {
                        courseDownList_improve.add(courseContent);
                    }
                }
                Log.i("courseDownList_improve",
                        "courseDownList_improve="
                                + courseDownList_improve.toString());

                // The adapter's state map is shared through the state field, so the confirm button
                // and the select-all box see the same check marks as the rows.
                listItemAdapter = new CourseDownloadAdapter(this,
                        courseDownList_improve);
                state = listItemAdapter.state;
                listView.setAdapter(listItemAdapter);
                // The popup is made focusable and touchable outside before message 200 shows it,
                // so taps outside can dismiss it.
                popupWindow.setFocusable(true);
                popupWindow.setOutsideTouchable(true);

                Message msg = new Message();

                msg.what = 200;
                handler.sendMessage(msg);
            }

        } else {
            Message msg = new Message();
            msg.what = 201;
            handler.sendMessage(msg);
        }

    }

    public void getdownloadurl(String ccid1, String ccid2, String bl) {
        // Two requests on a worker: the offline statistic call returns a media path, and
        // videoUrlForMobile with that path returns the download URLs in url3. An empty first reply
        // or any exception posts 110 and returns.
        String urlcourse = URLs.BASE_URL + "course.do?action=getVideoUrlForOfflineDownload" + "&id=" + ccid1 + "&courseId=" + ccid2 + "&type=" + bl + "&isOutSide=false";
        PageReader pageReader = new PageReader();
        try {

            String stringcourseurl = appContext.getcourseurl(urlcourse);
            if (stringcourseurl == null || "".equals(stringcourseurl)) {
                Message msg = new Message();

                msg.what = 110;
                handler.sendMessage(msg);
                return;
            }
            m_courseurl = new CourseUrl();
            JSONObject jsonObject = new JSONObject(stringcourseurl);
            String path = jsonObject.getString("path");
            m_courseurl.setPath(path);
            String urlcourse03 = URLs.BASE_URL03 + "course.do?action=videoUrlForMobile" + "&id=" + m_courseurl.getPath() + "&courseId=" + ccid1 + "&src=android" + "&type=" + bl + "&isOutSide=false";
            url3 = pageReader.getdownloadurls(urlcourse03);
        } catch (Exception e) {
            ErrorInfo.RecordErrorInfo(getClass().getName().toString()
                    + ".getcourseurl " + e.toString());
            Message msg = new Message();
            msg.what = 110;
            handler.sendMessage(msg);
        }
    }

    public String delectcourseFavorite(String coursefavoriteid) {
        // Calls the remove-bookmark request with the stored session cookie and a fixed user agent,
        // and returns the body joined line by line. On failure it posts 124 and returns what was
        // read so far, usually an empty string.
        String favoriteurl = URLs.MObileURL
                + "changeFavorite.do?action=deleteCourseFromFavourite&id="
                + coursefavoriteid;
        String inputLine = "";
        try {
            URL url = new URL(favoriteurl);
            HttpURLConnection httpUrlConnection = (HttpURLConnection) url
                    .openConnection();

            // The read timeout is 20 seconds; no connect timeout is set here.
            httpUrlConnection.setReadTimeout(20 * 1000);

            String _cookie = appContext.getProperty("cookie");
            httpUrlConnection.setRequestProperty("Cookie", _cookie);
            httpUrlConnection.setRequestProperty("User-Agent", "ableskyapp");

            InputStreamReader inputStream = new InputStreamReader(
                    httpUrlConnection.getInputStream(), "UTF-8");

            BufferedReader buffer = new BufferedReader(inputStream);

            String getstatus;
            while ((getstatus = buffer.readLine()) != null) {
                inputLine += getstatus;
            }

        } catch (Exception e) {
            e.printStackTrace();
            Message msg = new Message();
            msg.what = 124;
            handler.sendMessage(msg);

            return inputLine;
        }
        return inputLine;
    }

    /**
     * 点击播放按钮事件
     *
     */
    private boolean clickPlayBtn() {

        // Entry point for both play buttons. It refreshes the lesson list, then sends guests to
        // login and unpaid paid courses to the order dialog before checking the course type.
        if (treeAdapter != null) {
            treeAdapter.notifyDataSetChanged();
        }

        if (!appContext.isLogin()) {
            Intent intent = new Intent(CourseDetailActivity_New.this,
                    LoginActivity.class);
            intent.putExtra("login_id", "login_id");
            startActivityForResult(intent, 0);
            return true;
        }

        if (courseInfo.getPrice() > 0 && courseInfo.getCanRead() == false) {
            payTitle = "确认订单";
            buyCourse();
            return true;
        }

        if (courseInfo.getCourseType().equals("course")) {

            if (courseInfo.getCourseContentLists() == null
                    || courseInfo.getCourseContentLists().size() == 0) {
                Toast.makeText(this, "暂时还没有课程资料哦。", Toast.LENGTH_LONG).show();
                return false;
            } else {
                // Chapter headers (-1) are skipped, so the first real lesson is the one played or
                // practiced.
                LinkedList<CourseContent> firstPlay = new LinkedList<CourseContent>();
                Iterator<CourseContent> iterator = courseInfo.getCourseContentLists().iterator();
                while (iterator.hasNext()) {
                    CourseContent courseContent = iterator.next();
                    if (courseContent.getLessonType() != -1) {
                        firstPlay.add(courseContent);
                    }
                }
                if (firstPlay == null || firstPlay.size() == 0) {
                    return true;
                }
                coursewareId = Integer.toString(firstPlay.get(0).getId());
                // Media lessons (types 1, 2 and 3) need a network connection, a converted file and
                // a type other than swf. The statistic request then runs on a worker and continues
                // through message 104.
                if (firstPlay.get(0).getLessonType() == 1 || firstPlay.get(0).getLessonType() == 2 || firstPlay.get(0).getLessonType() == 3) {

                    if (ApiClient.checkNet(this)) {
                        courseware_click();
                        if (firstPlay.get(0).getLessonType() == 4) {
                            Toast.makeText(this, "暂不支持双视频或三分屏!", Toast.LENGTH_LONG).show();
                            return true;
                        } else if (!(firstPlay.get(0).getConvertStatus()).equals("done")) {

                            Toast.makeText(this,
                                    "该知识库资料目前正在转换中，\n暂时不能播放!", Toast.LENGTH_LONG).show();
                            return true;
                        } else if (firstPlay.get(0).getContentType()
                                .equals("swf")) {

                            Toast.makeText(this, "暂不支持swf文件的播放!", Toast.LENGTH_LONG).show();
                            return true;
                        } else {

                            if (!appContext.isLogin() || courseInfo.getCanRead() == false) {
                                return true;
                            }
                            // The title and snapshot id are set on the worker just before
                            // getcourseStatistic. For a course without a snapshot, the course id
                            // is used with type nc.
                            DialogHelper.showWaitToast(CourseDetailActivity_New.this);
                            mediaType = courseInfo.getCourseContentLists().get(0).getContentType();
                            ThreadPoolUtil.getInstance().execute(new Runnable() {
                                public void run() {
                                    video_title = firstPlay.get(0).getContentTitle();
                                    if (courseInfo.getSnapshotId() != null
                                            && !"".equals(courseInfo.getSnapshotId())) {

                                        snapshotId = courseInfo.getSnapshotId();
                                        getcourseStatistic(Integer.toString(firstPlay.get(0).getId()),
                                                snapshotId, "sc", getCoursePosition()); //快照课程的学习时间
                                    } else {
                                        snapshotId = courseInfo.getId();
                                        getcourseStatistic(Integer.toString(firstPlay.get(0).getId()),
                                                snapshotId, "nc", getCoursePosition()); // 非快照课程的学习时间
                                    }
                                }
                            });

                            return true;
                        }
                    } else {

                        Toast.makeText(this, "网络异常，请检查网络设置", Toast.LENGTH_LONG).show();
                        return true;
                    }
                } else if (firstPlay.get(0).getLessonType() == 7
                        && firstPlay.get(0).getFalg().equals("true")
                        || firstPlay.get(0).getLessonType() == 8
                        && firstPlay.get(0).getFalg().equals("true")) {
                    // The exercise row is read from the visible list: row 1 when the first entry
                    // is a chapter header, otherwise row 0. Its button label decides whether the
                    // paper starts, resumes or restarts.
                    int i = 0;
                    if (courseContentLists.get(i).getLessonType() == -1) {
                        i++;
                    } else {
                        i = 0;
                    }
                    final TextView tv = ((TextView) listView_layout_content_courseDetailActivity.getChildAt(i).findViewById(R.id.course_details_button));

                    if (ApiClient.checkNet(this)) {

                        if (appContext.isLogin()) {
                            if (courseInfo.getPrice() > 0 && courseInfo.getCanRead() == false) {
                                payTitle = "确认订单";
                                buyCourse();
                                return true;
                            }
                            if (firstPlay.get(0).getLessonType() == 7
                                    && firstPlay.get(0).getFalg().equals("true")
                                    || firstPlay.get(0).getLessonType() == 8
                                    && firstPlay.get(0).getFalg().equals("true")) {
                                // Every exercise lesson got its single paper from getExercise
                                // during loading, so index 0 of the exercise list is the paper to
                                // open.
                                final int c = i;
                                //获得初始化就存好的试卷名字
                                String Paperid = courseContentLists.get(c).getExercisesList().get(0).getPaperid();

                                //在数据库里查找该场次考试
                                mLoadingDialog.setLoadText("请稍后,正在加载试题...");
                                mLoadingDialog.show();
                                ExercisesName newPaper = databaseUtil.selectPaperId(Paperid);

                                //在数据库创建对应的试卷数据表
                                for (int i1 = 1; i1 < 4; i1++) {

                                    // Three tables, named with the paper id and the suffixes 1, 2
                                    // and 3, are created for the three question types before the
                                    // paper is opened.
                                    databaseUtil.createExercise(newPaper.getPaperid() + "_" + i1);
                                }

                                if (!appContext.isLogin()) {
                                    //跳转到登陆界面，输入账号登陆
                                    Intent intent = new Intent(CourseDetailActivity_New.this,
                                            LoginActivity.class);
                                    intent.putExtra("login_id", "login_id");
                                    startActivityForResult(intent, 0);
                                    DialogHelper.dismissSearchToast();
                                    mLoadingDialog.dismiss();
                                } else {
                                    // The first label compared here is an escaped string; the
                                    // other two labels, continue and restart, both go to
                                    // Analytical or the restart dialog.
                                    if (tv.getText().toString().equals("\u5f00\u59cb\u7ec3\u4e60")) {

                                        //解析数据
                                        Analytical(newPaper);
                                        return true;
                                    } else if (tv.getText().toString().equals("继续练习")) {

                                        Analytical(newPaper);
                                        return true;

                                    } else if (tv.getText().toString().equals("重新练习")) {

                                        // Restarting asks for confirmation. On yes, the paper's
                                        // answers and questions are cleared, and the quiz opens at
                                        // question 1 of the first type whose count is above 0. If
                                        // clearing fails, nothing happens and the dialogs stay
                                        // open.
                                        final ASCDialog m_ASCDialog = new ASCDialog(CourseDetailActivity_New.this, R.style.dialog,
                                                R.layout.dialog_simple_content);

                                        Button m_dialog_ok_btn_id = (Button) m_ASCDialog.findViewById(R.id.dialog_ok_btn_id);
                                        Button m_dialog_cancel_btn_id = (Button) m_ASCDialog.findViewById(R.id.dialog_cancel_btn_id);
                                        TextView m_dialog_msg_id = (TextView) m_ASCDialog.findViewById(R.id.dialog_msg_id);

                                        m_dialog_ok_btn_id.setText("确定");
                                        m_dialog_cancel_btn_id.setText("取消");
                                        m_dialog_msg_id.setText("点击后记录将被清除，确认重新练习？");

                                        m_dialog_ok_btn_id.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {

                                                int tabname = 0;
                                                boolean CleanName = databaseUtil.CleanExercises(courseContentLists.get(c).getExercisesList().get(0).getPaperid(), 0);
                                                boolean CleanContent = databaseUtil.CleanExercisesContent(courseContentLists.get(c).getExercisesList().get(0).getPaperid());

                                                if (CleanName && CleanContent) {
                                                    ExercisesName newPaper_now = databaseUtil.selectPaperId(courseContentLists.get(c).getExercisesList().get(0).getPaperid());

                                                    int Singlecount = (int) Integer.parseInt(courseContentLists.get(c).getExercisesList().get(0).getSinglecount());
                                                    int Optionalitycount = (int) Integer.parseInt(courseContentLists.get(c).getExercisesList().get(0).getOptionalitycount());
                                                    int Judgecount = (int) Integer.parseInt(courseContentLists.get(c).getExercisesList().get(0).getJudgecount());

                                                    // Type order is single choice 1, multiple choice 2,
                                                    // true or false 3. For example, counts 0, 4 and 2
                                                    // open type 2.
                                                    if (courseContentLists.get(c).getExercisesList().get(0).getSinglecount() != null && Singlecount > 0) {
                                                        tabname = 1;
                                                    } else if (courseContentLists.get(c).getExercisesList().get(0).getOptionalitycount() != null && Optionalitycount > 0) {
                                                        tabname = 2;
                                                    } else if (courseContentLists.get(c).getExercisesList().get(0).getJudgecount() != null && Judgecount > 0) {
                                                        tabname = 3;
                                                    }
                                                    newExercisesContent newContent = databaseUtil.selectOne("1", courseContentLists.get(c).getExercisesList().get(0).getPaperid(), tabname);

                                                    Intent intent = new Intent(CourseDetailActivity_New.this, old_MultiplechoiceActivity.class);
                                                    Bundle bundle = new Bundle();
                                                    bundle.putSerializable("exercises", newPaper_now); //试卷
                                                    bundle.putSerializable("exercisesContent", newContent);//当前试题
                                                    intent.putExtras(bundle);
                                                    startActivity(intent);

                                                    mLoadingDialog.dismiss();
                                                    m_ASCDialog.dismiss();
                                                }

                                            }
                                        });

                                        m_dialog_cancel_btn_id.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                m_ASCDialog.dismiss();
                                                mLoadingDialog.dismiss();
                                            }
                                        });
                                        m_ASCDialog.show("提示");

                                    }
                                }
                            }

                        } else {
                            Intent intent = new Intent(CourseDetailActivity_New.this,
                                    LoginActivity.class);
                            intent.putExtra("login_id", "login_id");
                            startActivityForResult(intent, 0);
                            DialogHelper.dismissSearchToast();
                        }
                        return true;
                    } else {

                        Toast.makeText(this, "网络异常，请检查网络设置", Toast.LENGTH_LONG).show();
                        return true;
                    }
                } else {
                    Toast.makeText(appContext, "由于该课时类型特殊，请使用电脑登录网校学习！", Toast.LENGTH_LONG).show();
                    return true;
                }
            }

        } else if (courseInfo.getCourseType().equals("package") ||
                courseInfo.getCourseType().equals("presell_package")) {
            // Packages have no lessons of their own. After login and payment checks, the first
            // child course opens in a new instance of this screen with only its course_id.
            if (ApiClient.checkNet(this)) {
                if (listView2_layout_content_courseDetailActivity.getCount() == 0) {
                    Toast.makeText(this, "暂时还没有课程资料哦。", Toast.LENGTH_LONG).show();
                } else {
                    if (!appContext.isLogin()) {
                        Intent intent = new Intent(CourseDetailActivity_New.this,
                                LoginActivity.class);
                        intent.putExtra("login_id", "login_id");
                        startActivityForResult(intent, 0);
                        DialogHelper.dismissSearchToast();
                    } else if (courseInfo.getPrice() > 0
                            && courseInfo.getCanRead() == false) {
                        payTitle = "确认订单";
                        buyCourse();

                    } else {
                        Intent intent = new Intent(CourseDetailActivity_New.this,
                                CourseDetailActivity_New.class);
                        intent.putExtra("course_id", courseInfo
                                .getChildrenCourseLists().get(0).getId());
                        startActivity(intent);
                    }
                }
            } else {
                Toast.makeText(CourseDetailActivity_New.this, "网络异常，请检查网络设置", Toast.LENGTH_LONG).show();
            }
        } else if (courseInfo.getCourseType().equals("faceteach")) {
            // Face-to-face classes cannot be played. It returns false, like the empty lesson list
            // case; the other paths return true.
            Toast.makeText(CourseDetailActivity_New.this, "面授班不支持在线播放。", Toast.LENGTH_LONG)
                    .show();
            return false;
        }
        return true;
    }

    /**
     * Index of the first entry that is not a chapter header, or 0 when all entries are headers.
     * For example, header, header, lesson gives 2.
     */
    public int getCoursePosition() {
        int index = 0;
        Iterator<CourseContent> iterator = courseInfo.getCourseContentLists().iterator();
        while (iterator.hasNext()) {
            CourseContent courseContent = iterator.next();
            if (courseContent.getLessonType() != -1) {
                return index;
            }
            index++;
        }
        return 0;
    }

	//课程收藏
	public void addcourseFavorite(final KnowledgeBaseInfo data) {
		// Runs on a plain thread. Logged-in users save to the server and fall back to the local
		// list when the server answers notLogin; guests save locally. Results go to 102 or 103
		// through m_collect.
		DialogHelper.setSearchMsg(this, "正在收藏...");//自定义的弹出框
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
							// A notLogin reply means the server session has ended, so the course
							// is kept in the local list instead.
							if(message.equalsIgnoreCase("notLogin")){//服务端未登录，改存本地收藏
								m_collect = new Collect();
								try {
									Message msg = new Message();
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
								// Any other reply is passed on as the server's message and success
								// flag; message 102 treats only the text success as done.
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
					m_collect = new Collect();
					try {
						Message msg = new Message();
						boolean i = appContext.saveLocalCollection(data);
						if(i){
							msg.what = 102;
							m_collect.setMessage("success");
						}else{//本地加入收藏异常
							// A failed local save means either the list is at its limit, as the
							// message text says, or the course is already there; the second case
							// also marks the button as bookmarked through 126.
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

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		switch (arg0.getId()) {
		// Only the package list reacts here: each row opens the child course in a new instance of
		// this screen with its course id and snapshot id.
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
			// Tapping the publisher opens the search result screen for the organization id. Errors
			// are swallowed so a missing courseInfo does not close the screen.
			try {
				if (appContext.isNetworkConnected() == false) {
					UIHelper.ToastMessage(this,
							R.string.network_not_connected);
					return;
				} else {
					Intent intent = new Intent();
					intent.setClass(appContext, CustomerSearchResultActivity.class);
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
				// Download needs a logged-in user who may read the course; otherwise login or the
				// order dialog opens instead of the popup.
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
			// On WIFI the popup opens directly. On other networks the check flag in the data
			// preferences, true by default, must be turned off before mobile data may be used.
			String type = info.getTypeName();
			if ("WIFI".equals(type)) {// 已经打开wifi
				DialogHelper.showWaitToast(this);
				showdownloadpopupwindow(v);
			} else {// 没有开启wifi，去取本地flag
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
			// Removing a bookmark: logged-in users call the server on a worker and look for true
			// in the reply. Guests remove the entry at collectPosition, set by loadcoursedata,
			// from the local list stored as localc.
			if(isCollect){
				// 取消收藏
				if (ApiClient.checkNet(this)) {
					if (appContext.isLogin()) {
						DialogHelper.showWaitToast(this);
						ThreadPoolUtil.getInstance().execute(new Runnable() {
							@Override
							public void run() {
								String delectCollect =  delectcourseFavorite(courseId);	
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
						localList.remove(collectPosition);
						appContext.saveObject(localList, "localc");
						Message msg = new Message();
						msg.what = 123;
						handler.sendMessage(msg);
					}
				} else {
					handler.sendEmptyMessage(125);
				}
			}else{
				addcourseFavorite(knowledgeBaseInfo);
			}

			break;
		case R.id.tab_detail_textview:
			// Each tab opens the pager page with the same index.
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
			// The course snapshot id, or the course id when there is none, is copied into the
			// field that the URL worker reads.
			if (courseInfo.getSnapshotId() != null
			&& !courseInfo.getSnapshotId().equals("")) {
				snapshotId = courseInfo.getSnapshotId();
			} else {
				snapshotId = courseInfo.getId();
			}
			if (ApiClient.checkNet(this)) {

				if (appContext.isLogin() ) {

					if (state.size()!=0) {
						downFlag = true;
						// state is keyed by row index from 0, and the value at each index up to
						// its size is read here.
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
							// One map per checked row, copied from the adapter's list. The
							// selection is stored in the static list field that message 15 passes
							// to DownloadService.
							list = new ArrayList<HashMap<String, String>>();
							for (int i = 0; i < listItemAdapter.getCount(); i++) {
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
							if (courseInfo.getSnapshotId() != null
									&& !courseInfo.getSnapshotId().equals("")) {
								type = "sc";
							} else {
								type = "nc";
							}
							DialogHelper.showWaitToast(this);
							// Runs getdownloadurl for each selected lesson. Only replies with at
							// least two URLs add their second URL. Any URLs found post 15; none
							// post 399.
							ThreadPoolUtil.getInstance().execute(new Runnable() {
								@Override
								public void run() {
									for (int i = 0; i < list.size(); i++) {
										getdownloadurl(list.get(i).get("id"), snapshotId, type);
										if (url3!=null&&url3.length > 1) {
											strings.add(url3[1]);
										}
									}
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
			// Cancel closes the popup and drops the reference, so a later message 15 finds no
			// popup and queues nothing.
			popupWindow.dismiss();
			popupWindow = null;
			break;
		default:
			break;
		}

	}

	/**
	 * 课件第一个标签页布局
	 */
	private View getView_content_layout() {
		// Builds the first page. A course lists its lessons with CoursewareAdapter and the click
		// handler below; a package lists child courses with CourseContent02ListAdapter. An empty
		// list is replaced by the no-content text.
		View content_layout = mInflater.inflate(
				R.layout.activity_course_detail_content_layout, null);
		final TextView nokecheng = (TextView) content_layout
				.findViewById(R.id.nokecheng);
		listView_layout_content_courseDetailActivity = (ListView) content_layout
				.findViewById(R.id.listView_layout_content_courseDetailActivity);
		listView2_layout_content_courseDetailActivity = (ListView) content_layout
				.findViewById(R.id.listView2_layout_content_courseDetailActivity);

		if (courseInfo != null) {
			if (courseInfo.getCourseType().equals("course")) {
				tab_detail_textview.setText("课件资料");
				treeAdapter = new CoursewareAdapter();
				listView_layout_content_courseDetailActivity
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, final int position, long id) {
								final TextView tv = (TextView) view
										.findViewById(R.id.course_details_button);
								// Each lesson click clears playflag before its own playback chain
								// starts.
								playflag = false;
								// Media lessons that are not swf go through login, network,
								// three-window, conversion and format checks. Playback then starts
								// only for logged-in users who may read the course, by sending the
								// statistic request on a worker.
								if ((courseContentLists.get(position)
										.getLessonType() == 1 && !courseContentLists
										.get(position).getContentTitle()
										.equals("swf"))
										|| (courseContentLists.get(position)
												.getLessonType() == 2 && !courseContentLists
												.get(position)
												.getContentType()
												.equals("swf"))
										|| (courseContentLists.get(position)
												.getLessonType() == 3 && !courseContentLists
												.get(position)
												.getContentType()
												.equals("swf"))) {
									if (appContext.isLogin()) {
										coursewareId = Integer.toString(courseInfo
												.getCourseContentLists()
												.get(position).getId());
										if (ApiClient
												.checkNet(CourseDetailActivity_New.this)) {
											courseware_click();
											// Courses with a three-window type, and lessons of the
											// document or doubleVideo kind, are refused with the
											// same toast.
											if (!"".equals(courseInfo.getThreewinType())
													&& courseInfo
															.getThreewinType() != null
													&& !courseInfo
															.getThreewinType()
															.equals("null")
													|| courseInfo
															.getCourseContentLists()
															.get(position)
															.getThreewinType()
															.equals("document")
													|| courseInfo
															.getCourseContentLists()
															.get(position)
															.getThreewinType()
															.equals(
																	"doubleVideo")) {
												Toast.makeText(
														appContext,
														"暂不支持双视频或三分屏!",
														Toast.LENGTH_LONG).show();
											} else {
												if (!courseInfo
														.getCourseContentLists()
														.get(position)
														.getConvertStatus()
														.equals("done")) {
													Toast.makeText(
															appContext,
															"该知识库资料目前正在转换中，\n暂时不能播放!",
															Toast.LENGTH_LONG)
															.show();
												} else if (courseInfo
														.getCourseContentLists()
														.get(position)
														.getContentType()
														.equals("swf")) {
													Toast.makeText(appContext,
															"暂不支持swf文件的播放!",
															Toast.LENGTH_LONG)
															.show();
												} else {
													if (appContext.isLogin()
															&& courseInfo
																	.getCanRead()) {
														DialogHelper
																.showWaitToast(CourseDetailActivity_New.this);
														mediaType = courseInfo
																.getCourseContentLists()
																.get(position)
																.getContentType();
														// The title and snapshot id are set on the worker,
														// and the tapped position is passed on so that a
														// later views-used-up check reads this lesson's
														// remaining count.
														ThreadPoolUtil
														.getInstance()
														.execute(
																new Runnable() {

																	@Override
																	public void run() {
																		video_title = courseInfo
																				.getCourseContentLists()
																				.get(position)
																				.getContentTitle();
																		if (courseInfo
																				.getSnapshotId() != null
																				&& !"".equals(courseInfo
																						.getSnapshotId())) {
																			snapshotId = courseInfo
																					.getSnapshotId();
																			getcourseStatistic(
																					Integer.toString(courseInfo
																							.getCourseContentLists()
																							.get(
																									position)
																							.getId()),
																					snapshotId,
																					"sc",
																					position);
																		} else {
																			snapshotId = courseInfo
																					.getId();
																			getcourseStatistic(
																					Integer.toString(courseInfo
																							.getCourseContentLists()
																							.get(
																									position)
																							.getId()),
																					snapshotId,
																					"nc",
																					position);
																		}
																	}

																});
													}
												}
											}
										} else {
											Toast.makeText(appContext,
													"网络异常，请检查网络设置",
													Toast.LENGTH_LONG).show();
										}
									} else {
										Intent intent = new Intent(
												CourseDetailActivity_New.this,
												LoginActivity.class);
										intent.putExtra("login_id", "login_id");
										startActivityForResult(intent, 0);
									}
								} else if ((courseContentLists.get(position)
										.getLessonType() == 7 && courseContentLists
										.get(position).getFalg().equals("true"))
										|| (courseContentLists.get(position)
												.getLessonType() == 8 && courseContentLists
												.get(position).getFalg()
												.equals("true"))) {
									// Exercise lessons with the flag true go through the same
									// checks as the play button, then open, resume or restart
									// their paper based on the row's button label.
									if (ApiClient
											.checkNet(CourseDetailActivity_New.this)) {
										if (appContext.isLogin()) {
											if (courseInfo.getPrice() > 0
													&& courseInfo.getCanRead() == false) {
												payTitle = "确认订单";
												buyCourse();
											}else{
												if((courseContentLists.get(position).getLessonType() == 7||courseContentLists.get(position).getLessonType() == 8)){
													String Paperid = courseContentLists
															.get(position)
															.getExercisesList().get(0)
															.getPaperid();
													mLoadingDialog.setLoadText("请稍后,正在加载试题...");
													mLoadingDialog.show();
													ExercisesName newPaper = databaseUtil.selectPaperId(Paperid);
												// 为该试卷建立三个题型对应的练习表
												for (int i = 1; i < 4; i++) {
													// The three question tables are created before the
													// paper opens, as in clickPlayBtn.
													databaseUtil
															.createExercise(newPaper.getPaperid()+ "_"+i);
												}
												if (appContext.isLogin()) {
													if (tv.getText().toString().equals("开始练习")) {
														Analytical(newPaper);
													} else if (tv.getText().toString().equals("继续练习")) {
														Analytical(newPaper);
													} else if (tv.getText().toString().equals("重新练习")) {
														final ASCDialog m_ASCDialog = new ASCDialog(CourseDetailActivity_New.this, R.style.dialog,R.layout.dialog_simple_content);
														Button m_dialog_ok_btn_id = (Button) m_ASCDialog.findViewById(R.id.dialog_ok_btn_id);
														Button m_dialog_cancel_btn_id = (Button) m_ASCDialog.findViewById(R.id.dialog_cancel_btn_id);
														TextView m_dialog_msg_id = (TextView) m_ASCDialog.findViewById(R.id.dialog_msg_id);
														m_dialog_ok_btn_id.setText("确定");
														m_dialog_cancel_btn_id.setText("取消");
														m_dialog_msg_id.setText("点击后记录将被清除，确认重新练习？");
														m_dialog_ok_btn_id.setOnClickListener(new View.OnClickListener() {
															@Override
															public void onClick(View v) {
																boolean CleanName = databaseUtil.CleanExercises(courseContentLists.get(position).getExercisesList().get(0).getPaperid(), 0);
																boolean CleanContent = databaseUtil.CleanExercisesContent(courseContentLists.get(position).getExercisesList().get(0).getPaperid());
																if (CleanName == true && CleanContent == true) {
																	int tabname = 0;
																	ExercisesName newPaper_now = databaseUtil.selectPaperId(courseContentLists.get(position).getExercisesList().get(0).getPaperid());
																	int Singlecount = Integer.parseInt(courseContentLists.get(position).getExercisesList().get(0).getSinglecount());
																	int Optionalitycount = Integer.parseInt(courseContentLists.get(position).getExercisesList().get(0).getOptionalitycount());
																	int Judgecount = Integer.parseInt(courseContentLists.get(position).getExercisesList().get(0).getJudgecount());
																	if (courseContentLists.get(position).getExercisesList().get(0).getSinglecount() != null && Singlecount > 0) {
																		tabname = 1;
																	} else if (courseContentLists.get(position).getExercisesList().get(0).getOptionalitycount() != null && Optionalitycount > 0) {
																		tabname = 2;
																	} else if (courseContentLists.get(position).getExercisesList().get(0).getJudgecount() != null && Judgecount > 0) {
																		tabname = 3;
																	}
																	newExercisesContent newContent = databaseUtil.selectOne("1", courseContentLists.get(position).getExercisesList().get(0).getPaperid(), tabname);
																	Intent intent = new Intent(CourseDetailActivity_New.this,old_MultiplechoiceActivity.class);
																	Bundle bundle = new Bundle();
																	bundle.putSerializable("exercises",newPaper_now);
																	bundle.putSerializable("exercisesContent",newContent);
																	intent.putExtras(bundle);
																	startActivity(intent);
																	mLoadingDialog.dismiss();
																	m_ASCDialog.dismiss();
																}
															}
														});
														m_dialog_cancel_btn_id.setOnClickListener(new View.OnClickListener() {
															@Override
															public void onClick(View v) {
																m_ASCDialog.dismiss();
																mLoadingDialog.dismiss();
															}
														});
														m_ASCDialog.show("提示");
													}
												} else {
													Intent intent = new Intent(CourseDetailActivity_New.this,LoginActivity.class);
													intent.putExtra("login_id","login_id");
													startActivityForResult(intent, 0);
													DialogHelper.dismissSearchToast();
													mLoadingDialog.dismiss();
												}
                                                 }}

										} else {
											Intent intent = new Intent(CourseDetailActivity_New.this,LoginActivity.class);
											intent.putExtra("login_id","login_id");
											startActivityForResult(intent, 0);
											DialogHelper.dismissSearchToast();
										}
									} else {
										Toast.makeText(
												CourseDetailActivity_New.this,
												"网络异常，请检查网络设置", Toast.LENGTH_LONG)
												.show();
									}
								} else if ((courseContentLists.get(position)
										.getLessonType() == 7 && courseContentLists
										.get(position).getFalg().equals("false"))
										|| (courseContentLists.get(position)
												.getLessonType() == 8 && courseContentLists
												.get(position).getFalg()
												.equals("false"))) {
									// Exercise lessons whose flag is false cannot be done on the
									// phone, and a message points the user to a computer.
									Toast.makeText(CourseDetailActivity_New.this,
											"由于该课时类型特殊，请使用电脑登录网校学习！", Toast.LENGTH_LONG).show();
								}  else if (courseContentLists.get(position)
										.getLessonType() == -1) {
									// Tapping a chapter header makes that row not clickable.
									view.setClickable(false);
								}else {
									Toast.makeText(
											appContext,
											"由于该课时类型特殊，请使用电脑登录网校学习！",
											Toast.LENGTH_LONG).show();
								}
							}
						});

				listView_layout_content_courseDetailActivity
						.setAdapter(treeAdapter);
				// getCount reads the adapter, so an empty lesson list shows the no-content text
				// and hides the list.
				if (listView_layout_content_courseDetailActivity.getCount() == 0) {
					nokecheng.setVisibility(View.VISIBLE);
					listView_layout_content_courseDetailActivity
							.setVisibility(View.INVISIBLE);
				}
			} else if (courseInfo.getCourseType().equals("package")
					|| courseInfo.getCourseType().equals("presell_package")) {
				tab_detail_textview.setText("课程资料");
				listView_layout_content_courseDetailActivity.setVisibility(View.GONE);
				listView2_layout_content_courseDetailActivity.setVisibility(View.VISIBLE);
				listView2_layout_content_courseDetailActivity.setOnItemClickListener(this);
				// The package list adapter gets the child course list and the list view itself;
				// this activity handles its clicks and scrolling.
				courseContent02ListAdapter = new CourseContent02ListAdapter(this,courseInfo.getChildrenCourseLists(),listView2_layout_content_courseDetailActivity);
				listView2_layout_content_courseDetailActivity.setAdapter(courseContent02ListAdapter);
				listView2_layout_content_courseDetailActivity.setOnScrollListener(this);
				if (listView2_layout_content_courseDetailActivity.getCount() == 0) {
					nokecheng.setVisibility(View.VISIBLE);
					listView2_layout_content_courseDetailActivity
							.setVisibility(View.INVISIBLE);
				}
			} 
		}

		return content_layout;
	}

	/**
	 * 课程简介（第二个标签页）
	 */
	private View getView_describe_layout() {
		// The description page has no data of its own; initViewPager fills its topic and
		// description views after the pages are built.
		return mInflater.inflate(R.layout.kechengmiaoshu, null);

	}

    /**
     * 获取附加评论以及提问ui
     */
    private View getView_assess_layout() {
        // Builds the comment page: input box, send button, expandable list of questions and
        // replies, load-more footer and empty text. Paging and posting both go through allList and
        // loadStart.
        assess_layout = mInflater.inflate(R.layout.activity_course_detail_assess_layout, null);
        activity_course_detail_assess_layout_lv = (ExpandableListView) assess_layout.findViewById(R.id.activity_course_detail_assess_layout_lv);
        nopinglun = (TextView) assess_layout.findViewById(R.id.nopinglun);
        checkBox_showWindow_assess = (CheckBox) assess_layout.findViewById(R.id.checkBox_showWindow_assess);
        send = (TextView) assess_layout.findViewById(R.id.send);
        et_assess = (EditText) assess_layout.findViewById(R.id.et_assess);

        // The comment page checkbox shares onCheckedChanged with the main one, so both hide or
        // show the course header.
        checkBox_showWindow_assess.setOnCheckedChangeListener(this);
        send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (et_assess.getText() != null && !et_assess.getText().toString().equals("")) {
                    if (appContext.isLogin()) {
                        DialogHelper.showWaitToast(CourseDetailActivity_New.this);
                        ThreadPoolUtil.getInstance().execute(new Runnable() {

                            @Override
                            public void run() {
                                String url;
                                String loadNum;
                                // The send button text selects the mode. In reply mode the answer
                                // goes to the question at position_assess; otherwise a new
                                // question is saved for the course.
                                if (send.getText().toString().equals("回复")) {
                                    url = URLs.BASE_URL03 + "question.do?action=reply" + "&questionId=" + allList.get(position_assess).getItemId() + "&answer=" + URLEncoder.encode(et_assess.getText().toString());
                                    loadNum = loadStart + "";
                                } else {
                                    url = URLs.BASE_URL03 + "question.do?action=saveQuestion" + "&content=" + URLEncoder.encode(et_assess.getText().toString()) + "&" + "courseId=" + courseInfo.getId();
                                    // A reply reloads loadStart comments, while a new question
                                    // adds one row. For example, with 20 shown, a new question
                                    // reloads 21.
                                    loadNum = loadStart + 1 + "";
                                }
                                try {
                                    String result = appContext.saveQuestion(url);
                                    JSONObject jsonObj = new JSONObject(result);
                                    if (jsonObj.getBoolean("success")) {
                                        // After a successful post the list is reloaded from offset
                                        // 0 with loadNum items, so the new entry appears in server
                                        // order.
                                        url = URLs.BASE_URL03 + "onlineQA.do?action=getQuestionAndCourseCommentList" + "&organizationId=" + courseInfo.getOrganizationId() + "&courseId=" + courseId + "&start=" + "0" + "&limit=" + loadNum;

                                        LinkedList<FirstLayerComment> lstComment = JsonUtil.parserComment(ApiClient.http_get(appContext, url));
                                        if (lstComment.size() > 0) {
                                            allList.clear();
                                            allList.addAll(lstComment);
                                            // A reload shorter than loadStart means the server has
                                            // no more, so the footer is removed through 333.
                                            if (lstComment.size() < loadStart) {
                                                isLoadOver = true;
                                                handler.sendEmptyMessage(333);
                                            }
                                            handler.sendEmptyMessage(332);
                                            // Only new questions add to the offset; replies sit
                                            // under existing questions and do not add rows.
                                            if (!send.getText().toString().equals("回复")) {
                                                loadStart++;
                                            }
                                        } else {
                                            Message msg = Message.obtain();
                                            msg.what = 334;
                                            msg.obj = "网络异常";
                                            handler.sendMessage(msg);
                                        }
                                    } else {
                                        Message msg = Message.obtain();
                                        msg.what = 334;
                                        msg.obj = jsonObj.getString("message");
                                        handler.sendMessage(msg);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Message msg = Message.obtain();
                                    msg.what = 334;
                                    msg.obj = "请重试";
                                    handler.sendMessage(msg);
                                }

                            }
                        });

                    } else {
                        // Guests go to login with request code 10001.
                        startActivityForResult(new Intent(CourseDetailActivity_New.this, LoginActivity.class), 10001);
                    }
                } else {
                    Toast.makeText(CourseDetailActivity_New.this, "内容不能为空", Toast.LENGTH_SHORT).show();
                }

            }

        });
        moreView = mInflater.inflate(R.layout.itemfooter_comment_child_coursedetail, null, false);
        //当列表内容超过一个界面，则显示加载更多按钮
        if (allList.size() >= 20) {
            // The load-more footer is added only when the first load returned a full page of 20 or
            // more comments.
            activity_course_detail_assess_layout_lv.addFooterView(moreView);
        }
        commentAdapter_CourseDetail = new CommentAdapter_CourseDetail(this, allList);
        activity_course_detail_assess_layout_lv.setAdapter(commentAdapter_CourseDetail);
        activity_course_detail_assess_layout_lv.setOnScrollListener(this);
        for (int i = 0; i < allList.size(); i++) {
            activity_course_detail_assess_layout_lv.expandGroup(i);
        }
        // This listener replaces the activity as the list's scroll listener, since a list keeps
        // one listener. Fetches start when scrolling stops at the bottom and no page is loading.
        activity_course_detail_assess_layout_lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (expandableListViewIsBottom && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (!isLoading) {
                        ThreadPoolUtil.getInstance().execute(new Runnable() {

                            @Override
                            public void run() {
                                // The guard is set inside the worker, so two quick idle events can
                                // both pass the isLoading check before either sets it.
                                isLoading = true;
                                String url =
                                        URLs.BASE_URL03 + "onlineQA.do?action=getQuestionAndCourseCommentList" + "&organizationId=" + courseInfo.getOrganizationId() + "&courseId=" + courseId
                                                + "&start=" + loadStart + "&"
                                                + "limit=" + "20";
                                try {
                                    final LinkedList<FirstLayerComment> lstComment = JsonUtil.parserComment(ApiClient.http_get(appContext, url));
                                    // The new comments are appended on the main thread, because
                                    // the adapter reads allList there. loadStart grows by 20 right
                                    // away, and a short page ends paging through 333.
                                    if (lstComment.size() > 0 && !allList.contains(lstComment)) {
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                allList.addAll(lstComment);
                                            }
                                        });
                                        loadStart += 20;
                                        if (lstComment.size() < 20) {
                                            isLoadOver = true;
                                            handler.sendEmptyMessage(333);
                                        } else {
                                            handler.sendEmptyMessage(332);
                                        }
                                    } else {
                                        isLoading = false;
                                    }
                                } catch (AppException e) {
                                    e.printStackTrace();
                                    isLoading = false;
                                }
                            }
                        });

                    }
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                expandableListViewIsBottom = (firstVisibleItem + visibleItemCount) == totalItemCount;
                if (expandableListViewIsBottom) {
                    moreView.setVisibility(View.VISIBLE);
                }
            }
        });
        // Group clicks are consumed, so the questions always stay expanded.
        activity_course_detail_assess_layout_lv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        // With no comments, the empty text is shown and the list and its checkbox are hidden.
        if (allList.size() == 0) {
            nopinglun.setVisibility(View.VISIBLE);
            activity_course_detail_assess_layout_lv.setVisibility(View.INVISIBLE);
            checkBox_showWindow_assess.setVisibility(View.GONE);
        }

        return assess_layout;
    }

    /**
     * @return 返回课后练习 UI
     */

    private View getView_exercise_layout() {
        // An empty courseContentLists2 shows a hint layout instead of a list. Any exception while
        // building the page returns null, and initViewPager then leaves the page out.
        tab_exercise_textview.setVisibility(View.VISIBLE);
        View tabExercise;
        try {
            if (courseContentLists2.size() == 0) {
                tabExercise = mInflater.inflate(R.layout.coursedetail_tishi, null);
                TextView text = (TextView) tabExercise.findViewById(R.id.isfree);
                text.setText("暂时还没有课程练习哦。");
            } else {
                content_layout1 = mInflater.inflate(R.layout.activity_course_detail_listview, null);
                listView_exercise = (ListView) content_layout1.findViewById(R.id.tree);
                String detailUrl = URLs.BASE_URL + "course.do?action=getCourseDetail" + "&courseId=" + courseId + "&snapshotId=" + snapshotId;
                try {
                    // PracticeAdapter and this click handler both read courseContentLists2, so the
                    // positions they use index the same list.
                    testAdapter = new PracticeAdapter();
                    listView_exercise.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, final int position, long id) {
							
							final TextView tv = (TextView) view.findViewById(R.id.course_details_button);
                            // Only exercise lessons with the flag true open papers, after network,
                            // login and payment checks. The button label decides between starting,
                            // resuming and restarting.
                            if (courseContentLists2.get(position).getLessonType() == 7 && courseContentLists2.get(position).getFalg().equals("true") || courseContentLists2.get(position).getLessonType() == 8 && courseContentLists2.get(position).getFalg().equals("true")) { //点击的是随堂练习或者课后练习
                            	
                                if(ApiClient.checkNet(CourseDetailActivity_New.this)){
                                    if (appContext.isLogin()) {
                                    	
                                    	
                                    	if (courseInfo.getPrice() > 0 && !courseInfo.getCanRead()) {//未购买
                                            payTitle = "确认订单";
                                            buyCourse();
                                        } else {//购买过，或者免费

                                            if (courseContentLists2.get(position).getLessonType() == 7 || courseContentLists2.get(position).getLessonType() == 8) { //是随堂练习或者课后练习
                                                String Paperid = courseContentLists2.get(position).getExercisesList().get(0).getPaperid();
                                                mLoadingDialog.setLoadText("请稍后,正在加载试题...");
                                                mLoadingDialog.show();
                                                ExercisesName newPaper = databaseUtil.selectPaperId(Paperid);

                                                for (int i = 1; i < 4; i++) {
                                                    databaseUtil.createExercise(newPaper.getPaperid() + "_" + i);
                                                }

                                                if (appContext.isLogin()) {//判断是否登录，已经登录跳转到考试页面
                                                    if (tv.getText().toString().equals("开始练习")) {
                                                        Analytical(newPaper);//获取试题
                                                    } else if (tv.getText().toString().equals("继续练习")) {
                                                        Analytical(newPaper);//获取试题
                                                    } else if (tv.getText().toString().equals("重新练习")) {

                                                        // Restart flow as on the lesson tab: clear the paper
                                                        // and its questions, then open question 1 of the
                                                        // first type with questions.
                                                        final ASCDialog ASCDialog = new ASCDialog(CourseDetailActivity_New.this, R.style.dialog, R.layout.dialog_simple_content);
                                                        Button m_dialog_ok_btn_id = (Button) ASCDialog.findViewById(R.id.dialog_ok_btn_id);
                                                        //按钮——取消
                                                        Button m_dialog_cancel_btn_id = (Button) ASCDialog.findViewById(R.id.dialog_cancel_btn_id);
                                                        //文本框——dialog的信息
                                                        TextView m_dialog_msg_id = (TextView) ASCDialog.findViewById(R.id.dialog_msg_id);
                                                        m_dialog_ok_btn_id.setText("确定");
                                                        m_dialog_cancel_btn_id.setText("取消");
                                                        m_dialog_msg_id.setText("点击后记录将被清除，确认重新练习？");
                                                        m_dialog_ok_btn_id.setOnClickListener(new View.OnClickListener() {
                                                            public void onClick(View v) {

                                                                int tabname = 0;
                                                                boolean CleanName = databaseUtil.CleanExercises(courseContentLists2.get(position).getExercisesList().get(0).getPaperid(), 0);
                                                                boolean CleanContent = databaseUtil.CleanExercisesContent(courseContentLists2.get(position).getExercisesList().get(0).getPaperid());
                                                                if (CleanName && CleanContent) {
                                                                    ExercisesName newPaper = databaseUtil.selectPaperId(courseContentLists2.get(position).getExercisesList().get(0).getPaperid());
                                                                    int Singlecount = Integer.parseInt(courseContentLists2.get(position).getExercisesList().get(0).getSinglecount());
                                                                    int Optionalitycount = Integer.parseInt(courseContentLists2.get(position).getExercisesList().get(0).getOptionalitycount());
                                                                    int Judgecount = Integer.parseInt(courseContentLists2.get(position).getExercisesList().get(0).getJudgecount());
                                                                    if (courseContentLists2.get(position).getExercisesList().get(0).getSinglecount() != null && Singlecount > 0)
                                                                        tabname = 1;
                                                                    else if (courseContentLists2.get(position).getExercisesList().get(0).getOptionalitycount() != null && Optionalitycount > 0)
                                                                        tabname = 2;
                                                                    else if (courseContentLists2.get(position).getExercisesList().get(0).getJudgecount() != null && Judgecount > 0)
                                                                        tabname = 3;

                                                                    newExercisesContent newContent = databaseUtil.selectOne("1", courseContentLists2.get(position).getExercisesList().get(0).getPaperid(), tabname);

                                                                    Intent intent = new Intent(CourseDetailActivity_New.this, old_MultiplechoiceActivity.class);
                                                                    Bundle bundle = new Bundle();
                                                                    bundle.putSerializable("exercises", newPaper);
                                                                    bundle.putSerializable("exercisesContent", newContent);
                                                                    intent.putExtras(bundle);

                                                                    startActivity(intent);
                                                                    mLoadingDialog.dismiss();
                                                                    ASCDialog.dismiss();
                                                                }
                                                            }

                                                        });

                                                        m_dialog_cancel_btn_id.setOnClickListener(new View.OnClickListener() {
                                                            public void onClick(View v) {
                                                                ASCDialog.dismiss();
                                                                mLoadingDialog.dismiss();
                                                            }
                                                        });

                                                        ASCDialog.show("提示");
                                                    }
                                                } else {

                                                    Intent intent = new Intent(CourseDetailActivity_New.this, LoginActivity.class);// 跳转到登陆页面
                                                    intent.putExtra("login_id", "login_id");
                                                    startActivityForResult(intent, 0);
                                                    DialogHelper.dismissSearchToast();
                                                    mLoadingDialog.dismiss();
                                                }
                                                return;
                                            }
                                        }
                                    } else {
                                        Intent intent = new Intent(CourseDetailActivity_New.this, LoginActivity.class);// 跳转到登陆页面
                                        intent.putExtra("login_id", "login_id");
                                        startActivityForResult(intent, 0);
                                        DialogHelper.dismissSearchToast();
                                    }
                                }else {
                                    Toast.makeText(CourseDetailActivity_New.this, "网络异常，请检查网络设置", 1).show();
                                }
                            } else if (courseContentLists2.get(position).getLessonType() == 7 && courseContentLists2.get(position).getFalg().equals("false") || courseContentLists2.get(position).getLessonType() == 8 && courseContentLists2.get(position).getFalg().equals("false")) {
                                // Exercises with the flag false are not available on the phone.
                                Toast.makeText(CourseDetailActivity_New.this, "由于该课时类型特殊，请使用电脑登录网校学习！", Toast.LENGTH_SHORT).show();

                            }
						}
					});
                    listView_exercise.setAdapter(testAdapter);

                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                tabExercise = content_layout1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return tabExercise;
    }

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Both window checkboxes hide the course header area when checked and show it when
		// unchecked.
		switch (buttonView.getId()) {
		case R.id.checkBox_showWindow_assess://窗口是否显示
			if (isChecked) {
				findViewById(R.id.layout_content).setVisibility(View.GONE);
			} else {
				findViewById(R.id.layout_content).setVisibility(View.VISIBLE);
			}
			break;
		case R.id.checkBox_showWindow://计划窗口显示
			if (isChecked) {
				findViewById(R.id.layout_content).setVisibility(View.GONE);
			} else {
				findViewById(R.id.layout_content).setVisibility(View.VISIBLE);
			}
			break;
		case R.id.ck_checkall://下载全选
			// Select-all sets every row's selection to true, and unchecking clears the rows that
			// were set. The adapter map is the same object as state, so the confirm button sees
			// the change.
			if (ck_checkall.isChecked()) {
				for (int i = 0; i < listItemAdapter.mcourseDownList.size(); i++) {
					listItemAdapter.getIsSelected().put(i, true);
				}
				listItemAdapter.notifyDataSetChanged();
			} else {
				for (int i = 0; i < listItemAdapter.mcourseDownList.size(); i++) {
					if(listItemAdapter.getIsSelected().get(i)) {
						listItemAdapter.getIsSelected().put(i, false);
					}
				}
				listItemAdapter.notifyDataSetChanged();
			}
			break;
		}
	}

	private void showDeleteDialog(final int groupPosition,final int childPosition,final int type){
		//type 1:删除问题   type 2:删除回复
		String deleteUrl = null;//删除请求地址
		// Type 1 deletes a question by its id; type 2 deletes one reply by its answer id under its
		// question.
		if(type == 1){
			deleteUrl = URLs.BASE_URL03 + "question.do?action=deleteQuestion&courseId=" + courseId + "&questionId=" + allList.get(groupPosition).getItemId();
		}else{
			deleteUrl = URLs.BASE_URL03 + "question.do?action=deleteReply&answerId=" + allList.get(groupPosition).getSecondLayerComments().get(childPosition).getId() + "&questionId=" + allList.get(groupPosition).getItemId();
		}
		
		
		final String deleteRequestUrl = deleteUrl;
		final ASCDialog exitDialog = new ASCDialog(this, R.style.dialog,
				R.layout.dialog_simple_content);
		Button m_dialog_ok_btn_id = (Button) exitDialog
				.findViewById(R.id.dialog_ok_btn_id);
		Button m_dialog_cancel_btn_id = (Button) exitDialog
				.findViewById(R.id.dialog_cancel_btn_id);
		TextView m_dialog_msg_id = (TextView) exitDialog
				.findViewById(R.id.dialog_msg_id);
		m_dialog_ok_btn_id.setText("删除");
		m_dialog_cancel_btn_id.setText("取消");
		if(type == 1){
			m_dialog_msg_id.setText("是否删除该评论？");
		}else{
			m_dialog_msg_id.setText("是否删除该回复？");
		}
		
		m_dialog_ok_btn_id.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitDialog.dismiss();
				ThreadPoolUtil.getInstance().execute(new Runnable() {
					@Override
					public void run() {
						try {
							// Runs on a worker. On success, allList is changed here before 555
							// notifies the adapter. Deleting a question also lowers loadStart by
							// one, so the next page does not skip a question.
							JSONObject deleteQuestionJson = new JSONObject(ApiClient.http_get(appContext, deleteRequestUrl));
							if(deleteQuestionJson.getBoolean("success")){
								if(type == 1){//删除的是问题
									loadStart--;
									allList.remove(groupPosition);
									if(allList.size() == 0){
										handler.sendEmptyMessage(335);
									}
								}else{
									// Replies are removed from their question's second-layer list,
									// so the group count stays the same.
									allList.get(groupPosition).getSecondLayerComments().remove(childPosition);
								}
								handler.sendEmptyMessage(555);
							}else{
								Message msg = Message.obtain();
								msg.what = 556;
								msg.obj = deleteQuestionJson.getString("message");
								handler.sendMessage(msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
							Message msg = Message.obtain();
							msg.what = 556;
							msg.obj = "删除失败，请重试";
							handler.sendMessage(msg);
						}
					}
				});
			}
		});

		m_dialog_cancel_btn_id.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitDialog.dismiss();
			}
		});
		exitDialog.show("提示");
	}

	private void getExercise(boolean refresh) {
		// For course type only, each exercise lesson gets a database paper record keyed by paper
		// id and a one-element exercise list read back from the database. Other lessons get an
		// empty list, and a failure also leaves the list empty.
		if (courseInfo.getCourseType().equals("course")) {		
		for (int i = 0; i < courseContentLists.size(); i++) {
			if (courseContentLists.get(i).getLessonType() != 7
					&& courseContentLists.get(i).getLessonType() != 8) {
				courseContentLists.get(i).setExercisesList(new LinkedList<ExercisesName>());
			} else {
				try{	
				// The record links the paper to the course id and lesson id, with an empty
				// snapshot id and empty progress. Readcount is fixed at 2.
				com.veldelin.exercise.ExercisesName Exercises = new com.veldelin.exercise.ExercisesName();
				Exercises.setVideoid(courseId);
				Exercises.setSnapshot_id("");
				Exercises.setOrgid("");
				Exercises.setItemid(Integer
						.toString(courseContentLists.get(i).getId()));
				Exercises.setPaperid(courseContentLists.get(i).getPaperId());
				Exercises.setPapername(courseContentLists.get(i).getPaperName());

					Exercises.setReadcount("2");

				databaseUtil.Exercises(Exercises);
				// The row read back from the database keeps the saved progress and last submit
				// time, which drive the start, continue and restart labels in both adapters.
				LinkedList<com.veldelin.exercise.ExercisesName> itemList = new LinkedList<com.veldelin.exercise.ExercisesName>(Collections.singletonList(databaseUtil
						.selectPapers(courseContentLists.get(i).getPaperId())));
				courseContentLists.get(i).setExercisesList(itemList);
				}catch (Exception e) {
					courseContentLists.get(i).setExercisesList(new LinkedList<ExercisesName>());
				}
			}
		}
		
		for (int i = 0; i < courseContentLists2.size(); i++) {
			if (courseContentLists2.get(i).getLessonType() != 7
					&& courseContentLists2.get(i).getLessonType() != 8) {
				courseContentLists2.get(i).setExercisesList(new LinkedList<ExercisesName>());
			} else {
				try{
				com.veldelin.exercise.ExercisesName Exercises = new com.veldelin.exercise.ExercisesName();
				Exercises.setVideoid(courseId);
				Exercises.setSnapshot_id("");
				Exercises.setOrgid("");
				Exercises.setItemid(Integer
						.toString(courseContentLists2.get(i).getId()));
				Exercises.setPaperid(courseContentLists2.get(i).getPaperId());
				Exercises.setPapername(courseContentLists2.get(i).getPaperName());
				
					Exercises.setReadcount("2");

				databaseUtil.Exercises(Exercises);
				LinkedList<com.veldelin.exercise.ExercisesName> itemList = new LinkedList<com.veldelin.exercise.ExercisesName>(Collections.singletonList(databaseUtil
						.selectPapers(courseContentLists2.get(i).getPaperId())));
				courseContentLists2.get(i).setExercisesList(itemList);
				}catch (Exception e) {
					courseContentLists2.get(i).setExercisesList(new LinkedList<ExercisesName>());
				}
			}
		} 
		
		}
		// refresh is true when called from message 883, after a resume reload, so both exercise
		// lists redraw with the new progress.
		if (refresh) {
			if(testAdapter!=null){
				testAdapter.notifyDataSetChanged();
			}
			if(treeAdapter != null){
				treeAdapter.notifyDataSetChanged();
			}

		}
	} 

	/**
	 * 视频转码
	 */
	private void VideoConversion(){
		// Sends a request about share content for this course on a worker before the share panel
		// opens. The reply is ignored.
		ThreadPoolUtil.getInstance().execute(new Runnable(){

			@Override
			public void run() {
				try {
					String urlstr = "http://www.learnsite.example/course.do?action=checkIfExistShareContent&courseId=" + courseId;
					ApiClient.http_get(appContext, urlstr);
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 分享
	 */
	private void openShare() {
		// A description of the text null is replaced with two spaces so the share text is never
		// that word. The share link is the course detail page built from BASE_URL03 and the course
		// id.
		String miaoshu = "  ";
		if (courseInfo.getDescription() != null && !courseInfo.getDescription().equals("null")) {
			miaoshu = courseInfo.getDescription();
		}
		ThreeShare.setShareContent(CourseDetailActivity_New.this, mController, courseInfo.getCourseTitle(), miaoshu, URLs.BASE_URL03 + "kecheng/detail_" + courseId,courseInfo.getCoursePhoto());
		ThreeShare.open(CourseDetailActivity_New.this, mController);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Registered on the package list. The comment list sets its own listener, so only events
		// whose view id matches the comment list start a fetch here.
		if (view.getId() == R.id.activity_course_detail_assess_layout_lv) {
			if (expandableListViewIsBottom
					&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					& isLoading == false) {
				ThreadPoolUtil.getInstance().execute(new Runnable() {
					@Override
					public void run() {
						isLoading = true;
						String url = URLs.BASE_URL03 + "onlineQA.do?action=getQuestionAndCourseCommentList&organizationId=" + courseInfo.getOrganizationId() + "&courseId=" + courseId + "&start=" + loadStart + "&limit=" + 20;
						try {
							String result = ApiClient.http_get(appContext,url);
							LinkedList<FirstLayerComment> list = JsonUtil.parserComment(result);
							if(list.size() > 0 && !allList.contains(list)){
								allList.addAll(list);
								loadStart += 20;
								// 返回不足一页说明已全部加载
								if(list.size() < 20){
									isLoadOver = true;
									handler.sendEmptyMessage(333);
								}else{
									handler.sendEmptyMessage(332);
								}
							}else{
								isLoading = false;
							}
						} catch (AppException e) {
							e.printStackTrace();
							isLoading = false;
						}
					}
				});
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (view.getId() == R.id.activity_course_detail_assess_layout_lv) {
			// Bottom means the first visible index plus the visible count equals the total. For
			// example, rows 15 to 19 of 20 give 15 plus 5 equals 20.
			expandableListViewIsBottom = (firstVisibleItem + visibleItemCount == totalItemCount);
			if(expandableListViewIsBottom){
				moreView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false lets the description scroll view handle the touch itself.
		return false;
	}

	class mySharelistener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// VideoConversion only sends its request on a worker, so the share panel opens without
			// waiting for it.
			VideoConversion();
			openShare();
		}
	}

	/**
	 * One holder type serves both question rows and reply rows; reply rows never show the reply
	 * button.
	 */
	class ParentViewHolder {
		ImageView imageView_userPhoto;
		TextView username;
		TextView shanchu;
		TextView huifu;
		TextView content;
		TextView time;
	}

	/**
	 * Expandable adapter over allList: each question is a group and its replies are the children.
	 * Group and child objects are their indexes, and ids are not stable.
	 */
	class CommentAdapter_CourseDetail extends BaseExpandableListAdapter {
		LinkedList<FirstLayerComment> list;
		Context context;
		ImageLoader imageLoader = ImageLoader.getInstance();
		DisplayImageOptions options;

		public CommentAdapter_CourseDetail(Context context,
				LinkedList<FirstLayerComment> list) {
			this.context = context;
			this.list = list;
			options = new DisplayImageOptions.Builder()
	            .showStubImage(R.drawable.loading_pic)          
	            .showImageForEmptyUri(R.drawable.loading_pic)// 设置图片Uri为空或是错误的时候显示的图片  
	            .imageScaleType(ImageScaleType.EXACTLY)
	            .showImageOnFail(R.drawable.loading_pic)
	            .displayer(new SimpleBitmapDisplayer())
	            .cacheOnDisc(true)
	            .bitmapConfig(Bitmap.Config.RGB_565)
	            .cacheInMemory(true)    
	            .build();
			// The shared ImageLoader is set up here with the default configuration.
			imageLoader.init(ImageLoaderConfiguration.createDefault((context)));
		}
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		@Override
		public int getGroupCount() {
			return list.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// The child count is the size of the question's reply list, so a question with no
			// replies has no children.
			return list.get(groupPosition).getSecondLayerComments().size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupPosition;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			ParentViewHolder parentViewHolder;
			// Rows are inflated once and reused through the holder stored as the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_comment_parent_coursedetail, parent, false);
				parentViewHolder = new ParentViewHolder();
				parentViewHolder.imageView_userPhoto = (ImageView) convertView
						.findViewById(R.id.imageView_userPhoto);

				parentViewHolder.username = (TextView) convertView.findViewById(R.id.username);
				
				parentViewHolder.shanchu = (TextView) convertView.findViewById(R.id.shanchu);
				parentViewHolder.huifu = (TextView) convertView.findViewById(R.id.huifu);

				parentViewHolder.content = (TextView) convertView.findViewById(R.id.content);

				parentViewHolder.time = (TextView) convertView.findViewById(R.id.time);
				
				convertView.setTag(parentViewHolder);
			} else {
				parentViewHolder = (ParentViewHolder) convertView.getTag();
			}

			imageLoader.displayImage(list.get(groupPosition)
					.getPhotoUrl(), parentViewHolder.imageView_userPhoto, options);
			parentViewHolder.username.setText(list.get(groupPosition).getOnlineQAUserScreenName());
			parentViewHolder.content.setText(list.get(groupPosition).getContent());
			parentViewHolder.time.setText(list.get(groupPosition).getPostTime());
			// The reply button switches the send button into reply mode and records the group
			// index. Message 332 switches back after the reply is posted.
			if(list.get(groupPosition).isCanResponse()){
				parentViewHolder.huifu.setVisibility(View.VISIBLE);
				parentViewHolder.huifu.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						send.setText("回复");
						et_assess.requestFocus();
						FindCourseHomeActivity.popSoftInput(CourseDetailActivity_New.this);
						position_assess = groupPosition;
					}
				});
			}else{
				parentViewHolder.huifu.setVisibility(View.INVISIBLE);
			}
			
			// The delete button opens showDeleteDialog for the whole question, with type 1.
			if(list.get(groupPosition).isCanDelete()){
				parentViewHolder.shanchu.setVisibility(View.VISIBLE);
				parentViewHolder.shanchu.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showDeleteDialog(groupPosition,0,1);
					}
				});
			}else{
				parentViewHolder.shanchu.setVisibility(View.INVISIBLE);
			}
			
			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ParentViewHolder parentViewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_comment_child_coursedetail, parent, false);
				parentViewHolder = new ParentViewHolder();
				parentViewHolder.imageView_userPhoto = (ImageView) convertView
						.findViewById(R.id.imageView_userPhoto);

				parentViewHolder.username = (TextView) convertView.findViewById(R.id.username);
				
				parentViewHolder.shanchu = (TextView) convertView.findViewById(R.id.shanchu);
				parentViewHolder.huifu = (TextView) convertView.findViewById(R.id.huifu);

				parentViewHolder.content = (TextView) convertView.findViewById(R.id.content);

				parentViewHolder.time = (TextView) convertView.findViewById(R.id.time);
				
				convertView.setTag(parentViewHolder);
			} else {
				parentViewHolder = (ParentViewHolder) convertView.getTag();
			}
			imageLoader.displayImage(list.get(groupPosition).getSecondLayerComments().get(childPosition)
					.getPhotoUrl(), parentViewHolder.imageView_userPhoto, options);
			parentViewHolder.username.setText(list.get(groupPosition).getSecondLayerComments().get(childPosition).getScreenName());
			parentViewHolder.content.setText(list.get(groupPosition).getSecondLayerComments().get(childPosition).getContent());
			parentViewHolder.time.setText(list.get(groupPosition).getSecondLayerComments().get(childPosition).getPostTime());
			
			if(list.get(groupPosition).getSecondLayerComments().get(childPosition).isCanDelete()){
				parentViewHolder.shanchu.setVisibility(View.VISIBLE);
				parentViewHolder.shanchu.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showDeleteDialog(groupPosition,childPosition,2);
					}
				});
			}else{
				parentViewHolder.shanchu.setVisibility(View.INVISIBLE);
			}
			
			// Replies cannot be answered, so their reply button is always hidden.
			parentViewHolder.huifu.setVisibility(View.INVISIBLE);
			return convertView;
		}

	}

	/**
	 * 章节列表的adapter
	 */
	public class CoursewareAdapter extends BaseAdapter {

		/**
		 * {@inheritDoc}
		 */
		@Override
		public int getCount() {
			// Lists courseContentLists in order, chapter headers included; the item and the id are
			// the position.
			return courseContentLists.size();
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call, so each row's label and listener always match
			// its position.
			final ViewHolder viewHolder = new ViewHolder();
			// Chapter headers (-1) use the father layout with only a title.
			if (courseContentLists.get(position).getLessonType() == -1) {
				convertView = mInflater.inflate(
						R.layout.activity_course_detail_father, parent, false);
				viewHolder.courseware_title = (TextView) convertView
						.findViewById(R.id.course_details_title);
				convertView.setTag(viewHolder);
				viewHolder.courseware_title.setText(courseContentLists.get(
						position).getContentTitle());

			} else {
				convertView = mInflater.inflate(
						R.layout.activity_course_detail_son, parent, false);
				viewHolder.courseware_state = (ImageView) convertView
						.findViewById(R.id.course_details_state);
				viewHolder.courseware_title = (TextView) convertView
						.findViewById(R.id.course_details_lable);
				viewHolder.courseware_button = (TextView) convertView
						.findViewById(R.id.course_details_button);
				viewHolder.button_layout = (LinearLayout) convertView
						.findViewById(R.id.button_layout);
				convertView.setTag(viewHolder);

				// Media lessons show remaining views: red for 0, a no-limit label for null, -1 or
				// a free course, otherwise the count. Study progress picks the icon: 0 not
				// started, 1 to 89 in progress, 90 or more finished.
				if (((courseContentLists.get(position).getLessonType() == 1)
						&& !(courseContentLists.get(position).getContentType()
								.equals("swf")))
						|| ((courseContentLists.get(position).getLessonType() == 2)
								&& !(courseContentLists.get(position)
										.getContentType().equals("swf")))
						|| ((courseContentLists.get(position).getLessonType() == 3)
								&& !(courseContentLists.get(position)
										.getContentType().equals("swf")))) {

					// 判断产品次数状态
					if (courseContentLists.get(position).getTimesLeft()
							.equals("0")) {
						viewHolder.courseware_button
								.setBackgroundResource(R.drawable.button_line_red9);
						viewHolder.courseware_button.setTextColor(Color
								.parseColor("#E75656"));
					} else {
						viewHolder.courseware_button
								.setBackgroundResource(R.drawable.button_line_blue9);
						viewHolder.courseware_button.setTextColor(Color
								.parseColor("#40BEED"));
					}
					if (courseContentLists.get(position).getTimesLeft()
							.equals("null")
							|| courseContentLists.get(position).getTimesLeft()
									.equals("-1") || courseInfo.isFree()) {
						viewHolder.courseware_button.setText("无限次");
						viewHolder.courseware_button.setTextColor(Color
								.parseColor("#00BFFF"));
					} else {
						viewHolder.courseware_button.setText(courseContentLists
								.get(position).getTimesLeft() + "次");
					}

					// 判断学习进度
					if (courseContentLists.get(position).getStudyProgress() == 0) {
						// 未开始
						viewHolder.courseware_state
								.setImageResource(R.drawable.start);
					} else if (courseContentLists.get(position)
							.getStudyProgress() > 0
							&& courseContentLists.get(position)
									.getStudyProgress() < 90) {
						// 学习中
						viewHolder.courseware_state
								.setImageResource(R.drawable.continue2);
					} else {
						// 已完成
						viewHolder.courseware_state
								.setImageResource(R.drawable.finish);
					}

				} else if ((courseContentLists.get(position).getLessonType() == 7 && courseContentLists
						.get(position).getFalg().equals("true"))
						|| ((courseContentLists.get(position).getLessonType() == 8) && courseContentLists
								.get(position).getFalg().equals("true"))) {
					// 章节按钮
					viewHolder.courseware_button.setTextColor(Color.WHITE);
					// Exercise lessons with the flag true are labeled from their paper record. A
					// last submit time means restart, saved progress means continue, and anything
					// else means start.
					viewHolder.courseware_button
							.setBackgroundResource(R.drawable.button5);
					if (courseContentLists.get(position).getExercisesList()
							.get(0).getLastsubmittime() != null
							&& courseContentLists.get(position)
									.getExercisesList().get(0)
									.getLastsubmittime().length() > 0) {
						viewHolder.courseware_button.setText("重新练习");
						viewHolder.courseware_state
								.setImageResource(R.drawable.finish);
					} else {
						String NowCount = courseContentLists.get(position)
								.getExercisesList().get(0).getOrgid();

						if (NowCount != null && NowCount.length() > 0) {
							viewHolder.courseware_button.setText("继续练习");
							viewHolder.courseware_state
									.setImageResource(R.drawable.continue2);
						} else {
							viewHolder.courseware_button.setText("开始练习");
							viewHolder.courseware_state
									.setImageResource(R.drawable.start);
						}

					}
				} else if ((courseContentLists.get(position).getLessonType() == 7 && courseContentLists
						.get(position).getFalg().equals("false"))
						|| ((courseContentLists.get(position).getLessonType() == 8) && courseContentLists
								.get(position).getFalg().equals("false"))) {
					// Exercise lessons with the flag false are greyed out and have no button.
					viewHolder.courseware_title.setTextColor(Color
							.parseColor("#D9D9D9"));
					viewHolder.button_layout.setVisibility(View.GONE);

				} else {

					// Any other lesson type shows remaining views like a media lesson, with a
					// greyed title. When a session cookie is stored, the same label is set again.
					if (courseContentLists.get(position).getTimesLeft()
							.equals("0")) {
						viewHolder.courseware_button
								.setBackgroundResource(R.drawable.button_line_red9);
						viewHolder.courseware_button.setTextColor(Color
								.parseColor("#E75656"));
					} else {
						viewHolder.courseware_button
								.setBackgroundResource(R.drawable.button_line_blue9);
						viewHolder.courseware_button.setTextColor(Color
								.parseColor("#40BEED"));
					}
					if (courseContentLists.get(position).getTimesLeft()
							.equals("null")
							|| courseContentLists.get(position).getTimesLeft()
									.equals("-1") || courseInfo.isFree()) {
						viewHolder.courseware_button.setText("无限次");
						viewHolder.courseware_button.setTextColor(Color
								.parseColor("#00BFFF"));
					} else {
						viewHolder.courseware_button.setText(courseContentLists
								.get(position).getTimesLeft() + "次");
					}

					viewHolder.courseware_title.setTextColor(Color
							.parseColor("#D9D9D9"));

					if (courseContentLists.get(position).getTimesLeft()
							.equals("0")) {
						viewHolder.courseware_button
								.setBackgroundResource(R.drawable.button_line_red9);
					} else {
						viewHolder.courseware_button
								.setBackgroundResource(R.drawable.button_line_blue9);
					}

					if (appContext.getProperty("cookie") != null
							&& !appContext.getProperty("cookie").equals("")) {

						if (courseContentLists.get(position).getTimesLeft()
								.equals("null")
								|| courseContentLists.get(position)
										.getTimesLeft().equals("-1")
								|| courseInfo.isFree()) {
							viewHolder.courseware_button.setText("无限次");
							viewHolder.courseware_button.setTextColor(Color
									.parseColor("#00BFFF"));
						} else {
							viewHolder.courseware_button
									.setText(courseContentLists.get(position)
											.getTimesLeft() + "次");
						}

						viewHolder.courseware_title.setTextColor(Color
								.parseColor("#D9D9D9"));
					}

				}

				viewHolder.courseware_title.setText(courseContentLists.get(
						position).getContentTitle());

				// The row button checks network, login and payment. For exercise lessons with the
				// flag true, the current label decides between Analytical and the restart dialog.
				viewHolder.courseware_button
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (ApiClient.checkNet(CourseDetailActivity_New.this)) {
									if (appContext.isLogin()) {
										if (courseInfo.getPrice() > 0
												&& !courseInfo.getCanRead()) {

											payTitle = "确认订单";
											buyCourse();

										} else {
											if ((courseContentLists.get(
													position).getLessonType() == 7 && courseContentLists
													.get(position).getFalg()
													.equals("true"))
													|| ((courseContentLists
															.get(position)
															.getLessonType() == 8) && courseContentLists
															.get(position)
															.getFalg()
															.equals("true"))) {
												String Paperid = courseContentLists
														.get(position)
														.getExercisesList()
														.get(0).getPaperid();
												// 练习
												mLoadingDialog
														.setLoadText("请稍后,正在加载试题...");
												mLoadingDialog.show();

												final ExercisesName newPaper = databaseUtil
														.selectPaperId(Paperid);

												for (int i = 1; i < 4; i++) {
													databaseUtil
															.createExercise(newPaper
																	.getPaperid()
																	+ "_"
																	+ i);
												}

												if (!appContext.isLogin()) {
													Intent intent = new Intent(
															CourseDetailActivity_New.this,
															LoginActivity.class);
													intent.putExtra("login_id",
															"login_id");
													startActivityForResult(
															intent, 0);
													DialogHelper
															.dismissSearchToast();
													mLoadingDialog.dismiss();
												} else {

													if (viewHolder.courseware_button
															.getText().equals(
																	"开始练习")) {
														Analytical(newPaper);
													} else if (viewHolder.courseware_button
															.getText().equals(
																	"继续练习")) {
														Analytical(newPaper);
													} else if (viewHolder.courseware_button
															.getText().equals(
																	"重新练习")) {

														final ASCDialog m_ASCDialog = new ASCDialog(
																CourseDetailActivity_New.this,
																R.style.dialog,
																R.layout.dialog_simple_content);

														Button m_dialog_ok_btn_id = (Button) m_ASCDialog
																.findViewById(R.id.dialog_ok_btn_id);
														Button m_dialog_cancel_btn_id = (Button) m_ASCDialog
																.findViewById(R.id.dialog_cancel_btn_id);
														TextView m_dialog_msg_id = (TextView) m_ASCDialog
																.findViewById(R.id.dialog_msg_id);
														m_dialog_ok_btn_id
																.setText("确定");
														m_dialog_cancel_btn_id
																.setText("取消");
														m_dialog_msg_id
																.setText("点击后记录将被清除，确认重新练习？");
														m_dialog_ok_btn_id
																.setOnClickListener(new View.OnClickListener() {

																	@Override
																	public void onClick(
																			View v) {

																		// 复考将所有考试内容删除

																		boolean CleanName = databaseUtil
																				.CleanExercises(
																						courseContentLists
																								.get(position)
																								.getExercisesList()
																								.get(0)
																								.getPaperid(),
																						0);

																		boolean CleanContent = databaseUtil
																				.CleanExercisesContent(courseContentLists
																						.get(position)
																						.getExercisesList()
																						.get(0)
																						.getPaperid());

																		if (CleanName
																				&& CleanContent) {

																			ExercisesName newPaper_now = databaseUtil
																					.selectPaperId(courseContentLists
																							.get(position)
																							.getExercisesList()
																							.get(0)
																							.getPaperid());

																			// Restart picks question 1 of the first type whose
																			// count is above 0; tabname stays 0 when all counts
																			// are 0.
																			int tabname = 0;
																			int Singlecount = Integer
																					.parseInt(courseContentLists
																							.get(position)
																							.getExercisesList()
																							.get(0)
																							.getSinglecount());
																			int Optionalitycount = Integer
																					.parseInt(courseContentLists
																							.get(position)
																							.getExercisesList()
																							.get(0)
																							.getOptionalitycount());
																			int Judgecount = Integer
																					.parseInt(courseContentLists
																							.get(position)
																							.getExercisesList()
																							.get(0)
																							.getJudgecount());

																			if (courseContentLists
																					.get(position)
																					.getExercisesList()
																					.get(0)
																					.getSinglecount() != null
																					&& Singlecount > 0) {
																				tabname = 1;
																			} else if (courseContentLists
																					.get(position)
																					.getExercisesList()
																					.get(0)
																					.getOptionalitycount() != null
																					&& Optionalitycount > 0) {
																				tabname = 2;
																			} else if (courseContentLists
																					.get(position)
																					.getExercisesList()
																					.get(0)
																					.getJudgecount() != null
																					&& Judgecount > 0) {
																				tabname = 3;
																			}

																			String id = "1";
																			newExercisesContent newContent = databaseUtil
																					.selectOne(
																							id,
																							courseContentLists
																									.get(position)
																									.getExercisesList()
																									.get(0)
																									.getPaperid(),
																							tabname);

																			Intent intent = new Intent(
																					CourseDetailActivity_New.this,
																					old_MultiplechoiceActivity.class);
																			Bundle bundle = new Bundle();
																			bundle.putSerializable(
																					"exercises",
																					newPaper_now);
																			bundle.putSerializable(
																					"exercisesContent",
																					newContent);
																			intent.putExtras(bundle);
																			startActivity(intent);
																			mLoadingDialog
																					.dismiss();
																			m_ASCDialog
																					.dismiss();
																		}

																	}
																});
														m_dialog_cancel_btn_id.setOnClickListener(new View.OnClickListener() {
															@Override
															public void onClick(
																	View v) {
																m_ASCDialog
																		.dismiss();
																mLoadingDialog
																		.dismiss();
															}
														});

														m_ASCDialog
																.show("提示");

													}
												}
												return;
											}
										}
									} else {
										Intent intent = new Intent(
												CourseDetailActivity_New.this,
												LoginActivity.class);
										intent.putExtra("login_id", "login_id");
										startActivityForResult(intent, 0);
										DialogHelper.dismissSearchToast();
									}
								} else {
									Toast.makeText(CourseDetailActivity_New.this,
											"网络异常，请检查网络设置", Toast.LENGTH_LONG)
											.show();
								}
							}
						});
			}
			return convertView;
		}

		private final class ViewHolder {
			ImageView courseware_state;
			TextView courseware_title;
			TextView courseware_button;
			LinearLayout button_layout;

		}

	}

	public class PracticeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Lists courseContentLists2, the exercise lessons and the chapter headers that contain
			// them.
			return courseContentLists2.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row is inflated on every call, and headers use the father layout.
			final ViewHolder viewHolder = new ViewHolder();
			View view = null;
			if(courseContentLists2.get(position).getLessonType()==-1 ){
				view = mInflater.inflate(R.layout.activity_course_detail_father,
						parent, false);

				viewHolder.practice_title = ((TextView) view
						.findViewById(R.id.course_details_title));
				view.setTag(viewHolder);
				viewHolder.practice_title.setText(courseContentLists2.get(
						position).getContentTitle());
			}else{
				view = mInflater.inflate(R.layout.activity_course_detail_son,
						parent, false);
						viewHolder.practice_state = (ImageView) view
								.findViewById(R.id.course_details_state);
						viewHolder.practice_title = ((TextView) view
								.findViewById(R.id.course_details_lable));
						viewHolder.practice_button = (TextView) view
								.findViewById(R.id.course_details_button);
						viewHolder.button_layout = (LinearLayout)view.findViewById(R.id.button_layout);
						view.setTag(viewHolder);
						viewHolder.practice_title.setText(courseContentLists2.get(
				position).getContentTitle());
						viewHolder.practice_button.setTextColor(Color
								.parseColor("#ffffff"));
						try {
							// The label comes from the paper record as on the lesson tab. An empty
							// exercise list throws here; the exception is logged and the row keeps
							// its layout text.
							if(courseContentLists2.get(position).getExercisesList().get(0).getLastsubmittime()!=null&&
									courseContentLists2.get(position).getExercisesList().get(0).getLastsubmittime().length()>0){
								viewHolder.practice_button.setText("重新练习");
								viewHolder.practice_state.setImageResource(R.drawable.finish);
							}else{
								String NowCount = courseContentLists2.get(position).getExercisesList().get(0).getOrgid();
								if(NowCount!=null&&NowCount.length()>0){
									viewHolder.practice_button.setText("继续练习");
									viewHolder.practice_state.setImageResource(R.drawable.continue2);
								}else{
									viewHolder.practice_button.setText("开始练习");
									viewHolder.practice_state.setImageResource(R.drawable.start);
								}
							}
							// Exercises with the flag false are greyed and lose their button.
							if(courseContentLists2.get(position).getFalg().equals("false")||
									courseContentLists2.get(position).getFalg().equals("false")){
								viewHolder.practice_title.setTextColor(Color.parseColor("#D9D9D9"));
								viewHolder.button_layout.setVisibility(View.GONE);
							}
						} catch (Exception e) {

							e.printStackTrace();
						}
						viewHolder.practice_button.setBackgroundResource(R.drawable.button5);
						viewHolder.practice_button
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										//网络异常提示
										if(ApiClient.checkNet(CourseDetailActivity_New.this)){
										// Guests go to login and unpaid paid courses open the
										// order dialog. Otherwise the paper's three tables are
										// created and the label picks start or resume (Analytical)
										// or restart.
										if (appContext.isLogin()) {

										if(courseInfo.getPrice()>0.0&&!courseInfo.getCanRead()){
											payTitle="确认订单";
											buyCourse();
										} else {
											final String Paperid = courseContentLists2.get(position).getExercisesList().get(0).getPaperid();
											mLoadingDialog.setLoadText("请稍后,正在加载试题...");
											mLoadingDialog.show();

											final ExercisesName newPaper = databaseUtil.selectPaperId(Paperid);
											for (int i = 1; i < 4; i++) {
												databaseUtil.createExercise(newPaper.getPaperid()+"_"+i);
											}
											if (!appContext.isLogin()) {
												Intent intent = new Intent(CourseDetailActivity_New.this, LoginActivity.class);
												intent.putExtra("login_id", "login_id");
												startActivityForResult(intent, 0);
												mLoadingDialog.dismiss();// 收起提示框
												return;
											} else if (viewHolder.practice_button
													.getText().equals("开始练习") || viewHolder.practice_button
													.getText().equals("继续练习")) {

												Analytical(newPaper);
												// 打开题目逻辑

											} else if(viewHolder.practice_button
													.getText().equals("重新练习")){
												final ASCDialog m_ASCDialog = new ASCDialog(CourseDetailActivity_New.this, R.style.dialog, R.layout.dialog_simple_content);
												Button m_dialog_ok_btn_id = ((Button)m_ASCDialog.findViewById(R.id.dialog_ok_btn_id));
												Button m_dialog_cancel_btn_id = ((Button)m_ASCDialog.findViewById(R.id.dialog_cancel_btn_id));
												TextView m_dialog_msg_id = ((TextView)m_ASCDialog.findViewById(R.id.dialog_msg_id));
												m_dialog_ok_btn_id.setText("确定");
												m_dialog_cancel_btn_id.setText("取消");
												m_dialog_msg_id.setText("点击后记录将被清除，确认重新练习？");
												m_dialog_ok_btn_id.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														// If clearing the stored answers or questions fails,
														// the click does nothing and both dialogs stay open.
														boolean CleanName = databaseUtil.CleanExercises(courseContentLists2.get(position).getExercisesList().get(0).getPaperid(),0);
														boolean CleanContent = databaseUtil.CleanExercisesContent(courseContentLists2.get(position).getExercisesList().get(0).getPaperid());
														if(CleanName&&CleanContent){
															//清除成功
														}else{
															//清除失败
															return;
														}
														ExercisesName newPaper = databaseUtil.selectPaperId(courseContentLists2.get(position).getExercisesList().get(0).getPaperid());
														newExercisesContent newContent;
														int tabname = 0;
														int Singlecount = Integer.parseInt(courseContentLists2.get(position)
																.getExercisesList().get(0).getSinglecount());
														int Optionalitycount = Integer.parseInt(courseContentLists2.get(position)
																.getExercisesList().get(0).getOptionalitycount());
														int Judgecount = Integer.parseInt(courseContentLists2.get(position)
																.getExercisesList().get(0).getJudgecount());
														if (courseContentLists2.get(position)
																.getExercisesList().get(0).getSinglecount()!= null
																&& Singlecount>0) {
															tabname = 1;
														}else if(courseContentLists2.get(position)
																.getExercisesList().get(0).getOptionalitycount()!=null
																&& Optionalitycount>0){
															tabname = 2;
														}else if(courseContentLists2.get(position)
																.getExercisesList().get(0).getJudgecount()!=null
																&& Judgecount>0){
															tabname = 3;
														}
														 newContent = databaseUtil
																.selectOne("1",courseContentLists2.get(position)
																		.getExercisesList().get(0).getPaperid(),tabname);
														 Intent intent = new Intent(CourseDetailActivity_New.this, old_MultiplechoiceActivity.class);
														 Bundle bundle = new Bundle();
														 bundle.putSerializable("exercises", newPaper);
														 bundle.putSerializable("exercisesContent", newContent);
														 intent.putExtras(bundle);
														 startActivity(intent);
														 mLoadingDialog.dismiss();// 收起提示框
														 m_ASCDialog.dismiss();
													}
												});
												//关闭弹出框
												m_dialog_cancel_btn_id.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														m_ASCDialog.dismiss();
														mLoadingDialog.dismiss();// 收起提示框
													}
												});

												m_ASCDialog.show("提示");
											}



										}
										}else{
											Intent intent = new Intent(CourseDetailActivity_New.this, LoginActivity.class);
											intent.putExtra("login_id", "login_id");
											startActivityForResult(intent, 0);
											DialogHelper.dismissSearchToast();// 收起提示框
											return;
										}
									}else{
										Toast.makeText(CourseDetailActivity_New.this, "网络异常，请检查网络设置", Toast.LENGTH_LONG).show();// 连接错误
								   }
									}
								});
			}

			return view;
		}

		private final class ViewHolder {
			ImageView practice_state;
			TextView practice_title;
			LinearLayout button_layout;
			TextView practice_button;
		}
	}

	/**
	 * Receives the wxpay broadcast with the WeChat result code. 0 starts the server order check
	 * through 369, -2 reports a cancel, and every other code is shown as an error.
	 */
	public class wxPayResultReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without errCode is read as 404 and takes the default branch.
			int errCode = intent.getIntExtra("errCode", 404);
			System.out.println("wxpay--" + errCode);
			Message message = Message.obtain();
			switch (errCode) {
			case 0:
				handler.sendEmptyMessage(369);
				System.out.println("wxpay---支付成功");
				break;
			case -2:
				message.obj = "用户取消支付";
				message.what = 9;
				handler.sendMessage(message);
				System.out.println("wxpay---支付失败");
				break;
			default:
				message.obj = "错误码" + errCode;
				message.what = 9;
				handler.sendMessage(message);
				System.out.println("wxpay---支付失败");
			}
		}
	}
}
