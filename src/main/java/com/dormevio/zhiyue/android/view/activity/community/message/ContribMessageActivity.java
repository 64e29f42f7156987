/*
 * Shows a single text view holding the contrib_message string as its whole content, opened through
 * start.
 */
package com.dormevio.zhiyue.android.view.activity.community.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.activity.ZhiyueActivity;

/**
 * The messages about the member's contributions.
 */
public class ContribMessageActivity extends ZhiyueActivity {

	/**
	 * A bare intent with no extras, so onCreate needs nothing from the caller.
	 */
	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, ContribMessageActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView title = new TextView(this);
		title.setText(R.string.contrib_message);
		setContentView(title);
	}
}
