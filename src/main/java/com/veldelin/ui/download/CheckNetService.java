/*
 * Watches connectivity changes and resumes or halts offline course downloads to match the network
 * the device is on. The registered receiver reacts only when the active network type differs from
 * the last one seen. On Wi-Fi, or when the user has turned off the mobile-data prompt, it calls
 * continueDownload. On other networks it shows a system-level dialog whose buttons either resume
 * or pause everything. continueDownload resolves a playable URL through getdownloadurl on a pool
 * thread and hands one queued row to AgainDownloadService. Losing the network stops both download
 * services outright.
 */
package com.veldelin.ui.download;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.veldelin.app.AppContext;
import com.veldelin.ui.activity.R;
import com.veldelin.ui.domain.CourseUrl;
import com.veldelin.ui.fragment.Fragment_Download;
import com.veldelin.ui.util.DialogHelper;
import com.veldelin.ui.util.PageReader;
import com.veldelin.utils.ThreadPoolUtil;
import com.veldelin.ui.util.URLs;
import com.veldelin.dialog.ASCDialog;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class CheckNetService extends Service{
	/**
	 * Broadcast action sent after the user cancels downloads from the mobile-data dialog, so
	 * listeners can refresh their view of paused rows.
	 */
	public static final  String ACTION_CHECK = "com.phve.cn.checkNet.receiver";
	
	private ConnectivityManager connectivityManager;
	private NetworkInfo   info;
	/**
	 * Static so the last seen network type survives across service instances; -1 means "no usable
	 * network", which makes the next available network of any type count as a change.
	 */
	private static int lastType = -1;
	private Dao dao;
	private Cursor cursor;
	/**
	 * Result of getdownloadurl, read by the pool-thread runnables right after the call; null means
	 * the lookup failed and the runnable returns without starting anything.
	 */
	private String url3;
	private SharedPreferences sp;
	/**
	 * The "data" preferences hold the "check" flag that decides whether a non-Wi-Fi network asks
	 * before downloading; the "userinfo" preferences hold the login identity.
	 */
	private SharedPreferences netSp;
	private String username ;
	private String accountid ;
	CourseUrl m_courseurl;
	private AppContext appContext;
	private ASCDialog m_ASCDialog;
	Button m_dialog_ok_btn_id;
	Button m_dialog_cancel_btn_id;
	TextView m_dialog_msg_id;
	private AlertDialog ad;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		appContext = (AppContext) getApplication();
		
		dao = new Dao(this);
		sp = getSharedPreferences("userinfo", 0);
		netSp=getSharedPreferences("data", 0);
		// Read once here, then reread on each network change, so a login or account switch after
		// the service started is picked up before the database is queried.
		username = sp.getString("username", "");
		accountid = sp.getString("accountid", "");
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Registered for the whole service lifetime and released in onDestroy.
		registerReceiver(mReceiver, mFilter);
		
		
	}
	
	
	
	private BroadcastReceiver mReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			
			if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){
				connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			    info =connectivityManager.getActiveNetworkInfo();
			    if(info != null && info.isAvailable()) {
			    	 int netType = info.getType();
			    	 // Repeated broadcasts for the same network type are ignored. For example, two
			    	 // CONNECTIVITY_ACTION events both on Wi-Fi trigger only one continueDownload.
			    	 if(netType!=lastType){
			    		 String name = info.getTypeName();
			    		 // Defaults to true, so a user who never set the option is asked before
			    		 // downloading over mobile data.
			    		 boolean bool=netSp.getBoolean("check", true);
			    		 username = sp.getString("username", "");
			    			accountid = sp.getString("accountid", "");
			    		 // Only the row count is used here, to skip all work when nothing is in
			    		 // the downloading state for this user and account.
			    		 cursor = dao.searchdownloading(username,accountid);
			    		 int count = cursor.getCount();
			    			System.out.println("____________________"+netType);
			    			System.out.println("______________"+name);
			    			if(count != 0){
			    				// Compares against the type name reported by NetworkInfo; any
			    				// other name, such as a mobile type, falls to the prompt branch.
			    				if("WIFI".equals(name)){
			    					continueDownload();
			    					
			    				}else{
			    					
			    					if(!bool){
			    						continueDownload();
			    					}else{
			    						// A new dialog is built only when none is showing, so
			    						// several quick network flips do not stack prompts.
			    						if(m_ASCDialog == null || !m_ASCDialog.isShowing()){
			    							m_ASCDialog = new ASCDialog(CheckNetService.this, R.style.dialog, R.layout.dialog_simple_content);
			    							m_dialog_ok_btn_id = (Button)m_ASCDialog.findViewById(R.id.dialog_ok_btn_id);
			    							m_dialog_cancel_btn_id = (Button)m_ASCDialog.findViewById(R.id.dialog_cancel_btn_id);
			    							m_dialog_msg_id = (TextView)m_ASCDialog.findViewById(R.id.dialog_msg_id);

			    							m_dialog_ok_btn_id.setText("流量够用");
			    							m_dialog_cancel_btn_id.setText("取消下载");
			    							
			    							m_dialog_msg_id = (TextView)m_ASCDialog.findViewById(R.id.dialog_msg_id);
			    							m_dialog_msg_id.setText("您正在使用2G/3G网络,是否继续下载?");
			    							
			    							// A Service has no activity window, so the dialog must
			    							// use a system alert window type to be shown at all.
			    							m_ASCDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			    	    					m_ASCDialog.show("提示");
			    	    					m_ASCDialog.setCanceledOnTouchOutside(false);
			    	    					m_ASCDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
												@Override
												public void onDismiss(DialogInterface dialog) {
												}
											});
			    	    					
			    	    					m_dialog_ok_btn_id.setOnClickListener(new View.OnClickListener() {
			    								
			    								@Override
			    								public void onClick(View v) {
			    									continueDownload();
			    									m_ASCDialog.dismiss();
			    								}
			    							});
			    	    					m_dialog_cancel_btn_id.setOnClickListener(new View.OnClickListener() {
			    								
			    								@Override
			    								public void onClick(View v) {
			    									// Both download services are stopped before the rows
			    									// are walked, so no new work starts while downloads
			    									// are being paused.
			    									Intent intent = new Intent(CheckNetService.this, DownloadService.class);
			    			            			stopService(intent);
			    									Intent intent2 = new Intent(CheckNetService.this, AgainDownloadService.class);
			    			            			stopService(intent2);
			    			                    	// A fresh local cursor is used here rather than the
			    			                    	// shared field, because continueDownload reassigns
			    			                    	// that field.
			    			                    	Cursor cursor = dao.searchdownloading(username,accountid);
				    			            		cursor.moveToFirst();
				    			                    	while(!cursor.isAfterLast()){
				    			                    		// Only rows whose column 14 is 1 and column 6 is 0
				    			                    		// are paused. Their status is then set to 2, keyed
				    			                    		// by the course id in column 8.
				    			                    		if (cursor != null && cursor.getInt(14)==1 && cursor.getInt(6)==0) {
				    			                    			dao.updatedownloadstatus(2,cursor.getString(8));
				    			                    			if(DownloadService.downloaders.size() != 0){
				    			                    				// Fragment_Download.biaozhi picks which service's
				    			                    				// downloader map holds the live task: 0 for
				    			                    				// DownloadService, 1 for AgainDownloadService. Only
				    			                    				// the matching map is asked to pause.
				    			                    				if(Fragment_Download.biaozhi==0){
				    			                    					if (cursor != null) {
				    			                    						try{
				    			                    							DownloadService.downloaders.get(cursor.getString(8)).pause();
				    			                    						}catch(Exception e){
				    			                    							e.printStackTrace();
				    			                    						}
				    			                    						
				    				                    				}
				    			                    				}
				    			                    				
				    			                    			}
				    			                    			if(AgainDownloadService.downloaders.size() != 0){
				    			                    				if(Fragment_Download.biaozhi==1){
				    			                    					if (cursor != null) {
				    			                    						try{
				    			                    							AgainDownloadService.downloaders.get(cursor.getString(8)).pause();
				    			                    						}catch(Exception e){
				    			                    							e.printStackTrace();
				    			                    						}
				    				                    				}
				    			                    				}
				    			                    			}
				    			                    		}
				    			                    		cursor.moveToNext();
				    			                    	}
			    			                    	// Sent after every matching row is paused and
			    			                    	// written back, so receivers see the final state.
			    			                    	Intent mintent1=new Intent();
														mintent1.setAction(CheckNetService.ACTION_CHECK);
														sendBroadcast(mintent1);
			    									m_ASCDialog.dismiss();
			    								}
			    							});
			    						}
			    					}
			    				}
			    			}

			    		// Updated only when the type changed and the network is available. A
			    		// dismissed or cancelled prompt still counts as handled for this type.
			    		lastType = netType;
			    	 }
			        }
			        else {
			        	// No active or available network: reset the type so any reconnect counts
			        	// as a change, and stop both download services.
			        	lastType = -1;
			        	Intent intent3 = new Intent(CheckNetService.this, DownloadService.class);
            			stopService(intent3);
						Intent intent4 = new Intent(CheckNetService.this, AgainDownloadService.class);
            			stopService(intent4);
			        }
			    }
		}
			
	};
	
	/**
	 * 继续下载
	 */
	private void continueDownload() {
		System.out.println(">>>>_____________"+appContext.isLogin());
		System.out.println(">>>>_____________"+(!isServiceRunning(CheckNetService.this,"com.veldelin.ui.download.DownloadService")));
		System.out.println(">>>>_____________"+(!isServiceRunning(CheckNetService.this,"com.veldelin.ui.download.AgainDownloadService")));
		
		// Nothing resumes unless the application reports a logged-in user.
		if (appContext.isLogin()) {
			
				cursor = dao.searchdownloading(username, accountid);
				// Only the first row of the result is used, so one course resumes per call. Rows
				// already downloading take priority over rows found by searchinfo(0, ...) in the
				// else branch.
				if (cursor != null && cursor.moveToFirst()) {
					// Marks AgainDownloadService as the owner of the running download, which the
					// cancel path in the dialog relies on.
					Fragment_Download.biaozhi = 1;
					// The URL lookup does network I/O, so it runs on the pool thread instead of
					// the broadcast or main thread.
					ThreadPoolUtil.getInstance().execute(
							new Runnable() {

								@Override
								public void run() {
									getdownloadurl(
											cursor.getString(8),
											cursor.getString(9),
											cursor.getString(10));
									// getdownloadurl resets url3 to null first, so a failed or
									// empty response stops here before any marker check.
									if (url3 == null) {
										return;
									}
									// The server reply is checked for marker substrings anywhere
									// in the text, in the order no_auth, not_login, not_exist,
									// done_fail, doing. The first match wins and shows its
									// message. For example, a reply containing "not_exist" shows
									// the deleted-course toast, and no service starts.
									Pattern mpattern = Pattern
											.compile("no_auth");
									Matcher mmatcher = mpattern
											.matcher(url3);
									boolean mbool = mmatcher.find();

									Pattern mpattern1 = Pattern
											.compile("not_login");
									Matcher mmatcher1 = mpattern1
											.matcher(url3);
									boolean mbool1 = mmatcher1.find();

									Pattern mpattern2 = Pattern
											.compile("not_exist");
									Matcher mmatcher2 = mpattern2
											.matcher(url3);
									boolean mbool2 = mmatcher2.find();

									Pattern mpattern3 = Pattern
											.compile("done_fail");
									Matcher mmatcher3 = mpattern3
											.matcher(url3);
									boolean mbool3 = mmatcher3.find();

									Pattern mpattern4 = Pattern
											.compile("doing");
									Matcher mmatcher4 = mpattern4
											.matcher(url3);
									boolean mbool4 = mmatcher4.find();
									if (mbool) {// no_auth
										DialogHelper
												.dismissSearchToast();
										showToast("没有权限下载该课程，请重新登录或联系客服");
									} else if (mbool1) {// not_login
										DialogHelper
												.dismissSearchToast();
										showToast("未登录，请重新登录");
									} else if (mbool2) {// not_exist

										DialogHelper
												.dismissSearchToast();
										showToast("该课程已从服务器上删除");
									} else if (mbool3) {// done_fail
										DialogHelper
												.dismissSearchToast();
										showToast("该课程转换失败");
									} else if (mbool4) {// doing
										DialogHelper
												.dismissSearchToast();
										showToast("该课正在转换");
									} else {

										// No marker matched, so url3 is treated as the download
										// URL. The row's columns 7 to 14 and 22 are forwarded as
										// extras under the names AgainDownloadService reads.
										Intent intents = new Intent(
												CheckNetService.this,
												AgainDownloadService.class);
										intents.putExtra(
												"shouquanshu",
												cursor.getInt(12));
										intents.putExtra(
												"courseid",
												cursor.getString(8));
										intents.putExtra(
												"title",
												cursor.getString(7));
										intents.putExtra(
												"snapid",
												cursor.getString(9));
										intents.putExtra(
												"type",
												cursor.getString(10));
										intents.putExtra(
												"usetimes",
												cursor.getInt(13));
										intents.putExtra(
												"downstatus",
												cursor.getInt(14));
										intents.putExtra(
												"location",
												cursor.getString(22));
										intents.putExtra(
												"url", url3);
										startService(intents);
										
									}
								}
							});
				}else{
					// Fallback when nothing is in the downloading state: the first row that
					// searchinfo returns for status 0.
					Cursor cursor1 = dao.searchinfo(0, username, accountid);
					if (cursor1 != null && cursor1.moveToFirst()) {
						Fragment_Download.biaozhi = 1;
						ThreadPoolUtil.getInstance().execute(
								new Runnable() {

									
									@Override
									public void run() {
										getdownloadurl(
												cursor1.getString(8),
												cursor1.getString(9),
												cursor1.getString(10));
										if (url3 == null) {
											return;
										}
										Pattern mpattern = Pattern
												.compile("no_auth");
										Matcher mmatcher = mpattern
												.matcher(url3);
										boolean mbool = mmatcher.find();
										boolean mbool1 = Pattern.compile("not_login")
												.matcher(url3).find();

										Pattern mpattern2 = Pattern
												.compile("not_exist");
										Matcher mmatcher2 = mpattern2
												.matcher(url3);
										boolean mbool2 = mmatcher2.find();

										Pattern mpattern3 = Pattern
												.compile("done_fail");
										Matcher mmatcher3 = mpattern3
												.matcher(url3);
										boolean mbool3 = mmatcher3.find();

										Pattern mpattern4 = Pattern
												.compile("doing");
										Matcher mmatcher4 = mpattern4
												.matcher(url3);
										boolean mbool4 = mmatcher4.find();
										if (mbool) {// no_auth
											DialogHelper
													.dismissSearchToast();
											showToast("没有权限下载该课程，请重新登录或联系客服");
										} else if (mbool1) {// not_login
											DialogHelper
													.dismissSearchToast();
											showToast("未登录，请重新登录");
										} else if (mbool2) {// not_exist

											DialogHelper
													.dismissSearchToast();
											showToast("该课程已从服务器上删除");
										} else if (mbool3) {// done_fail
											DialogHelper
													.dismissSearchToast();
											showToast("该课程转换失败");
										} else if (mbool4) {// doing
											DialogHelper
													.dismissSearchToast();
											showToast("该课正在转换");
										} else {
											
											// Written before starting the service, so this row is
											// found by searchdownloading on the next network
											// change.
											dao.updatedownloadstatus(1, cursor1.getString(8));
											
											Intent intents = new Intent(
													CheckNetService.this,
													AgainDownloadService.class);
											intents.putExtra(
													"shouquanshu",
													cursor1.getInt(12));
											intents.putExtra(
													"courseid",
													cursor1.getString(8));
											intents.putExtra(
													"title",
													cursor1.getString(7));
											intents.putExtra(
													"snapid",
													cursor1.getString(9));
											intents.putExtra(
													"type",
													cursor1.getString(10));
											intents.putExtra(
													"usetimes",
													cursor1.getInt(13));
											intents.putExtra(
													"downstatus",
													cursor1.getInt(14));
											
											intents.putExtra(
													"location",
													cursor1.getString(22));
											intents.putExtra(
													"url",
													url3);
											startService(intents);
											
										
										}
									}
								});
					}
				}
			
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; without it the receiver would keep a reference
		// to a destroyed service.
		unregisterReceiver(mReceiver);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * 取得课程的视频下载路径
	 */
	public void getdownloadurl(String id, String courseId, String type) {
		// Two-step lookup. This first request returns JSON whose "path" becomes the id of a second
		// request. Note the argument order: the caller passes column 8 as id and column 9 as
		// courseId, and the second URL sends id as courseId.
		String url = URLs.BASE_URL + "course.do?action=getVideoUrlForOfflineDownload&id=" + id + "&courseId=" + courseId + "&type=" + type + "&isOutSide=false";
		PageReader reader = new PageReader();
		// Cleared before the request so a failure anywhere below leaves null, which callers test
		// for.
		url3 = null;
		try {
			String json = appContext.getcourseurl(url);
			// An empty or null reply shows a toast and leaves url3 null. A reply without "path"
			// throws, is caught below, and also leaves url3 null.
			if(json != null && !"".equals(json)){
				m_courseurl = new CourseUrl();
				JSONObject job = new JSONObject(json);
				m_courseurl.setPath(job.getString("path"));
				
				url = URLs.BASE_URL03 + "course.do?action=videoUrlForMobile&id=" + m_courseurl.getPath() + "&courseId=" + id + "&src=android" +"&type=" +type + "&isOutSide=false";
				url3 = reader.connect1(url);
			}else{
				Toast.makeText(CheckNetService.this, "请求失败，请检查网络", 0).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void showToast(final String msg) {
		// Callers run on pool threads, so the toast is posted to the main looper, which Toast
		// needs to display.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(CheckNetService.this, msg, Toast.LENGTH_LONG).show();
			}
		});
	}
	
	public static boolean isServiceRunning(Context mContext,String className) {
	    boolean isRunning = false;
	    ActivityManager activityManager = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
	    // Only the first 100 running services are inspected, and the class name must match
	    // exactly, package included.
	    List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(100);
	    if (!(serviceList.size() > 0)) {
	        return false;
	    }
	    for (int i = 0; i < serviceList.size(); i++) {  
	        if (serviceList.get(i).service.getClassName().equals(className) == true) {  
	            isRunning = true;  
	            break;  
	        }  
	    }  
	    return isRunning;  
	}
}
