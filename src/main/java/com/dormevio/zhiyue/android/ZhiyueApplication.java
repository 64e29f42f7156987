package com.dormevio.zhiyue.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.DisplayMetrics;

import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.service.AppPackage;
import com.dormevio.zhiyue.android.service.MessageNotifyServiceImpl;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.UserSettings;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.ActivityManager;
import com.dormevio.zhiyue.android.view.activity.main.IReLoadableMainActivity;
import com.dormevio.zhiyue.android.view.activity.square.AppSquareActivity;
import com.dormevio.zhiyue.android.view.activity.chatting.ChattingTaskListActivity;
import com.dormevio.zhiyue.android.view.activity.vip.NewMessageChecker;
import com.dormevio.zhiyue.android.view.activity.vip.QQSession;

import java.util.Map;

public class ZhiyueApplication extends Application {
	AppParams appParams;
	UserSettings userSettings;
	SystemManagers systemManagers;
	ZhiyueModel zhiyueModel;
	AppPackage appPackage;
	AppContext appContext;

	volatile boolean appInUse = false;
	volatile boolean userChanged = false;
	volatile boolean needRefreshMainMenu = false;

	@Override
	public void onCreate() {
		super.onCreate();
		appParams = new AppParams(getResources());
		userSettings = new UserSettings(this);
		systemManagers = new SystemManagers(this);
		zhiyueModel = new ZhiyueModel(this, appParams.appId, userSettings);
		appPackage = new AppPackage(getAppChName());
		appContext = new AppContext(this);
		messageNotifyService = new MessageNotifyServiceImpl(this, userSettings);
		newMessageChecker = new NewMessageChecker(this, zhiyueModel);
	}

	public ZhiyueModel getZhiyueModel() {
		return zhiyueModel;
	}

	public UserSettings getUserSettings() {
		return userSettings;
	}

	public SystemManagers getSystemManager() {
		return systemManagers;
	}

	public DisplayMetrics getDisplayMetrics() {
		return systemManagers.getDisplayMetrics();
	}

	public AppPackage getAppPackage() {
		return appPackage;
	}

	public AppContext getAppContext() {
		return appContext;
	}

	public ZhiyueScopedImageFetcher createScopedImageFetcher() {
		return new ZhiyueScopedImageFetcher(this);
	}

	public boolean inchargeAppId(String appId) {
		return appParams.appId.equals(appId);
	}

