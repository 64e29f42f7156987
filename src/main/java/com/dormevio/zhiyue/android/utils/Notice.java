/*
 * Shows short toasts for any message, and the fixed prompt asking the user to press again to exit.
 */
package com.dormevio.zhiyue.android.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

public class Notice {

	public static void notice(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void notifyReadyToExit(Activity activity) {
		notice(activity, "再按一次退出");
	}
}
