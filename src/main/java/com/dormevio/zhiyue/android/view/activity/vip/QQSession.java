package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Context;

/**
 * The QQ sign-in session kept on the device.
 */
public class QQSession {

	/**
	 * Forgets the stored session.
	 */
	public void logout(Activity activity) {
		// Removes every key in the qq_session file. apply writes in the background.
		activity.getSharedPreferences("qq_session", Context.MODE_PRIVATE).edit().clear().apply();
	}
}
