package com.dormevio.zhiyue.android;

import android.content.res.Resources;

import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.view.activity.main.IReLoadableMainActivity;

/**
 * The app's own values, read from res/values/app.xml.
 */
public class AppParams {
	public enum AppType {
		MEDIA, VIP, PORTAL, MOMMY
	}

	public enum NavType {
		FIX, CUBE, MENU
	}

	public enum NavBlockType {
		NORMAL, VERTICAL, HORIZONTAL
	}

	String appId;
	AppType appType;
	NavType navType;
	NavBlockType blockType;
	CardLink.ShowType defaultShowType;
	IReLoadableMainActivity.DataType mainDefaultDataType;
	boolean showLogo;
	boolean needCover;
	boolean subApp;

	public AppParams(Resources res) {
		appId = res.getString(R.string.app_id);
		appType = AppType.valueOf(res.getString(R.string.app_type));
		navType = NavType.valueOf(res.getString(R.string.nav_type));
		blockType = NavBlockType.valueOf(res.getString(R.string.block_type));
		defaultShowType = CardLink.ShowType.valueOf(res.getString(R.string.default_show_type));
		mainDefaultDataType = IReLoadableMainActivity.DataType.valueOf(res.getString(R.string.main_default_data_type));
		showLogo = res.getBoolean(R.bool.show_logo);
		needCover = res.getBoolean(R.bool.need_cover);
		subApp = res.getBoolean(R.bool.sub_app);
	}
}
