/*
 * Posts the customer service message notification and words it by whether the customer service
 * singleton has an organization id above zero. sendNotification uses id 1 on every call, so each
 * new notification replaces the previous one instead of adding another.
 */
package com.veldelin.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v7.app.NotificationCompat;

import com.veldelin.customerservice.CustomerService;
import com.veldelin.ui.activity.R;

public class NotificationUtils {

	
	public static NotificationManager getNotificationManager(Context context) {
		return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public static void sendNotification(Context context,
			PendingIntent pendingIntent, int number,
			PendingIntent deleteIntent) {
		NotificationManager mNotificationManager = getNotificationManager(context);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
		
		String contentText;
		// A positive org id selects the text that asks the user to reply; otherwise the text asks
		// the user to view the new message.
		if(CustomerService.getInstance().getOrgId() > 0) {
			contentText = "您的网校有新的咨询消息，快去回复吧~";
		}else {
			contentText = "您咨询的网校有新消息，快去查看吧~";
		}
		// Auto-cancel is off, so tapping does not dismiss it; deleteIntent fires when the user
		// clears it, and DEFAULT_ALL turns on the default sound, vibration and lights.
		mBuilder.setContentTitle("能力课堂-在线客服")
		.setContentText(contentText)
		.setNumber(number)
		.setSmallIcon(R.drawable.notification_small_icon)
		.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),  R.drawable.messagecenter_custom_default))
		.setAutoCancel(false)
		.setShowWhen(true)
		.setContentIntent(pendingIntent)
		.setDeleteIntent(deleteIntent)
		.setDefaults(Notification.DEFAULT_ALL);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Sets the high-priority full-screen flag with a null intent, so no activity is
			// launched.
			mBuilder.setFullScreenIntent(null, true);
		}
		
		mNotificationManager.notify(1, mBuilder.build());
		
	}
}
