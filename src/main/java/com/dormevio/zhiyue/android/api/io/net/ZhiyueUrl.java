/*
 * Builds the HTTP addresses the client calls and exposes them as string constants, as prebuilt Url
 * wrappers, and through small helpers that add ids and query strings. Three System properties
 * (zhiyue.domain, zhiyue.img, zhiyue.log) can replace the default hosts. They are read once, when
 * the class is initialized, so they must be set before any field here is first touched. Most
 * endpoints are formed by appending a path to baseUrl, which is domain plus "api/". The gen* and
 * get* helpers build per-resource addresses by concatenation, and getUri goes the other way,
 * pulling the path back out of a full address.
 */
package com.dormevio.zhiyue.android.api.io.net;

import com.dormevio.zhiyue.android.model.meta.chatting.Sticker;
import com.dormevio.zhiyue.android.utils.StringUtils;

public class ZhiyueUrl {

	/**
	 * Holder for a single address string; the field is final and there is no setter, so a Url
	 * never changes after construction.
	 */
	public static class Url {
		final String url1;

		public Url(String url1) {
			super();
			this.url1 = url1;
		}

		public String getUrl1() {
			return url1;
		}
	}

	public static final String domain = System.getProperty("zhiyue.domain", "http://zhiyue.dormevio.com/");
	/**
	 * Ends in "/", so each endpoint below only appends its relative path, e.g. baseUrl +
	 * "user/me".
	 */
	public static final String baseUrl = domain + "api/";
	/**
	 * Image addresses come from this separate host, not from domain. genImageUrl0 appends the
	 * image id directly, so this value also needs a trailing "/".
	 */
	public static final String baseImgUrl = System.getProperty("zhiyue.img", "http://img1.dormevio.com/img/");
	/**
	 * Has no trailing slash because genAudioUrl0 appends a "?" query straight after it.
	 */
	public static final String baseAudioUrl = baseUrl + "audio";
	public static final String basePushUrl = baseUrl + "push";
	/**
	 * Sits under domain rather than baseUrl, so social-login addresses are outside the "api/"
	 * path. getSnsLoginUrl appends the target to it.
	 */
	public static final String snsLoginBaseUrl = domain + "auth/connect/";
	public static final String extUrl = domain + "ext/";
	public static final String stickerUrlBase = baseUrl + "sticker/";
	/**
	 * Log traffic goes to its own host, which is independent of domain; logDomainUrl below is the
	 * only field built from it.
	 */
	public static final String logUrlBase = System.getProperty("zhiyue.log", "http://log.dormevio.com/api/");
	public static final String baseArticleDetailUrl = baseUrl
			+ "article/body";
	/**
	 * Holds the same string as baseArticleDetailUrl, so articleUrl points at article/body with no
	 * query attached.
	 */
	public static final String articleDomainUrl = baseArticleDetailUrl;
	public static final String shareAppDomainUrl = baseUrl + "share/app";
	public static final String articleLikeDomainUrl = baseUrl
			+ "article/like";
	public static final String articleLikedDomainUrl = baseUrl
			+ "article/liked";
	public static final String articleCommentsDomainUrl = baseUrl
			+ "article/comments";
	public static final String articleCommentDomainUrl = baseUrl
			+ "article/comment";
	public static final String searchDomainUrl = baseUrl + "search/article";
	public static final String shareArticleDomainUrl = baseUrl
			+ "share/article";
	public static final String feedbackDomainUrl = baseUrl + "feedback";
	public static final String cssDomainUrl = baseUrl + "css";
	public static final String unbindDomainUrl = baseUrl + "unbind";
	public static final String vendorsDomainUrl = baseUrl + "vendors";
	public static final String versionDomainUrl = baseUrl + "version";
	public static final String coverDomainUrl = baseUrl + "cover";
	public static final String coverHistoryDomainUrl = baseUrl
			+ "cover/history";
	public static final String clipItemsDomainUrl = baseUrl + "clip/items";
	public static final String userFeedDomainUrl = baseUrl + "user/feeds";
	public static final String appClipsDomainUrl = baseUrl + "app/clips";
	/**
	 * The field name says columns, but the path is app/navi; callers reach it through
	 * appColumns2Url.
	 */
	public static final String appColumns2DomainUrl = baseUrl + "app/navi";
	public static final String appInfoDomainUrl = baseUrl + "app/info";
	public static final String contribListDomainUrl = baseUrl + "contrib/list";

