package com.dormevio.zhiyue.android.model.meta.chatting;

import java.util.ArrayList;
import java.util.List;

public class ChattingTasksWithDiscover {
	List<ChattingTask> tasks = new ArrayList<ChattingTask>();

	public List<ChattingTask> getTasks() {
		return tasks;
	}
}
