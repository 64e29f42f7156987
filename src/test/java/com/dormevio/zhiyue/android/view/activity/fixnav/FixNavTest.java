/*
 * Robolectric tests of FixNavActivity, the screen with a fixed footer bar of clip items, run
 * against the TestSupport server. Each test opens the screen the way
 * MainActivityFactory.supperStart would, then taps bar items by position and reads which items are
 * drawn in the selected colour. Some items swap a page in place and others open separate screens.
 * The tests cover the member page's login and logout by request code, my-likes and privated clips
 * in the article slot, and a notice that opens its screen over the first tab. They also cover
 * badge counts from the new-message checker and a bar with no items.
 */
package com.dormevio.zhiyue.android.view.activity.fixnav;

import static com.dormevio.zhiyue.android.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.view.activity.chatting.ChattingTaskListActivity;
import com.dormevio.zhiyue.android.view.activity.community.CommunityActivity;
import com.dormevio.zhiyue.android.view.activity.factory.MainActivityFactory;
import com.dormevio.zhiyue.android.view.activity.main.IReLoadableMainActivity.DataType;
import com.dormevio.zhiyue.android.view.activity.main.MainFrameActivity;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;
import com.dormevio.zhiyue.android.view.badge.BadgeBroadcast;
import com.dormevio.zhiyue.stub.ZhiyueServer;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FixNavTest {
	/**
	 * Both fields are set fresh by setUp for each test. Tests that edit the server data call
	 * started() again before opening a screen.
	 */
	ZhiyueServer server;
	ZhiyueApplication app;

	@Before
	public void setUp() throws Exception {
		server = server();
		app = started();
	}

	/**
	 * Lets the factory start the screen from a host, takes the intent it sent and clears the
	 * host's queue. FixNavActivity is then built from that intent, so the notice json and type
	 * reach it as on a real launch.
	 */
	FixNavActivity open(String noticeJson, String noticeType) throws Exception {
		Activity host = Robolectric.buildActivity(VipLoginActivity.class).setup().get();
		MainActivityFactory.supperStart(host, app, noticeJson, noticeType, null);
		Intent intent = shadowOf(host).getNextStartedActivity();
		shadowOf(host).clearNextStartedActivities();
		return Robolectric.buildActivity(FixNavActivity.class, intent).setup().get();
	}

	static void tap(Activity screen, int item) {
		((ViewGroup) screen.findViewById(R.id.nav_fix_footer)).getChildAt(item).performClick();
	}

	/** The bar's items in the selected look. */
	static String lit(Activity screen) {
		// Collects the indexes of the items whose desc text has the select colour, joined as a
		// string. For example, "3" means only the fourth item is lit and "" means none is, and a
		// string also shows when more than one is lit.
		ViewGroup bar = (ViewGroup) screen.findViewById(R.id.nav_fix_footer);
		String lit = "";
		for (int i = 0; i < bar.getChildCount(); ++i) {
			TextView desc = (TextView) bar.getChildAt(i).findViewById(R.id.desc);
			lit += desc.getCurrentTextColor() == screen.getColor(R.color.nav_fix_footer_font_select_black) ? i : "";
		}
		return lit;
	}

	/**
	 * The login screen may start after background work, so this waits for a started-for-result
	 * intent before reading its request code.
	 */
	static int loginCode(Activity screen) {
		await(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
		return shadowOf(screen).getNextStartedActivityForResult().requestCode;
	}

	/**
	 * Takes the next started intent, checks its target class and returns its extras as text for
	 * contains() checks, or "" when it has none.
	 */
	static String opened(Activity screen, Class<?> expected) {
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent.getExtras() == null ? "" : intent.getExtras().toString();
	}

	/**
	 * The clip list in the server's data; Jackson's withObjectProperty and withArrayProperty
	 * create these nodes if they are absent.
	 */
	ArrayNode clips() {
		return server.data().withObjectProperty("clips").withArrayProperty("items");
	}

	@Test
	public void eachTabShowsItsPage() throws Exception {
		FixNavActivity screen = open(null, null);
		assertEquals(View.VISIBLE, screen.navPages.articleView.getVisibility());
		// Item 3 swaps in the member page in place, while item 2 opens a separate screen and
		// leaves item 3 lit. Tapping item 2 again opens it once more.
		tap(screen, 3);
		assertEquals(View.GONE, screen.navPages.articleView.getVisibility());
		assertEquals("王小明", ((TextView) screen.navPages.vipView.findViewById(R.id.user_name)).getText().toString());
		tap(screen, 2);
		assertTrue(opened(screen, ChattingTaskListActivity.class).contains("消息"));
		assertEquals("3", lit(screen));
		tap(screen, 2);
		opened(screen, ChattingTaskListActivity.class);
		tap(screen, 1);
		assertTrue(opened(screen, CommunityActivity.class).contains("讨论区"));
		tap(screen, 4);
		// Item 4 shows the more page, which has three entries.
		assertEquals(3, screen.navPages.moreView.getCount());
		tap(screen, 0);
		assertEquals(View.VISIBLE, screen.navPages.articleView.getVisibility());
		assertEquals("0", lit(screen));
	}

	@Test
	public void theLoginAndLogoutOfTheMemberPageKeepTheScreen() throws Exception {
		FixNavActivity screen = open(null, null);
		tap(screen, 3);
		// Result 204 with code 10 brings up a dialog; its negative button is expected to ask for
		// login with request code 202 and to move the selection back to item 0.
		screen.onActivityResult(204, 10, null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(202, loginCode(screen));
		assertEquals("0", lit(screen));
		tap(screen, 3);
		// With no logged-in user, the member item asks for login with 300 and item 0 stays lit.
		// Result code 0 keeps it that way, while result 1 after the server reset and restart
		// lights item 3.
		assertEquals(300, loginCode(screen));
		screen.onActivityResult(300, 0, null);
		assertEquals("0", lit(screen));
		server.reset();
		started();
		screen.onActivityResult(300, 1, null);
		assertEquals("3", lit(screen));
		// Logout asks for login again and returns to the article page without closing the screen.
		screen.findViewById(R.id.btn_logout).performClick();
		assertEquals(300, loginCode(screen));
		assertEquals(View.VISIBLE, screen.navPages.articleView.getVisibility());
		assertEquals("0", lit(screen));
		assertFalse(screen.isFinishing());
	}

	@Test
	public void myLikesAndPrivatedShowInTheArticleSlotAndTheArticleTabComesBack() throws Exception {
		((ObjectNode) clips().get(5)).put("hpos", 5);
		clips().addObject().put("id", "1008").put("name", "私密").put("htext", "私密").put("hpos", 6)
				.put("showType", 2).put("columnType", "privated");
		((ObjectNode) clips().get(6)).put("hpos", 7);
		started();
		FixNavActivity screen = open(null, null);
		// The tag is set before switching to my likes. Restoring from the saved state must then
		// bring back the clip feed with this tag rather than the my-likes feed shown at save time.
		screen.navPages.getMainMetaData().setTag("t2");
		tap(screen, 4);
		assertEquals(DataType.MYLIKE_FEED, screen.navPages.getMainMetaData().getDataType());
		Bundle saved = new Bundle();
		screen.navPages.onSaveInstanceState(saved);
		MainMeta head = Robolectric.buildActivity(FixNavActivity.class).setup(saved).get().navPages.getMainMetaData();
		assertEquals(DataType.CLIP_FEED, head.getDataType());
		assertEquals("t2", head.getTag());
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.btn_header_left).getVisibility());
		ListView feed = (ListView) ((ViewGroup) screen.findViewById(R.id.main_content)).getChildAt(0);
		// The t2 tag leaves two rows in the feed; after returning to item 0 the feed has four.
		await(() -> feed.getCount() == 2);
		tap(screen, 5);
		assertTrue(screen.navPages.getMainMetaData().isPrivated());
		tap(screen, 6);
		opened(screen, MainFrameActivity.class);
		assertEquals(Navigation.NavType.PRIVATED, screen.navigation.getCurNavData().type);
		tap(screen, 0);
		assertEquals(DataType.CLIP_FEED, screen.navPages.getMainMetaData().getDataType());
		assertFalse(screen.navPages.getMainMetaData().isPrivated());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_header_left).getVisibility());
		ViewGroup content = (ViewGroup) screen.findViewById(R.id.main_content);
		await(() -> ((ListView) content.getChildAt(0)).getCount() == 4);
	}

	@Test
	public void aNoticeOpensItsScreenOnceOverTheFirstTab() throws Exception {
		// A chatting notice opens the task list with its task id exactly once. The screen itself
		// stays on clip 1001 with item 0 lit.
		FixNavActivity screen = open("{\"type\":1,\"taskid\":\"t200\"}", "CHATTING");
		assertTrue(opened(screen, ChattingTaskListActivity.class).contains("t200"));
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertEquals("1001", screen.navPages.getMainMetaData().getClipId());
		assertEquals(View.VISIBLE, screen.navPages.articleView.getVisibility());
		assertEquals("0", lit(screen));
		// SYSTEM_COMMENT_REPLY shows the member page in place, and returning to item 0 starts
		// nothing.
		screen = open("{}", "SYSTEM_COMMENT_REPLY");
		assertEquals(View.VISIBLE, screen.navPages.vipView.getVisibility());
		tap(screen, 0);
		settle();
		assertNull(shadowOf(screen).getNextStartedActivity());
		screen = open("{}", "CONTRIB");
		opened(screen, CommunityActivity.class);
		assertEquals("0", lit(screen));
		screen = open("{}", "ARTICLE");
		assertEquals("0", lit(screen));
		// An unknown notice type is only required not to throw.
		open("{}", "X");
	}

	/**
	 * The text of an item's count badge, or "" while the badge is hidden.
	 */
	static String badge(Activity screen, int item) {
		View count = ((ViewGroup) screen.findViewById(R.id.nav_fix_footer)).getChildAt(item).findViewById(R.id.cue_count);
		return count.getVisibility() == View.VISIBLE ? ((TextView) count).getText().toString() : "";
	}

	@Test
	public void theCheckersCountsShowAsBadgesUntilReset() throws Exception {
		ObjectNode counts = (ObjectNode) server.registeredUser().get("counts");
		// Task counts 4 and 1 are expected to sum to the chat badge 5, and contribCount 7 to show
		// on item 1.
		counts.putObject("tasks").put("t1", 4).put("t2", 1);
		counts.putObject("contrib").put("contribCount", 7);
		FixNavActivity screen = open(null, null);
		app.wakeUpNewMessageChecker();
		await(() -> badge(screen, 2).equals("5"));
		assertEquals("7", badge(screen, 1));
		// The member badge 3 matches the reply count 1 plus the message count 2 that the member
		// page shows.
		assertEquals("3", badge(screen, 3));
		View more = ((ViewGroup) screen.findViewById(R.id.nav_fix_footer)).getChildAt(4).findViewById(R.id.cue_round);
		assertEquals(View.VISIBLE, more.getVisibility());
		View cue = screen.navPages.articleView.findViewById(R.id.cue);
		assertEquals(View.VISIBLE, cue.getVisibility());
		tap(screen, 3);
		assertEquals("1", ((TextView) screen.navPages.vipView.findViewById(R.id.getReplysCount)).getText().toString());
		assertEquals("2", ((TextView) screen.navPages.vipView.findViewById(R.id.getMsgsCount)).getText().toString());
		// Resetting every badge must hide the chat count, the more item's dot and the article page
		// cue.
		BadgeBroadcast.resetAll(app);
		assertEquals("", badge(screen, 2));
		assertNotEquals(View.VISIBLE, more.getVisibility());
		assertNotEquals(View.VISIBLE, cue.getVisibility());
	}

	@Test
	public void withoutFixedClipsThereIsNoBar() throws Exception {
		// hpos 0 on every clip leaves no clip for the bar, so the screen shows a toast and the bar
		// has no items.
		for (int i = 0; i < clips().size(); ++i) {
			((ObjectNode) clips().get(i)).put("hpos", 0);
		}
		started();
		FixNavActivity screen = open(null, null);
		assertEquals("无法获取固定导航栏目数据", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ViewGroup) screen.findViewById(R.id.nav_fix_footer)).getChildCount());
	}
}
