package com.dormevio.zhiyue.android.view.activity.fixnav;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.view.activity.chatting.ChattingTaskListActivity;
import com.dormevio.zhiyue.android.view.activity.community.CommunityActivity;
import com.dormevio.zhiyue.android.view.activity.factory.MainActivityFactory;
import com.dormevio.zhiyue.android.view.activity.main.MainActivityController;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;
import com.dormevio.zhiyue.android.view.activity.vip.VipCenterActivityController;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;

/**
 * The pages of the fixed navigation in its page area: the article page (built once), the member
 * centre (built again after a logout or a failed create), the list of the other clips; the chatting
 * and community screens and the login screen open on their own, and the bar stays on the page in the
 * area.
 */
public class NavPages {
	/**
	 * Each page adds its own offsets to its base, so the two pages' codes and the login's 300 stay
	 * apart; the 我的 page's own login comes back as 200 + 2 = 202.
	 */
	static final int ARTICLE_REQUEST_BASE = 100;
	static final int VIPCENTER_REQUEST_BASE = 200;
	static final int REQUEST_LOGIN = 300;

	final Activity activity;
	final MainMeta mainMeta;
	final ViewGroup area;
	MainActivityController articlePage;
	VipCenterActivityController vipPage;
	View articleView;
	View vipView;
	ListView moreView;
	/**
	 * The type of the page now in the area; null until a first page has been shown.
	 */
	Navigation.NavType current;
	/** The bar's item for the page in the area, and the 头条 meta kept when the bar left 头条. */
	Navigation.NavType shown;
	MainMeta headMeta;

	public NavPages(Activity activity, MainMeta mainMeta) {
		this.activity = activity;
		this.mainMeta = mainMeta;
		this.area = (ViewGroup) activity.findViewById(R.id.nav_fix_pages);
	}

	Navigation navigation() {
		return ((FixNavActivity) activity).navigation;
	}

	/** The 头条 page's meta: the article page's while the bar is on 头条. */
	MainMeta head() {
		return shown == Navigation.NavType.ARTICLE && articlePage != null ? articlePage.getMetaData()
				: headMeta != null ? headMeta : mainMeta;
	}

	public MainMeta getMainMetaData() {
		return articlePage != null ? articlePage.getMetaData() : mainMeta;
	}

	/**
	 * The first call builds the page with the given meta, null included. Later a non-null meta
	 * reloads it, and null leaves it as it is.
	 */
	MainActivityController articlePage(MainMeta meta) {
		if (articlePage == null) {
			articleView = activity.getLayoutInflater().inflate(R.layout.main_frame, area, false);
			area.addView(articleView);
			articlePage = new MainActivityController(activity, (ViewGroup) articleView, ARTICLE_REQUEST_BASE);
			articlePage.onCreate(null, meta);
		} else if (meta != null) {
			articlePage.reload(meta);
		}
		return articlePage;
	}

	void showOnly(Navigation.NavType type, View page) {
		current = type;
		// Read from the bar, so callers select the bar item before the page is shown.
		shown = navigation().getCurNavData().type;
		// Other pages are only hidden (GONE), so they keep their views and state.
		for (int i = 0; i < area.getChildCount(); ++i) {
			area.getChildAt(i).setVisibility(area.getChildAt(i) == page ? View.VISIBLE : View.GONE);
		}
	}

	/** The bar goes back to the page in the area, or to a 头条 page when the area has none yet. */
	void keepShown() {
		if (current == null) {
			navigation().setSelected(Navigation.NavType.ARTICLE);
			show(Navigation.NavType.ARTICLE, mainMeta);
		} else {
			// The bar goes back to the item that was selected when the area last changed.
			navigation().setSelected(shown);
		}
	}

	/** After a logout on the 我的 page the main screen stays and shows 头条. */
	void toHead() {
		// With vipPage gone, the next 我的 tap builds a page for the new user; the old view stays in
		// the area until that build removes it.
		vipPage = null;
		navigation().setSelected(Navigation.NavType.ARTICLE);
		show(Navigation.NavType.ARTICLE, head());
	}

	/** A finish from the 我的 page once its user is anonymous (a logout) goes to 头条 instead. */
	boolean loggedOut() {
		// False lets the caller finish as usual: the area is not on 我的, or the user is still
		// logged in.
		if (current != Navigation.NavType.VIPCENTER
				|| !((ZhiyueApplication) activity.getApplication()).getZhiyueModel().isUserAnonymous()) {
			return false;
		}
		toHead();
		return true;
	}

