package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.api.model.meta.AppStartup;

/**
 * The outcome of a sign-in or sign-out.
 */
public class Login {
	public static class Result {
		public AppStartup appStartup;
		public Exception e;
	}

	public interface Callback {
		/**
		 * Gets the same two values a Result holds.
		 */
		void onResult(AppStartup appStartup, Exception e);
	}
}
