/*
 * Shows an alert saying the social account is already bound. It always has a dismiss button, and
 * it has a logout button only when canLogout is true. Logout builds a VipLogout from the
 * application's model, startup arguments, display metrics and navigation flags, then runs it. When
 * logout succeeds, the callback resets user state, stops the application's message pollers, opens
 * VipLoginActivity for a result with the caller's request code and finishes the activity. Success
 * and failure are both reported through Notice.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.DisplayMetrics;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.AppStartup;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.view.ayncio.Login;
import com.dormevio.zhiyue.android.view.ayncio.VipLogout;

public class AuthDeduplicateDialog {

	final Activity activity;

	public AuthDeduplicateDialog(Activity activity) {
		this.activity = activity;
	}

	public void show() {
		// With canLogout false the request code is never read, so -1 has no effect here.
		show(false, -1);
	}

	public void show(final boolean canLogout, final int loginActivityRequestCode) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage("该社交站账号已存在绑定！为保证账号安全，请解除和原账号的绑定后继续。")
				.setPositiveButton("知道了",
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog,
									final int which) {
								dialog.dismiss();
							}
						});
		// The logout button exists only for this case, so show() with no arguments offers just the
		// dismiss button.
		if (canLogout) {
			builder.setNegativeButton("退出当前账号",
					new DialogInterface.OnClickListener() {
						private void notice(final String msg) {
							Notice.notice(activity, msg);
						}

						@SuppressWarnings("deprecation")
						public void onClick(final DialogInterface dialog,
								final int which) {
							notice("退出中，请稍候...");
							final ZhiyueApplication application = (ZhiyueApplication) activity
									.getApplication();
							final ZhiyueModel zhiyueModel = application
									.getZhiyueModel();
							final String urlDefaultParam = application
									.appStartupArgs();
							final DisplayMetrics displayMetrics = application
									.getDisplayMetrics();
							final boolean needCover = application.needCover();
							final VipLogout vipLogout = new VipLogout(
									zhiyueModel, urlDefaultParam, needCover,
									displayMetrics, null, activity,
									application.isNav(),
									application.isFixNav());
							vipLogout.setCallback(new Login.Callback() {

								public void onResult(
										final AppStartup appStartup,
										final Exception e) {
									String msg;
									// If the exception has no message, a fixed failure text is
									// shown; otherwise its message is appended after a colon.
									if (e != null) {
										msg = e.getMessage();
										if (msg == null)
											msg = "退出登录失败";
										else
											msg = "退出登录失败:" + msg;
									} else {
										msg = "退出登录成功";
										// The old user's state and background checkers are shut
										// down before the login screen opens and this activity
										// finishes.
										application.onUserChanged();
										application.stopNewMessageChecker();
										application
												.stopChattingMessageReciver();
										VipLoginActivity.startForResult(
												activity,
												loginActivityRequestCode);
										activity.finish();
									}
									notice(msg);
								}
							});
							vipLogout.execute();
							// The dialog closes as soon as logout starts, and the result arrives
							// later through the callback.
							dialog.dismiss();
						}
					});
		}
		builder.create().show();
	}
}
