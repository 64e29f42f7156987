/*
 * Drives the member-center screen inside a host activity. onCreate reads the current user from the
 * application's model and wires click handlers for messages, replies, comments, likes, the block
 * list, contributions, notice settings and profile editing. It also shows the bound social-account
 * icon, fills the social-binding list, then loads the avatar, name, VIP label and description, and
 * only then marks itself created. onResume closes the activity for anonymous users and reloads the
 * profile when the application flags a user change; that reload later makes finish return
 * OK_RESULT. Logout runs VipLogout asynchronously, and its callback stops message services, flags
 * the user change and hands off to logoutSuccessCallback.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.AppStartup;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.model.meta.user.Vender;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.activity.community.blocklist.BlockListActivity;
import com.dormevio.zhiyue.android.view.activity.community.message.ContribMessageActivity;
import com.dormevio.zhiyue.android.view.activity.factory.MainActivityFactory;
import com.dormevio.zhiyue.android.view.activity.main.IReLoadableMainActivity;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;
import com.dormevio.zhiyue.android.view.activity.sns.SNSBindAdapter;
import com.dormevio.zhiyue.android.view.activity.utils.ActivityController;
import com.dormevio.zhiyue.android.view.activity.utils.MenuSetter;
import com.dormevio.zhiyue.android.view.ayncio.Login;
import com.dormevio.zhiyue.android.view.ayncio.VipLogout;
import com.dormevio.zhiyue.android.view.badge.BadgeRegister;
import com.slidingmenu.lib.SlidingMenu;

public class VipCenterActivityController extends ActivityController {

	ZhiyueApplication application;
	ZhiyueModel zhiyueModel;
	SlidingMenu menu;
	ZhiyueScopedImageFetcher zhiyueScopedImageFetcher;
	ImageView avatarImageView;
	Button logout;
	ListView listView;

	/**
	 * Set as the activity result by finish after a profile reload, and also the result code
	 * expected back from the description editor.
	 */
	public static final int OK_RESULT = 1;

	/**
	 * Defaults 2 to 6 apply only with the single-argument constructor; the three-argument
	 * constructor replaces them with offsets from its base.
	 */
	private int REQUEST_CODE_LOGIN = 2;
	private int ACTIVITY_REQUESTCODE_BINDSINA = 3;
	private int ACTIVITY_REQUESTCODE_BIND_TENGXUN_WEIBO = 4;
	private int ACTIVITY_REQUESTCODE_BIND_QQ = 5;
	private int ACTIVITY_REQUESTCODE_EDIT_DESC = 6;

	SNSBindAdapter snsBindAdapter;

	/**
	 * Set only in onResume after a successful reload and read by finish; created becomes true only
	 * at the very end of a successful onCreate.
	 */
	boolean user_changed = false;
	boolean created = false;

	@Override
	public boolean isCreated() {
		return created;
	}

	public VipCenterActivityController(Activity activity) {
		super(activity, null);
	}

	/**
	 * Each request code is the base plus a fixed offset: with base 100, login is 102, the Sina,
	 * Tencent Weibo and QQ bindings are 103 to 105, and description editing is 106.
	 */
	public VipCenterActivityController(Activity activity, ViewGroup parentView, int requestCodeBase) {
		super(activity, parentView);
		REQUEST_CODE_LOGIN = requestCodeBase + 2;
		ACTIVITY_REQUESTCODE_BINDSINA = requestCodeBase + 3;
		ACTIVITY_REQUESTCODE_BIND_TENGXUN_WEIBO = requestCodeBase + 4;
		ACTIVITY_REQUESTCODE_BIND_QQ = requestCodeBase + 5;
		ACTIVITY_REQUESTCODE_EDIT_DESC = requestCodeBase + 6;
	}

	@Override
	public boolean checkin() {
		// Check-in passes only when userAnonymous reports false.
		return !userAnonymous();
	}

	@Override
	public boolean onCreate(Bundle savedInstanceState, Object intentExtraDataObject) {
		application = (ZhiyueApplication) getApplicationContext();
		zhiyueModel = application.getZhiyueModel();

		final User user = zhiyueModel.getUser();
		// With no user in the model, onCreate stops before any view is wired, and isCreated stays
		// false.
		if (user == null)
			return false;

		if (isNeedSlideMenu()) {
			MenuSetter menuset = new MenuSetter(getActivity());
			menu = menuset.initSlidingMenu();
		}
		zhiyueScopedImageFetcher = application.createScopedImageFetcher();

		findViewById(R.id.vip_edit).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				VipInfoActivityV2.start(getActivity());
			}
		});

		logout = (Button) findViewById(R.id.btn_logout);
		logout.setVisibility(View.VISIBLE);
		logout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				logout();
			}
		});
		ImageView sns_source = (ImageView) findViewById(R.id.user_icon);
		// A null binding id means no social account is bound, so the source icon is hidden.
		String venderId = user.getVendors().getBindedId();

		if (venderId == null) {// 如果没有绑定，图标不可见
			sns_source.setVisibility(View.INVISIBLE);
		} else {// 有绑定图标
			int bindedImageResourceId = getImageResourceId(venderId);
			// getImageResourceId returns -1 for any unrecognised vendor tag, which also keeps the
			// icon hidden.
			if (bindedImageResourceId != -1) {
				sns_source.setVisibility(View.VISIBLE);
				sns_source.setImageResource(bindedImageResourceId);
			} else {
				sns_source.setVisibility(View.INVISIBLE);
			}
		}

		findViewById(R.id.messages).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				VipMessageActivity.start(getActivity(), PersonalAdapter.Type.message, getResources().getString(
						R.string.vip_message_system_msg), null);
			}
		});
		findViewById(R.id.replys).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				VipMessageActivity.start(getActivity(), PersonalAdapter.Type.reply_comment, getResources().getString(
						R.string.vip_message_reply_msg), null);
			}
		});
		findViewById(R.id.mycomments).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				VipMessageActivity.start(getActivity(), PersonalAdapter.Type.my_comment, getResources().getString(
						R.string.vip_message_mycomments), null);
			}
		});
		findViewById(R.id.mylikes).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoMyLike();
			}
		});
		findViewById(R.id.my_black_list).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), BlockListActivity.class);
				getActivity().startActivity(intent);
			}
		});
		View myDiscuss = findViewById(R.id.my_discuss);
		myDiscuss.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ContribMessageActivity.start(getActivity());
			}
		});
		// The contributions entry stays clickable in code but is removed from the layout when the
		// app clips forbid contributions.
		if (zhiyueModel.getAppClips().isForbidContrib()) {
			myDiscuss.setVisibility(View.GONE);
		}
		findViewById(R.id.notice_settings).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NoticeSettingsActivity.start(getActivity());
			}
		});
		View view = findViewById(R.id.btn_header_close);
		// The close button finishes the activity only when isNeedFinish allows it; otherwise it is
		// hidden but still takes up space.
		if (isNeedFinish()) {
			view.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					getActivity().finish();
				}
			});
		} else {
			view.setVisibility(View.INVISIBLE);
		}

		listView = (ListView) findViewById(R.id.profile_info_sns_list);
		listView.setVisibility(View.VISIBLE);
		snsBindAdapter = new SNSBindAdapter(application, zhiyueModel, getActivity(),
				ACTIVITY_REQUESTCODE_BINDSINA, ACTIVITY_REQUESTCODE_BIND_TENGXUN_WEIBO,
				ACTIVITY_REQUESTCODE_BIND_QQ);
		listView.setAdapter(snsBindAdapter);
		// Must run after setAdapter, because the height is computed from the adapter's items.
		ViewUtils.setListViewHeightBasedOnChildren(listView);

		BadgeRegister.resisterUserCenterMessage(activity, (TextView) findViewById(R.id.getReplysCount),
				(TextView) findViewById(R.id.getMsgsCount));

		// loadUserInfo is what assigns avatarImageView, so requestFocus on the next line depends
		// on it returning true; an anonymous user returns false here and created stays false.
		if (!loadUserInfo())
			return false;
		avatarImageView.requestFocus();
		created = true;

		return true;
	}

	private void gotoMyLike() {
		MainMeta meta = new MainMeta();
		meta.setTitle(getString(R.string.my_like));
		meta.setDataType(IReLoadableMainActivity.DataType.MYLIKE_FEED);
		meta.setShowType(application.getDefaultShowType());
		meta.setClipId(null);
		meta.setMain(false);
		meta.setPrivated(true);
		MainActivityFactory.startMainFrameNotOnlyPush(getActivity(), meta);
	}

	/**
	 * Compares venderId against the three known vendor tags; the caller must pass a non-null id
	 * because equals is called on it.
	 */
	private int getImageResourceId(String venderId) {
		int bindedImageResourceId = -1;
		if (venderId.equals(Vender.SINA_WEIBO_TAG)) {
			bindedImageResourceId = R.drawable.sns_sina_active__ios7;
		} else if (venderId.equals(Vender.TENGXUN_WEIBO_TAG)) {
			bindedImageResourceId = R.drawable.sns_tengxun_active__ios7;
		} else if (venderId.equals(Vender.QQ_TAG)) {
			bindedImageResourceId = R.drawable.sns_qq_active__ios7;
		}
		return bindedImageResourceId;
	}

	/**
	 * Passing null suppresses any navigation after a successful logout, since the logout callback
	 * checks for null.
	 */
	public void setLogoutSuccessCallback(LogoutSuccessCallback logoutSuccessCallback) {
		this.logoutSuccessCallback = logoutSuccessCallback;
	};

	/**
	 * After logout, the default opens the login screen for a result under REQUEST_CODE_LOGIN and
	 * then closes the current activity.
	 */
	LogoutSuccessCallback logoutSuccessCallback = new LogoutSuccessCallback() {

		@Override
		public void onSuccess() {
			VipLoginActivity.startForResult(getActivity(), REQUEST_CODE_LOGIN);
			getActivity().finish();
		}
	};

	private void logout() {
		// This progress notice is later replaced by the success or failure notice posted from the
		// callback.
		notice("退出中，请稍候...");
		String urlDefParam = application.appStartupArgs();
		DisplayMetrics metrics = application.getDisplayMetrics();
		boolean bigCover = application.needCover();
		VipLogout logout = new VipLogout(zhiyueModel, urlDefParam, bigCover, metrics, null, getActivity(),
				application.isNav(), application.isFixNav());
		logout.setCallback(new Login.Callback() {
			@Override
			public void onResult(AppStartup appStartup, Exception e) {
				String notice = null;
				// On failure the exception message, when present, is appended to the failure text,
				// and the logout button is made clickable again with its label restored.
				if (e != null) {
					notice = e.getMessage();
					if (notice == null) {
						notice = "退出登录失败";
					} else {
						notice = "退出登录失败:" + notice;
					}
					VipCenterActivityController.this.logout.setClickable(true);
					VipCenterActivityController.this.logout.setText("退出登录");
				} else {
					notice = "退出登录成功";
					// On success, message checking and chat receiving stop and the user-changed
					// flag is raised before the callback runs; any QQ session is logged out after
					// that.
					application.stopNewMessageChecker();
					application.stopChattingMessageReciver();
					application.onUserChanged();
					if (logoutSuccessCallback != null) {
						logoutSuccessCallback.onSuccess();
					}

					QQSession session = application.getQqSession();
					if (session != null) {
						session.logout(getActivity());
					}

				}
				notice(notice);
			}
		});
		logout.execute();
	}

	@Override
	public void onResume(Object intentExtraDataObject, boolean recoverLoad) {

		// An anonymous user on resume closes the screen at once without touching the views.
		if (zhiyueModel.isUserAnonymous()) {
			getActivity().finish();
			return;
		}

		// If the reload finds an anonymous or missing user, the screen closes with a notice;
		// otherwise the change is remembered for finish and the application flag is cleared so
		// later resumes skip the reload.
		if (application.isUserChanged()) {
			if (!loadUserInfo()) {
				notice("用户为匿名，请重新登录");
				getActivity().finish();
				return;
			}

			user_changed = true;
			application.clearUserChanged();
		}
		avatarImageView.requestFocus();
	}

	@Override
	public void onSaveInstanceState(Bundle out) {

	}

	public static interface LogoutSuccessCallback {

		public void onSuccess();

	}

	@Override
	public void finish() {
		// Sets OK_RESULT with an empty intent only if a reload happened during this controller's
		// lifetime; otherwise no result is set here.
		if (user_changed) {
			Intent intent = new Intent();
			getActivity().setResult(OK_RESULT, intent);
		}
	}

	@Override
	public void onDestroy() {

	}

	private boolean loadUserInfo() {

		User user = zhiyueModel.getUser();
		// Returns false for a null or anonymous user before any view is touched.
		if (user == null || user.isAnonymous())
			return false;

		avatarImageView = (ImageView) findViewById(R.id.user_avatar);
		final TextView nameTextView = (TextView) findViewById(R.id.user_name);

		View vipLabel = findViewById(R.id.label_vip);
		// The requested size is whatever width and height the avatar view reports at this moment.
		zhiyueScopedImageFetcher.loadImage(user.getAvatar(), avatarImageView.getWidth(),
				avatarImageView.getHeight(), avatarImageView);
		nameTextView.setText(user.getName());

		if (!user.isVip()) {
			vipLabel.setVisibility(View.GONE);
		} else {
			vipLabel.setVisibility(View.VISIBLE);
		}

		initUserDesc();

		return true;
	}

	private void initUserDesc() {
		User user = zhiyueModel.getUser();
		final TextView descView = (TextView) findViewById(R.id.desc);
		final String desc = user.getDesc();
		// A blank or null description is shown as the placeholder, but the editor is still given
		// the raw value, so it never starts from the placeholder text.
		final String descContent = StringUtils.isBlank(desc) ? "无" : desc;
		descView.setText(descContent);

		// Re-registering the listener on each call just replaces the previous one, and it captures
		// the description read in this call.
		findViewById(R.id.desc_root).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VipDescEditActivity.startForResult(getActivity(), desc, ACTIVITY_REQUESTCODE_EDIT_DESC);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For binding results, RESULT_OK refreshes the vendor list and raises the user-changed
		// flag, result code 10 opens the duplicate-authorisation dialog with the login request
		// code, and any other code reports a failed binding.
		if (requestCode == ACTIVITY_REQUESTCODE_BINDSINA || requestCode == ACTIVITY_REQUESTCODE_BIND_TENGXUN_WEIBO
				|| requestCode == ACTIVITY_REQUESTCODE_BIND_QQ) {
			if (resultCode == Activity.RESULT_OK) {
				snsBindAdapter.updateVendors();
				notice(R.string.bind_success);
				application.onUserChanged();
			} else if (resultCode == 10) {
				new AuthDeduplicateDialog(getActivity()).show(true, REQUEST_CODE_LOGIN);
			} else {
				notice(R.string.bind_fail);
			}
		} else if (requestCode == ACTIVITY_REQUESTCODE_EDIT_DESC && resultCode == OK_RESULT) {
			initUserDesc();
		}

	}
}
