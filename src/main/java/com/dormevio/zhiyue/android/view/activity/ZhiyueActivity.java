/*
 * Base activity that gives each subclass shared lifecycle behaviour: registration with the
 * ActivityManager singleton from onCreate until onDestroy, the application's theme, short toast
 * notices, and an app-in-use flag. The flag is set on resume and cleared on pause in both
 * NetworkReceiver and the application, and each change is reported to ZhiyueEventTrace. Android
 * pauses the outgoing activity before it resumes the incoming one, so the flag ends true when the
 * user moves between two such screens.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.service.NetworkReceiver;
import com.dormevio.zhiyue.android.utils.trace.ZhiyueEventTrace;
import com.dormevio.zhiyue.android.view.ActivityManager;

/**
 * All {@link android.app.Activity Activity} in Resl Application should mapping
 * this abstract class. This class provide some common function.
 */
abstract public class ZhiyueActivity extends FragmentActivity {
	static final String TAG = "ZhiyueActivity";
	final static float TARGET_HEAP_UTILIZATION = 0.75f;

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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().add(this);

		ZhiyueApplication app = (ZhiyueApplication) getApplication();
		// This runs after super.onCreate but before a subclass calls setContentView, so the
		// subclass layout is inflated with this theme.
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

		NetworkReceiver.setAppInuse(true);
		ZhiyueApplication app = (ZhiyueApplication) getApplication();
		app.setAppInUse(true);

		ZhiyueEventTrace.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		NetworkReceiver.setAppInuse(false);
		ZhiyueApplication app = (ZhiyueApplication) getApplication();
		app.setAppInUse(false);

		ZhiyueEventTrace.onPause(this);
	}

	public Activity getActivity() {
		return this;
	}
}
