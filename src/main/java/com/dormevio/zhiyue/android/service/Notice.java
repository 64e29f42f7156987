package com.dormevio.zhiyue.android.service;

import com.dormevio.zhiyue.android.model.meta.push.PushVO;

/**
 * The pushes of one show type merged into one notification.
 */
public class Notice {
	public enum ShowType {
		ARTICLE, NEW_MESSAGE, COMMENT_REPLY, SYSTEM_MESSAGE, CONTRIB
	}

	int count;
	PushVO lastPush;
	int lastNoticeId;

	public int getLastNoticeId() {
		return lastNoticeId;
	}

	/**
	 * The push a tap opens: the latest one.
	 */
	public PushVO megerToPush() {
		return lastPush;
	}

	public String formatMessage() {
		// One push shows its text alone. More than one adds the count first: with 3 pushes the
		// text is "3条新消息：" followed by the latest push's text.
		return count == 1 ? lastPush.getMsg() : count + "条新消息：" + lastPush.getMsg();
	}
}
