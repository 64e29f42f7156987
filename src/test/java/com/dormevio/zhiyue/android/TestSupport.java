package com.dormevio.zhiyue.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dormevio.zhiyue.stub.ZhiyueServer;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/**
 * The server stand-in, the application as the program creates it, and waiting for background work.
 */
public class TestSupport {

	public static ZhiyueServer server() {
		try {
			ZhiyueServer server = ZhiyueServer.start();
			server.reset();
			return server;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static ZhiyueApplication app() {
		return (ZhiyueApplication) RuntimeEnvironment.getApplication();
	}

	/** Sets one of the app's own values (res/values/app.xml) for a test. */
	public static void appParam(String name, Object value) throws Exception {
		java.lang.reflect.Field field = AppParams.class.getDeclaredField(name);
		field.setAccessible(true);
		field.set(app().appParams, value);
	}

	/** Loads app/startup as the start does. */
	public static ZhiyueApplication started() throws Exception {
		ZhiyueApplication app = app();
		app.getZhiyueModel().loadAppStartup(app.appStartupArgs(), app.isNav(), app.isFixNav());
		return app;
	}

	/** Runs the main looper until the condition holds (background work included), or fails. */
	public static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out");
	}

	/** Lets background work that should change nothing run its course. */
	public static void settle() {
		long end = System.currentTimeMillis() + 500;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
