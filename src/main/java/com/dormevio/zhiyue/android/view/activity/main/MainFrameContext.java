/*
 * Bundles the activity, inflater, image fetcher, model, menu controller and loading view that a
 * main screen hands to each of its frames.
 */
package com.dormevio.zhiyue.android.view.activity.main;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.navigation.MainMenuController;

/**
 * What the frames of one main screen share.
 */
public class MainFrameContext {
	/**
	 * The hosting Activity; FeedFrameEvent uses it to open articles and show notices.
	 */
	public final Activity context;
	final ZhiyueApplication application;
	public final ZhiyueScopedImageFetcher imageFetcher;
	public final LayoutInflater inflater;
	public final ZhiyueModel zhiyueModel;
	final Resources resources;
	/**
	 * Request code that FeedFrameEvent passes to ArticleActivity.startForResult when a row is
	 * tapped.
	 */
	final int articleStatusChangeCode;
	final MainMenuController mainMenuController;
	/**
	 * Told by FeedFrameEvent when each fetch begins and ends.
	 */
	public final IFrameLoadingView loadingView;

	public MainFrameContext(Activity context, ZhiyueApplication application, ZhiyueScopedImageFetcher imageFetcher,
			LayoutInflater inflater, ZhiyueModel zhiyueModel, Resources resources, int articleStatusChangeCode,
			MainMenuController mainMenuController, IFrameLoadingView loadingView) {
		this.context = context;
		this.application = application;
		this.imageFetcher = imageFetcher;
		this.inflater = inflater;
		this.zhiyueModel = zhiyueModel;
		this.resources = resources;
		this.articleStatusChangeCode = articleStatusChangeCode;
		this.mainMenuController = mainMenuController;
		this.loadingView = loadingView;
	}

	public ZhiyueApplication getApplication() {
		return application;
	}
}
