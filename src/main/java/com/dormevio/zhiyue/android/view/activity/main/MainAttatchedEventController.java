/*
 * tryJump reads the notice type and JSON carried by a MainMeta, and does nothing unless both are
 * present and the type is a NoticeType constant. Non-article notices pass the push's task id to
 * the callback and go to VenderLoader.checkAnonymous with the app's navigation flags; an article
 * notice opens ArticleActivity with the push's content and id.
 */
package com.dormevio.zhiyue.android.view.activity.main;

import android.app.Activity;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.model.meta.push.PushVO;
import com.dormevio.zhiyue.android.service.NoticeType;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.view.activity.article.ArticleActivity;
import com.dormevio.zhiyue.android.view.activity.chatting.AttachedVenderCheckCallback;
import com.dormevio.zhiyue.android.view.ayncio.VenderLoader;
import com.dormevio.zhiyue.android.view.navigation.ClipNavigator;

/**
 * A main screen opened from a notification goes on to the notice's screen: chatting, system
 * messages and contributions, through the anonymous check; an article notice opens its article.
 */
public class MainAttatchedEventController {
	final MainMeta meta;
	final Activity activity;
	final IMainFrameEvent frameEvent;
	final ClipNavigator navigator;
	final AttachedVenderCheckCallback callback;

	public MainAttatchedEventController(MainMeta meta, Activity activity, IMainFrameEvent frameEvent,
			ClipNavigator navigator, AttachedVenderCheckCallback callback) {
		this.meta = meta;
		this.activity = activity;
		this.frameEvent = frameEvent;
		this.navigator = navigator;
		this.callback = callback;
	}

	public void tryJump() {
		// Blank covers null, so a meta with no notice leaves the screen as it is.
		if (StringUtils.isBlank(meta.getNoticeJson()) || StringUtils.isBlank(meta.getNoticeType())) {
			return;
		}
		NoticeType type;
		try {
			// An unknown type name throws here, and the jump is skipped.
			type = NoticeType.valueOf(meta.getNoticeType());
		} catch (IllegalArgumentException e) {
			return;
		}
		PushVO push = null;
		// A parse failure is only printed, and push stays null.
		try {
			push = JsonParser.getValueEx(meta.getNoticeJson(), PushVO.class);
		} catch (DataParserException e) {
			e.printStackTrace();
		}
		if (type != NoticeType.ARTICLE) {
			// The task id is set before the check so the callback has it; with no push it gets
			// null.
			callback.setTaskId(push != null ? push.getTaskid() : null);
			ZhiyueApplication application = (ZhiyueApplication) activity.getApplication();
			VenderLoader.checkAnonymous(application.getZhiyueModel(), activity, callback, type, application.isNav(),
					application.isFixNav());
		} else if (push != null) {
			// An article notice needs the push; the numeric aid is turned into the string id.
			ArticleActivity.start(activity, push.getArticleContent(), String.valueOf(push.getAid()));
		}
	}
}
