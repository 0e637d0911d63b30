/*
 * Keeps a per-account download queue in a DownloadDao and drives one worker thread running the
 * DownloadRunnable singleton. On each start command while logged in, courses and coursewares
 * passed in the intent are merged into the database. Then one courseware with status 0, or else
 * status 1, is loaded into DownloadRunnable, and the worker is started or interrupted if the
 * network condition allows. State goes out as broadcasts on the two actions the receiver
 * registered in onCreate listens for, and onDestroy unregisters it and closes the database.
 */
package com.veldelin.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import com.veldelin.app.AppContext;
import com.veldelin.download.DownloadDao;
import com.veldelin.download.DownloadRunnable;
import com.veldelin.download.Downloader;
import com.veldelin.entity.DownloadItem;
import com.veldelin.entity.DownloadTask;
import com.veldelin.utils.AppLog;
import com.veldelin.utils.DownloadConstant;
import com.veldelin.utils.UIUtils;
import com.im.utils.SpUtils;

import java.util.ArrayList;

public class DownloadService extends Service implements DownloadConstant {

    private static final String TAG = "DownloadService";
    private AppContext appContext;
    private ArrayList<DownloadTask> courseList;
    public ArrayList<DownloadItem> tempList;
    private DownloadItem downloadItem;
    private int accountId;
    private DownloadDao dao;
    private boolean allPause = false;
    private boolean forcedDown = false;
    /**
     * Created once in onCreate; a finished Thread cannot be started again, so onStartCommand swaps
     * in a new one when the state is TERMINATED.
     */
    private Thread thread = null;