	public static final String contribBymeDomainUrl = baseUrl
			+ "contrib/byme";
	public static final String contribChangedDomainUrl = baseUrl
			+ "contrib/changed";
	public static final String contribPostDomainUrl = baseUrl
			+ "contrib/post";
	public static final String myContribDomainUrl = baseUrl
			+ "contrib/my";
	public static final String myContribLikedDomainUrl = baseUrl
			+ "contrib/liked";

	public static final String myLikedDomainUrl = baseUrl + "my/liked";
	public static final String uploadImageDomainUrl = baseUrl
			+ "upload/image";

	public static final String baseArticleCommentInformUrl = baseUrl
			+ "user/inform";
	public static final String uploadAudioDomainUrl = baseUrl
			+ "audio/upload";
	public static final String articleResetDomainUrl = baseUrl
			+ "article/reset";
	public static final String userMeDomainUrl = baseUrl + "user/me";

	public static final String viewArticleDomainUrl = baseUrl
			+ "article/view";

	public static final String appStartupDomainUrl = baseUrl + "app/startup";

	/**
	 * Login check and logout live at the domain root, not under "api/". Changing domain moves
	 * them, but no "api/" segment is added.
	 */
	public static final String loginCheckDomainUrl = domain
			+ "login/check";
	public static final String loginLogoutDomainUrl = domain
			+ "login/logout";

	public static final String clipImagesDomainUrl = baseUrl + "clip/images";
	public static final String mpListDomainUrl = baseUrl + "mp/list";
	public static final String mpLastDomainUrl = baseUrl + "mp/last";
	public static final String mpTextDomainUrl = baseUrl + "mp/text";
	public static final String mpStrickerDomainUrl = baseUrl + "mp/sticker";
	public static final String mpImageDomainUrl = baseUrl + "mp/image";
	public static final String mpAudioDomainUrl = baseUrl + "mp/audio";

	public static final String confirmContribDomainUrl = baseUrl
			+ "contrib/confirm";
	public static final String postArticleDomainUrl = baseUrl
			+ "clip/post";
	public static final String destoryContribDomainUrl = baseUrl
			+ "contrib/destroy";

	public static final String portalAppsDomainUrl = baseUrl
			+ "portal/apps";
	public static final String portalAllDomainUrl = baseUrl
			+ "portal/all";

	public static final String appSearchDomainUrl = baseUrl + "app/search";
	public static final String userLikesDomainUrl = baseUrl
			+ "user/likes";
	public static final String userLikedDomainUrl = baseUrl
			+ "user/liked";
	public static final String tokenDomainUrl = baseUrl + "token";

	public static final String shareAppTextDomainUrl = baseUrl
			+ "share/appText";
	public static final String comments2meDomainUrl = baseUrl
			+ "user/commentsToMe";
	public static final String messages2meDomainUrl = baseUrl
			+ "user/messagesToMe";
	public static final String userCommentsDomainUrl = baseUrl
			+ "user/comments";
	public static final String userUpdateDomainUrl = baseUrl + "user/update";
	/**
	 * Built on logUrlBase, so it follows the zhiyue.log property and not zhiyue.domain.
	 */
	public static final String logDomainUrl = logUrlBase + "log";
	public static final String appResDomainUrl = baseUrl + "app/res";