	/**
	 * The query string that app/startup and login/logout take: app id, device id, version and
	 * screen size.
	 */
	public String appStartupArgs() {
		String version;
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			version = "";
		}
		DisplayMetrics metrics = getDisplayMetrics();
		return "app=" + appParams.appId + "&device=" + userSettings.getDeviceId() + "&version=" + version
				+ "&screen=" + metrics.widthPixels + "x" + metrics.heightPixels;
	}

	public AppParams.AppType getAppType() {
		return appParams.appType;
	}

	public AppParams.NavType getNavType() {
		return appParams.navType;
	}

	public AppParams.NavBlockType getBlockType() {
		return appParams.blockType;
	}

	public CardLink.ShowType getDefaultShowType() {
		return appParams.defaultShowType;
	}

	public IReLoadableMainActivity.DataType getMainDefaultDataType() {
		return appParams.mainDefaultDataType;
	}

	/** The host app's screen, that a sub app's home button returns to. */
	public Class<?> getSupperActivity() {
		return AppSquareActivity.class;
	}

	public String getAppChName() {
		return getString(R.string.app_name);
	}

	public int getThemeRes() {
		return R.style.AppTheme;
	}

	public boolean showLogo() {
		return appParams.showLogo;
	}

	public boolean needCover() {
		return appParams.needCover;
	}

	public boolean isNav() {
		return appParams.navType == AppParams.NavType.CUBE || appParams.navType == AppParams.NavType.FIX;
	}

	public boolean isFixNav() {
		return appParams.navType == AppParams.NavType.FIX;
	}

	public boolean isSubApp() {
		return appParams.subApp;
	}

	public boolean isAppInUse() {
		return appInUse;
	}

	/** Back in use, the checker that the main screen started polls again if it had stopped. */
	public void setAppInUse(boolean appInUse) {
		this.appInUse = appInUse;
		if (appInUse && checkerStarted) {
			startNewMessageChecker();
		}
	}

	public boolean isUserChanged() {
		return userChanged;
	}

	public void onUserChanged() {
		userChanged = true;
	}

	public void clearUserChanged() {
		userChanged = false;
	}

	public boolean isNeedRefreshMainMenu() {
		return needRefreshMainMenu;
	}

	public void setNeedRefreshMainMenu(boolean needRefreshMainMenu) {
		this.needRefreshMainMenu = needRefreshMainMenu;
	}

	/**
	 * Finishes every live activity and stops the message checker.
	 */
	public void finish(Activity activity) {
		ActivityManager.getInstance().finishAll();
		stopNewMessageChecker();
	}

	MessageNotifyServiceImpl messageNotifyService;
	/** Made on the main thread in onCreate: its handlers belong to the main looper. */
	NewMessageChecker newMessageChecker;
	volatile boolean checkerStarted = false;
	volatile ChattingTaskListActivity chattingScreen;

	public MessageNotifyServiceImpl getMessageNotifyService() {
		return messageNotifyService;
	}

	public synchronized void startNewMessageChecker() {
		checkerStarted = true;
		if (!newMessageChecker.isScheduled()) {
			newMessageChecker.checkCycle();
		}
	}

	public void stopNewMessageChecker() {
		newMessageChecker.stop();
	}

	/**
	 * Makes a running checker poll now, or starts a stopped one.
	 */
	public void wakeUpNewMessageChecker() {
		newMessageChecker.wakeUp();
		startNewMessageChecker();
	}

	/**
	 * The open chatting screen registers itself (open) and leaves (not open).
	 */
	public void setChattingScreen(ChattingTaskListActivity screen, boolean open) {
		if (open) {
			chattingScreen = screen;
		} else if (chattingScreen == screen) {
			chattingScreen = null;
		}
	}

	public boolean isChattingWith(String taskId) {
		ChattingTaskListActivity screen = chattingScreen;
		return screen != null && screen.isChattingWith(taskId);
	}

	public void onNewChattingMessage() {
		onChattingTaskListChanged();
	}

	public void onChattingTaskListChanged() {
		ChattingTaskListActivity screen = chattingScreen;
		if (screen != null) {
			screen.reloadTasks();
		}
	}

	/**
	 * Drops the chatting screen and the chatting tasks kept for the users.
	 */
	public void stopChattingMessageReciver() {
		chattingScreen = null;
		zhiyueModel.getChattingMessageManagers().clear();
	}

	boolean versionChecked = false;
	final QQSession qqSession = new QQSession();

	public QQSession getQqSession() {
		return qqSession;
	}

	/**
	 * Once per run: asks the version URL in the background; a server version newer than the
	 * installed one (numbers compared part by part: 1.2 < 1.10) brings a dialog whose button opens
	 * the download address. A failed request shows nothing.
	 */
	public void checkNewVersion(final Activity activity) {
		if (versionChecked) {
			return;
		}
		versionChecked = true;
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try {
					Map<?, ?> version = zhiyueModel.queryVersion();
					String[] server = ((String) version.get("version")).split("\\.");
					String[] installed = getPackageManager().getPackageInfo(getPackageName(), 0).versionName
							.split("\\.");
					for (int i = 0; i < Math.max(server.length, installed.length); i++) {
						int serverPart = i < server.length ? Integer.parseInt(server[i]) : 0;
						int installedPart = i < installed.length ? Integer.parseInt(installed[i]) : 0;
						if (serverPart != installedPart) {
							return serverPart > installedPart ? (String) version.get("url") : null;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(final String url) {
				if (url == null) {
					return;
				}
				new AlertDialog.Builder(activity).setMessage("发现新版本，是否下载？")
						.setPositiveButton("下载", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
							}
						}).setNegativeButton("以后再说", null).show();
			}
		}.execute();
	}
}
