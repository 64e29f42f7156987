/*
 * Builds the sliding menu's view in code: a header line above a single-choice list of the app's
 * clips. It sets that view on the given SlidingMenu, attaches the menu to the activity and fills
 * it once. refreshMenuItem rereads the user and clips from the model. navigate rebuilds only when
 * the application's refresh flag is set, then checks the given row. Taps on the header or a clip
 * close the menu before handing off to the MenuAction.
 */
package com.dormevio.zhiyue.android.view.navigation;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.view.badge.BadgeRegister;
import com.dormevio.zhiyue.android.view.navigation.controller.MenuAction;
import com.slidingmenu.lib.SlidingMenu;

/**
 * The sliding menu: the user on top (to the member centre), then the app's clips with their badges.
 */
public class MainMenuController {
	final Activity activity;
	final SlidingMenu menu;
	final MenuAction menuAction;
	final ZhiyueApplication application;
	final TextView header;
	final ListView list;
	final ArrayAdapter<ClipMeta> adapter;

	public MainMenuController(final Activity activity, SlidingMenu menu, final MenuAction menuAction,
			boolean needHeader, boolean needFooter, boolean needAppHeader) {
		this.activity = activity;
		this.menu = menu;
		this.menuAction = menuAction;
		this.application = (ZhiyueApplication) activity.getApplication();
		LinearLayout menuView = new LinearLayout(activity);
		menuView.setOrientation(LinearLayout.VERTICAL);
		menuView.setBackgroundColor(0xff303030);
		header = new TextView(activity);
		header.setTextColor(0xffffffff);
		header.setPadding(24, 24, 24, 24);
		header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeMenu();
				menuAction.gotoVipCenter();
			}
		});
		// Hidden rather than left out: with GONE it takes no space, yet refreshMenuItem can still
		// set its text.
		header.setVisibility(needHeader ? View.VISIBLE : View.GONE);
		menuView.addView(header);
		adapter = new ArrayAdapter<ClipMeta>(activity, R.layout.main_menu_item) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Rows are recycled, so the name is set on every call and the badge is registered
				// again. BadgeRegister drops the earlier registration of the same cue_count view,
				// so each row tracks only its current clip.
				ViewGroup item = (ViewGroup) (convertView != null ? convertView
						: activity.getLayoutInflater().inflate(R.layout.main_menu_item, parent, false));
				ClipMeta clip = getItem(position);
				((TextView) item.findViewById(R.id.desc)).setText(clip.getName());
				BadgeRegister.registerMenuItemBadge(activity, item, clip);
				return item;
			}
		};
		list = new ListView(activity);
		// Single choice lets navigate mark exactly one row as current; checking another row
		// unmarks the last.
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				closeMenu();
				menuAction.gotoClip(adapter.getItem(position), false);
			}
		});
		menuView.addView(list);
		menu.setMenu(menuView);
		menu.attachToActivity(activity);
		// Fills header and list once at construction; later changes need refreshMenuItem, or
		// navigate with the application's flag set.
		refreshMenuItem();
	}

	/**
	 * Marks the item; the menu is built again first when the app asked for it.
	 */
	public void navigate(int position) {
		if (application.isNeedRefreshMainMenu()) {
			// The flag is cleared before rebuilding, so only the first navigate after each request
			// rebuilds the menu.
			application.setNeedRefreshMainMenu(false);
			refreshMenuItem();
		}
		// Done after any rebuild, so the mark lands on the rows as they now stand.
		list.setItemChecked(position, true);
	}

	public void refreshMenuItem() {
		ZhiyueModel model = application.getZhiyueModel();
		User user = model.getUser();
		// A missing or anonymous user shows the login string; a signed-in user shows their name.
		header.setText(user == null || user.isAnonymous() ? activity.getString(R.string.login) : user.getName());
		// The old rows are dropped before adding, so repeated refreshes never duplicate clips. A
		// null clip list leaves the menu empty.
		adapter.clear();
		ClipMetaList clips = model.getAppClips();
		for (int i = 0; clips != null && i < clips.size(); ++i) {
			adapter.add(clips.get(i));
		}
	}

	/**
	 * Returns true only when the menu was open and was told to show the content; otherwise it does
	 * nothing and returns false.
	 */
	public boolean closeMenu() {
		if (menu.isMenuShowing()) {
			menu.showContent();
			return true;
		}
		return false;
	}

	public void toggleMenu() {
		// Opens the menu when it is closed and closes it when it is open.
		menu.toggle();
	}
}
