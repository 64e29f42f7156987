/*
 * Serializes any object to a JSON string with the shared field-based mapper, and rethrows failures
 * as the app's format exception.
 */
package com.dormevio.zhiyue.android.utils.json;

import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;

public class JsonWriter {

	public static String writeValue(Object value) throws JsonFormaterException {
		try {
			return JsonObjectMapper.getObjectMapper().writeValueAsString(value);
		} catch (Exception e) {
			throw new JsonFormaterException(e.getMessage());
		}
	}
}
