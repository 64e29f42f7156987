package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.card.CardMeta;
import com.dormevio.zhiyue.android.utils.json.JsonObjectMapper;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

/**
 * Fetches a page of a main screen's feed as a CardLink.
 */
public class CardLinkFetcher {
	final ZhiyueModel zhiyueModel;

	public CardLinkFetcher(ZhiyueModel zhiyueModel) {
		this.zhiyueModel = zhiyueModel;
	}

	/**
	 * The page after next (null: the first page) of the meta's feed: the clip's items (with its
	 * tag), the user's liked articles, or a user-data feed, which the model keeps.
	 */
	public CardLink fetch(MainMeta meta, String next) throws Exception {
		// The first page sends no next argument.
		String page = next == null ? "" : "next=" + next;
		ZhiyueUrl.Url url;
		// Feeds other than a clip's send only the page argument.
		String args = page;
		switch (meta.getDataType()) {
		case MYLIKE_FEED:
			url = ZhiyueUrl.myLikedUrl;
			break;
		case CUTT_USER_DATA_LIKE:
			url = ZhiyueUrl.userLikesUrl;
			break;
		case CUTT_USER_DATA_COMMENT:
			url = ZhiyueUrl.userCommentArticlesUrl;
			break;
		default:
			url = ZhiyueUrl.clipItemsUrl;
			// Example: clip c1, tag t, privated, next abc gives
			// "clip=c1&tag=t&privated=1&next=abc". On the first page the string ends with "&".
			args = "clip=" + meta.getClipId() + (meta.getTag() == null ? "" : "&tag=" + meta.getTag())
					+ (meta.isPrivated() ? "&privated=1" : "") + "&" + page;
		}
		ObjectMapper mapper = JsonObjectMapper.getObjectMapper();
		// Network and parse failures propagate to the caller.
		JsonNode json = mapper.readTree(zhiyueModel.get(url, args));
		List<CardMeta> items = mapper.convertValue(json.get("items"), new TypeReference<List<CardMeta>>() {
		});
		// asText(null) gives null when next is missing or null, meaning there is no further page.
		CardLink cardLink = new CardLink(meta.getClipId(), items, json.path("next").asText(null));
		// Only the user-data feeds are stored in the model, keyed by data type name. Clip and
		// liked pages are not stored.
		if (url != ZhiyueUrl.clipItemsUrl && url != ZhiyueUrl.myLikedUrl) {
			zhiyueModel.getCuttUserDataManager().put(meta.getDataType().name(), cardLink);
		}
		return cardLink;
	}
}
