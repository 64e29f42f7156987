/*
 * Hosts MainActivityController on the main_frame layout and forwards each lifecycle call, result,
 * key and finish to it.
 */
package com.dormevio.zhiyue.android.view.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.view.activity.ZhiyueActivity;
import com.dormevio.zhiyue.android.view.activity.factory.MainActivityFactory;

/**
 * A main screen of its own: MainActivityController on the main_frame layout.
 */
public class MainFrameActivity extends ZhiyueActivity {
	MainActivityController controller;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_frame);
		controller = new MainActivityController(this);
		// The layout must be set first, since the controller is built on this activity; the saved
		// state is null on a fresh start.
		controller.onCreate(savedInstanceState,
				MainActivityFactory.readMeta(this, savedInstanceState, (ZhiyueApplication) getApplication()));
	}

	@Override
	protected void onResume() {
		super.onResume();
		controller.onResume(null, false);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		controller.onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		controller.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The controller sees keys first; the default handling runs only when it does not consume
		// one.
		return controller.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
	}

	@Override
	public void finish() {
		// The controller is finished and destroyed before the activity's own finish and destroy.
		controller.finish();
		super.finish();
	}

	@Override
	protected void onDestroy() {
		controller.onDestroy();
		super.onDestroy();
	}
}
