/*
 * Tests SplashAdActivity, started through its static startForResult from a host screen and then
 * rebuilt from the intent that call recorded. When the image is already in the image cache, the ad
 * shows, one show report reaches the server and the screen closes after exactly 3000 ms of main
 * looper time. When the image is missing, or the cached bytes do not decode, the screen closes at
 * once and sends no report.
 */
package com.dormevio.zhiyue.android.view.activity;

import static com.dormevio.zhiyue.android.TestSupport.*;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;
import com.dormevio.zhiyue.stub.ZhiyueServer;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashAdActivityTest {
	/**
	 * The TestSupport server; requests(path) counts the hits on a path.
	 */
	ZhiyueServer server = server();

	Activity splash(String imageId) {
		Activity host = Robolectric.setupActivity(VipLoginActivity.class);
		SplashAdActivity.startForResult(host, imageId, 3, 9);
		return Robolectric.buildActivity(SplashAdActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
	}

	/**
	 * The local file the image fetcher uses for the image url built from the id with zero
	 * arguments, so the test can overwrite that file.
	 */
	String cacheFile(String imageId) {
		return app().createScopedImageFetcher().getLocalFileName(ZhiyueUrl.genImageUrl0(imageId, 0, 0));
	}

	@Test
	public void showsTheCachedImageCountsTheShowingAndClosesAfterItsSeconds() {
		app().createScopedImageFetcher().fetchToCache(ZhiyueUrl.genImageUrl0("splash1", 0, 0));
		Activity splash = splash("splash1");
		await(() -> server.requests("api/user/show") == 1);
		assertNotNull(((ImageView) splash.findViewById(R.id.ad_img)).getDrawable());
		// Idling 2999 ms and then 1 ms pins the close to the 3000 ms mark.
		ShadowLooper.idleMainLooper(2999, MILLISECONDS);
		assertFalse(splash.isFinishing());
		ShadowLooper.idleMainLooper(1, MILLISECONDS);
		assertTrue(splash.isFinishing());
		assertEquals(1, server.requests("api/user/show"));
	}

	@Test
	public void aMissingOrUndecodableImageClosesAtOnce() throws Exception {
		// Nothing is cached yet, so this first splash is already finishing after setup.
		assertTrue(splash("splash1").isFinishing());
		// Bytes that are no image replace the cache file, so the decode fails rather than the
		// lookup.
		Files.write(Paths.get(cacheFile("splash1")), "junk".getBytes());
		Activity splash = splash("splash1");
		await(splash::isFinishing);
		// Settling before counting makes sure a late show report would not be missed.
		settle();
		assertEquals(0, server.requests("api/user/show"));
	}
}
