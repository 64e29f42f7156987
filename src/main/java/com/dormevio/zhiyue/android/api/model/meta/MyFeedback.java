package com.dormevio.zhiyue.android.api.model.meta;

/**
 * The user's unread contribution (community) messages.
 */
public class MyFeedback {
	int contribCount;

	public int getContribCount() {
		return contribCount;
	}

	public boolean noMessage() {
		return contribCount == 0;
	}
}
