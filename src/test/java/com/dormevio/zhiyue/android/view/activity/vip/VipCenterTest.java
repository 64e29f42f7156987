/*
 * Robolectric tests of VipCenterActivity against the TestSupport server. They cover the user
 * details and entries it shows and the screen each entry opens. For a non-vip user with a blank
 * description and contributions forbidden, parts of the page hide or fall back, and an anonymous
 * user makes the screen close. Results for binding and for editing the description are handled,
 * logout is checked for both success and failure, and a resume after a user change reloads the
 * page.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import static com.dormevio.zhiyue.android.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.view.activity.community.blocklist.BlockListActivity;
import com.dormevio.zhiyue.android.view.activity.community.message.ContribMessageActivity;
import com.dormevio.zhiyue.stub.ZhiyueServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VipCenterTest {
	ZhiyueServer server;
	ZhiyueApplication app;

	@Before
	public void setUp() throws Exception {
		server = server();
		app = started();
	}

	VipCenterActivity open() {
		return Robolectric.buildActivity(VipCenterActivity.class).setup().get();
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Clicks a view and returns the short class name of the started screen followed by its extras,
	 * so one contains() check can match either the target or an extra.
	 */
	static String opens(Activity screen, int id) {
		screen.findViewById(id).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		return next.getComponent().getShortClassName() + next.getExtras();
	}

	@Test
	public void theCentreShowsTheUserAndItsEntriesOpenTheirScreens() throws Exception {
		VipCenterActivity screen = open();
		assertEquals("王小明", text(screen, R.id.user_name));
		assertEquals("爱看新闻", text(screen, R.id.desc));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.label_vip).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.user_icon).getVisibility());
		await(() -> ((ImageView) screen.findViewById(R.id.user_avatar)).getDrawable() != null);
		assertTrue(opens(screen, R.id.vip_edit).contains("王小明"));
		assertTrue(opens(screen, R.id.messages).contains("系统消息"));
		assertTrue(opens(screen, R.id.replys).contains("回复我的"));
		assertTrue(opens(screen, R.id.mycomments).contains("我的评论"));
		assertTrue(opens(screen, R.id.mylikes).contains("MYLIKE_FEED"));
		assertTrue(opens(screen, R.id.my_black_list).contains(BlockListActivity.class.getSimpleName()));
		assertTrue(opens(screen, R.id.my_discuss).contains(ContribMessageActivity.class.getSimpleName()));
		assertTrue(opens(screen, R.id.notice_settings).contains(NoticeSettingsActivity.class.getSimpleName()));
		screen.findViewById(R.id.btn_header_close).performClick();
		assertTrue(screen.isFinishing());

		// A blank description shows the fallback text, and forbidContrib 1 hides the discussion
		// entry. started() runs again so the app picks up the edited data.
		server.registeredUser().put("vip", 0).put("desc", " ").withArray("vendors").removeAll();
		server.data().withObjectProperty("clips").put("forbidContrib", 1);
		started();
		VipCenterActivity plain = open();
		assertEquals(View.GONE, plain.findViewById(R.id.label_vip).getVisibility());
		assertEquals(View.INVISIBLE, plain.findViewById(R.id.user_icon).getVisibility());
		assertEquals("无", text(plain, R.id.desc));
		assertEquals(View.GONE, plain.findViewById(R.id.my_discuss).getVisibility());

		// An anonymous user makes the screen close right after setup.
		server.registeredUser().put("anonymous", 1);
		started();
		assertTrue(open().isFinishing());
	}

	@Test
	public void bindingAndDescriptionResults() {
		VipCenterActivity screen = open();
		// Request 3 with OK shows the bind-success toast and marks the user changed, while request
		// 5 cancelled shows the bind-failure toast.
		screen.controller.onActivityResult(3, Activity.RESULT_OK, null);
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		assertTrue(app.isUserChanged());
		screen.controller.onActivityResult(5, Activity.RESULT_CANCELED, null);
		assertEquals("绑定失败", ShadowToast.getTextOfLatestToast());

		screen.findViewById(R.id.desc_root).performClick();
		IntentForResult edit = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(6, edit.requestCode);
		// The result for request 6 redraws the description from the model's user, so the new text
		// is set there first.
		app.getZhiyueModel().getUser().setDesc("新的介绍");
		screen.controller.onActivityResult(6, 1, null);
		assertEquals("新的介绍", text(screen, R.id.desc));
	}

	@Test
	public void logoutOpensTheLoginScreenAndClosesOrFailsWithANotice() throws Exception {
		VipCenterActivity screen = open();
		// With logout failing, the screen stays open and the button is clickable again.
		server.fail("login/logout", 500);
		screen.findViewById(R.id.btn_logout).performClick();
		await(() -> ShadowToast.getTextOfLatestToast().startsWith("退出登录失败"));
		assertFalse(screen.isFinishing());
		assertTrue(screen.findViewById(R.id.btn_logout).isClickable());

		server.reset();
		started();
		// A stored qq session token must be cleared by a successful logout. The logout must also
		// start login with request code 2 and finish the screen.
		app.getSharedPreferences("qq_session", 0).edit().putString("token", "t").commit();
		screen.findViewById(R.id.btn_logout).performClick();
		await(screen::isFinishing);
		assertEquals("退出登录成功", ShadowToast.getTextOfLatestToast());
		IntentForResult login = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(VipLoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(2, login.requestCode);
		assertTrue(app.isUserChanged());
		assertTrue(app.getSharedPreferences("qq_session", 0).getAll().isEmpty());
	}

	@Test
	public void resumeAfterAUserChangeReloadsTheUserAndFinishAnswersOne() throws Exception {
		ActivityController<VipCenterActivity> controller = Robolectric.buildActivity(VipCenterActivity.class).setup();
		// The name changes on the server and the model queries it before the user-changed flag is
		// set. The pause and resume then redraw the new name and clear the flag.
		server.registeredUser().put("name", "王大明");
		app.getZhiyueModel().queryUser(null, true, true);
		app.onUserChanged();
		controller.pause().resume();
		assertEquals("王大明", text(controller.get(), R.id.user_name));
		assertFalse(app.isUserChanged());
		controller.get().finish();
		// finish() leaves result code 1.
		assertEquals(1, shadowOf(controller.get()).getResultCode());
		VipCenterActivity other = open();
		// Once the user is logged out, onResume closes the screen.
		app.getZhiyueModel().logout(app.appStartupArgs(), true, true);
		other.controller.onResume(null, false);
		assertTrue(other.isFinishing());
	}
}
