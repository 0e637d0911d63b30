package com.veldelin.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.veldelin.app.ApiClient;
import com.veldelin.app.AppContext;
import com.veldelin.app.entity.SyncCourceProgress;
import com.veldelin.ui.domain.Collect;
import com.veldelin.ui.domain.CourseInfo;
import com.veldelin.ui.domain.CourseUrl;
import com.veldelin.ui.domain.FirstLayerComment;
import com.veldelin.ui.download.Dao;
import com.veldelin.ui.download.DownloadService;
import com.veldelin.ui.fragment.Fragment_Download;
import com.veldelin.ui.util.DialogHelper;
import com.veldelin.ui.util.DownFile;
import com.veldelin.ui.util.PageReader;
import com.veldelin.ui.util.PdfUtils;
import com.veldelin.ui.util.PhoneTypeUtils;
import com.veldelin.ui.util.RecordInfo;
import com.veldelin.ui.util.StringUtils;
import com.veldelin.ui.util.ThreadPoolUtil;
import com.veldelin.ui.util.UIHelper;
import com.veldelin.ui.util.URLs;
import com.veldelin.ui.widget.ASCDialog;
import com.veldelin.ui.widget.ASCDialog_Pay;
import com.veldelin.ui.widget.swipebacklayout.SwipeBackActivity;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONObject;

public class CourseDetailActivity_New extends SwipeBackActivity implements AdapterView.OnItemClickListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener, AbsListView.OnScrollListener, View.OnTouchListener {
	/**
	 * Static because case 369 and its Timer read it from background threads; it must be set before
	 * message 369 is sent or the order query goes out with "null".
	 */
	public static String invoiceId;
	ArrayList<String> strings = new ArrayList<String>();
	private Cursor cursors;
	private View moreView;
	private String username, accountid, location;
	private Dao dao;
	private boolean playflag;
	private final LinkedList<FirstLayerComment> allList = new LinkedList<FirstLayerComment>();
	private boolean isLoading = false;
	private String snapshotId;
	private String payTitle;
	private Intent mIntent;
	private int position;
	private PopupWindow popupWindow;
	private ImageView image_course_imageView,image_collect_imageView;
	private TextView text_collect_textView;
	private String courseId;
	private String coursewareId;
	private String orgId;
	private EditText et_assess;
	private TextView send,nopinglun;
	/**
	 * Poll counter for the WAIT_PAY timer in case 369; the timer cancels itself once this passes
	 * 10.
	 */
	private int checkTime = 0;
  
	// 论坛评论
	private ExpandableListView activity_course_detail_assess_layout_lv;
	private CheckBox checkBox_showWindow_assess;
	private CommentAdapter_CourseDetail commentAdapter_CourseDetail;
	/**
	 * Static and shared across instances; it is put into the DownloadService intent in case 15, so
	 * a second detail screen would overwrite what the first one queues.
	 */
	public static ArrayList<HashMap<String, String>> list;
	private String type;
	private String itemId;
	private AppContext appContext; // 全局Context
	public CourseInfo courseInfo;
	private String video_title;//视频的标题
	
	private String marqueeColor;//跑马灯颜色
	private String mediaType;
	private boolean showMarquee;
	private int marqueeFontSize = 44;
	
