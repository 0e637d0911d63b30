/*
 * Runs course video downloads as a background service: each start intent carries one course's
 * download parameters, which a pool thread hands to a Downloader, recording success through Dao
 * and broadcasting progress. Downloaders report back through mHandler. On a finished message the
 * handler encrypts the completed file, marks it finished and drops its Downloader. If Dao still
 * lists pending entries, it resolves the next entry's address with getdownloadurl and starts that
 * entry through message 100. The shared cursor field carries the next entry's row from that lookup
 * to the download thread, and status changes reach listeners as ACTION_UPDATE_DATA broadcasts
 * built by sendBro.
 */
package com.veldelin.ui.download;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.veldelin.app.AppContext;
import com.veldelin.ui.domain.CourseInfo;
import com.veldelin.ui.domain.CourseUrl;
import com.veldelin.utils.ASEncrypt;
import com.veldelin.ui.util.DialogHelper;
import com.veldelin.ui.util.Encrypt;
import com.veldelin.ui.util.ErrorInfo;
import com.veldelin.ui.util.PageReader;
import com.veldelin.utils.ThreadPoolUtil;
import com.veldelin.ui.util.URLs;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AgainDownloadService extends Service {
	/*******************广播数据*******************/
	public static final String ACTION_UPDATE_DATA = "com.veldelin.service.MyService.ACTION_UPDATE_DATA";
	public static final String DATA = "data";
	/****************广播数据*****************/
	CourseInfo courseInfos;
	/**
	 * url3 is written by getdownloadurl on a pool thread and read later by the case 100 download
	 * thread.
	 */
	String url,playtime,sinapids,url3,types;
	String isexist;
	private String m_orgid;
	CourseUrl m_courseurl;
	LoadInfo loadInfo;
	Dao dao;
	/**
	 * Shared between the handler and pool threads: case 1 points it at the pending-entry query,
	 * and the threads started there and in case 100 read that row later, so closing or reassigning
	 * it first would leave them reading another row or a closed cursor.
	 */
	Cursor cursor;
	String courseid;
	private String title,snapid,type,isexist2,contentType,url2,username,location,kecheng_id,item_id,accountid;
	private int  shouquanshu,usetimes2,downstatus2;
	int usetimes=0,downstatus=0;
	SharedPreferences sp;
	//用于保存下载任务
	public static Map<String, Downloader> downloaders = new HashMap<String, Downloader>();
	Encrypt encrypt;
	AppContext appContext;
	@Override  
    public IBinder onBind(Intent intent) { 
        return null;  
    }  
    @Override  
    public int onStartCommand(Intent intent, int flags, int startId) { 
    	dao = new Dao(this);
    	sp = getSharedPreferences("userinfo", MODE_PRIVATE);
    	username = sp.getString("username", username);
    	accountid = sp.getString("accountid", "");
    	// Clearing drops Downloaders from earlier starts, so case 100 only finds ones created
    	// since this start.
    	downloaders.clear();
    	url2=intent.getStringExtra("url");
    	// Defaults to -1 when the intent carries no count.
    	shouquanshu=intent.getIntExtra("shouquanshu", -1);
    	usetimes2=intent.getIntExtra("usetimes", 0);
    	downstatus2=intent.getIntExtra("downstatus", 0);
    	courseid=intent.getStringExtra("courseid");
    	title=intent.getStringExtra("title");
    	snapid=intent.getStringExtra("snapid");
    	type=intent.getStringExtra("type");
    	contentType=intent.getStringExtra("contentType");
    	isexist2=intent.getStringExtra("isexist");
    	kecheng_id=intent.getStringExtra("kecheng_id");
    	item_id=intent.getStringExtra("item_id");
    	m_orgid=intent.getStringExtra("m_orgid");
    	location=intent.getStringExtra("location");
    	// The target file is location+courseid, so the directory string ends with a separator; for
    	// example "/mnt/sdcard/veldelin/video/" plus "123" gives ".../video/123".
    	if(location==null){
    		location="/mnt/sdcard/veldelin/video/"; 
    	}
    	
		try {
			ThreadPoolUtil.getInstance().execute(new Runnable() {
				//下载线程
				@Override
				public void run() {
					// The looked-up value is overwritten on the next line, so a fresh Downloader
					// always replaces any mapped one.
					Downloader downloader = downloaders.get(courseid);
					downloader = new Downloader(url2,location,location+courseid,1,AgainDownloadService.this, mHandler,title,courseid,snapid,type,username,shouquanshu,usetimes2,downstatus2,playtime,isexist2,contentType,kecheng_id,item_id,m_orgid,accountid);
					downloaders.put(courseid, downloader);
					// A task that is already downloading returns here, with no status update or
					// broadcast.
					if(downloader.isdownloading())//判断是否下载状态
						return;
					loadInfo = downloader.getDownloaderInfors();
					// download() blocks this pool thread; a true result marks the course with
					// status 1 in Dao.
					boolean b=downloaders.get(courseid).download();
					if(b){
						dao.updatedownloadstatus(1,courseid);
					}
					sendBro(false, false, false, false, dao.searchCompelete(courseid, username,accountid), courseid);
					DialogHelper.dismissSearchToast();
					}
				});
		} catch (Exception e) {
			e.printStackTrace();
			if(cursor!=null)
				cursor.close();
		}
		// If the process is killed, the system restarts the service and redelivers the last
		// intent, so the download is requested again.
		return START_REDELIVER_INTENT;  

    }  
    @SuppressLint("ShowToast")
	@Override
    	public void onCreate() {  
    		super.onCreate();
    		appContext = (AppContext)getApplication();
    	}  
    	@Override  
    	public void onDestroy() {  
    		super.onDestroy(); 
    		// Only timeout and server-timeout messages are purged; completion and error messages
    		// can still be handled.
    		mHandler.removeMessages(3);
    		mHandler.removeMessages(4);
    	}  
    	@SuppressLint("HandlerLeak")
		private Handler mHandler = new Handler(){
    		@Override
    		public void handleMessage(Message msg) {
    			
    			switch (msg.what) {
    			case 1://下载完成
    				String courseid=null;
    				try{
    					courseid=(String) msg.obj;
    				// arg1 greater than arg2 counts as finished; for example arg1 101 and arg2 100
    				// takes this branch, while equal values take the stopped branch below.
    				if(msg.arg1>msg.arg2){
    					// Column 22 holds the save directory and column 8 the file name, which
    					// doubles as the Downloader key.
    					cursor = dao.searchhaddownload();
    					cursor.moveToFirst();
    					if(cursor.getCount()!=0){
    						// The encryption runs later on a pool thread, and this handler closes
    						// and reassigns the shared cursor field below, so the row values it
    						// needs are read here first.
    						final String finishedLocation=cursor.getString(22);
    						final String finishedName=cursor.getString(8);
    						ThreadPoolUtil.getInstance().execute(new Runnable() {
    			  				@Override
    			  				public void run() {
    			  					try {
    			  				    	String location=finishedLocation;
    									location=(location==null?"/mnt/sdcard/veldelin/video/":location);
    			  						// The completed file path is location plus column 8,
    			  						// passed with the character 'a'.
    			  						ASEncrypt.FileEncrypt(location+finishedName,'a');
    								} catch (Exception e) {
    									e.printStackTrace();
    								}
    			  				}
    			  			});
    						// This runs right after the encryption task is queued, so it does not
    						// wait for encryption to finish.
    						dao.updatefinish(1, cursor.getString(8));
    						Toast.makeText(AgainDownloadService.this, "下载完成！", 0).show();
    					sendBro(false, false, false, false, msg.arg1, courseid);
    				}
    					// Removing the entry lets case 100 create a new Downloader when the same
    					// key comes up again.
    					if(cursor.getCount()!=0)
    						downloaders.remove(cursor.getString(8));
    					cursor.close();
    				// Status 0 rows for this user and account are the entries still waiting to
    				// download.
    				cursor = dao.searchinfo(0,username,accountid);
    				if(cursor.getCount()!=0){
    					 ThreadPoolUtil.getInstance().execute(new Runnable() {
    						@Override
    						public void run() {
    								url3=null;
    								// Columns 8, 9 and 10 become id, courseId and type; url3 is
    								// reset just before, so a failed lookup leaves it null and
    								// ends the chain at the check below.
    								getdownloadurl(cursor.getString(8), cursor.getString(9), cursor.getString(10));
    								if(url3==null||"".equals(url3))
    									return;
    								Message msg = new Message();
    								msg.what=100;
    								mHandler.sendMessage(msg);
    						}
    					});
    				}else{//没有待下载的任务
    					cursor.close();
    				}}else{//该条任务停止下载
    					sendBro(true, false, false, false, msg.arg1, courseid);
    				}
    				}catch(Exception e){cursor.close();}
    				break;
    			case 2://下载出错
    				courseid=(String) msg.obj;
    				// flag plus downloadError marks a failed task.
    				sendBro(true, true, false, false, msg.arg1, courseid);
    				break;
    			case 3://下载超时
    				String timeOutcourseid=(String) msg.obj;
    				sendBro(true, true, true, false, msg.arg1, timeOutcourseid);
    				System.out.println("catch-------receive---33");
    				break;
    			case 4://服务器超时
    				sendBro(true, true, true, true, msg.arg1, (String)msg.obj);
    				System.out.println("catch-------receive---44");
    				break;
    			case 100://下载地址已获取，开始下一个任务
    				try{
    		  		ThreadPoolUtil.getInstance().execute(new Runnable() {
    					//下载线程
    					@Override
    					public void run() {
    					 // The cursor still points at the pending row chosen in case 1; column 12
    					 // is read as the authorization count.
    					 int shouquans=cursor.getInt(12);
    					 Downloader downloader = downloaders.get(cursor.getString(8));
    					 String courseid=cursor.getString(8);
    					 int threadcount=1;
    					 String location=cursor.getString(22);
    					 location=(location==null?"/mnt/sdcard/veldelin/video/":location);
 					 // A new Downloader is built only when none is mapped; a mapped one is reused
 					 // without the isdownloading check.
 					 if (downloader == null) {
   						  downloader = new Downloader(url3,location,location+cursor.getString(8),threadcount,AgainDownloadService.this, mHandler,cursor.getString(7),cursor.getString(8),cursor.getString(9),cursor.getString(10),username,shouquans,usetimes,downstatus,playtime,cursor.getString(16),cursor.getString(17),cursor.getString(18),cursor.getString(19),cursor.getString(20),accountid);
    					  downloaders.put(cursor.getString(8), downloader);
    					  if(downloader.isdownloading())//判断是否下载状态
    							return;
    						loadInfo = downloader.getDownloaderInfors();
 					 }
 					 
 					boolean b=downloaders.get(cursor.getString(8)).download();
 					System.out.println("-------------->"+b);
 					if(b){
 						dao.updatedownloadstatus(1, courseid);
 					}
 					// Progress sent here comes from loadInfo.getComplete() rather than from Dao.
 					sendBro(false, false, false, false, loadInfo.getComplete(), courseid);
    					
    					}
    	  			});
    				}catch(Exception e){
    					cursor.close();
    				}
    				
    				break;
    			}
    		}
    };
    /**
     * The flags combine as: all false for progress or completion, flag alone for a stopped task,
     * flag with downloadError for an error, adding downloadTimeOutError for a download timeout and
     * serverError for a server timeout.
     */
    public void sendBro(boolean flag,boolean downloadError,boolean downloadTimeOutError,boolean serverError,int progress,String courseid){
    	System.out.println("catch-----send----22");
		System.out.println("catch-----send----222");
		Intent intent = new Intent(ACTION_UPDATE_DATA);
        MyData data = new MyData();
        data.flag = flag;
        data.downloadError = downloadError;
        System.out.println("catch-----send----2222");
        System.out.println("catch-----downloadError---"+data.downloadError+"====="+downloadError);
        System.out.println("catch-----send----22222");
        data.serverError = serverError;
        data.downloadTimeOutError = downloadTimeOutError;
        data.progress = progress;
        data.courseid=courseid;
        intent.putExtra(DATA, data);
    	sendBroadcast(intent); //发送广播
    }
    
    /**
     * Resolves a download address in two requests: the first returns JSON holding a path, the
     * second uses that path to fetch the address into url3.
     */
    public void getdownloadurl(String id,String courseId,String type) {
 		PageReader reader = new PageReader();
 		String path = URLs.BASE_URL +"course.do?action=getVideoUrlForOfflineDownload&id="+ id+"&courseId="+courseId+"&type="+type+"&isOutSide=false";
 		try {
 			String json = appContext.getcourseurl(path);
 			if (json == null || "".equals(json)) {
 				
 				Message msg = new Message();
 				// Message 105 reports the failed lookup; url3 is left untouched, so it stays null
 				// when called from case 1.
 				msg.what = 105;
 				mHandler.sendMessage(msg);
 				return;
 			}

 			JSONObject jsonObject = null;
 			m_courseurl = new CourseUrl();
 			jsonObject = new JSONObject(json);
 			m_courseurl.setPath(jsonObject.getString("path"));

 			// The path from the first response becomes id here, and this method's id argument
 			// becomes courseId.
 			String url2 =URLs. BASE_URL03+"course.do?action=videoUrlForMobile&id="+m_courseurl.getPath()+ "&courseId="+id+"&src=android"+ "&type="+type+"&isOutSide=false";
 			url3 = reader.connect(url2);				

 		} catch (Exception e) {
 			ErrorInfo.RecordErrorInfo(this.getClass().getName().toString()+".getcourseurl "+e.toString());
 			Message msg = new Message();
 			msg.what = 105;
 			mHandler.sendMessage(msg);
 		} 
 	} 
    /**
     * 为空之后的处理
     * @param s
     * @return 为空时返回默认下载目录
     */
	private String isEmptyLocation( String s){
    	// Uses the same default directory as onStartCommand, case 1 and case 100.
    	return s==null?"/mnt/sdcard/veldelin/video/":s;
    }
  
}
