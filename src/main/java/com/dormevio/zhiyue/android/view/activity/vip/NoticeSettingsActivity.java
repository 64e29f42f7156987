/*
 * Builds a preference screen in code with five check boxes, one per KEYS entry, each titled by the
 * TITLES entry at the same index. Their values live in the UserSettings shared preferences file
 * under per-user keys. The preference framework writes each change itself, so the activity has no
 * save step.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceScreen;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.utils.UserSettings;
import com.dormevio.zhiyue.android.view.activity.ZhiyuePreferenceActivity;

/**
 * The current user's notice switches (all notices, at night, messages, replies, system messages),
 * kept where UserSettings.getBoolNoticeSetting reads them; on until turned off.
 */
public class NoticeSettingsActivity extends ZhiyuePreferenceActivity {
	static final String[] KEYS = { "switch", "night", "msg", "reply", "sys" };
	static final String[] TITLES = { "接收通知", "夜间接收通知", "新消息", "评论回复", "系统消息" };

	public static void start(Context context) {
		context.startActivity(new Intent(context, NoticeSettingsActivity.class));
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before any preference is added, so the check boxes read and write the
		// UserSettings file rather than the default preferences.
		getPreferenceManager().setSharedPreferencesName(UserSettings.NAME);
		String userId = ((ZhiyueApplication) getApplication()).getUserSettings().getUserId();
		PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
		for (int i = 0; i < KEYS.length; ++i) {
			CheckBoxPreference preference = new CheckBoxPreference(this);
			// Keying by user id keeps each user's switches apart on the same device.
			preference.setKey(UserSettings.noticeSettingKey(userId, KEYS[i]));
			preference.setTitle(TITLES[i]);
			// Applies only while the key has no stored value; once a box is toggled, the stored
			// value wins.
			preference.setDefaultValue(true);
			screen.addPreference(preference);
		}
		setPreferenceScreen(screen);
	}
}
