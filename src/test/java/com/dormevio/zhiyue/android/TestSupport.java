package com.dormevio.zhiyue.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.dormevio.zhiyue.stub.ZhiyueServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The server stand-in, the application as the program creates it, and waiting for background work.
 */
public class TestSupport {

	public static ZhiyueServer server() {
		try {
			ZhiyueServer server = ZhiyueServer.start();
			// Reset so that every test starts from the initial data and zero request counts.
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
		// Set through reflection so that a test can change fields it cannot reach directly.
		field.setAccessible(true);
		field.set(app().appParams, value);
	}

	/** Loads app/startup as the start does. */
	public static ZhiyueApplication started() throws Exception {
		ZhiyueApplication app = app();
		// The same arguments and navigation flags as the start.
		app.getZhiyueModel().loadAppStartup(app.appStartupArgs(), app.isNav(), app.isFixNav());
		return app;
	}

	/** Runs the main looper until the condition holds (background work included), or fails. */
	public static void await(BooleanSupplier condition) {
		// A 10 s limit; the looper is idled before each check so that main-thread callbacks land,
		// and the sleep gives background threads time.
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

	/**
	 * Follows the screens that the activity starts, as the system would: a screen started for a
	 * result runs (its clock advanced) until it finishes and its result goes back. Returns the last
	 * screen, the one that starts nothing more.
	 */
	public static Activity follow(Activity current) throws Exception {
		while (true) {
			final ShadowActivity shadow = shadowOf(current);
			// Waits up to 5 s for a screen's next start; none within that ends the follow.
			long end = System.currentTimeMillis() + 5000;
			while (shadow.peekNextStartedActivityForResult() == null && System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
			ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
			if (next == null) {
				return current;
			}
			Activity child = Robolectric.buildActivity(
					Class.forName(next.intent.getComponent().getClassName()).asSubclass(Activity.class), next.intent)
					.setup().get();
			// A negative request code marks a plain start: the child simply replaces the current
			// screen.
			if (next.requestCode < 0) {
				current = child;
				continue;
			}
			// Up to 60 simulated seconds, one at a time; a child still open after that returns
			// whatever result it has.
			for (int i = 0; i < 60 && !child.isFinishing(); ++i) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
				Thread.sleep(10);
			}
			shadow.receiveResult(next.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		}
	}

	/** The article screen's title and text. */
	public static String article(Activity screen) {
		return ((TextView) screen.findViewById(android.R.id.title)).getText() + " "
				+ ((TextView) screen.findViewById(android.R.id.text1)).getText();
	}

	/** Lets background work that should change nothing run its course. */
	public static void settle() {
		// Always waits the full 500 ms.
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
