/*
 * Forwards each lifecycle call to one VipCenterActivityController, built after the vip_center
 * layout is set. If the controller's onCreate returns false, the activity finishes at once.
 * onResume and onDestroy are then still forwarded by the platform, so the controller must cope
 * with them after a refused create.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.content.Intent;
import android.os.Bundle;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.activity.ZhiyueActivity;

/**
 * The member centre as a screen of its own (outside the fixed navigation): hosts
 * VipCenterActivityController on layout vip_center.
 */
public class VipCenterActivity extends ZhiyueActivity {
	VipCenterActivityController controller;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_center);
		controller = new VipCenterActivityController(this);
		if (!controller.onCreate(savedInstanceState, null)) {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// No input arguments, and isNew is false on every resume.
		controller.onResume(null, false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		controller.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		controller.onSaveInstanceState(outState);
	}

	@Override
	public void finish() {
		// The controller is told first, while the activity is still running, and only then does
		// the platform finish proceed.
		controller.finish();
		super.finish();
	}

	@Override
	protected void onDestroy() {
		controller.onDestroy();
		super.onDestroy();
	}
}
