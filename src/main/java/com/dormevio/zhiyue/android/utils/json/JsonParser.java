/*
 * Parses JSON into a given type and turns any Jackson failure into the app's parse exception.
 */
package com.dormevio.zhiyue.android.utils.json;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.fasterxml.jackson.databind.ObjectMapper;

public class JsonParser {

	public static <T> T getValue(ObjectMapper mapper, String json, Class<T> type) throws DataParserException {
		try {
			return mapper.readValue(json, type);
		} catch (Exception e) {
			// Only the message is handed on; the type of the caught exception is not kept.
			throw new DataParserException(e.getMessage());
		}
	}

	public static <T> T getValueEx(String json, Class<T> type) throws DataParserException {
		return getValue(JsonObjectMapper.getObjectMapper(), json, type);
	}
}
