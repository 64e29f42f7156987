/*
 * Runs the content screen of a main-style activity. onCreate builds the shared MainFrameContext,
 * the sliding menu, the header and the data fetcher, then loads the frame for the incoming
 * MainMeta. Each later reload resets that same metaData and swaps between frame events that are
 * created lazily and cached one per show type. metaData is shared mutable state: getCurFrameEvent
 * picks the frame from metaData.showType, so it must be read before and after metaData.reset to
 * compare the old and new frames. Activity callbacks (results, resume, back key, destroy) are
 * routed to the current frame or the menu.
 */
package com.dormevio.zhiyue.android.view.activity.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.provider.LoggerProvider;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.ThemeUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.activity.admin.PublishActivity;
import com.dormevio.zhiyue.android.view.activity.admin.TougaoActivity;
import com.dormevio.zhiyue.android.view.activity.chatting.AttachedVenderCheckCallback;
import com.dormevio.zhiyue.android.view.activity.chatting.ChattingActivity;
import com.dormevio.zhiyue.android.view.activity.factory.MainActivityFactory;
import com.dormevio.zhiyue.android.view.activity.main.card.MainCardFrameEvent;
import com.dormevio.zhiyue.android.view.activity.main.grid.MainGridFrameEvent;
import com.dormevio.zhiyue.android.view.activity.main.list.MainListFrameEvent;
import com.dormevio.zhiyue.android.view.activity.utils.ActivityController;
import com.dormevio.zhiyue.android.view.activity.utils.MenuSetter;
import com.dormevio.zhiyue.android.view.ayncio.CardLinkFetcher;
import com.dormevio.zhiyue.android.view.badge.BadgeRegister;
import com.dormevio.zhiyue.android.view.navigation.ClipNavigator;
import com.dormevio.zhiyue.android.view.navigation.MainMenuController;
import com.dormevio.zhiyue.android.view.navigation.controller.MenuAction;
import com.slidingmenu.lib.SlidingMenu;

import java.util.List;

public class MainActivityController extends ActivityController implements IReLoadableMainActivity, ClipNavigator {

	protected static final String TAG = "MainActivityController";
	/**
	 * Default request codes. The three-argument constructor replaces each one with baseRequestCode
	 * plus the same offset, so base 100 gives ARTICLE_STATUS_CHANGE 101 and
	 * REQUEST_FOR_CONTRIB_FLAG 109.
	 */
	protected int ARTICLE_STATUS_CHANGE = 1;
	protected int REQUEST_LOGIN_FOR_CHATTING = 2;
	protected int REQUEST_LOGIN_FOR_PUBLISH = 4;
	protected int REQUEST_LOGIN_FOR_TOUGAO = 5;
	protected int REQUEST_FOR_VIPCENTER_FLAG = 6;
	protected int REQUEST_LOGIN_FOR_CHAT_FLAG = 3;
	protected int REQUEST_LOGIN_FOR_GOTOCLIP_FLAG = 7;
	protected int REQUEST_VIP_LOGIN_FOR_GOTOCLIP_FLAG = 8;
	protected int REQUEST_FOR_CONTRIB_FLAG = 9;

	/**
	 * Stays true while onCreate runs its first reload, which forces sameShowType to false so the
	 * first frame always gets a full load.
	 */
	private boolean initializing = true;
	/**
	 * One status object is handed to every frame event. goRefresh consults it before starting a
	 * refresh.
	 */
	private IMainFrameStatus frameStatus = new IMainFrameStatus();
	private MainMeta metaData;
	/**
	 * One cached frame event per show type, created on first use by getCurFrameEvent and reused
	 * afterwards, so comparing references tells whether the show type changed.
	 */
	protected MainListFrameEvent listPicLeftFrameEvent = null;
	protected MainListFrameEvent listPicRightFrameEvent = null;
	protected MainListFrameEvent listSpTopicFrameEvent = null;
	protected MainCardFrameEvent cardFrameEvent = null;
	protected MainGridFrameEvent gridFrameEvent = null;
	protected MainGridFrameEvent gridNoTitlteFrameEvent = null;
	protected MainFrameContext context;
	protected ViewGroup contentRoot;
	protected CardLinkFetcher dataFetcher;
	protected MainMenuController mainMenuController;

