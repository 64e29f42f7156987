/*
 * Shows a screen with the account name and validity date that start passes in as intent extras;
 * onCreate formats both into string resources. The header's left button and the logout flow both
 * close the screen. Logout runs VipLogout asynchronously. Its callback builds a success or failure
 * notice, flags the user change on success, shows the notice and finishes the activity whichever
 * way the logout ended.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.AppStartup;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.ayncio.Login;
import com.dormevio.zhiyue.android.view.ayncio.VipLogout;

public class VipInfoActivity extends FrameActivity implements FrameActivity.FrameHeader1btn {

	/**
	 * Keys shared by start, which writes the extras, and getUserName and getValidDate, which read
	 * them back.
	 */
	private static final String KEY_USER_NAME = "userName";
	private static final String KEY_VALID_DATE = "validData";

	private Button logout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before the header, menu and findViewById calls below, which all
		// look up views in it.
		setContentView(R.layout.vip_info);

		super.initHeader1Btn(R.string.login, 0);
		super.initSlidingMenu();

		TextView validDateView = (TextView) findViewById(R.id.account_valid_date);
		validDateView.setText(String.format(getString(R.string.account_info_valid_date), getValidDate(getIntent())));

		TextView name = (TextView) findViewById(R.id.account_name);
		name.setText(String.format(getString(R.string.account_info_name), getUserName(getIntent())));

		logout = (Button) findViewById(R.id.btn_logout);
		logout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ZhiyueApplication zhiyueApplication = (ZhiyueApplication) getApplication();
				ZhiyueModel zhiyueModel = zhiyueApplication.getZhiyueModel();
				String urlDefParam = zhiyueApplication.appStartupArgs();
				DisplayMetrics metrics = zhiyueApplication.getDisplayMetrics();
				boolean bigCover = zhiyueApplication.needCover();
				// A new VipLogout task is built on every click, reading display metrics and
				// navigation flags fresh from the application.
				VipLogout logout = new VipLogout(zhiyueModel, urlDefParam, bigCover, metrics, null, VipInfoActivity.this, zhiyueApplication.isNav(), zhiyueApplication.isFixNav());
				logout.setCallback(new Login.Callback() {
					@Override
					public void onResult(AppStartup appStartup, Exception e) {
						String notice = null;
						ZhiyueApplication zhiyueApplication = (ZhiyueApplication) getApplication();
						// A failure notice includes the exception message when there is one, and
						// the user-changed flag is raised only on success.
						if (e != null) {
							notice = e.getMessage();
							if (notice == null) {
								notice = "退出登录失败";
							} else {
								notice = "退出登录失败:" + notice;
							}
						} else {
							notice = "退出登录成功";
							zhiyueApplication.onUserChanged();
						}
						Notice.notice(VipInfoActivity.this, notice);
						// The activity closes after both success and failure, so a failed logout
						// is not retried from this screen.
						finish();
					}
				});
				logout.execute();
			}
		});
	}

	@Override
	public void btnActionHeaderLeft(View v) {
		finish();
	}

	/**
	 * Puts the validity date and user name under the shared keys and launches the screen without
	 * expecting a result.
	 */
	public static void start(Context from, String validDate, String userName) {
		Intent intent = new Intent(from, VipInfoActivity.class);
		intent.putExtra(KEY_VALID_DATE, validDate);
		intent.putExtra(KEY_USER_NAME, userName);
		from.startActivity(intent);
	}

	private static String getUserName(Intent intent) {
		return intent.getStringExtra(KEY_USER_NAME);
	}

	private static String getValidDate(Intent intent) {
		return intent.getStringExtra(KEY_VALID_DATE);
	}
}
