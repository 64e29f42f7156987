package com.dormevio.zhiyue.android.model.meta.user;

/**
 * A social site the user can sign in with, and whether the user is bound to it.
 */
public class Vender {
	public static final String SINA_WEIBO_TAG = "sina";
	public static final String TENGXUN_WEIBO_TAG = "tengxun";
	public static final String QQ_TAG = "qq";

	String id;
	int binded;

	public String getId() {
		return id;
	}

	public boolean isBinded() {
		// Only the value 1 counts as bound; every other value means not bound.
		return binded == 1;
	}
}
