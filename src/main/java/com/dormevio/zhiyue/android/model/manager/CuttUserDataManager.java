package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.model.meta.card.CardLink;

import java.util.HashMap;
import java.util.Map;

/**
 * The user-data feeds (the user's likes and commented articles) last fetched.
 */
public class CuttUserDataManager {
	final Map<String, CardLink> feeds = new HashMap<String, CardLink>();

	public synchronized void put(String type, CardLink feed) {
		feeds.put(type, feed);
	}

	public synchronized void clear() {
		feeds.clear();
	}
}
