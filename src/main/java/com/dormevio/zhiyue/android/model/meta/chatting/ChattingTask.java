package com.dormevio.zhiyue.android.model.meta.chatting;

public class ChattingTask {
	String taskId;
	String name;

	public String getTaskId() {
		return taskId;
	}

	public String getName() {
		return name;
	}
}
