/*
 * Shows a single TextView holding the login string resource. It is opened for a result through
 * startForResult with the caller's request code.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.activity.ZhiyueActivity;

/**
 * The login screen.
 */
public class VipLoginActivity extends ZhiyueActivity {

	/**
	 * The given request code is what comes back to the calling activity's onActivityResult.
	 */
	public static void startForResult(Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(activity, VipLoginActivity.class), requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView title = new TextView(this);
		title.setText(R.string.login);
		setContentView(title);
	}
}
