/*
 * start puts just the title into the intent under TITLE, and onCreate reads it back into a
 * TextView that is the screen's only view.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dormevio.zhiyue.android.view.activity.ZhiyueActivity;

/**
 * The member's messages of one kind; it shows the title it is started with.
 */
public class VipMessageActivity extends ZhiyueActivity {
	/**
	 * Extra key shared by start and onCreate; both must use it for the title to arrive.
	 */
	static final String TITLE = "title";

	public static void start(Activity activity, PersonalAdapter.Type type, String title, Object x) {
		activity.startActivity(new Intent(activity, VipMessageActivity.class).putExtra(TITLE, title));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView title = new TextView(this);
		// A missing extra yields null, which TextView shows as empty text.
		title.setText(getIntent().getStringExtra(TITLE));
		setContentView(title);
	}
}
