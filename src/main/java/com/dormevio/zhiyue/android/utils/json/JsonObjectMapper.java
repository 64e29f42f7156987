/*
 * Builds one static Jackson mapper when the class loads, and hands that same instance to the
 * parser and the writer.
 */
package com.dormevio.zhiyue.android.utils.json;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * The one shared mapper: JSON maps to fields, and unknown fields are ignored.
 */
public class JsonObjectMapper {
	/**
	 * Getter, setter and creator detection is turned off and any field, private ones included, is
	 * read and written directly; unknown JSON keys are skipped instead of failing.
	 */
	private static final ObjectMapper mapper = new ObjectMapper()
			.setVisibility(PropertyAccessor.ALL, JsonAutoDetect.Visibility.NONE)
			.setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY)
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	public static ObjectMapper getObjectMapper() {
		return mapper;
	}
}
