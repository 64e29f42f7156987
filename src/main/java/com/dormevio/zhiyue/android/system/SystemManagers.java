/*
 * Wraps a context to reach the notification service, the display metrics and the usable screen
 * height.
 */
package com.dormevio.zhiyue.android.system;

import android.app.NotificationManager;
import android.content.Context;
import android.util.DisplayMetrics;

public class SystemManagers {
	final Context context;

	public SystemManagers(Context context) {
		this.context = context;
	}

	public NotificationManager getNotificationManager() {
		return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public DisplayMetrics getDisplayMetrics() {
		return context.getResources().getDisplayMetrics();
	}

	/**
	 * The screen height less the status bar.
	 */
	public int getUserFrameHeight() {
		// Looks up the platform's status bar height dimension by name; getIdentifier answers 0
		// when there is none.
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// With no such resource nothing is subtracted, so 1920 screen pixels stay 1920.
		int statusBar = id == 0 ? 0 : context.getResources().getDimensionPixelSize(id);
		return getDisplayMetrics().heightPixels - statusBar;
	}
}
