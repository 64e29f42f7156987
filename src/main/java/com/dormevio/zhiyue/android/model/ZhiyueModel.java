package com.dormevio.zhiyue.android.model;

import android.content.Context;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueHttpClient;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.api.model.meta.AppStartup;
import com.dormevio.zhiyue.android.api.model.meta.VoUserMe;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.manager.CuttUserDataManager;
import com.dormevio.zhiyue.android.api.provider.LoggerProvider;
import com.dormevio.zhiyue.android.model.manager.ChattingMessageManagers;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.model.meta.user.Vendors;
import com.dormevio.zhiyue.android.utils.UserSettings;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;

import org.apache.http.HttpException;

/**
 * The app's data: the clips and the device's user, loaded from the API with the app's default
 * arguments (app id and device id).
 */
public class ZhiyueModel {
	final ZhiyueHttpClient client;
	final UserSettings userSettings;
	final String defaultArgs;
	final ContentProviderTemplateMethod userProvider;

	final CuttUserDataManager cuttUserDataManager = new CuttUserDataManager();
	volatile ClipMetaList appClips;
	volatile User user;

	public ZhiyueModel(Context context, String appId, UserSettings userSettings) {
		this.client = new ZhiyueHttpClient(context);
		this.userSettings = userSettings;
		this.defaultArgs = "app=" + appId + "&device=" + userSettings.getDeviceId();
		this.userProvider = new ContentProviderTemplateMethod(new File(context.getFilesDir(), "user_me.json")) {
			@Override
			protected String loadRemote() throws HttpException, IOException, NetworkUnusableException {
				return get(ZhiyueUrl.userMeUrl, null);
			}
		};
	}

	public String get(ZhiyueUrl.Url url, String args) throws HttpException, IOException, NetworkUnusableException {
		return client.get(url.getUrl1() + "?" + defaultArgs + (args == null ? "" : "&" + args));
	}

	static String navArgs(boolean isNav, boolean fixNav) {
		return "nav=" + (isNav ? 1 : 0) + "&fixNav=" + (fixNav ? 1 : 0);
	}

	public CuttUserDataManager getCuttUserDataManager() {
		return cuttUserDataManager;
	}

	public ClipMetaList getAppClips() {
		return appClips;
	}

	public User getUser() {
		return user;
	}

	public String getUserId() {
		User user = this.user;
		return user == null ? null : user.getId();
	}

	public Vendors getVendors() {
		User user = this.user;
		return user == null ? null : user.getVendors();
	}

	public boolean isUserAnonymous() {
		User user = this.user;
		return user == null || user.isAnonymous();
	}

	/**
	 * app/startup with the application's startup arguments; keeps the clips and the user.
	 */
	public AppStartup loadAppStartup(String startupArgs, boolean isNav, boolean fixNav)
			throws HttpException, DataParserException, IOException, NetworkUnusableException {
		String json = client.get(ZhiyueUrl.appStartupUrl.getUrl1() + "?" + startupArgs + "&" + navArgs(isNav, fixNav));
		return keep(JsonParser.getValueEx(json, AppStartup.class));
	}

	public User queryUser(ContentProviderTemplateMethod.ExcuteType type, boolean isNav, boolean fixNav)
			throws HttpException, DataParserException, IOException, NetworkUnusableException {
		VoUserMe voUserMe = JsonParser.getValueEx(userProvider.excute(type), VoUserMe.class);
		setUser(voUserMe);
		return user;
	}

	/**
	 * login/logout: the server gives the device a new anonymous user, kept with the clips.
	 */
	public AppStartup logout(String param, boolean isNav, boolean fixNav) throws HttpException, DataParserException {
		String json;
		try {
			json = client.get(ZhiyueUrl.loginLogoutUrl.getUrl1() + "?" + param + "&" + navArgs(isNav, fixNav));
		} catch (IOException e) {
			throw new HttpException(e.getMessage());
		} catch (NetworkUnusableException e) {
			throw new HttpException(e.getMessage());
		}
		return keep(JsonParser.getValueEx(json, AppStartup.class));
	}

	private AppStartup keep(AppStartup appStartup) {
		appClips = appStartup.getClips();
		setUser(appStartup.getUser());
		return appStartup;
	}

	private void setUser(VoUserMe voUserMe) {
		if (voUserMe == null) {
			return;
		}
		user = new User(voUserMe);
		userSettings.setUserId(user.getId());
		try {
			userProvider.save(JsonWriter.writeValue(voUserMe));
		} catch (JsonFormaterException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	final AppCountsManager appCountsManager = new AppCountsManager(this);
	final ChattingMessageManagers.PerUser chattingMessageManagers = new ChattingMessageManagers.PerUser();

	public AppCountsManager getAppCountsManager() {
		return appCountsManager;
	}

	public ChattingMessageManagers.PerUser getChattingMessageManagers() {
		return chattingMessageManagers;
	}

	/**
	 * The article's body (article/body) as JSON.
	 */
	public String getArticleJson(String articleId) throws HttpException, IOException, NetworkUnusableException {
		return get(ZhiyueUrl.articleUrl, "articleId=" + articleId);
	}

	/**
	 * Sends the event to the log server in the background; failures are only printed.
	 */
	public void log(LoggerProvider.Type type, LoggerProvider.Action action, String clipId, String a, String b) {
		final String args = "type=" + type + "&action=" + action + "&clipId=" + clipId + "&a=" + a + "&b=" + b;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					get(ZhiyueUrl.logUrl, args);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * user/show: counts one showing of the image (the splash).
	 */
	public void userShow(String imageId) throws HttpException, IOException, NetworkUnusableException {
		get(ZhiyueUrl.userShowUrl, "imageId=" + imageId);
	}

	/**
	 * user/updateDesc: the server's user with the new description becomes the kept user.
	 */
	public User updateDesc(String desc)
			throws HttpException, DataParserException, IOException, NetworkUnusableException {
		setUser(JsonParser.getValueEx(get(ZhiyueUrl.userUpdateDescUrl, "desc=" + URLEncoder.encode(desc, "UTF-8")),
				VoUserMe.class));
		return user;
	}

	/**
	 * version: the newest version ("version") and its download address ("url").
	 */
	public Map<?, ?> queryVersion() throws HttpException, DataParserException, IOException, NetworkUnusableException {
		return JsonParser.getValueEx(get(ZhiyueUrl.versionUrl, null), Map.class);
	}
}