	/**
	 * Built directly for the main screen; otherwise supplied by MenuSetter.
	 */
	SlidingMenu menu;
	MenuAction menuAction;
	ZhiyueModel zhiyueModel;

	AttachedVenderCheckCallback attachedVenderCheckCallback;

	protected MainAttatchedEventController attatchedEventController;

	/**
	 * Becomes true only at the very end of onCreate and is reported by isCreated.
	 */
	boolean created = false;

	/**
	 * These three flags are read only in onCreate, and only when metaData.isMain(), so their
	 * setters must be called before onCreate to have any effect.
	 */
	private boolean needHeader = true;
	private boolean needFooter = true;
	private boolean needAppHeader = false;

	/**
	 * Keeps the default request codes and passes a null root view to the base controller.
	 */
	public MainActivityController(Activity activity) {
		super(activity, null);
	}

	@Override
	public void gotoClip(String clipId, boolean ifRemote) {
		// Looks the clip up by id in the app's clip list. If that list is not loaded, menuAction
		// receives null as the clip.
		ClipMetaList list = zhiyueModel.getAppClips();
		menuAction.gotoClip(list == null ? null : list.getClip(clipId),
				ifRemote);
	}

	public MainActivityController(Activity activity, ViewGroup rootView,
			int baseRequestCode) {
		super(activity, rootView);
		ARTICLE_STATUS_CHANGE = baseRequestCode + 1;
		REQUEST_LOGIN_FOR_CHATTING = baseRequestCode + 2;
		REQUEST_LOGIN_FOR_PUBLISH = baseRequestCode + 4;
		REQUEST_LOGIN_FOR_TOUGAO = baseRequestCode + 5;
		REQUEST_FOR_VIPCENTER_FLAG = baseRequestCode + 6;
		REQUEST_LOGIN_FOR_CHAT_FLAG = baseRequestCode + 3;
		REQUEST_LOGIN_FOR_GOTOCLIP_FLAG = baseRequestCode + 7;
		REQUEST_VIP_LOGIN_FOR_GOTOCLIP_FLAG = baseRequestCode + 8;
		REQUEST_FOR_CONTRIB_FLAG = baseRequestCode + 9;

	}

	@Override
	public boolean isCreated() {
		return created;
	}

	public void setMetaData(MainMeta metaData) {
		this.metaData = metaData;
	}

	public MainMeta getMetaData() {
		return this.metaData;
	}

	public void setNeedAppHeader(boolean needAppHeader) {
		this.needAppHeader = needAppHeader;
	}

	public void setNeedFooter(boolean needFooter) {
		this.needFooter = needFooter;
	}

	public void setNeedHeader(boolean needHeader) {
		this.needHeader = needHeader;
	}

	/**
	 * Stops swipes over the content from opening the menu. recoveMenu restores full-screen
	 * swiping. Both do nothing while menu is null.
	 */
	public void clearMenu() {
		if (null != menu)
			menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
	}

	public MenuAction getMenuAction(){
		return this.menuAction;
	}
	public void recoveMenu() {
		if (null != menu)
			menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
	}

