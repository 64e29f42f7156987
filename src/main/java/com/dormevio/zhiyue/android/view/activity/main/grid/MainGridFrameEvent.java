/*
 * Shows the feed in a two-column GridView, stacks each cell's children vertically, and hides the
 * title when showTitle is false.
 */
package com.dormevio.zhiyue.android.view.activity.main.grid;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.view.activity.main.FeedFrameEvent;
import com.dormevio.zhiyue.android.view.activity.main.IMainFrameStatus;
import com.dormevio.zhiyue.android.view.activity.main.MainFrameContext;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;
import com.dormevio.zhiyue.android.view.ayncio.CardLinkFetcher;

/**
 * The feed as a grid of pictures, with or without their titles.
 */
public class MainGridFrameEvent extends FeedFrameEvent {
	final boolean showTitle;

	public MainGridFrameEvent(CardLinkFetcher dataFetcher, MainMeta metaData, MainFrameContext context,
			ViewGroup contentRoot, IMainFrameStatus frameStatus, boolean showTitle) {
		// With two columns, 4 items is about two rows from the end before the next page is
		// fetched.
		super(dataFetcher, metaData, context, contentRoot, frameStatus, 4);
		this.showTitle = showTitle;
	}

	@Override
	protected AbsListView createFeedView() {
		GridView grid = new GridView(context.context);
		// Fixed at two columns; the paging distance above is counted in items, not rows.
		grid.setNumColumns(2);
		return grid;
	}

	@Override
	protected void bindRow(LinearLayout row, ImageView image, TextView title) {
		row.setOrientation(LinearLayout.VERTICAL);
		// GONE frees the title's space, leaving the picture alone in the cell; it is set on each
		// bind, so recycled cells match too.
		title.setVisibility(showTitle ? View.VISIBLE : View.GONE);
	}
}
