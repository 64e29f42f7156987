/*
 * Plain JUnit checks of ZhiyueUrl's string building: the path taken from a URL, and the image,
 * social login and sticker URLs.
 */
package com.dormevio.zhiyue.android.api.io.net;

import static org.junit.Assert.*;

import org.junit.Test;

import com.dormevio.zhiyue.android.model.meta.chatting.Sticker;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.ObjectMapper;

public class ZhiyueUrlTest {

	@Test
	public void getUri() {
		// The query is dropped. A URL with no path, or null, yields "" rather than an exception.
		assertEquals("/api/app/startup", ZhiyueUrl.getUri("http://host.com/api/app/startup?app=1&b=2"));
		assertEquals("/a", ZhiyueUrl.getUri("http://host.com/a"));
		assertEquals("", ZhiyueUrl.getUri("http://host.com"));
		assertEquals("", ZhiyueUrl.getUri(null));
	}

	@Test
	public void generatedUrls() {
		// A size is written as WxH, a null size becomes 0 and a named size is appended as it
		// stands.
		assertEquals(ZhiyueUrl.baseImgUrl + "i1/20x30", ZhiyueUrl.genImageUrl0("i1", 20, 30));
		assertEquals(ZhiyueUrl.baseImgUrl + "i1/0", ZhiyueUrl.genImageUrl0("i1", null));
		assertEquals(ZhiyueUrl.baseImgUrl + "i1/big", ZhiyueUrl.genImageUrl0("i1", "big"));
		// The provider sits in the path, followed by the uid and the app id as query parameters.
		assertEquals(ZhiyueUrl.domain + "auth/connect/qq?uid=d1&app=7",
				ZhiyueUrl.getSnsLoginUrl("qq", "7", "d1"));
	}

	@Test
	public void stickerUrl() throws Exception {
		// Field visibility lets Jackson fill Sticker's fields without setters.
		Sticker sticker = new ObjectMapper().setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY)
				.readValue("{\"id\":\"s1\",\"icon\":\"smile.png\"}", Sticker.class);
		assertEquals(ZhiyueUrl.baseUrl + "sticker/s1/smile.png", ZhiyueUrl.getStickerUrl(sticker));
	}
}
