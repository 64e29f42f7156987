/*
 * Hosts a set of pages switched from a bottom navigation bar. onCreate reads the launch meta
 * through MainActivityFactory and requires fixed-navigation clips. It then creates NavPages and a
 * Navigation, whose switch listener turns each selected tab into the page data that NavPages.show
 * expects. Last, it picks the starting tab from any notice carried in the meta. Lifecycle
 * callbacks, key events and activity results are forwarded to navPages. navPages stays null when
 * onCreate returns early, which is why every forwarder checks it first.
 */
package com.dormevio.zhiyue.android.view.activity.fixnav;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.AppCounts;
import com.dormevio.zhiyue.android.api.model.meta.MyFeedback;
import com.dormevio.zhiyue.android.api.provider.ContribProvider;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.model.meta.push.PushVO;
import com.dormevio.zhiyue.android.service.NoticeType;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.view.activity.ZhiyueActivity;
import com.dormevio.zhiyue.android.view.activity.chatting.ChattingTaskListActivity;
import com.dormevio.zhiyue.android.view.activity.community.CommunityActivity;
import com.dormevio.zhiyue.android.view.activity.factory.MainActivityFactory;
import com.dormevio.zhiyue.android.view.activity.main.IReLoadableMainActivity;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;

import java.util.ArrayList;
import java.util.Map;

/**
 * 
 * 通用栏目可以通过底部导航来导航
 * 
 * 
 */
public class FixNavActivity extends ZhiyueActivity {
	private static final String TAG = "FixNavActivity";

