package com.dormevio.zhiyue.android.view.activity.main;

/**
 * One way of showing a feed (cards, lists, grids) in the main screen's content.
 */
public interface IMainFrameEvent {
	void load(boolean sameShowType, boolean isRemote);

	void refresh(boolean isRemote);

	/**
	 * In FeedFrameEvent, sameShowType true keeps the feed view for the next load.
	 */
	void destroy(boolean sameShowType);

	void onArticleStatChanged();
}
