/*
 * Robolectric tests for MainFrameActivity and its controller, run against the TestSupport server.
 * Each screen is started through MainActivityFactory.startMainFrameNotOnlyPush from a host screen
 * and then rebuilt from the recorded intent. A MainMeta from meta() selects clip 1001 with its
 * tags and a ShowType. The tests read the feed in main_content, the header and the SlidingMenu.
 * They cover each show type's list shape and paging, opening an article, refresh, the tag filter
 * and logo, the menu and back handling, and notice jumps that detour through login for an
 * anonymous user. They also cover result-code routing and when a reload fetches again.
 */
package com.dormevio.zhiyue.android.view.activity.main;

import static com.dormevio.zhiyue.android.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.card.CardLink.ShowType;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.service.NoticeType;
import com.dormevio.zhiyue.android.view.activity.admin.PublishActivity;
import com.dormevio.zhiyue.android.view.activity.admin.TougaoActivity;
import com.dormevio.zhiyue.android.view.activity.article.ArticleActivity;
import com.dormevio.zhiyue.android.view.activity.chatting.ChattingTaskListActivity;
import com.dormevio.zhiyue.android.view.activity.community.message.ContribMessageActivity;
import com.dormevio.zhiyue.android.view.activity.factory.MainActivityFactory;
import com.dormevio.zhiyue.android.view.activity.main.IReLoadableMainActivity.DataType;
import com.dormevio.zhiyue.android.view.activity.square.AppSquareActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipCenterActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;
import com.dormevio.zhiyue.stub.ZhiyueServer;
import com.slidingmenu.lib.SlidingMenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityControllerTest {
	ZhiyueServer server;
	ZhiyueApplication app;

	@Before
	public void setUp() throws Exception {
		server = server();
		app = started();
	}

	/**
	 * The tags are taken from the app's first clip, so the filter dialog has entries to pick.
	 */
	static MainMeta meta(ShowType showType, boolean main) {
		return new MainMeta("1001", "头条", DataType.CLIP_FEED, showType, main, false,
				app().getZhiyueModel().getAppClips().get(0).getTags());
	}

	/**
	 * The factory writes the meta into an intent, and the screen is built from that intent as on a
	 * real launch.
	 */
	MainFrameActivity open(MainMeta meta) {
		Activity host = Robolectric.buildActivity(VipLoginActivity.class).setup().get();
		MainActivityFactory.startMainFrameNotOnlyPush(host, meta);
		return Robolectric.buildActivity(MainFrameActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
	}

	/**
	 * The feed is the first child of main_content, a ListView or a GridView depending on the show
	 * type.
	 */
	static AbsListView feed(Activity screen) {
		return (AbsListView) ((ViewGroup) screen.findViewById(R.id.main_content)).getChildAt(0);
	}

	static SlidingMenu menu(Activity screen) {
		return (SlidingMenu) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
	}

	static String title(AbsListView feed, int i) {
		return ((CardMetaAtom) feed.getItemAtPosition(i)).getTitle();
	}

	@Test
	public void eachShowTypeShowsTheClipsFeedAndItsNextPagesUntilTheLast() {
		// Show types at or after GRID in the enum give a GridView. GRID_NO_TITLE hides the row
		// title, and RIGHTPIC_LIST puts the image second in the row.
		for (ShowType type : ShowType.values()) {
			MainFrameActivity screen = open(meta(type, false));
			await(() -> feed(screen).getCount() == 4);
			assertEquals(type.ordinal() >= ShowType.GRID.ordinal(), feed(screen) instanceof GridView);
			LinearLayout row = (LinearLayout) feed(screen).getAdapter().getView(0, null, feed(screen));
			assertEquals(type == ShowType.GRID_NO_TITLE ? View.GONE : View.VISIBLE,
					row.findViewById(R.id.feed_title).getVisibility());
			assertEquals(type == ShowType.RIGHTPIC_LIST ? 1 : 0, row.indexOfChild(row.findViewById(R.id.feed_img)));
		}
		settle();
		// Each opened screen is expected to make two clip item requests, so the total is twice the
		// number of show types.
		assertEquals(2 * ShowType.values().length, server.requests("api/clip/items"));
	}

	@Test
	public void aRowOpensItsArticleAndAnUnknownArticleCloses() {
		MainFrameActivity screen = open(meta(ShowType.CARD, false));
		await(() -> feed(screen).getCount() == 4);
		// Position 1 opens its article with request code 1, and the same intent is reused to
		// rebuild the article screen.
		feed(screen).performItemClick(null, 1, 1);
		ShadowActivity.IntentForResult next = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(1, next.requestCode);
		Activity article = Robolectric.buildActivity(ArticleActivity.class, next.intent).setup().get();
		await(() -> article(article).equals("地铁三号线通车 三号线今日通车。"));
		// With that article removed the server answers 404, so the second article screen closes
		// with a load-failure toast.
		server.data().withArrayProperty("articles").remove(1);
		Activity missing = Robolectric.buildActivity(ArticleActivity.class, next.intent).setup().get();
		await(missing::isFinishing);
		assertEquals("加载失败:HTTP 404", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refreshShowsTheProgressRunsOnceAndSurvivesAServerError() {
		MainFrameActivity screen = open(meta(ShowType.CARD, false));
		await(() -> feed(screen).getCount() == 4);
		settle();
		View refresh = screen.findViewById(R.id.btn_header_refresh);
		// A second click while the first refresh runs must not start another one, which the
		// request count of 4 then confirms.
		refresh.performClick();
		refresh.performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.header_progress).getVisibility());
		assertEquals(View.INVISIBLE, refresh.getVisibility());
		settle();
		assertEquals(View.VISIBLE, refresh.getVisibility());
		assertEquals(4, server.requests("api/clip/items"));
		// While the server fails, a refresh must show a failure toast, restore the button and keep
		// the four rows already loaded.
		server.fail("api/clip/items", 500);
		refresh.performClick();
		settle();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("加载失败"));
		assertEquals(View.VISIBLE, refresh.getVisibility());
		assertEquals(4, feed(screen).getCount());
	}

	@Test
	public void theHeaderShowsTitleOrLogoAndTheFilterSwitchesTags() throws Exception {
		MainFrameActivity screen = open(meta(ShowType.CARD, false));
		TextView title = (TextView) screen.findViewById(R.id.header_title);
		assertEquals("头条", title.getText().toString());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.filter_arrow).getVisibility());
		screen.findViewById(R.id.filter).performClick();
		// Picking the second tag sets t2, changes the title and reloads the feed to two rows.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		assertEquals("t2", screen.controller.getMetaData().getTag());
		assertEquals("国内", title.getText().toString());
		await(() -> feed(screen).getCount() == 2 && title(feed(screen), 0).equals("地铁三号线通车"));

		MainMeta plain = meta(ShowType.CARD, false);
		// reset with null as the last argument gives a header with no filter arrow and no click
		// handler on the filter.
		plain.reset("1005", "图片", DataType.CLIP_FEED, ShowType.GRID, false, null);
		MainFrameActivity other = open(plain);
		assertEquals(View.GONE, other.findViewById(R.id.filter_arrow).getVisibility());
		assertFalse(other.findViewById(R.id.filter).hasOnClickListeners());

		// appParam changes an app setting before the next screen opens; showLogo swaps the title
		// for the header image.
		appParam("showLogo", true);
		MainFrameActivity logo = open(meta(ShowType.CARD, false));
		assertEquals(View.VISIBLE, logo.findViewById(R.id.header_img).getVisibility());
		assertEquals(View.GONE, logo.findViewById(R.id.header_title).getVisibility());
	}

	@Test
	public void theMainScreensMenuOpensClipsAndBackAsksTwiceToExit() throws Exception {
		MainFrameActivity screen = open(meta(ShowType.CARD, true));
		SlidingMenu menu = menu(screen);
		screen.findViewById(R.id.btn_open_menu).performClick();
		assertTrue(menu.isMenuShowing());
		// In the menu's second child, a header comes first and then the clip list, which has seven
		// entries here.
		ListView clips = (ListView) ((ViewGroup) menu.getChildAt(1)).getChildAt(1);
		assertEquals(7, clips.getCount());
		// Entry 4 closes the menu and starts a screen whose meta names clip 1005, while entry 3
		// opens the member centre for result 6.
		clips.performItemClick(null, 4, 4);
		assertFalse(menu.isMenuShowing());
		assertTrue(shadowOf(screen).getNextStartedActivity().getStringExtra(MainActivityFactory.MAIN_META).contains("1005"));
		clips.performItemClick(null, 3, 3);
		ShadowActivity.IntentForResult centre = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(VipCenterActivity.class.getName(), centre.intent.getComponent().getClassName());
		assertEquals(6, centre.requestCode);
		screen.findViewById(R.id.btn_open_menu).performClick();
		// The first back closes the open menu and the second shows the press-again toast. Only the
		// third finishes the screen, and each is reported as handled.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertFalse(menu.isMenuShowing());
		assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertTrue(screen.isFinishing());
		assertEquals(View.GONE, screen.findViewById(R.id.btn_app_home).getVisibility());

		// As a sub app, the home button goes to the app square with CLEAR_TOP and the controller
		// leaves back unhandled. On a screen that is not the main one, the menu button finishes
		// the screen.
		appParam("subApp", true);
		MainFrameActivity sub = open(meta(ShowType.CARD, true));
		sub.findViewById(R.id.btn_app_home).performClick();
		Intent home = shadowOf(sub).getNextStartedActivity();
		assertEquals(AppSquareActivity.class.getName(), home.getComponent().getClassName());
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertFalse(sub.controller.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		MainFrameActivity secondary = open(meta(ShowType.CARD, false));
		secondary.findViewById(R.id.btn_open_menu).performClick();
		assertTrue(secondary.isFinishing());
	}

	@Test
	public void aNoticeJumpsThroughTheAnonymousCheck() throws Exception {
		// Parallel arrays: for a normal user each notice type opens its own screen directly. Once
		// the user is anonymous, each goes to login instead, with request codes 3, 6 and 9 in
		// order.
		Class<?>[] screens = { ChattingTaskListActivity.class, VipCenterActivity.class, ContribMessageActivity.class };
		NoticeType[] types = { NoticeType.CHATTING, NoticeType.SYSTEM_MESSAGE, NoticeType.CONTRIB };
		for (int i = 0; i < types.length; ++i) {
			MainMeta meta = meta(ShowType.CARD, true);
			meta.setNoticeJson("{}");
			meta.setNoticeType(types[i].name());
			MainFrameActivity screen = open(meta);
			Intent next = shadowOf(screen).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
		}
		server.registeredUser().put("anonymous", 1);
		started();
		int[] codes = { 3, 6, 9 };
		for (int i = 0; i < types.length; ++i) {
			MainMeta meta = meta(ShowType.CARD, true);
			meta.setNoticeJson("{}");
			meta.setNoticeType(types[i].name());
			ShadowActivity.IntentForResult login = shadowOf(open(meta)).getNextStartedActivityForResult();
			assertEquals(VipLoginActivity.class.getName(), login.intent.getComponent().getClassName());
			assertEquals(codes[i], login.requestCode);
		}
	}

	@Test
	public void resultsGoOnToTheirScreens() throws Exception {
		MainFrameActivity screen = open(meta(ShowType.CARD, true));
		// Results 3 and 2 with code 1 open the task list, and 5 with code 0 opens nothing. Results
		// 4 and 5 with code 1 open TougaoActivity and then PublishActivity, which are read back in
		// start order.
		screen.controller.onActivityResult(3, 1, null);
		assertEquals(ChattingTaskListActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		screen.controller.onActivityResult(2, 1, null);
		assertEquals(ChattingTaskListActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		screen.controller.onActivityResult(5, 0, null);
		assertNull(shadowOf(screen).getNextStartedActivity());
		screen.controller.onActivityResult(4, 1, null);
		screen.controller.onActivityResult(5, 1, null);
		assertEquals(TougaoActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertEquals(PublishActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		TextView header = (TextView) ((ViewGroup) menu(screen).getChildAt(1)).getChildAt(0);
		assertEquals("王小明", header.getText().toString());
		// After logout, result 6 redraws the menu header from the user's name to the login label.
		app.getZhiyueModel().logout(app.appStartupArgs(), true, true);
		screen.controller.onActivityResult(6, 1, null);
		assertEquals("登录", header.getText().toString());
	}

	@Test
	public void reloadOnlyWhenPrivatedOrMyLikesChangeAndResumeRefreshesThemAfterAUserChange() {
		MainFrameActivity screen = open(meta(ShowType.CARD, false));
		await(() -> feed(screen).getCount() == 4);
		MainMeta other = meta(ShowType.CARD, false);
		other.setTitle("别的");
		// A meta differing only in title, or one with CUTT_USER_DATA_LIKE, fetches nothing new.
		// The my-likes meta calls api/my/liked once and shows two rows.
		screen.controller.reload(other);
		screen.controller.reload(meta(ShowType.CARD, false).reset("1001", "头条", DataType.CUTT_USER_DATA_LIKE,
				ShowType.CARD, false, null));
		screen.controller.reload(meta(ShowType.CARD, false).reset(null, "我的喜欢", DataType.MYLIKE_FEED,
				ShowType.CARD, false, null));
		await(() -> feed(screen).getCount() == 2);
		settle();
		assertEquals(2, server.requests("api/clip/items"));
		assertEquals(0, server.requests("api/user/likes"));
		assertEquals(1, server.requests("api/my/liked"));
		// After a user change, onResume fetches the likes again and clears the changed flag, and
		// result 1 for request 1 fetches once more.
		app.onUserChanged();
		screen.controller.onResume(null, false);
		settle();
		assertEquals(2, server.requests("api/my/liked"));
		assertFalse(app.isUserChanged());
		screen.controller.onActivityResult(1, 1, null);
		settle();
		assertEquals(3, server.requests("api/my/liked"));
		// The test waits for two log requests once the screen finishes.
		screen.finish();
		await(() -> server.requests("logapi/log") == 2);
	}
}
