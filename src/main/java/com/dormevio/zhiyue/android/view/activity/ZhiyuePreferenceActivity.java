/*
 * Gives preference screens, which extend PreferenceActivity and not ZhiyueActivity, the same
 * ActivityManager registration, application theme, toast notices and application in-use flag.
 * Unlike ZhiyueActivity, it reports lifecycle changes to MobclickAgent and not to
 * ZhiyueEventTrace.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.widget.Toast;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.view.ActivityManager;
import com.umeng.analytics.MobclickAgent;

public class ZhiyuePreferenceActivity extends PreferenceActivity {

	/**
	 * 显示通知消息
	 */
	protected void notice(final String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示通知消息
	 */
	protected void notice(int msgId) {
		Toast.makeText(this, msgId, Toast.LENGTH_SHORT).show();
	}

	public Activity getActivty() {
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Calls MobclickAgent.onError at creation, a step ZhiyueActivity does not take.
		MobclickAgent.onError(this);

		ActivityManager.getInstance().add(this);

		ZhiyueApplication app = (ZhiyueApplication) getApplication();
		setTheme(app.getThemeRes());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityManager.getInstance().remove(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ZhiyueApplication app = (ZhiyueApplication) getApplication();
		// Only the application's flag is set here; NetworkReceiver keeps whatever value the last
		// ZhiyueActivity left it.
		app.setAppInUse(true);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		ZhiyueApplication app = (ZhiyueApplication) getApplication();
		app.setAppInUse(false);
		MobclickAgent.onPause(this);
	}
}
