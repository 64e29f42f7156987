/*
 * Chooses and starts the screen for a tapped clip from its column type. gotoClip resolves the
 * clip's show type once, then switches on the column type. Chatting, user and post clips, and the
 * user-center path, go through whenSignedIn, which runs the action only for a signed-in user. An
 * anonymous user instead gets a login request carrying that action's code. Private clips go
 * through the VIP check with their own code. Contrib, plugin and all other clips start at once,
 * with no check.
 */
package com.dormevio.zhiyue.android.view.navigation.controller;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.api.provider.ContribProvider;
import com.dormevio.zhiyue.android.api.provider.LoggerProvider;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.view.activity.admin.TougaoActivity;
import com.dormevio.zhiyue.android.view.activity.chatting.ChattingTaskListActivity;
import com.dormevio.zhiyue.android.view.activity.community.CommunityActivity;
import com.dormevio.zhiyue.android.view.activity.factory.MainActivityFactory;
import com.dormevio.zhiyue.android.view.activity.main.IReLoadableMainActivity;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;
import com.dormevio.zhiyue.android.view.activity.vip.VipCenterActivity;
import com.dormevio.zhiyue.android.view.ayncio.VenderLoader;
import com.dormevio.zhiyue.android.view.navigation.ClipNavigator;

/**
 * Opens the app's clips by their column type; the user's own screens only after the anonymous or
 * VIP check, which asks for the login screen with the matching request code.
 */
public class MenuAction {
	/**
	 * The activity starts every screen and serves as the context for both checks.
	 */
	final Activity activity;
	/**
	 * Request codes for the gated actions: chatting, post, VIP center, user clip and private clip.
	 * Each check hands its code back when the user must first log in.
	 */
	final int chattingCode;
	final int tougaoCode;
	final int vipCenterCode;
	final int gotoClipCode;
	final int vipGotoClipCode;
	final ZhiyueApplication application;
	final ZhiyueModel zhiyueModel;

	public MenuAction(Activity activity, ClipNavigator navigator, int chattingCode, int tougaoCode, int publishCode,
			int vipCenterCode, int gotoClipCode, int vipGotoClipCode) {
		this.activity = activity;
		this.chattingCode = chattingCode;
		this.tougaoCode = tougaoCode;
		this.vipCenterCode = vipCenterCode;
		this.gotoClipCode = gotoClipCode;
		this.vipGotoClipCode = vipGotoClipCode;
		// This cast throws ClassCastException unless the activity's application is a
		// ZhiyueApplication.
		this.application = (ZhiyueApplication) activity.getApplication();
		this.zhiyueModel = application.getZhiyueModel();
	}

	/**
	 * Only logs a column-enter event for the clip id; it opens nothing.
	 */
	public void logEnterClip(String clipId) {
		zhiyueModel.log(LoggerProvider.Type.column, LoggerProvider.Action.enter, clipId, null, null);
	}

	/** Runs the action for a signed-in user; an anonymous one gets the login screen for the code. */
	void whenSignedIn(final int code, final Runnable action) {
		// The navigation flags come from the application. The action runs only from
		// onNotAnonymous.
		VenderLoader.checkAnonymous(zhiyueModel, activity, new VenderLoader.AnonymousCheckCallback2() {
			@Override
			public void onNotAnonymous(Object context) {
				action.run();
			}

			@Override
			public int getAnonymousRequestCode(Object context) {
				// The same code is returned whatever context the check passes.
				return code;
			}
		}, null, application.isNav(), application.isFixNav());
	}

	public void gotoVipCenter() {
		whenSignedIn(vipCenterCode, new Runnable() {
			public void run() {
				// This uses the same code as the anonymous check, so a login result and the VIP
				// center's own result share one request code.
				activity.startActivityForResult(new Intent(activity, VipCenterActivity.class), vipCenterCode);
			}
		});
	}

	public void gotoClip(final ClipMeta clip, final boolean remote) {
		// A null clip is ignored without logging or opening anything.
		if (clip == null) {
			return;
		}
		// The clip's own show type wins, and the app default fills in when it has none. Only the
		// three feed cases below use this value.
		final CardLink.ShowType showType = CardLink.ShowType.getType(clip.getShowType(),
				application.getDefaultShowType());
		// This switches on an enum, so a null column type throws NullPointerException here.
		switch (clip.getColumnType()) {
		case usercenter:
			// A user-center clip takes the same path as gotoVipCenter, gated by vipCenterCode.
			gotoVipCenter();
			break;
		case chatting:
			whenSignedIn(chattingCode, new Runnable() {
				public void run() {
					// The chat task list opens with no task id and uses the clip's name as its
					// title.
					ChattingTaskListActivity.start(activity, new ChattingTaskListActivity.Meta(null, clip.getName()));
				}
			});
			break;
		case user:
			whenSignedIn(gotoClipCode, new Runnable() {
				public void run() {
					// This is the default feed call with MYLIKE_FEED as the data type.
					MainActivityFactory.startMainFrameNotOnlyPush(activity, new MainMeta(clip.getId(), clip.getName(),
							IReLoadableMainActivity.DataType.MYLIKE_FEED, showType, false, false, clip.getTags()),
							remote);
				}
			});
			break;
		case privated:
			// Private clips need VIP rather than just a signed-in user. A non-VIP user gets
			// vipGotoClipCode.
			VenderLoader.checkVip(zhiyueModel, activity, new VenderLoader.VipCheckCallback2() {
				@Override
				public void onVip(Object context) {
					// This matches the default feed except that the sixth argument is true.
					MainActivityFactory.startMainFrameNotOnlyPush(activity, new MainMeta(clip.getId(), clip.getName(),
							IReLoadableMainActivity.DataType.CLIP_FEED, showType, false, true, clip.getTags()), remote);
				}

				@Override
				public int getNotVipRequestCode() {
					return vipGotoClipCode;
				}
			}, null, application.isNav(), application.isFixNav());
			break;
		case post:
			whenSignedIn(tougaoCode, new Runnable() {
				public void run() {
					// The screen starts with startActivity, so the host receives no result from it
					// even though tougaoCode gates it.
					activity.startActivity(new Intent(activity, TougaoActivity.class));
				}
			});
			break;
		case contrib:
			// The community screen opens for every user with no sign-in check. It uses the current
			// user id and all contrib types.
			CommunityActivity.start(activity, new CommunityActivity.Meta(clip.getName(), true, true, false,
					zhiyueModel.getUserId(), ContribProvider.ContribType.ALL, false));
			break;
		case plugin:
			// The generated column URL goes out as an ACTION_VIEW intent. If no activity can take
			// it, startActivity throws ActivityNotFoundException.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ZhiyueUrl.genAppColumnUrl(clip.getId()))));
			break;
		default:
			// Any other column type opens as a plain clip feed with no check.
			MainActivityFactory.startMainFrameNotOnlyPush(activity, new MainMeta(clip.getId(), clip.getName(),
					IReLoadableMainActivity.DataType.CLIP_FEED, showType, false, false, clip.getTags()), remote);
		}
	}
}
