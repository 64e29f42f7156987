package com.dormevio.zhiyue.android.view.activity.main;

/**
 * Whether the main screen's feed is refreshing; shared by its frames so one refresh runs at a time.
 */
public class IMainFrameStatus {
	boolean refreshing = false;

	/**
	 * Test and set happen under one lock, so two callers cannot both start a refresh.
	 */
	public synchronized boolean ifNotRefreshingThenSetRefreshing() {
		if (refreshing) {
			return false;
		}
		refreshing = true;
		return true;
	}

	public synchronized void resetRefreshing() {
		refreshing = false;
	}
}
