package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.user.User;

import java.text.SimpleDateFormat;
import java.util.Date;

public class VipInfoActivityV2 {

	/**
	 * The account screen for the model's user: its name and the day it expires (createTime plus
	 * expireSeconds), or "永久有效" when it never does (-1).
	 */
	public static void start(Activity activity) {
		User user = ((ZhiyueApplication) activity.getApplication()).getZhiyueModel().getUser();
		// -1 means no expiry. Times are in seconds; the 1000L turns them into Date's milliseconds
		// as a long. Example: 1,000,000 + 86,400 gives 1,086,400,000 ms. The day is formatted in
		// the device's time zone.
		String validDate = user.getExpireSeconds() == -1 ? "永久有效" : new SimpleDateFormat("yyyy-MM-dd")
				.format(new Date((user.getCreateTime() + user.getExpireSeconds()) * 1000L));
		VipInfoActivity.start(activity, validDate, user.getName());
	}
}
