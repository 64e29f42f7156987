package com.slidingmenu.lib;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the sliding-menu library: a view that takes over the activity's content, holds it
 * with the menu, and shows one of the two. In TOUCHMODE_FULLSCREEN (the default) a swipe across it
 * shows the menu (left to right) or the content (right to left); TOUCHMODE_NONE takes no swipe.
 */
public class SlidingMenu extends FrameLayout {
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	View menu;
	View content;
	int touchModeAbove = TOUCHMODE_FULLSCREEN;
	float downX;

	public SlidingMenu(Activity activity) {
		super(activity);
	}

	public void setMenu(View menu) {
		if (this.menu != null) {
			removeView(this.menu);
		}
		this.menu = menu;
		menu.setVisibility(View.GONE);
		addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Moves the activity's content view into this one and puts this one in its place.
	 */
	public void attachToActivity(Activity activity) {
		ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
		if (parent.getChildCount() > 0) {
			content = parent.getChildAt(0);
			parent.removeView(content);
			addView(content, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		parent.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setTouchModeAbove(int touchMode) {
		touchModeAbove = touchMode;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (touchModeAbove == TOUCHMODE_FULLSCREEN) {
			float swipe = 50 * getResources().getDisplayMetrics().density;
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				downX = event.getX();
			} else if (event.getAction() == MotionEvent.ACTION_UP && event.getX() - downX > swipe) {
				showMenu();
			} else if (event.getAction() == MotionEvent.ACTION_UP && downX - event.getX() > swipe) {
				showContent();
			}
		}
		// Kept from down to up wherever it starts, so that the swipe is seen to its end.
		return super.dispatchTouchEvent(event) || touchModeAbove == TOUCHMODE_FULLSCREEN;
	}

	public boolean isMenuShowing() {
		return menu != null && menu.getVisibility() == View.VISIBLE;
	}

	/**
	 * The menu is shown at once, with no slide, unlike the library, whose showMenu() animates it
	 * into view.
	 */
	public void showMenu() {
		if (menu != null) {
			menu.setVisibility(View.VISIBLE);
			menu.bringToFront();
		}
	}

	public void showContent() {
		if (menu != null) {
			menu.setVisibility(View.GONE);
		}
	}

	public void toggle() {
		if (isMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}
}