	/**
	 * Runs on the thread whose Looper was current when the activity was built, so every branch may
	 * touch views; worker threads (cases 104, 12 download, 369, 398) only post a message code back
	 * here.
	 */
	private final Handler handler = new Handler() {

		// 受理消息并进行处理，发送消息的时候发过来的消息在此进行处理
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 100: {
				initTabs();

				initViewPager();

				DialogHelper.dismissSearchToast();

			}
				break;
			
				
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
			case 8: {
				Toast.makeText(CourseDetailActivity_New.this, "购买成功！", Toast.LENGTH_LONG).show();
				DialogHelper.dismissSearchToast();
				m_ASCDialog_pay.dismiss();
				initData();
			}
				break;
			case 9: {
				DialogHelper.dismissSearchToast();
				if(((String)msg.obj).equals("余额不足")){
					Toast.makeText(CourseDetailActivity_New.this, "余额不足，请到网站充值", Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(CourseDetailActivity_New.this, "购买失败:"+(String)msg.obj, Toast.LENGTH_LONG).show();
				}
			}
				break;

			case 12: {
				DialogHelper.dismissSearchToast();
				// Fixed path written by the background PDF download in case 13; this message is
				// only posted after that download returns, whether or not it succeeded.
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
					// These are regexes, so "." matches any character: ".pdf" also matches "xpdf".
					// Matching is by find(), so the extension can appear anywhere in the URL,
					// including the query string.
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
					// Scans every download row for this courseware id in column 8; the last
					// matching row wins. The cursor is assigned to the field each time and not
					// closed here.
					cursors = dao.searchalldownload(username, accountid);
					cursors.moveToFirst();
					while (!cursors.isAfterLast()) {
						if (coursewareId.equals(cursors.getString(8))) {
							playflag = true;
							position = cursors.getPosition();
						}
						cursors.moveToNext();
					}
					// If no row matched, position keeps its earlier value and playflag keeps
					// whatever it was before, so a previous hit on this screen can still count as
					// downloaded.
					cursors.moveToPosition(position);
					// Non-short-circuit "|" is harmless here since both operands are plain
					// booleans already computed.
					if (X|bFlv) {
						if (playflag == true) {
							String filepath = cursors.getString(8);
							String filepath2 = cursors.getString(9);
							String filepath03 = cursors.getString(10);
							// Both arms of the ternary produce the same id; only the type differs,
							// "nc" when there is no snapshot and "sc" when there is one. The == ""
							// test compares references, so an empty string built at runtime counts
							// as a snapshot.
							getTime(courseInfo.getSnapshotId()==null|courseInfo.getSnapshotId()==""?StringUtils.toInt(filepath, -1):StringUtils.toInt(filepath, -1),courseInfo.getSnapshotId()==null|courseInfo.getSnapshotId()==""?"nc":"sc");
						} else {
							String kecheng_id = null;
							if(courseInfo.getSnapshotId()==null||courseInfo.getSnapshotId().equals("")){
								kecheng_id = courseId;
							}else{
								kecheng_id = courseInfo.getSnapshotId();
							}
							
							System.out.println("snapshotId---9"+kecheng_id);
							getTime(courseInfo.getSnapshotId()==null|courseInfo.getSnapshotId()==""?StringUtils.toInt(coursewareId, -1):StringUtils.toInt(coursewareId, -1),courseInfo.getSnapshotId()==null|courseInfo.getSnapshotId()==""?"nc":"sc");
						}
					}else{
						if(X02){
							DialogHelper.dismissSearchToast();
							Toast.makeText(CourseDetailActivity_New.this, "暂不支持swf文件播放", Toast.LENGTH_LONG).show();
						}else if(X02PDF){
							if (playflag == true) {
								// Column 22 holds the download directory; the file name from
								// column 8 is appended directly, so the stored directory must end
								// with a separator.
								location = cursors.getString(22);// 寻找视频下载的路径
								if (location == null) {
									location = "/mnt/sdcard/veldelin/video/";
								}
								String dUrl = location+cursors.getString(8);//本地PDF文件路径
								String fileName3 = cursors.getString(8);//获取PDF文件名
								PdfUtils.pdfDecode(CourseDetailActivity_New.this,dUrl,fileName3);// 解密
							} else {
								// Online PDFs always go to the same temp file, so a second
								// download overwrites the first; message 12 then opens that fixed
								// path with an external viewer.
								String str1 = "/veldelin/temp/temp.pdf";
								final String fileName3 = Environment.getExternalStorageDirectory()+ str1;
								String path = "/veldelin/temp";
								DownFile.CreateSdCardPath(Environment.getExternalStorageDirectory()	+ path);
								ThreadPoolUtil.getInstance().execute(new Runnable() {
									public void run() {
										DownFile.iniDownload(url2, fileName3);
										Message msg = new Message();
										msg.what = 12;
										handler.sendMessage(msg);
									}
								});
							}
						} else{
							Toast.makeText(CourseDetailActivity_New.this, "该课程已从服务器删除", Toast.LENGTH_LONG).show();
							DialogHelper.dismissSearchToast();
						}
						
					}
				}
				break;
			}

			case 14: {
				DialogHelper.dismissSearchToast();
				m_ASCDialog.dismiss();
				Intent intents = new Intent(CourseDetailActivity_New.this, LoginActivity.class);
				intents.putExtra("login_id", "login_id");
				startActivityForResult(intents, 0);
			}
				break;
			case 15: {
				
				Pattern pnoauth = Pattern.compile("no_auth");
				// strings is filled by the download-URL request before this message; index 0 is
				// assumed present, so an empty list throws here. Only the first entry is checked
				// for these status words.
				boolean bnoauth = pnoauth.matcher(strings.get(0)).find();
				Pattern pnotlogin = Pattern.compile("not_login");
				boolean bnotlogin = pnotlogin.matcher(strings.get(0)).find();
				Pattern pnotexist = Pattern.compile("not_exist");
				boolean bnotexist = pnotexist.matcher(strings.get(0)).find();
				Pattern pdonefail = Pattern.compile("done_fail");
				// Result ignored: "done_fail" falls through to the enqueue branch like a success.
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
					try {
						// Download is queued only while the popup is still open; if the user
						// closed it first, nothing is started and the URLs are still cleared
						// below.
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
				// Cleared after the intent is built; the extra holds its own copy once the service
				// is started, so later requests start from an empty list.
				strings.clear();
				break;
			}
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
					String courseid = cursors.getString(8);
					cursors.getString(9);
					cursors.getString(10);
					location = cursors.getString(22);// 寻找视频下载的路径
					if (location == null) {
						location = "/mnt/sdcard/veldelin/video/";
					}
					Intent intent;
					// Device-model check only matters when PhoneTypeUtils reports true: the listed
					// models then fall back to the BaiDu player for video, every other model
					// always uses PlayerActivity. Audio always uses PlayerActivity.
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
							intent = new Intent(CourseDetailActivity_New.this, PlayerActivity.class);
						} else if (mediaType.equals("audio")) {
							intent = new Intent(CourseDetailActivity_New.this, PlayerActivity.class);
						} else {
							intent = new Intent(CourseDetailActivity_New.this, BaiDuPlayerActivity.class);
						}
					} else if (mediaType.equals("audio")) {
						intent = new Intent(CourseDetailActivity_New.this, PlayerActivity.class);
					} else {
						intent = new Intent(CourseDetailActivity_New.this, BaiDuPlayerActivity.class);
					}
					ArrayList<String> playlist = new ArrayList<String>();
					playlist.add(location + courseid);
					intent.putExtra("selected", 0);
					intent.putExtra("playlist", playlist);
					intent.putExtra("video_title", video_title);
					intent.putExtra("marqueeFontSize", marqueeFontSize);
					intent.putExtra("marqueeColor", marqueeColor);
					intent.putExtra("showMarquee", showMarquee);
					SyncCourceProgress courceProgress = new SyncCourceProgress();
					// Local playback decides "sc"/"nc" from the snapshotId field, while the online
					// path below uses courseInfo.getSnapshotId(); the two can disagree if they
					// were loaded at different times.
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
					// Break leaves the switch, so the online-playback code below runs only when no
					// local copy was found.
					break;
				}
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
						intent = new Intent(CourseDetailActivity_New.this, PlayerActivity.class);
					} else if (mediaType.equals("audio")) {
						intent = new Intent(CourseDetailActivity_New.this, PlayerActivity.class);
					} else {
						intent = new Intent(CourseDetailActivity_New.this, BaiDuPlayerActivity.class);
					}
				} else if (mediaType.equals("audio")) {
					intent = new Intent(CourseDetailActivity_New.this, PlayerActivity.class);
				} else {
					intent = new Intent(CourseDetailActivity_New.this, BaiDuPlayerActivity.class);
				}
				ArrayList<String> playlist = new ArrayList<String>();
				// Online playback streams the URL returned by case 104's request instead of a
				// local file.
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
			case 125:
                Toast.makeText(CourseDetailActivity_New.this, "网络异常，请检查网络设置", Toast.LENGTH_LONG).show();
				DialogHelper.dismissSearchToast();
                break;
			case 126:
				text_collect_textView.setText("已收藏");
				image_collect_imageView.setImageResource(R.drawable.collection_button_true);
				isCollect = true;
				break;
			case 98: {
				loadcoursedata();
				break;
			}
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
			case 103:
				DialogHelper.dismissSearchToast();
				UIHelper.ToastMessage(CourseDetailActivity_New.this,m_collect.getMessage());
				break;
			case 104: {
				// Paid and not readable courses open the purchase dialog but still go on to
				// request the play URL; the server reply then decides what message 13 shows.
				if (courseInfo.getPrice() > 0.0 && !courseInfo.getCanRead()) {
					payTitle = "确认订单";
					buyCourse();
				}
				coursewareId = (String) msg.obj;
				// url and url2 are fields shared with the worker; url2 is reset to null first so a
				// failed connect shows the network error in case 13 instead of a stale URL.
				url = URLs.BASE_URL03 + "course.do?action=videoUrlForMobile&id=" + m_courseurl.getPath()
						+ "&courseId=" + coursewareId + "&src=android&type="
						+ (courseInfo.getSnapshotId() != null && courseInfo.getSnapshotId() != "" ? "sc" : "nc")
						+ "&isOutSide=false";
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
			case 105: {
				DialogHelper.dismissSearchToast();
				payTitle = "确认订单";
				buyCourse();
			}
				break;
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
			case 334:{
				DialogHelper.dismissSearchToast();
				// A server text containing "could not insert" is replaced with a readable message
				// before being shown.
				if(((String)msg.obj).contains("could not insert")){
					msg.obj = "评论内容包含非法字符。";
				}
				Toast.makeText(CourseDetailActivity_New.this, "发表失败，"+(String)msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
			case 335:{
				nopinglun.setVisibility(View.VISIBLE);
				activity_course_detail_assess_layout_lv.setVisibility(View.INVISIBLE);
				checkBox_showWindow_assess.setVisibility(View.INVISIBLE);
				break;
			}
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
			case 201:{
				DialogHelper.dismissSearchToast();
				Toast.makeText(CourseDetailActivity_New.this, "暂不支持双视频或三分屏!", Toast.LENGTH_LONG).show();
			}break;
			case 200:{
				DialogHelper.dismissSearchToast();
				popupWindow
				.showAsDropDown(findViewById(R.id.image_course_imageView));
			}break;
			case 202:{
				init();
			}break;
			case 399:{
				DialogHelper.dismissSearchToast();
				popupWindow.dismiss();
			}break;
			case 1048578:{
				DialogHelper.dismissSearchToast();
				UIHelper.ToastMessage(CourseDetailActivity_New.this, msg.obj.toString());
				break;
			}
			case 203:{
				init();
			}break;
			case 669:{
				payTitle = "该课程观看期限已过,请重新购买";
				buyCourse();
				break;
			}
			case 666:{
				DialogHelper.dismissSearchToast();
				m_ASCDialog_pay.show(payTitle);
				// orgBalance is a boxed Double; comparing it with 0 unboxes it, so it must be set
				// before message 666 is sent.
				if(orgBalance==0){
					dialog_pay_studyCard.setVisibility(View.GONE);
				}
				dialog_pay_balance.setText("余额支付(余额:"+String.valueOf(balance)+"元)");
				dialog_pay_studyCard.setText("学习卡支付(余额:"+String.valueOf(orgBalance)+"元)");
				break;
			}
			case 667:{
				DialogHelper.dismissSearchToast();
				dialog_pay_balance.setText("余额支付(余额: 获取失败)");
				dialog_pay_studyCard.setText("学习卡支付(余额: 获取失败)");
				Toast.makeText(CourseDetailActivity_New.this, "获取余额信息失败，请重试", Toast.LENGTH_LONG).show();
				break;
			}
			case 398:{
				ThreadPoolUtil.getInstance().execute(new Runnable() {
					public void run() {
						// Re-reads the snapshot id from the launch intent before reloading the
						// course info on a worker thread.
						snapshotId = mIntent.getStringExtra("snapshot_id");
						justGetCourseInfo(courseId, snapshotId, orgId, itemId);
					}

				});
			}break;
			case 369:{// 查询订单支付结果
				ThreadPoolUtil.getInstance().execute(new Runnable() {
					public void run() {
						String orderPayResultString;
						try {
							// One immediate check: DONE maps to message 8 (success), CLOSE and
							// PROCESS to message 9 with text, WAIT_PAY starts polling.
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
								checkTime = 0;
								final Timer timer = new Timer();  
								// Polls every 3000 ms after a 3000 ms delay. Each tick first
								// checks checkTime > 10, so at most 11 further requests run, about
								// 33 seconds, before the timer stops on its own.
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
								    			// Any answer other than WAIT_PAY cancels the timer;
								    			// DONE, CLOSE and PROCESS then post the same
								    			// messages as the first check. Setting checkTime
								    			// after cancel has no further effect on this timer.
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
			case 668:{
				Toast.makeText(CourseDetailActivity_New.this, "此课程授权数已用完,请重新购买", Toast.LENGTH_LONG).show();
				DialogHelper.dismissSearchToast();
				payTitle = "此课程授权数已用完,请重新购买";
				buyCourse();
				break;
			}
			case 110:{
				Toast.makeText(CourseDetailActivity_New.this, "该课程已从服务器删除", Toast.LENGTH_LONG).show();
				break;
			}
			case 670:{
				Toast.makeText(getApplicationContext(), (String)msg.obj,Toast.LENGTH_SHORT).show();
				DialogHelper.dismissSearchToast();
				break;
			}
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
	private RadioButton dialog_pay_studyCard;
	private RadioButton dialog_pay_balance;
	TextView m_dialog_msg_id;
	private Button m_dialog_ok_btn_id;
	ASCDialog_Pay m_ASCDialog_pay;
	private boolean isCollect;
	private Collect m_collect;
	ASCDialog m_ASCDialog;
	ASCDialog m_ASCDialog1;
	private Double orgBalance,balance;
	CourseUrl m_courseurl;
	String url,url2;
	private LinkedList<Map<Integer,Integer>> allTimeAndId;
	private LinkedList<Integer> timeList;
}
