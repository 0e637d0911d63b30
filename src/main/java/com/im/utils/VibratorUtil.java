package com.im.utils;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Vibrator;

/**
 * 新消息的震动和提示音
 */
public class VibratorUtil {

	/**
	 * Needs the VIBRATE permission.
	 */
	public static void vibrate(Context context, int milliseconds) {
		((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(milliseconds);
	}

	public static void soundRing(Context context) {
		Ringtone ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		// getRingtone can return null when no notification sound can be resolved.
		if (ringtone != null) {
			ringtone.play();
		}
	}
}
