/*
 * A screen whose only content is the text 发布, built in code. The static hook opens it once the
 * login screen answers.
 */
package com.dormevio.zhiyue.android.view.activity.admin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dormevio.zhiyue.android.view.activity.ZhiyueActivity;
import com.dormevio.zhiyue.android.view.navigation.controller.MenuAction;

/**
 * The 发布 screen.
 */
public class PublishActivity extends ZhiyueActivity {

	/** The login screen's answer: 1 (logged in) goes on to this screen. */
	public static void onBindSnsActivityResult(Activity activity, int resultCode, MenuAction menuAction) {
		// Only result code 1 opens the screen; any other code leaves the caller where it is.
		if (resultCode == 1) {
			activity.startActivity(new Intent(activity, PublishActivity.class));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView title = new TextView(this);
		title.setText("发布");
		setContentView(title);
	}
}
