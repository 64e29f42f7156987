/*
 * Told by FeedFrameEvent before each feed fetch and when the current one completes.
 */
package com.dormevio.zhiyue.android.view.activity.main;

public interface IFrameLoadingView {
	void onBeginLoading();

	void onEndLoading();
}
