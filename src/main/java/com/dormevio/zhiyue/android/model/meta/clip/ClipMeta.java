package com.dormevio.zhiyue.android.model.meta.clip;

import java.util.List;

/**
 * One column (clip) of the app.
 */
public class ClipMeta {
	public enum ColumnType {
		article, contrib, usercenter, chatting, user, privated, plugin, search, post, qr
	}

	public static class Tag {
		String id;
		String name;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}

	String id;
	String name;
	String htext;
	int template;
	int showType;
	int hpos;
	ColumnType columnType;
	List<Tag> tags;
	/** New items since the user last looked (app/counts). */
	int count;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getHtext() {
		return htext;
	}

	public int getTemplate() {
		return template;
	}

	public int getShowType() {
		return showType;
	}

	public int getHpos() {
		return hpos;
	}

	public ColumnType getColumnType() {
		return columnType;
	}

	public List<Tag> getTags() {
		return tags;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
