/*
 * Handles two download broadcasts. On the progress action it reads the size, speed, completion,
 * realStatus and coursewareId extras. When the completion flag is set it records the realStatus
 * outcome through DownloadDao, then passes all values to the UpdateProgressListener. On the UI
 * action it passes only realStatus to the UpdateUIListener; SyncAuthorizeService sends this with
 * -1. A null listener means the broadcast is dropped after any database write.
 */
package com.veldelin.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.veldelin.app.AppContext;
import com.veldelin.download.DownloadDao;
import com.veldelin.utils.AppLog;
import com.veldelin.utils.DownloadConstant;
import com.veldelin.utils.UIUtils;
import com.im.utils.SpUtils;

/**
 * 下载进度广播
 */
public class UpdateProgressReceiver extends BroadcastReceiver implements
        DownloadConstant {

    private static final String TAG = "UpdateProgressReceiver";
    /**
     * Same string as UpdateReceiver.VOICE_UPDATE_RECEIVER, so both classes match this action.
     */
    public static final String VOICE_DOWNLOAD_UPDATE_RECEIVER = "com.veldelin.update.receiver";
    public static final String VOICE_DOWNLOAD_UPDATE_UI_RECEIVER = "com.veldelin.update.ui.receiver";
    /**
     * Extra keys shared by the senders and onReceive; a missing extra reads as 0 or false.
     */
    public static final String MESSAGE_TOTAL = "TotalSize";
    public static final String MESSAGE_DONE = "DoneSize";
    public static final String MESSAGE_SPEED = "DownSpeed";
    public static final String MESSAGE_IS_COMPLETE = "DownloadComplete";
    public static final String MESSAGE_COURSEWAREID = "CoursewareId";
    public static final String MESSAGE_REAL_STATUS = "RealStatus";
    private UpdateProgressListener mUpdateProgressListener;
    private UpdateUIListener mUpdateUIListener;
    /**
     * Refreshed on every onReceive, before updateStatus reads login state, userInfo and errorCode
     * from it.
     */
    private AppContext appContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        appContext = (AppContext) context.getApplicationContext();
        if (action.equals(VOICE_DOWNLOAD_UPDATE_RECEIVER)) {
            // 获取总大小和已下载的大小
            long totalSize = intent.getLongExtra(MESSAGE_TOTAL, 0);
            long doneSize = intent.getLongExtra(MESSAGE_DONE, 0);
            int downspeed = intent.getIntExtra(MESSAGE_SPEED, 0);
            // 是否下载完成
            boolean isDownloadComplete = intent.getBooleanExtra(MESSAGE_IS_COMPLETE, false);
            // Defaults to 0, which updateStatus also handles, so a completion broadcast without
            // realStatus writes status 0.
            int realStatus = intent.getIntExtra(MESSAGE_REAL_STATUS, 0);
            int coursewareId = intent.getIntExtra(MESSAGE_COURSEWAREID, 0);

            if (isDownloadComplete) {
                // Only completion broadcasts write to the database, and the write happens before
                // the listener is told.
                updateStatus(context, realStatus, coursewareId, doneSize);
            }
            UpdateProgress(context, totalSize, doneSize, downspeed, isDownloadComplete, realStatus, coursewareId);
        } else if (action.equals(VOICE_DOWNLOAD_UPDATE_UI_RECEIVER)) {
            int realStatus = intent.getIntExtra(MESSAGE_REAL_STATUS, 0);
            UpdateUI(context, realStatus);
        }
    }
    /**
     * 更新下载状态
     */
    private void updateStatus(Context context, int realStatus, int coursewareId, long doneSize){
        // Nothing is written unless a user is logged in and userInfo is present. Ids reach the DAO
        // as decimal strings.
        if (appContext.isLogin()) {
            DownloadDao dao = new DownloadDao(context);
            if (appContext.userInfo !=null) {
                long userId = appContext.userInfo.accountid;
                AppLog.d(TAG, "update status ... " + realStatus);
                // Codes other than 0, 3, 4, 5 and 6 change nothing.
                switch (realStatus) {
                    case 0:
                        dao.updateStatus(userId + "", coursewareId + "", 0);
                        break;
                    case 3:
                        dao.updateStatus(userId + "", coursewareId + "", 3);
                        dao.updateDoneSize(userId + "", coursewareId + "", doneSize);
                        // Stores whatever errorCode the shared AppContext holds when this
                        // broadcast is handled.
                        dao.updateErrorCode(userId + "", coursewareId + "", appContext.errorCode);
                        break;
                    case 4:
                        dao.updateStatus(userId + "", coursewareId + "", 4);
                        // 网络状态为1且未开启"netStatus"时不重新启动下载服务
                        if (UIUtils.getNetState() == 1 && !(Boolean) SpUtils.getInstance(appContext).get("netStatus", false)) {
                        } else {
                            // Reached unless getNetState() returns 1 and the "netStatus"
                            // preference is false. startService on a running DownloadService
                            // delivers a new start command, not a second instance.
                            appContext.startService(new Intent(appContext, DownloadService.class));
                        }
                        break;
                    case 5:
                        dao.updateDoneSize(userId + "", coursewareId + "", doneSize);
                        dao.updateStatus(userId + "", coursewareId + "", 0);
                        // Clears the shared error code to -1 after resetting the status to 0.
                        appContext.errorCode = -1;
                        break;
                    case 6:
                        // Status 6 only records the downloaded size and leaves the status as it
                        // was.
                        dao.updateDoneSize(userId + "", coursewareId + "", doneSize);
                        break;
                }

            }
        }
    }

    private void UpdateProgress(Context context, long totalSize, long doneSize,
                                int downspeed, boolean isDownloadComplete, int realStatus, int coursewareId) {
        // A null listener silently drops the update.
        if (mUpdateProgressListener != null)
            mUpdateProgressListener.updateProgress(totalSize, doneSize, downspeed, isDownloadComplete, realStatus, coursewareId);
    }

    public void setDownloadProgressListener(
            UpdateProgressListener updateProgressListener) {
        // One listener per receiver instance; a later call replaces the earlier one.
        this.mUpdateProgressListener = updateProgressListener;
    }

    private void UpdateUI(Context context, int realStatus) {
        if (mUpdateUIListener != null) mUpdateUIListener.updateUI(realStatus);
    }

    public void setDownloadUIListener(
            UpdateUIListener updateUIListener) {
        this.mUpdateUIListener = updateUIListener;
    }

    /**
     * Receives every progress broadcast, complete or not, after any status write.
     */
    public interface UpdateProgressListener {

        void updateProgress(long totalSize, long doneSize, int downspeed,
                            boolean isDownloadComplete, int realStatus, int coursewareId);

    }
    /**
     * Receives only realStatus from UI-refresh broadcasts.
     */
    public interface UpdateUIListener {
        void updateUI(int realStatus);
    }
}
