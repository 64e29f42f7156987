/*
 * Routes a notice by its context. System message and system comment reply go to the VIP center for
 * a result, contrib goes to its message screen, and anything else, null included, goes to the
 * chatting list opened at taskId. The request code given for an anonymous user follows the same
 * split, so a later login result can be matched to its target.
 */
package com.dormevio.zhiyue.android.view.activity.chatting;

import android.app.Activity;
import android.content.Intent;

import com.dormevio.zhiyue.android.service.NoticeType;
import com.dormevio.zhiyue.android.view.activity.community.message.ContribMessageActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipCenterActivity;
import com.dormevio.zhiyue.android.view.ayncio.VenderLoader;

/**
 * Where a signed-in user goes for a notice (the context: a NoticeType, null for chatting), and the
 * login request code for an anonymous one.
 */
public class AttachedVenderCheckCallback implements VenderLoader.AnonymousCheckCallback2 {
	final Activity activity;
	final int chatCode;
	final int vipCenterCode;
	final int contribCode;
	/** The chatting list opens at the notice's task. */
	String taskId;

	public AttachedVenderCheckCallback(Activity activity, int chatCode, int vipCenterCode, int contribCode) {
		this.activity = activity;
		this.chatCode = chatCode;
		this.vipCenterCode = vipCenterCode;
		this.contribCode = contribCode;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	@Override
	public void onNotAnonymous(Object context) {
		// Contexts are compared by identity, which holds for enum constants because each exists
		// once.
		if (context == NoticeType.SYSTEM_MESSAGE || context == NoticeType.SYSTEM_COMMENT_REPLY) {
			activity.startActivityForResult(new Intent(activity, VipCenterActivity.class), vipCenterCode);
		} else if (context == NoticeType.CONTRIB) {
			ContribMessageActivity.start(activity);
		} else {
			// taskId stays null until setTaskId is called.
			ChattingTaskListActivity.start(activity, new ChattingTaskListActivity.Meta(taskId, "消息"));
		}
	}

	@Override
	public int getAnonymousRequestCode(Object context) {
		if (context == NoticeType.SYSTEM_MESSAGE || context == NoticeType.SYSTEM_COMMENT_REPLY) {
			return vipCenterCode;
		} else if (context == NoticeType.CONTRIB) {
			return contribCode;
		}
		return chatCode;
	}
}