	public static final String contribActivityDomainUrl = baseUrl
			+ "contrib/activity";
	public static final String contribMarkReadDomainUrl = baseUrl
			+ "contrib/markRead";
	public static final String contribBlockDomainUrl = baseUrl
			+ "contrib/block";
	public static final String contribRemoveBlockDomainUrl = baseUrl
			+ "contrib/removeBlock";
	public static final String contribListBlockDomainUrl = baseUrl
			+ "contrib/listBlock";
	public static final String contribListMarkReadDomainUrl = baseUrl
			+ "contrib/listMarkRead";

	public static final String messagesCountDomainUrl = baseUrl
			+ "user/counts";
	public static final String appCountsDomainUrl = baseUrl
			+ "app/counts";
	public static final String userInfoDomainUrl = baseUrl + "user/info";
	public static final String userShowDomainUrl = baseUrl + "user/show";
	public static final String userUpdateDescDomainUrl = baseUrl
			+ "user/updateDesc";
	public static final String userCommentArticlesDomainUrl = baseUrl
			+ "user/commentArticles";

	public static final String contribByUserDomainUrl = baseUrl
			+ "contrib/byUser";

	public static final String discoverUsersDomainUrl = baseUrl
			+ "discover/users";

	public static final String saveSettingDomainUrl = baseUrl
			+ "user/saveSetting";

	public static final String userClickDomainUrl = baseUrl
			+ "user/click";

	public static final String userBindDomainUrl = baseUrl + "user/bind";

	/**
	 * Trailing "/" lets callers append an image reference directly; this address is under domain,
	 * not the image host.
	 */
	public static final String viewImage = domain + "viewImg/";

