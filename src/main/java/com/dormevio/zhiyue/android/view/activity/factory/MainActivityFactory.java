/*
 * Builds the MainMeta that describes the first home page and launches the home activity that
 * matches the app type and navigation type. The meta is carried as a JSON string under MAIN_META,
 * either in an intent extra or in a saved-state bundle, and readMeta turns it back into an object.
 * readMeta checks the saved state first, then the intent, and otherwise rebuilds a default from
 * the application's clip list. Because of this, a screen opened without a usable extra still gets
 * a page to show.
 */
package com.dormevio.zhiyue.android.view.activity.factory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dormevio.zhiyue.android.AppParams;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.json.JsonObjectMapper;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;
import com.dormevio.zhiyue.android.view.activity.fixnav.FixNavActivity;
import com.dormevio.zhiyue.android.view.activity.main.IReLoadableMainActivity;
import com.dormevio.zhiyue.android.view.activity.main.MainFrameActivity;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;
import com.dormevio.zhiyue.android.view.activity.mommy.MommyActivity;
import com.dormevio.zhiyue.android.view.activity.square.AppSquareActivity;
import com.dormevio.zhiyue.android.view.navigation.GridMenuActivity;
import com.dormevio.zhiyue.android.view.navigation.SplitMenuActivity;
import com.dormevio.zhiyue.android.view.navigation.VerticalMenuActivity;

/**
 * 负责生成 MainActivity
 * 
 * 
 */
public class MainActivityFactory {

	public static void startMainFrameOnlyPush(final Context context, MainMeta mainMeta) {
		context.startActivity(buildMainFrameIntent(context, mainMeta, true));
	}

	public static void startMainFrameNotOnlyPush(final Context context, MainMeta mainMeta) {
		context.startActivity(buildMainFrameIntent(context, mainMeta, false));
	}

	public static void startMainFrameNotOnlyPush(final Context context, MainMeta mainMeta, boolean isRemote) {
		context.startActivity(buildMainFrameIntent(context, mainMeta, false, isRemote));
	}

	/**
	 * Builds the meta from the first app clip. A clip is used as the page only when the app is
	 * MEDIA or VIP with FIX navigation. In every other case, including an empty or null clip list,
	 * the page uses id "1001" and the app's Chinese name. For example, a MEDIA/FIX app whose first
	 * clip has id "42" gets CLIP_FEED and that clip's template show type. The same app with a
	 * first clip of "1001" keeps the app's default data type.
	 */
	private static MainMeta buildMeta(ZhiyueApplication application, String noticeJson, String noticeTag, String draft) {
		MainMeta mainMeta = null;
		ClipMetaList appClips = application.getZhiyueModel().getAppClips();
		if (appClips == null || appClips.size() == 0) {
			mainMeta = new MainMeta("1001", application.getAppChName(), application.getMainDefaultDataType(),
					application.getDefaultShowType(), true, false, null);
		} else {
			ClipMeta clipMeta = appClips.get(0);
			AppParams.AppType appType = application.getAppType();
			if ((appType == AppParams.AppType.MEDIA || appType == AppParams.AppType.VIP)
					&& application.getNavType() == AppParams.NavType.FIX) {
				IReLoadableMainActivity.DataType dataType = application.getMainDefaultDataType();
				if (!"1001".equalsIgnoreCase(clipMeta.getId())) {
					dataType = IReLoadableMainActivity.DataType.CLIP_FEED;
				}
				CardLink.ShowType showType = CardLink.ShowType.getType(clipMeta.getTemplate(), application.getDefaultShowType());
				mainMeta = new MainMeta(clipMeta.getId(), clipMeta.getName(), dataType, showType, true, false,
						clipMeta.getTags());
			} else {
				mainMeta = new MainMeta("1001", application.getAppChName(), application.getMainDefaultDataType(),
						application.getDefaultShowType(), true, false, clipMeta.getTags());
			}
		}
		// Draft and notice fields are attached in every branch, so FixNavActivity can read the
		// notice from the launch meta to pick its first tab.
		mainMeta.setDraft(draft);
		mainMeta.setNoticeJson(noticeJson);
		mainMeta.setNoticeType(noticeTag);
		return mainMeta;
	}

	/**
	 * 确定默认的首页启动
	 * 
	 * @param context
	 * @param application
	 */
	public static void supperStart(Context context, ZhiyueApplication application, String noticeJson, String noticeTag,
								   String draft) {
		// This is the entry point for the default home screen. It builds the meta first, then
		// dispatches by app type.
		MainMeta mainMeta = buildMeta(application, noticeJson, noticeTag, draft);
		if (mainMeta != null)
			supperStart(context, application, mainMeta);
		else
			Notice.notice(context, "缺少栏目数据，无法启动");
	}

