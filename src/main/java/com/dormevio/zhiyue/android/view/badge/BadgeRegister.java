package com.dormevio.zhiyue.android.view.badge;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Views that show a badge: each shows the current count at once and follows BadgeBroadcast, visible
 * only when its count is above 0 (a TextView shows the count). The views are held weakly.
 */
public class BadgeRegister {
	/**
	 * The kind chooses which BadgeBroadcast count a badge shows.
	 */
	static final int CLIP = 0, MORE = 1, HOME = 2, REPLIES = 3, MESSAGES = 4;

	static class Badge {
		final WeakReference<View> view;
		final int kind;
		final ClipMeta clip;

		Badge(View view, int kind, ClipMeta clip) {
			// Held weakly, so a registered view does not keep its screen alive. A collected view
			// is dropped at the next updateAll.
			this.view = new WeakReference<View>(view);
			this.kind = kind;
			this.clip = clip;
		}

		/** false once the view is gone */
		boolean update() {
			View view = this.view.get();
			if (view == null) {
				return false;
			}
			// Any kind not named here falls through to messages.
			int count = kind == CLIP ? BadgeBroadcast.count(clip) : kind == MORE ? BadgeBroadcast.moreCount()
					: kind == HOME ? BadgeBroadcast.allCount() : kind == REPLIES ? BadgeBroadcast.replies()
							: BadgeBroadcast.messages();
			// A TextView shows the number; other views, such as the image cues, are only shown or
			// hidden.
			if (view instanceof TextView) {
				((TextView) view).setText(String.valueOf(count));
			}
			// GONE rather than INVISIBLE, so a hidden badge takes no space.
			view.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
			return true;
		}
	}

	/**
	 * Lives as long as the process. An entry leaves only when its view is collected or registered
	 * again.
	 */
	static final List<Badge> badges = new ArrayList<Badge>();

	/** A view shows one badge: registering it again (a reused list row) replaces the earlier one. */
	static void register(View view, int kind, ClipMeta clip) {
		for (Iterator<Badge> i = badges.iterator(); i.hasNext();) {
			// Compares views by identity, so only the same view object is replaced.
			if (i.next().view.get() == view) {
				i.remove();
			}
		}
		Badge badge = new Badge(view, kind, clip);
		badges.add(badge);
		// Shows the current count at once instead of waiting for a broadcast.
		badge.update();
	}

	static void updateAll() {
		for (Iterator<Badge> i = badges.iterator(); i.hasNext();) {
			if (!i.next().update()) {
				// The view was collected.
				i.remove();
			}
		}
	}

	/**
	 * The item's cue_count shows the count for the clip's column type.
	 */
	public static void registerMenuItemBadge(Context context, ViewGroup itemView, ClipMeta clip) {
		register(itemView.findViewById(R.id.cue_count), CLIP, clip);
	}

	public static void registerFixNavMore(Context context, ImageView circle) {
		register(circle, MORE, null);
	}

	public static void registerMenuHome(Context context, ImageView cue) {
		register(cue, HOME, null);
	}

	public static void resisterUserCenterMessage(Activity activity, TextView repliesText, TextView messagesText) {
		register(repliesText, REPLIES, null);
		register(messagesText, MESSAGES, null);
	}
}
