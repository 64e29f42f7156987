/*
 * The startup load and the splash download run off the main thread, and the next screen is picked
 * on it. The background result is either the startup or the exception it threw, told apart with
 * instanceof. Both routes, directly or back from the splash, end in startMain, which closes this
 * activity.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.api.model.meta.AppStartup;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.activity.factory.MainActivityFactory;

import java.io.File;

/**
 * The launcher: loads the app startup, shows the splash image it names once that is cached, then
 * the main screen (with the notice a notification put in the intent).
 */
public class StartActivity extends ZhiyueActivity {
	public static final String NOTICE_JSON = "noticeJson";
	public static final String NOTICE_TYPE = "noticeType";
	/**
	 * Request code for the splash screen, matched in onActivityResult.
	 */
	static final int REQUEST_SPLASH = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final ZhiyueApplication application = (ZhiyueApplication) getApplication();
		final ZhiyueScopedImageFetcher imageFetcher = application.createScopedImageFetcher();
		new AsyncTask<Void, Void, Object>() {
			@Override
			protected Object doInBackground(Void... params) {
				try {
					AppStartup startup = application.getZhiyueModel().loadAppStartup(application.appStartupArgs(),
							application.isNav(), application.isFixNav());
					if (StringUtils.isNotBlank(startup.getSplashImageId())) {
						// The splash url is built with width and height 0, here and again after
						// the load, so both calls give the same cache file name.
						imageFetcher.fetchToCache(ZhiyueUrl.genImageUrl0(startup.getSplashImageId(), 0, 0));
					}
					return startup;
				} catch (Exception e) {
					return e;
				}
			}

			@Override
			protected void onPostExecute(Object result) {
				if (result instanceof Exception) {
					// A load failure shows its message in a toast and closes the launcher without
					// opening the main screen.
					Notice.notice(StartActivity.this, "启动失败:" + ((Exception) result).getMessage());
					finish();
					return;
				}
				AppStartup startup = (AppStartup) result;
				String imageId = startup.getSplashImageId();
				// The splash is shown only when an image id is set and its cache file exists, so a
				// failed download goes straight to the main screen.
				if (StringUtils.isNotBlank(imageId)
						&& new File(imageFetcher.getLocalFileName(ZhiyueUrl.genImageUrl0(imageId, 0, 0))).exists()) {
					// A splash time of zero or less becomes 4: 0 gives 4, and 6 stays 6.
					SplashAdActivity.startForResult(StartActivity.this, imageId,
							startup.getSplashSeconds() > 0 ? startup.getSplashSeconds() : 4, REQUEST_SPLASH);
				} else {
					startMain();
				}
			}
		}.execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_SPLASH) {
			// The result code is not checked, so however the splash ends, the main screen follows.
			startMain();
		}
	}

	void startMain() {
		MainActivityFactory.supperStart(this, (ZhiyueApplication) getApplication(),
				getIntent().getStringExtra(NOTICE_JSON), getIntent().getStringExtra(NOTICE_TYPE), null);
		// Closes the launcher so that back from the main screen does not return to it.
		finish();
	}
}
