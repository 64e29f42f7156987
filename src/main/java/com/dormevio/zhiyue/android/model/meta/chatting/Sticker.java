package com.dormevio.zhiyue.android.model.meta.chatting;

public class Sticker {
	String id;
	String icon;

	public String getId() {
		return id;
	}

	public String getIcon() {
		return icon;
	}
}
