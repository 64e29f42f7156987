/*
 * Builds a new sliding menu for an activity and lets MainMenuController fill it and attach it,
 * with its header shown. The controller itself is not stored here; the views and listeners it set
 * on the menu keep working through the returned menu.
 */
package com.dormevio.zhiyue.android.view.activity.utils;

import android.app.Activity;

import com.dormevio.zhiyue.android.view.navigation.MainMenuController;
import com.dormevio.zhiyue.android.view.navigation.controller.MenuAction;
import com.slidingmenu.lib.SlidingMenu;

/**
 * The app's sliding menu for a secondary screen.
 */
public class MenuSetter {
	final Activity activity;

	public MenuSetter(Activity activity) {
		this.activity = activity;
	}

	public SlidingMenu initSlidingMenu() {
		SlidingMenu menu = new SlidingMenu(activity);
		new MainMenuController(activity, menu, new MenuAction(activity, null, 2, 5, 4, 6, 7, 8), true, false, false);
		return menu;
	}
}
