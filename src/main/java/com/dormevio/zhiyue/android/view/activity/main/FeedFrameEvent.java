/*
 * Subclasses supply only the view type and a per-row layout tweak. load builds the view once; then
 * every fetch runs dataFetcher on a background task and, back on the UI thread, updates cardLink
 * and atoms and notifies the shared adapter. Scrolling near the end asks for the page after
 * cardLink's next marker, while load, refresh and article changes restart from the first page. A
 * counter of first-page fetches lets a newer first page discard any older result, and destroy
 * drops the view and data only when the show type changes.
 */
package com.dormevio.zhiyue.android.view.activity.main;

import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.card.CardMeta;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.model.meta.link.LinkNode;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.view.activity.article.ArticleActivity;
import com.dormevio.zhiyue.android.view.ayncio.CardLinkFetcher;

import java.util.ArrayList;
import java.util.List;

/**
 * The shared part of the main screen's frames: the meta's feed, fetched page by page with
 * CardLinkFetcher, its atoms (title, image) shown in a list or grid in the content root; a row opens
 * its article.
 */
public abstract class FeedFrameEvent implements IMainFrameEvent {
	final CardLinkFetcher dataFetcher;
	protected final MainMeta metaData;
	protected final MainFrameContext context;
	final ViewGroup contentRoot;
	final IMainFrameStatus frameStatus;
	/**
	 * How many items from the end the last visible one may be before the next page is fetched
	 * (cards use 3, grids 4).
	 */
	final int nextPageDistance;

	/**
	 * Pages received since the last first page; it is null until one arrives or after destroy, and
	 * while null, scrolling fetches no next page.
	 */
	CardLink cardLink;
	/**
	 * Flat list of every atom of every card received, in order; the adapter reads it directly.
	 */
	final List<CardMetaAtom> atoms = new ArrayList<CardMetaAtom>();
	AbsListView feedView;
	/**
	 * Set while a fetch is out, so scrolling starts no second page fetch.
	 */
	boolean loading = false;
	/**
	 * Bumped by each first-page fetch; a result whose number no longer matches is dropped.
	 */
	int firstPageFetches = 0;

	protected FeedFrameEvent(CardLinkFetcher dataFetcher, MainMeta metaData, MainFrameContext context,
			ViewGroup contentRoot, IMainFrameStatus frameStatus, int nextPageDistance) {
		this.dataFetcher = dataFetcher;
		this.metaData = metaData;
		this.context = context;
		this.contentRoot = contentRoot;
		this.frameStatus = frameStatus;
		this.nextPageDistance = nextPageDistance;
	}

	/** The list or grid the atoms show in. */
	protected abstract AbsListView createFeedView();

	/** Lays out one atom's row: image and title. */
	protected abstract void bindRow(LinearLayout row, ImageView image, TextView title);

	@Override
	public void load(boolean sameShowType, boolean isRemote) {
		// The view is built and wired only once per show type; a repeat load just fetches again.
		if (feedView == null) {
			contentRoot.removeAllViews();
			feedView = createFeedView();
			feedView.setAdapter(adapter);
			feedView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					ArticleActivity.startForResult(context.context,
							((CardMetaAtom) parent.getItemAtPosition(position)).getArticleId(),
							context.articleStatusChangeCode);
				}
			});
			feedView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int first, int visible, int total) {
					// Example with distance 3: first 10, visible 5 and total 18 give 15 ≥ 15, so
					// the next page is fetched; a total of 0 (an empty list) never triggers it.
					if (!loading && cardLink != null && !cardLink.noMore() && total > 0
							&& first + visible >= total - nextPageDistance) {
						fetch(cardLink.getNext());
					}
				}
			});
			contentRoot.addView(feedView);
		}
		// Always starts from the first page, replacing what is shown when it arrives.
		fetch(null);
	}

	@Override
	public void refresh(boolean isRemote) {
		fetch(null);
	}

	@Override
	public void destroy(boolean sameShowType) {
		// With the same show type, the view and atoms stay so the next load reuses them.
		if (!sameShowType && feedView != null) {
			contentRoot.removeView(feedView);
			feedView = null;
			cardLink = null;
			atoms.clear();
		}
	}

	@Override
	public void onArticleStatChanged() {
		refresh(true);
	}

	/**
	 * A page of the feed: the first (next null) replaces what is shown, a later one is added. A fetch
	 * that a later first page has replaced changes nothing.
	 */
	void fetch(final String next) {
		// Example: first-page fetch A takes 1; a refresh then takes 2, so A's later result (1 ≠ 2)
		// is ignored, as is any next-page fetch that read 1.
		final int fetchesBefore = next == null ? ++firstPageFetches : firstPageFetches;
		loading = true;
		context.loadingView.onBeginLoading();
		new AsyncTask<Void, Void, Object>() {
			@Override
			protected Object doInBackground(Void... params) {
				try {
					// Any failure is returned as the result so it is reported on the UI thread.
					return dataFetcher.fetch(metaData, next);
				} catch (Exception e) {
					return e;
				}
			}

			@Override
			protected void onPostExecute(Object result) {
				// A superseded fetch leaves loading, the loading view and refreshing to the newer
				// fetch, which resets them when it completes.
				if (fetchesBefore != firstPageFetches) {
					return;
				}
				loading = false;
				context.loadingView.onEndLoading();
				// Frees the shared status so another refresh may start.
				frameStatus.resetRefreshing();
				if (result instanceof Exception) {
					Notice.notice(context.context, "加载失败:" + ((Exception) result).getMessage());
					return;
				}
				CardLink page = (CardLink) result;
				// A first page, or a later page arriving with no link (after destroy), starts a
				// new link and an empty atom list.
				if (next == null || cardLink == null) {
					cardLink = new CardLink(page.getId());
					atoms.clear();
				}
				List<CardMeta> cards = new ArrayList<CardMeta>();
				// Each node's card goes into cards, and each of its atoms into atoms, in list
				// order.
				for (LinkNode<CardMeta> p = page.first(); p != null; p = p.getNext()) {
					cards.add(p.getData());
					for (int i = 0; i < p.getData().size(); ++i) {
						atoms.add(p.getData().get(i));
					}
				}
				cardLink.append(cards);
				// The page's next marker becomes the one the scroll listener will request.
				cardLink.setNext(page.getNext());
				adapter.notifyDataSetChanged();
			}
		}.execute();
	}

	final BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return atoms.size();
		}

		@Override
		public Object getItem(int position) {
			return atoms.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are rebound; a fresh row is inflated from main_feed_item without
			// attaching it to the parent.
			LinearLayout row = (LinearLayout) (convertView != null ? convertView
					: context.inflater.inflate(R.layout.main_feed_item, parent, false));
			CardMetaAtom atom = atoms.get(position);
			ImageView image = (ImageView) row.findViewById(R.id.feed_img);
			TextView title = (TextView) row.findViewById(R.id.feed_title);
			title.setText(atom.getTitle());
			// Runs after the title is set, so a subclass can hide or rearrange it for every row,
			// recycled or new.
			bindRow(row, image, title);
			// The image is requested at 160×120 for the atom's image id, into this row's view.
			context.imageFetcher.loadImage(atom.getImageId(), 160, 120, image);
			return row;
		}
	};
}
