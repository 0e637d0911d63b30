/*
 * Records voice clips through a single shared instance whose directory is fixed by the first
 * getInstance call. prepareAudio makes a randomly named .amr file, records AMR narrowband from the
 * microphone and then calls the listener. release stops recording and keeps the file. cancel also
 * deletes the file and clears the path. getCurrentPath returns the latest file until cancel is
 * called.
 */
package com.im.utils;

import android.content.Context;
import android.media.MediaRecorder;

import java.io.File;
import java.util.UUID;

/**
 * 录音：在给定目录下录一个 amr 文件
 */
public class MyAudioManager {

	public interface AudioStateChangeListener {
		void wellPrepared();
	}

	private static MyAudioManager instance;
	private final String mDir;
	private MediaRecorder mRecorder;
	private String mCurrentPath;
	private AudioStateChangeListener mListener;

	private MyAudioManager(String dir) {
		mDir = dir;
	}

	/**
	 * The dir passed on later calls is ignored, because the instance already exists.
	 */
	public static synchronized MyAudioManager getInstance(String dir) {
		if (instance == null) {
			instance = new MyAudioManager(dir);
		}
		return instance;
	}

	public void setOnAudioStateChangeListener(AudioStateChangeListener listener) {
		mListener = listener;
	}

	/**
	 * 开始录音，录音器无法启动（如没有麦克风权限）时返回 false
	 */
	public boolean prepareAudio(Context context) {
		try {
			// A random UUID name gives each recording its own file, so an earlier clip is not
			// overwritten.
			File file = new File(mDir, UUID.randomUUID() + ".amr");
			file.getParentFile().mkdirs();
			mCurrentPath = file.getAbsolutePath();
			mRecorder = new MediaRecorder();
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setOutputFile(mCurrentPath);
			// prepare and start throw when the microphone can't be opened, for example without
			// permission. That sends control to the catch.
			mRecorder.prepare();
			mRecorder.start();
			if (mListener != null) {
				mListener.wellPrepared();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			// cancel releases the half-made recorder, deletes the empty file and clears the path,
			// so getCurrentPath returns null after a failure.
			cancel();
			return false;
		}
	}

	/** 结束录音，文件保留 */
	public void release() {
		if (mRecorder != null) {
			try {
				// MediaRecorder.stop throws a RuntimeException when no valid audio was captured,
				// for example when stopped right after start. Catching it lets release still run.
				mRecorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			mRecorder.release();
			mRecorder = null;
		}
	}

	/** 结束录音并删除文件 */
	public void cancel() {
		release();
		if (mCurrentPath != null) {
			new File(mCurrentPath).delete();
			mCurrentPath = null;
		}
	}

	public String getCurrentPath() {
		return mCurrentPath;
	}
}
