package com.dormevio.zhiyue.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dormevio.zhiyue.android.ZhiyueApplication;

/**
 * The app's entry for push messages: the push service sends the message text in the extra
 * "message".
 */
public class PushMessageReceiver extends BroadcastReceiver {
	public static final String MESSAGE = "message";

	/**
	 * The extra is null when the sender leaves it out, and it is passed on as it is.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		((ZhiyueApplication) context.getApplicationContext()).getMessageNotifyService()
				.start(intent.getStringExtra(MESSAGE));
	}
}
