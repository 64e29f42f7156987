package com.dormevio.zhiyue.android.model.meta.push;

/**
 * A push message: its NoticeType ordinal, the app id (pid), the article (aid) or the chatting
 * message (qmid, taskid), the text, and the article body added before it is shown.
 */
public class PushVO {
	/**
	 * The NoticeType ordinal. NoticeManager indexes NoticeType.values() and its show types with
	 * it, so a value out of range throws.
	 */
	int type;
	long pid;
	long aid;
	long qmid;
	String taskid;
	String msg;
	String articleContent;

	public int getType() {
		return type;
	}

	public long getPid() {
		return pid;
	}

	public long getAid() {
		return aid;
	}

	public long getQmid() {
		return qmid;
	}

	public String getTaskid() {
		return taskid;
	}

	public String getMsg() {
		return msg;
	}

	public String getArticleContent() {
		return articleContent;
	}

	public void setArticleContent(String articleContent) {
		this.articleContent = articleContent;
	}
}
