/*
 * Turns push messages into system notifications. start parses the JSON on a new thread, drops
 * unknown types and pushes for apps the application does not handle, and passes the rest to
 * addNotify. Article pushes fetch the article JSON and post it directly. Chat, system, reply and
 * contribution pushes are recorded in NoticeManager, and the earlier notification of the same kind
 * is cancelled. The last makeNotify applies the user's notice settings before posting, and the
 * noticeId counter, raised once per push, is the id each posted notification uses.
 */
package com.dormevio.zhiyue.android.service;

import android.app.NotificationManager;
import android.content.Context;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.push.PushVO;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.UserSettings;
import com.dormevio.zhiyue.android.utils.json.JsonObjectMapper;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;
import com.dormevio.zhiyue.android.view.utils.notification.ZhiyueNotification;

import java.util.Calendar;

public class MessageNotifyServiceImpl {
	private static final String TAG = "MessageNotifyServiceImpl";

	ZhiyueApplication application;	
	NoticeManager noticeManager;
	ArticleInfoLoader articleInfoLoader;	
	NotificationManager mNotificationManager;
	UserSettings userSettings;

	/**
	 * Shared across threads; it is incremented only inside the synchronized addNotify and read
	 * when posting.
	 */
	int noticeId = 0;

	public void clearHistory(){
		noticeManager.clear();
	}
	
	public MessageNotifyServiceImpl(ZhiyueApplication application,UserSettings userSettings) {
		this.application = application;
		ZhiyueModel zhiyueModel = application.getZhiyueModel();
		this.articleInfoLoader = new ArticleInfoLoader(zhiyueModel);
		mNotificationManager = application.getSystemManager().getNotificationManager();
		noticeManager = new NoticeManager();
		this.userSettings = userSettings;
	}

	/**
	 * Night is 21:00 through 07:59 local time, so 21:30 and 03:00 count but 08:00 does not.
	 */
	private boolean inNight(){
		Calendar cal = Calendar.getInstance();
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		
		if (hour >= 0 && hour < 8 || hour >= 21) 
			return true;
		return false;
	}
	
