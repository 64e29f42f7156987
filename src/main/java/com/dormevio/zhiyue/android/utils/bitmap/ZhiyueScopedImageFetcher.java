package com.dormevio.zhiyue.android.utils.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.dormevio.zhiyue.android.api.io.net.ZhiyueHttpClient;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Loads the app's images: from the file cache, else from the image server into the cache.
 */
public class ZhiyueScopedImageFetcher {
	final File cacheDir;
	final ZhiyueHttpClient client;

	public ZhiyueScopedImageFetcher(Context context) {
		this.cacheDir = new File(context.getCacheDir(), "images");
		this.client = new ZhiyueHttpClient(context);
		// The result is ignored, and a directory that already exists is fine.
		cacheDir.mkdirs();
	}

	public String getLocalFileName(String url) {
		return new File(cacheDir, url.replaceAll("[^A-Za-z0-9]", "_")).getAbsolutePath();
	}

	/**
	 * Downloads the url into its cache file unless it is there already; null when that fails.
	 */
	public File fetchToCache(String url) {
		File file = new File(getLocalFileName(url));
		if (!file.exists()) {
			try {
				byte[] bytes = client.getBytes(url);
				// The bytes are written to a .part file and renamed after, so the cache name
				// appears only once every byte is written.
				File part = new File(file.getPath() + ".part");
				OutputStream out = new FileOutputStream(part);
				try {
					out.write(bytes);
				} finally {
					out.close();
				}
				part.renameTo(file);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return file;
	}

	/**
	 * Decodes the file in the background, shows it in the view and hands it to the callback (null
	 * when it does not decode).
	 */
	public void loadLocalImage(final String file, final int width, final int height, final ImageView view,
			final ImageWorker.ImageQuery.Callback callback) {
		final ImageWorker.ImageQuery query = new ImageWorker.ImageQuery(file, width, height);
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				return decode(query);
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (view != null && bitmap != null) {
					view.setImageBitmap(bitmap);
				}
				// The callback runs even when decoding fails, and then it gets a null bitmap.
				if (callback != null) {
					callback.handle(query, bitmap);
				}
			}
		}.execute();
	}

	/**
	 * The image at its url for the size; a null view only caches it.
	 */
	public void loadImage(final String imageId, final int width, final int height, final ImageView view) {
		final String url = ZhiyueUrl.genImageUrl0(imageId, width, height);
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				File file = fetchToCache(url);
				// Without a view only the cache file is wanted, so decoding is skipped.
				if (file == null || view == null) {
					return null;
				}
				return decode(new ImageWorker.ImageQuery(file.getPath(), width, height));
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (view != null && bitmap != null) {
					view.setImageBitmap(bitmap);
				}
			}
		}.execute();
	}

	static Bitmap decode(ImageWorker.ImageQuery query) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This first pass reads only the bounds. A missing or unreadable file leaves the sizes at
		// 0 or less and gives null.
		BitmapFactory.decodeFile(query.file, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		// Doubles the sample while the halved image still covers the wanted size. For example,
		// 2000x1500 wanted at 400x300 gives 4, which decodes to 500x375.
		while (query.width > 0 && query.height > 0 && options.outWidth / (sample * 2) >= query.width
				&& options.outHeight / (sample * 2) >= query.height) {
			sample *= 2;
		}
		// The second pass uses the same options and now decodes the pixels.
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(query.file, options);
	}
}
