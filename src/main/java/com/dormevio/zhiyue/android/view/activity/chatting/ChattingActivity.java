package com.dormevio.zhiyue.android.view.activity.chatting;

import android.app.Activity;

import com.dormevio.zhiyue.android.view.navigation.controller.MenuAction;

public class ChattingActivity {

	/** The login screen's answer: 1 (logged in) goes on to the chatting list. */
	public static void onBindSnsActivityResult(Activity activity, int resultCode, MenuAction menuAction) {
		// RESULT_OK is -1, not 1. A null task id opens the list with no task to open.
		if (resultCode == 1) {
			ChattingTaskListActivity.start(activity, new ChattingTaskListActivity.Meta(null, "消息"));
		}
	}
}
