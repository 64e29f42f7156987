/*
 * Keeps one process-wide list of activities, filled by add and emptied by remove, so that
 * finishAll can close every listed one at once.
 */
package com.dormevio.zhiyue.android.view;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's live activities.
 */
public class ActivityManager {
	private static final ActivityManager instance = new ActivityManager();

	final List<Activity> activities = new ArrayList<Activity>();

	public static ActivityManager getInstance() {
		return instance;
	}

	public synchronized void add(Activity activity) {
		activities.add(activity);
	}

	public synchronized void remove(Activity activity) {
		activities.remove(activity);
	}

	public synchronized void finishAll() {
		// Loops over a copy, so the list can change while activities finish without disturbing the
		// loop.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
	}
}