	public void start(final String message) {
		if (StringUtils.isNotBlank(message)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// Parsing and dispatch run off the calling thread; any exception is
						// printed and the push is dropped.
						PushVO pushVO = JsonParser.getValue(JsonObjectMapper.getObjectMapper(), message,
								PushVO.class);
						if (pushVO == null)
							return;

						// Types at or above MAX are dropped, which keeps the values() lookup in
						// addNotify in range for non-negative types.
						if (pushVO.getType() >= NoticeType.MAX.ordinal())
							return;
						
						// The numeric pid becomes a string so that inchargeAppId can check it.
						String appId = pushVO.getPid() + "";
						AppPackage appPackage = application.getAppPackage();
						if (application.inchargeAppId(appId)) {
							addNotify(application.getAppContext().getContext(), pushVO, appPackage);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	private synchronized void addNotify(Context context,PushVO pushVO,AppPackage appPackage) {
		// Each push takes a new id before dispatch, even when it then posts nothing.
		noticeId++;
		NoticeType type = NoticeType.values()[pushVO.getType()];
		switch (type) {
		case ARTICLE:
			long aid = pushVO.getAid();
			// Article pushes with aid 0 are ignored.
			if (aid != 0)
				makeArticleNotify(context, aid + "", pushVO,appPackage);
			break;
		case CHATTING:
		case SYSTEM_MESSAGE:
		case SYSTEM_COMMENT_REPLY:
		case CONTRIB:
			makeQmidNotify(context, pushVO,appPackage,type);
			break;
		}
	}

	private void makeQmidNotify(Context context, PushVO pushVO, AppPackage appPackage,NoticeType noticeType) {
		// A qmid of 0 ignores the push. The notification is posted only while the app is not in
		// use, but the chat refresh or the message-checker wake-up below runs either way.
		long qmid = pushVO.getQmid();
		if (qmid != 0) {
			if (!application.isAppInUse()){
				makeNotify(context,noticeType,pushVO,appPackage);
			}
			
			String taskid = pushVO.getTaskid() + "";
			if (application.isChattingWith(taskid)) {
				application.onNewChattingMessage();
			} else {
				application.wakeUpNewMessageChecker();
			}
		}
	}

	private void makeArticleNotify(Context context, String aid, PushVO pushVO, AppPackage appPackage) {
		String json = articleInfoLoader.getArticleJson(aid);
		if (json == null) {
			Log.i(TAG, "fetch json of :" + aid + " not found");
			return;
		}
		// The fetched article JSON is stored on the push and serialized with it as the
		// notification payload.
		pushVO.setArticleContent(json);
		String notifyJson = null;
		try {
			notifyJson = JsonWriter.writeValue(pushVO);
		} catch (JsonFormaterException e) {
			e.printStackTrace();
			return;
		}
		
		String tag = NoticeManager.getNoticeShowType(NoticeType.ARTICLE).toString();
		makeNotify(context, NoticeType.ARTICLE, tag, notifyJson, pushVO.getMsg(),appPackage);
	}

	private synchronized void makeNotify(Context context, NoticeType type, PushVO pushVO, AppPackage appPackage) {
		Notice.ShowType notiShowType = NoticeManager.getNoticeShowType(type);
		Notice oldNotice = noticeManager.get(pushVO);
		int oldNoticeId = -1;
		if (oldNotice != null) {
			oldNoticeId = oldNotice.getLastNoticeId();// must before add
		}
		
		// add records the push under the current noticeId, and megerToPush builds the payload from
		// the recorded notice.
		Notice noticeBean = noticeManager.add(pushVO, noticeId);
		assert (noticeBean != null);
		
		pushVO = noticeBean.megerToPush();
		String notifyJson = null;

		try {
			notifyJson = JsonWriter.writeValue(pushVO);
		} catch (JsonFormaterException e) {
			e.printStackTrace();
			return;
		}
		
		String tag = notiShowType.toString();

		// cancel old notice
		if (oldNoticeId != -1) {
			// The earlier notification is removed by its tag and id so it does not stay next to
			// the new one.
			cancelNotice(context, oldNoticeId, tag);
		}

		// merge notice
		String content = noticeBean.formatMessage();
		makeNotify(context, type, tag, notifyJson, content, appPackage);
	}

	private void cancelNotice(Context context, int noticeId, String tag) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(tag, noticeId);
	}

	/**
	 * Checks run in order: the master switch, then the night setting during inNight hours, then a
	 * per-kind setting for NEW_MESSAGE, COMMENT_REPLY and SYSTEM_MESSAGE; other show types skip
	 * that last check. The post uses the field noticeId, so a later cancelNotice with the same tag
	 * can remove it.
	 */
	private void makeNotify(Context context ,NoticeType type, String tag, String notifyJson, String msg,AppPackage appPackage ) {
		String userId = userSettings.getUserId();
		if (userSettings.getBoolNoticeSetting(userId, "switch") == false)
			return;
		
		if (userSettings.getBoolNoticeSetting(userId, "night") == false 
				&& inNight())
			return;
		
		Notice.ShowType showType = NoticeManager.getNoticeShowType(type);
		switch (showType) {
		case NEW_MESSAGE:
			if (userSettings.getBoolNoticeSetting(userId, "msg") == false)
				return;
			break;
		case COMMENT_REPLY:
			if (userSettings.getBoolNoticeSetting(userId, "reply") == false)
				return;
			break;
		case SYSTEM_MESSAGE:
			if (userSettings.getBoolNoticeSetting(userId, "sys") == false)
				return;
			break;
		}
		ZhiyueNotification.notify(context,userSettings, type, noticeId, tag, appPackage.getAppName(), msg, notifyJson);
	}

}
