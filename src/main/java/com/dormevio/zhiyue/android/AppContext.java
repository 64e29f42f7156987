package com.dormevio.zhiyue.android;

import android.content.Context;

public class AppContext {
	final Context context;

	public AppContext(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}
}
