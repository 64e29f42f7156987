package com.dormevio.zhiyue.android.view.activity;

import android.os.Bundle;

/**
 * The launcher. A notification opens it with the notice JSON and the NoticeType name.
 */
public class StartActivity extends ZhiyueActivity {
	public static final String NOTICE_JSON = "noticeJson";
	public static final String NOTICE_TYPE = "noticeType";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
