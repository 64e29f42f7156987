/*
 * Forwards each activity's resume and pause to the Umeng analytics agent for session tracking.
 */
package com.dormevio.zhiyue.android.utils.trace;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;

public class ZhiyueEventTrace {

	public static void onResume(Activity activity) {
		MobclickAgent.onResume(activity);
	}

	public static void onPause(Activity activity) {
		MobclickAgent.onPause(activity);
	}
}
