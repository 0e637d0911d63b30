/*
 * Plays voice messages through one MediaPlayer that is reused between calls. playSound resets the
 * player and prepares the new source synchronously, which stops whatever was playing. pause and
 * resume work through the isPause flag, and release frees the player so the next playSound creates
 * a new one.
 */
package com.im.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.File;

/**
 * 语音消息的播放（同一时间只播放一条）
 */
public class MediaManager {
	private static MediaManager instance;
	private MediaPlayer mPlayer;
	private boolean isPause;

	private MediaManager() {
	}

	public static synchronized MediaManager getInstance() {
		if (instance == null) {
			instance = new MediaManager();
		}
		return instance;
	}

	public void playSound(String path, MediaPlayer.OnCompletionListener listener) {
		if (mPlayer == null) {
			mPlayer = new MediaPlayer();
		} else {
			// reset returns a used player to idle so setDataSource is allowed again. It also stops
			// the current clip.
			mPlayer.reset();
		}
		try {
			mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mPlayer.setOnCompletionListener(listener);
			mPlayer.setDataSource(path);
			// prepare blocks the calling thread until the source is ready. If any step throws, the
			// exception is only printed and this call does not trigger the completion listener.
			mPlayer.prepare();
			mPlayer.start();
			isPause = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isPlaying() {
		return mPlayer != null && mPlayer.isPlaying();
	}

	public void pause() {
		if (isPlaying()) {
			mPlayer.pause();
			isPause = true;
		}
	}

	public void resume() {
		// Resumes only after pause() has set isPause. A clip that finished on its own is not
		// restarted here.
		if (mPlayer != null && isPause) {
			mPlayer.start();
			isPause = false;
		}
	}

	public void release() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}

	/**
	 * 没有录音权限时录出的文件是空的
	 */
	public boolean checkPermission(String path) {
		// File.length is also 0 when the file does not exist, so a missing recording counts as no
		// permission too.
		return new File(path).length() > 0;
	}
}
