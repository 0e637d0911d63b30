/*
 * Keeps the server's per-courseware view allowance in step with local viewing. For the logged-in
 * account, it posts the seen counts of the items DownloadDao returns as one batch deduction, then
 * stores each returned timesLeft and zeroes the local seen count. Syncs run on one Timer thread,
 * first immediately and then every SYNC_CYCLE, while a task is scheduled. onStartCommand and
 * NetworkReceiver schedule a task only when the network is up and timerTask is null; losing
 * connectivity or destroying the service cancels it. After a non-empty reply, a realStatus of -1
 * is broadcast on UpdateProgressReceiver's UI action.
 */
package com.veldelin.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.veldelin.app.AppContext;
import com.veldelin.download.DownloadDao;
import com.veldelin.entity.DownloadItem;
import com.veldelin.http.HttpHelper;
import com.veldelin.http.UrlHelper;
import com.veldelin.utils.UIUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 同步本地观看次数到服务器
 */
public class SyncAuthorizeService extends Service {

    /**
     * A Java Timer starts its single worker thread when it is constructed, and every sync task
     * runs on that thread in turn.
     */
    private Timer mTimer;
    private AppContext appContext;
    private DownloadDao dao;
    /**
     * 2 * 60 * 60 * 1000 = 7,200,000 ms, which is two hours between runs.
     */
    public static final int SYNC_CYCLE = 2 * 60 * 60 * 1000;
    private NetworkReceiver networkReceiver;
    /**
     * Non-null exactly while a sync is scheduled, so neither scheduler adds a second task. A fresh
     * instance is created each time because a cancelled TimerTask cannot be scheduled again.
     */
    private mTimerTask timerTask;

    public SyncAuthorizeService() {
        mTimer = new Timer();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = (AppContext) getApplication();
        dao = new DownloadDao(this);
        networkReceiver = new NetworkReceiver();
        // This action string is the value of ConnectivityManager.CONNECTIVITY_ACTION, which
        // NetworkReceiver checks again.
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // service.
        registerReceiver(networkReceiver, filter);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With no network nothing is scheduled here; NetworkReceiver schedules the task once
        // connectivity returns.
        if (UIUtils.isNetworkAvailable()) {
            if (timerTask == null) {
                timerTask = new mTimerTask();
                // A delay of 0 runs the first sync at once on the timer thread.
                mTimer.schedule(timerTask, 0, SYNC_CYCLE);
            }
        }
        return START_STICKY;

    }

    /**
     * 同步本地观看次数到服务器
     */
    private void updateAuthority(int accountId) {
        try {
            ArrayList<DownloadItem> downloadItems = dao.getHaveAuthCoursewareList(accountId + "");
            if (downloadItems != null && downloadItems.size() > 0) {
                String json = buildJson(accountId, downloadItems);
                // The JSON array is URL-encoded into the query string, and the POST carries no
                // parameter map.
                String urlStr = UrlHelper.batchDeductCourseAuthorityURL + "&authoritiesToDeduct=" + URLEncoder.encode(json, "utf-8");
                String infoStr = HttpHelper.doCookiePost(appContext, urlStr, null);
                JSONObject object = new JSONObject(infoStr);

                // getJSONObject and getJSONArray throw when deductOperList or list is missing,
                // which lands in the catch below with nothing changed locally.
                JSONArray list = object.getJSONObject("deductOperList").getJSONArray("list");
                if (list.length() > 0) {
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject obj = (JSONObject) list.opt(i);
                        String courseContentId = obj.optString("courseContentId");
                        // -2 marks a missing or non-numeric timesLeft. Such entries, and entries
                        // without courseContentId, are skipped; for example,
                        // {"courseContentId":"7"} alone updates nothing.
                        int timesLeft = obj.optInt("timesLeft", -2);
                        if (!TextUtils.isEmpty(courseContentId) && timesLeft != -2) {
                            dao.updateTimesLeft(accountId + "", courseContentId, timesLeft);
                            // Zeroing the seen count stops the next cycle from sending the same
                            // views again, since buildJson reports haveSeenNumber as
                            // timesToDeduct.
                            dao.updateHaveSeenNumber(accountId + "", courseContentId, 0);
                        }
                    }
                    // Sent once per non-empty reply list, even when every entry was skipped.
                    sendBroadcastToUI(-1);
                }
            }
        } catch (Exception e) {
            // Network, JSON and DAO failures are only logged. Items not yet updated keep their
            // seen counts and are sent again next cycle.
            e.printStackTrace();
        }

    }

    // 提交数据表格式: 每个课件一项, 快照课程("sc")用courseSnapshotId, 其他用courseId
    private String buildJson(int accountId, ArrayList<DownloadItem> downloadItems) throws Exception {
        JSONArray json = new JSONArray();
        for (DownloadItem item : downloadItems) {
            JSONObject jsonObj = new JSONObject();
            // A null type throws here and the whole batch is dropped by updateAuthority's catch. A
            // resulting entry looks like
            // {"isSnapshot":false,"courseId":12,"courseContentId":34,"timesToDeduct":3}.
            String type = dao.getCourseType(accountId + "", item.getCourseId() + "");
            if (type.equals("sc")) {
                jsonObj.put("isSnapshot", true);
                jsonObj.put("courseSnapshotId", item.getCourseId());
            } else {
                jsonObj.put("isSnapshot", false);
                jsonObj.put("courseId", item.getCourseId());
            }
            jsonObj.put("courseContentId", item.getCoursewareId());
            jsonObj.put("timesToDeduct", item.getHaveSeenNumber());
            json.put(jsonObj);
        }
        return json.toString();
    }

    /**
     * 更新下载界面
     */
    private void sendBroadcastToUI(int realStatus) {
        Intent intent = new Intent();
        // UpdateProgressReceiver handles this action by passing realStatus straight to its
        // UpdateUIListener.
        intent.setAction(UpdateProgressReceiver.VOICE_DOWNLOAD_UPDATE_UI_RECEIVER);
        intent.putExtra(UpdateProgressReceiver.MESSAGE_REAL_STATUS, realStatus);
        sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(networkReceiver);
        if (timerTask != null) {
            // Cancelling stops further runs; a sync already running on the timer thread finishes.
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * Runs on the Timer thread. When no user is logged in, that cycle is skipped but the task
     * stays scheduled.
     */
    private class mTimerTask extends TimerTask {
        @Override
        public void run() {
            if (appContext.isLogin()) {
                updateAuthority(appContext.userInfo.accountid);
            }
        }
    }

    class NetworkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (UIUtils.isNetworkAvailable()) {
                    if (timerTask == null) {
                        timerTask = new mTimerTask();
                        mTimer.schedule(timerTask, 0, SYNC_CYCLE);
                    }
                }else {
                    if (timerTask != null) {
                        // Clearing the field lets the next reconnect create a new task, which
                        // syncs immediately.
                        timerTask.cancel();
                        timerTask = null;
                    }
                }
            }
        }
    }
}
