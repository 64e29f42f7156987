package com.dormevio.zhiyue.android.model;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.api.model.meta.AppCounts;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.utils.json.JsonParser;

import java.io.IOException;

import org.apache.http.HttpException;

/**
 * The last unread counts loaded (app/counts).
 */
public class AppCountsManager {
	final ZhiyueModel model;
	volatile AppCounts appCounts;

	AppCountsManager(ZhiyueModel model) {
		this.model = model;
	}

	public AppCounts getAppCounts() {
		return appCounts;
	}

	/**
	 * Loads and keeps the counts, and copies each clip's count onto the app's clips.
	 */
	public AppCounts reloadAppCounts() throws HttpException, IOException, NetworkUnusableException, DataParserException {
		AppCounts counts = JsonParser.getValueEx(model.get(ZhiyueUrl.appCountsUrl, null), AppCounts.class);
		ClipMetaList clips = model.getAppClips();
		for (int i = 0; clips != null && i < clips.size(); i++) {
			clips.get(i).setCount(counts.getClipCount(clips.get(i).getId()));
		}
		appCounts = counts;
		return counts;
	}
}
