/*
 * Robolectric tests of the shared base activity behaviour, checked on a login screen and a
 * preference screen. A screen must use the app theme and stay in ActivityManager's activity list
 * from creation until destroy. The app must count as in use only between resume and pause.
 * Finishing through the application must close every live screen, and a horizontal swipe on a
 * secondary screen must open and close its sliding menu.
 */
package com.dormevio.zhiyue.android.view;

import static com.dormevio.zhiyue.android.TestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.view.activity.vip.NoticeSettingsActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipInfoActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;
import com.slidingmenu.lib.SlidingMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * ZhiyueActivity and ZhiyuePreferenceActivity, through screens that extend them.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseScreensTest {

	/**
	 * Drives one screen from create through destroy. The assertions fall between the controller
	 * steps so each state is seen at the right moment.
	 */
	void lifecycle(ActivityController<? extends Activity> controller) {
		ZhiyueApplication app = app();
		Activity activity = controller.create().start().get();
		assertEquals(R.style.AppTheme, activity.getThemeResId());
		assertTrue(ActivityManager.getInstance().activities.contains(activity));
		controller.resume();
		assertTrue(app.isAppInUse());
		controller.pause();
		assertFalse(app.isAppInUse());
		controller.stop().destroy();
		assertFalse(ActivityManager.getInstance().activities.contains(activity));
	}

	@Test
	public void zhiyueActivity() {
		lifecycle(Robolectric.buildActivity(VipLoginActivity.class));
	}

	@Test
	public void zhiyuePreferenceActivity() {
		lifecycle(Robolectric.buildActivity(NoticeSettingsActivity.class));
	}

	@Test
	public void applicationFinishClosesEveryLiveScreen() {
		// setup() takes each screen to resumed, so both are live when the application is asked to
		// finish with only the first.
		Activity one = Robolectric.buildActivity(VipLoginActivity.class).setup().get();
		Activity two = Robolectric.buildActivity(NoticeSettingsActivity.class).setup().get();
		app().finish(one);
		assertTrue(one.isFinishing());
		assertTrue(two.isFinishing());
	}

	/** A swipe sent to the window, over empty space. */
	static void swipe(Activity screen, float fromX, float toX) {
		View decor = screen.getWindow().getDecorView();
		// Both events use y 300 and zero timestamps, so only the x position differs. A drag from x
		// 20 to 300 is expected to open the menu, and the reverse to close it.
		decor.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		decor.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, toX, 300, 0));
	}

	@Test
	public void aSwipeOpensAndClosesASecondaryScreensMenu() {
		Activity info = Robolectric.setupActivity(VipInfoActivity.class);
		// The sliding menu wraps the screen as the first child of the content frame.
		SlidingMenu menu = (SlidingMenu) ((ViewGroup) info.findViewById(android.R.id.content)).getChildAt(0);
		swipe(info, 20, 300);
		assertTrue(menu.isMenuShowing());
		swipe(info, 300, 20);
		assertFalse(menu.isMenuShowing());
	}
}