	/**
	 * Each Url below wraps a string field declared above it. Java runs static initializers in
	 * textual order, and these strings depend on System.getProperty rather than compile-time
	 * constants, so these lines must stay after the strings they use.
	 */
	public static final Url articleUrl = new Url(articleDomainUrl);
	public static final Url shareAppUrl = new Url(shareAppDomainUrl);
	public static final Url articleLikeUrl = new Url(articleLikeDomainUrl);
	public static final Url articleLikedUrl = new Url(
			articleLikedDomainUrl);
	public static final Url articleCommentsUrl = new Url(
			articleCommentsDomainUrl);
	public static final Url articleCommentUrl = new Url(
			articleCommentDomainUrl);
	public static final Url searchUrl = new Url(searchDomainUrl);
	public static final Url shareArticleUrl = new Url(
			shareArticleDomainUrl);
	public static final Url feedbackUrl = new Url(feedbackDomainUrl);
	public static final Url cssUrl = new Url(cssDomainUrl);
	public static final Url unbindUrl = new Url(unbindDomainUrl);
	public static final Url vendorsUrl = new Url(vendorsDomainUrl);
	public static final Url versionUrl = new Url(versionDomainUrl);
	public static final Url coverUrl = new Url(coverDomainUrl);
	public static final Url coverHistoryUrl = new Url(coverHistoryDomainUrl);
	public static final Url clipItemsUrl = new Url(clipItemsDomainUrl);
	public static final Url userFeedUrl = new Url(userFeedDomainUrl);
	public static final Url appClipsUrl = new Url(appClipsDomainUrl);
	public static final Url appColumns2Url = new Url(appColumns2DomainUrl);
	public static final Url contribListUrl = new Url(contribListDomainUrl);
	public static final Url contribBymeUrl = new Url(contribBymeDomainUrl);
	public static final Url contribChangedUrl = new Url(contribChangedDomainUrl);
	public static final Url contribPostUrl = new Url(contribPostDomainUrl);
	public static final Url myContribLikedUrl = new Url(myContribLikedDomainUrl);
	public static final Url myLikedUrl = new Url(myLikedDomainUrl);
	public static final Url uploadImageUrl = new Url(uploadImageDomainUrl);
	/**
	 * Despite its name, this address targets user/inform via baseArticleCommentInformUrl.
	 */
	public static final Url informCommentUrl = new Url(baseArticleCommentInformUrl);
	public static final Url uploadAudioUrl = new Url(uploadAudioDomainUrl);
	public static final Url articleResetUrl = new Url(articleResetDomainUrl);
	public static final Url userMeUrl = new Url(userMeDomainUrl);
	public static final Url viewArticleUrl = new Url(viewArticleDomainUrl);
	public static final Url appStartupUrl = new Url(appStartupDomainUrl);
	public static final Url loginCheckUrl = new Url(loginCheckDomainUrl);
	public static final Url loginLogoutUrl = new Url(loginLogoutDomainUrl);
	public static final Url clipImagesUrl = new Url(clipImagesDomainUrl);
	public static final Url mpListUrl = new Url(mpListDomainUrl);
	public static final Url mpLastUrl = new Url(mpLastDomainUrl);
	public static final Url mpTextUrl = new Url(mpTextDomainUrl);
	public static final Url mpImageUrl = new Url(mpImageDomainUrl);
	public static final Url mpAudioUrl = new Url(mpAudioDomainUrl);
	public static final Url confirmContribUrl = new Url(
			confirmContribDomainUrl);
	public static final Url postArticleUrl = new Url(postArticleDomainUrl);
	public static final Url destoryContribUrl = new Url(destoryContribDomainUrl);
	public static final Url portalAppsUrl = new Url(portalAppsDomainUrl);
	public static final Url portalAllUrl = new Url(portalAllDomainUrl);
	public static final Url appSearchUrl = new Url(appSearchDomainUrl);
	public static final Url shareAppTextUrl = new Url(
			shareAppTextDomainUrl);
	/**
	 * Wraps the user/commentsToMe path.
	 */
	public static final Url comment2meUrl = new Url(comments2meDomainUrl);
	public static final Url messages2meUrl = new Url(messages2meDomainUrl);
	public static final Url userCommentsUrl = new Url(userCommentsDomainUrl);
	public static final Url userUpdateUrl = new Url(userUpdateDomainUrl);
	public static final Url logUrl = new Url(logDomainUrl);
	public static final Url appResUrl = new Url(appResDomainUrl);
	public static final Url contribActivityUrl = new Url(
			contribActivityDomainUrl);
	public static final Url contribMarkReadUrl = new Url(
			contribMarkReadDomainUrl);
	public static final Url contribBlockUrl = new Url(contribBlockDomainUrl);
	public static final Url contribRemoveBlockUrl = new Url(
			contribRemoveBlockDomainUrl);
	public static final Url contribListBlockUrl = new Url(
			contribListBlockDomainUrl);
	public static final Url contribListMarkReadUrl = new Url(
			contribListMarkReadDomainUrl);
	public static final Url appCountsUrl = new Url(appCountsDomainUrl);
	public static final Url userInfoUrl = new Url(userInfoDomainUrl);
	public static final Url userUpdateDescUrl = new Url(
			userUpdateDescDomainUrl);
	public static final Url userLikesUrl = new Url(userLikesDomainUrl);
	public static final Url userCommentArticlesUrl = new Url(
			userCommentArticlesDomainUrl);
	public static final Url contribByUserUrl = new Url(contribByUserDomainUrl);
	public static final Url tokenUrl = new Url(tokenDomainUrl);
	public static final Url discoverUsersUrl = new Url(
			discoverUsersDomainUrl);
	public static final Url saveSettingUrl = new Url(saveSettingDomainUrl);
	public static final Url userClickUrl = new Url(userClickDomainUrl);
	public static final Url userBindUrl = new Url(userBindDomainUrl);
	/**
	 * Wraps mpStrickerDomainUrl, whose path is mp/sticker.
	 */
	public static final Url mpStickerUrl = new Url(mpStrickerDomainUrl);
	public static final Url userShowUrl = new Url(userShowDomainUrl);