	/**
	 * Shows the page for the bar item. Chatting and community open their own screens, and the clip
	 * types open a clip. For these the area does not change.
	 */
	public void show(Navigation.NavType type, Object pageData) {
		// The start acts on its notice once: only a first 头条 page gets it.
		if (current != null || type != Navigation.NavType.ARTICLE) {
			mainMeta.setNoticeJson(null);
		}
		// The 头条 meta is saved while the bar is still on 头条, so head() can return it after the bar
		// has left. It is a copy, so later changes to the page's meta leave the saved one as it
		// was.
		if (shown == Navigation.NavType.ARTICLE) {
			headMeta = head().clone();
		}
		switch (type) {
		case ARTICLE:
			articlePage((MainMeta) pageData);
			showOnly(type, articleView);
			break;
		case VIPCENTER:
			// Built again when there is none (first use or after toHead) or when the last one is
			// not created.
			if (vipPage == null || !vipPage.isCreated()) {
				View view = activity.getLayoutInflater().inflate(R.layout.vip_center, area, false);
				VipCenterActivityController page = new VipCenterActivityController(activity, (ViewGroup) view,
						VIPCENTER_REQUEST_BASE);
				// When checkin fails, the login screen opens and the bar returns to the page in
				// the area. A login result of 1 comes back through onActivityResult, which shows
				// 我的 again.
				if (!page.checkin()) {
					VipLoginActivity.startForResult(activity, REQUEST_LOGIN);
					keepShown();
					return;
				}
				page.setLogoutSuccessCallback(new VipCenterActivityController.LogoutSuccessCallback() {
					@Override
					public void onSuccess() {
						VipLoginActivity.startForResult(activity, REQUEST_LOGIN);
						toHead();
					}
				});
				// The old 我的 view is replaced, so the area holds at most one.
				if (vipView != null) {
					area.removeView(vipView);
				}
				area.addView(view);
				vipView = view;
				vipPage = page;
				page.onCreate(null, null);
			}
			showOnly(type, vipView);
			break;
		case CHATTING:
			ChattingTaskListActivity.start(activity, (ChattingTaskListActivity.Meta) pageData);
			keepShown();
			break;
		case COMMUNITY:
			CommunityActivity.start(activity, (CommunityActivity.Meta) pageData);
			keepShown();
			break;
		case MORE:
			// Built once, so the clip list is read only on the first visit.
			if (moreView == null) {
				moreView = moreList();
				area.addView(moreView);
			}
			showOnly(type, moreView);
			break;
		case SEACH:
		case QRSCAN:
		case POST:
		case PLUGIN:
			// Opens the clip through the article page's menu. If there is no article page yet, one
			// is built with a null meta. The area and bar stay as they are.
			articlePage(null).getMenuAction().gotoClip((ClipMeta) pageData, false);
			break;
		default:
			break;
		}
	}

	/** The clips that are not on the bar; a tap opens one. */
	ListView moreList() {
		final ArrayAdapter<ClipMeta> adapter = new ArrayAdapter<ClipMeta>(activity,
				android.R.layout.simple_list_item_1) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView view = (TextView) super.getView(position, convertView, parent);
				view.setText(getItem(position).getName());
				return view;
			}
		};
		ClipMetaList clips = ((ZhiyueApplication) activity.getApplication()).getZhiyueModel().getAppClips();
		for (int i = 0; i < clips.size(); ++i) {
			// Clips with an hpos of 0 or less are the ones not on the bar.
			if (clips.get(i).getHpos() <= 0) {
				adapter.add(clips.get(i));
			}
		}
		ListView list = new ListView(activity);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				articlePage(null).getMenuAction().gotoClip(adapter.getItem(position), false);
			}
		});
		return list;
	}

	public void onResume() {
		// Only the page in the area is resumed.
		if (current == Navigation.NavType.ARTICLE && articlePage != null) {
			articlePage.onResume(null, false);
		} else if (current == Navigation.NavType.VIPCENTER && vipPage != null) {
			vipPage.onResume(null, false);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The login screen, opened here or by the 我的 page's own logout (its code is base + 2).
		if ((requestCode == REQUEST_LOGIN || requestCode == VIPCENTER_REQUEST_BASE + 2) && resultCode == 1) {
			navigation().setSelected(Navigation.NavType.VIPCENTER);
			show(Navigation.NavType.VIPCENTER, null);
		}
		// Both pages receive every result; their request bases keep their codes apart.
		if (articlePage != null) {
			articlePage.onActivityResult(requestCode, resultCode, data);
		}
		if (vipPage != null) {
			vipPage.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void onSaveInstanceState(Bundle outState) {
		if (articlePage != null) {
			// The 头条 meta is saved, not the page in the area, and without its notice, so a
			// restored screen does not act on the notice again.
			MainMeta meta = head().clone();
			meta.setNoticeJson(null);
			MainActivityFactory.onSaveInstanceState(meta, outState);
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys go only to an article page in the area; false leaves them to the activity.
		return current == Navigation.NavType.ARTICLE && articlePage != null && articlePage.onKeyDown(keyCode, event);
	}

	public void finish() {
		if (articlePage != null) {
			articlePage.finish();
		}
		if (vipPage != null) {
			vipPage.finish();
		}
	}

	public void onDestroy() {
		if (articlePage != null) {
			articlePage.onDestroy();
		}
		if (vipPage != null) {
			vipPage.onDestroy();
		}
	}
}
