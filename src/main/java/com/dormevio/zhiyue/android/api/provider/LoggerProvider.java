package com.dormevio.zhiyue.android.api.provider;

/**
 * What the app logs (ZhiyueModel.log): entering and leaving a column.
 */
public class LoggerProvider {
	public enum Type {
		column
	}

	public enum Action {
		enter, exit
	}
}
