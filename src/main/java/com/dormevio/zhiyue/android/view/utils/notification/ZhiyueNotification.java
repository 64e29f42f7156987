/*
 * Posts a tappable notification that reopens the app at StartActivity, carrying the notice's JSON
 * and the name of its type.
 */
package com.dormevio.zhiyue.android.view.utils.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dormevio.zhiyue.android.service.NoticeType;
import com.dormevio.zhiyue.android.utils.UserSettings;
import com.dormevio.zhiyue.android.view.activity.StartActivity;

public class ZhiyueNotification {
	/**
	 * A single channel id that every notice shares.
	 */
	static final String CHANNEL = "zhiyue";

	/**
	 * Posts the notification as (tag, id) on the app's channel; a tap opens StartActivity with the
	 * notice JSON and the type's name.
	 */
	public static void notify(Context context, UserSettings userSettings, NoticeType type, int id, String tag,
			String title, String msg, String json) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The channel is created on every post, and the notice title is passed as the channel's
		// name.
		manager.createNotificationChannel(new NotificationChannel(CHANNEL, title, NotificationManager.IMPORTANCE_DEFAULT));
		Intent intent = new Intent(context, StartActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				.putExtra(StartActivity.NOTICE_JSON, json).putExtra(StartActivity.NOTICE_TYPE, type.name());
		// Passing id as the request code keeps each id's PendingIntent apart. FLAG_UPDATE_CURRENT
		// swaps in the new extras when an id repeats.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
				PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification.Builder(context, CHANNEL)
				.setSmallIcon(android.R.drawable.stat_notify_chat).setContentTitle(title).setContentText(msg)
				.setContentIntent(pendingIntent).setAutoCancel(true).build();
		// Posting again with the same tag and id replaces the earlier notification instead of
		// adding one.
		manager.notify(tag, id, notification);
	}
}
