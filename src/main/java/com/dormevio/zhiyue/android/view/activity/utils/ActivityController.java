package com.dormevio.zhiyue.android.view.activity.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.utils.Notice;

/**
 * The logic of one screen, run either as a whole activity (no root view) or inside a view of
 * another screen (the fixed navigation's pages).
 */
public abstract class ActivityController {
	protected final Activity activity;
	/**
	 * Null when the controller runs as a whole activity, set when it runs inside another screen's
	 * view.
	 */
	final ViewGroup rootView;

	public ActivityController(Activity activity, ViewGroup rootView) {
		this.activity = activity;
		this.rootView = rootView;
	}

	public Activity getActivity() {
		return activity;
	}

	public Application getApplication() {
		return activity.getApplication();
	}

	public Context getApplicationContext() {
		return activity.getApplicationContext();
	}

	public Resources getResources() {
		return activity.getResources();
	}

	public String getString(int id) {
		return activity.getString(id);
	}

	public View findViewById(int id) {
		// Inside a page, lookups stay within that page's root, so the same id on another page is
		// not found.
		return rootView != null ? rootView.findViewById(id) : activity.findViewById(id);
	}

	protected void notice(String msg) {
		Notice.notice(activity, msg);
	}

	protected void notice(int msgId) {
		Notice.notice(activity, activity.getString(msgId));
	}

	public boolean userAnonymous() {
		// Casts the application to ZhiyueApplication, so the controller only works under that
		// application class.
		return ((ZhiyueApplication) getApplication()).getZhiyueModel().isUserAnonymous();
	}

	/** A whole screen has its own sliding menu. */
	public boolean isNeedSlideMenu() {
		return rootView == null;
	}

	/** A whole screen may close itself. */
	public boolean isNeedFinish() {
		return rootView == null;
	}

	/** Whether the screen may be shown to the current user. */
	public boolean checkin() {
		// Subclasses override this to refuse the current user. By default everyone may see the
		// screen.
		return true;
	}

	public abstract boolean isCreated();

	/**
	 * Returning false means the screen cannot run; VipCenterActivity then finishes at once.
	 */
	public abstract boolean onCreate(Bundle savedInstanceState, Object inputArgs);

	public abstract void onResume(Object inputArgs, boolean isNew);

	public abstract void onSaveInstanceState(Bundle outState);

	public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

	public abstract void finish();

	public abstract void onDestroy();
}
