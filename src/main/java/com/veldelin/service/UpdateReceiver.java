/*
 * Reads the downloaded size from broadcasts on its action, using 0 when the extra is missing. It
 * hands the size to the receiving Context only when that Context implements UpdateListener;
 * otherwise the value is dropped. Its action string equals UpdateProgressReceiver's progress
 * action.
 */
package com.veldelin.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 音频下载进度接收类
 */
public class UpdateReceiver extends BroadcastReceiver {

    public static final String VOICE_UPDATE_RECEIVER = "com.veldelin.update.receiver";
    public static final String MESSAGE_KEY = "DownloadSize";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(VOICE_UPDATE_RECEIVER)) {
            // 获取音频的已下载的大小
            int downloadsize = intent.getIntExtra(MESSAGE_KEY, 0);
            UpdateProgress(context, downloadsize);
        }
    }

    private void UpdateProgress(Context c, int downloadsize) {
        if (c instanceof UpdateListener) {
            UpdateListener updateListener = (UpdateListener) c;
            updateListener.updateProgress(downloadsize);
        }
    }

    public interface UpdateListener {
        void updateProgress(int downloadSize);
    }
}
