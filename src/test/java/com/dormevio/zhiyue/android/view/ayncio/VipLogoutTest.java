/*
 * Runs VipLogout against the in-process ZhiyueServer and checks both outcomes. A successful logout
 * swaps in an anonymous user and clears the stored vip flag. A server error reaches the callback
 * and leaves the user, the flag and the menu refresh untouched. setUp stores vip as true so that
 * its clearing can be seen.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import static com.dormevio.zhiyue.android.TestSupport.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.AppStartup;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.stub.ZhiyueServer;

import org.apache.http.HttpException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VipLogoutTest {
	ZhiyueServer server;
	ZhiyueApplication app;
	ZhiyueModel model;
	SharedPreferences settings;
	/**
	 * Holds the startup, the exception and a done marker. The marker lets logout() stop waiting
	 * even when one of the other two is null.
	 */
	final Object[] result = new Object[3];

	@Before
	public void setUp() throws Exception {
		server = server();
		app = started();
		model = app.getZhiyueModel();
		settings = app.getSharedPreferences("zhiyue_settings", Context.MODE_PRIVATE);
		settings.edit().putBoolean("vip", true).commit();
	}

	void logout() {
		new VipLogout(model, app.appStartupArgs(), false, app.getDisplayMetrics(), null, app, true, true)
				.setCallback(new Login.Callback() {
					public void onResult(AppStartup appStartup, Exception e) {
						result[0] = appStartup;
						result[1] = e;
						result[2] = true;
					}
				}).execute();
		await(() -> result[2] != null);
	}

	@Test
	public void logoutLeavesTheDeviceAnonymousAndClearsVip() {
		assertEquals("u1", model.getUserId());
		logout();
		assertNull(result[1]);
		// The server answers login/logout with a startup whose user is a newly made anonymous one,
		// and the model takes that user.
		assertEquals(((AppStartup) result[0]).getUser().getUserId(), model.getUserId());
		assertTrue(model.isUserAnonymous());
		assertEquals(7, model.getAppClips().size());
		// Read with a default of true, so this passes only if vip was written as false, not just
		// removed.
		assertFalse(settings.getBoolean("vip", true));
		assertTrue(app.isNeedRefreshMainMenu());
		assertEquals(1, server.requests("login/logout"));
	}

	@Test
	public void aServerErrorReachesTheCallbackAndClearsNothing() {
		server.fail("login/logout", 500);
		logout();
		assertTrue(result[1] instanceof HttpException);
		assertNull(result[0]);
		assertEquals("u1", model.getUserId());
		assertTrue(settings.getBoolean("vip", false));
		assertFalse(app.isNeedRefreshMainMenu());
	}
}
