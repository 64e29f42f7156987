/*
 * Tests the new-message checker against ZhiyueServer. It checks that api/app/counts is polled only
 * once a main screen resumes while the app is in use. It checks that chat tasks merge into an open
 * chat list and that clip badges update for an anonymous user. It also checks that the checker
 * stops when the app finishes and starts again on a wake. setUp loads startup and marks the app in
 * use. tearDown stops the checker so it does not run on into the next test.
 */
package com.dormevio.zhiyue.android;

import static com.dormevio.zhiyue.android.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.view.activity.StartActivity;
import com.dormevio.zhiyue.android.view.activity.chatting.ChattingTaskListActivity;
import com.dormevio.zhiyue.android.view.activity.fixnav.FixNavActivity;
import com.dormevio.zhiyue.android.view.badge.BadgeBroadcast;
import com.dormevio.zhiyue.android.view.badge.BadgeRegister;
import com.dormevio.zhiyue.stub.ZhiyueServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NewMessageCheckerTest {
	/**
	 * The counts path, used with server.requests to count polls.
	 */
	static final String COUNTS = "api/app/counts";
	ZhiyueServer server;
	ZhiyueApplication app;
	ZhiyueModel model;

	@Before
	public void setUp() throws Exception {
		server = server();
		app = started();
		model = app.getZhiyueModel();
		app.setAppInUse(true);
	}

	@After
	public void tearDown() {
		app.stopNewMessageChecker();
	}

	/** A menu item's badge for the clip. */
	TextView badge(String clipId) {
		// Builds a bare menu item holding only a cue_count TextView and registers it for the clip.
		// The returned view is the one the badge writes to.
		LinearLayout item = new LinearLayout(app);
		TextView cue = new TextView(app);
		cue.setId(R.id.cue_count);
		item.addView(cue);
		BadgeRegister.registerMenuItemBadge(app, item, model.getAppClips().getClip(clipId));
		return cue;
	}

	static String shown(TextView view) {
		// A hidden badge reads as "", so an empty result means no badge is shown.
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
	}

	@Test
	public void theMainScreensCheckerPollsOnceInUseAndMergesTheTasks() {
		ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
		ChattingTaskListActivity.start(start.get(), new ChattingTaskListActivity.Meta("t100", "消息"));
		ChattingTaskListActivity screen = Robolectric
				.buildActivity(ChattingTaskListActivity.class, shadowOf(start.get()).getNextStartedActivity()).create().get();
		ListView list = screen.findViewById(android.R.id.list);
		// Pausing the start screen leaves the main screen as the only one that will resume.
		start.pause();
		ActivityController<FixNavActivity> main = Robolectric.buildActivity(FixNavActivity.class).create();
		// Creating FixNavActivity alone neither keeps the checker running nor makes any counts
		// request.
		await(() -> !app.newMessageChecker.isRuning());
		assertEquals(0, server.requests(COUNTS));
		main.start().resume();
		// After resume, a single poll fills the open list with two tasks and sets clip 1005's
		// count to 2.
		await(() -> list.getCount() == 2);
		assertEquals(2, model.getAppClips().getClip("1005").getCount());
		assertEquals("小编", list.getItemAtPosition(0));
		// An open list for task t100 counts as chatting with t100 only.
		assertTrue(app.isChattingWith("t100"));
		assertFalse(app.isChattingWith("t200"));

		// Stopping the receiver ends the chatting state and empties u1's task list.
		app.stopChattingMessageReciver();
		assertFalse(app.isChattingWith("t100"));
		assertEquals(0, model.getChattingMessageManagers().getManagers("u1").getChattingTasks().getTasks().size());
	}

	@Test
	public void anAnonymousUserGetsOnlyTheClipBadges() throws Exception {
		// After logout the user is anonymous.
		model.logout(app.appStartupArgs(), true, true);
		BadgeBroadcast.broadcastUserContribMessage(app, 5, true);
		TextView contrib = badge("1002"), pictures = badge("1005");
		// The broadcast count of 5 shows on the contrib clip 1002.
		assertEquals("5", shown(contrib));
		app.startNewMessageChecker();
		// The anonymous poll clears the contrib badge but keeps clip 1005 at 2, and it adds no
		// chat tasks.
		await(() -> shown(contrib).isEmpty());
		assertEquals("2", shown(pictures));
		assertEquals(0, model.getChattingMessageManagers().getManagers(model.getUserId()).getChattingTasks().getTasks().size());
	}

	@Test
	public void theCheckerStopsWithTheAppAndAWakeStartsItAgain() {
		app.startNewMessageChecker();
		await(() -> server.requests(COUNTS) == 1);
		// finish(null) stops the checker. A later wake makes a second counts request.
		app.finish(null);
		await(() -> !app.newMessageChecker.isRuning());
		app.wakeUpNewMessageChecker();
		await(() -> server.requests(COUNTS) == 2);
	}
}
