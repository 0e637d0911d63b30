package com.im.view;

import android.content.Context;
import android.os.Environment;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.im.utils.MyAudioManager;

/**
 * 按住录音、松开发送的按钮；按住时手指移出按钮再松开则取消
 */
public class AudioRecordButton extends Button {

	public interface AudioRecordFinishListener {
		void onFinish(float seconds, String filePath);
	}

	public interface ShowDialogListener {
		void showDialog();
	}

	private final MyAudioManager mAudioManager;
	private AudioRecordFinishListener mFinishListener;
	private ShowDialogListener mShowDialogListener;
	private boolean mRecording;
	private long mStartTime;

	public AudioRecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mAudioManager = MyAudioManager.getInstance(Environment.getExternalStorageDirectory().getAbsolutePath() + "/veldelin/audio");
		setText("按住 说话");
	}

	public void setAudioRecordFinishListener(AudioRecordFinishListener listener) {
		mFinishListener = listener;
	}

	public void setShowDialogListener(ShowDialogListener listener) {
		mShowDialogListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (mShowDialogListener != null) {
				mShowDialogListener.showDialog();
			}
			// If recording fails to start, mRecording stays false and the matching release is
			// ignored.
			mRecording = mAudioManager.prepareAudio(getContext());
			mStartTime = SystemClock.elapsedRealtime();
			setText("松开 结束");
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setText("按住 说话");
			if (mRecording) {
				mRecording = false;
				float seconds = (SystemClock.elapsedRealtime() - mStartTime) / 1000f;
				// Coordinates are relative to the button, so inside means 0..width and 0..height.
				// ACTION_CANCEL always discards.
				boolean inside = event.getAction() == MotionEvent.ACTION_UP && event.getX() >= 0 && event.getX() <= getWidth()
						&& event.getY() >= 0 && event.getY() <= getHeight();
				// Recordings under one second are discarded and their file deleted. 1500 ms gives
				// 1.5 seconds.
				if (!inside || seconds < 1) {
					mAudioManager.cancel();
				} else {
					// release keeps the current path while cancel clears it, so the path is read
					// after release.
					mAudioManager.release();
					if (mFinishListener != null) {
						mFinishListener.onFinish(seconds, mAudioManager.getCurrentPath());
					}
				}
			}
			break;
		}
		// Returning true keeps the up event coming after down.
		return true;
	}
}
