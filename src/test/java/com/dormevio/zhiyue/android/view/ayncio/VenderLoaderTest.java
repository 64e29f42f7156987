/*
 * Checks VenderLoader's static checks against the in-process ZhiyueServer. The cases are: loading
 * the user when the model has none, choosing the callback branch from the registered user, giving
 * up after the user request fails twice, opening the login screen with the caller's request code,
 * and checkBlocked. Each callback appends its name and the context it got to calls, so tests
 * assert both the branch taken and the order of the calls.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import static com.dormevio.zhiyue.android.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.model.meta.user.Vendors;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;
import com.dormevio.zhiyue.stub.ZhiyueServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VenderLoaderTest {
	ZhiyueServer server;
	ZhiyueModel model;
	final List<String> calls = new ArrayList<String>();

	@Before
	public void setUp() {
		server = server();
		model = app().getZhiyueModel();
	}

	final VenderLoader.CheckCallbak bind = new VenderLoader.CheckCallbak() {
		public void onBinded(Object context) { calls.add("binded " + context); }
		public void onNotBinded(Object context) { calls.add("notBinded " + context); }
	};
	final VenderLoader.VipCheckCallback vip = new VenderLoader.VipCheckCallback() {
		public void onVip(Object context) { calls.add("vip " + context); }
		public void onNotVip(Object context) { calls.add("notVip " + context); }
	};
	final VenderLoader.AdminCheckCallback admin = new VenderLoader.AdminCheckCallback() {
		public void onAdmin(Object context) { calls.add("admin " + context); }
		public void onNotAdmin(Object context) { calls.add("notAdmin " + context); }
	};
	final VenderLoader.AnonymousCheckCallback anonymous = new VenderLoader.AnonymousCheckCallback() {
		public void onAnonymous(Object context) { calls.add("anonymous " + context); }
		public void onNotAnonymous(Object context) { calls.add("notAnonymous " + context); }
	};

	@Test
	public void checkUserLoadsTheUserWhenTheModelHasNoneThenAnswersFromIt() {
		final Vendors[] got = new Vendors[1];
		VenderLoader.checkUser(model, true, true, v -> got[0] = v);
		// Still null here, because with no user in the model the answer waits for api/user/me.
		assertNull(got[0]);
		await(() -> got[0] != null);
		assertEquals("sina", got[0].getBindedId());
		assertEquals(1, server.requests("api/user/me"));
		got[0] = null;
		// Now answered at once from the model's Vendors with no new request, as the count of 1
		// below shows.
		VenderLoader.checkUser(model, true, true, v -> got[0] = v);
		assertSame(model.getVendors(), got[0]);
		assertEquals(1, server.requests("api/user/me"));
	}

	@Test
	public void checksTakeTheRegisteredUsersBranches() {
		ContentProviderTemplateMethod.ExcuteType local = ContentProviderTemplateMethod.ExcuteType.LOCAL_FIRST;
		VenderLoader.check(model, local, 1, bind, "c", true, true);
		// Only this first check waits for the user. The three after it are asserted with no wait,
		// so they answer at once from the loaded user.
		await(() -> calls.size() == 1);
		VenderLoader.checkVip(model, vip, "c", true, true);
		VenderLoader.checkAdmin(model, admin, "c", true, true);
		VenderLoader.checkAnonymous(model, anonymous, "c", true, true);
		assertEquals(List.of("binded c", "vip c", "notAdmin c", "notAnonymous c"), calls);
		assertEquals(1, server.requests("api/user/me"));
	}

	@Test
	public void nothingIsCalledWhenTheUserCantBeHadAfterTheRetries() {
		server.fail("api/user/me", 500);
		VenderLoader.checkVip(model, vip, null, true, true);
		// Two requests reach api/user/me before the check gives up. settle() then shows that no
		// third request and no callback follow.
		await(() -> server.requests("api/user/me") == 2);
		settle();
		assertEquals(2, server.requests("api/user/me"));
		assertTrue(calls.isEmpty());
		// A later check, with the failure still set, makes no further request to api/user/me.
		VenderLoader.check(model, ContentProviderTemplateMethod.ExcuteType.LOCAL_FIRST, -1, bind, null, true, true);
		settle();
		assertEquals(2, server.requests("api/user/me"));
	}

	@Test
	public void activityFormsOpenTheLoginScreenWithTheCallersCode() throws Exception {
		server.registeredUser().put("vip", 0).put("anonymous", 1);
		Activity activity = Robolectric.buildActivity(VipLoginActivity.class).setup().get();
		// With vip 0 and anonymous 1, the activity form of checkVip starts an activity for result
		// using getNotVipRequestCode (here 41) instead of calling onVip.
		VenderLoader.checkVip(model, activity, new VenderLoader.VipCheckCallback2() {
			public void onVip(Object context) { calls.add("vip"); }
			public int getNotVipRequestCode() { return 41; }
		}, null, true, true);
		await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		assertEquals(41, shadowOf(activity).getNextStartedActivityForResult().requestCode);
		assertTrue(calls.isEmpty());
	}

	@Test
	public void onlyBlockComment1IsBlocked() throws Exception {
		ZhiyueApplication app = started();
		assertFalse(VenderLoader.checkBlocked(null, app));
		assertFalse(VenderLoader.checkBlocked(app.getZhiyueModel().getUser(), app));
		// After reset() the server knows no device, so the next device to ask gets the registered
		// user again, carrying the new blockComment. That record stays shared with the device, so
		// changing it to 1 below takes effect on the next query without another reset.
		server.reset();
		server.registeredUser().put("blockComment", 2);
		User two = model.queryUser(null, true, true);
		assertFalse(VenderLoader.checkBlocked(two, app));
		// A blockComment of 2 neither blocks nor shows a toast.
		assertNull(ShadowToast.getLatestToast());
		server.registeredUser().put("blockComment", 1);
		assertTrue(VenderLoader.checkBlocked(model.queryUser(null, true, true), app));
		assertEquals("你已被列入应用黑名单，不能发言", ShadowToast.getTextOfLatestToast());
	}
}