	NavPages navPages;
	Navigation navigation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nav_fix);

		final ZhiyueApplication application = (ZhiyueApplication) getApplication();

		MainMeta mainMeta = MainActivityFactory.readMeta(getActivity(),
				savedInstanceState, application);

		// The update check and the message checker start before the clip check, so they run even
		// when the screen has no tabs.
		application.checkNewVersion(getActivity());
		application.startNewMessageChecker();

		// A null clip list and a missing or empty fixed-clip list give different notices. Both
		// return before navPages and navigation are created.
		ClipMetaList appClips = application.getZhiyueModel().getAppClips();
		if (appClips != null) {
			ArrayList<ClipMeta> fixClip = appClips.getFixClip();
			if (fixClip == null || fixClip.size() <= 0) {
				Notice.notice(getActivity(), "无法获取固定导航栏目数据");
				return;
			}

		} else {
			Notice.notice(getActivity(), "无法获取栏目数据");
			return;
		}

		navPages = new NavPages(getActivity(), mainMeta);
		navigation = new Navigation(getActivity(),
				new Navigation.SwitchListener() {

					// Holds a copy of the article page's meta, taken when the user leaves ARTICLE,
					// so that returning to ARTICLE restores that same page state; it starts as the
					// launch meta for a first tab other than ARTICLE.
					MainMeta savedMainMeta = mainMeta;

					@Override
					public void swithTo(
							Navigation.NavType oldNavType,
							Navigation.NavData navData,
							ClipMeta clip) {

						Object pageData = null;
						Navigation.NavType navType = navData.type;

						// The snapshot is taken only on a move out of ARTICLE, so hopping between
						// other tabs keeps the last article state. Cloning it protects the
						// snapshot from later changes made by the page.
						if (oldNavType == Navigation.NavType.ARTICLE
								&& navType != Navigation.NavType.ARTICLE) {
							savedMainMeta = navPages.getMainMetaData().clone();
						}

						switch (navType) {
						case MYLIKE: {

							CardLink.ShowType showType = CardLink.ShowType.getType(
									clip.getShowType(),
									application.getDefaultShowType());
							// The launch meta is cloned before reset, so it stays untouched for
							// later switches and for the notice handling below. The tab is then
							// shown inside the ARTICLE page with a MYLIKE_FEED data type.
							pageData = mainMeta
									.clone()
									.reset(clip.getId(),
											clip.getName(),
											IReLoadableMainActivity.DataType.MYLIKE_FEED,
											showType, false, clip.getTags())
									.setHideOpenMenu(true);

							navType = Navigation.NavType.ARTICLE;
						}
							break;
						case PRIVATED: {
							CardLink.ShowType showType = CardLink.ShowType.getType(
									clip.getShowType(),
									application.getDefaultShowType());
							pageData = mainMeta
									.clone()
									.reset(clip.getId(), clip.getName(),
											IReLoadableMainActivity.DataType.CLIP_FEED,
											showType, true, clip.getTags())
									.setHideOpenMenu(true);

							// Like MYLIKE, this is shown in the ARTICLE page, but with a CLIP_FEED
							// data type and true as reset's boolean argument.
							navType = Navigation.NavType.ARTICLE;
						}
							break;

						case ARTICLE: {
							// The snapshot from the last switch away from ARTICLE, or the launch
							// meta when ARTICLE was not the first tab shown.
							pageData = savedMainMeta.clone();
						}
							break;
						case CHATTING: {

							AppCounts appCounts = application.getZhiyueModel().getAppCountsManager().getAppCounts();
							Map<String, Integer> tasks = null;
							if (appCounts != null) {
								tasks = appCounts.getTasks();
							}
							String taskId = null;
							// A task id is passed only when exactly one task is counted. For
							// example, {"t1": 3} gives "t1". Zero tasks or several tasks give
							// null.
							if (tasks != null && tasks.size() == 1) {
								String[] keySet = tasks.keySet().toArray(new String[1]);
								taskId = keySet[0];
							}
							String title = null;
							if (StringUtils.isNotBlank(navData.getTitle())) {
								title = navData.getTitle();
							} else {
								title = "消息";
							}
							pageData = new ChattingTaskListActivity.Meta(taskId, title);
						}
							break;
						case COMMUNITY: {

							AppCounts appCounts = application.getZhiyueModel().getAppCountsManager().getAppCounts();
							MyFeedback my = null;
							if (appCounts != null) {
								my = appCounts.getContrib();
							}
							String title = null;
							if (StringUtils.isNotBlank(navData.getTitle())) {
								title = navData.getTitle();
							} else {
								title = "讨论区";
							}
							// The last argument is true only when the counts hold a contrib record
							// whose noMessage() is false.
							pageData = new CommunityActivity.Meta(title, true, true,
									false, application.getZhiyueModel().getUserId(),
									ContribProvider.ContribType.ALL, (my != null && !my.noMessage()));
						}
							break;
						case SEACH:
						case QRSCAN:
						case POST:
						case PLUGIN: {
							// These tabs receive the clip itself rather than a meta.
							pageData = clip;
						}
							break;
						}

						// navType may have been rewritten to ARTICLE above. Tabs not listed in the
						// switch, such as VIPCENTER, reach show with null page data.
						navPages.show(navType, pageData);
					}
				});

		// set default tab
		String noticeJson = mainMeta.getNoticeJson();
		// With a notice present but a blank or unknown type, no tab is selected and no page is
		// shown.
		if (StringUtils.isNotBlank(noticeJson)) {
			String noticeType = mainMeta.getNoticeType();
			if (StringUtils.isNotBlank(noticeType)) {
				// A name this version does not know gives null, and no tab is chosen.
				NoticeType type = null;
				try {
					type = NoticeType.valueOf(noticeType);
				} catch (IllegalArgumentException e) {
				}
				if (type != null) {
					switch (type) {
					case CHATTING:
						Log.d(TAG, "NoticeType.CHATTING.toString()");
						navigation.setSelected(Navigation.NavType.CHATTING);
						// A notice that fails to parse gives a null task id, so the chat list
						// opens without one.
						PushVO pushVO = parsePushVo(noticeJson);
						navPages.show(Navigation.NavType.CHATTING, new ChattingTaskListActivity.Meta(pushVO != null ? pushVO.getTaskid() : null, "消息"));
						break;
					case SYSTEM_COMMENT_REPLY:
					case SYSTEM_MESSAGE:
						Log.d(TAG, "NoticeType.VIPCENTER.toString()");
						navigation.setSelected(Navigation.NavType.VIPCENTER);
						navPages.show(Navigation.NavType.VIPCENTER, null);
						break;
					case CONTRIB:
						Log.d(TAG, "NoticeType.COMMUNITY.toString()");
						navigation.setSelected(Navigation.NavType.COMMUNITY);
						navPages.show(Navigation.NavType.COMMUNITY,
								new CommunityActivity.Meta("讨论区", true,
										true, false,
										application.getZhiyueModel()
												.getUserId(),
										ContribProvider.ContribType.ALL, true));
						break;
					case ARTICLE:
						Log.d(TAG, "NoticeType.ARTICLE.toString()");
						navigation.setSelected(Navigation.NavType.ARTICLE);
						// The article page gets the launch meta itself, which still carries the
						// notice fields.
						navPages.show(Navigation.NavType.ARTICLE,
								mainMeta);
						break;
					}
				}
			}
		} else {
			// Without a notice, the ARTICLE tab opens with the launch meta. That meta is also the
			// initial savedMainMeta used by the listener.
			Log.d(TAG, "NoticeType.ARTICLE.toString()2");
			navigation.setSelected(Navigation.NavType.ARTICLE);
			navPages.show(Navigation.NavType.ARTICLE, mainMeta);
		}
	}

	/**
	 * Results are passed to navPages, which forwards them to its pages.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (navPages != null) {
			navPages.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (navPages != null) {
			navPages.onSaveInstanceState(outState);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (navPages != null && navPages.onKeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (navPages != null) {
			navPages.onResume();
		}
	}

	@Override
	protected void onDestroy() {
		// Pages are torn down before the activity's own destroy.
		if (navPages != null) {
			navPages.onDestroy();
		}
		super.onDestroy();
	}

	@Override
	public void finish() {
		// A logout on the 我的 page finishes its host; in the bar the main screen stays.
		if (navPages != null && navPages.loggedOut()) {
			return;
		}
		// Pages are finished before the activity itself finishes.
		if (navPages != null) {
			navPages.finish();
		}
		super.finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * Any exception during parsing yields null instead of propagating out of onCreate.
	 */
	private PushVO parsePushVo(String noticeJson) {
		PushVO vo = null;
		try {
			vo = JsonParser.getValueEx(noticeJson, PushVO.class);
		} catch (Exception e) {
		}
		return vo;
	}

}
