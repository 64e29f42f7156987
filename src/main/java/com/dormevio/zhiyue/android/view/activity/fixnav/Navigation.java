/*
 * Builds a fixed bottom navigation bar inside the activity's nav_fix_footer container from the
 * app's fixed clips, plus a trailing "more" item, and tracks which item is selected. The
 * constructor sorts the clips by horizontal position, inflates one item view per clip at an equal
 * share of the screen width, tags each view with its NavData and wires its click handling. Clicks
 * on action-only types are forwarded to SwitchListener without moving the selection. Clicks on
 * other types swap the icon and text color from the old item to the new one, hide the soft
 * keyboard and notify the listener. Both setSelected methods move the highlight in code, sharing
 * curNavData and curSelectView with the click handler.
 */
package com.dormevio.zhiyue.android.view.activity.fixnav;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.ThemeUtils;
import com.dormevio.zhiyue.android.view.badge.BadgeRegister;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class Navigation {
	final InputMethodManager imm;
	final SwitchListener switchListener;

	final Context context;
	final ViewGroup root;
	/**
	 * The map is static, so its NavData objects, including titles written by setTitle, are shared
	 * by every Navigation instance.
	 */
	static HashMap<ClipMeta.ColumnType, NavData> navDatas = new HashMap<>();

	static {
		navDatas.put(
				ClipMeta.ColumnType.article,
				new NavData(R.string.nav_fix_article, new SelectableRes(
						R.drawable.nav_fix_article_select,
						R.drawable.nav_fix_article_cancel), NavType.ARTICLE));
		navDatas.put(
				ClipMeta.ColumnType.contrib,
				new NavData(R.string.nav_fix_community, new SelectableRes(
						R.drawable.nav_fix_community_select,
						R.drawable.nav_fix_community_cancel),
						NavType.COMMUNITY));
		navDatas.put(
				ClipMeta.ColumnType.usercenter,
				new NavData(R.string.nav_fix_vip_profile, new SelectableRes(
						R.drawable.nav_fix_vip_select,
						R.drawable.nav_fix_vip_cancel), NavType.VIPCENTER));
		navDatas.put(
				ClipMeta.ColumnType.chatting,
				new NavData(R.string.nav_fix_chatting, new SelectableRes(
						R.drawable.nav_fix_chatting_select,
						R.drawable.nav_fix_chatting_cancel), NavType.CHATTING));
		navDatas.put(
				ClipMeta.ColumnType.user,
				new NavData(R.string.nav_fix_mylike, new SelectableRes(
						R.drawable.nav_fix_like_select,
						R.drawable.nav_fix_like_cancel), NavType.MYLIKE));
		navDatas.put(
				ClipMeta.ColumnType.privated,
				new NavData(R.string.nav_fix_privated, new SelectableRes(
						R.drawable.nav_fix_privated_select,
						R.drawable.nav_fix_privated_cancel), NavType.PRIVATED));
		navDatas.put(
				ClipMeta.ColumnType.plugin,
				new NavData(R.string.nav_fix_plugin, new SelectableRes(
						R.drawable.nav_fix_plugin_select,
						R.drawable.nav_fix_plugin_cancel), NavType.PLUGIN));
		
		navDatas.put(
				ClipMeta.ColumnType.search,
				new NavData(R.string.nav_fix_search, new SelectableRes(
						R.drawable.nav_fix_search_select,
						R.drawable.nav_fix_search_cancel), NavType.SEACH));
		navDatas.put(
				ClipMeta.ColumnType.post,
				new NavData(R.string.nav_fix_post, new SelectableRes(
						R.drawable.nav_fix_tougao_select,
						R.drawable.nav_fix_tougao_cancel), NavType.POST));
		
		navDatas.put(
				ClipMeta.ColumnType.qr,
				new NavData(R.string.nav_fix_qrscan, new SelectableRes(
						R.drawable.nav_fix_qrappscan_select,
						R.drawable.nav_fix_qrappscan_cancel), NavType.QRSCAN));
	}
	
	/**
	 * Returns true for exactly the ten column types registered in navDatas above, so the two lists
	 * must be changed together.
	 */
	public static boolean supportedType(ClipMeta.ColumnType columnType) {
	    switch (columnType) {
        case article:
        case contrib:
        case usercenter:
        case chatting:
        case user:
        case privated:
        case plugin:
        case search:
        case post:
        case qr:
            return  true;
        default:
            return false;
        }
    }

	/**
	 * The context is cast to Activity, and its layout must contain nav_fix_footer. When there are
	 * no fixed clips the constructor returns early, adding no views and leaving curNavData and
	 * curSelectView null.
	 */
	public Navigation(Context context, SwitchListener switchListener) {
		this.context = context;
		this.switchListener = switchListener;
		imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		Activity activity = (Activity) context;
		root = (ViewGroup) activity.findViewById(R.id.nav_fix_footer);
		SystemManagers systemManager = ((ZhiyueApplication) activity
				.getApplication()).getSystemManager();
		DisplayMetrics displayMetrics = systemManager.getDisplayMetrics();
		final ClipMetaList appClips = ((ZhiyueApplication) activity
				.getApplication()).getZhiyueModel().getAppClips();
		ArrayList<ClipMeta> fixClip = appClips.getFixClip();
		if (fixClip == null || fixClip.size() == 0) {
			return;
		}

		// sort nav by horizontal position
		Collections.sort(fixClip, new Comparator<ClipMeta>() {
			@Override
			public int compare(ClipMeta lhs, ClipMeta rhs) {
				// Ascending by hpos, so the clip with the smallest hpos becomes the leftmost item
				// and child index 0.
				return lhs.getHpos() - rhs.getHpos();
			}
		});

		// show nav, leaving one slot for the "more" item
		int itemNavWidth = displayMetrics.widthPixels / (fixClip.size() + 1);
		LayoutInflater inflater = activity.getLayoutInflater();

		// Every item, including "more", gets itemNavWidth. For example, a 1080 px wide screen with
		// 4 clips gives 1080 / 5 = 216 px per item.
		for (int i = 0; i < fixClip.size(); ++i) {
			ClipMeta meta = fixClip.get(i);
			ClipMeta.ColumnType columnType = meta.getColumnType();
			// The lookup returns null for a type missing from navDatas, and the next lines
			// dereference it, so every fixed clip must have a supported type.
			NavData navData = navDatas.get(columnType);
			// The first item after sorting by hpos becomes the initial current item, and its view
			// the current view, still in the unselected look until setSelected is called.
			if (i == 0) {
				curNavData = navData;
			}
			// Stores the clip name on the shared NavData, where getTitle exposes it. The label
			// shown on screen comes from getHtext instead.
			navData.setTitle(meta.getName());
			View view = inflater.inflate(R.layout.nav_fix_item, null);
			if (i == 0) {
				curSelectView = view;
			}
			// Layout params are set before addView so the item joins the footer at its computed
			// width.
			setViewNavigationItem(meta, view, navData, itemNavWidth);
			root.addView(view);
			BadgeRegister.registerMenuItemBadge(context, (ViewGroup)view, meta);
		}

		// The "more" item is built fresh here instead of taken from navDatas. It is given a null
		// meta, so its label comes from descResId.
		NavData navData = new NavData(
				R.string.nav_fix_more,
				new SelectableRes(R.drawable.nav_fix_more_select,
						R.drawable.nav_fix_more_cancel), NavType.MORE);
		View view = inflater.inflate(R.layout.nav_fix_item, null);
		setViewNavigationItem(null, view, navData, itemNavWidth);
		ImageView redCircle= (ImageView) view.findViewById(R.id.cue_round);
		BadgeRegister.registerFixNavMore(context, redCircle);
		root.addView(view);
	}

	private void setViewNavigationItem(final ClipMeta meta, View view, final NavData navData,
			int itemNavWidth) {
		
		// A view inflated with a null parent normally has no layout params, so new ones are made
		// with the item width and full parent height.
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		if (layoutParams == null) {
			layoutParams = new ViewGroup.LayoutParams(itemNavWidth,
					ViewGroup.LayoutParams.MATCH_PARENT);
			view.setLayoutParams(layoutParams);
		} else {
			layoutParams.width = itemNavWidth;
		}

		// setSelected reads this tag back to find an item's NavData from its child index.
		view.setTag(navData);
		ImageView image = (ImageView) view.findViewById(R.id.img);
		image.setImageResource(ThemeUtils.themingResInFrame(context,
				navData.res.cancelResid));
		TextView desc = (TextView) view.findViewById(R.id.desc);
		if (meta == null) desc.setText(navData.descResId);
		else desc.setText(meta.getHtext());

		// Every item starts with the unselected icon and color, even the first one, which is only
		// tracked as current.
		desc.setTextColor(getColor(R.color.nav_fix_footer_font_cancel_black));
		
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For the action types, oldNav is curNavData.type, which is still the current
				// type, because the selection does not change.
				switch(navData.type) {
                case PLUGIN:
                case SEACH:
                case QRSCAN:
                case POST:
                    // these items trigger an action without changing the selection
                    if(switchListener != null) {
                        switchListener.swithTo(curNavData.type, navData, meta);
                    }
                    break;
                    
                default:
				// Types are compared rather than views, so clicking the item that is already
				// selected does nothing.
				if (curNavData.type != navData.type) {
					NavType oldNavType=null;
					if (curNavData != null) {
					    oldNavType=curNavData.type;
						assert curSelectView != null;
						// reset old
						ImageView image = (ImageView) curSelectView
								.findViewById(R.id.img);
						image.setImageResource(ThemeUtils.themingResInFrame(
								context, curNavData.res.cancelResid));
						TextView desc = (TextView) curSelectView
								.findViewById(R.id.desc);
						desc.setTextColor(getColor(R.color.nav_fix_footer_font_cancel_black));
					}

					// The new item's look and the current fields only change while a listener is
					// present.
					if (switchListener != null) {
						// The image and desc here are the clicked item's own views, captured from
						// setViewNavigationItem, not the locals for the old item inside the block
						// above.
						image.setImageResource(ThemeUtils.themingResInFrame(
								context, navData.res.selectResId));
						desc.setTextColor(getColor(R.color.nav_fix_footer_font_select_black));
						curNavData = navData;
						curSelectView = view;
						// The keyboard is hidden before the listener switches content, using the
						// clicked view's window token.
						imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
						switchListener.swithTo(oldNavType, navData, meta);
					}
				}
				}
			}
			
		});
	}

	/**
	 * Maps the color resource through the frame theme first, then resolves it to a color value.
	 */
	private int getColor(int id) {
		return context.getResources().getColor(ThemeUtils.themingResInFrame(context, id));
	}

	/**
	 * meta is null when the "more" item is chosen. oldNav is the previously selected type.
	 */
	public static interface SwitchListener {
		public void swithTo(NavType oldNav, NavData newNav, ClipMeta meta);
	}

	/**
	 * Null when the constructor returned early for lack of fixed clips.
	 */
	public NavData getCurNavData() {
		return curNavData;
	}

	/**
	 * Moves the selected look from the previously selected child to this one. An index past the
	 * last child is ignored.
	 */
	public void setSelected(int i) {
		// Child indexes follow hpos order, with "more" last. This path neither hides the keyboard
		// nor notifies the listener, unlike a click.
		if (root.getChildCount() > i) {
			if (curSelectView != null) {
				((ImageView) curSelectView.findViewById(R.id.img)).setImageResource(ThemeUtils.themingResInFrame(
						context, curNavData.res.cancelResid));
				((TextView) curSelectView.findViewById(R.id.desc)).setTextColor(getColor(R.color.nav_fix_footer_font_cancel_black));
			}
			View child = root.getChildAt(i);
			NavData navData = (NavData) child.getTag();
			ImageView image = (ImageView) child.findViewById(R.id.img);
			image.setImageResource(ThemeUtils.themingResInFrame(context,
					navData.res.selectResId));
			TextView desc = (TextView) child.findViewById(R.id.desc);
			desc.setTextColor(getColor(R.color.nav_fix_footer_font_select_black));
			curNavData = navData;
			curSelectView = child;
		}
	}

	/**
	 * Selects the first child whose tagged type matches. If no child matches, the selection is
	 * left unchanged.
	 */
	public void setSelected(NavType type) {
		int navCount = root.getChildCount();
		if (navCount <= 0)
			return;

		for (int i = 0; i < navCount; ++i) {
			View child = root.getChildAt(i);
			NavData navData = (NavData) child.getTag();
			if (navData.type == type) {
				setSelected(i);
				break;
			}
		}
	}

	/**
	 * Holds one item's label resource, its selected and unselected icons and the type that decides
	 * its click behavior. title holds the clip name.
	 */
	public static class NavData {
		final int descResId;
		String title;
		final SelectableRes res;
		final NavType type;

		public NavData(int descResId, SelectableRes res, NavType type) {
			this.descResId = descResId;
			this.res = res;
			this.type = type;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

	}

	/**
	 * Holds a pair of drawable ids, one selected and one unselected. Both are passed through
	 * ThemeUtils before use.
	 */
	public static class SelectableRes {
		final int selectResId;
		final int cancelResid;

		SelectableRes(int selectResId, int cancelResid) {
			this.selectResId = selectResId;
			this.cancelResid = cancelResid;
		}
	}

	/**
	 * PLUGIN, SEACH, POST and QRSCAN are the types the click handler forwards without changing the
	 * selection.
	 */
	public static enum NavType {
		ARTICLE, COMMUNITY, VIPCENTER, CHATTING, MORE, LOGIN, MYLIKE, PRIVATED,
		PLUGIN,SEACH,POST,QRSCAN,
		MAX;
	}

	/**
	 * These fields must always describe the same item. They are set to the first item in the
	 * constructor and updated together by clicks and by setSelected.
	 */
	NavData curNavData;
	View curSelectView;

}
