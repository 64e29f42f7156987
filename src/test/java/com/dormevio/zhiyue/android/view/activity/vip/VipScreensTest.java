/*
 * Drives the VIP info screen, the deduplicate dialog, the description editor and the SNS binding
 * rows under Robolectric against the in-process ZhiyueServer. setUp edits the registered user's
 * record before the app starts, then opens VipLoginActivity as the host. Each test starts a screen
 * from the host, builds it with next(), and reads views, toasts, the model and the server's
 * request counts.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import static com.dormevio.zhiyue.android.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.view.activity.sns.SNSBindAdapter;
import com.dormevio.zhiyue.stub.SnsSignInActivity;
import com.dormevio.zhiyue.stub.ZhiyueServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VipScreensTest {
	ZhiyueServer server = server();
	ZhiyueApplication app;
	ZhiyueModel model;
	Activity host;

	@Before
	public void setUp() throws Exception {
		// 2026-01-01 12:00 UTC, valid for 31 days
		server.registeredUser().put("createTime", 1767268800L).put("expireSeconds", 31 * 86400);
		// Started only after the record is edited, because the server hands the registered user to
		// the first device that asks.
		app = started();
		model = app.getZhiyueModel();
		host = Robolectric.setupActivity(VipLoginActivity.class);
	}

	<T extends Activity> T next(Class<T> type) {
		// getNextStartedActivity removes the intent it returns from the host's record, so each
		// start from the host is paired with one next().
		return Robolectric.buildActivity(type, shadowOf(host).getNextStartedActivity()).setup().get();
	}

	static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	@Test
	public void vipInfoShowsTheUserAndLogsOut() {
		VipInfoActivityV2.start(host);
		VipInfoActivity info = next(VipInfoActivity.class);
		assertEquals("账号：王小明", text(info.findViewById(R.id.account_name)));
		// The shown date is createTime plus the 31 * 86400 = 2,678,400 seconds of expireSeconds
		// set in setUp.
		assertEquals("有效期：2026-02-01", text(info.findViewById(R.id.account_valid_date)));
		// An expireSeconds of -1 is shown as never expiring.
		model.getUser().setExpireSeconds(-1);
		VipInfoActivityV2.start(host);
		assertEquals("有效期：永久有效", text(next(VipInfoActivity.class).findViewById(R.id.account_valid_date)));

		// Clicks on the first info screen, which is still open after the second one was built.
		info.findViewById(R.id.btn_logout).performClick();
		await(info::isFinishing);
		assertTrue(app.isUserChanged());
		assertEquals("退出登录成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void authDeduplicateDialogWithoutLogoutOnlyWarns() {
		new AuthDeduplicateDialog(host).show();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs what the click posted to the main looper, so the dismissal happens before isShowing
		// is read.
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
		assertEquals(0, server.requests("login/logout"));
	}

	@Test
	public void descEditSavesThroughTheServerAndAnswersOne() {
		VipDescEditActivity.startForResult(host, "爱看新闻", 6);
		VipDescEditActivity edit = next(VipDescEditActivity.class);
		EditText field = (EditText) edit.findViewById(R.id.desc_edit);
		assertEquals("爱看新闻", text(field));
		// The space and & test how the text is sent: the server splits the raw query on & and
		// URL-decodes each value, so an unencoded & would cut the description short.
		field.setText("爱 跑步&游泳");
		server.fail("api/user/updateDesc", 500);
		edit.findViewById(R.id.btn_save).performClick();
		settle();
		assertFalse(edit.isFinishing());
		assertEquals("保存失败", ShadowToast.getTextOfLatestToast());

		// The retry below is expected to succeed, so the 500 set by fail() must no longer apply
		// after this reassignment.
		server = server();
		edit.findViewById(R.id.btn_save).performClick();
		await(edit::isFinishing);
		assertEquals(1, shadowOf(edit).getResultCode());
		assertEquals("爱 跑步&游泳", model.getUser().getDesc());
		assertEquals("爱 跑步&游泳", server.registeredUser().get("desc").asText());
	}

	@Test
	public void snsRowsShowBoundStatesAndAnUnboundRowStartsTheSignIn() throws Exception {
		SNSBindAdapter adapter = new SNSBindAdapter(app, model, host, 3, 4, 5);
		FrameLayout parent = new FrameLayout(host);
		View sina = adapter.getView(0, null, parent);
		assertEquals("新浪微博  已绑定", text(sina));
		sina.performClick();
		assertNull(shadowOf(host).getNextStartedActivity());
		View qq = adapter.getView(2, null, parent);
		assertEquals("QQ  未绑定", text(qq));
		qq.performClick();
		IntentForResult signIn = shadowOf(host).getNextStartedActivityForResult();
		// Clicking position 2, the QQ row, gave request code 5, which is the last constructor
		// argument.
		assertEquals(5, signIn.requestCode);
		// SnsSignInActivity sets RESULT_CANCELED and finishes in onCreate, which is what the next
		// assertion reads.
		Activity standIn = Robolectric.buildActivity(SnsSignInActivity.class, signIn.intent).setup().get();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(standIn).getResultCode());

		model.logout(app.appStartupArgs(), true, true);
		adapter.updateVendors();
		assertEquals("新浪微博  未绑定", text(adapter.getView(0, null, parent)));
	}
}