	/**
	 * PORTAL and MOMMY screens start without the meta. VIP and MEDIA route through their
	 * navigation type. Any other app type or navigation type starts nothing.
	 */
	private static void supperStart(Context context, ZhiyueApplication application, MainMeta meta) {
		switch (application.getAppType()) {
		case PORTAL:
			context.startActivity(new Intent(context, AppSquareActivity.class));
			break;
		case MOMMY:
			context.startActivity(new Intent(context, MommyActivity.class));
			break;
		case VIP:
		case MEDIA:
			AppParams.NavType navType = application.getNavType();
			switch (navType) {
			case FIX: {
				context.startActivity(buildFixNavIntent(context, meta));
				break;
			}
			case CUBE: {
				context.startActivity(buildCubeNavIntent(context, meta, application.getBlockType()));
				break;
			}
			case MENU: {
				// The main flag is set before the meta is serialized, so the flag reaches the
				// extra that MainFrameActivity reads.
				meta.setMain(true);
				MainActivityFactory.startMainFrameOnlyPush(context, meta);
				break;
			}
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	public static final String MAIN_META = "MAIN_META";

	/**
	 * Writes the meta under the same key that readMeta reads from a restored bundle. A null meta,
	 * or one that fails to serialize, leaves the bundle without that key.
	 */
	public static void onSaveInstanceState(MainMeta metaData, Bundle outState) {
		if (metaData != null) {
			try {
				String metaStr = JsonWriter.writeValue(metaData);
				outState.putString(MAIN_META, metaStr);
			} catch (JsonFormaterException e) {
			}
		}
	}

	public static MainMeta readMeta(Activity activity, Bundle savedInstanceState, ZhiyueApplication application) {
		String metaString = null;
		// A non-null bundle is trusted even when it lacks the key. In that case the intent extra
		// is not consulted, and the default meta from buildMeta is used.
		if (savedInstanceState != null) {
			metaString = savedInstanceState.getString(MAIN_META);
		} else {
			metaString = activity.getIntent().getStringExtra(MAIN_META);
		}
		
		MainMeta metaData = null;
		if (metaString != null) {
			try {
				metaData = JsonParser.getValue(JsonObjectMapper.getObjectMapper(), metaString, MainMeta.class);
			} catch (DataParserException e) {
				e.printStackTrace();
			}
		}
		// Covers a missing string and a parse failure alike. The rebuilt meta carries no notice
		// and no draft, so FixNavActivity then opens the ARTICLE tab.
		if (metaData == null) {
			metaData = buildMeta(application, null, null, null);
		}
		return metaData;
	}

	private static Intent buildFixNavIntent(Context packageContext, MainMeta meta) {
		return buildIntent(FixNavActivity.class, packageContext, meta, true);
	}

	private static Intent buildCubeNavIntent(Context packageContext, MainMeta meta, AppParams.NavBlockType blockType) {
		Intent intent = null;
		// Only these three block types produce an intent. Any other value returns null.
		switch (blockType) {
		case NORMAL:
			intent = buildIntent(GridMenuActivity.class, packageContext, meta, true);
			break;
		case VERTICAL:
			intent = buildIntent(VerticalMenuActivity.class, packageContext, meta, true);
			break;
		case HORIZONTAL:
			intent = buildIntent(SplitMenuActivity.class, packageContext, meta, true);
			break;
		}
		return intent;
	}

	/**
	 * When serialization throws, the intent is still returned without MAIN_META, and the started
	 * activity falls back to the default meta through readMeta.
	 */
	private static Intent buildIntent(Class mainActivityClass, Context packageContext, MainMeta meta, boolean onlyPush) {
		Intent intent = new Intent(packageContext, mainActivityClass);
		try {
			String metaStr = JsonWriter.writeValue(meta);
			intent.putExtra(MAIN_META, metaStr);
		} catch (JsonFormaterException e) {
		}
		return intent;
	}

	private static Intent buildMainFrameIntent(Context packageContext, MainMeta meta, boolean onlyPush) {
		return buildIntent(MainFrameActivity.class, packageContext, meta, onlyPush);
	}

	private static Intent buildMainFrameIntent(Context packageContext, MainMeta meta, boolean onlyPush, boolean isRemote) {
		return buildIntent(MainFrameActivity.class, packageContext, meta, onlyPush, isRemote);
	}

	private static Intent buildIntent(Class mainActivityClass, Context packageContext, MainMeta meta, boolean onlyPush, boolean isRemote) {
		Intent intent = new Intent(packageContext, mainActivityClass);
		try {
			// The flag is set on the caller's object itself, so the passed meta keeps isRemote
			// after this returns.
			meta.setRemote(isRemote);
			String metaStr = JsonWriter.writeValue(meta);
			intent.putExtra(MAIN_META, metaStr);
		} catch (JsonFormaterException e) {
		}
		return intent;
	}

}
