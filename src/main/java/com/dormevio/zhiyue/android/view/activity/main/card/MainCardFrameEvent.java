/*
 * Shows the feed in a plain ListView, one atom per row, with each row's children stacked
 * vertically.
 */
package com.dormevio.zhiyue.android.view.activity.main.card;

import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.view.activity.main.FeedFrameEvent;
import com.dormevio.zhiyue.android.view.activity.main.IMainFrameStatus;
import com.dormevio.zhiyue.android.view.activity.main.MainFrameContext;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;
import com.dormevio.zhiyue.android.view.ayncio.CardLinkFetcher;

/**
 * The feed as cards: each atom's image above its title.
 */
public class MainCardFrameEvent extends FeedFrameEvent {

	public MainCardFrameEvent(CardLinkFetcher dataFetcher, MainMeta metaData, MainFrameContext context,
			ViewGroup contentRoot, IMainFrameStatus frameStatus) {
		// With a one-column list, the next page loads once the last visible row is within 3 rows
		// of the end.
		super(dataFetcher, metaData, context, contentRoot, frameStatus, 3);
	}

	@Override
	protected AbsListView createFeedView() {
		return new ListView(context.context);
	}

	@Override
	protected void bindRow(LinearLayout row, ImageView image, TextView title) {
		// Set on every bind, whether the row is new or recycled.
		row.setOrientation(LinearLayout.VERTICAL);
	}
}
