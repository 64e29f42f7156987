/*
 * Tests how the app starts and how MainActivityFactory picks the main screen and its MainMeta. A
 * normal start reaches FixNavActivity with its bar and a four-item feed. The splash screen comes
 * first, and a failed startup request only shows a toast. The screen class follows the app, nav
 * and block types, and the first clip sets the meta. A broken saved meta is rebuilt. setUp loads
 * startup and opens a host activity that catches the intents supperStart fires.
 */
package com.dormevio.zhiyue.android;

import static com.dormevio.zhiyue.android.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.view.activity.SplashAdActivity;
import com.dormevio.zhiyue.android.view.activity.StartActivity;
import com.dormevio.zhiyue.android.view.activity.factory.MainActivityFactory;
import com.dormevio.zhiyue.android.view.activity.fixnav.FixNavActivity;
import com.dormevio.zhiyue.android.view.activity.main.IReLoadableMainActivity.DataType;
import com.dormevio.zhiyue.android.view.activity.main.MainFrameActivity;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;
import com.dormevio.zhiyue.android.view.activity.mommy.MommyActivity;
import com.dormevio.zhiyue.android.view.activity.square.AppSquareActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;
import com.dormevio.zhiyue.android.view.navigation.GridMenuActivity;
import com.dormevio.zhiyue.android.view.navigation.SplitMenuActivity;
import com.dormevio.zhiyue.android.view.navigation.VerticalMenuActivity;
import com.dormevio.zhiyue.stub.ZhiyueServer;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	ZhiyueServer server;
	ZhiyueApplication app;
	Activity host;

	@Before
	public void setUp() throws Exception {
		server = server();
		app = started();
		host = Robolectric.buildActivity(VipLoginActivity.class).setup().get();
	}

	@Test
	public void theStartReachesTheFixedNavigationWithItsBarAndFeed() throws Exception {
		// follow plays through any screen started for a result, such as the splash, and returns
		// the last screen.
		Activity screen = follow(Robolectric.buildActivity(StartActivity.class).setup().get());
		assertTrue(screen instanceof FixNavActivity);
		ViewGroup bar = (ViewGroup) screen.findViewById(R.id.nav_fix_footer);
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < bar.getChildCount(); ++i) {
			items.add(((TextView) bar.getChildAt(i).findViewById(R.id.desc)).getText().toString());
		}
		// The bar labels are read in child order from each item's desc view.
		assertEquals(List.of("头条", "讨论", "消息", "我的", "更多"), items);
		ViewGroup content = (ViewGroup) screen.findViewById(R.id.main_content);
		// The feed list is the first child of main_content and fills once four cards have loaded.
		await(() -> content.getChildCount() > 0 && ((ListView) content.getChildAt(0)).getCount() == 4);
		assertEquals("城市新建公园开放", ((CardMetaAtom) ((ListView) content.getChildAt(0)).getItemAtPosition(0)).getTitle());
		// Startup makes exactly one user/show request.
		assertEquals(1, server.requests("api/user/show"));
	}

	@Test
	public void theSplashComesFirstForItsSecondsOrFourThenTheMainScreen() {
		((ObjectNode) server.data().get("splash")).remove("seconds");
		Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		await(() -> shadowOf(start).peekNextStartedActivityForResult() != null);
		Intent splash = shadowOf(start).getNextStartedActivityForResult().intent;
		assertEquals(SplashAdActivity.class.getName(), splash.getComponent().getClassName());
		assertEquals(4, SplashAdActivity.getShowSecond(splash));
		// StartActivity waits for the splash result. Even a cancelled result moves on to
		// FixNavActivity and finishes the start screen.
		assertFalse(start.isFinishing());
		shadowOf(start).receiveResult(splash, Activity.RESULT_CANCELED, null);
		assertEquals(FixNavActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		assertTrue(start.isFinishing());
	}

	@Test
	public void startupFailureNotices() {
		// A 500 on app/startup finishes the start screen with a toast and starts no other screen.
		server.fail("api/app/startup", 500);
		Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		await(start::isFinishing);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("启动失败"));
		assertNull(shadowOf(start).getNextStartedActivity());
	}

	/**
	 * Fires supperStart and checks which screen it targets. It then reads the meta from a
	 * MainFrameActivity that is only built with that intent, never created, and has no saved
	 * state.
	 */
	MainMeta start(String noticeJson, String noticeType, Class<?> screen) throws Exception {
		MainActivityFactory.supperStart(host, app, noticeJson, noticeType, null);
		Intent intent = shadowOf(host).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return MainActivityFactory.readMeta(Robolectric.buildActivity(MainFrameActivity.class, intent).get(), null, app);
	}

	@Test
	public void theScreenFollowsTheAppAndNavTypes() throws Exception {
		// By default the first clip, 1001, opens in fixed navigation with its title, show type and
		// two tags.
		MainMeta meta = start(null, null, FixNavActivity.class);
		assertEquals("1001", meta.getClipId());
		assertEquals("头条", meta.getTitle());
		assertEquals(CardLink.ShowType.LIEFTPIC_LIST, meta.getShowType());
		assertEquals(2, meta.getTags().size());
		// A VIP app with CUBE navigation picks the grid menu. VERTICAL and HORIZONTAL blocks pick
		// the one-column and two-column menus.
		app.appParams.appType = AppParams.AppType.VIP;
		app.appParams.navType = AppParams.NavType.CUBE;
		start(null, null, GridMenuActivity.class);
		app.appParams.blockType = AppParams.NavBlockType.VERTICAL;
		start(null, null, VerticalMenuActivity.class);
		app.appParams.blockType = AppParams.NavBlockType.HORIZONTAL;
		start(null, null, SplitMenuActivity.class);
		app.appParams.navType = AppParams.NavType.MENU;
		// MENU navigation gives a main meta titled with the app's name instead of the clip's name.
		meta = start(null, null, MainFrameActivity.class);
		assertTrue(meta.isMain());
		assertEquals("知悦", meta.getTitle());
		assertEquals(2, meta.getTags().size());
		// With the nav type still MENU, the PORTAL and MOMMY app types pick their own screens.
		app.appParams.appType = AppParams.AppType.PORTAL;
		start(null, null, AppSquareActivity.class);
		app.appParams.appType = AppParams.AppType.MOMMY;
		start(null, null, MommyActivity.class);
	}

	@Test
	public void theFirstClipsDataTypeAndNoClips() throws Exception {
		// The default data type is applied to the first clip.
		app.appParams.mainDefaultDataType = DataType.MYLIKE_FEED;
		assertEquals(DataType.MYLIKE_FEED, start(null, null, FixNavActivity.class).getDataType());
		// With 1001 removed and startup reloaded, 1002 comes first and opens as CLIP_FEED, even
		// though MYLIKE_FEED is still set.
		server.data().withObjectProperty("clips").withArrayProperty("items").remove(0);
		started();
		MainMeta meta = start(null, null, FixNavActivity.class);
		assertEquals("1002", meta.getClipId());
		assertEquals(DataType.CLIP_FEED, meta.getDataType());
		// With no clips at all, the meta falls back to clip 1001 with the app's title and null
		// tags.
		server.data().withObjectProperty("clips").withArrayProperty("items").removeAll();
		started();
		meta = start(null, null, FixNavActivity.class);
		assertEquals("1001", meta.getClipId());
		assertEquals("知悦", meta.getTitle());
		assertNull(meta.getTags());
	}

	@Test
	public void aBrokenOrMissingSavedMetaIsRebuilt() throws Exception {
		Bundle saved = new Bundle();
		// Unparsable saved JSON and a missing key both lead to a rebuild from app data.
		saved.putString(MainActivityFactory.MAIN_META, "{broken");
		assertEquals("1001", MainActivityFactory.readMeta(host, saved, app).getClipId());
		assertEquals("1001", MainActivityFactory.readMeta(host, new Bundle(), app).getClipId());
	}
}
