/*
 * Supplies the list form of the main feed to FeedFrameEvent: it creates a plain ListView as the
 * feed view and places each row's picture relative to its title according to the meta's show type.
 * Before each load it hands the stored touch mode to the sliding menu. A mode set through
 * setDefaultTouchModel therefore takes effect on the next load, not at once.
 */
package com.dormevio.zhiyue.android.view.activity.main.list;

import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.view.activity.main.FeedFrameEvent;
import com.dormevio.zhiyue.android.view.activity.main.IMainFrameStatus;
import com.dormevio.zhiyue.android.view.activity.main.MainFrameContext;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;
import com.dormevio.zhiyue.android.view.ayncio.CardLinkFetcher;
import com.slidingmenu.lib.SlidingMenu;

/**
 * The feed as a list: the picture left or right of the title, or above it for a special topic, as
 * the meta's show type says. The sliding menu takes this frame's touch mode while it shows.
 */
public class MainListFrameEvent extends FeedFrameEvent {
	/**
	 * May be null; load then skips the touch-mode step and only runs the base load.
	 */
	final SlidingMenu menu;
	/**
	 * Applied to the menu on every load; nothing else in this class reads it.
	 */
	int touchModel;

	public MainListFrameEvent(SlidingMenu menu, CardLinkFetcher dataFetcher, MainMeta metaData,
			MainFrameContext context, ViewGroup contentRoot, IMainFrameStatus frameStatus, int touchModel,
			int nextPageDistance) {
		super(dataFetcher, metaData, context, contentRoot, frameStatus, nextPageDistance);
		this.menu = menu;
		this.touchModel = touchModel;
	}

	public void setDefaultTouchModel(int touchModel) {
		this.touchModel = touchModel;
	}

	@Override
	public void load(boolean sameShowType, boolean isRemote) {
		if (menu != null) {
			menu.setTouchModeAbove(touchModel);
		}
		// The menu's mode is set before the base load runs, not after.
		super.load(sameShowType, isRemote);
	}

	@Override
	protected AbsListView createFeedView() {
		return new ListView(context.context);
	}

	@Override
	protected void bindRow(LinearLayout row, ImageView image, TextView title) {
		CardLink.ShowType showType = metaData.getShowType();
		// A special-topic row stacks its children; every other show type lays them side by side.
		row.setOrientation(showType == CardLink.ShowType.SPTOPIC ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
		// The picture is moved rather than added again, so the same row can be rebound with a
		// different show type without a second copy of the image.
		row.removeView(image);
		// Index 1 puts the picture after the row's first remaining child, which is right of it for
		// RIGHTPIC_LIST in a horizontal row. Index 0 puts it first, which in a vertical SPTOPIC
		// row means on top.
		row.addView(image, showType == CardLink.ShowType.RIGHTPIC_LIST ? 1 : 0);
	}
}
