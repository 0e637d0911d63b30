/*
 * A started service that queues course video downloads and reports their state by broadcast.
 * onStartCommand reads the caller's item list and URL list, then on a pool thread builds one
 * Downloader per item id and starts the first remaining item, but only if the database shows
 * nothing downloading for this user. Each Downloader is handed mHandler; a message 1 whose arg1
 * exceeds arg2 counts as finished, so the file is encrypted, its row is flagged, and the next
 * pending row is looked up. getdownloadurl then resolves that row's URL into url3, and message 100
 * starts it. State passes between handler messages and pool threads through the static downloaders
 * map, keyed by item id, and through the shared cursor and url3 fields.
 */
package com.veldelin.ui.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.veldelin.app.AppContext;
import com.veldelin.ui.domain.CourseInfo;
import com.veldelin.ui.domain.CourseUrl;
import com.veldelin.utils.ASEncrypt;
import com.veldelin.ui.util.Encrypt;
import com.veldelin.ui.util.ErrorInfo;
import com.veldelin.ui.util.PageReader;
import com.veldelin.utils.ThreadPoolUtil;
import com.veldelin.ui.util.URLs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class DownloadService extends Service {


	/**
	 * Static, so entries outlive a single start command; an id already present here skips building
	 * a second Downloader, and onDestroy empties it.
	 */
	public static Map<String, Downloader> downloaders = new HashMap<String, Downloader>();
	/**
	 * Action of every broadcast from sendBroadca; receivers find the MyData payload under the DATA
	 * key.
	 */
	public static final String ACTION_UPDATE_DATA = "com.mydroid.service.MyService.ACTION_UPDATE_DATA";
	public static final String PROGRESS = "progress";
	public static final String DATA = "data";
	public static final String ID = "id";
	String url,url3;
	String item_id,kecheng_id,m_orgid;
	String sinapids,playtime;
	ArrayList<HashMap<String, String>> lists;
	CourseInfo courseInfos;
	LoadInfo loadInfo;
	CourseUrl m_courseurl;
	SharedPreferences sp;
	private SharedPreferences downloadPathSp;
	String isexist;
	private String username,accountid;
	private String path;
	private String startDownloadPath;
	AppContext appContext;
	HashMap<Integer, Boolean> state;
	String nexturl;
	Dao dao;
	String types;
	ArrayList<String> strings;
	ArrayList<String> isexists=new ArrayList<String>();
	int shouquanshu;
	int usetimes=0,downstatus=0;
	Cursor cursor;
	String shouquan;
	Encrypt encrypt;
	private DBHelper dbHelper;
	private SQLiteDatabase database;
	

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		dao=new Dao(this);
		sp = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		username = sp.getString("username", username);
		accountid=sp.getString("accountid","");
		encrypt=new Encrypt();
		downloadPathSp = getSharedPreferences("downloadPath", Context.MODE_PRIVATE);
		path = downloadPathSp.getString("path", "");
		// For example, a stored path "/storage/x" gives "/storage/x/veldelin/video/", and a
		// missing path gives "/veldelin/video/".
		startDownloadPath = path + "/veldelin/video/";
		try {
			lists = new ArrayList<HashMap<String, String>>();
			if(intent.getSerializableExtra("list")!=null){
				lists=(ArrayList<HashMap<String, String>>) intent.getSerializableExtra("list");
			}
			if(intent.getStringExtra("snapid")!= null){
				sinapids = intent.getStringExtra("snapid");
			}
			if(intent.getStringExtra("type")!= null){
				types = intent.getStringExtra("type");
			}
			if(intent.getStringExtra("kecheng_id")!= null){
				kecheng_id = intent.getStringExtra("kecheng_id");
			}
			if(intent.getStringExtra("item_id")!= null){
				item_id = intent.getStringExtra("item_id");
			}
			if(intent.getStringExtra("m_orgid")!= null){
				m_orgid = intent.getStringExtra("m_orgid");
			}
			// Index i is used for both this list and lists, so the two must have the same order
			// and length.
			strings = intent.getStringArrayListExtra("url");
			isexists = new ArrayList<String>();
			// Maps each URL to a status code, with checks in this order: "not_exist" gives "1",
			// "done_fail" gives "2", "doing" or "error" gives "3", and anything else gives "0".
			for (int i = 0; i < strings.size(); i++) {
				if(strings.get(i).contains("not_exist")){
					isexists.add("1");
				}else if(strings.get(i).contains("done_fail")){
					isexists.add("2");
				}else if(strings.get(i).contains("doing")||strings.get(i).contains("error")){
					isexists.add("3");
				}else{
					isexists.add("0");
				}
			}
		} catch (Exception e) {
			// A failure here leaves the lists only partly filled, and the pool task below still
			// runs on them.
			e.printStackTrace();
		}
				ThreadPoolUtil.getInstance().execute(new Runnable() {
					public void run() {
						int threadcount = 1;
						for (int i = 0; i < lists.size(); i++) {
							Downloader downloader = downloaders.get(lists.get(i).get("id"));
							if (downloader == null) {
								// The authorization count is parsed from "shouquan" only when
								// isfree is "false" and shouquan is not "null", otherwise it is
								// -1. For example, isfree "false" with shouquan "3" gives 3, and
								// isfree "true" gives -1. The initial status is 0 for code "0" and
								// 2 for every other code.
								Downloader downloader1 = new Downloader(strings.get(i), startDownloadPath, startDownloadPath + lists.get(i).get("id"), threadcount,DownloadService.this, mHandler,lists.get(i).get("title"), lists.get(i).get("id"),sinapids, types, username,Integer.parseInt(lists.get(i).get("isfree").equals("false")?lists.get(i).get("shouquan").equals("null")?"-1":lists.get(i).get("shouquan"):"-1"),usetimes, isexists.get(i).equals("0")?0:2, playtime,isexists.get(i),lists.get(i).get("contentType"),kecheng_id,item_id,m_orgid,accountid);
								downloaders.put(lists.get(i).get("id"), downloader1);
								// Returning here ends the whole task, so later items get no
								// Downloader and nothing is started.
								if (downloader1.isdownloading()) {
									return;
								}
								loadInfo = downloader1.getDownloaderInfors();
								// Only the first list item has its file prepared.
								if (i == 0) {
									downloader1.initFile();
								}
							}
						}
						// Starting a download is skipped while any row for this user is still
						// downloading; the queue then continues through message 1.
						if (dao.searchdownloading(username,accountid).getCount() == 0) {
							Iterator<HashMap<String, String>> iterator = lists.iterator();
							while (iterator.hasNext()) {
								HashMap<String, String> item = iterator.next();

								if ("done_fail".equals(item.get("isexist")) || "doing".equals(item.get("isexist")) || "todo".equals(item.get("isexist"))) {
									iterator.remove();
								}
							}
							if (lists.size() != 0) {
								boolean success = downloaders.get(lists.get(0).get("id")).download();
								if (success) {
									String courseid = lists.get(0).get("id");
									dao.updatedownloadstatus(1, courseid);
									// The progress value broadcast is the completion count read
									// back from the database for this id.
									sendBroadca(false, false,false, false,dao.searchCompelete(courseid, username, accountid), courseid);
								}
							}
						}
					}
				});
		// If the process is killed, the system restarts the service and delivers the last intent
		// again.
		return START_REDELIVER_INTENT;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = (AppContext) getApplication();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pending timeout and server-error reports are dropped so none are broadcast after
		// shutdown.
		mHandler.removeMessages(3);
		mHandler.removeMessages(4);
		downloaders.clear();
	}

	/**
	 * Built without a Looper argument, so it runs on the thread that creates the service, while
	 * the work it starts runs on pool threads.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				try {
					String courseid = (String) msg.obj;
					if (msg.arg1 > msg.arg2) {// 下载完成
						cursor = dao.searchhaddownload();
						System.out.println("---已完成---" + cursor.getCount());
						if ((cursor.getCount() != 0) && cursor.moveToFirst()) {
							// Column 22 holds the save directory and column 8 the item id; both
							// are copied to finals because the cursor field is reassigned below.
							final String finishedLocation=isEmptyLocation(cursor.getString(22));
							final String finishedId=cursor.getString(8);
				    		ThreadPoolUtil.getInstance().execute(new Runnable() {
								@Override
								public void run() {
									try {
										// Encryption of the finished file runs off the handler
										// thread.
										ASEncrypt.FileEncrypt(finishedLocation+finishedId, 'a');//本地视频加密
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
							dao.updatefinish(1, cursor.getString(8));
							sendBroadca(false, false,false, false, msg.arg1, courseid);
							Toast.makeText(DownloadService.this, "下载完成！", Toast.LENGTH_SHORT).show();
						}
						downloaders.remove(cursor.getString(8));// 从集合中删除已完成的downloader
						cursor.close();
						// Rows with status 0 are the pending ones; the cursor stays open because
						// message 100 reads its first row.
						cursor = dao.searchinfo(0, username,accountid);
						if ((cursor.getCount() != 0) && cursor.moveToFirst()) {
							ThreadPoolUtil.getInstance().execute(new Runnable() {
								public void run() {
									// Reset so that a failed lookup cannot reuse an earlier URL;
									// message 100 is sent only when a non-empty URL came back.
									url3 = null;
									getdownloadurl(cursor.getString(8),	cursor.getString(9), cursor.getString(10));
									if (url3 != null && !"".equals(url3)) {
										Message msg = new Message();
										msg.what = 100;
										mHandler.sendMessage(msg);
									}
								}
							});
						}else{
							cursor.close();
						}
					} else {// 下载中
						// Not finished: the flag true marks an in-progress update.
						sendBroadca(true, false,false, false, msg.arg1, courseid);
					}
				} catch (Exception e) {
					cursor.close();
				}
				break;
			case 100:
				try {
					ThreadPoolUtil.getInstance().execute(new Runnable() {
						public void run() {
							int threadcount = 1;
							// Reads the same cursor row that message 1 positioned, so this must
							// run before the cursor field is replaced or closed.
							int shouquans = cursor.getInt(12);
							Downloader downloader = downloaders.get(cursor.getString(8));
							String courseid = cursor.getString(8);
							String location = cursor.getString(22);
							location=isEmptyLocation(location);
							if (downloader == null) {
								Downloader downloader1 = new Downloader(url3, location, location + cursor.getString(8), threadcount, DownloadService.this, mHandler,cursor.getString(7), cursor.getString(8), cursor.getString(9), cursor.getString(10), username, shouquans, usetimes, downstatus,playtime,cursor.getString(16),cursor.getString(17),cursor.getString(18),cursor.getString(19),cursor.getString(20),accountid);
								downloaders.put(cursor.getString(8), downloader1);
								if (downloader1.isdownloading()) {
									return;
								}
								loadInfo = downloader1.getDownloaderInfors();
							}
							boolean success = downloaders.get(cursor.getString(8)).download();
							if (success) {
								dao.updatedownloadstatus(1, courseid);
							}
							// Sent whether or not download succeeded, using the completion value
							// of loadInfo, which is set only when a new Downloader is built.
							sendBroadca(false, false,false, false, loadInfo.getComplete(), courseid);
						}
					});
				} catch (Exception e) {
					cursor.close();
				}
				break;
			// Messages 2, 3 and 4 set progressively more error flags: a download error, then a
			// timeout as well, then a server error as well.
			case 2:
				String courseid = (String) msg.obj;
				sendBroadca(true, true,false, false, msg.arg1, courseid);
				break;
			case 3:
				String timeOutcourseid = (String) msg.obj;
				sendBroadca(true, true,true, false, msg.arg1, timeOutcourseid);
				System.out.println("catch-------receive---3");
				break;
			case 4:
				sendBroadca(true, true,true, true, msg.arg1, (String) msg.obj);
				System.out.println("catch-------receive---4");
				break;
			// Sent by getdownloadurl when the lookup fails; nothing is done, so the queue stops
			// until the next start command.
			case 105:
				break;
			}
		}
	};

	/**
	 * The flag is true for progress and error reports and false for completion or start reports.
	 */
	public void sendBroadca(boolean flag, boolean downloadError,boolean downloadTimeOutError, boolean serverError, int progress,String courseid) {
		Intent intent = new Intent(ACTION_UPDATE_DATA);
		MyData data = new MyData();
		data.flag = flag;
		data.downloadError = downloadError;
		data.serverError = serverError;
		data.downloadTimeOutError=downloadTimeOutError;
		data.progress = progress;
		data.courseid=courseid;
		intent.putExtra(DATA, data);
		DownloadService.this.sendBroadcast(intent);
	}

	/**
	 * Two requests: the first returns JSON whose "path" becomes the id of the second request to
	 * BASE_URL03, with this id as courseId. The result is stored in url3 rather than returned.
	 */
	public void getdownloadurl(String id,String courseId,String type) {
		String url=URLs.BASE_URL+"course.do?action=getVideoUrlForOfflineDownload&id="+
				id+"&courseId="+courseId+"&type="+type+"&isOutSide="+"false";
		PageReader m_page = new PageReader();
		try {
			String page = appContext.getcourseurl(url);
			// On an empty reply url3 stays as the caller set it, and message 105 is posted.
			if (page==null||"".equals(page)){
				Message msg = new Message();
				msg.what=105;
				mHandler.sendMessage(msg);
			}else {
				m_courseurl = new CourseUrl();
				JSONObject json = new JSONObject(page);
				m_courseurl.setPath(json.getString("path"));
				
				String url2=URLs.BASE_URL03+"course.do?action=videoUrlForMobile&id="+m_courseurl.getPath()+
						"&courseId="+id+"&src=android"+"&type="+type+"&isOutSide="+"false";
				url3=m_page.connect(url2);
			}
		} catch (Exception e) {
			// Records the class name and the exception text before reporting failure with message
			// 105.
			ErrorInfo.RecordErrorInfo(new StringBuilder(getClass().getName().toString()).append(".").append("getcourseurl ").append(e.toString()).toString());
			Message msg = new Message();
			msg.what=105;
			mHandler.sendMessage(msg);
		}
	}
	/**
	 * Only null falls back to the default directory; an empty string is returned unchanged.
	 */
	private String isEmptyLocation(String location){
		if(location==null){
			return "/mnt/sdcard" + "/veldelin/video/";
		}else{
			return location;
		}
	}
}
