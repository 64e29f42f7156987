/*
 * Shows a screen whose only content is a TextView set to a fixed string, with no layout resource,
 * no saved state and no extras read.
 */
package com.dormevio.zhiyue.android.view.activity.square;

import android.os.Bundle;
import android.widget.TextView;

import com.dormevio.zhiyue.android.view.activity.ZhiyueActivity;

/**
 * The 应用广场 screen.
 */
public class AppSquareActivity extends ZhiyueActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView title = new TextView(this);
		title.setText("应用广场");
		setContentView(title);
	}
}
