/*
 * Plays one audio URL at a time through a single shared MediaPlayer and reports progress to a
 * Handler supplied by the caller. updateData takes in a new URL and handler and starts loading,
 * which runs on a thread-pool thread. Once the player is prepared, isPausePlay starts playback,
 * and later calls to it toggle between play and pause. While playing, a one-second TimerTask sends
 * position updates. isPreparing blocks new requests during loading, and onPause marks the page as
 * left so that a player finishing its load later is released instead of started.
 */
package com.veldelin.exercise;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.veldelin.app.AppContext;
import com.veldelin.utils.AppLog;
import com.veldelin.utils.ThreadPoolUtil;
import com.veldelin.utils.ToastUtils;
import com.veldelin.utils.UIUtils;

import java.util.Timer;
import java.util.TimerTask;

public class PlayerAuto implements OnCompletionListener, OnErrorListener {

	private MediaPlayer mediaPlayer;// 播放音乐的
	private Timer mTimer = new Timer();// 计时器
	private String autoUrl;// 目标路径
	private mTimerTask timerTask;
	private Handler handler = null;// 外部传来的handler
	private AppContext appContext;

	/**
	 * True from initMediaSource until preparation succeeds or fails; while true, updateData and
	 * isPausePlay only show a loading tip.
	 */
	private boolean isPreparing = false;
	private boolean isLeavePage = false;

	private PlayerAuto() {
	}

	/**
	 * Holder class: the single instance is created when getInstance first loads Inner.
	 */
	private static class Inner {
		static PlayerAuto playerAuto = new PlayerAuto();
	}

	public static PlayerAuto getInstance() {
		return Inner.playerAuto;
	}

	/**
	 * 更新数据
	 */
	public void updateData(Context context, AppContext appContext, String autoUrl, Handler handler) {
		this.appContext = appContext;
		if (!isPreparing) {
			// 音频路径和handler
			this.autoUrl = autoUrl;
			// A different caller handler is sent 997 before it is replaced.
			if (this.handler != null && !this.handler.equals(handler)) {
				this.handler.sendEmptyMessage(997);
			}
			this.handler = handler;
			isLeavePage = false;
			initMediaSource(context);
		} else {
			ToastUtils.makeTip(appContext, "音频正在加载中", 0, false);
		}
	}

