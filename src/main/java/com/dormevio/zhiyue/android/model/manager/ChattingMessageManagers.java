package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.model.meta.chatting.ChattingTask;
import com.dormevio.zhiyue.android.model.meta.chatting.ChattingTasksWithDiscover;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One user's chatting tasks, kept as the server reports their changes.
 */
public class ChattingMessageManagers {
	/**
	 * The managers of every user, one per user id.
	 */
	public static class PerUser {
		final Map<String, ChattingMessageManagers> managers = new HashMap<String, ChattingMessageManagers>();

		public synchronized ChattingMessageManagers getManagers(String userId) {
			ChattingMessageManagers manager = managers.get(userId);
			if (manager == null) {
				manager = new ChattingMessageManagers();
				managers.put(userId, manager);
			}
			return manager;
		}

		public synchronized void clear() {
			managers.clear();
		}
	}

	final ChattingTasksWithDiscover tasks = new ChattingTasksWithDiscover();

	public ChattingTasksWithDiscover getChattingTasks() {
		return tasks;
	}

	/**
	 * A changed task replaces the kept one with its id; a new one is added at the end.
	 */
	public void megerChattingTask(List<ChattingTask> changes) {
		List<ChattingTask> list = tasks.getTasks();
		for (ChattingTask change : changes) {
			int i = 0;
			while (i < list.size() && !list.get(i).getTaskId().equals(change.getTaskId())) {
				i++;
			}
			if (i < list.size()) {
				list.set(i, change);
			} else {
				list.add(change);
			}
		}
	}
}
