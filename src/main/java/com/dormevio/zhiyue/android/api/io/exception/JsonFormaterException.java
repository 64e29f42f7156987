package com.dormevio.zhiyue.android.api.io.exception;

public class JsonFormaterException extends Exception {
	public JsonFormaterException(String message) {
		super(message);
	}
}
