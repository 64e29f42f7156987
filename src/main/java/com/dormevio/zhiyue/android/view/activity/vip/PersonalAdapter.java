/*
 * Holds only the Type enum, which names the kinds of personal message list a caller passes when
 * opening one.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

public class PersonalAdapter {
	public enum Type {
		message, reply_comment, my_comment
	}
}
