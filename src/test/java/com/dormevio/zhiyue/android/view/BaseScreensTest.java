package com.dormevio.zhiyue.android.view;

import static com.dormevio.zhiyue.android.TestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.view.activity.ZhiyuePreferenceActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;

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

	public static class SettingsScreen extends ZhiyuePreferenceActivity {
	}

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
		lifecycle(Robolectric.buildActivity(SettingsScreen.class));
	}

	@Test
	public void applicationFinishClosesEveryLiveScreen() {
		Activity one = Robolectric.buildActivity(VipLoginActivity.class).setup().get();
		Activity two = Robolectric.buildActivity(SettingsScreen.class).setup().get();
		app().finish(one);
		assertTrue(one.isFinishing());
		assertTrue(two.isFinishing());
	}
}
