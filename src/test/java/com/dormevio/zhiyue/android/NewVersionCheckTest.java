/*
 * Tests checkNewVersion from a VipLoginActivity against the "version" entry in the server data. A
 * newer version brings up a dialog whose positive button opens the download URL, and a second
 * check in the same run makes no new request. When the version is the same, no dialog appears.
 */
package com.dormevio.zhiyue.android;

import static com.dormevio.zhiyue.android.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;
import com.dormevio.zhiyue.stub.ZhiyueServer;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NewVersionCheckTest {
	/**
	 * JUnit builds a new instance for each test method, so every test gets a reset server and a
	 * fresh activity.
	 */
	ZhiyueServer server = server();
	Activity activity = Robolectric.setupActivity(VipLoginActivity.class);

	@Test
	public void aNewerVersionOffersItsDownloadOncePerRun() {
		((ObjectNode) server.data().get("version")).put("version", "1.0.1");
		app().checkNewVersion(activity);
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent download = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(ZhiyueUrl.domain + "download/zhiyue.apk", download.getDataString());
		// After the dialog, a second check must not request api/version again, so the count stays
		// 1.
		app().checkNewVersion(activity);
		settle();
		assertEquals(1, server.requests("api/version"));
	}

	@Test
	public void theSameVersionShowsNothing() {
		app().checkNewVersion(activity);
		await(() -> server.requests("api/version") == 1);
		settle();
		// The request is made, but no dialog at all follows.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