	/**
	 * Builds a new Url on each call, pointing at baseUrl + "push" with no query.
	 */
	public static Url genPushUrl() {
		return new Url(basePushUrl);
	}

	public static Url genAudioUrl(String audioId) {
		return new Url(genAudioUrl0(audioId));
	}

	/**
	 * The id is inserted as is, with no URL encoding. For example, audioId "a1" gives domain +
	 * "api/audio?audioId=a1&type=mp3", and a null id gives "audioId=null".
	 */
	public static String genAudioUrl0(String audioId) {
		return baseAudioUrl + "?audioId=" + audioId + "&type=mp3";
	}

	public static Url genArticleDetailFromId(String articleId) {
		return new Url(genArticleDetailUrl0FromId0(articleId));
	}

	/**
	 * For example, articleId "42" yields baseUrl + "article/body?articleId=42&type=articleId". The
	 * id is not encoded, so characters such as "&" in it would split the query.
	 */
	public static String genArticleDetailUrl0FromId0(String articleId) {
		return baseArticleDetailUrl + "?articleId=" + articleId
				+ "&type=articleId";
	}

	public static Url genImageUrl(String imageId, String size) {
		return new Url(genImageUrl0(imageId, size));
	}

	public static Url genImageUrl(String imageId, int width, int height) {
		return new Url(genImageUrl0(imageId, width, height));
	}

	/**
	 * Joins the dimensions as "WxH" after the image id. For example, ("p9", 100, 80) gives
	 * baseImgUrl + "p9/100x80". Zero or negative numbers are passed through unchanged.
	 */
	public static String genImageUrl0(String imageId, int width,
			int height) {
		return baseImgUrl + imageId + "/" + width + "x" + height;
	}

	/**
	 * Same shape as the width/height form, but the size segment is a caller-supplied string.
	 */
	public static String genImageUrl0(String imageId, String size) {
		// A null size is replaced by "0", so ("p9", null) gives baseImgUrl + "p9/0" rather than
		// ".../p9/null". An empty string is kept as is and gives a trailing "/".
		if (size == null) {
			size = "0";
		}
		return baseImgUrl + imageId + "/" + size;
	}

	/**
	 * extUrl already ends in "/", so the result is domain + "ext/" + clipId, e.g. "c7" gives
	 * ".../ext/c7".
	 */
	public static String genAppColumnUrl(String clipId) {
		return extUrl + clipId;
	}

	// length of the "http://" scheme prefix, skipped when looking for the path
	private static int MIN_URL_LENGTH = 7;

	public static String getUri(String url) {
		if (StringUtils.isNotBlank(url)
				&& url.length() > MIN_URL_LENGTH) {
			int begin = url.indexOf("/", MIN_URL_LENGTH);
			if (begin != -1 && begin < url.length()) {
				// The search for "?" starts at the path's slash, so the query cut always comes
				// after the path start.
				int end = url.indexOf("?", begin);
				if (end == -1) {
					end = url.length();
				}
				return url.substring(begin, end);
			}
		}
		return "";
	}

	/**
	 * The device id goes into the uid parameter and the app id into app, none of them encoded. For
	 * example, target "x", appId "7", deviceId "d1" gives domain + "auth/connect/x?uid=d1&app=7".
	 */
	public static String getSnsLoginUrl(String target, String appId,
			String deviceId) {
		return snsLoginBaseUrl + target + "?uid=" + deviceId
				+ "&app=" + appId;
	}

	/**
	 * The sticker must not be null, because its id and icon are read directly. For example, id "5"
	 * and icon "a.png" give baseUrl + "sticker/5/a.png"; a null icon would appear as the text
	 * "null".
	 */
	public static String getStickerUrl(Sticker sticker) {
		return stickerUrlBase + sticker.getId() + "/"
				+ sticker.getIcon();
	}

}