	@Override
	public boolean onCreate(Bundle savedInstanceState, Object inputArgs) {
		initializing = true;

		ZhiyueApplication zhiyueApplication = (ZhiyueApplication) getApplication();
		ZhiyueScopedImageFetcher imageFetcher = zhiyueApplication
				.createScopedImageFetcher();

		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		zhiyueModel = zhiyueApplication.getZhiyueModel();
		metaData = ((MainMeta) inputArgs).clone();

		// menuAction must exist before the menu, because MainMenuController takes it as a
		// constructor argument.
		menuAction = new MenuAction(getActivity(), this,
				REQUEST_LOGIN_FOR_CHATTING, REQUEST_LOGIN_FOR_TOUGAO,
				REQUEST_LOGIN_FOR_PUBLISH, REQUEST_FOR_VIPCENTER_FLAG,
				REQUEST_LOGIN_FOR_GOTOCLIP_FLAG,
				REQUEST_VIP_LOGIN_FOR_GOTOCLIP_FLAG);

		if (metaData.isMain()) {
			menu = new SlidingMenu(getActivity());
			mainMenuController = new MainMenuController(getActivity(), menu,
					menuAction, needHeader, needFooter, needAppHeader);
		} else
			menu = new MenuSetter(getActivity()).initSlidingMenu();

		// The header refresh button and progress bar are wrapped in a LoadingView, and frames
		// reach it through MainFrameContext.
		ImageButton refreshView = (ImageButton) findViewById(R.id.btn_header_refresh);
		refreshView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goRefresh(v);
			}
		});
		ProgressBar progressBar = (ProgressBar) findViewById(R.id.header_progress);
		LoadingView loadingView = new LoadingView(refreshView, progressBar);

		// Built after the menu branch, so mainMenuController is null here for non-main screens.
		context = new MainFrameContext(getActivity(), zhiyueApplication,
				imageFetcher, inflater, zhiyueModel, getActivity()
						.getResources(), ARTICLE_STATUS_CHANGE,
				mainMenuController, loadingView);

		dataFetcher = new CardLinkFetcher(zhiyueModel);

		// contentRoot must be assigned before initHeader and reload, because getCurFrameEvent
		// passes it to each frame event it creates.
		contentRoot = (ViewGroup) findViewById(R.id.main_content);
		initHeader();

		if (metaData.isMain())
			BadgeRegister.registerMenuHome(context.context,
					(ImageView) (findViewById(R.id.header).findViewById(R.id.cue)));
		boolean ifRemote = metaData.isRemote();
		// log
		menuAction.logEnterClip(metaData.getClipId());
		// initializing is still true here, so this first load is never treated as a same-type
		// reload.
		reload(metaData.getShowType(), metaData.getTitle(),
				metaData.getDataType(), metaData.getClipId(),
				metaData.isPrivated(), ifRemote, metaData.getTags(), metaData.isHideOpenMenu());
		attachedVenderCheckCallback = new AttachedVenderCheckCallback(getActivity(),
				REQUEST_LOGIN_FOR_CHAT_FLAG, REQUEST_FOR_VIPCENTER_FLAG,
				REQUEST_FOR_CONTRIB_FLAG);

		// Created after reload, so getCurFrameEvent hands it the frame that was just loaded.
		if (metaData.isMain()) {
			attatchedEventController = new MainAttatchedEventController(
					metaData, getActivity(), getCurFrameEvent(), this,
					attachedVenderCheckCallback);
			attatchedEventController.tryJump();
			Log.d(TAG, "THREAD ID = " + Thread.currentThread().getId());
			// 查看新版本
			zhiyueApplication.checkNewVersion(getActivity());
			zhiyueApplication.startNewMessageChecker();
		}
		View back2Home = findViewById(R.id.btn_app_home);
		if (zhiyueApplication.isSubApp()) {
			back2Home.setVisibility(View.VISIBLE);
			back2Home.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// CLEAR_TOP with SINGLE_TOP brings an existing instance of the parent activity
					// to the front and closes the activities above it, instead of stacking a new
					// copy.
					Intent back2Home = new Intent(getActivity(),
							zhiyueApplication.getSupperActivity());
					back2Home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					back2Home.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					getActivity().startActivity(back2Home);
				}
			});
		} else
			back2Home.setVisibility(View.GONE);

		View openmenuBtn = findViewById(R.id.btn_open_menu);
		openmenuBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// On non-main screens initHeader shows a left arrow on this button, and tapping it
				// closes the activity instead of opening the menu.
				if (metaData.isMain())
					MainActivityController.this.openMenu();
				else
					getActivity().finish();
			}
		});

		// Both flags are set last, so any reload triggered during setup still sees initializing as
		// true.
		initializing = false;
		created = true;
		return true;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		MainActivityFactory.onSaveInstanceState(metaData, outState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 第三方登陆回调

		if (requestCode == ARTICLE_STATUS_CHANGE) {
			// A result of 1 refreshes the current frame only when it shows the liked-articles
			// feed.
			if (resultCode == 1
					&& metaData.dataType == DataType.MYLIKE_FEED) {
				getCurFrameEvent().onArticleStatChanged();
			}
		} else if (requestCode == REQUEST_LOGIN_FOR_CHATTING)
			ChattingActivity.onBindSnsActivityResult(getActivity(), resultCode,
					menuAction);
		else if (requestCode == REQUEST_LOGIN_FOR_PUBLISH)
			PublishActivity.onBindSnsActivityResult(getActivity(), resultCode,
					menuAction);
		else if (requestCode == REQUEST_LOGIN_FOR_TOUGAO)
			TougaoActivity.onBindSnsActivityResult(getActivity(), resultCode,
					menuAction);
		else if (requestCode == REQUEST_LOGIN_FOR_CHAT_FLAG) {
			// A successful login for chat resumes the pending vendor check with a null argument.
			if (resultCode == 1) {
				attachedVenderCheckCallback.onNotAnonymous(null);
			}
		} else if (requestCode == REQUEST_FOR_VIPCENTER_FLAG) {
			if (resultCode == 1)
				mainMenuController.refreshMenuItem();
		} else if (requestCode == REQUEST_LOGIN_FOR_GOTOCLIP_FLAG) {
			if (resultCode == 1)
				;
		} else if (requestCode == REQUEST_VIP_LOGIN_FOR_GOTOCLIP_FLAG) {
			if (resultCode == 1) {
				User user = zhiyueModel.getUser();
				if (user != null && user.isVip())
					;
			}
		}

	}

	/**
	 * The main screen puts the app name in header_title and other screens get a themed back arrow.
	 * resetHeadTitle then sets header_title to metaData's title.
	 */
	private void initHeader() {
		if (metaData.isMain()) {
			TextView title = (TextView) findViewById(R.id.header_title);
			title.setText(((ZhiyueApplication) getApplication()).getAppChName());
		} else {
			ImageButton openMenu = (ImageButton) findViewById(R.id.btn_open_menu);
			openMenu.setImageResource(ThemeUtils
					.themingResInFrame(
							getActivity(),
							R.drawable.ico_arrowleft));
		}
		resetHeadTitle(metaData.getTitle(), metaData.getTags());

		ImageView img = (ImageView) findViewById(R.id.header_title_img);
		if (img != null)
			img.setVisibility(View.GONE);
	}

	@Override
	public void onResume(Object inputArgs, boolean isNew) {
		if (metaData.isMain()) {
			mainMenuController.navigate(1);
			if (((ZhiyueApplication) context.getApplication())
					.isUserChanged())
				mainMenuController.refreshMenuItem();
		}
		if (((metaData.isPrivated() || metaData.dataType == DataType.MYLIKE_FEED)
				&& ((ZhiyueApplication) context.getApplication())
						.isUserChanged()))
			getCurFrameEvent().refresh(true);
		if (((ZhiyueApplication) context.getApplication()).isUserChanged()) {
			((ZhiyueApplication) context.getApplication()).clearUserChanged();
		}
	}

	@Override
	public void finish() {
        // Only non-main screens log a column exit, using the current clip id.
        if (!metaData.isMain()) {
            zhiyueModel.log(LoggerProvider.Type.column, LoggerProvider.Action.exit, metaData.getClipId(), null, null);
        }
	}

	long lastBackPressTime = 0;

	/**
	 * Only the main screen handles the back key. An open menu is closed first. A main app then
	 * needs two presses within 2000 ms to exit: a press at t followed by one at t+1500 exits, but
	 * one at t+2500 shows the notice again. Sub apps return false and leave the key to the caller.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (metaData.isMain()) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				if (mainMenuController != null && mainMenuController.closeMenu())
					return true;
				ZhiyueApplication app = (ZhiyueApplication) getApplication();
				if (!app.isSubApp()) {
					// lastBackPressTime starts at 0, so the first press always counts as more than
					// 2000 ms since the last one.
					if (System.currentTimeMillis() - lastBackPressTime > 2000) {
						Notice.notifyReadyToExit(getActivity());
						lastBackPressTime = System.currentTimeMillis();
					} else {
						app.finish(getActivity());
					}
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void onDestroy() {
		// Passes false to destroy, unlike a reload within one show type, and then recycles images
		// under contentRoot.
		IMainFrameEvent currentFrameEvent = getCurFrameEvent();
		if (currentFrameEvent != null)
			currentFrameEvent.destroy(false);
		ImageWorker.recycleImageViewChilds(contentRoot);
		// The two user-data types also clear the shared user data manager when the screen goes
		// away.
		switch (metaData.dataType) {
		case CUTT_USER_DATA_LIKE:
		case CUTT_USER_DATA_COMMENT:
			zhiyueModel.getCuttUserDataManager().clear();
			break;
		}
	}

	/**
	 * Swaps the refresh button and progress bar. INVISIBLE, not GONE, keeps the header layout from
	 * shifting.
	 */
	protected class LoadingView implements IFrameLoadingView {

		final ImageButton refreshView;
		final ProgressBar progressBar;

		public LoadingView(ImageButton refreshView, ProgressBar progressBar) {
			this.refreshView = refreshView;
			this.progressBar = progressBar;
		}

		@Override
		public void onBeginLoading() {
			refreshView.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		public void onEndLoading() {
			refreshView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
		}
	}

	private void resetHeadTitle(String title, List<ClipMeta.Tag> tags) {

		ImageView headerIcon = (ImageView) findViewById(R.id.header_img);
		ZhiyueApplication app = (ZhiyueApplication) getApplication();
		// The logo replaces the title text only when the current clip is the app's first clip and
		// the app enables its logo.
		boolean isAppLogo = isFirstClip()
				&& app.showLogo();
		headerIcon.setVisibility(isAppLogo ? View.VISIBLE : View.GONE);

		final TextView headerText = (TextView) findViewById(R.id.header_title);
		headerText.setText(title);
		headerText.setVisibility(isAppLogo ? View.GONE : View.VISIBLE);
		// A non-empty tag list turns the title into a filter. Choosing a tag stores its id in
		// metaData, shows its name and reloads the current frame with load(true, false).
		if (tags != null && tags.size() > 0) {

			findViewById(R.id.filter_arrow).setVisibility(View.VISIBLE);
			FilterDialogController controller = new FilterDialogController(
					getActivity(), findViewById(R.id.filter), tags, title);
			controller
					.setSwitchListener(new FilterDialogController.OnSwitchListener() {
						@Override
						public void onSwitch(ClipMeta.Tag tag) {
							metaData.setTag(tag.getId());
							headerText.setText(tag.getName());

							IMainFrameEvent current = getCurFrameEvent();
							if (current != null)
								current.load(true, false);
						}
					});
		} else {
			// Without tags the filter's click listener is removed, so an earlier tag filter stops
			// responding.
			findViewById(R.id.filter_arrow).setVisibility(View.GONE);
			findViewById(R.id.filter).setOnClickListener(null);
			findViewById(R.id.filter).invalidate();
		}
		findViewById(R.id.btn_header_left).setVisibility(
				metaData.isHideOpenMenu() ? View.INVISIBLE : View.VISIBLE);
		// The menu's touch mode follows the same hideOpenMenu flag that hides the left header
		// button.
		if (metaData.isHideOpenMenu())
			clearMenu();
		else
			recoveMenu();
	}

	/**
	 * Compares ids without regard to case. It returns false when the clip list is null or empty,
	 * or when its first entry is null.
	 */
	private boolean isFirstClip() {
		ClipMetaList modelclips = zhiyueModel.getAppClips();
		if (modelclips != null && modelclips.size() > 0) {
			ClipMeta meta = modelclips.get(0);
			if (meta != null) {
				return meta.getId().equalsIgnoreCase(metaData.getClipId());
			}
		}
		return false;
	}

	public void reload(MainMeta newMeta) {
		// Proceeds only when the privacy flag differs, or when the data types differ and one of
		// them is MYLIKE_FEED. Same privacy with LIKE versus MYLIKE reloads, while same privacy
		// with two other differing types returns without a reload.
		if (newMeta.isPrivated() == !metaData.isPrivated()) {
			;
		} else if (metaData.dataType != newMeta.dataType) {
			if (newMeta.dataType == DataType.MYLIKE_FEED
					|| metaData.dataType == DataType.MYLIKE_FEED) {
				;
			} else {
				return;
			}

		} else {
			return;
		}
		reload(newMeta.getShowType(), newMeta.getTitle(),
				newMeta.getDataType(), newMeta.getClipId(),
				newMeta.isPrivated(), newMeta.isRemote, newMeta.tags,
				newMeta.hideOpenMenu);
	}

	@Override
	public void reload(CardLink.ShowType showType, String title, DataType dataType,
			String clipId, boolean privated, boolean isRemote,
			List<ClipMeta.Tag> tags, boolean hideOpenMenu) {
		Log.d(TAG, "RELAOD title = " + title);
		Log.d(TAG, "RELAOD type = " + dataType);
		Log.d(TAG, "RELAOD clipId = " + clipId);
		Log.d(TAG, "RELAOD showType = " + showType);

		// Read before metaData.reset, because getCurFrameEvent chooses the frame from
		// metaData.showType.
		IMainFrameEvent oldFrameEvent = getCurFrameEvent();
		metaData.reset(clipId, title, dataType, showType, privated, tags);
		metaData.setHideOpenMenu(hideOpenMenu);
		resetHeadTitle(title, tags);
		IMainFrameEvent newFrameEvent = getCurFrameEvent();
		if (newFrameEvent != null) {

			// Frames are cached per type, so the same object means the show type did not change.
			// The flag goes to both destroy and load as their first argument.
			boolean sameShowType = initializing ? false
					: oldFrameEvent != null && newFrameEvent == oldFrameEvent;
			Log.d(TAG, "sameShowType = " + sameShowType);

			// The frame's touch mode was fixed when it was created, so a list frame is told again
			// when the open menu is hidden.
			if (metaData.isHideOpenMenu()
					&& getCurFrameEvent() instanceof MainListFrameEvent)
				((MainListFrameEvent) newFrameEvent)
						.setDefaultTouchModel(SlidingMenu.TOUCHMODE_NONE);
			// The old frame is destroyed before the new one loads, and the two may be the same
			// object.
			if (oldFrameEvent != null)
				oldFrameEvent.destroy(sameShowType);
			newFrameEvent.load(sameShowType, isRemote);
		} else {
			// A null or unmatched show type clears the content and shows a notice.
			contentRoot.removeAllViews();
			Notice.notice(getActivity(), "unkown show types");
		}
	}

	private IMainFrameEvent getCurFrameEvent() {
		// touchModel is computed on every call but is used only when a list frame is first
		// created.
		if (metaData.showType != null) {
			int touchModel = (metaData.isHideOpenMenu() ? SlidingMenu.TOUCHMODE_NONE
					: SlidingMenu.TOUCHMODE_FULLSCREEN);

			switch (metaData.showType) {
			case CARD:
				if (cardFrameEvent == null) {
					cardFrameEvent = new MainCardFrameEvent(dataFetcher,
							metaData, context, contentRoot, frameStatus);
				}
				return cardFrameEvent;
			case LIEFTPIC_LIST:
				if (listPicLeftFrameEvent == null) {
					listPicLeftFrameEvent = new MainListFrameEvent(menu,
							dataFetcher, metaData, context, contentRoot,
							frameStatus, touchModel, 3);
				}
				return listPicLeftFrameEvent;
			case RIGHTPIC_LIST:
				if (listPicRightFrameEvent == null) {
					listPicRightFrameEvent = new MainListFrameEvent(menu,
							dataFetcher, metaData, context, contentRoot,
							frameStatus, touchModel, 3);
				}
				return listPicRightFrameEvent;
			case SPTOPIC:
				if (listSpTopicFrameEvent == null) {
					listSpTopicFrameEvent = new MainListFrameEvent(menu,
							dataFetcher, metaData, context, contentRoot,
							frameStatus, touchModel, 3);
				}
				return listSpTopicFrameEvent;
			case GRID:
				if (gridFrameEvent == null) {
					gridFrameEvent = new MainGridFrameEvent(dataFetcher,
							metaData, context, contentRoot, frameStatus,
							true);
				}
				return gridFrameEvent;
			case GRID_NO_TITLE:
				if (gridNoTitlteFrameEvent == null) {
					gridNoTitlteFrameEvent = new MainGridFrameEvent(
							dataFetcher, metaData, context, contentRoot,
							frameStatus, false);
				}
				return gridNoTitlteFrameEvent;
			}

		}
		return null;
	}

	private void openMenu() {
		// Only the main screen has a menu controller to toggle.
		if (metaData.isMain())
			mainMenuController.toggleMenu();
	}

	private void goRefresh(View currentView) {
		// A refresh starts only when a frame exists and
		// frameStatus.ifNotRefreshingThenSetRefreshing() returns true. The frame check runs first,
		// so the status is never touched without a frame.
		IMainFrameEvent currentFrameEvent = getCurFrameEvent();
		if (currentFrameEvent != null && frameStatus
				.ifNotRefreshingThenSetRefreshing())
			currentFrameEvent.refresh(true);
	}

}
