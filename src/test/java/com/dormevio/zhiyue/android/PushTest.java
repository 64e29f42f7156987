/*
 * Tests push handling by broadcasting JSON messages to PushMessageReceiver and reading the posted
 * notifications. An article push notifies only once its body loads, and a tap goes through
 * StartActivity to the article. While the app is in use, chatting pushes wake the checker. Once it
 * is out of use they notify and merge into one notification. Other apps' pushes, out-of-range
 * types and turned-off switches show nothing.
 */
package com.dormevio.zhiyue.android;

import static com.dormevio.zhiyue.android.TestSupport.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;

import com.dormevio.zhiyue.android.service.PushMessageReceiver;
import com.dormevio.zhiyue.android.utils.UserSettings;
import com.dormevio.zhiyue.android.view.activity.StartActivity;
import com.dormevio.zhiyue.android.view.activity.vip.NoticeSettingsActivity;
import com.dormevio.zhiyue.stub.ZhiyueServer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	ZhiyueServer server;
	ZhiyueApplication app;
	NotificationManager manager;

	@Before
	public void setUp() throws Exception {
		server = server();
		app = started();
		manager = app.getSystemService(NotificationManager.class);
	}

	@After
	public void tearDown() {
		app.stopNewMessageChecker();
	}

	void push(String message) {
		// An explicit intent to the receiver, with the raw text in the "message" extra.
		app.sendBroadcast(new Intent(app, PushMessageReceiver.class).putExtra("message", message));
	}

	void push(int type, int appId, int aid, String msg) {
		// The JSON is built by concatenation and msg is not escaped, so test messages must not
		// contain quotes or backslashes. pid carries the app id and taskid is always t100.
		push("{\"type\":" + type + ",\"pid\":" + appId + ",\"aid\":" + aid + ",\"qmid\":7,\"taskid\":\"t100\",\"msg\":\"" + msg + "\"}");
	}

	List<String> texts() {
		List<String> texts = new ArrayList<String>();
		for (Notification n : shadowOf(manager).getAllNotifications()) {
			// Returns the text of each posted notification, in the manager's order.
			texts.add(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		}
		return texts;
	}

	/** A switch on the notice settings screen. */
	void set(String key, boolean on) {
		// The switch belongs to user u1 under UserSettings' key for the category.
		PreferenceActivity screen = Robolectric.buildActivity(NoticeSettingsActivity.class).create().get();
		((CheckBoxPreference) screen.findPreference(UserSettings.noticeSettingKey("u1", key))).setChecked(on);
	}

	@Test
	public void anArticlePushShowsANotificationThatOpensStart() throws Exception {
		// A type 0 push from app 1 for article 101.
		push(0, 1, 101, "暴雨预警");
		await(() -> texts().equals(asList("暴雨预警")));
		Notification n = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("知悦", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		Intent intent = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(StartActivity.class.getName(), intent.getComponent().getClassName());
		// Following the saved intent from StartActivity leads to the article screen and one body
		// request.
		Activity article = follow(Robolectric.buildActivity(StartActivity.class, intent).setup().get());
		assertEquals("暴雨预警 今晚有暴雨。", article(article));
		assertEquals(1, server.requests("api/article/body"));

		// Article 999 is still requested, but no second notification appears, because a push
		// notifies only when its body loads.
		push(0, 1, 999, "无此文");
		await(() -> server.requests("api/article/body") == 2);
		settle();
		assertEquals(1, texts().size());
	}

	@Test
	public void chattingPushesWakeTheCheckerMergeAndOpenTheirTask() throws Exception {
		app.setAppInUse(true);
		app.startNewMessageChecker();
		await(() -> server.requests("api/app/counts") == 1);
		// While the app is in use, a chatting push shows nothing and instead wakes the checker for
		// a second counts request.
		push(1, 1, 0, "再见");
		await(() -> server.requests("api/app/counts") == 2);
		app.setAppInUse(false);
		push(1, 1, 0, "你好");
		// woken, the checker finds the app out of use and stops
		await(() -> !app.newMessageChecker.isRuning());
		// Out of use, the same kind of push posts a notification.
		assertEquals(asList("你好"), texts());
		push(1, 1, 0, "在吗");
		// The third push merges with the second, giving a count of 2 and the latest text. The
		// first push was shown while the app was in use, so it is not counted.
		await(() -> texts().equals(asList("2条新消息：在吗")));

		// With the nav type set to MENU, tapping the merged notification ends chatting with t100.
		app.appParams.navType = AppParams.NavType.MENU;
		Intent intent = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
		follow(Robolectric.buildActivity(StartActivity.class, intent).setup().get());
		assertTrue(app.isChattingWith("t100"));
	}

	@Test
	public void pushesThatShowNothing() {
		// None of these shows anything: an empty message, pid 2, type 5 and type -1.
		push("");
		push(0, 2, 101, "别的应用");
		push(5, 1, 101, "MAX");
		push(-1, 1, 101, "负数");
		settle();
		assertEquals(0, texts().size());

		// each category switch holds back only its own pushes; clearHistory starts afresh
		for (String key : new String[] { "msg", "reply", "sys" }) {
			set(key, false);
			// Types 1, 3 and 2 fall under the msg, reply and sys switches. For example, with
			// "reply" off, only "msg" and "sys" show.
			push(1, 1, 0, "msg");
			push(3, 1, 0, "reply");
			push(2, 1, 0, "sys");
			await(() -> texts().size() == 2);
			settle();
			HashSet<String> shown = new HashSet<String>(asList("msg", "reply", "sys"));
			shown.remove(key);
			assertEquals(shown, new HashSet<String>(texts()));
			set(key, true);
			// cancelAll only empties the shown list. Starting the next round afresh needs
			// clearHistory as well.
			manager.cancelAll();
			app.getMessageNotifyService().clearHistory();
		}

		set("switch", false);
		// With the master switch off, even a type 4 push shows nothing.
		push(4, 1, 0, "投稿");
		settle();
		assertEquals(0, texts().size());

		set("switch", true);
		set("night", false);
		// The hour is read before the push. With "night" off, the test expects nothing to show
		// before 8 or from 21 onward.
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		push(4, 1, 0, "投稿");
		settle();
		assertEquals(hour < 8 || hour >= 21 ? 0 : 1, texts().size());
	}
}
