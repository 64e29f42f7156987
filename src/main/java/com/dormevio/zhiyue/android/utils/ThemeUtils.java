package com.dormevio.zhiyue.android.utils;

import android.content.Context;
import android.content.res.Resources;

import com.dormevio.zhiyue.android.R;

public class ThemeUtils {

	/**
	 * The resource of the same name for the app's theme (name_theme) where one exists, else id.
	 */
	public static int themingResInFrame(Context context, int id) {
		Resources res = context.getResources();
		// For example, entry "bg" with theme "red" looks up "bg_red" of the same type and package.
		// 0 means there is no such resource.
		int themed = res.getIdentifier(res.getResourceEntryName(id) + "_" + context.getString(R.string.app_theme),
				res.getResourceTypeName(id), res.getResourcePackageName(id));
		return themed != 0 ? themed : id;
	}
}