    @Override
    public void onCreate() {
        super.onCreate();  
        AppLog.d(TAG, "Create Service .......");
        appContext = (AppContext) getApplication();
        dao = new DownloadDao(DownloadService.this);
        appContext.statuFlag = -1;
        // Kept on appContext so onDestroy can unregister the same receiver instance.
        appContext.updateReceiver = new UpdateProgressReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.veldelin.update.ui.receiver");
        intentFilter.addAction("com.veldelin.update.receiver");
        this.registerReceiver(appContext.updateReceiver, intentFilter);
        if(thread == null){
            thread = new Thread(DownloadRunnable.getInstance());
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLog.d(TAG, "appContext.isLogin() = "+appContext.isLogin());
        if(appContext.isLogin()){
            // A non-positive accountid becomes -2, so every DAO query below uses the key "-2"
            // instead of 0 or a negative id.
            accountId = appContext.userInfo.accountid > 0 ? appContext.userInfo.accountid : -2;
            if (intent != null) {
                // A LoginUpdate intent only sends status 6 to the UI and hands over to
                // appContext.judgeDownloadService; the queue is not touched.
                if (intent.getBooleanExtra("LoginUpdate", false)) {
                    sendBroadcastToUI(6);
                    appContext.judgeDownloadService(DownloadService.this);
                    return Service.START_STICKY;
                }
                // Both extras are optional; missing ones become empty lists, so the code below can
                // call size() and loop without null checks.
                if (intent.getSerializableExtra("courselist") != null) {
                    courseList = (ArrayList<DownloadTask>) intent.getSerializableExtra("courselist");
                } else
                    courseList = new ArrayList<DownloadTask>();
                if (intent.getSerializableExtra("coursewarelist") != null) {
                    tempList = (ArrayList<DownloadItem>) intent.getSerializableExtra("coursewarelist");
                } else
                    tempList = new ArrayList<DownloadItem>();
                allPause = intent.getBooleanExtra("allPause", false);
                forcedDown = intent.getBooleanExtra("forcedDown", false);
            } else {
                // A null intent arrives on a START_STICKY restart; tempList is emptied and
                // courseList keeps its old value, which is read only when tempList has items.
                tempList = new ArrayList<DownloadItem>();
            }

            if (tempList.size() > 0) {
                // Only the first courseware's course id is checked, so a batch is treated as one
                // course. If that course already exists, no course rows are added; only the name
                // and photo are refreshed where getCourseName returns false.
                if (dao.hasCoursewareAtCourse("" + accountId, ""
                        + (tempList.get(0).getCourseId()))) {
                    for (DownloadTask task : courseList) {
                        if (!dao.getCourseName("" + accountId,
                                "" + task.getCourseId())) {
                            // 修改课程名称和缩略图
                            dao.updateCourseNameAndPhoto("" + accountId,
                                    "" + task.getCourseId(), task.getCourseTitle(), task.getCoursePhotoPath());
                        }
                    }
                    dao.addCoursewareInfo(tempList);
                } else {
                    dao.addCourseInfo(courseList);
                    dao.addCoursewareInfo(tempList);
                }
                // Status -2 goes to the UI after the database writes, so the new rows already
                // exist when it arrives.
                sendBroadcastToUI(-2);
            }
            AppLog.d(TAG, "service .... " + accountId);
            // Status "0" rows take priority over "1"; if Downloader already reports startDown, the
            // running download is left as it is.
            if (dao.hasCoursewareInStatus("" + accountId, "0") > 0) {
                AppLog.d(TAG, "Downloading = " + Downloader.getInstance().startDown);
                if (Downloader.getInstance().startDown) {
                    AppLog.d(TAG, "RUNNABLE ...... ");
                    return Service.START_STICKY;
                }
                if (!getOneCoursewareInfo(0, 1))
                    return Service.START_STICKY;
            } else if (dao.hasCoursewareInStatus("" + accountId,
                    "1") > 0) {
                if (!getOneCoursewareInfo(1, 1))
                    return Service.START_STICKY;
            } else {
                // Nothing is queued in either status; an allPause request still gets a status 2
                // reply.
                if (allPause)
                    sendBroadcastToUI(2);
                return Service.START_STICKY;
            }
            //判断网络
            if (SpUtils.getInstance(appContext).get("netStatus", false) || UIUtils.getNetState() != 1
                    || forcedDown) {
                // updateData runs before start or interrupt, so the worker gets this accountId,
                // downloadItem and dao.
                DownloadRunnable.getInstance().updateData(DownloadService.this, appContext, accountId, downloadItem, dao);
                AppLog.d(TAG, "thread:State = " + thread.getState());
                if(thread.getState() == Thread.State.NEW){
                    if(!thread.isAlive())
                        thread.start();
                }else if(thread.getState() == Thread.State.TERMINATED){
                    thread = new Thread(DownloadRunnable.getInstance());
                    thread.start();
                }else{
                    // The thread is alive, and calling start on it would throw
                    // IllegalThreadStateException, so after 5 ms it is interrupted instead.
                    try {
                        Thread.sleep(5);
                        thread.interrupt();
                    } catch (Exception e) {
                        Log.d(TAG, "sleep error...");
                        e.printStackTrace();
                    }
                }
            }
        }else{
            sendBroadcastToUI(6);
            appContext.statuFlag = 6;
        }
        return Service.START_STICKY;
    }

    /**
     * Loads one courseware of the given status into downloadItem and broadcasts its sizes. With i
     * = 1, a miss queries once more with i = 0. Only that second call can return false, and its
     * result is not returned, so the first call returns true.
     */
    private boolean getOneCoursewareInfo(int status, int i) {
        AppLog.d(TAG, "getOne:status = " + status);
        downloadItem = dao.getCourseware("" + accountId, "" + status);
        if (downloadItem != null) {
            sendBroadcast(true, 0, downloadItem.getCoursewareId());
        } else {
            if (i > 0) {
                getOneCoursewareInfo(status, 0);
            } else {
                Log.d(TAG, "exception。。。can not find" + status + "data status");
                return false;
            }
        }

        return true;
    }

    /**
     * Sizes come from the downloadItem field, not from coursewareid, so downloadItem must be
     * non-null; the speed is always sent as 0.
     */
    public void sendBroadcast(boolean downloadComplete, int realStatus, int coursewareid) {
        Intent intent = new Intent();
        intent.setAction("com.veldelin.update.receiver");
        intent.putExtra("TotalSize", downloadItem.getCoursewareTotal());
        intent.putExtra("DoneSize", downloadItem.getDoneSize());
        intent.putExtra("DownSpeed", 0);
        intent.putExtra("DownloadComplete", downloadComplete);
        intent.putExtra("RealStatus", realStatus);
        intent.putExtra("CoursewareId", coursewareid);
        sendBroadcast(intent);
    }

    /**
     * Carries only RealStatus; this class sends 6, -2 and 2 through it.
     */
    private void sendBroadcastToUI(int realStatus) {
        Intent intent = new Intent();
        intent.setAction("com.veldelin.update.ui.receiver");
        intent.putExtra("RealStatus", realStatus);
        sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        //重置下载状态标志位并注销广播
        appContext.statuFlag = 6;
        // Matches registerReceiver in onCreate through the receiver instance stored on appContext.
        unregisterReceiver(appContext.updateReceiver);
        dao.closeDb();
        super.onDestroy();
    }
}
