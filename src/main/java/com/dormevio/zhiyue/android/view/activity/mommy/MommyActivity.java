/*
 * Shows a screen whose only content is a TextView set to a fixed string, with no layout resource,
 * no saved state and no extras read.
 */
package com.dormevio.zhiyue.android.view.activity.mommy;

import android.os.Bundle;
import android.widget.TextView;

import com.dormevio.zhiyue.android.view.activity.ZhiyueActivity;

/**
 * The 妈妈圈 screen.
 */
public class MommyActivity extends ZhiyueActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView title = new TextView(this);
		title.setText("妈妈圈");
		setContentView(title);
	}
}
