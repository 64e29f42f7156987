package com.dormevio.zhiyue.android.api.io.exception;

public class DataParserException extends Exception {
	public DataParserException(String message) {
		super(message);
	}
}
