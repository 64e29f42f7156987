package com.dormevio.zhiyue.android.view.activity.utils;

import android.app.Activity;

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
		menu.attachToActivity(activity);
		return menu;
	}
}
