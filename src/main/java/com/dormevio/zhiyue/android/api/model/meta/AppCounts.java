package com.dormevio.zhiyue.android.api.model.meta;

import com.dormevio.zhiyue.android.model.meta.chatting.ChattingTask;

import java.util.List;
import java.util.Map;

/**
 * The unread counts (app/counts): the user's replies and messages, contributions, chatting tasks
 * (task id to count) with the changed tasks, and the clips' new items (clip id to count).
 */
public class AppCounts {
	public static class UserCounts {
		int messages;
		int replies;

		public int getMessages() {
			return messages;
		}

		public int getReplies() {
			return replies;
		}
	}

	public static class ChattingInfo {
		List<ChattingTask> changes;

		public List<ChattingTask> getChanges() {
			return changes;
		}
	}

	UserCounts user;
	MyFeedback contrib;
	Map<String, Integer> tasks;
	ChattingInfo mp;
	Map<String, Integer> clips;

	public UserCounts getUser() {
		return user;
	}

	public MyFeedback getContrib() {
		return contrib;
	}

	public Map<String, Integer> getTasks() {
		return tasks;
	}

	public ChattingInfo getMp() {
		return mp;
	}

	public int getClipCount(String clipId) {
		Integer count = clips == null ? null : clips.get(clipId);
		return count == null ? 0 : count;
	}
}
