package com.dormevio.zhiyue.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The user's settings on this device.
 */
public class UserSettings {
	public static final String NAME = "zhiyue_settings";
	final SharedPreferences preferences;

	public UserSettings(Context context) {
		preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public String getUserId() {
		return preferences.getString("userId", null);
	}

	public void setUserId(String userId) {
		preferences.edit().putString("userId", userId).apply();
	}

	/**
	 * Generated on first use and kept.
	 */
	public synchronized String getDeviceId() {
		String deviceId = preferences.getString("deviceId", null);
		if (deviceId == null) {
			// A UUID string has 36 characters; dropping its four hyphens leaves 32 hex characters.
			deviceId = UUID.randomUUID().toString().replace("-", "");
			preferences.edit().putString("deviceId", deviceId).apply();
		}
		return deviceId;
	}

	/**
	 * Keys: switch, night, msg, reply, sys; on unless the user turned them off.
	 */
	public boolean getBoolNoticeSetting(String userId, String key) {
		return preferences.getBoolean(noticeSettingKey(userId, key), true);
	}

	/** Where a notice setting of the user is kept (the notice settings screen stores it there). */
	public static String noticeSettingKey(String userId, String key) {
		// For example, user "42" with key "night" gives "notice_42_night", and a null user gives
		// "notice_null_night".
		return "notice_" + userId + "_" + key;
	}

	public void setVip(boolean vip) {
		preferences.edit().putBoolean("vip", vip).apply();
	}
}
