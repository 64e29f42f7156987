package com.dormevio.zhiyue.android.api.model.meta;

import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;

/**
 * What the app gets at start (app/startup) and after a logout: its clips, the device's user and
 * the splash image to show.
 */
public class AppStartup {
	ClipMetaList clips;
	VoUserMe user;
	String splashImageId;
	int splashSeconds;

	public ClipMetaList getClips() {
		return clips;
	}

	public VoUserMe getUser() {
		return user;
	}

	public String getSplashImageId() {
		return splashImageId;
	}

	public int getSplashSeconds() {
		return splashSeconds;
	}
}
