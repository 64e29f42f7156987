/*
 * Push kinds indexed by a push's numeric type; MAX only bounds them.
 */
package com.dormevio.zhiyue.android.service;

public enum NoticeType {
	ARTICLE,
	CHATTING,
	SYSTEM_MESSAGE,	
	SYSTEM_COMMENT_REPLY,	
	CONTRIB,	//投稿	
	MAX
}
