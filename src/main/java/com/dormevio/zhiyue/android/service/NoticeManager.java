package com.dormevio.zhiyue.android.service;

import com.dormevio.zhiyue.android.model.meta.push.PushVO;

import java.util.HashMap;
import java.util.Map;

/**
 * The notices shown so far, one per show type, so that a new push merges with the earlier ones.
 */
public class NoticeManager {
	/**
	 * Indexed by NoticeType ordinal, not in ShowType order: entry 2 is SYSTEM_MESSAGE and entry 3
	 * is COMMENT_REPLY. An ordinal of 5 or more throws.
	 */
	static final Notice.ShowType[] showTypes = { Notice.ShowType.ARTICLE, Notice.ShowType.NEW_MESSAGE,
			Notice.ShowType.SYSTEM_MESSAGE, Notice.ShowType.COMMENT_REPLY, Notice.ShowType.CONTRIB };

	final Map<Notice.ShowType, Notice> notices = new HashMap<Notice.ShowType, Notice>();

	public static Notice.ShowType getNoticeShowType(NoticeType type) {
		return showTypes[type.ordinal()];
	}

	public Notice get(PushVO pushVO) {
		return notices.get(getNoticeShowType(NoticeType.values()[pushVO.getType()]));
	}

	/**
	 * Creates the notice of the push's show type or merges the push into it, and remembers the id.
	 */
	public Notice add(PushVO pushVO, int noticeId) {
		Notice notice = get(pushVO);
		if (notice == null) {
			notice = new Notice();
			notices.put(getNoticeShowType(NoticeType.values()[pushVO.getType()]), notice);
		}
		// Each push adds one to the count, and the newest push and id replace the old ones.
		notice.count++;
		notice.lastPush = pushVO;
		notice.lastNoticeId = noticeId;
		return notice;
	}

	public void clear() {
		notices.clear();
	}
}
