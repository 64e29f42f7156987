package com.dormevio.zhiyue.android.view.ayncio;

import android.os.AsyncTask;

import com.dormevio.zhiyue.android.model.ZhiyueModel;

/**
 * Tells the server, in the background, that an image was shown.
 */
public class UserShowCommiter {
	final ZhiyueModel zhiyueModel;

	public interface Callback {
		void onResult(Exception e);
	}

	public UserShowCommiter(ZhiyueModel zhiyueModel) {
		this.zhiyueModel = zhiyueModel;
	}

	/**
	 * The callback, when given, gets the failure or null.
	 */
	public void commitSplash(final String imageId, final Callback callback) {
		// The report runs off the main thread; the callback runs on the main thread in
		// onPostExecute.
		new AsyncTask<Void, Void, Exception>() {
			@Override
			protected Exception doInBackground(Void... params) {
				try {
					zhiyueModel.userShow(imageId);
					return null;
				} catch (Exception e) {
					// The failure is returned, not thrown, so it reaches the callback. With no
					// callback it is dropped.
					return e;
				}
			}

			@Override
			protected void onPostExecute(Exception e) {
				if (callback != null) {
					callback.onResult(e);
				}
			}
		}.execute();
	}
}
