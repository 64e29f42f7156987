/*
 * The enum names the source a feed reads from; MainMeta keeps the same value in its dataType.
 */
package com.dormevio.zhiyue.android.view.activity.main;

import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;

import java.util.List;

/**
 * A main screen that can show another feed in place.
 */
public interface IReLoadableMainActivity {
	enum DataType {
		CLIP_FEED, MYLIKE_FEED, CUTT_USER_DATA_LIKE, CUTT_USER_DATA_COMMENT
	}

	/**
	 * Most arguments match MainMeta fields of the same names.
	 */
	void reload(CardLink.ShowType showType, String title, DataType dataType, String clipId, boolean privated,
			boolean isRemote, List<ClipMeta.Tag> tags, boolean hideOpenMenu);
}
