package com.dormevio.zhiyue.android.view.badge;

import android.content.Context;

import com.dormevio.zhiyue.android.api.model.meta.AppCounts;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;

import java.util.Map;

/**
 * The badge counts of this process. Each broadcast (on the main thread) updates the views that
 * BadgeRegister holds; show false clears that count.
 */
public class BadgeBroadcast {
	/**
	 * Shared by every screen of the process, and read by BadgeRegister on each update.
	 */
	static AppCounts.UserCounts user;
	static int contrib;
	static int chatting;
	static ClipMetaList clips;

	public static void resetAll(Context context) {
		user = null;
		contrib = 0;
		chatting = 0;
		clips = null;
		BadgeRegister.updateAll();
	}

	public static void broadcastUserCenterMessage(Context context, AppCounts.UserCounts counts, boolean show) {
		user = show ? counts : null;
		BadgeRegister.updateAll();
	}

	public static void broadcastUserContribMessage(Context context, int count, boolean show) {
		contrib = show ? count : 0;
		BadgeRegister.updateAll();
	}

	public static void broadcastChattingMessages(Context context, Map<String, Integer> tasks, boolean show) {
		int sum = 0;
		// Hidden or null tasks give a chatting count of 0.
		if (show && tasks != null) {
			for (int count : tasks.values()) {
				sum += count;
			}
		}
		chatting = sum;
		BadgeRegister.updateAll();
	}

	public static void broadcastAppClips(Context context, ClipMetaList list, boolean show) {
		clips = show ? list : null;
		BadgeRegister.updateAll();
	}

	static int replies() {
		return user == null ? 0 : user.getReplies();
	}

	static int messages() {
		return user == null ? 0 : user.getMessages();
	}

	/**
	 * The count for the clip's column type: the chatting tasks, the contributions, the user centre's
	 * messages and replies, or the clip's own count.
	 */
	static int count(ClipMeta clip) {
		switch (clip.getColumnType()) {
		case chatting:
			return chatting;
		case contrib:
			return contrib;
		case usercenter:
			// Example: 2 messages and 3 replies show 5.
			return messages() + replies();
		default:
			// Looks the clip up by id in the last broadcast list. A clip missing from it, or no
			// list at all, counts 0.
			ClipMeta counted = clips == null ? null : clips.getClip(clip.getId());
			return counted == null ? 0 : counted.getCount();
		}
	}

	/**
	 * How many clips off the fixed navigation (hpos 0 or less) have a count.
	 */
	static int moreCount() {
		int more = 0;
		for (int i = 0; clips != null && i < clips.size(); i++) {
			// Counts clips, not their counts: two such clips with counts 4 and 1 give 2.
			if (clips.get(i).getHpos() <= 0 && count(clips.get(i)) > 0) {
				more++;
			}
		}
		return more;
	}

	static int allCount() {
		int all = messages() + replies() + contrib + chatting;
		for (int i = 0; clips != null && i < clips.size(); i++) {
			// Adds each clip's own getCount, whatever its column type. Example: messages 2,
			// replies 1, contrib 0, chatting 3, and clips of 4 and 1 give 11.
			all += clips.get(i).getCount();
		}
		return all;
	}
}