	/**
	 * 初始化数据源
	 */
	private void initMediaSource(final Context context) {
		// Tears down any previous player and progress task before building a new player, so only
		// one of each exists at a time.
		isPreparing = true;
		final Uri mp3Uri = Uri.parse(autoUrl);// 设置mp3路径
		if (mediaPlayer != null && mediaPlayer != null) {
			mediaPlayer.stop();// 停止
			mediaPlayer.reset();// 重置
			mediaPlayer.release();// 释放资源
			mediaPlayer = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		mediaPlayer = new MediaPlayer();// 实例化MediaPlayer
		// 设置mediaplayer播放路径
		playMusic(context, mp3Uri);
	}

	/**
	 * Runs on the main thread; any message ends the loading state and shows the failure toast,
	 * which lets the pool thread report errors.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			isPreparing = false;
			ToastUtils.makeText(appContext, "播放音频失败", Toast.LENGTH_SHORT);

		}
	};

	/**
	 * 播放音乐
	 */
	private void playMusic(final Context context, final Uri mp3Uri) {
		// 使用线程池来完成任务
		ThreadPoolUtil.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				try {
					// mediaPlayer设置路径
					mediaPlayer.setDataSource(context, mp3Uri);
					// mediaPlayer添加准备完成监听
					mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							try {
								isPreparing = false;
								// Preparation has finished: isPausePlay starts playback, or
								// releases the player if onPause already ran; 998 is sent only
								// when playback actually started.
								if (isPausePlay(context)) {
									handler.sendEmptyMessage(998);
								}
							}

							catch (Exception e) {
								e.printStackTrace();
								if (mediaPlayer != null) {
									mediaPlayer.stop();
									mediaPlayer = null;
								}
								mHandler.sendEmptyMessage(0);
							}

						}
					});
					mediaPlayer.prepare();// 音频缓冲
					mediaPlayer.setOnCompletionListener(PlayerAuto.this);
					mediaPlayer.setOnErrorListener(PlayerAuto.this);

				} catch (Exception e) {
					e.printStackTrace();
					if (mediaPlayer != null) {
						mediaPlayer.release();// 释放资源
						mediaPlayer = null;
					}
					mHandler.sendEmptyMessage(0);
				}

			}
		});

	}

	/**
	 * 暂停或者播放音乐
	 */
	public boolean isPausePlay(Context context) {
		// Returns true only when this call started playback.
		boolean state = false;
		if (!isPreparing) {
			if (mediaPlayer != null) {
				try {
					if (!isLeavePage) {
						if (!mediaPlayer.isPlaying()) {
							mediaPlayer.start();// 开始播放
							// A cancelled TimerTask cannot be scheduled again, so a fresh one is
							// made; it fires at once and then every 1000 ms.
							if (timerTask == null) {
								/**
								 * 每秒获取mediaplayer现在播放的位置，传给handler
								 */
								timerTask = new mTimerTask();
								// 计时器每隔一秒触发一次timerTask
								mTimer.schedule(timerTask, 0, 1000);
							}
							state = true;
						}
						// 暂停
						else {
							mediaPlayer.pause();// 暂停播放
							state = false;
						}
					} else {
						mediaPlayer.stop();
						mediaPlayer.release();// 释放资源
						mediaPlayer = null;
						if (timerTask != null) {
							timerTask.cancel();
							timerTask = null;
						}
					}
				} catch (IllegalStateException e) {
					if (mediaPlayer != null) {
						mediaPlayer.release();// 释放资源
						mediaPlayer = null;
					}
					ToastUtils.makeText(appContext, "播放音频失败", Toast.LENGTH_SHORT);

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// With no player, e.g. after completion released it, the old task is dropped so a
				// new one gets scheduled, and the source is loaded again.
				timerTask = null;
				initMediaSource(context);// 播放音频
			}

		} else {
			ToastUtils.makeTip(appContext, "音频正在加载中", 0, false);
		}
		return state;
	}

	/**
	 * 利用变量来获取正在播放的音乐当前的位置
	 */
	private class mTimerTask extends TimerTask {
		@Override
		public void run() {
			if (mediaPlayer != null) {
				try {
					if (mediaPlayer.isPlaying()) {
						// Runs on the Timer thread and, only while playing, sends 999 with
						// currentPosition and duration in milliseconds.
						Message msg = new Message();
						Bundle bundle = new Bundle();
						long currentPosition = mediaPlayer.getCurrentPosition();
						long duration = mediaPlayer.getDuration();
						AppLog.d("playAuto", "currentPosition = " + currentPosition);
						bundle.putLong("currentPosition", currentPosition);
						bundle.putLong("duration", duration);
						msg.setData(bundle);
						msg.what = 999;
						handler.sendMessage(msg);
					}
				} catch (IllegalStateException e) {
					if (mediaPlayer != null) {
						mediaPlayer.release();// 释放资源
						mediaPlayer = null;
					}
				}

			}
		}
	}

	/**
	 * 在当前mediaPlayer指向的音频文件播放完后出发
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		// Sends 1000 with the duration as obj, then releases the player; timerTask is cancelled
		// but kept, and isPausePlay clears it on the next play.
		Message message = new Message();
		message.obj = mediaPlayer.getDuration();
		message.what = 1000;
		handler.sendMessage(message);
		mediaPlayer.release();// 释放资源
		mediaPlayer = null;
		if (timerTask != null) {
			timerTask.cancel();
		}
	}

	/**
	 * 发生错误时触发
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returning true marks the error as handled; returning false, when the network is up,
		// makes MediaPlayer call onCompletion.
		boolean state = true;
		if (!UIUtils.isNetworkAvailable()) {
			ToastUtils.makeText(appContext, "网络异常，请检查网络！", Toast.LENGTH_LONG);
			state = true;
		} else {
			state = false;
		}
		return state;
	}

	public void onPause() {
		isLeavePage = true;
		// While still loading, the player is left alone; isLeavePage makes the pending onPrepared
		// release it.
		if (!isPreparing) {
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				mediaPlayer.release();// 释放资源
				mediaPlayer = null;
				if (timerTask != null) {
					timerTask.cancel();
					}
				}
			}
		
	}
}
