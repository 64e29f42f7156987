/*
 * Shows a locally cached splash ad image full-screen, records that it was shown, and closes itself
 * after a set number of seconds. A caller launches it through startForResult, which puts the image
 * id and display time into intent extras that onCreate reads back through getImageId and
 * getShowSecond. If the cached file is missing, or decoding it yields no bitmap, the activity
 * finishes at once, so the caller's result comes back without a wait.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.ayncio.UserShowCommiter;

import java.io.File;

public class SplashAdActivity extends ZhiyueActivity {

	private final static String IMAGEID = "imageid";
	private final static String SHOWTIME = "showTime";

	public static void startForResult(Activity from, String imageId,
			int showSecond, int requestCode) {
		Intent intent = new Intent(from, SplashAdActivity.class);
		intent.putExtra(IMAGEID, imageId);
		intent.putExtra(SHOWTIME, showSecond);
		from.startActivityForResult(intent, requestCode);
	}

	public static String getImageId(Intent intent) {
		return intent.getStringExtra(IMAGEID);
	}

	public static int getShowSecond(Intent intent) {
		// Falls back to 4 seconds when the caller supplied no display time.
		return intent.getIntExtra(SHOWTIME, 4);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_ad);

		final ZhiyueApplication application = (ZhiyueApplication) getApplication();

		ZhiyueScopedImageFetcher imageFetcher = application
				.createScopedImageFetcher();
		final String imageId = getImageId(getIntent());
		final int showSecond = getShowSecond(getIntent());
		String url = ZhiyueUrl.genImageUrl0(imageId, 0, 0);
		// The image id is turned into a URL and then into the file name the fetcher caches that
		// URL under.
		String filename = imageFetcher.getLocalFileName(url);
		File file = new File(filename);
		// Only the cached copy is used and nothing is downloaded here, so an ad that is not cached
		// is skipped.
		if (!file.exists()) {
			finish();
			return;
		}
		ImageWorker.ImageQuery.Callback callback = new ImageWorker.ImageQuery.Callback() {

			@Override
			public void handle(ImageWorker.ImageQuery query, Bitmap bitmap) {
				// The display is recorded only when the bitmap actually decoded.
				if (bitmap != null) {
					new UserShowCommiter(application.getZhiyueModel())
							.commitSplash(imageId, null);
					// Converts seconds to milliseconds; for example, 4 becomes a 4000 ms delay
					// before finish runs.
					onTimeout(showSecond * 1000);

				} else {
					SplashAdActivity.this.finish();
				}
			}

			protected void onTimeout(long timeout) {
				new Handler().postDelayed(new Runnable() {
					public void run() {
						finish();
					}
				}, timeout);
			}

		};
		// Decodes the file at the screen width and the user frame height and puts it into the ad
		// image view, then hands the result to the callback above.
		imageFetcher
				.loadLocalImage(
						filename,
						application.getSystemManager().getDisplayMetrics().widthPixels,
						application.getSystemManager().getUserFrameHeight(),
						(ImageView) findViewById(R.id.ad_img), callback);
	}
}
